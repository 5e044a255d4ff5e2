/*
 * Fills one data row: four value cells and an optional info line. The constructor looks each view
 * up once, and reader sets the four values and then shows the info line only when there is info
 * text, hiding it with GONE so it takes no space otherwise.
 */
package com.ralmedor.pieceandroid.page.compute.cusstatistics.adapter.section;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.pieceandroid.R;

public class CusExportListItemViewHolder extends RecyclerView.ViewHolder {
    TextView txtval1,txtval2,txtval3,txtval4,txtinfo;
    public CusExportListItemViewHolder(View itemView) {
        super(itemView);
        txtval1 = itemView.findViewById(R.id.txtval1);
        txtval3 = itemView.findViewById(R.id.txtval3);
        txtval4 = itemView.findViewById(R.id.txtval4);
        txtval2 = itemView.findViewById(R.id.txtval2);
        txtinfo = itemView.findViewById(R.id.txtinfo);
    }

    public void reader(String val1,String val2,String val3,String val4,String info) {
        txtval1.setText(val1);
        txtval2.setText(val2);
        txtval3.setText(val3);
        txtval4.setText(val4);
        // info must not be null, since equals is called on it. An empty string hides the line;
        // section 0 of the export list always passes one.
        if(!info.equals("")) {
            txtinfo.setText(info);
            txtinfo.setVisibility(View.VISIBLE);
        }else{
            txtinfo.setVisibility(View.GONE);
        }
    }


}
