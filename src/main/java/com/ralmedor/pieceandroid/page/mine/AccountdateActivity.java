/*
 * Lets the user view and change the attendance-cycle start day stored for the note whose id
 * XXConfig returns, and shows a bottom banner ad when XXToken allows it. On resume the stored day
 * is read once into accountdateval, and a copy is kept in refaccountdateval. The picker changes
 * only accountdateval, and confirming compares the two values to decide whether anything must be
 * saved. A save sends the note's title and the new day over the network, writes the returned note
 * into the local database, and then finishes the activity. Loading and result toasts go through
 * showToast and mHandler so the network callback can update the UI.
 */
package com.ralmedor.pieceandroid.page.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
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
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.DBData.Note.NoteModel;
import com.ralmedor.pieceandroid.DBData.Note.NoteModelDB;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.Tools.netUtil;
import com.ralmedor.pieceandroid.token.NoteNet;
import com.ralmedor.pieceandroid.token.XXConfig;
import com.ralmedor.pieceandroid.token.XXToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AccountdateActivity extends BaseActivity implements View.OnClickListener, UnifiedBannerADListener {
    private Activity activity;
    private Context context;
    private LinearLayout view_select;
    private TextView txtval;
    private Button btndo;
    /**
     * The chosen start day, 1 to 28 once loaded; -1 means it has not been read from storage yet.
     */
    private int accountdateval=-1;
    /**
     * The day as it was first loaded; the picker and doConfirm compare accountdateval against it
     * to tell whether the user changed anything.
     */
    private int refaccountdateval=-1;

    // 广告容器
    ViewGroup bannerContainer;
    /**
     * The current banner, or null when none is shown; loadBannerAd replaces it and onDestroy
     * releases it.
     */
    UnifiedBannerView bv;


    /**
     * Opens this screen with no extras; the day is read from storage in onResume instead.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AccountdateActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountdate);
        StatusBarUtil.setTransparent(this);//实现沉浸式状态栏
        StatusBarUtil.setLightMode(this);//实现沉浸式字体
        bannerContainer = this.findViewById(R.id.bannerContainer);
        activity=this;
        context=this;
        initView();
    }

    private void initView() {
        // 1. 初始化NavigationBar
        view_navigationbar = this.findViewById(R.id.view_navigationbar);
        view_navigationbar.setTitle("考勤周期", "#D9000000");
        view_navigationbar.setLeftImgColor("#D9000000");
        view_navigationbar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                activity.finish();
            }
        });

        view_select = this.findViewById(R.id.view_select);
        view_select.setOnClickListener(this);

        txtval = this.findViewById(R.id.txtval);

        btndo = this.findViewById(R.id.btndo);
        btndo.setOnClickListener(this);
    }

    //刷新数据
    public void reloaddata()
    {
        // The value is loaded only while it is still -1, so a later onResume does not overwrite a
        // pick that has not been saved.
        if(accountdateval==-1) {
            accountdateval = DataLoad.getAccountDate(context);
            refaccountdateval=accountdateval;
        }
        // Builds the same text the picker rows use: a day d above 1 gives "d号-下月(d-1)号", so 15
        // shows "15号-下月14号". Day 1 and anything below it show the first row's text.
        txtval.setText(accountdateval<=1?"1号-本月月底":(accountdateval)+"号-下月"+(accountdateval-1)+"号");
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloaddata();
        // This runs on every resume, so the banner is rebuilt each time the screen comes back.
        loadBannerAd();
    }

    @Override
    protected void onDestroy() {
        // Removes and destroys the banner before the activity goes, so the view is not left
        // attached.
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
            bv = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_select: {
                showPickerView();
                break;
            }
            case R.id.btndo: {
                doConfirm();
                break;
            }

        }
    }

    /**
     * 选择确认
     */
    private void doConfirm()
    {
        // If the day is unchanged, the screen simply closes and no request is sent.
        if(accountdateval!=refaccountdateval)
        {
            if(netUtil.isNetwork(context)) {
                // btnFlag blocks repeat taps while a save is running; every outcome below sets it
                // back to true.
                if (btnFlag) {
                    btnFlag = false;
                    NoteModel model = DataLoad.getNoteById(XXConfig.getNoteID(context), context);
                    if (model != null) {
                        showToast(1, "请稍等...");
                        // Sends the note's existing title unchanged along with the new day; the
                        // response is expected to be a JSONObject with "status" and "data".
                        NoteNet.EditNote(XXConfig.getNoteID(context), model.title, accountdateval, context, new DisposeDataListener() {
                            @Override
                            public void onSuccess(Object responseObj) {
                                JSONObject jb = (JSONObject) responseObj;
                                try {
                                    boolean b = jb.getBoolean("status");
                                    if (b) {
                                        JSONObject jbdata = jb.getJSONObject("data");
                                        NoteModel netModel = NoteModelDB.NetToModel(jbdata);
                                        // The server's copy of the note is written to the local
                                        // database, and the screen closes only if that write
                                        // succeeds.
                                        b = NoteModelDB.Update(context, netModel, null);
                                        if (b) {
                                            //修改成功
                                            btnFlag = true;
                                            // An empty message dismisses the loading toast without
                                            // showing any text.
                                            showToast(2, "");
                                            activity.finish();
                                        } else {
                                            //修改错误了
                                            btnFlag = true;
                                            showToast(2, "修改出错了");
                                        }
                                    } else {
                                        //修改失败
                                        btnFlag = true;
                                        showToast(2, "修改出错了");
                                    }
                                } catch (Exception ex) {
                                    //修改失败
                                    btnFlag = true;
                                    // Any JSON parsing failure or cast failure on the response
                                    // lands here and is reported like a server error.
                                    showToast(2, "修改出错了");
                                }
                            }

                            @Override
                            public void onFailure(Object reasonObj) {
                                btnFlag = true;
                                showToast(2, "修改出错了");
                            }
                        });
                    } else {
                        btnFlag = true;
                        showToast(2, "修改出错了");
                    }
                }
            }
            else
            {
                XXToast.showText(context,"网络异常,请检查网络");
            }
        }
        else
        {
            activity.finish();
        }
    }
    /**
     * 考勤周期选择器
     */
    private void showPickerView() {
        // Row i holds day i + 1, so the 28 rows cover days 1 to 28.
        List<String> listData = new ArrayList<>();
        listData.add("1号-本月月底");
        listData.add("2号-下月1号");
        listData.add("3号-下月2号");
        listData.add("4号-下月3号");
        listData.add("5号-下月4号");
        listData.add("6号-下月5号");
        listData.add("7号-下月6号");
        listData.add("8号-下月7号");
        listData.add("9号-下月8号");
        listData.add("10号-下月9号");
        listData.add("11号-下月10号");
        listData.add("12号-下月11号");
        listData.add("13号-下月12号");
        listData.add("14号-下月13号");
        listData.add("15号-下月14号");
        listData.add("16号-下月15号");
        listData.add("17号-下月16号");
        listData.add("18号-下月17号");
        listData.add("19号-下月18号");
        listData.add("20号-下月19号");
        listData.add("21号-下月20号");
        listData.add("22号-下月21号");
        listData.add("23号-下月22号");
        listData.add("24号-下月23号");
        listData.add("25号-下月24号");
        listData.add("26号-下月25号");
        listData.add("27号-下月26号");
        listData.add("28号-下月27号");
        // Preselects row accountdateval - 1 so the current day is highlighted. Tapping outside the
        // picker does not dismiss it.
        OptionsPickerView pvo = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Maps the row index back to a day, for example row 14 gives day 15.
                accountdateval = options1+1;
                txtval.setText(listData.get(options1));
                // The button gets the active background only while the pick differs from the
                // stored day.
                btndo.setBackgroundResource((accountdateval==refaccountdateval?R.drawable.bg_btn_normal_8:R.drawable.bg_btn_active_8));
            }
        })
                .setSelectOptions(accountdateval-1)
                .setOutSideCancelable(false)
                .setCancelColor(Color.parseColor("#40000000"))
                .setSubmitColor(ContextCompat.getColor(context, R.color.coloractivate))
                .build();
        pvo.setPicker(listData);
        pvo.show();
    }

    /**
     * 提示
     */
    private XXToastLoading xxtoastloading;
    /**
     * Type 1 shows a loading toast with msg, and type 2 dismisses it and shows msg if it is not
     * empty. Posting through mHandler lets callers on other threads use it.
     */
    private void showToast(int type, String msg) {
        Message tmsg = mHandler.obtainMessage();
        tmsg.what = type;
        tmsg.obj = msg;
        mHandler.sendMessage(tmsg);
    }
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so handleMessage can touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    if (xxtoastloading != null) {
                        xxtoastloading = null;
                    }
                    xxtoastloading = new XXToastLoading(context, msg.obj.toString());
                    xxtoastloading.show();
                    break;
                }
                case 2: {
                    if (xxtoastloading != null) {
                        xxtoastloading.dismiss();
                        xxtoastloading = null;
                    }
                    // An empty or null message only closes the loading toast.
                    if (msg.obj != null && !msg.obj.equals("")) {
                        XXToast.showText(context, msg.obj.toString());
                    }
                    break;
                }
            }
        }
    };


    /**
     * 广告
     */
    public void loadBannerAd() {
        // The banner is shown only when XXToken.isshowad allows it; otherwise any existing banner
        // is torn down and the container is hidden.
        if(XXToken.isshowad(context)) {
            String msg = AdConfig.tengxun_bottom_line;
            // The old banner is destroyed before a new one is made, so repeated resumes do not
            // stack views in the container.
            if (bv != null) {
                bannerContainer.removeView(bv);
                bv.destroy();
            }
            bv = new UnifiedBannerView(activity, msg, this);
            bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
            bannerContainer.setVisibility(View.VISIBLE);
            bv.loadAD();
        }else
        {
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
        // Fills the screen width at a width-to-height ratio of 6.4, so a 1080-pixel-wide screen
        // gets a height of round(168.75) = 169.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }
    /**
     * These banner callbacks are required by the listener interface and do nothing here.
     */
    @Override
    public void onADReceive() {

    }

    @Override
    public void onNoAD(AdError adError) {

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
