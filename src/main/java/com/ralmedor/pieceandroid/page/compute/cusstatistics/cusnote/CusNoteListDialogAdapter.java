/*
 * Shows work records as a single-type list of titles, with a check mark on the row whose id equals
 * the selected record's id. notelist backs every position and the item count, while notemodel,
 * which may be null, only decides where the check appears. A tap on a row passes that row's record
 * to the OnItemClickListener.
 */
package com.ralmedor.pieceandroid.page.compute.cusstatistics.cusnote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.pieceandroid.DBData.Note.NoteModel;
import com.ralmedor.pieceandroid.R;

import java.util.List;

public class CusNoteListDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //record the context
    private Context context;
    //数据：工作记录列表
    private List<NoteModel> notelist;

    private NoteModel notemodel;
    private LayoutInflater mInflater;

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public CusNoteListDialogAdapter(Context context, NoteModel notemodel, List<NoteModel> notelist) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.notemodel = notemodel;//当前选中的工作记录
        this.notelist = notelist;//所有的工作记录列表
    }

    /**
     * Only swaps the references; nothing here asks the list to redraw, so the caller must request
     * a refresh.
     */
    public void SetData(NoteModel notemodel,List<NoteModel> notelist){
        this.notemodel = notemodel;
        this.notelist = notelist;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(mInflater.inflate(R.layout.cusnotelist_dialog_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecyclerViewHolder) {
            NoteModel model = notelist.get(position);
            RecyclerViewHolder itemHolder = (RecyclerViewHolder) holder;
            itemHolder.txt_title.setText(model.title);
            // Visibility is set on every path because holders are recycled: a row that showed the
            // check for an earlier record must be hidden again. Example: with the selected id "a",
            // the row whose id is "a" shows the check and every other row hides it.
            if(notemodel != null) {
                // When notemodel is set its id must not be null, since equals is called on it; a
                // null model.id just does not match.
                if (notemodel.id.equals(model.id)) {
                    itemHolder.img_check.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.img_check.setVisibility(View.GONE);
                }
            }else{
                itemHolder.img_check.setVisibility(View.GONE);
            }
            // The click handler is replaced on each bind so a recycled view reports the record it
            // shows now, not the one it showed before.
            itemHolder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSelect(model);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return notelist.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Every row uses the same type, so the ordinal of CENTER, 0, is returned for each
        // position.
        ItemType itemType = ItemType.CENTER;
        return itemType.ordinal();
    }

    public enum ItemType {
        CENTER,
    }


    /**
     * Caches the title text and check image of one row so binding does no view lookups.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title;
        ImageView img_check;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            txt_title = itemView.findViewById(R.id.txt_title);
            img_check = itemView.findViewById(R.id.img_check);
        }
    }

    public interface OnItemClickListener {
        void onSelect(NoteModel model);
    }

}
