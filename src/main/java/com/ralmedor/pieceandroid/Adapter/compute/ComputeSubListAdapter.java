/*
 * Lists deduction entries, each showing a title and an amount rendered as a negative money value.
 * Amounts are stored in hundredths and scaled by 0.01, formatted to two decimals and passed
 * through numberUtil.delete0. A minus sign is prepended unless that result is exactly "0". Tapping
 * a row reports its adapter position to the registered listener.
 */
package com.ralmedor.pieceandroid.Adapter.compute;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.baselib.utils.numberUtil;
import com.ralmedor.pieceandroid.DBData.AddSubAmount.AddSubAmountModel;
import com.ralmedor.pieceandroid.R;

import java.text.DecimalFormat;
import java.util.List;

public class ComputeSubListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    private List<AddSubAmountModel> addsublist;
    public static enum ItemType {CENTER}
    private OnItemClickListener listener;
    /**
     * Receives the adapter position of the tapped row; with one row type this is also the index
     * into addsublist.
     */
    public interface OnItemClickListener { void onitemClick(int position);}
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    public ComputeSubListAdapter(Context context, List<AddSubAmountModel> addsublist) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.addsublist = addsublist;
    }
    /**
     * Only swaps the list reference and does not notify the RecyclerView, so rows change only once
     * the adapter is refreshed.
     */
    public void SetData(List<AddSubAmountModel> addsublist){
        this.addsublist = addsublist;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ItemType.CENTER.ordinal()) {
            View action = mInflater.inflate(R.layout.listview_computeedit, parent, false);
            return new RecyclerViewHolder(action);
        } else {
            return null;
        }
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecyclerViewHolder) {
            ((RecyclerViewHolder) holder).txttitle.setText(addsublist.get(position).title);
            DecimalFormat df = new DecimalFormat("0.00");
            // Example: amount 1250 becomes 12.5, formatted "12.50" before delete0.
            String tmpval = df.format(addsublist.get(position).amount * 0.01d);
            tmpval = numberUtil.delete0(tmpval);
            ((RecyclerViewHolder) holder).txtamountval.setText((tmpval.equals("0") ? "":"-") + tmpval);
        }
        // The click handler is attached on every bind and captures that bind's position; the
        // listener field is read at click time, so one registered after binding still receives
        // clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onitemClick(position);
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        // addsublist must be non-null, because its size is read without a check.
        return addsublist.size();
    }
    @Override
    public int getItemViewType(int position) {
        return ItemType.CENTER.ordinal();
    }
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView txttitle;
        TextView txtamountval;
        public RecyclerViewHolder(View itemView) {
            super(itemView);
            txttitle = itemView.findViewById(R.id.txttitle);
            txtamountval = itemView.findViewById(R.id.txtamountval);
        }
    }
}
