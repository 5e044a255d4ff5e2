/*
 * Lists ComputeTipModel entries, one single-type row each, showing the tip name, the count to two
 * decimals and the amount to four. Both numbers are shown as stored, with no 0.01 scaling, after
 * passing through numberUtil.delete0. The divider is hidden only on the last row. Tapping a row
 * reports its position, which is also the list index.
 */
package com.ralmedor.pieceandroid.Adapter.compute;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.baselib.utils.numberUtil;
import com.ralmedor.pieceandroid.DBData.BaseModel.ComputeTipModel;
import com.ralmedor.pieceandroid.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ComputeTongJiTipListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    private List<ComputeTipModel> computetiplist = new ArrayList<ComputeTipModel>();
    public static enum ItemType {CENTER}
    private OnItemClickListener listener;
    /**
     * Receives the tapped row's position, which equals its index in computetiplist.
     */
    public interface OnItemClickListener { void onItemClick(int position);}
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    public ComputeTongJiTipListAdapter(Context context, List<ComputeTipModel> computetiplist) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.computetiplist = computetiplist;
    }
    /**
     * Only replaces the list reference and does not notify the RecyclerView; rows change once the
     * adapter is refreshed.
     */
    public void SetData(List<ComputeTipModel> computetiplist){
        this.computetiplist = computetiplist;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ItemType.CENTER.ordinal()) {
            View action = mInflater.inflate(R.layout.listview_compute_tongji_tip, parent, false);
            return new RecyclerViewHolder(action);
        } else {
            return null;
        }
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecyclerViewHolder) {
            ComputeTipModel tmpobj = computetiplist.get(position);
            DecimalFormat df = new DecimalFormat("#0.00");
            // Example: num 3 is formatted "3.00" before delete0.
            String tmpnum = numberUtil.delete0(df.format(tmpobj.num));
            DecimalFormat df2 = new DecimalFormat("#0.0000");
            // Example: amount 12.5 is formatted "12.5000" before delete0.
            String tmpamount = numberUtil.delete0(df2.format(tmpobj.amount));
            ((RecyclerViewHolder) holder).txttipname.setText(tmpobj.tipname);
            ((RecyclerViewHolder) holder).txtnum.setText(tmpnum);
            ((RecyclerViewHolder) holder).txtamount.setText(tmpamount);
            // The divider is hidden on the final row and set visible on all others, because
            // recycled holders keep their last visibility.
            if(position==computetiplist.size()-1){
                ((RecyclerViewHolder) holder).line.setVisibility(View.GONE);
            }else{
                ((RecyclerViewHolder) holder).line.setVisibility(View.VISIBLE);
            }
            // The listener is read at click time, so a listener set after binding still gets the
            // click with the position captured at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }
    @Override
    public int getItemCount() {
        // computetiplist must be non-null, because its size is read without a check.
        return computetiplist.size();
    }
    @Override
    public int getItemViewType(int position) {
        return ItemType.CENTER.ordinal();
    }
    /**
     * Caches the row's four child views, looked up once by id when the row is inflated.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView txttipname;
        TextView txtnum;
        TextView txtamount;
        View line;
        public RecyclerViewHolder(View itemView) {
            super(itemView);
            txttipname = itemView.findViewById(R.id.txttipname);
            txtnum = itemView.findViewById(R.id.txtnum);
            txtamount = itemView.findViewById(R.id.txtamount);
            line = itemView.findViewById(R.id.line);
        }
    }
}
