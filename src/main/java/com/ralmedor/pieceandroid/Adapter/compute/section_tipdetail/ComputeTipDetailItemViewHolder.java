/*
 * Binds one dated entry of a tip-detail list, given the ComputeProductModel and an index into its
 * list. render reads list.get(index) for the date, quantity and note. It multiplies the quantity
 * by the model's samount to show a line amount. It compares the index with the list size to hide
 * the divider on the last row.
 */
package com.ralmedor.pieceandroid.Adapter.compute.section_tipdetail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.baselib.utils.dateUtils;
import com.ralmedor.baselib.utils.doubleUtils;
import com.ralmedor.baselib.utils.numberUtil;
import com.ralmedor.pieceandroid.DBData.BaseModel.ComputeProductModel;
import com.ralmedor.pieceandroid.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class ComputeTipDetailItemViewHolder extends RecyclerView.ViewHolder {
    TextView txtmonth;
    TextView txtday;
    TextView txtdayinfo;

    TextView txtnum;
    TextView txtamount;

    View line;

    LinearLayout viewcontext;
    TextView txtcontext;




    public ComputeTipDetailItemViewHolder(View itemView) {
        super(itemView);

        //绑定控件

        txtmonth = itemView.findViewById(R.id.txtmonth);
        txtday = itemView.findViewById(R.id.txtday);
        txtdayinfo = itemView.findViewById(R.id.txtdayinfo);

        txtnum = itemView.findViewById(R.id.txtnum);
        txtamount = itemView.findViewById(R.id.txtamount);

        line = itemView.findViewById(R.id.line);

        viewcontext = itemView.findViewById(R.id.viewcontext);
        txtcontext = itemView.findViewById(R.id.txtcontext);

    }

    public void render(ComputeProductModel cpamodel,int index)
    {
        // The date is split on hyphens, and only a three-part value such as yyyy-MM-dd fills
        // month, day and weekday from the second and third parts. Any other shape leaves these
        // three views showing what a previous row set.
        String[] arr = cpamodel.list.get(index).date.split("[-]");
        if(arr.length == 3) {
            txtmonth.setText(arr[1]);
            txtday.setText(arr[2]);
            String w = dateUtils.getWeekDay(cpamodel.list.get(index).date,false);
            txtdayinfo.setText("日 "+w);
        }

        // num is kept in hundredths. For example, 150 × 0.01 is formatted as 1.50, and that text
        // is then passed through delete0.
        String temp = new DecimalFormat("#0.00").format(doubleUtils.mul(cpamodel.list.get(index).num,0.01));
        temp = numberUtil.delete0(temp);
        txtnum.setText(temp);

        String temp2 = "";
        // The line amount is samount × num, scaled by 0.01 and formatted to four decimals. For
        // example, samount 250 and num 150 give 37500 × 0.01 = 375.0000 before delete0.
        BigDecimal tempamount = doubleUtils.mul(cpamodel.samount,cpamodel.list.get(index).num);
        temp2 = new DecimalFormat("#0.0000").format(doubleUtils.mul(tempamount.doubleValue(),0.01));
        temp2 = numberUtil.delete0(temp2);
        txtamount.setText(temp2);

        String contextstr = cpamodel.list.get(index).info;
        // info must be non-null. An empty note hides the whole note block rather than showing a
        // blank line, and a non-empty one sets the visibility back for recycled rows.
        if(contextstr.equals("")){
            viewcontext.setVisibility(View.GONE);
        }else {
            viewcontext.setVisibility(View.VISIBLE);
            txtcontext.setText(contextstr);
        }

        // The divider is hidden only under the last entry of the model's list.
        if(index == cpamodel.list.size()-1)
        {
            line.setVisibility(View.GONE);
        }else {
            line.setVisibility(View.VISIBLE);
        }
    }
}
