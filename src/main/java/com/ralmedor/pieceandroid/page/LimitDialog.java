/*
 * Shows a privacy notice dialog that the user cannot cancel. Its text carries two tappable links,
 * each opening WebViewActivity with a title and a page address. Its yes and no buttons forward to
 * a ClickListenerInterface supplied through setClickLinstener. onCreate runs init, which inflates
 * the layout, wires the spans and buttons, and sets the window width. The buttons never dismiss
 * the dialog themselves.
 */
package com.ralmedor.pieceandroid.page;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralmedor.baselib.page.WebViewActivity;
import com.ralmedor.baselib.utils.StatusBarUtil;
import com.ralmedor.pieceandroid.R;

public class LimitDialog extends Dialog{
    private Context context;

    /**
     * Must be set before the user can tap yes or no, because ClickListener calls it without a null
     * check.
     */
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {

        void doYes();

        void doNo();

    }

    public LimitDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
        // With cancelable off, the back key and outside taps cannot close the dialog, so it stays
        // until the callback owner dismisses it.
        setCancelable(false);
    }

    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_limit, null);
        view.setBackgroundResource(R.drawable.shape_mine_info);
        setContentView(view);

        TextView txtinfo = view.findViewById(R.id.infotext);
        // The span offsets below are character indices into this exact text, with an exclusive
        // end: 35 to 41 covers 《隐私政策》 and 42 to 48 covers 《用户协议》, so any change to the wording
        // must move them too.
        SpannableString ss = new SpannableString("尊敬的用户:为了让您更好的了解我们是如何保护用户的个人信息,请仔细阅读《隐私政策》和《用户协议》。");
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.start(context,"隐私协议","http://docs.example/html/yinsixieyi.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FF0281CB"));
                ds.setUnderlineText(false);
                }
            },35,41 ,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.start(context,"用户协议","http://docs.example/html/userxieyi.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#4896fa"));
                ds.setUnderlineText(false);
                }
            },42,48 ,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ClickableSpan.onClick only fires when the TextView uses LinkMovementMethod, and the
        // transparent highlight hides the background it draws on a tap.
        txtinfo.setMovementMethod(LinkMovementMethod.getInstance());
        txtinfo.setText(ss);
        txtinfo.setHighlightColor(Color.TRANSPARENT);

        TextView btnno =  view.findViewById(R.id.btnno);
        btnno.setOnClickListener(new ClickListener());
        TextView btnyes =  view.findViewById(R.id.btnyes);
        btnyes.setOnClickListener(new ClickListener());

        // This runs after setContentView inside onCreate, so the window exists; only its width
        // changes, to StatusBarUtil.dip2px of 335.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = StatusBarUtil.dip2px(context,335);
        dialogWindow.setAttributes(lp);
    }

    public void setClickLinstener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both buttons share one listener class and are told apart by view id; any other id is
            // ignored.
            switch (v.getId()) {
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
}
