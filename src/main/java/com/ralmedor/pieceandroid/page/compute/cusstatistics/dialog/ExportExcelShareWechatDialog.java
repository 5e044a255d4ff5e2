/*
 * Centered dialog with a close view and a share button that both report to one listener: close
 * maps to onCancel and share to onShare. Taps outside do not close it, and neither handler
 * dismisses the dialog, so the listener has to.
 */
package com.ralmedor.pieceandroid.page.compute.cusstatistics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmedor.pieceandroid.R;

public class ExportExcelShareWechatDialog extends Dialog {
    private Context context;

    public ExportExcelShareWechatDialog(Context context) {
        super(context, R.style.DialogStyleCenter);
        this.context = context;
        setCanceledOnTouchOutside(false);

        initViews(context);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Read when a view is tapped, so it may be set after construction; while it is null, taps do
     * nothing.
     */
    private onClickListener listener;

    public void setOnItemClickListener(onClickListener listener) {
        this.listener = listener;
    }

    public interface onClickListener {
        void onShare();

        void onCancel();
    }

    public void initViews(Context context) {
        View rootView = View.inflate(context, R.layout.ctvexportsharewechatdialog, null);
        RelativeLayout view_close = rootView.findViewById(R.id.view_close);
        view_close.setOnClickListener(v -> {
            if (listener != null) {
                if (null != listener) {
                    listener.onCancel();
                }
            }
        });
        ((TextView) rootView.findViewById(R.id.btnshare)).setOnClickListener(v -> {
            if (listener != null) {
                if (null != listener) {
                    listener.onShare();
                }
            }
        });
        // The view with id btnshare is cast to TextView above, so the layout must declare it as a
        // TextView or a subclass.
        setContentView(rootView);
    }
}
