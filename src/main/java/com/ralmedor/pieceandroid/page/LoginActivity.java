/*
 * Signs the user in through WeChat or QQ using ShareSDK, then passes the platform profile to the
 * backend through LoginNet. Taps on a platform's label, icon or tip all lead to one gate: the
 * agreement checkbox flag must be set and the network must be available before the platform flow
 * starts. Platform and backend outcomes never touch views directly. Each one posts a numbered
 * message to mHandler: 1 shows a loading toast, 2 dismisses it and shows the message text, and 3
 * dismisses it and closes the screen. The login type stored in XXConfig decides which platform's
 * tip label is made visible.
 */
package com.ralmedor.pieceandroid.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.jaeger.library.StatusBarUtil;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.ralmedor.baselib.assembly.toast.XXToast;
import com.ralmedor.baselib.assembly.toast.XXToastLoading;
import com.ralmedor.baselib.basepage.BaseActivity;
import com.ralmedor.baselib.page.WebViewActivity;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.Tools.netUtil;
import com.ralmedor.pieceandroid.token.LoginNet;
import com.ralmedor.pieceandroid.token.XXConfig;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private Activity activity;
    /**
     * Agreement checkbox state. It starts false, so both login paths show the agreement toast
     * until the user taps btnlimitcheck once.
     */
    private boolean limitcheck = false;
    private TextView txtqq;
    private ImageView imgqq;
    private TextView txtqqtip;
    private TextView txtwechat;
    private ImageView imgwechat;
    private TextView txtwechattip;
    private RelativeLayout btnlimitcheck;
    private ImageView imgcheck;
    private TextView txtyonghuxieyi;
    private TextView txtyinsixieyi;

    /**
     * Loading indicator owned by mHandler: it is created in case 1 and dismissed and cleared in
     * cases 2 and 3.
     */
    XXToastLoading xxtoastloading;


    /**
     * Launches the screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setDarkMode(this);
        // Both fields hold this activity so the anonymous listeners and mHandler can reach it
        // without qualified this references.
        context = this;
        activity = this;

        txtqq = findViewById(R.id.txtqq);
        txtqq.setOnClickListener(this);

        imgqq = findViewById(R.id.imgqq);
        imgqq.setOnClickListener(this);

        txtqqtip = findViewById(R.id.txtqqtip);
        txtqqtip.setOnClickListener(this);

        txtwechat = findViewById(R.id.txtwechat);
        txtwechat.setOnClickListener(this);

        imgwechat = findViewById(R.id.imgwechat);
        imgwechat.setOnClickListener(this);

        txtwechattip = findViewById(R.id.txtwechattip);
        txtwechattip.setOnClickListener(this);

        btnlimitcheck = findViewById(R.id.btnlimitcheck);
        btnlimitcheck.setOnClickListener(this);

        imgcheck = findViewById(R.id.imgcheck);
        // The image starts unchecked to match the initial false value of limitcheck. The image has
        // no listener of its own; taps reach the toggle through the enclosing btnlimitcheck.
        imgcheck.setImageResource(R.mipmap.icon_check_no);

        txtyonghuxieyi = findViewById(R.id.txtyonghuxieyi);
        txtyonghuxieyi.setOnClickListener(this);

        txtyinsixieyi = findViewById(R.id.txtyinsixieyi);
        txtyinsixieyi.setOnClickListener(this);

        // A stored "wechat" reveals the WeChat tip and "qq" reveals the QQ tip. Any other value
        // leaves both tips as the layout defines them.
        String loginType = XXConfig.getLoginType(context);
        if (loginType.equals("wechat")) {
            txtwechattip.setVisibility(View.VISIBLE);
        } else if (loginType.equals("qq")) {
            txtqqtip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public void onClick(View v) {
        // Label, icon and tip of each platform share one case, so all three act as the same
        // button.
        switch (v.getId()) {
            case R.id.txtqq:
            case R.id.imgqq:
            case R.id.txtqqtip:
                qqlogin();
                break;
            case R.id.txtwechat:
            case R.id.imgwechat:
            case R.id.txtwechattip:
                wechatlogin();
                break;
            case R.id.txtyonghuxieyi:
                goYonghuxieyiPage();
                break;
            case R.id.txtyinsixieyi:
                goYinsixieyiPage();
                break;
            case R.id.btnlimitcheck:

                // The flag and the checkbox image are always flipped together, so the picture
                // shows whether login is allowed.
                if (limitcheck) {
                    limitcheck = false;
                    imgcheck.setImageResource(R.mipmap.icon_check_no);
                } else if (!limitcheck) {
                    limitcheck = true;
                    imgcheck.setImageResource(R.mipmap.icon_check_yes_blue);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The agreement is checked before the network, so a user who has not ticked the box and is
     * offline sees only the agreement toast.
     */
    private void wechatlogin() {
        if (limitcheck) {
            if (netUtil.isNetwork(context)) {
                dowechatlogin();
            } else {
                XXToast.showText(context, "网络异常,请检查网络");
            }
        } else {
            XXToast.showText(context, "请同意底部的协议,需要打上勾引");
        }
    }

    private void qqlogin() {
        if (limitcheck) {
            if (netUtil.isNetwork(context)) {
                doqqlogin();
            } else {
                XXToast.showText(context, "网络异常,请检查网络");
            }
        } else {
            XXToast.showText(context, "请同意底部的协议,需要打上勾引");
        }
    }

    /**
     * removeAccount(true) clears any stored authorization, so each attempt authorizes again rather
     * than reusing a cached session. The listener is set before showUser so that no callback is
     * missed.
     */
    private void dowechatlogin() {
        Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
        ShareSDK.setEnableAuthTag(true);
        weChat.removeAccount(true);
        weChat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // 8: 获取用户信息完成
                if (i == 8) {
                    PlatformDb platDB = platform.getDb();// 获取数平台数据DB
                    // 通过DB获取各种数据
                    String nickname = hashMap.get("nickname").toString();
                    // The platform user id, not an access token, is what LoginNet receives as its
                    // token argument.
                    String token = platDB.getUserId();
                    String favicon = platDB.getUserIcon();

                    // Message 1 is posted before the backend call, so the loading toast is up
                    // while LoginNet works.
                    Message message = mHandler.obtainMessage();
                    message.what = 1;
                    mHandler.sendMessage(message);

                    // The WeChat path passes 2 as the first argument and the QQ path passes 3.
                    // This, together with the platform name, is the only difference between the
                    // two flows.
                    LoginNet.Login(2, token, nickname, favicon, "", context, new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            // The response is cast to boolean. true posts message 3, which closes
                            // the screen. false posts the same failure text as onFailure.
                            boolean joinin = (boolean) responseObj;
                            if (joinin) {
                                Message message = mHandler.obtainMessage();
                                message.what = 3;
                                mHandler.sendMessage(message);
                            } else {
                                Message message = mHandler.obtainMessage();
                                message.what = 2;
                                message.obj = "登录失败";
                                mHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onFailure(Object reasonObj) {
                            Message message = mHandler.obtainMessage();
                            message.what = 2;
                            message.obj = "登录失败";
                            mHandler.sendMessage(message);
                        }
                    });

                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Error and cancel both post message 2, each with its own text. Message 1 is
                // posted only after user info arrives, so at this point there may be no loading
                // toast to dismiss.
                Message message = mHandler.obtainMessage();
                message.what = 2;
                message.obj = "登录失败";
                mHandler.sendMessage(message);

            }

            @Override
            public void onCancel(Platform platform, int i) {
                Message message = mHandler.obtainMessage();
                message.what = 2;
                message.obj = "您取消了登录";
                mHandler.sendMessage(message);

            }
        });
        // Passing null asks the platform for the profile of the user who is authorizing now. The
        // result arrives in onComplete with action code 8.
        weChat.showUser(null);
    }

    private void doqqlogin() {

        // Same sequence as the WeChat flow: clear the stored account, attach the listener, then
        // request user info.
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        ShareSDK.setEnableAuthTag(true);
        qq.removeAccount(true);
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // 8: 获取用户信息完成
                if (i == 8) {
                    PlatformDb platDB = platform.getDb();// 获取数平台数据DB
                    // 通过DB获取各种数据
                    String nickname = hashMap.get("nickname").toString();
                    String token = platDB.getUserId();
                    String favicon = platDB.getUserIcon();

                    Message message = mHandler.obtainMessage();
                    message.what = 1;
                    mHandler.sendMessage(message);

                    // The QQ path identifies itself to LoginNet with 3. The callbacks map outcomes
                    // to messages exactly as in the WeChat flow.
                    LoginNet.Login(3, token, nickname, favicon, "", context, new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            boolean joinin = (boolean) responseObj;
                            if (joinin) {
                                Message message = mHandler.obtainMessage();
                                message.what = 3;
                                mHandler.sendMessage(message);
                            } else {
                                Message message = mHandler.obtainMessage();
                                message.what = 2;
                                message.obj = "登录失败";
                                mHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onFailure(Object reasonObj) {
                            Message message = mHandler.obtainMessage();
                            message.what = 2;
                            message.obj = "登录失败";
                            mHandler.sendMessage(message);
                        }
                    });

                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Message message = mHandler.obtainMessage();
                message.what = 2;
                message.obj = "登录失败";
                mHandler.sendMessage(message);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Message message = mHandler.obtainMessage();
                message.what = 2;
                message.obj = "您取消了登录";
                mHandler.sendMessage(message);
            }
        });
        qq.showUser(null);

    }


    /**
     * Built with the no-argument constructor during activity construction, so it binds to the main
     * looper. Every view and toast change from the login callbacks therefore runs on the UI
     * thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Drops any earlier reference, then creates and shows a fresh loading toast with
                // fixed text.
                case 1:
                    if(xxtoastloading!=null){
                        xxtoastloading=null;
                    }
                    xxtoastloading=new XXToastLoading(context,"正在登录...");
                    xxtoastloading.show();
                    break;
                case 2:
                    // The null check is needed because error, cancel and backend failure can all
                    // arrive when no loading toast was ever shown.
                    if(xxtoastloading!=null){
                        xxtoastloading.dismiss();
                        xxtoastloading=null;
                    }
                    // msg.obj must be set by the sender. Every message 2 posted in this class
                    // carries a string.
                    XXToast.showText(context, msg.obj.toString());
                    break;
                case 3:
                    if(xxtoastloading!=null){
                        xxtoastloading.dismiss();
                        xxtoastloading=null;
                    }
                    // Finishing the activity returns the user to whichever screen started the
                    // login.
                    activity.finish();
                    break;
            }
        }
    };


    /**
     * Opens WebViewActivity with a title and a fixed page address. No login state is needed, so
     * this works whether or not the box is ticked.
     */
    private void goYonghuxieyiPage() {
        //跳转到web
        WebViewActivity.start(context, "用户协议", "http://docs.example/piece/yonghuxieyi.html");
    }

    /**
     * Same as the other agreement page, but with a different title and address.
     */
    private void goYinsixieyiPage() {
        //跳转到web
        WebViewActivity.start(context, "隐私协议", "http://docs.example/piece/yinsixieyi.html");
    }


}
