/*
 * Bare holder for the section footer view; it keeps no views, since the adapter's footer bind hook
 * sets nothing.
 */
package com.ralmedor.pieceandroid.page.compute.cusstatistics.adapter.section;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CusExportListFooterViewHolder extends RecyclerView.ViewHolder {
    public CusExportListFooterViewHolder(View itemView) {
        super(itemView);
    }
}
