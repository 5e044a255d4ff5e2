/*
 * Displays one tag's statistics: its name, total count and amount, a date range and a list of its
 * products, all taken from ComputeDataCache when the activity is created. initView fills the text
 * views, sorts each product's record list with RecordModel_DataSplit_ASC_Sort, then hands the
 * product list to ComputeTipDetailListAdapter, so the cache has to be set before the screen
 * starts. A bottom banner ad is rebuilt on each resume and destroyed with the activity.
 */
package com.ralmedor.pieceandroid.page.compute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaeger.library.StatusBarUtil;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.ralmedor.baselib.assembly.navigation.NavigationBarView;
import com.ralmedor.baselib.basepage.BaseActivity;
import com.ralmedor.baselib.utils.numberUtil;
import com.ralmedor.pieceandroid.Ad.AdConfig;
import com.ralmedor.pieceandroid.Adapter.compute.ComputeTipDetailListAdapter;
import com.ralmedor.pieceandroid.DBData.BaseModel.ComputeProductModel;
import com.ralmedor.pieceandroid.DBData.BaseModel.ComputeTipModel;
import com.ralmedor.pieceandroid.DBData.ComputeDataCache;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.Sort.RecordModel_DataSplit_ASC_Sort;
import com.ralmedor.pieceandroid.token.XXToken;

import java.text.DecimalFormat;

/**
 * Shows one tag's totals and its per-product lists. The data is read from the static
 * ComputeDataCache.computetipdetailCache, not from the intent (only a custom range comes as the
 * "date" extra).
 */
public class ComputeTipDetailActivity extends BaseActivity implements UnifiedBannerADListener {
    ViewGroup bannerContainer;
    private Activity activity;
    private Context context;
    private TextView txttipname;//标签名称
    private TextView txtinfo;//统计信息
    private TextView txtdate;//日期范围
    private RecyclerView dayListView;//列表
    private ComputeTipDetailListAdapter adapter;//适配器
    /*数据定义*/
    private ComputeTipModel computetipmodel = null;

    //初始化方法
    public static void start(Context _activity) {
        // Adds no extras, so a screen opened this way shows DataLoad's shared range; a custom
        // range needs an intent that carries a "date" string.
        Intent intent = new Intent(_activity, ComputeTipDetailActivity.class);
        _activity.startActivity(intent);
    }

    //生命周期部分
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compute_tipdetail);

        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);

        bannerContainer = this.findViewById(R.id.bannerContainer);

        //控件初始化
        activity = this;
        context = this;
        // initView runs only here, so the cache is read once; a later change to ComputeDataCache
        // does not refresh a screen that is already open.
        this.initView();
    }

    //初始化界面
    private void initView() {
        view_navigationbar = super.findViewById(R.id.view_navigationbar);
        view_navigationbar.setTitle("标签统计明细", "#D9000000");
        view_navigationbar.setLeftImgColor("#D9000000");
        view_navigationbar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                activity.finish();
            }
        });

        txttipname = findViewById(R.id.txttipname);
        txtinfo = findViewById(R.id.txtinfo);
        txtdate = findViewById(R.id.txtdate);
        dayListView = findViewById(R.id.dayListView);
        // With a null cache the text views keep their layout text and the list gets no adapter, so
        // no rows appear.
        if (ComputeDataCache.computetipdetailCache != null) {
            computetipmodel = ComputeDataCache.computetipdetailCache;
            txttipname.setText(computetipmodel.tipname);
            DecimalFormat g = new DecimalFormat("#0.00");
            // The count is formatted with two decimals and the amount with four before
            // numberUtil.delete0 is applied; an amount of 12.5, for example, becomes "12.5000"
            // first.
            String tmpnum = g.format(computetipmodel.num);
            tmpnum = numberUtil.delete0(tmpnum);
            DecimalFormat g1 = new DecimalFormat("#0.0000");
            String tmpamount = g1.format(computetipmodel.amount);
            tmpamount = numberUtil.delete0(tmpamount);
            txtinfo.setText("总数量:" + tmpnum + "   总金额:￥" + tmpamount);
            // The range is the "date" extra (custom statistics), else the shared range in DataLoad,
            // read once at creation. A later change to that range is not shown here.
            String date = getIntent().getStringExtra("date");
            txtdate.setText("日期: " + (date != null ? date : DataLoad.startdate + " - " + DataLoad.enddate));
            // Each product's list is sorted before the adapter is built, so the adapter receives
            // the lists in sorted order; a new sorter is made for each product.
            for (ComputeProductModel productModel : computetipmodel.list) {
                RecordModel_DataSplit_ASC_Sort rankcls = new RecordModel_DataSplit_ASC_Sort();
                rankcls.sortBySort(productModel.list);
            }
            //日期列表初始化
            LinearLayoutManager nba_linearLayoutManager = new LinearLayoutManager(context);
            dayListView.setLayoutManager(nba_linearLayoutManager);
            adapter = new ComputeTipDetailListAdapter(context, computetipmodel.list);
            dayListView.setAdapter(adapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is rebuilt on every resume and replaces the one from the previous resume.
        this.loadBannerAd();
    }

    @Override
    protected void onDestroy() {
        // The banner is detached and destroyed before super.onDestroy so it does not outlive the
        // activity.
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
            bv = null;
        }
        super.onDestroy();
    }

    //banner
    UnifiedBannerView bv;

    public void loadBannerAd() {
        // With ads off, any existing banner is destroyed and the container is set to GONE so it
        // leaves no gap.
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
        // On a 720-pixel-wide screen the height is 720 / 6.4 = 112.5, which Math.round turns into
        // 113 pixels.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / (640 / 100f)));
        /*
         * 这里的(640 / 100f)表示广告条的宽高比为640 : 100
         */
    }

    /**
     * The ad callbacks do nothing, so the container stays visible whether or not an ad is
     * received.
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
