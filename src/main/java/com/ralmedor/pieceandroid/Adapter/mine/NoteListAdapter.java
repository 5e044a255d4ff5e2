/*
 * Shows notes in a RecyclerView with a single row type. Each row shows the note's title, its
 * attendance period, and a check mark on the note whose id matches the one stored in XXConfig.
 * Taps on the check area and on the whole row are passed as the bound position to an optional
 * OnItemClickListener, which the caller registers with setOnItemClickListener.
 */
package com.ralmedor.pieceandroid.Adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.pieceandroid.DBData.Note.NoteModel;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.token.XXConfig;

import java.util.List;

//笔记列表
public class NoteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private Context context;
    private List<NoteModel> notelist;

    //设置回调接口
    private  OnItemClickListener listener;
    /**
     * onitemCheckClick fires for taps on the btncheck area, and onitemClick for taps on the row
     * view. Both receive the position captured when the row was bound.
     */
    public interface OnItemClickListener {
        void onitemClick(int position);

        void onitemCheckClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }


    public NoteListAdapter(Context context, List<NoteModel> list) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.notelist = list;
    }

    /**
     * Only swaps the list reference. The caller must still call a notify method for the
     * RecyclerView to rebind rows.
     */
    public void SetData(List<NoteModel> list) //改变data
    {
        this.notelist = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // getItemViewType always returns CENTER, so this branch is the one taken and the null
        // return is not reached.
        if (i == ItemType.CENTER.ordinal()) {
            return new RecyclerViewHolder(mInflater.inflate(R.layout.listview_note, viewGroup, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        if (viewHolder instanceof RecyclerViewHolder) {
            ((RecyclerViewHolder) viewHolder).txtnotename.setText(notelist.get(i).title);

            int accdate = notelist.get(i).accountdate;
            String showtip = "考勤";
            // accountdate is the day the attendance month starts. For example, 15 gives
            // 考勤每月15号-下月14号, while 1 or less gives the calendar month, 考勤1号-本月月底.
            if (accdate > 1) {
                showtip += "每月" + accdate + "号-下月" + (accdate - 1) + "号";
            } else {
                showtip += "1号-本月月底";
            }
            ((RecyclerViewHolder) viewHolder).txtaccountdate.setText(showtip);

            // The selected note id is read from XXConfig on every bind, so after the selection
            // changes the list needs a rebind to move the check mark. Each note's id must be
            // non-null for equals.
            if(notelist.get(i).id.equals(XXConfig.getNoteID(context)))
            {
                ((RecyclerViewHolder) viewHolder).imgcheck.setImageResource(R.mipmap.icon_check_true);
            }else {
                ((RecyclerViewHolder) viewHolder).imgcheck.setImageResource(R.mipmap.icon_check_false);
            }
            ((RecyclerViewHolder) viewHolder).btncheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onitemCheckClick(i);
                    }
                }
            });
        }

        // This handler is set outside the instanceof check, so every holder gets a row click
        // handler. The listener field is read at click time, but the position i is fixed at bind
        // time, so items moved without a rebind report their old index.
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
        // notelist must be non-null; an empty list shows no rows.
        return notelist.size();
    }

    public enum ItemType {
        CENTER
    }

    @Override
    public int getItemViewType(int position) {
        //区分ViewType
        return ItemType.CENTER.ordinal();
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView txtnotename;
        TextView txtaccountdate;

        RelativeLayout btncheck;
        ImageView imgcheck;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            //绑定控件
            txtnotename = itemView.findViewById(R.id.txtnotename);
            txtaccountdate = itemView.findViewById(R.id.txtaccountdate);

            btncheck = itemView.findViewById(R.id.btncheck);
            imgcheck = itemView.findViewById(R.id.imgcheck);
        }
    }
}
