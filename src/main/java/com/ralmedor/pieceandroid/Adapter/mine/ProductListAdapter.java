/*
 * Shows products in a RecyclerView, each row with its title and unit price. When the product's
 * tipid matches an entry of the tip list, the row also shows that tip's name. Rows without a
 * matched tip use the compact viewmin container, and rows with one use the viewmax container. The
 * holder carries both containers, and binding shows exactly one. Row taps go to an optional
 * OnItemClickListener as the bound position.
 */
package com.ralmedor.pieceandroid.Adapter.mine;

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
import com.ralmedor.pieceandroid.DBData.Product.ProductModel;
import com.ralmedor.pieceandroid.DBData.Tip.TipModel;
import com.ralmedor.pieceandroid.R;

import java.text.DecimalFormat;
import java.util.List;

//商品列表
public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private Context context;
    private List<ProductModel> prolist;
    /**
     * Searched by id to find each product's tip name; its entries are not rows of this list.
     */
    private List<TipModel> tiplist;

    public enum ItemType {
        CENTER
    }

    //设置回调接口
    private  OnItemClickListener listener;
    public interface OnItemClickListener {
        void onitemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }


    public ProductListAdapter(Context context,List<ProductModel> prolist,List<TipModel> tiplist) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.prolist = prolist;
        this.tiplist = tiplist;
    }

    /**
     * Replaces both lists together so the tip lookups match the new products. A notify call is
     * still needed to redraw the rows.
     */
    public void SetData(List<ProductModel> prolist,List<TipModel> tiplist) //改变data
    {
        this.prolist = prolist;
        this.tiplist = tiplist;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == ItemType.CENTER.ordinal()) {
            return new RecyclerViewHolder(mInflater.inflate(R.layout.listview_product, viewGroup, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        if (viewHolder instanceof RecyclerViewHolder) {
            String tipname ="";
            String curtipid = prolist.get(i).tipid;
            // An empty tipid skips the search. Otherwise the first tip with an equal id wins. When
            // no tip matches, tipname stays empty and the product falls back to the compact
            // layout.
            if(!curtipid.equals("")){
                //当前提成
                for (int j = 0; j < tiplist.size(); j++) {
                    if(tiplist.get(j).id.equals(curtipid)) {
                        tipname = tiplist.get(j).tipname;
                        break;
                    }
                }
            }

            //单价
            String amount = "";
            // The price is kept in ten-thousandths. For example, 123450 × 0.0001 is formatted as
            // 12.3450, passed through delete0, and then given the ￥ prefix.
            amount = new DecimalFormat("0.0000").format(doubleUtils.mul(prolist.get(i).amount, 0.0001));
            amount = numberUtil.delete0(amount);

            // Both containers' visibility is set on every bind, so a recycled holder never shows
            // both layouts at once. Only the visible layout gets the new title and price.
            if(tipname.equals("")) {
                ((RecyclerViewHolder) viewHolder).viewmin.setVisibility(View.VISIBLE);
                ((RecyclerViewHolder) viewHolder).viewmax.setVisibility(View.GONE);

                ((RecyclerViewHolder) viewHolder).txtproductnamemin.setText(prolist.get(i).title);

                ((RecyclerViewHolder) viewHolder).txtamountmin.setText("￥"+amount);
            }else {
                ((RecyclerViewHolder) viewHolder).viewmin.setVisibility(View.GONE);
                ((RecyclerViewHolder) viewHolder).viewmax.setVisibility(View.VISIBLE);

                ((RecyclerViewHolder) viewHolder).txtproductnamemax.setText(prolist.get(i).title);

                ((RecyclerViewHolder) viewHolder).txtamountmax.setText("￥"+amount);
                ((RecyclerViewHolder) viewHolder).txttipname.setText(tipname);
            }

            // The divider is hidden only under the last product.
            if (i == prolist.size() - 1) {
                ((RecyclerViewHolder) viewHolder).line.setVisibility(View.GONE);
            } else {
                ((RecyclerViewHolder) viewHolder).line.setVisibility(View.VISIBLE);
            }
        }

        // Every holder gets this handler. The listener is looked up when the tap happens, while i
        // is the position at bind time.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onitemClick(i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return prolist.size();
    }

    @Override
    public int getItemViewType(int position) {
        //区分ViewType
        return ProductListAdapter.ItemType.CENTER.ordinal();
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        LinearLayout viewmin;
        TextView txtproductnamemin;
        TextView txtamountmin;
        View line;

        LinearLayout viewmax;
        TextView txtproductnamemax;
        TextView txtamountmax;
        RelativeLayout viewtipname;
        TextView txttipname;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            //绑定控件
            viewmin = itemView.findViewById(R.id.viewmin);
            txtproductnamemin = itemView.findViewById(R.id.txtproductnamemin);
            txtamountmin = itemView.findViewById(R.id.txtamountmin);
            line = itemView.findViewById(R.id.line);

            viewmax = itemView.findViewById(R.id.viewmax);
            txtproductnamemax = itemView.findViewById(R.id.txtproductnamemax);
            txtamountmax = itemView.findViewById(R.id.txtamountmax);
            viewtipname = itemView.findViewById(R.id.viewtipname);
            txttipname = itemView.findViewById(R.id.txttipname);
        }
    }
}
