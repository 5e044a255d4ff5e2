/*
 * Shows a flat list of titled amounts in a RecyclerView with one row layout per entry, converting
 * each stored amount from hundredths to a two-decimal string. The list is held by reference and
 * replaced with SetData. Row taps report the bound position to an optional listener set through
 * setOnItemClickListener.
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

public class ComputeAddListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater mInflater;

    /**
     * Amounts in these models are in hundredths, and the bind step multiplies them by 0.01. The
     * list must be non-null, since getItemCount calls size on it.
     */
    private List<AddSubAmountModel> addsublist;

    public enum ItemType {
        CENTER
    }
    //点击事件
    public interface OnItemClickListener{
        void onitemClick(int position);
    }
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public ComputeAddListAdapter(Context context, List<AddSubAmountModel> addsublist) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.addsublist = addsublist;
    }

    /**
     * Swaps the list reference only; the caller must trigger a notify call for RecyclerView to
     * redraw.
     */
    public void SetData(List<AddSubAmountModel> addsublist){
        this.addsublist = addsublist;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only CENTER, so the null branch is not reached by the current
        // view types.
        if(viewType == ItemType.CENTER.ordinal()){
            return new RecyclerViewHolder(mInflater.inflate(R.layout.listview_computeadd, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecyclerViewHolder) {
            RecyclerViewHolder realHolder = (RecyclerViewHolder) holder;

            realHolder.txttitle.setText(addsublist.get(position).title);

            DecimalFormat df = new DecimalFormat("0.00");//格式化小数
            // Example: amount 1250 becomes 12.5, is formatted as "12.50", then passes through
            // numberUtil.delete0 before display.
            String resultamount = df.format(addsublist.get(position).amount * 0.01);
            resultamount = numberUtil.delete0(resultamount);
            realHolder.txtamountval.setText(resultamount);

        }
        // The listener receives the position captured at bind time, not the adapter position at
        // click time.
        holder.itemView.setOnClickListener(view -> {
            if(listener != null){
                listener.onitemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return addsublist.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ItemType.CENTER.ordinal();
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView txttitle;
        TextView txtamountval;

        public RecyclerViewHolder(View view) {
            super(view);
            txttitle = view.findViewById(R.id.txttitle);
            txtamountval = view.findViewById(R.id.txtamountval);
        }

    }
}
