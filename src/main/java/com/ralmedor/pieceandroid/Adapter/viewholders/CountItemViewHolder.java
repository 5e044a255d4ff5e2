/*
 * Binds a list row in one of three exclusive states: a filled entry, a no-data placeholder, or an
 * add prompt. showData, showNoData and showAdd each set the visibility of all three containers, so
 * whichever ran last decides what a recycled holder shows.
 */
package com.ralmedor.pieceandroid.Adapter.viewholders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.pieceandroid.R;

public class CountItemViewHolder extends RecyclerView.ViewHolder {
    LinearLayout view_no_date;
    LinearLayout view_data;
    TextView txtproname,txttipname;
    TextView txtinfo,txtamount,txtcontext;
    RelativeLayout view_add;

    public CountItemViewHolder(@NonNull View itemView) {
        super(itemView);

        view_no_date = itemView.findViewById(R.id.view_no_date);
        view_data = itemView.findViewById(R.id.view_data);
        txtproname = itemView.findViewById(R.id.txtproname);
        txttipname = itemView.findViewById(R.id.txttipname);
        txtinfo = itemView.findViewById(R.id.txtinfo);
        txtamount = itemView.findViewById(R.id.txtamount);
        txtcontext = itemView.findViewById(R.id.txtcontext);
        view_add = itemView.findViewById(R.id.view_add);
    }



    /**
     * An empty tip name or remark hides its view rather than leaving a blank. All five strings
     * must be non-null, since equals is called on two of them and the rest are set as text. The
     * amount gets a ￥ prefix and the remark a 备注: (remark) prefix, so "5" and "late" display as
     * "￥5" and "备注:late".
     */
    public void showData(String creditproname, String credittipname, String creditinfo,
                         String creditamount, String creditcontext){
        view_no_date.setVisibility(View.GONE);
        view_data.setVisibility(View.VISIBLE);
        view_add.setVisibility(View.GONE);

        txtproname.setText(creditproname);
        if (credittipname.equals("")){
            txttipname.setVisibility(View.GONE);
        }else {
            txttipname.setText(credittipname);
            txttipname.setVisibility(View.VISIBLE);
        }
        txtinfo.setText(creditinfo);
        txtamount.setText("￥" + creditamount);
        if (creditcontext.equals("")){
            txtcontext.setVisibility(View.GONE);
        }else {
            txtcontext.setText("备注:" + creditcontext);
            txtcontext.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The text views inside view_data keep their previous text here, but they stay hidden until
     * showData runs again.
     */
    public void showNoData(){
        view_no_date.setVisibility(View.VISIBLE);
        view_data.setVisibility(View.GONE);
        view_add.setVisibility(View.GONE);
    }
    public void showAdd(){
        view_no_date.setVisibility(View.GONE);
        view_data.setVisibility(View.GONE);
        view_add.setVisibility(View.VISIBLE);
    }
}
