/*
 * Shows a consent dialog that cannot be cancelled. Its message holds two tappable spans, each
 * opening WebViewActivity with a page title and address, and it has a yes button and a no button.
 * The view is built in onCreate through init, so nothing exists until the dialog is shown. Both
 * buttons forward to the ClickListenerInterface given to setClickLinstener. The dialog never
 * dismisses itself, so that is left to the listener.
 */
package com.ralmedor.pieceandroid.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralmedor.baselib.page.WebViewActivity;
import com.ralmedor.baselib.utils.StatusBarUtil;
import com.ralmedor.pieceandroid.R;

public class LimitDialog extends Dialog {
    Context context;

    /**
     * Host callbacks: doYes fires for the btnyes view and doNo for the btnno view.
     */
    public interface ClickListenerInterface {
        void doYes();
        void doNo();
    }

    /**
     * Only stores the context; the layout is inflated later, when onCreate runs.
     */
    public LimitDialog(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs once per creation and sets up the layout, the spans, the button handlers and
        // the window width in one pass.
        init();
        // The back key cannot close the dialog, so the user leaves only through doYes or doNo.
        this.setCancelable(false);
    }

    private ClickListenerInterface clickListenerInterface;
    /**
     * Both buttons share this handler type, which routes by view id. It reads
     * clickListenerInterface without a null check, so setClickLinstener must be called before
     * either button is tapped or a NullPointerException follows.
     */
    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.btnno:
                    clickListenerInterface.doNo();
                    break;
                case R.id.btnyes:
                    clickListenerInterface.doYes();
                    break;
                default:
                    break;
            }
        }

    }

    public void init() {
        LayoutInflater inflater=LayoutInflater.from(context);
        View dialog_mine_info = inflater.inflate(R.layout.dialog_limit, null);
        dialog_mine_info.setBackgroundResource(R.drawable.shape_mine_info);
        setContentView(dialog_mine_info);

        TextView infotext= dialog_mine_info.findViewById(R.id.infotext);

        SpannableString info = new SpannableString("尊敬的用户:为了让您更好的了解我们是如何保护用户的个人信息,请仔细阅读《隐私政策》和《用户协议》。");
        // The offsets are character indices into the message. Index 35 is the opening bracket of
        // 《隐私政策》 and 41 is the 和 after its closing bracket, so with an exclusive end this span
        // covers indices 35 to 40. Any change to the message text means recomputing both ranges.
        info.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.start(context,"隐私协议", "http://site.example/piece/yinsixieyi.html");
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                //设置文本颜色
                ds.setColor(Color.parseColor("#FF0281CB"));
                ds.setUnderlineText(false);    //去掉下划线
            }
        },35, 41, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second span runs from 42 to 48 exclusive, covering 《用户协议》 at indices 42 to 47 and
        // stopping before the final full stop at 48.
        info.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.start(context,"用户协议", "http://site.example/piece/yonghuxieyi.html");
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                //设置文本颜色
                ds.setColor(Color.parseColor("#4896fa"));
                ds.setUnderlineText(false);    //去掉下划线
            }
        }, 42, 48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not deliver taps to ClickableSpan.onClick,
        // and the spans would be inert.
        infotext.setMovementMethod(LinkMovementMethod.getInstance());
        infotext.setText(info);
        // A transparent highlight keeps a pressed span from flashing a coloured background.
        infotext.setHighlightColor(Color.TRANSPARENT);

        TextView btnno= dialog_mine_info.findViewById(R.id.btnno);
        btnno.setOnClickListener(new ClickListener());

        TextView btnyes= dialog_mine_info.findViewById(R.id.btnyes);
        btnyes.setOnClickListener(new ClickListener());

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();//获取宽高
        // Only the width is set, from StatusBarUtil.dip2px(context, 335); the height keeps the
        // window's default.
        lp.width= StatusBarUtil.dip2px(context, 335);
        dialogWindow.setAttributes(lp);
    }
    /**
     * Must be called before the user can tap a button, because ClickListener calls this field
     * directly.
     */
    public void setClickLinstener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
