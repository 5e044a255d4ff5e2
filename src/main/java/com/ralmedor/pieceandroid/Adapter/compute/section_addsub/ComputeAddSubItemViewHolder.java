/*
 * Binds one add/subtract item row: a title, an amount, and an optional trailing arrow and divider,
 * all set by a single render call.
 */
package com.ralmedor.pieceandroid.Adapter.compute.section_addsub;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.pieceandroid.R;

public class ComputeAddSubItemViewHolder extends RecyclerView.ViewHolder {
    TextView txttitle;
    TextView txtamount;

    ImageView imgright;
    View line;

    public ComputeAddSubItemViewHolder(View itemView) {
        super(itemView);

        //绑定控件
        txttitle = itemView.findViewById(R.id.txttitle);
        txtamount = itemView.findViewById(R.id.txtamount);

        imgright = itemView.findViewById(R.id.imgright);
        line = itemView.findViewById(R.id.line);
    }

    /**
     * Each flag is applied in both directions on every call, because a recycled holder may still
     * carry the previous row's state. GONE rather than INVISIBLE also frees the space the view
     * took.
     */
    public void render(String txttitlestr,String txtamountstr,boolean showright,boolean showline)
    {
        txttitle.setText(txttitlestr);
        txtamount.setText(txtamountstr);

        if(showline)
        {
            line.setVisibility(View.VISIBLE);
        }else {
            line.setVisibility(View.GONE);
        }


        if(showright)
        {
            imgright.setVisibility(View.VISIBLE);
        }else {
            imgright.setVisibility(View.GONE);
        }
    }
}
