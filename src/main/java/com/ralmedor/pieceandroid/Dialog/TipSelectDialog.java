/*
 * Shows a bottom sheet for picking a tag. The list starts with a no-tag entry, and a button opens
 * TipEditActivity to create a new tag. The constructor inflates the view, fills the list through
 * loadData, then stretches the window to full width at the bottom. The admountid given at
 * construction is passed to the adapter with the list. Picking a row forwards that row's tag id to
 * the onClickListener, and the pick is dropped while none is set.
 */
package com.ralmedor.pieceandroid.Dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.pieceandroid.Adapter.mine.TipSelectListAdapter;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.DBData.Tip.TipModel;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.page.mine.TipEditActivity;

import java.util.ArrayList;
import java.util.List;

public class TipSelectDialog extends Dialog {
    private onClickListener listener;

    public void setOnItemClickListener(onClickListener listener) {
        this.listener = listener;
    }

    private TextView btnadd;
    private RecyclerView listView;
    private TipSelectListAdapter adapter;
    private List<TipModel> tiplist=new ArrayList<>();

    Context context;
    /**
     * Passed unchanged to the adapter in loadData; this class does not read it anywhere else.
     */
    String admountid;

    @SuppressLint("InflateParams")
    public TipSelectDialog(Context context, String admountid) {
        super(context, R.style.DialogStyleBottom);
        this.context=context;
        this.admountid=admountid;
        initViews(context);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getWindowManager();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    public void initViews(Context context) {
        View view = View.inflate(context, R.layout.dialog_tipselect, null);

        btnadd = view.findViewById(R.id.btnadd);
        btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the edit screen with an empty string argument. The list is not reloaded
                // here, so a newly added tag appears only once loadData is called again.
                TipEditActivity.start(context,"");
            }
        });

        listView = view.findViewById(R.id.listView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter starts with an empty list and an empty string, and loadData replaces both
        // right after.
        adapter=new TipSelectListAdapter(context,tiplist,"");
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        adapter.setClickListener(new TipSelectListAdapter.OnItemClickListener() {
            @Override
            public void onSelect(String strtipid) {
                if (listener != null) {
                    listener.onselect(strtipid);
                }
            }
        });
        loadData();
        setContentView(view);
    }
    public void loadData() {
        // The field is reassigned to the list returned by DataLoad.getTipListNow, so the adapter
        // must be handed this list through SetData; the initial list is no longer used.
        tiplist=DataLoad.getTipListNow(context);
        // A placeholder with an empty id goes in at index 0, so choosing it reports an empty
        // string to onselect. For example, three stored tags give four rows, with the placeholder
        // first.
        TipModel tipModelNo=new TipModel();
        tipModelNo.id="";
        tipModelNo.tipname="[无标签]";
        tiplist.add(0,tipModelNo);
        adapter.SetData(tiplist,admountid);
        adapter.notifyDataSetChanged();
    }
    /**
     * Receives the id of the row the adapter reports as selected.
     */
    public interface onClickListener {
        void onselect(String strtipid);
    }

}
