/*
 * Shows a list of tips as rows of name plus a check image, marking the row whose id equals the
 * tipid given to it and reporting taps through OnItemClickListener. The owner supplies the list
 * and the marked id through the constructor or SetData, and RecyclerView then calls getItemCount
 * and onBindViewHolder for each row. SetData only replaces the two fields and does not itself
 * refresh the rows.
 */
package com.ralmedor.pieceandroid.Adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.pieceandroid.DBData.Tip.TipModel;
import com.ralmedor.pieceandroid.R;

import java.util.List;

public class TipSelectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //定义Context
    private Context context;
    //定义数据集合
    private List<TipModel> list;
    //定义布局加载器
    private LayoutInflater mInflater;
    //定义需要显示的tipid
    private String tipid = "";

    public interface OnItemClickListener {
        /**
         * Called with the tapped row's tip id, not its position, so the receiver need not look the
         * item up in the list again.
         */
        void onSelect(String tipId);
    }

    private OnItemClickListener listener;

    public void setClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public TipSelectListAdapter(Context context, List<TipModel> mylist,String tipid){
        this.context = context;
        mInflater = LayoutInflater.from(this.context);
        this.list = mylist;
        // tipid is the id of the row that shows the check image; a row matches only when its id
        // equals this string exactly.
        this.tipid = tipid;
    }

    public void SetData(List<TipModel> mylist,String tipid){
        this.list = mylist;
        this.tipid = tipid;
    }

    public enum ItemType {
        CENTER,
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ItemType.CENTER.ordinal()) {
            //自定义的Item布局
            View v = mInflater.inflate(R.layout.listview_selecttip, parent, false);
            //设置ViewHolder Item内容
            RecyclerViewHolder vh = new RecyclerViewHolder(v);
            return vh;
        }else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof RecyclerViewHolder){
            // Binds only positions that exist in the current list; any other position leaves the
            // recycled row exactly as it was last drawn.
            if (list.size() > 0 && position < list.size()) {
                final String id = list.get(position).id;
                String tipname = list.get(position).tipname;

                RecyclerViewHolder myholder = (RecyclerViewHolder) holder;

                myholder.txttitle.setText(tipname);

                // Both branches set visibility because holders are recycled: a row last bound as
                // selected would otherwise keep its check image.
                if (id.equals(tipid)){
                    myholder.imgselect.setVisibility(View.VISIBLE);
                }
                else{
                    myholder.imgselect.setVisibility(View.GONE);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) listener.onSelect(id);
                    }
                });

            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ItemType.CENTER.ordinal();
    }

    /**
     * 自定义ViewHolder
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {

        //声明Item控件
        TextView txttitle;
        ImageView imgselect;
        //构造函数
        public RecyclerViewHolder(View itemView) {
            super(itemView);
            txttitle = itemView.findViewById(R.id.txttitle);
            imgselect = itemView.findViewById(R.id.imgselect);
        }
    }
}
