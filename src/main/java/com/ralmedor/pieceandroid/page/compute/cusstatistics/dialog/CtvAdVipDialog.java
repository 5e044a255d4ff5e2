/*
 * Centered dialog offering two ways forward: open the VIP page, or watch a reward video from the
 * ad SDK. Tapping the ad button resets the retry counter, shows a loading toast and starts
 * loadadplay, which retries one failed load and otherwise just closes the loading toast. A cached
 * video is shown on the given activity; the reward callbacks set isloadgift, and when the video or
 * the dialog's close view is closed the listener hears onOk if a reward arrived and onCancel if
 * not. Toast changes go through mHandler, so they run on the thread that built the dialog
 * whichever thread the SDK calls back on.
 */
package com.ralmedor.pieceandroid.page.compute.cusstatistics.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ralmedor.baselib.assembly.toast.XXToast;
import com.ralmedor.baselib.assembly.toast.XXToastLoading;
import com.ralmedor.pieceandroid.Ad.AdConfig;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.page.mine.VipActivity;

public class CtvAdVipDialog extends Dialog {
    private Context context;
    private Activity activity;

    private RelativeLayout view_close;
    private TextView txtinfo,btnvip,btnad;
    XXToastLoading xxtoastloading;

    private String infostr = "";
    private String adstr = "";

    /**
     * infostr becomes the message text and adstr the ad button label; both must be stored before
     * initViews reads them. Taps outside the dialog do not close it.
     */
    public CtvAdVipDialog(Context context,Activity activity,String infostr,String adstr) {
        super(context, R.style.DialogStyleCenter);
        this.context = context;
        this.activity = activity;
        setCanceledOnTouchOutside(false);
        this.infostr = infostr;
        this.adstr = adstr;
        initViews(context);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Read when the close view is tapped or the video closes; while it is null, those events are
     * ignored.
     */
    private onClickListener listener;

    public void setOnItemClickListener(onClickListener listener) {
        this.listener = listener;
    }

    public interface onClickListener {
        void onOk();

        void onCancel();
    }

    public void initViews(Context context) {
        View rootView = View.inflate(context, R.layout.ctvadvipdialog, null);
        view_close = rootView.findViewById(R.id.view_close);
        view_close.setOnClickListener(view->{
            if (listener != null) {
                if(null != listener) {
                    // Closing reports the reward state: onOk only if a reward callback arrived
                    // earlier, else onCancel. This view does not dismiss the dialog itself, so the
                    // listener has to.
                    if(isloadgift) {
                        listener.onOk();
                    }else{
                        listener.onCancel();
                    }
                }
            }
        });
        txtinfo = rootView.findViewById(R.id.txtinfo);
        txtinfo.setText(infostr);
        btnvip = rootView.findViewById(R.id.btnvip);
        btnad = rootView.findViewById(R.id.btnad);
        btnad.setText(adstr);
        btnvip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the VIP page with the dialog's context; the dialog stays open.
                VipActivity.start(context);
            }
        });
        btnad.setOnClickListener(view->{
            // Resetting the counter gives every tap a fresh single retry.
            loadadcount = 0;
            showToast(1,"加载中...");
            loadadplay();
        });
        setContentView(rootView);
    }
    /**
     * Failed loads for the current tap: 1 after the first failure, which triggers a retry, and 2
     * after the second, which stops.
     */
    private int loadadcount = 0;
    /**
     * Set true by either reward callback and never set back to false in this class, so once a
     * reward arrived every later close reports onOk.
     */
    private Boolean isloadgift = false;
    // 加载激励视频，失败时重试一次
    private void loadadplay(){
        // The slot uses the code id from AdConfig, allows deep links and uses the LOAD load type.
        TTAdSdk.getAdManager().createAdNative(context).loadRewardVideoAd(new AdSlot.Builder()
                .setCodeId(AdConfig.shipinCode())
                .setSupportDeepLink(true)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build(), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                loadadcount+=1;
                // Trace: the first onError makes loadadcount 1, and 1 <= 1 loads again; the second
                // makes it 2, which closes the loading toast with an empty message, so no text
                // toast follows.
                if(loadadcount <=1) {
                    loadadplay();
                }else{
                    showToast(2,"");
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                // The video is shown once it is cached, not on onRewardVideoAdLoad, after the
                // loading toast is closed; the interaction listener is attached right after.
                showToast(2,"");
                ttRewardVideoAd.showRewardVideoAd(activity);
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        // Closing the video hands the outcome to the listener the same way the
                        // close view does.
                        if(null != listener) {
                            if(isloadgift) {
                                listener.onOk();
                            }else{
                                listener.onCancel();
                            }
                        }
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                        // Either reward callback marks the reward as earned for the next close.
                        isloadgift = true;
                    }

                    @Override
                    public void onRewardArrived(boolean b, int i, Bundle bundle) {
                        isloadgift = true;
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
            }
        });
    }
    /**
     * Packs a code and text into a Message for mHandler: 1 shows a loading toast with the text,
     * and 2 closes it and then shows the text as a plain toast unless it is empty.
     */
    private void showToast(int def,String msg){
        Message message = mHandler.obtainMessage();
        message.what = def;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * Created with the looper of the thread that builds the dialog, so handleMessage runs on that
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:{
                    // Only one loading toast exists at a time: any previous one is dismissed
                    // before the new one is made.
                    if (xxtoastloading != null) {
                        xxtoastloading.dismiss();
                        xxtoastloading = null;
                    }
                    xxtoastloading = new XXToastLoading(context, msg.obj.toString());
                    xxtoastloading.show();
                }
                break;
                case 2: {
                    if (xxtoastloading != null) {
                        xxtoastloading.dismiss();
                        xxtoastloading = null;
                    }
                    // obj is the String from showToast; an empty one means close only, as in the
                    // failed-load path.
                    if (msg.obj != null && !msg.obj.equals("")) {
                        XXToast.showText(context, msg.obj.toString());
                    }

                }
                break;
            }
        }
    };
}
