/*
 * Binds a list of ProductModel items to goods cards for a RecyclerView, inflating
 * shop_item_product and filling it in onBindViewHolder. Money values arrive in fen and are shown
 * as yuan with two decimals. The cashback line shows only when ShopConfig.isamount is set. A click
 * on a card passes the card's current position to the listener set by setOnItemClickListener.
 */
package com.obvitix.lib_shop.view.home.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obvitix.lib_shop.R;
import com.obvitix.lib_shop.common.ShopConfig;
import com.obvitix.lib_shop.model.ProductModel;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Goods cards of a two-column grid: picture, name, price after coupon, coupon, cashback, sales.
 */
public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * The caller's list itself, not a copy; getItemCount and binding read it as it stands.
     */
    private ArrayList<ProductModel> productlist;
    /**
     * Null until set, and clicks are ignored while it is null.
     */
    private OnItemClickListener listener;
    public interface OnItemClickListener { void onItemClick(int position);}
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    public ProductAdapter(Context context, ArrayList<ProductModel> productlist) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.productlist = productlist;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View action = mInflater.inflate(R.layout.shop_item_product, parent, false);
        return new RecyclerViewHolder(action);
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ProductModel tmpobj = productlist.get(position);
        RecyclerViewHolder vh = (RecyclerViewHolder) holder;
        // Prices are in fen; the coupon comes off the group price, the rate is per mille of it.
        DecimalFormat df = new DecimalFormat("#0.00");
        // Example: min_group_price 1990, coupon_discount 500 and has_coupon true give 1490, shown
        // as ¥14.90; without a coupon the group price is shown as is.
        long price = tmpobj.has_coupon ? tmpobj.min_group_price - tmpobj.coupon_discount : tmpobj.min_group_price;
        Glide.with(context).load(tmpobj.goods_thumbnail_url).into(vh.img);
        vh.txtname.setText(tmpobj.goods_name);
        vh.txtmall.setText(tmpobj.cannel + " | " + tmpobj.mall_name);
        vh.txtprice.setText("¥" + df.format(price / 100.0));
        vh.txtsales.setText("已售" + tmpobj.sales_tip);
        vh.txtquan.setText("券" + df.format(tmpobj.coupon_discount / 100.0));
        // The coupon badge is hidden when the item has no coupon, though its text is set either
        // way.
        vh.txtquan.setVisibility(tmpobj.has_coupon ? View.VISIBLE : View.GONE);
        // The rate is per mille of the price after coupon, with integer division before the
        // /100.0: 1490 fen at rate 50 gives 74500/1000 = 74, shown as 返0.74.
        vh.txtfan.setText("返" + df.format(price * tmpobj.promotion_rate / 1000 / 100.0));
        vh.txtfan.setVisibility(ShopConfig.isamount ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // Reads the position at click time, so a card moved since binding reports where it
                // is now.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }
    @Override
    public int getItemCount() {
        return productlist.size();
    }
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView txtname;
        TextView txtmall;
        TextView txtprice;
        TextView txtsales;
        TextView txtquan;
        TextView txtfan;
        public RecyclerViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            txtname = itemView.findViewById(R.id.txtname);
            txtmall = itemView.findViewById(R.id.txtmall);
            txtprice = itemView.findViewById(R.id.txtprice);
            txtsales = itemView.findViewById(R.id.txtsales);
            txtquan = itemView.findViewById(R.id.txtquan);
            txtfan = itemView.findViewById(R.id.txtfan);
        }
    }
}
