/*
 * Lets the user change their nickname: the field starts with the stored value, and Save trims and
 * checks the input and the network before sending it with UserNet.EditNickName. The network
 * callbacks pass their outcome to mHandler as message codes: 1 shows a loading dialog, 2 closes it
 * and shows an error, and 3 closes it and finishes the screen. The nickname in XXToken is written
 * before code 3 is posted. A bottom banner ad is rebuilt on every onResume when XXToken.isshowad
 * allows it, and it is released in onDestroy. A tap outside the focused EditText hides the soft
 * keyboard.
 */
package com.ralmedor.pieceandroid.page.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.jaeger.library.StatusBarUtil;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.ralmedor.baselib.assembly.navigation.NavigationBarView;
import com.ralmedor.baselib.assembly.toast.XXToast;
import com.ralmedor.baselib.assembly.toast.XXToastLoading;
import com.ralmedor.baselib.basepage.BaseActivity;
import com.ralmedor.pieceandroid.Ad.AdConfig;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.Tools.netUtil;
import com.ralmedor.pieceandroid.token.UserNet;
import com.ralmedor.pieceandroid.token.XXToken;

public class NickNameActivity extends BaseActivity implements View.OnClickListener, UnifiedBannerADListener {
    private EditText txtnickname;
    private Button btndo;
    private Activity activity;
    private Context context;
    /**
     * Non-null only while the loading dialog is showing. Case 1 creates it only when it is null,
     * so a second tap on Save does not stack a second dialog. Cases 2 and 3 dismiss it and reset
     * it to null.
     */
    XXToastLoading xxtoastloading;
    /**
     * Needs no extras, because the screen reads the current nickname from XXToken itself.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, NickNameActivity.class);
        context.startActivity(intent);
    }
    ViewGroup bannerContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        bannerContainer = super.findViewById(R.id.bannerContainer);

        activity = this;
        context = this;
        initView();
    }

    private void initView(){
        view_navigationbar = super.findViewById(R.id.view_navigationbar);

        view_navigationbar.setTitle("昵称设置", "#D9000000");
        view_navigationbar.setLeftImgColor("#D9000000");
        view_navigationbar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                activity.finish();
            }
        });
        txtnickname = super.findViewById(R.id.txtnickname);
        // Prefilled with the stored nickname, so the user edits the old name instead of retyping
        // it.
        txtnickname.setText(XXToken.getNickname(context));


        btndo = super.findViewById(R.id.btndo);
        btndo.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus plus the ALWAYS_VISIBLE soft-input mode opens the keyboard each time the screen
        // resumes.
        txtnickname.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // Called on every resume, so a change to the ad setting made elsewhere takes effect when
        // the user returns here.
        loadBannerAd();
    }

    @Override
    protected void onDestroy() {
        // The banner is removed from its container and destroyed before super.onDestroy, so the ad
        // view does not outlive the activity.
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
            bv = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btndo){
            doSave();
        }
    }
    private void doSave(){
        // Trimming makes whitespace-only input count as empty. For example, "  " becomes "", which
        // leads to the "please enter a nickname" toast and sends no request.
        String nickname = txtnickname.getText().toString().trim();
        if(!nickname.equals("")){
            if(netUtil.isNetwork(context)){
                // Code 1 carries the dialog text in obj. Case 1 calls toString on obj, so obj must
                // be set for this code.
                Message message1 = mHandler.obtainMessage();
                message1.what = 1;
                message1.obj = "请稍等...";
                mHandler.sendMessage(message1);

                UserNet.EditNickName(nickname, context, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        // The response is read as a Boolean that says whether the server accepted
                        // the new name.
                        boolean isok = (boolean)responseObj;
                        if(isok){
                            // The trimmed value is saved locally before the screen closes, so
                            // later reads of XXToken.getNickname return the new name.
                            XXToken.setNickname(context, nickname);
                            Message message1 = mHandler.obtainMessage();
                            message1.what = 3;
                            mHandler.sendMessage(message1);
                        }
                        else
                        {
                            // A rejected change and a failed request (onFailure below) both post
                            // code 2 with the same text. The screen stays open with the typed
                            // name, so the user can retry.
                            Message message1 = mHandler.obtainMessage();
                            message1.what = 2;
                            message1.obj = "修改出错了";
                            mHandler.sendMessage(message1);
                        }
                    }
                    @Override
                    public void onFailure(Object reasonObj) {
                        Message message1 = mHandler.obtainMessage();
                        message1.what = 2;
                        message1.obj = "修改出错了";
                        mHandler.sendMessage(message1);
                    }
                });
            }else{
                XXToast.showText(context, "网络异常,请检查网络");
            }
        }
        else{
            XXToast.showText(context, "请输入昵称");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard check runs once per gesture. The event is
        // always passed on to super, so taps still reach their views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies strictly outside
     * its window bounds. For example, a field at left 40, top 200, 600 wide and 100 high gives the
     * box 40–640 by 200–300: (300,250) is inside and returns false, while (300,400) returns true.
     * A null or non-EditText focus returns false, so hideKeyboard is never called with a null
     * view.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }

        return false;
    }
    private void hideKeyboard(IBinder token) {
        // Focus is cleared even when the token is null, so the cursor leaves the field either way.
        txtnickname.clearFocus();
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    /**
     * Created as a field on the thread that builds the activity, so handleMessage runs there
     * whichever thread the network callbacks post from.
     */
    private Handler mHandler = new Handler(){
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
                    // Reached only after a successful save. Closing the screen returns the user to
                    // the previous page.
                    activity.finish();
                    break;
            }
        }
    };

    /***************广告***************/
    UnifiedBannerView bv;
    /**
     * If ads are allowed, any old banner is destroyed first, so repeated resumes never leave two
     * banners in the container. A new banner is then added and its ad is requested. Otherwise the
     * banner is released and the container is collapsed with GONE.
     */
    public void loadBannerAd() {
        if(XXToken.isshowad(context)){
            String posId = AdConfig.tengxun_bottom_line;
            if (bv != null) {
                bannerContainer.removeView(bv);
                bv.destroy();
            }
            bv = new UnifiedBannerView(activity, posId,this);
            bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
            bannerContainer.setVisibility(View.VISIBLE);
            /* 发起广告请求，收到广告数据后会展示数据   */
            bv.loadAD();
        }
        else{
            if (bv != null) {
                bannerContainer.removeView(bv);
                bv.destroy();
                bv = null;
            }
            bannerContainer.setVisibility(View.GONE);
        }
    }
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // The banner spans the full screen width, and its height is width / 6.4. For example, 1080
        // px wide gives 168.75, which rounds to 169 px.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    /**
     * None of the ad callbacks act. The container's visibility is set only in loadBannerAd.
     */
    @Override
    public void onNoAD(AdError adError) {

    }

    @Override
    public void onADReceive() {
    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADClosed() {
    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADLeftApplication() {

    }
}
