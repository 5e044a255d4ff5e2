/*
 * Lists the user's notes followed by one extra row for adding a new one, and reports taps either
 * as onCheckNote with the note's id and title or as onAddNote. Each note row shows its title and
 * an attendance period built from accountdate, and the note whose id matches XXConfig.getNoteID
 * gets a check image. getItemCount adds one to the list size, and onBindViewHolder treats every
 * position at or past the list end as the add row, so an empty list still shows that single row.
 */
package com.ralmedor.pieceandroid.Adapter.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.pieceandroid.DBData.Note.NoteModel;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.token.XXConfig;

import java.util.List;

public class MenuListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //定义Context
    private Context context;
    //定义数据集合
    private List<NoteModel> list;
    //定义布局加载器
    private LayoutInflater mInflater;

    public interface OnItemClickListener {
        void onAddNote();

        /**
         * Receives both id and title so the caller can switch notes and show the name without
         * looking the note up again.
         */
        void onCheckNote(String id, String title);
    }

    private OnItemClickListener listener;

    public void setClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public MenuListAdapter(Context context, List<NoteModel> mylist) {
        this.context = context;
        mInflater = LayoutInflater.from(this.context);
        this.list = mylist;
    }

    public void SetData(List<NoteModel> mylist) {
        this.list = mylist;
    }

    public enum ItemType {
        CENTER,
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ItemType.CENTER.ordinal()) {
            //自定义的Item布局
            View v = mInflater.inflate(R.layout.listview_notemenu, parent, false);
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
            if (list.size() > 0 && position < list.size()) {
                final String id = list.get(position).id;
                final String title = list.get(position).title;

                RecyclerViewHolder myholder = (RecyclerViewHolder) holder;

                myholder.txtnotename.setText(title);
                // Builds the attendance-period label: 考勤 (attendance) plus either "the 1st to
                // month end" or "the Nth of each month to the (N-1)th of next month". For example
                // accountdate 15 gives 考勤每月15号-下月14号, while 1, 0 or a negative value keeps the
                // default 考勤1号-本月月底.
                int accountdate = list.get(position).accountdate;
                String accountstr = "1号-本月月底";
                if (accountdate > 1){
                    int lastmonth = accountdate-1;
                    accountstr = "每月"+accountdate+"号-下月"+lastmonth+"号";
                }
                accountstr = "考勤"+accountstr;
                myholder.txtaccountdate.setText(accountstr);
                // Set visible again because the add row hides this text and may have been bound to
                // this recycled holder.
                myholder.txtaccountdate.setVisibility(View.VISIBLE);

                // The current note id is read from XXConfig on every bind, so a change there shows
                // only after the rows are rebound.
                if (XXConfig.getNoteID(context).equals(id)) {
                    // The image is set on every selected bind because the add row swaps the same
                    // ImageView to the add icon.
                    myholder.imgcheck.setImageResource(R.mipmap.icon_check_true);
                    myholder.imgcheck.setVisibility(View.VISIBLE);
                } else {
                    myholder.imgcheck.setVisibility(View.GONE);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) listener.onCheckNote(id, title);
                    }
                });
            } else {
                // The add row, reached for the position equal to the list size.
                final RecyclerViewHolder myholder = (RecyclerViewHolder) holder;

                myholder.txtnotename.setText("添加新账本");
                myholder.imgcheck.setImageResource(R.mipmap.icon_note_add);
                myholder.imgcheck.setVisibility(View.VISIBLE);
                myholder.txtaccountdate.setVisibility(View.GONE);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) listener.onAddNote();
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size() + 1;    //内容+末尾的新增项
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
        TextView txtnotename,txtaccountdate;
        ImageView imgcheck;

        //构造函数
        public RecyclerViewHolder(View itemView) {
            super(itemView);
            txtnotename = itemView.findViewById(R.id.txtnotename);
            txtaccountdate = itemView.findViewById(R.id.txtaccountdate);
            imgcheck = itemView.findViewById(R.id.imgcheck);
        }
    }
}
