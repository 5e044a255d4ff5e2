/*
 * Lists work types in a RecyclerView, one row per TipModel, showing its tipname and a trailing
 * arrow image. Each row tap passes the bound position to an optional OnItemClickListener set
 * through setOnItemClickListener. SetData replaces the list without notifying, so the caller must
 * refresh the RecyclerView afterwards.
 */
package com.ralmedor.pieceandroid.Adapter.mine;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.baselib.utils.ImageUtils;
import com.ralmedor.pieceandroid.DBData.Tip.TipModel;
import com.ralmedor.pieceandroid.R;

import java.util.List;

//工种列表
public class TipListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<TipModel> list;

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

    public TipListAdapter(Context context, List<TipModel> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.list = list;
    }

    public void SetData(List<TipModel> list) //改变data
    {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // CENTER is the only view type returned by getItemViewType, so every row inflates
        // listview_tip.
        if (i == TipListAdapter.ItemType.CENTER.ordinal()) {
            return new RecyclerViewHolder(mInflater.inflate(R.layout.listview_tip, viewGroup, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        if (viewHolder instanceof RecyclerViewHolder) {

            String tipname = list.get(i).tipname;
            ((RecyclerViewHolder)viewHolder).txttitle.setText(tipname);
        }

        // Registered on every holder. The listener field is read when the tap happens, so a
        // listener set after binding still receives taps. The position passed is the one fixed at
        // bind time.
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
        // list must be non-null; an empty list shows no rows.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        //区分ViewType
        return TipListAdapter.ItemType.CENTER.ordinal();
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView txttitle;
        ImageView imgright;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            //绑定控件
            txttitle = itemView.findViewById(R.id.txttitle);

            imgright = itemView.findViewById(R.id.imgright);

            // The arrow is tinted once, when the holder is created, rather than on each bind,
            // because binding never changes that image. #80000000 is an ARGB color: black with
            // alpha 0x80 of 0xFF, about half opacity. The tint applies to whatever drawable the
            // layout set on imgright.
            imgright.setImageDrawable(ImageUtils.tintDrawable(imgright.getDrawable(),Color.parseColor("#80000000")));
        }
    }
}
