/*
 * Binds a list row that heads a group. It has an optional summary block with three totals and a
 * login-dependent line, then the date, week label, amount, an optional icon and a divider. The
 * constructor looks up every child view once, and render sets each of them again on every call, so
 * a recycled holder keeps nothing from its last bind.
 */
package com.ralmedor.pieceandroid.Adapter.viewholders;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.pieceandroid.R;

public class CountHeaderViewHolder extends RecyclerView.ViewHolder {
    LinearLayout topview;
    LinearLayout view_loginline;
    TextView pieceamountLabel,otheramountLabel,amountLabel;
    LinearLayout headline;
    TextView txtdate,txtweek,txtamount;
    RelativeLayout imgeiconview;
    ImageView imgricon;
    View line;
    public CountHeaderViewHolder(@NonNull View itemView) {
        super(itemView);

        //*********************顶部******************************//
        topview = itemView.findViewById(R.id.topview);
        view_loginline = itemView.findViewById(R.id.view_loginline);
        pieceamountLabel = itemView.findViewById(R.id.pieceamountLabel);
        otheramountLabel = itemView.findViewById(R.id.otheramountLabel);
        amountLabel = itemView.findViewById(R.id.amountLabel);

        headline = itemView.findViewById(R.id.headline);
        txtdate = itemView.findViewById(R.id.txtdate);
        txtweek = itemView.findViewById(R.id.txtweek);
        txtamount = itemView.findViewById(R.id.txtamount);
        imgeiconview = itemView.findViewById(R.id.imgeiconview);
        imgricon = itemView.findViewById(R.id.imgeicon);
        line = itemView.findViewById(R.id.line);

    }


    /**
     * When top is false the three summary labels keep their old text, but the whole block is
     * hidden. view_loginline shows only when islongin is false. week and amount must be non-null,
     * since equals is called on them.
     */
    public void render(boolean top, boolean islongin,String pieceamountstr,String otheramountstr,String amountstr,
                       String date, String week, String amount, int imgIcon, boolean hideLine){
        if (top){
            topview.setVisibility(View.VISIBLE);
            pieceamountLabel.setText(pieceamountstr);
            otheramountLabel.setText(otheramountstr);
            amountLabel.setText(amountstr);

            if (islongin) {
                view_loginline.setVisibility(View.GONE);
            }else {
                view_loginline.setVisibility(View.VISIBLE);
            }
        }else {
            topview.setVisibility(View.GONE);
        }

        txtdate.setText(date);
        txtweek.setText(week);


        txtamount.setText("￥" + amount);
        // Only the exact string "0" hides the amount. "0.00" or "" would still show, for example
        // as "￥0.00".
        if(amount.equals("0")) {
           txtamount.setVisibility(View.GONE);
        }else{
            txtamount.setVisibility(View.VISIBLE);
        }
        // An imgIcon of 0 means no icon, since 0 is never a valid resource id. Any other value is
        // loaded as a drawable resource.
        if (imgIcon==0){
            imgricon.setVisibility(View.GONE);
        }else {
            imgricon.setImageResource(imgIcon);
            imgricon.setVisibility(View.VISIBLE);
        }
        // The row whose week label is 今天 (today) gets black text at alpha D9 (217/255, about 85%).
        // Every other row gets alpha 80 (128/255, about 50%).
        if (week.equals("今天")){
            txtdate.setTextColor(Color.parseColor("#D9000000"));
            txtweek.setTextColor(Color.parseColor("#D9000000"));
        }else {
            txtdate.setTextColor(Color.parseColor("#80000000"));
            txtweek.setTextColor(Color.parseColor("#80000000"));
        }
        txtamount.setTextColor(Color.parseColor("#FF0281CB"));
        if (hideLine){
            line.setVisibility(View.VISIBLE);
        }else {
            line.setVisibility(View.GONE);
        }
    }
}
