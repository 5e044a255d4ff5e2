/*
 * Collects a feedback message and an optional contact field. It rejects an empty message or a
 * missing network, then sends the text through MsgNet.AddMsg and closes the screen when the
 * reply's "status" is true. Progress and results are posted as Messages to mHandler, which owns
 * the single loading dialog. An unread-notice badge is refreshed on every resume and whenever a
 * NoticeEvent arrives over EventBus; the bus registration lasts from onCreate to onDestroy. A
 * touch outside the focused EditText hides the soft keyboard.
 */
package com.ralmedor.pieceandroid.page.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.ralmedor.baselib.assembly.toast.XXToast;
import com.ralmedor.baselib.assembly.toast.XXToastLoading;
import com.ralmedor.baselib.basepage.BaseActivity;
import com.ralmedor.baselib.netajax.XXFileUpLoad;
import com.ralmedor.pieceandroid.Event.NoticeEvent;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.Tools.netUtil;
import com.ralmedor.pieceandroid.token.MsgNet;
import com.ralmedor.pieceandroid.token.XXConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private Activity activity;
    private Context context;

    private RelativeLayout navleftview;
    private ImageView navbackicon;
    private RelativeLayout viewright;
    private TextView btnjianyitip;
    private Button btndo;

    private EditText txtmsg;
    private EditText txtmobile;
    private RelativeLayout btnimg;
    private ImageView imgval;

    /**
     * Path of an image to upload before sending; doCommit treats the empty string as "no image"
     * and sends the message at once.
     */
    private String imgpath = "";

    public static void start(Context ctx) {
        ctx.startActivity(new Intent(ctx, QuestionActivity.class));
    }

    /**
     * Called when a NoticeEvent is posted to the default EventBus. The badge text is capped at
     * "99", so a stored count of 150 shows 99, while 0 or below hides the badge.
     */
    @Subscribe
    public void onEventMainThread(NoticeEvent event) {

        int noticecount = XXConfig.getNoticecount(context);
        if (noticecount > 0) {
            if (noticecount > 99) {
                btnjianyitip.setText("99");
            } else {
                btnjianyitip.setText(String.valueOf(noticecount));
            }
            btnjianyitip.setVisibility(View.VISIBLE);
        } else {
            btnjianyitip.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without it, posted NoticeEvents would not reach
        // this screen.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_question);

        StatusBarUtil.setTransparent(this);//沉浸
        StatusBarUtil.setLightMode(this);//状态栏标题颜色加深,当状态栏为浅色的时候加上

        activity = this;
        context = this;

        navleftview = findViewById(R.id.navleftview);
        navleftview.setOnClickListener(this);

        navbackicon = findViewById(R.id.navbackicon);
        // setImageTintList exists only from API 21, so older devices keep the icon's own colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            navbackicon.setImageTintList(ColorStateList.valueOf(Color.parseColor("#D9000000")));
        }

        viewright = findViewById(R.id.viewright);
        viewright.setOnClickListener(this);

        btnjianyitip = findViewById(R.id.btnjianyitip);

        txtmsg = findViewById(R.id.txtmsg);
        // The activity itself is the watcher, so onTextChanged restyles the submit button as the
        // message is typed.
        txtmsg.addTextChangedListener(this);

        txtmobile = findViewById(R.id.txtmobile);

        btnimg = findViewById(R.id.btnimg);
        btnimg.setOnClickListener(this);

        imgval = findViewById(R.id.imgval);

        btndo = findViewById(R.id.btndo);
        btndo.setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from keeping this destroyed activity and calling into its
        // views.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the same badge rule as the event handler, so the count is current each time the
        // screen comes back to the foreground.
        int noticecount = XXConfig.getNoticecount(context);
        if (noticecount > 0) {
            if (noticecount > 99) {
                btnjianyitip.setText("99");
            } else {
                btnjianyitip.setText(String.valueOf(noticecount));
            }
            btnjianyitip.setVisibility(View.VISIBLE);
        } else {
            btnjianyitip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navleftview:
                finish();
                break;
            case R.id.viewright:
                MyQuesActivity.start(context);
                break;
            case R.id.btnimg:
                doHeadCheck();
                break;
            case R.id.btndo:
                doCommit();
                break;
        }
    }

    /**
     * Only shows a toast saying image selection is not supported; no picker is opened.
     */
    private void doHeadCheck(){
        XXToast.showText(context, "赞不支持选择图片,请直接留言");
    }

    /**
     * Loading dialog shared by the mHandler cases; null means none is showing.
     */
    XXToastLoading xxtoastloading;

    private void doCommit() {

        // Both inputs are trimmed, so a message made only of spaces counts as empty and is
        // rejected below.
        final String info = txtmsg.getText().toString().trim();
        final String mobile = txtmobile.getText().toString().trim();

        if (info.equals("")) {
            XXToast.showText(context, "请输入留言内容");
            return;
        }

        if (netUtil.isNetwork(context)) {

        } else {
            XXToast.showText(context, "网络异常,请检查网络");
            return;
        }
        // The loading dialog is requested through the handler rather than shown directly, so it is
        // created on the handler's thread.
        Message message = mHandler.obtainMessage();
        message.what = 1;
        message.obj = "请稍等...";
        mHandler.sendMessage(message);

        // With no image the message is sent straight away; otherwise the upload runs on a new
        // thread and its returned URL is passed on.
        if (imgpath.equals("")) {
            addmsg(info, mobile, "");
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        String imgurl = XXFileUpLoad.uploadImage(imgpath);

                        // An empty URL is turned into an exception so it lands in the same catch
                        // as upload errors, and addmsg is then skipped.
                        if (imgurl.equals("")) {
                            throw new JSONException("error");
                        }

                        addmsg(info, mobile, imgurl);
                    } catch (Exception e) {

                    }

                }
            }).start();
        }

    }

    /**
     * Sends info and mail via MsgNet.AddMsg. Every outcome posts a what=2 message, which closes
     * the loading dialog and toasts the text it carries.
     */
    public void addmsg(String info, String mail, String photo) {

        MsgNet.AddMsg(info, mail, context, new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject object = (JSONObject) responseObj;
                try {
                    // getBoolean throws if "status" is missing or is not a boolean; the catch
                    // below then reports failure, the same as a false status.
                    boolean status = object.getBoolean("status");
                    if (status) {
                        Message message = mHandler.obtainMessage();
                        message.what = 2;
                        message.obj = "提交成功,感谢您的建议!";
                        mHandler.sendMessage(message);

                        // Only a true status closes the screen; a false status or an error leaves
                        // the form filled in for another try.
                        activity.finish();
                    } else {
                        Message message = mHandler.obtainMessage();
                        message.what = 2;
                        message.obj = "失败";
                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {

                    Message message = mHandler.obtainMessage();
                    message.what = 2;
                    message.obj = "失败";
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                Message message = mHandler.obtainMessage();
                message.what = 2;
                message.obj = "失败";
                mHandler.sendMessage(message);
            }
        });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Uses bg_btn_normal_8 when the trimmed text is empty and bg_btn_active_8 otherwise. Only the
     * look changes; doCommit still does its own empty check.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        String txt = s.toString().trim();
        if (txt.equals("")) {
            btndo.setBackgroundResource(R.drawable.bg_btn_normal_8);
        } else {
            btndo.setBackgroundResource(R.drawable.bg_btn_active_8);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * On each finger-down, if the focused view is an EditText and the touch lies outside it, the
     * keyboard is hidden, then the event is dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the touch coordinates with the view's window-relative box using strict bounds, so a
     * touch exactly on an edge counts as outside. Example: left 20 and width 100 give right 120,
     * so x=120 returns true.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top)
                    || !(event.getY() < bottom);
        }
        // Focus on anything other than an EditText, or no focus at all, never hides the keyboard.
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // Focus is cleared from both fields even when the token is null and the keyboard call is
        // skipped.
        txtmsg.clearFocus();
        txtmobile.clearFocus();
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the activity. Posts from the upload thread or the network callback are therefore handled
     * there. what 1 shows the loading dialog once, using msg.obj as its text; what 2 dismisses it
     * and toasts msg.obj; what 3 only dismisses it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (xxtoastloading == null) {
                        xxtoastloading = new XXToastLoading(context, msg.obj.toString());
                        xxtoastloading.show();
                    }
                    break;
                case 2:
                    if (xxtoastloading != null) {
                        xxtoastloading.dismiss();
                        xxtoastloading = null;
                    }
                    XXToast.showText(context, msg.obj.toString());
                    break;
                case 3:
                    if (xxtoastloading != null) {
                        xxtoastloading.dismiss();
                        xxtoastloading = null;
                    }
                    break;
            }

        }
    };
}
