/*
 * Shows a summary list with a header row, one row per ComputeProductModel, and an empty footer
 * row. The header displays the preformatted total strings passed in by the caller and routes its
 * detail button to onItemDetail. Item rows sit at adapter positions 1 to size, so every lookup and
 * click subtracts one to reach the list index. Each item shows the product title, count, unit
 * price, count × unit price, and an optional tip name.
 */
package com.ralmedor.pieceandroid.Adapter.compute;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.baselib.utils.doubleUtils;
import com.ralmedor.baselib.utils.numberUtil;
import com.ralmedor.pieceandroid.DBData.BaseModel.ComputeProductModel;
import com.ralmedor.pieceandroid.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ComputeTongJiListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    private List<ComputeProductModel> computeproductlist = new ArrayList<ComputeProductModel>();
    /**
     * Preformatted total amount text shown as given in the header; the adapter does no formatting
     * of it.
     */
    private String amountstr = "";
    /**
     * Preformatted total count text shown as given in the header.
     */
    private String numstr = "";
    public static enum ItemType {HEAD,ITEM,FOOT}
    private OnItemClickListener listener;
    /**
     * onItemClick receives the list index (adapter position minus one); onItemDetail fires from
     * the header's detail button.
     */
    public interface OnItemClickListener { void onItemClick(int position);void onItemDetail();}
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    public ComputeTongJiListAdapter(Context context, List<ComputeProductModel> computeproductlist,String amountstr,String numstr) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.computeproductlist = computeproductlist;
        this.amountstr = amountstr;
        this.numstr = numstr;
    }
    /**
     * Replaces the list and both header strings together without notifying the view; the rows
     * change only once the adapter is refreshed.
     */
    public void SetData(List<ComputeProductModel> computeproductlist,String amountstr,String numstr){
        this.computeproductlist = computeproductlist;
        this.amountstr = amountstr;
        this.numstr = numstr;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == ItemType.HEAD.ordinal()) {
            return new RecyclerViewHolder_Head(mInflater.inflate(R.layout.view_1_head, parent, false));
        }else if(viewType == ItemType.ITEM.ordinal()){
            return new RecyclerViewHolder_Item(mInflater.inflate(R.layout.view_1_item, parent, false));
        }else if(viewType == ItemType.FOOT.ordinal()){
            return new RecyclerViewHolder_Foot(mInflater.inflate(R.layout.view_1_foot, parent, false));
        }else{
            return null;
        }
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecyclerViewHolder_Head) {
            ((RecyclerViewHolder_Head) holder).txtamount.setText(amountstr);
            ((RecyclerViewHolder_Head) holder).txtnum.setText(numstr);
            ((RecyclerViewHolder_Head)holder).btnDataDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemDetail();
                    }
                }
            });
        } else if(holder instanceof RecyclerViewHolder_Item){
            // Position 0 is the header, so item rows map to list index position-1; for a list of
            // three, positions 1–3 read indices 0–2.
            ComputeProductModel tmpobj = computeproductlist.get(position-1);
            ((RecyclerViewHolder_Item) holder).txtproname.setText(tmpobj.protitle);
            DecimalFormat df = new DecimalFormat("#0.00");
            // num is formatted as is with two decimals, e.g. 2.5 gives "2.50", then passed through
            // delete0.
            String tmpnumstr = numberUtil.delete0(df.format(tmpobj.num));
            ((RecyclerViewHolder_Item) holder).txtnum.setText(tmpnumstr);

            DecimalFormat df2 = new DecimalFormat("#0.0000");
            // Unit price is shown to four decimals with the "单价:￥" prefix.
            String tmpsamountstr = "单价:￥"+numberUtil.delete0(df2.format(tmpobj.samount));
            ((RecyclerViewHolder_Item) holder).txtsamount.setText(tmpsamountstr);
            // Row total is samount × num, e.g. 1.5 × 2 = 3, formatted "3.0000" before delete0 and
            // prefixed with "￥".
            String tmpamountstr = "￥" + numberUtil.delete0(df2.format( doubleUtils.mul(tmpobj.samount, tmpobj.num)));
            ((RecyclerViewHolder_Item) holder).txtamount.setText(tmpamountstr);
            // An empty tip name hides its row; otherwise the row is filled and shown again, since
            // holders are reused.
            if(tmpobj.tipname.equals("")){
                ((RecyclerViewHolder_Item) holder).viewtipname.setVisibility(View.GONE);
            }else{
                ((RecyclerViewHolder_Item) holder).txttipname.setText(tmpobj.tipname);
                ((RecyclerViewHolder_Item) holder).viewtipname.setVisibility(View.VISIBLE);
            }
            // The last item sits at adapter position size (the footer follows at size+1), so only
            // that row hides its divider.
            if(position==computeproductlist.size()){
                ((RecyclerViewHolder_Item) holder).line.setVisibility(View.GONE);
            }else{
                ((RecyclerViewHolder_Item) holder).line.setVisibility(View.VISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The adapter position is converted back to the list index before it
                        // reaches the listener.
                        listener.onItemClick(position-1);
                    }
                }
            });
        } else if(holder instanceof RecyclerViewHolder_Foot){

        }
    }
    @Override
    public int getItemCount() {
        // Two extra rows are added for the header and footer, so an empty list still yields two
        // rows; computeproductlist must be non-null.
        return computeproductlist.size()+2;
    }
    @Override
    public int getItemViewType(int position) {
        // Example with three products: position 0 is HEAD, position 4 (size+1) is FOOT, and
        // positions 1–3 are ITEM.
        if(position==0){
            return ItemType.HEAD.ordinal();
        }else if(position== (computeproductlist.size()+1)){
            return ItemType.FOOT.ordinal();
        }else{
            return ItemType.ITEM.ordinal();
        }
    }

    public static class RecyclerViewHolder_Head extends RecyclerView.ViewHolder {
        TextView txtamount;
        TextView txtnum;
        LinearLayout btnDataDetail;
        public RecyclerViewHolder_Head(View itemView) {
            super(itemView);
            txtamount = itemView.findViewById(R.id.txtamount);
            txtnum = itemView.findViewById(R.id.txtnum);
            btnDataDetail = itemView.findViewById(R.id.btnDataDetail);
        }
    }
    public static class RecyclerViewHolder_Item extends RecyclerView.ViewHolder {
        TextView txtproname;
        TextView txtnum;
        TextView txtsamount;
        TextView txtamount;
        RelativeLayout viewtipname;
        TextView txttipname;
        View line;
        public RecyclerViewHolder_Item(View itemView) {
            super(itemView);
            txtproname = itemView.findViewById(R.id.txtproname);
            txtnum = itemView.findViewById(R.id.txtnum);
            txtsamount = itemView.findViewById(R.id.txtsamount);
            txtamount = itemView.findViewById(R.id.txtamount);
            viewtipname = itemView.findViewById(R.id.viewtipname);
            txttipname = itemView.findViewById(R.id.txttipname);
            line = itemView.findViewById(R.id.line);
        }
    }
    /**
     * Holds no views because the footer row is never bound with data.
     */
    public static class RecyclerViewHolder_Foot extends RecyclerView.ViewHolder {
        public RecyclerViewHolder_Foot(View itemView) {
            super(itemView);
        }
    }
}
