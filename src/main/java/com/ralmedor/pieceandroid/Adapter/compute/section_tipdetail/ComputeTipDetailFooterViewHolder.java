/*
 * Holds the footer row of a tip-detail section; it binds no views and keeps no state.
 */
package com.ralmedor.pieceandroid.Adapter.compute.section_tipdetail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ComputeTipDetailFooterViewHolder extends RecyclerView.ViewHolder {
    public ComputeTipDetailFooterViewHolder(View itemView) {
        super(itemView);
    }
}
