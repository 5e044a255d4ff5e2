/*
 * Binds one record row that can be in one of three states: record data, an empty placeholder or an
 * add entry. The constructor looks up every child view once, and showData, showNoData and showAdd
 * each set all three state containers so only one stays visible.
 */
package com.ralmedor.pieceandroid.Adapter.record.section;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.pieceandroid.R;

public class RecordItemViewHolder extends RecyclerView.ViewHolder {
    LinearLayout view_data;
    LinearLayout view_no_date;
    TextView txtproname;
    TextView txtnum;
    TextView txttipname;
    TextView txtcontext;
    TextView txtamount;
    TextView txtsamount;
    LinearLayout viewcontext;
    LinearLayout view_add;
    RelativeLayout viewtipname;
    public RecordItemViewHolder(@NonNull View itemView) {
        super(itemView);
        view_no_date= itemView.findViewById(R.id.view_no_date);
        view_data= itemView.findViewById(R.id.view_data);
        txtproname= itemView.findViewById(R.id.txtproname);
        txtnum= itemView.findViewById(R.id.txtnum);
        txtsamount= itemView.findViewById(R.id.txtsamount);
        txtamount= itemView.findViewById(R.id.txtamount);
        viewtipname= itemView.findViewById(R.id.viewtipname);
        txttipname= itemView.findViewById(R.id.txttipname);
        txtcontext= itemView.findViewById(R.id.txtcontext);
        viewcontext= itemView.findViewById(R.id.viewcontext);
        view_add= itemView.findViewById(R.id.view_add);

    }

    /**
     * tipname and context must not be null, since equals is called on them; an empty string hides
     * their row instead of showing blank text.
     */
    public void showData(String proname,String amount,String tipname,String num,String samount,String context)
    {
        view_no_date.setVisibility(View.GONE);
        view_data.setVisibility(View.VISIBLE);
        view_add.setVisibility(View.GONE);
        txtproname.setText(proname);
        if(tipname.equals(""))
            viewtipname.setVisibility(View.GONE);
        else {
            txttipname.setText(tipname);
            viewtipname.setVisibility(View.VISIBLE);
        }
        txtnum.setText(num);
        // The unit-price label takes amount while the total label takes samount, so the two
        // arguments land in the views with the opposite-looking names.
        txtsamount.setText("单价:￥"+amount);
        txtamount.setText("￥"+samount);
        if(context.equals(""))
            viewcontext.setVisibility(View.GONE);
        else {
            txtcontext.setText("备注:"+context);
            viewcontext.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Shows only the empty placeholder; text set by an earlier showData stays in the hidden views.
     */
    public void showNoData()
    {
        view_no_date.setVisibility(View.VISIBLE);
        view_data.setVisibility(View.GONE);
        view_add.setVisibility(View.GONE);
    }
    /**
     * Shows only the add entry, hiding both other states.
     */
    public void showAdd()
    {
        view_no_date.setVisibility(View.GONE);
        view_data.setVisibility(View.GONE);
        view_add.setVisibility(View.VISIBLE);
    }
}
