/*
 * Holds the footer row of a record section, whose two views are swapped so that exactly one of the
 * separator line and the bottom view is visible.
 */
package com.ralmedor.pieceandroid.Adapter.record.section;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.pieceandroid.R;

public class RecordFooterViewHolder extends RecyclerView.ViewHolder {
   View  lineview;
   View bottomview;
    public RecordFooterViewHolder(@NonNull View itemView) {
        super(itemView);
        lineview=itemView.findViewById(R.id.lineview);
        bottomview=itemView.findViewById(R.id.bottomview);
    }

    /**
     * True shows the line and hides the bottom view; false does the reverse.
     */
    public void showData(boolean needline)
    {
        if(needline){
            lineview.setVisibility(View.VISIBLE);
            bottomview.setVisibility(View.GONE);
        }
        else {
            lineview.setVisibility(View.GONE);
            bottomview.setVisibility(View.VISIBLE);
        }
    }
}
