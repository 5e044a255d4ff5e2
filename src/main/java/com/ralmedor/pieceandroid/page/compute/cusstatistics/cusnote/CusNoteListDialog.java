/*
 * Bottom-anchored dialog that lists work records so the user can pick one. On construction it
 * takes the shared DataLoad.notelist and hands it, with the currently selected record, to
 * CusNoteListDialogAdapter. Item taps from the adapter are forwarded to the listener set through
 * setOnItemClickListener. The dialog does not close itself on selection; that is up to the
 * listener.
 */
package com.ralmedor.pieceandroid.page.compute.cusstatistics.cusnote;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.DBData.Note.NoteModel;
import com.ralmedor.pieceandroid.R;

import java.util.List;

//选择工作记录对话框
public class CusNoteListDialog extends Dialog {
    private Context context;
    private RecyclerView view_notelist;
    private CusNoteListDialogAdapter adapter;
    private NoteModel notemodel;
    private List<NoteModel> notelist;
    public void setOnItemClickListener(CusNoteListDialogListener listener) {
        this.listener = listener;
    }
    /**
     * Read when an item is tapped rather than when the dialog is built, so it may be set after
     * construction; while it is null, taps do nothing.
     */
    private CusNoteListDialogListener listener;
    public interface CusNoteListDialogListener {
        public void onSelect(NoteModel noteModel);
    }

    public CusNoteListDialog(Context context, NoteModel notemodel) {
        super(context, R.style.DialogStyleBottom);
        this.context = context;
        setCanceledOnTouchOutside(true);
        this.notemodel = notemodel;
        // The list reference is taken once here; later changes reach the dialog only if they
        // modify this same list object.
        this.notelist = DataLoad.notelist;
        // initViews reads notemodel and notelist to build the adapter, so both assignments above
        // must come first.
        initViews(context);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full screen width at the bottom, with the height following the content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public void initViews(Context context) {
        View rootView = View.inflate(context, R.layout.cusnotelist_dialog, null);
        view_notelist = rootView.findViewById(R.id.view_notelist);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        adapter = new CusNoteListDialogAdapter(context,notemodel,notelist);
        view_notelist.setLayoutManager(layoutManager);
        view_notelist.setAdapter(adapter);
        // The lambda checks the listener field at tap time, which is why a listener set later
        // still receives selections.
        adapter.setOnItemClickListener(noteModel -> {
            if(null != listener){
                listener.onSelect(noteModel);
            }
        });
        setContentView(rootView);
    }

}
