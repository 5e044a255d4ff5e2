/*
 * Shows products as selectable cards, each with a title and price, and reports taps by adapter
 * position through OnItemClickListener. For every row it looks up the product's tipid in tiplist
 * to find a tip name and converts the stored integer amount into a price with four decimal places.
 * It then picks one of two layouts held in the same item view: a compact one (viewmin) when no tip
 * name was found, and a larger one (viewmax) that also shows the tip name. The product's isselect
 * flag decides the colors of whichever layout is shown. The adapter never changes that flag, so a
 * new selection appears only after the owner updates it and the rows are rebound.
 */
package com.ralmedor.pieceandroid.Adapter.record;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.baselib.utils.numberUtil;
import com.ralmedor.pieceandroid.DBData.Product.ProductModel;
import com.ralmedor.pieceandroid.DBData.Tip.TipModel;
import com.ralmedor.pieceandroid.R;

import java.text.DecimalFormat;
import java.util.List;

public class ProductSelectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //定义Context
    private Context context;
    //定义数据集合
    private List<ProductModel> prolist;
    /**
     * Tips used only to turn a product's tipid into a name; the list is searched linearly on every
     * bind.
     */
    private List<TipModel> tiplist;
    //定义布局加载器
    private LayoutInflater mInflater;

    public interface OnItemClickListener {
        /**
         * Receives the adapter position, so the receiver indexes the same product list it passed
         * in to find the product.
         */
        void onitemClick(int position);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public ProductSelectListAdapter(Context context, List<ProductModel> mylist, List<TipModel> tiplist) {
        this.context = context;
        mInflater = LayoutInflater.from(this.context);
        this.prolist = mylist;
        this.tiplist = tiplist;
    }

    public void SetData(List<ProductModel> mylist, List<TipModel> tiplist) {
        this.prolist = mylist;
        this.tiplist = tiplist;
    }

    public enum ItemType {
        CENTER,
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ItemType.CENTER.ordinal()) {
            //自定义的Item布局
            View v = mInflater.inflate(R.layout.listview_product_select, parent, false);
            //设置ViewHolder Item内容
            RecyclerViewHolder vh = new RecyclerViewHolder(v);
            return vh;
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof RecyclerViewHolder) {
            // Stays empty in three cases: the product has no tipid, no tip in tiplist has that id,
            // or the matching tip's name is itself empty. Any of these selects the compact layout
            // below. When several tips share the id, the first match wins.
            String tipname = "";
            if (!prolist.get(position).tipid.equals("")) {
                for (int i = 0; i < tiplist.size(); i++) {
                    if (tiplist.get(i).id.equals(prolist.get(position).tipid)){
                        tipname = tiplist.get(i).tipname;
                        break;
                    }
                }
            }

            //转换金额
            double amount = prolist.get(position).amount * 0.0001;
            // The stored amount is in ten-thousandths of a unit, so it is multiplied by 0.0001
            // above and formatted to four decimals. For example 12345 becomes 1.2345 and 20000
            // becomes 2.0000 before numberUtil.delete0 is applied.
            DecimalFormat df = new DecimalFormat("0.0000");
            String amoutstr = df.format(amount);
            amoutstr = numberUtil.delete0(amoutstr);

            // Only one of the two layouts is visible at a time, and each branch sets both
            // visibilities because a recycled holder may have shown the other layout last.
            if (tipname.equals("")) {
                final RecyclerViewHolder myholder = (RecyclerViewHolder) holder;

                myholder.viewmin.setVisibility(View.VISIBLE);
                myholder.viewmax.setVisibility(View.GONE);
                //商品名
                myholder.txtproductnamemin.setText(prolist.get(position).title);
                //金额
                myholder.txtamountmin.setText("￥" + amoutstr);

                // Selected cards get the active background with white text and icon. Unselected
                // ones go back to the normal background, the main text color and an
                // activate-colored icon, so both branches must set every property.
                if (prolist.get(position).isselect) {
                    myholder.viewmin.setBackgroundResource(R.drawable.shape_product_select_act);
                    myholder.txtproductnamemin.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                    myholder.txtamountmin.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                    // setImageTintList exists only from API 21, so on older devices the icon keeps
                    // its default tint in either state.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        myholder.imgtipmin.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorWhite)));
                    }
                } else {
                    myholder.viewmin.setBackgroundResource(R.drawable.shape_product_select_nor);
                    myholder.txtproductnamemin.setTextColor(ContextCompat.getColor(context, R.color.wordmain));
                    myholder.txtamountmin.setTextColor(ContextCompat.getColor(context, R.color.wordmain));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        myholder.imgtipmin.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.coloractivate)));
                    }
                }
            } else {
                // The larger layout, used when a tip name was found; it adds the tip name beside
                // the title and price.
                final RecyclerViewHolder myholder = (RecyclerViewHolder) holder;

                myholder.viewmin.setVisibility(View.GONE);
                myholder.viewmax.setVisibility(View.VISIBLE);
                //商品名
                myholder.txtproductnamemax.setText(prolist.get(position).title);
                //金额
                myholder.txtamountmax.setText("￥" + amoutstr);

                //tip名称
                myholder.txttipname.setText(tipname);

                if (prolist.get(position).isselect) {
                    myholder.viewmax.setBackgroundResource(R.drawable.shape_product_select_act);
                    myholder.txtproductnamemax.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                    myholder.txtamountmax.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        myholder.imgtipmax.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorWhite)));
                    }
                } else {
                    myholder.viewmax.setBackgroundResource(R.drawable.shape_product_select_nor);
                    myholder.txtproductnamemax.setTextColor(ContextCompat.getColor(context, R.color.wordmain));
                    myholder.txtamountmax.setTextColor(ContextCompat.getColor(context, R.color.wordmain));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        myholder.imgtipmax.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.coloractivate)));
                    }
                }
            }
        }
        // Attached outside the holder check so every row is clickable; the position passed on is
        // the one captured when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onitemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return prolist.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ItemType.CENTER.ordinal();
    }

    /**
     * 自定义ViewHolder
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {

        LinearLayout viewmin;
        //商品名
        TextView txtproductnamemin;
        //金额
        TextView txtamountmin;
        //图标
        ImageView imgtipmin;

        LinearLayout viewmax;
        TextView txtproductnamemax;
        TextView txtamountmax;
        TextView txttipname;
        ImageView imgtipmax;

        //构造函数
        public RecyclerViewHolder(View itemView) {
            super(itemView);
            viewmin = itemView.findViewById(R.id.viewmin);
            txtproductnamemin = itemView.findViewById(R.id.txtproductnamemin);
            txtamountmin = itemView.findViewById(R.id.txtamountmin);
            imgtipmin = itemView.findViewById(R.id.imgtipmin);

            viewmax = itemView.findViewById(R.id.viewmax);
            txtproductnamemax = itemView.findViewById(R.id.txtproductnamemax);
            txtamountmax = itemView.findViewById(R.id.txtamountmax);
            txttipname = itemView.findViewById(R.id.txttipname);
            imgtipmax = itemView.findViewById(R.id.imgtipmax);
        }
    }
}
