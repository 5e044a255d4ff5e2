/*
 * Lists customer-service questions in a RecyclerView with one row type. Each row shows the
 * question with a 问: prefix, its date, and, once answered, the answer with a 答: prefix. There is
 * no click handling, and SetData only swaps the list reference, so a notify call must follow it.
 */
package com.ralmedor.pieceandroid.Adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.pieceandroid.DBData.BaseModel.QuesModel;
import com.ralmedor.pieceandroid.R;

import java.util.ArrayList;

//客服
public class QuesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<QuesModel> list;

    public QuesListAdapter(Context context, ArrayList<QuesModel> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.list = list;
    }

    public void SetData(ArrayList<QuesModel> list) //改变data
    {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is always CENTER, so this branch always inflates listview_ques.
        if (i == QuesListAdapter.ItemType.CENTER.ordinal()) {
            return new RecyclerViewHolder(mInflater.inflate(R.layout.listview_ques, viewGroup, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        if (viewHolder instanceof RecyclerViewHolder) {

            String infostr = list.get(i).info;
            String ansinfostr = list.get(i).ansinfo;
            int isans = list.get(i).isans;
            String datestr = list.get(i).date;

            ((RecyclerViewHolder)viewHolder).txtques.setText("问:"+infostr);

            // Only isans equal to 1 counts as answered, and any other value hides the answer line.
            // Setting visibility in both branches keeps a recycled row from showing a previous
            // question's answer.
            if(isans == 1 ) {
                ((RecyclerViewHolder)viewHolder).txtans.setText("答:"+ansinfostr);
                ((RecyclerViewHolder)viewHolder).txtans.setVisibility(View.VISIBLE);
            }else {
                ((RecyclerViewHolder)viewHolder).txtans.setVisibility(View.GONE);
            }
            ((RecyclerViewHolder)viewHolder).txtdate.setText(datestr);
        }
    }

    @Override
    public int getItemCount() {
        // list must be non-null; an empty list shows no rows.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        //区分ViewType
        return QuesListAdapter.ItemType.CENTER.ordinal();
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView txtques;
        TextView txtans;
        TextView txtdate;


        public RecyclerViewHolder(View itemView) {
            super(itemView);
            //绑定控件
            txtques = itemView.findViewById(R.id.txtques);
            txtans = itemView.findViewById(R.id.txtans);
            txtdate = itemView.findViewById(R.id.txtdate);
        }
    }

    public enum ItemType {
        CENTER
    }
}
