/*
 * Holds the footer row of an add/subtract section and switches it between three exclusive states:
 * a plain divider line, a titled add/subtract bar, or a loading view. Each show method sets the
 * visibility of all three views, so exactly one is visible whatever state a recycled holder was
 * left in.
 */
package com.ralmedor.pieceandroid.Adapter.compute.section_addsub;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.pieceandroid.R;

public class ComputeAddSubFooterViewHolder extends RecyclerView.ViewHolder {
    View line;
    LinearLayout viewaddsubline;
    TextView txttitle;

    LinearLayout viewloadaddsub;

    public ComputeAddSubFooterViewHolder(View itemView) {
        super(itemView);

        line = itemView.findViewById(R.id.line);
        viewaddsubline = itemView.findViewById(R.id.viewaddsubline);
        txttitle = itemView.findViewById(R.id.txttitle);

        viewloadaddsub = itemView.findViewById(R.id.viewloadaddsub);
    }

    public void showline()
    {
        line.setVisibility(View.VISIBLE);
        viewaddsubline.setVisibility(View.GONE);
        viewloadaddsub.setVisibility(View.GONE);
    }

    /**
     * Only this state writes the title. The other two states hide the bar but leave its old text
     * in place.
     */
    public void showaddsubline(String titlestr)
    {
        txttitle.setText(titlestr);

        line.setVisibility(View.GONE);
        viewaddsubline.setVisibility(View.VISIBLE);
        viewloadaddsub.setVisibility(View.GONE);
    }

    public void showaddsubLoadData()
    {
        line.setVisibility(View.GONE);
        viewaddsubline.setVisibility(View.GONE);
        viewloadaddsub.setVisibility(View.VISIBLE);
    }
}
