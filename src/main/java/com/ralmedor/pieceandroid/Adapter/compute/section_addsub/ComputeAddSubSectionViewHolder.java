/*
 * Binds the header row of an add/subtract section: a left icon tinted with the coloractivate
 * color, a title and an amount.
 */
package com.ralmedor.pieceandroid.Adapter.compute.section_addsub;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.pieceandroid.R;

public class ComputeAddSubSectionViewHolder extends RecyclerView.ViewHolder {
    ImageView iconleft;
    TextView txttitle;
    TextView txtamount;

    public ComputeAddSubSectionViewHolder(View itemView) {
        super(itemView);

        //绑定控件
        iconleft = itemView.findViewById(R.id.iconleft);
        txttitle = itemView.findViewById(R.id.txttitle);
        txtamount = itemView.findViewById(R.id.txtamount);
    }

    /**
     * The tint is reapplied on every render, so whatever icon resource is passed shows in the same
     * color. mContext is used only to resolve that color.
     */
    public void render(Context mContext,int iconrid,String title,String amount)
    {
        iconleft.setImageResource(iconrid);
        iconleft.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.coloractivate)));

        txttitle.setText(title);
        txtamount.setText(amount);
    }
}
