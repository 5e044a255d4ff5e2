/*
 * initView reads the shared detail cache once during onCreate and fills the header from it: name,
 * unit price, total quantity, their product as total amount, the optional tip name and the date
 * range. It then reorders the model's record list and hands the same model to
 * ComputeProductDetailAdapter for the vertical day list. If the cache is null, every view stays
 * empty. A banner ad is rebuilt on each resume and destroyed in onDestroy.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaeger.library.StatusBarUtil;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.ralmedor.baselib.assembly.navigation.NavigationBarView;
import com.ralmedor.baselib.basepage.BaseActivity;
import com.ralmedor.baselib.utils.doubleUtils;
import com.ralmedor.baselib.utils.numberUtil;
import com.ralmedor.pieceandroid.Ad.AdConfig;
import com.ralmedor.pieceandroid.Adapter.compute.ComputeProductDetailAdapter;
import com.ralmedor.pieceandroid.DBData.BaseModel.ComputeProductModel;
import com.ralmedor.pieceandroid.DBData.ComputeDataCache;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.Sort.RecordModel_DataSplit_ASC_Sort;
import com.ralmedor.pieceandroid.token.XXToken;

import java.text.DecimalFormat;

/**
 * Shows one product's totals and its daily records. The data is read from the static
 * ComputeDataCache.computeproductdetailCache, not from the intent (only a custom range comes as
 * the "date" extra).
 */
public class ComputeProductDetailActivity extends BaseActivity implements UnifiedBannerADListener {
    private Activity activity;
    private Context context;

    private TextView txtproname;
    private TextView txtinfo;
    private RelativeLayout viewtipname;
    private TextView txttipname;
    private TextView txtdate;
    private RecyclerView dayListView;
    private ComputeProductDetailAdapter adapter;

    /**
     * Holds the same object as the static cache, not a copy, so the sort in initView changes the
     * cached list as well.
     */
    private ComputeProductModel computeproductmodel = null;


    // 声明一个广告横幅视图对象
    UnifiedBannerView bv;
    // 声明一个横幅所在的 ViewGroup
    ViewGroup bannerContainer;


    /**
     * No extras are added here, so screens opened this way always show the DataLoad range; callers
     * wanting a custom range must build their own intent with a "date" extra.
     */
    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, ComputeProductDetailActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_compute_productdetail);

        StatusBarUtil.setTransparent(this);

        StatusBarUtil.setLightMode(this);

        bannerContainer = super.findViewById(R.id.bannerContainer);

        activity = this;
        context = this;

        initView();
    }

    private void initView() {
        view_navigationbar = super.findViewById(R.id.view_navigationbar);
        view_navigationbar.setTitle("产品统计明细", "#D9000000");
        view_navigationbar.setLeftImgColor("#D9000000");

        view_navigationbar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                activity.finish();
            }

        });

        txtproname = findViewById(R.id.txtproname);
        txtinfo = findViewById(R.id.txtinfo);
        viewtipname = findViewById(R.id.viewtipname);
        txttipname = findViewById(R.id.txttipname);
        txtdate = findViewById(R.id.txtdate);
        dayListView = findViewById(R.id.dayListView);

        // The cache has to be filled before this activity starts; otherwise the whole setup block
        // is skipped and the list gets no adapter.
        if (ComputeDataCache.computeproductdetailCache != null) {
            computeproductmodel = ComputeDataCache.computeproductdetailCache;

            txtproname.setText(computeproductmodel.protitle);


            // The unit price keeps up to four decimals and the quantity up to two before
            // numberUtil.delete0 is applied. These formatters use the default locale, unlike the
            // US-locale formatter on the amount setting screen.
            String danjia = numberUtil.delete0(new DecimalFormat("#0.0000").format(computeproductmodel.samount));
            String shuliang = numberUtil.delete0(new DecimalFormat("#0.00").format(computeproductmodel.num));

            // The total is computed here rather than read from the model: samount 1.5 and num 3
            // give 4.5, formatted as "4.5000" before numberUtil.delete0.
            String zongjine2 = numberUtil.delete0(new DecimalFormat("#0.0000").format(doubleUtils.mul(computeproductmodel.samount, computeproductmodel.num)));
            txtinfo.setText("单价:￥" + danjia + "   总数量:" + shuliang + "   总金额:￥" + zongjine2);

            // An empty tip name hides the whole tip row instead of showing a blank label.
            if (computeproductmodel.tipname.equals("")) {
                viewtipname.setVisibility(View.GONE);
            } else {
                txttipname.setText(computeproductmodel.tipname);
                viewtipname.setVisibility(View.VISIBLE);
            }

            // The range is the "date" extra (custom statistics), else DataLoad.startdate and
            // DataLoad.enddate.
            String date = getIntent().getStringExtra("date");
            txtdate.setText("日期: " + (date != null ? date : DataLoad.startdate + " - " + DataLoad.enddate));

            //处理数据
            RecordModel_DataSplit_ASC_Sort sort = new RecordModel_DataSplit_ASC_Sort();
            // The sort's result is not assigned, so the list order the adapter shows is whatever
            // the sort leaves in computeproductmodel.list; it must run before the adapter is
            // built.
            sort.sortBySort(computeproductmodel.list);


            LinearLayoutManager monthlayoutmanager = new LinearLayoutManager(context);
            monthlayoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
            // The adapter receives the whole model rather than just the list, so it can draw on
            // the model's other fields for each row.
            adapter = new ComputeProductDetailAdapter(context, computeproductmodel);
            dayListView.setLayoutManager(monthlayoutmanager);
            dayListView.setAdapter(adapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, replacing the banner each time the screen comes back.
        loadBannerAd();
    }

    @Override
    protected void onDestroy() {
        // Here the banner is destroyed without first being removed from bannerContainer.
        if (bv != null) {
            bv.destroy();
            bv = null;
        }
        super.onDestroy();
    }

    public void loadBannerAd() {
        // When XXToken.isshowad is false, any existing banner is removed and destroyed and the
        // container is hidden, so no empty space is left.
        if (XXToken.isshowad(context)) {
            String posId = AdConfig.tengxun_bottom_line;
            if (bv != null) {
                bannerContainer.removeView(bv);
                bv.destroy();
            }
            bv = new UnifiedBannerView(activity, posId, this);
            bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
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

    /**
     * banner宽高比为6.4:1,宽度取屏幕宽度
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        // Height is the screen width divided by 6.4 and rounded; a 720-pixel width gives a height
        // of 113.
        return new FrameLayout.LayoutParams(point.x, Math.round(point.x / 6.4f));
    }

    /**
     * The ad callbacks exist only to satisfy UnifiedBannerADListener and have no effect here.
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
}
