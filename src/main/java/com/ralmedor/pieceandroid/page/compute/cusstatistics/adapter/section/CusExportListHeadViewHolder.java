/*
 * Holds the four title TextViews of a section header and sets their text in one call. The views
 * are looked up once in the constructor, so render only sets text. The layout must contain all
 * four ids, or render throws on a null view.
 */
package com.ralmedor.pieceandroid.page.compute.cusstatistics.adapter.section;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.pieceandroid.R;

public class CusExportListHeadViewHolder extends RecyclerView.ViewHolder {
    TextView txttitle1,txttitle2,txttitle3,txttitle4;
    public CusExportListHeadViewHolder(View itemView) {
        super(itemView);
        txttitle1 = itemView.findViewById(R.id.txttitle1);
        txttitle2 = itemView.findViewById(R.id.txttitle2);
        txttitle3 = itemView.findViewById(R.id.txttitle3);
        txttitle4 = itemView.findViewById(R.id.txttitle4);
    }

    /**
     * Titles are applied in argument order to columns 1 to 4.
     */
    public void render(String title1,String title2,String title3,String title4) {
        txttitle1.setText(title1);
        txttitle2.setText(title2);
        txttitle3.setText(title3);
        txttitle4.setText(title4);
    }
}
