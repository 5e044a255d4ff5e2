/*
 * Shows a centered, full-width success dialog whose title is one of two fixed texts, chosen by
 * whether the caller reports an edit or a new record. The confirm card and the close image both
 * forward their clicks to one onCancel callback, which is registered after construction. The shown
 * click handlers never dismiss the dialog themselves, so the callback decides what happens next.
 */
package com.ralmedor.pieceandroid.page.record.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ralmedor.pieceandroid.R;

public class HourSuccessDialog extends Dialog {
    Context mContext;
    public CardView btn_confirm;
    public CardView btn_close;
    public ViewGroup bannerContainer_success;
    public View view_line;
    /**
     * Optional; while it is null, clicks on the confirm card or the close image do nothing.
     */
    private onClickListener listener;
    public void setOnItemClickListener(onClickListener listener) {
        this.listener = listener;
    }
    boolean isedit=false;
    /**
     * isedit is stored before initViews runs because initViews reads it to pick the title; calling
     * initViews first would always show the record title, since the field defaults to false.
     */
    public HourSuccessDialog(Context context,boolean isedit) {
        super(context, R.style.DialogStyleCenter);
        this.isedit=isedit;
        mContext = context;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        initViews(context);
        // The width is widened after the content is set, so the dialog spans the full window
        // width.
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams dialogParams = window.getAttributes();
        dialogParams.width= ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(dialogParams);
    }
    public void initViews(Context context) {
        View v= View.inflate(context, R.layout.hour_success_dialog,null);
        TextView txt_title=v.findViewById(R.id.txt_title);
        txt_title.setText(isedit?"修改成功":"记录成功");
        bannerContainer_success = v.findViewById(R.id.bannerContainer_success);
        btn_confirm = v.findViewById(R.id.btn_confirm);
        btn_close = v.findViewById(R.id.btn_close);
        view_line =v.findViewById(R.id.view_line);
        btn_confirm.setOnClickListener(view -> {
            if(listener!=null)
                listener.onCancel();
        });
        ImageView imgclose=v.findViewById(R.id.imgclose);
        imgclose.setOnClickListener(view -> {
            if(listener!=null)
                listener.onCancel();
        });
        setContentView(v);
    }
    public interface onClickListener{
        void onCancel();
    }

}
