/*
 * Binds a list footer row that shows one of two exclusive views: a block whose height the caller
 * sets, or a line view. showData should run on every bind, because a recycled holder keeps the
 * visibility and height from its last use.
 */
package com.ralmedor.pieceandroid.Adapter.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.pieceandroid.R;

public class CountFooterViewHolder extends RecyclerView.ViewHolder {
    LinearLayout bottomview;
    RelativeLayout bottolinemview;
    public CountFooterViewHolder(@NonNull View itemView) {
        super(itemView);

        bottomview = itemView.findViewById(R.id.bottomview);
        bottolinemview = itemView.findViewById(R.id.bottolinemview);
    }

    /**
     * height is in pixels, as LayoutParams expects. Handing the changed params back through
     * setLayoutParams is what makes the new height take effect in layout.
     */
    public void showData(boolean showfarm,int height){
        if (showfarm){
            bottomview.setVisibility(View.VISIBLE);
            bottolinemview.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = bottomview.getLayoutParams();
            params.height = height;
            bottomview.setLayoutParams(params);
        }else{
            bottomview.setVisibility(View.GONE);
            bottolinemview.setVisibility(View.VISIBLE);
        }
    }
}
