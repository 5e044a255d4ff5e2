/*
 * Shows a vertical list of add/subtract amount records from local data and refreshes it on every
 * resume. Each resume reloads the local list first. It then syncs with the server, but only if the
 * network is up and the current note is not yet marked as loaded: it fetches that note's records,
 * writes them locally through NetDB.NetToSelf, and marks the note loaded. Tapping a row opens the
 * edit screen with that record's id, and the header buttons either close the screen or open the
 * editor with an empty id. A banner ad is rebuilt on each resume when XXToken allows it and is
 * destroyed in onDestroy.
 */
package com.ralmedor.pieceandroid.page.compute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaeger.library.StatusBarUtil;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.ralmedor.baselib.assembly.toast.XXToast;
import com.ralmedor.baselib.assembly.toast.XXToastLoading;
import com.ralmedor.baselib.basepage.BaseActivity;
import com.ralmedor.pieceandroid.Ad.AdConfig;
import com.ralmedor.pieceandroid.Adapter.compute.ComputeAddListAdapter;
import com.ralmedor.pieceandroid.DBData.AddSubAmount.AddSubAmountModel;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.DBData.NetDB;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.Tools.netUtil;
import com.ralmedor.pieceandroid.token.DataNet;
import com.ralmedor.pieceandroid.token.XXConfig;
import com.ralmedor.pieceandroid.token.XXToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComputeAddListActivity extends BaseActivity implements View.OnClickListener, UnifiedBannerADListener {
    private Context context;
    private Activity activity;

    private RelativeLayout navleftview;
    private RelativeLayout viewright;

    private RecyclerView listView;
    private ComputeAddListAdapter adapter;
    /**
     * Backing list for the adapter. reloaddata swaps in a new list and hands it to the adapter, so
     * row clicks look up ids in the list that was loaded most recently.
     */
    private List<AddSubAmountModel> addamountlist = new ArrayList<>();


    XXToastLoading xxtoastloading;

    /**
     * Message code 1 shows a loading toast with msg.obj as its text. Code 2 closes that toast and,
     * if msg.obj is non-null and non-empty, shows it as a plain toast. showToast builds and posts
     * these messages.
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
                }
                break;
                case 2: {
                    if (xxtoastloading != null) {
                        xxtoastloading.dismiss();
                        xxtoastloading = null;
                    }
                    if (msg.obj != null && !msg.obj.equals("")) {
                        XXToast.showText(context, msg.obj.toString());
                    }
                }
                break;
            }
        }
    };


    public static void start(Context context) {
        context.startActivity(new Intent(context, ComputeAddListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_computeadd_list);
        //透明状态栏
        StatusBarUtil.setTransparent(this);
        //改变顶部字体颜色为黑色
        StatusBarUtil.setLightMode(this);
        // bannerContainer must be assigned here because onResume calls loadBannerAd, which adds
        // the banner view to it.
        bannerContainer = super.findViewById(R.id.bannerContainer);
        activity = this;
        context = this;


        navleftview = findViewById(R.id.navleftview);
        navleftview.setOnClickListener(this::onClick);

        viewright = findViewById(R.id.viewright);
        viewright.setOnClickListener(this::onClick);

        listView = findViewById(R.id.listView);
        // 指定线性布局样式
        LinearLayoutManager linearLayout = new LinearLayoutManager(context);
        // 设置排列方向为竖直方向
        linearLayout.setOrientation(RecyclerView.VERTICAL);
        // The adapter starts with the empty list, and rows appear once onResume calls reloaddata.
        adapter = new ComputeAddListAdapter(context, addamountlist);
        listView.setLayoutManager(linearLayout);
        listView.setAdapter(adapter);
        // position indexes addamountlist, which is the same list passed to the adapter in
        // reloaddata.
        adapter.setOnItemClickListener((position) -> {
            ComputeAddEditActivity.start(context, addamountlist.get(position).id);
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Local data is shown first so the list is filled before the server sync finishes. Because
        // this runs on every resume, returning from the edit screen also refreshes the list.
        reloaddata();
        loadServiceData();
        loadBannerAd();
    }

    //从服务器加载数据并同步到本地
    private void loadServiceData() {
        // With no network the sync is skipped and a warning toast appears on every resume.
        if (netUtil.isNetwork(context)) {
            final String noteid = XXConfig.getNoteID(context);
            // The date range is captured once, so the request and the later setIsLoadRecord call
            // both use the same start date.
            final String stime = DataLoad.startdate;
            final String etime = DataLoad.enddate;

            // This per-note flag stops the server fetch from repeating on every resume after a
            // sync has completed.
            if (!DataLoad.getIsLoadRecord(noteid)) {
                DataNet.GetDataList(noteid, 0, 0, 0, 1, stime, etime, context, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object reasonObj) {
                        JSONObject reason = (JSONObject) reasonObj;
                        try {
                            boolean status = reason.getBoolean("status");
                            if (status) {
                                // The response needs "status" set to true and a "data" object
                                // holding both arrays. A missing key throws, the catch below
                                // swallows the exception, and the note stays unmarked, so the next
                                // resume tries again.
                                JSONArray recordlist = reason.getJSONObject("data").getJSONArray("recordlist");
                                JSONArray addsubamountlist = reason.getJSONObject("data").getJSONArray("recordaddsubmonthlist");

                                NetDB.NetToSelf(context, noteid, stime, etime, null, null, null, null,
                                        recordlist, addsubamountlist, new DisposeDataListener() {
                                            @Override
                                            public void onSuccess(Object reasonObj) {
                                                // The callback result is cast to Boolean, and the
                                                // list is reloaded from local storage only when it
                                                // is false. The note is marked loaded in either
                                                // case.
                                                boolean issuccess = (Boolean) reasonObj;
                                                if (!issuccess) {
                                                    reloaddata();
                                                }
                                                DataLoad.setIsLoadRecord(noteid, stime);

                                            }

                                            // A failed local write leaves the note unmarked, so
                                            // the next resume fetches it again.
                                            @Override
                                            public void onFailure(Object reasonObj) {

                                            }
                                        });

                            }

                        } catch (Exception ex) {

                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {

                    }
                });
            }
        } else {
            XXToast.showText(context, "网络异常,请检查网络");
        }
    }


    private void reloaddata() {
        // The list reference is replaced and passed to the adapter. notifyDataSetChanged then
        // redraws every row, because the old and new lists are not diffed.
        addamountlist = DataLoad.getAddAmountListNow(context);
        adapter.SetData(addamountlist);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navleftview:
                finish();
                break;
            case R.id.viewright:
                // An empty id is passed here in place of a record id.
                ComputeAddEditActivity.start(context, "");
                break;
        }

    }


    private void showToast(int type, String message) {
        Message msg = mHandler.obtainMessage();
        msg.what = type;
        msg.obj = message;
        mHandler.sendMessage(msg);

    }


    /**
     * bv holds the current banner, and loadBannerAd keeps at most one banner inside
     * bannerContainer.
     */
    ViewGroup bannerContainer;
    UnifiedBannerView bv;

    /**
     * These UnifiedBannerADListener callbacks are empty. If no ad arrives, the container stays
     * visible but shows no ad.
     */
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

    @Override
    public void onNoAD(AdError adError) {

    }

    public void loadBannerAd() {
        // When ads are allowed, any earlier banner is removed and destroyed before a new one is
        // created, so repeated resumes do not stack banners. When ads are not allowed, the banner
        // is released and the container is hidden.
        if (XXToken.isshowad(context)) {
            String appid = AdConfig.tengxun_bottom_line;
            if (bv != null) {
                bannerContainer.removeView(bv);
                bv.destroy();
            }
            // This activity is passed as the ad listener, so the empty callbacks above receive the
            // banner's events.
            bv = new UnifiedBannerView(activity, appid, ComputeAddListActivity.this);
            FrameLayout.LayoutParams params2 = getUnifiedBannerLayoutParams();
            bannerContainer.addView(bv, params2);
            bannerContainer.setVisibility(View.VISIBLE);
            bv.loadAD();
        } else {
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
        // The height is the screen width divided by 6.4. For example, a 1080 px wide screen gives
        // round(168.75), which is a 1080 × 169 px banner.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    @Override
    protected void onDestroy() {
        // The banner is removed and destroyed before the superclass teardown runs, so it is not
        // left attached to a destroyed activity.
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
            bv = null;
        }
        super.onDestroy();
    }
}
