/*
 * Binds the header row of a tip-detail section, showing only the product name; render does not
 * read the Context it is given.
 */
package com.ralmedor.pieceandroid.Adapter.compute.section_tipdetail;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.pieceandroid.R;

public class ComputeTipDetailSectionViewHolder extends RecyclerView.ViewHolder {
    TextView txtproname;

    public ComputeTipDetailSectionViewHolder(View itemView) {
        super(itemView);

        //绑定控件
        txtproname = itemView.findViewById(R.id.txtproname);
    }

    public void render(Context mContext,String proname)
    {
        txtproname.setText(proname);
    }
}
