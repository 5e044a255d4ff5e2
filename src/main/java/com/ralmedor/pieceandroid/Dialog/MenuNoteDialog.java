/*
 * Builds a side-drawer dialog pinned to the left edge that shows login and VIP state, an avatar
 * and the notes owned by the current member. All of it is built in the constructor: initViews
 * wires the buttons and the RecyclerView, then bindData reads XXToken and calls loadnote to filter
 * DataLoad.notelist. Taps are forwarded to the OnItemClickListener from setClickListener and are
 * dropped while it is null. bindData is public and can be called again to refresh the drawer after
 * login or after the data changes.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ralmedor.baselib.assembly.glide.GlideRoundTransform;
import com.ralmedor.pieceandroid.Adapter.record.MenuListAdapter;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.DBData.Note.NoteModel;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.page.mine.NoteEditActivity;
import com.ralmedor.pieceandroid.token.XXToken;

import java.util.ArrayList;
import java.util.List;

public class MenuNoteDialog extends Dialog {

    /**
     * Optional: every forwarding site checks it for null, so taps made before setClickListener do
     * nothing.
     */
    private OnItemClickListener listener;
    public void setClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private LinearLayout userbox;
    private ImageView headimg;
    private TextView txtnickname;
    private TextView viptip;
    private LinearLayout btnvipbox;
    private RelativeLayout btnClose;
    private RecyclerView listView;
    private MenuListAdapter adapter;
    /**
     * The same list instance is handed to the adapter and refilled in place by loadnote, so the
     * adapter's reference stays current.
     */
    private List<NoteModel> notelist=new ArrayList<>();

    Context context;
    @SuppressLint("InflateParams")
    public MenuNoteDialog(Context context) {
        // initViews runs before the window attributes are touched, so the content view exists
        // first. A WRAP_CONTENT width with a MATCH_PARENT height makes the drawer span the full
        // height at the width of its content.
        super(context, R.style.DialogStyleLeft);
        this.context=context;
        initViews(context);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.LEFT);
        dialogWindow.getWindowManager();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width= ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height=ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }
    public void initViews(Context context) {
        View view = View.inflate(context, R.layout.dialog_menunote, null);

        userbox = view.findViewById(R.id.userbox);
        // Tapping the user area always forwards onLogin; this handler does not check login state
        // itself.
        userbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLogin();
                }
            }
        });
        headimg= view.findViewById(R.id.headimg);
        txtnickname= view.findViewById(R.id.txtnickname);
        viptip= view.findViewById(R.id.viptip);
        // viptip and btnvipbox both forward onVip, so either one opens the same VIP flow.
        viptip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVip();
                }
            }
        });
        btnvipbox= view.findViewById(R.id.btnvipbox);
        btnvipbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVip();
                }
            }
        });
        btnClose= view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        listView = view.findViewById(R.id.listView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter=new MenuListAdapter(context,notelist);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        adapter.setClickListener(new MenuListAdapter.OnItemClickListener() {
            @Override
            public void onAddNote() {
                // Adding a note needs a login. Logged-in users go straight to NoteEditActivity
                // with an empty string argument, and everyone else is sent to onLogin instead.
                if(XXToken.isLogin(context)) {
                    NoteEditActivity.start(context, "");
                } else {
                    if (listener != null) {
                        listener.onLogin();
                    }
                }
            }

            @Override
            public void onCheckNote(String noteid, String membername) {
                //切换账本
                if (listener != null) {
                    listener.onCheckNote(noteid,membername);
                }
            }
        });
        // bindData writes into the views found above, so it has to run after them. setContentView
        // then attaches the filled view.
        bindData();
        setContentView(view);
    }
    public void bindData() {
        Boolean boolislogin=XXToken.isLogin(context);
        Boolean boolisvip=XXToken.isVip(context);
        // When logged in, the nickname is shown and a VIP user has the upgrade box hidden; a
        // non-VIP user keeps it visible.
        if(boolislogin){
            txtnickname.setText(XXToken.getInstance(context).nickname);
            viptip.setVisibility(View.VISIBLE);
            if(boolisvip){
                viptip.setBackgroundResource(R.drawable.bg_act_4);
                btnvipbox.setVisibility(View.GONE);
            }else {
                viptip.setBackgroundResource(R.drawable.bg_vip_normal);
                btnvipbox.setVisibility(View.VISIBLE);
            }
        }else{
            // When logged out, the VIP check still picks the viptip background. The lines below
            // then force btnvipbox visible again, so a logged-out user sees the upgrade box even
            // when isVip is true.
            if(boolisvip){
                viptip.setBackgroundResource(R.drawable.bg_act_4);
                btnvipbox.setVisibility(View.GONE);
            }else {
                viptip.setBackgroundResource(R.drawable.bg_vip_normal);
                btnvipbox.setVisibility(View.VISIBLE);
            }
            txtnickname.setText("登入/注册");
            viptip.setVisibility(View.VISIBLE);
            btnvipbox.setVisibility(View.VISIBLE);
        }
        String strheadimg=XXToken.getInstance(context).headimg;
        // Only a logged-in user with a non-empty avatar address gets it loaded from the network,
        // with GlideRoundTransform given 4. Every other case loads the bundled default image with
        // 0.
        if(boolislogin&&!strheadimg.equals("")) {
            Glide.with(context).load(strheadimg).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate()
                    .apply(new RequestOptions().transform(new GlideRoundTransform(context, 4)))
                    .into(headimg);
        } else {
            Glide.with(context).load(R.mipmap.icon_def_headimg).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate()
                    .apply(new RequestOptions().transform(new GlideRoundTransform(context, 0)))
                    .into(headimg);
        }
        loadnote();
    }
    private void loadnote() {
        // Clearing first keeps repeated bindData calls from piling up duplicate rows.
        notelist.clear();
        // A null or empty global list leaves the drawer's list empty, but the adapter is still
        // refreshed below.
        if(DataLoad.notelist!=null&&DataLoad.notelist.size()>0) {
            String memberid=XXToken.getMemberid(context);
            for (NoteModel notemodel : DataLoad.notelist) {
                // Only notes whose memberid equals the current member id are kept. For example,
                // with notes owned by A, B and A and A signed in, two rows appear.
                if(notemodel.memberid.equals(memberid)) {
                    notelist.add(notemodel);
                }
            }
        }
        // SetData receives the same list the adapter already holds, and the full redraw then shows
        // the new contents.
        adapter.SetData(notelist);
        adapter.notifyDataSetChanged();
    }

    /**
     * Host callbacks; onCheckNote passes on the two strings the adapter reports for the chosen
     * row.
     */
    public interface OnItemClickListener {
        void onLogin();
        void onVip();
        void onCheckNote(String noteid, String membername);
        void onCancel();
    }

}
