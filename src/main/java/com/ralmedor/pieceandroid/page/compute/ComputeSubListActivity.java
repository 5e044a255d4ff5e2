/*
 * Shows a list of add/subtract amount records taken from DataLoad.getSubAmountListNow and, when
 * the network is up, requests the note's records from the server and passes them to
 * NetDB.NetToSelf. onResume drives the flow: reloaddata puts the current list into the
 * addamountlist field and the adapter, loadServiceData fetches the DataLoad.startdate to enddate
 * range for the note id from XXConfig, and a banner ad is rebuilt. Tapping a row or the right
 * header button opens ComputeSubEditActivity, and the banner is destroyed together with the
 * activity.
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
import com.ralmedor.pieceandroid.Adapter.compute.ComputeSubListAdapter;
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

public class ComputeSubListActivity extends BaseActivity implements View.OnClickListener, UnifiedBannerADListener {
    /**
     * Parent of the banner; loadBannerAd swaps the UnifiedBannerView inside it and hides it when
     * ads are off.
     */
    ViewGroup bannerContainer;
    /*顶部状态栏*/
    private Activity activity;
    private Context context;
    private RelativeLayout navleftview;
    private RelativeLayout viewright;
    private RecyclerView listView;//列表
    private ComputeSubListAdapter adapter;//适配器
    /*数据定义*/
    private List<AddSubAmountModel> addamountlist = new ArrayList<>();
    /*加载框*/
    XXToastLoading xxtoastloading;

    //初始化方法
    public static void start(Context _activity) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so callers should pass an Activity context; a
        // non-Activity context can make startActivity throw.
        Intent intent = new Intent(_activity, ComputeSubListActivity.class);
        _activity.startActivity(intent);
    }


    //生命周期部分
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_computesub_list);

        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);

        bannerContainer = this.findViewById(R.id.bannerContainer);

        //控件初始化
        activity = this;
        context = this;
        navleftview = findViewById(R.id.navleftview);
        navleftview.setOnClickListener(this);
        viewright = findViewById(R.id.viewright);
        viewright.setOnClickListener(this);

        //列表初始化
        listView = findViewById(R.id.listView);
        LinearLayoutManager nba_linearLayoutManager = new LinearLayoutManager(context);
        nba_linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new ComputeSubListAdapter(context, addamountlist);
        listView.setLayoutManager(nba_linearLayoutManager);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ComputeSubListAdapter.OnItemClickListener() {
            @Override
            public void onitemClick(int index) {
                // The index comes from the adapter but is looked up in addamountlist, so that
                // field has to stay the list last handed to the adapter, which reloaddata keeps
                // true.
                AddSubAmountModel _addSubAmountModel = addamountlist.get(index);
                ComputeSubEditActivity.start(context, _addSubAmountModel.id);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The rows from reloaddata are shown before the network call starts, and loadServiceData
        // may call reloaddata again from its callback.
        this.reloaddata();
        this.loadServiceData();
        this.loadBannerAd();
    }

    //加载远程数据
    private void loadServiceData() {
        //判断联网
        if (netUtil.isNetwork(context) == false) {
            // Without a network the rows loaded by onResume stay as they are and no request is
            // made.
            XXToast.showText(context, "网络异常,请检查网络");
            return;
        }
        String noteid = XXConfig.getNoteID(context);
        // The range is read once into locals, so the request, NetToSelf and setIsLoadRecord all
        // get the same dates even if DataLoad's static range changes before the callback runs.
        final String stime = DataLoad.startdate;
        final String etime = DataLoad.enddate;
        // The request runs only while DataLoad.getIsLoadRecord(noteid) is false; the success path
        // below calls setIsLoadRecord(noteid, stime), while a failure, a false status or a parse
        // error never reaches that call.
        if (DataLoad.getIsLoadRecord(noteid) == false) {
            //开始请求
            DataNet.GetDataList(noteid, 0, 0, 0, 1, stime, etime, context, new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    JSONObject respjson = (JSONObject) responseObj;
                    try {
                        // A false status leaves both the shown rows and the load flag unchanged.
                        if (respjson.getBoolean("status") == true) {
                            JSONObject dataobj = respjson.getJSONObject("data");
                            // getJSONArray throws when a key is missing or is not an array; the
                            // catch below swallows it, so the list keeps its current rows.
                            final JSONArray recordjsonarray = dataobj.getJSONArray("recordlist");
                            final JSONArray addsubjsonarray = dataobj.getJSONArray("recordaddsubmonthlist");
                            // Only the record list and the monthly add/sub array are passed; the
                            // four other slots are handed over as null.
                            NetDB.NetToSelf(context, noteid, stime, etime,
                                    null, null,
                                    null, null,
                                    recordjsonarray, addsubjsonarray,
                                    new DisposeDataListener() {
                                        @Override
                                        public void onSuccess(Object responseObj) {
                                            boolean result = (boolean) responseObj;
                                            // The list is reloaded only when NetToSelf reports
                                            // false; a true result leaves the shown rows as they
                                            // were.
                                            if (result == false) {
                                                //重载数据
                                                reloaddata();
                                            }
                                            // Runs for either result, so the note is marked after
                                            // any completed NetToSelf, keyed by the start date
                                            // captured above.
                                            DataLoad.setIsLoadRecord(noteid, stime);
                                        }

                                        @Override
                                        public void onFailure(Object reasonObj) {
                                        }
                                    }
                            );
                        }
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                }
            });
        }
    }

    //重载数据
    private void reloaddata() {
        List<AddSubAmountModel> nowlist = DataLoad.getSubAmountListNow(context);
        // The field is reassigned rather than filled, which is why the click listener reads the
        // field each time instead of a saved reference.
        addamountlist = nowlist;
        adapter.SetData(addamountlist);
        adapter.notifyDataSetChanged();
    }


    //逻辑响应部分
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navleftview:
                //关闭当前界面
                finish();
                break;
            case R.id.viewright:
                // Passes an empty id instead of a row's id to the edit screen.
                ComputeSubEditActivity.start(context, "");
                break;
        }
    }

    /**
     * Built when the activity is constructed, on the main thread, so handleMessage may touch
     * views; showToast posts loading and toast changes through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what 1 shows a loading dialog with msg.obj as its text, so obj must be non-null
                // here or toString throws.
                case 1:
                    if (xxtoastloading != null) {
                        xxtoastloading = null;
                    }
                    xxtoastloading = new XXToastLoading(context, msg.obj.toString());
                    xxtoastloading.show();
                    break;
                // what 2 dismisses any loading dialog, then shows msg.obj as a toast only when it
                // is non-null and not empty.
                case 2:
                    if (xxtoastloading != null) {
                        xxtoastloading.dismiss();
                        xxtoastloading = null;
                    }
                    if (msg.obj != null && msg.obj.equals("") == false)
                        XXToast.showText(context, msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * flag should be 1 or 2; handleMessage ignores any other value.
     */
    private void showToast(int flag, String msg) {
        Message message = mHandler.obtainMessage();
        message.what = flag;
        message.obj = msg;
        mHandler.sendMessage(message);
    }


    //banner
    UnifiedBannerView bv;

    public void loadBannerAd() {
        // With ads off, an existing banner is detached and destroyed and the container is set to
        // GONE so it takes no space.
        if (XXToken.isshowad(context) == false) {

            if (bv != null) {
                bannerContainer.removeView(bv);
                bv.destroy();
                bv = null;
            }
            bannerContainer.setVisibility(View.GONE);
            return;
        }

        String posID = AdConfig.tengxun_bottom_line;

        // Every call, which means every onResume, destroys the previous banner and builds a fresh
        // one, so only one banner sits in the container at a time.
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
        }
        bv = new UnifiedBannerView(activity, posID, this);
        bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
        bannerContainer.setVisibility(View.VISIBLE);
        /* 发起广告请求，收到广告数据后会展示数据   */
        bv.loadAD();

    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Width is the full screen width and height is that width divided by 6.4, rounded; a
        // 1080-pixel-wide screen gives 1080 / 6.4 = 168.75, so 169 pixels.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / (640 / 100f)));
        /*
         * 这里的(640 / 100f)表示广告条的宽高比为640 : 100
         */
    }

    @Override
    protected void onDestroy() {
        // The banner is removed and destroyed before super.onDestroy so it does not outlive the
        // activity.
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
            bv = null;
        }
        super.onDestroy();
    }

    /**
     * Every ad callback is empty; the container stays visible with its banner whether or not an ad
     * arrives.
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
