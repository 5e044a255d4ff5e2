/*
 * A FrameLayout bar that holds a fixed-width back button at the start and a single-line title that
 * fills the rest. Both views are made in the constructor. setTitle and setLeftImgColor change
 * their text and colours, and a tap on the back button goes to the callback set by
 * setClickCallback.
 */
package com.ralmedor.baselib.assembly.navigation;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Top bar of a page: a back button on the left and the title in the centre, built in code.
 */
public class NavigationBarView extends FrameLayout {

    public interface ClickCallback {
        void onBackClick();
    }

    private final TextView btnBack;
    private final TextView txtTitle;
    private ClickCallback clickCallback;

    public NavigationBarView(Context context) {
        this(context, null);
    }

    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48 dp in pixels, used both as the back button's width and as each side margin of the
        // title.
        int side = (int) (48 * context.getResources().getDisplayMetrics().density);

        btnBack = new TextView(context);
        btnBack.setText("<");
        btnBack.setTextSize(22);
        btnBack.setGravity(Gravity.CENTER);
        btnBack.setContentDescription("返回");
        btnBack.setOnClickListener((view) -> {
            if (clickCallback != null) {
                clickCallback.onBackClick();
            }
        });
        addView(btnBack, new LayoutParams(side, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));

        txtTitle = new TextView(context);
        txtTitle.setTextSize(17);
        txtTitle.setGravity(Gravity.CENTER);
        txtTitle.setSingleLine(true);
        txtTitle.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Equal margins on both sides keep the title centred on the bar, not on the space to the
        // right of the button; long titles end in an ellipsis.
        lp.leftMargin = side;
        lp.rightMargin = side;
        addView(txtTitle, lp);
    }

    public void setTitle(String text, String color) {
        txtTitle.setText(text);
        // color must be a string that Color.parseColor accepts, such as "#333333", or it throws
        // IllegalArgumentException.
        txtTitle.setTextColor(Color.parseColor(color));
    }

    public void setLeftImgColor(String color) {
        btnBack.setTextColor(Color.parseColor(color));
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }
}
