/*
 * Bottom sheet whose choices are reported as codes to ExportSelectDialogListener.onClick: 1 for
 * the first option, 2 for the second and 0 for the cancel button. Cancelling the dialog itself,
 * for instance with the back key, calls onCancel instead. No handler dismisses the dialog; the
 * listener has to.
 */
package com.ralmedor.pieceandroid.page.compute.cusstatistics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralmedor.pieceandroid.R;

public class ExportSelectDialog extends Dialog {
    public ExportSelectDialog(Context context) {
        super(context, R.style.DialogStyleBottom);
        initViews(context);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    public void initViews(Context context) {
        View rootView = View.inflate(context, R.layout.dialog_export_select, null);
        TextView txtnow = rootView.findViewById(R.id.txt_exopot_now);
        TextView txtcus = rootView.findViewById(R.id.txt_exopot_cus);
        // Taps report a code only; the listener decides what each code does and when to close the
        // dialog.
        txtnow.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(1);
            }
        });
        txtcus.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(2);
            }
        });
        TextView txtcancel = rootView.findViewById(R.id.btncancel);
        // The cancel button reports 0 through onClick, not onCancel, which fires only when the
        // dialog is cancelled; a listener must handle both to catch every way out.
        txtcancel.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(0);
            }
        });
        this.setOnCancelListener(dialogInterface -> {
            if(listener != null){
                listener.onCancel();
            }
        });
        setContentView(rootView);
    }


    /**
     * Read when an event happens, so it may be set after construction; while it is null, every
     * event is ignored.
     */
    private ExportSelectDialogListener listener;

    public void setOnItemClickListener(ExportSelectDialogListener listener) {
        this.listener = listener;
    }

    public interface ExportSelectDialogListener {
        void onClick(int def);
        void onCancel();
    }
}
