/*
 * Presents a centred share sheet with WeChat and QQ buttons, each sending a fixed title, text,
 * link and logo image through ShareSDK. The dialog itself is the click handler for both share
 * buttons and dispatches by view id to doWechatShare or doQQShare. The close button instead
 * forwards to the onClickListener set through setOnItemClickListener. Touches outside the sheet do
 * not close it, and tapping a share button leaves the dialog open.
 */
package com.ralmedor.pieceandroid.Dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ralmedor.pieceandroid.R;

import java.util.HashMap;

public class ShareDialog extends Dialog implements View.OnClickListener {
    Context mContext;
    Activity mActivity;

    /**
     * Used only by the close button, which does nothing while this is null.
     */
    private onClickListener listener;
    public void setOnItemClickListener(onClickListener listener) {
        this.listener = listener;
    }
    private LinearLayout btnwechat;
    private LinearLayout btnqq;
    private RelativeLayout btnclose;

    @SuppressLint("InflateParams")
    public ShareDialog(Context context,Activity activity) {
        super(context, R.style.DialogStyleCenter);
        mContext=context;
        mActivity=activity;
        // Outside touches are ignored, so the sheet closes only through the close callback or the
        // back key.
        setCanceledOnTouchOutside(false);
        // The content is inflated before the window attributes are changed, so the sizing below
        // applies to the finished layout.
        initViews(context);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getWindowManager();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Only the width is set, to WRAP_CONTENT; the height keeps the style's default.
        lp.width= ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    public void initViews(Context context) {
        View view = View.inflate(context, R.layout.dialog_share, null);

        btnwechat = view.findViewById(R.id.wechatshare);
        btnwechat.setOnClickListener(this);
        btnqq = view.findViewById(R.id.qqshare);
        btnqq.setOnClickListener(this);
        btnclose = view.findViewById(R.id.btnclose);
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // Routes by view id to the matching platform. Any other id is ignored, including the close
        // button, which has its own listener.
        switch (v.getId()) {
            case R.id.wechatshare:
                //微信分享
                doWechatShare();
                break;
            case R.id.qqshare:
                doQQShare();
                break;
            default:
                break;
        }
    }

    /**
     * WeChat is shared as a webpage, so the link given to setUrl is what the recipient opens,
     * shown with the title, text and image.
     */
    private void doWechatShare() {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setText("轻松计件，每日工作不漏记，工资少发看的见");
        params.setTitle("轻松计件 计件工资记录App");
        params.setUrl("http://site.example");
        params.setImageUrl("http://img.example/html/img/logo.jpg");
        params.setShareType(Platform.SHARE_WEBPAGE);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        wechat.share(params);
    }
    /**
     * The QQ share carries the same title, text and image as the WeChat one. The link is given
     * through setTitleUrl and the source through setSite and setSiteUrl, and no share type is set.
     */
    private void doQQShare() {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle("轻松计件 计件工资记录App");
        params.setTitleUrl("http://site.example");
        params.setText("轻松计件，每日工作不漏记，工资少发看的见");
        params.setImageUrl("http://img.example/html/img/logo.jpg");
        params.setSite("轻松计件 计件工资记录App");
        params.setSiteUrl("http://site.example");
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        qq.share(params);

    }
    /**
     * The single callback, fired only by the close button.
     */
    public interface onClickListener {
        void onCancel();
    }

}
