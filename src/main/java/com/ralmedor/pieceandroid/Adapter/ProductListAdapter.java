/*
 * Shows products as a selectable list, where each row shows the product title, the name of its tip
 * if one matches, and its price. A row is highlighted when the product's isselect flag is set. Tip
 * names are looked up by id in the separate tip list on every bind. Taps are passed by position to
 * an optional listener, and selection state lives in the product models rather than in the
 * adapter.
 */
package com.ralmedor.pieceandroid.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.baselib.utils.StringUtils;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.data.ProductDataModel;
import com.ralmedor.pieceandroid.data.TipDataModel;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnItemClickListener listener;

    /**
     * Only one view type exists, and its ordinal, 0, is what getItemViewType returns for every
     * row.
     */
    public enum ItemType {
        CENTER
    }

    private LayoutInflater mInflater;
    private ArrayList<ProductDataModel> list = new ArrayList<>();
    private ArrayList<TipDataModel> tiplist = new ArrayList<>();
    private Context mContext;

    //set item listener
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    //只用了中间的item布局
    public ProductListAdapter(Context context, ArrayList<ProductDataModel> list, ArrayList<TipDataModel> tiplist) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext); // 创建视图容器并设置上下文
        this.list = list;
        this.tiplist = tiplist;
    }

    //加载数据用的
    public void SetData(ArrayList<ProductDataModel> list, ArrayList<TipDataModel> tiplist) {
        this.list = list;
        this.tiplist = tiplist;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than CENTER yields null, which the shown getItemViewType never produces.
        if (viewType == ItemType.CENTER.ordinal())
            // 根据布局类型加载对应的子项布局文件
            return new RecyclerViewHolder(mInflater.inflate(R.layout.listview_product, parent, false));
        else
            return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecyclerViewHolder) {
            String productname = list.get(position).title;
            String tipname = "";
            // An empty tipid skips the search, and an id with no matching tip also leaves the name
            // empty, which hides the tip label below.
            if (!list.get(position).tipid.equals("")) {
                for (int j = 0; j < tiplist.size(); j++) {
                    if (tiplist.get(j).id.equals(list.get(position).tipid)) {
                        tipname = tiplist.get(j).tipname;
                        break;
                    }
                }
            }
            // amount is stored in units of 1/10000, so 25000 formats as "2.5000". With the "0"
            // integer pattern, values below 10000 keep a leading zero; 5000 gives
            // "0.5000".
            String amount = new DecimalFormat("0.0000").format(list.get(position).amount * 0.0001);
            amount=StringUtils.deleteO(amount);
            // Selected rows get the active background and a white icon tint and text; other rows
            // get the info background and darker colours. Both branches set the background, icon
            // tint and both text colours, so a reused holder does not keep the previous row's
            // look.
            if (list.get(position).isselect) {
                ((RecyclerViewHolder) holder).probpx.setBackgroundResource(R.drawable.shape_btn_active);
                // setImageTintList exists only from API 21, so on older devices the icon keeps its
                // own colour in both states.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ((RecyclerViewHolder) holder).imgtip.setImageTintList(ColorStateList.valueOf(Color.parseColor("#FFFFFFFF")));//用于设置图片颜色
                }
                ((RecyclerViewHolder) holder).txtproductname.setTextColor(Color.parseColor("#FFFFFFFF"));
                ((RecyclerViewHolder) holder).txtamount.setTextColor(Color.parseColor("#FFFFFFFF"));
            } else {
                ((RecyclerViewHolder) holder).probpx.setBackgroundResource(R.drawable.shape_mine_info);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ((RecyclerViewHolder) holder).imgtip.setImageTintList(ColorStateList.valueOf(Color.parseColor("#FF0281CB")));//用于设置图片颜色
                }
                ((RecyclerViewHolder) holder).txtproductname.setTextColor(Color.parseColor("#80000000"));
                ((RecyclerViewHolder) holder).txtamount.setTextColor(Color.parseColor("#80000000"));
            }
            ((RecyclerViewHolder) holder).txtproductname.setText(productname);
            ((RecyclerViewHolder) holder).txttipname.setText(tipname);
            // GONE rather than INVISIBLE, so an empty tip label takes up no space in the row.
            if(tipname.equals("")){
                ((RecyclerViewHolder) holder).txttipname.setVisibility(View.GONE);
            }else{
                ((RecyclerViewHolder) holder).txttipname.setVisibility(View.VISIBLE);
            }
            ((RecyclerViewHolder) holder).txtamount.setText("￥" +amount);
        }

        // The listener receives the position captured when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the product list alone, and tips are only looked up, never
        // counted.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ItemType.CENTER.ordinal();
    }

    //中间布局item的viewholder，这里只展示此布局
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView txtproductname, txttipname, txtamount;
        ImageView imgtip;
        RelativeLayout probpx;
        public RecyclerViewHolder(View itemView) {
            super(itemView);
            probpx = itemView.findViewById((R.id.probpx));
            txtproductname = itemView.findViewById(R.id.txtproductname);
            txttipname = itemView.findViewById(R.id.txttipname);
            txtamount = itemView.findViewById(R.id.txtamount);
            imgtip = itemView.findViewById(R.id.imgtip);
        }
    }

    public interface OnItemClickListener {
        void onClick(int postion);
    }
}
