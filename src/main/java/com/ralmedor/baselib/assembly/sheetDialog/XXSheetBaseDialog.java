/*
 * Builds a bottom sheet dialog in code from three full-width rows on a light grey background: the
 * title, a red confirm row and a cancel row. The window is made transparent, unpadded,
 * bottom-aligned and full width so the rows reach the screen edges. Taps go through click, which
 * passes 1 or 0 to the listener, or dismisses the sheet when no listener is set.
 */
package com.ralmedor.baselib.assembly.sheetDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Confirm sheet at the bottom of the screen: the title, a confirm and a cancel button, built in
 * code. The listener gets 1 for confirm and 0 for cancel, and dismisses the sheet itself.
 */
public class XXSheetBaseDialog extends Dialog {

    public interface XXSheetBaseListener {
        void onClick(int which);
    }

    private XXSheetBaseListener listener;

    public XXSheetBaseDialog(Context context, String title) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F2F2F2"));
        // The title row has 16 dp side padding so that long titles stay off the edges.
        root.addView(row(context, title, "#8C000000", 14, (int) (16 * dp)), rowParams((int) (50 * dp), 0));
        TextView confirm = row(context, "确定", "#FF3B30", 17, 0);
        // A 1 px top margin lets the grey background show as a hairline between title and confirm;
        // the 8 dp margin below sets cancel apart.
        root.addView(confirm, rowParams((int) (56 * dp), 1));
        TextView cancel = row(context, "取消", "#D9000000", 17, 0);
        root.addView(cancel, rowParams((int) (56 * dp), (int) (8 * dp)));
        confirm.setOnClickListener((view) -> click(1));
        cancel.setOnClickListener((view) -> click(0));

        setContentView(root);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Clearing the decor view's padding lets MATCH_PARENT reach the full screen width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnItemClickListener(XXSheetBaseListener listener) {
        this.listener = listener;
    }

    private void click(int which) {
        // With a listener set, dismissing the sheet is left to the listener.
        if (listener != null) {
            listener.onClick(which);
        } else {
            dismiss();
        }
    }

    private static TextView row(Context context, String text, String color, int sp, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor(color));
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, 0, pad, 0);
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    private static LinearLayout.LayoutParams rowParams(int height, int topMargin) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        lp.topMargin = topMargin;
        return lp;
    }
}
