/*
 * Shows a statistics summary over a date range, built from records, products and tips that another
 * screen places in CusCacheStatisticeData's static fields. Each onResume copies that snapshot into
 * this class's static fields, groups the records by product and then by tip into two lists with
 * running totals, and pushes the results into two RecyclerView adapters on a two-page ViewPager.
 * Tapping an item stores the chosen group in ComputeDataCache and opens a detail screen. The
 * export button copies the same snapshot into CusCacheExportData before opening CusExportActivity.
 * A banner ad is rebuilt or removed on every resume, depending on XXToken.isshowad.
 */
package com.ralmedor.pieceandroid.page.compute.cusstatistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jaeger.library.StatusBarUtil;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.ralmedor.baselib.basepage.BaseActivity;
import com.ralmedor.baselib.utils.doubleUtils;
import com.ralmedor.baselib.utils.numberUtil;
import com.ralmedor.pieceandroid.Ad.AdConfig;
import com.ralmedor.pieceandroid.Adapter.compute.ComputeTongJiListAdapter;
import com.ralmedor.pieceandroid.Adapter.compute.ComputeTongJiTipListAdapter;
import com.ralmedor.pieceandroid.Adapter.compute.MyPagerAdapter;
import com.ralmedor.pieceandroid.DBData.BaseModel.ComputeProductModel;
import com.ralmedor.pieceandroid.DBData.BaseModel.ComputeTipModel;
import com.ralmedor.pieceandroid.DBData.ComputeDataCache;
import com.ralmedor.pieceandroid.DBData.Note.NoteModel;
import com.ralmedor.pieceandroid.DBData.Product.ProductModel;
import com.ralmedor.pieceandroid.DBData.Record.RecordModel;
import com.ralmedor.pieceandroid.DBData.Tip.TipModel;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.Sort.ComputeProductModelSort;
import com.ralmedor.pieceandroid.Sort.ComputeTipModelSort;
import com.ralmedor.pieceandroid.page.LoginActivity;
import com.ralmedor.pieceandroid.page.compute.ComputeProductDetailActivity;
import com.ralmedor.pieceandroid.page.compute.ComputeTipDetailActivity;
import com.ralmedor.pieceandroid.token.XXToken;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CusStatisticsActivity extends BaseActivity implements UnifiedBannerADListener{

    /*   开始时间    */
    public static String stime = "";
    /*   结束时间    */
    public  static String etime = "";

    /**
     * Snapshot shared through static fields: loadAllData assigns these references from
     * CusCacheStatisticeData, and the export button hands the same references on to
     * CusCacheExportData, so all three classes point at the same list objects.
     */
    public static NoteModel notemodel;
    public static List<TipModel> tiplist = new ArrayList<>();
    public static List<ProductModel> productlist = new ArrayList<>();
    public static List<RecordModel> recordlist = new ArrayList<>();

    /**
     * Copied in from CusCacheStatisticeData but not read anywhere else in this class; export
     * always sends true rather than this value.
     */
    public static Boolean iscus = false;

    public static Boolean islookad = false;

    private TextView txt_note,txt_date;

    private TextView txt_allamount;

    private TextView txt_hournum;

    private TextView tip1,tip2;

    private ViewPager mPager;//页卡内容
    private List<View> listViews; // Tab页面列表

    private RecyclerView tongjiListView;
    /**
     * Per-product groups rebuilt by bindSource; the adapter is created with this same list object
     * and is then handed it again through SetData.
     */
    List<ComputeProductModel> computeproductlist = new ArrayList<>();

    private ComputeTongJiListAdapter computetongjiadapter;

    private RecyclerView tongjitipListView;
    /**
     * Per-tip groups derived from computeproductlist; only products with a non-empty tipid are
     * grouped here.
     */
    List<ComputeTipModel> computetiplist = new ArrayList<>();

    private ComputeTongJiTipListAdapter computetongjitipadapter;

    /**
     * Sum over all product groups of num × samount; it is reset to 0 at the start of every
     * bindSource.
     */
    double all_numamount = 0;

    /**
     * Sum of num over all product groups, kept in the same scaled units as
     * ComputeProductModel.num.
     */
    double all_num = 0;

    /**
     * banner广告
     */
    UnifiedBannerView bv;
    ViewGroup bannerContainer;

    /**
     * Passes no extras, so CusCacheStatisticeData must already hold the data before this is
     * called; loadAllData reads it on resume.
     */
    public static void start(Context context){
        Intent intent = new Intent(context,CusStatisticsActivity.class);
        context.startActivity(intent);
    }
    /**
     * Both hold this activity so the lambdas and anonymous listeners below can reach it without
     * qualifying this.
     */
    private Context context;
    private Activity activity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setLightMode(this);
        context = this;
        activity = this;
        setContentView(R.layout.cusstatisticsactivity);

        bannerContainer = super.findViewById(R.id.bannerContainer);

        //点击返回
        super.<LinearLayout>findViewById(R.id.view_back).setOnClickListener( v -> {
            activity.finish();
        });

        txt_note = super.findViewById(R.id.txt_note);

        txt_date = super.findViewById(R.id.txt_date);

        txt_allamount = super.findViewById(R.id.txt_allamount);

        txt_hournum = super.findViewById(R.id.txt_hournum);

        tip1 = super.findViewById(R.id.tip1);
        tip2 = super.findViewById(R.id.tip2);

        mPager =  super.findViewById(R.id.mPager);

        listViews = new ArrayList<>();
        LayoutInflater mInflater = getLayoutInflater();
        // The two pages are inflated without a parent; MyPagerAdapter receives them in this order,
        // so index 0 is the product list and index 1 is the tip list.
        View view_p_1 = mInflater.inflate(R.layout.pager_compute_v1, null);
        View view_p_2 = mInflater.inflate(R.layout.pager_compute_v2, null);

        listViews.add(view_p_1);
        listViews.add(view_p_2);

        MyPagerAdapter  mPagerAdapter  = new MyPagerAdapter (listViews);

        //绑定适配器
        mPager.setAdapter(mPagerAdapter);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int arg0) {

            }
            // arg0 is the index of the leftmost page in view, so tip2 takes the active colour only
            // once page 1 is fully in place, and tip1 takes it back as soon as a drag toward page
            // 0 begins.
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                //滑动中切换
                DisplayMetrics dm = new DisplayMetrics();
                CusStatisticsActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);

                if (arg0 == 0){
                    tip1.setTextColor(ContextCompat.getColor(context, R.color.wordact));
                    tip2.setTextColor(ContextCompat.getColor(context, R.color.wordmain));

                }else if (arg0 == 1){
                    tip1.setTextColor( ContextCompat.getColor(context, R.color.wordmain));
                    tip2.setTextColor(ContextCompat.getColor(context, R.color.wordact));

                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        //设置当前显示页为第一页
        mPager.setCurrentItem(0);

        tip1.setOnClickListener(v -> {
            mPager.setCurrentItem(0);
        });

        tip2.setOnClickListener(v -> {
            mPager.setCurrentItem(1);
        });


        /*    统计数据布局和列表初始化    */
        //绑定品项统计列表
        tongjiListView = view_p_1.findViewById(R.id.tongjiListView);

        //新建纵向排列的LinearLayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        //设置RecyclerView为纵向布局
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        //绑定
        tongjiListView.setLayoutManager(layoutManager);
        //指定适配器
        String amound = new DecimalFormat("#0.0000").format(all_numamount);
        // At this point all_numamount and all_num are still 0, so the adapter starts with
        // formatted zeros; bindSource replaces them on the first onResume.
        amound = numberUtil.delete0(amound);
        String numhour = new DecimalFormat("#0.00").format(all_num);
        numhour = numberUtil.delete0(numhour);
        computetongjiadapter = new ComputeTongJiListAdapter(context, computeproductlist, amound, numhour);
        tongjiListView.setAdapter(computetongjiadapter);

        //点击事件
        computetongjiadapter.setOnItemClickListener(new ComputeTongJiListAdapter.OnItemClickListener() {
            @Override
            public void onItemDetail() {
                // When logged in this callback does nothing; only the logged-out case leads to the
                // login screen.
                if (XXToken.isLogin(context)){

                }else{
                    LoginActivity.start(context);
                }
            }

            @Override
            public void onItemClick(int position) {
                // Unlike the tip list, opening a product detail is not gated on login; the detail
                // screen reads the selected group from ComputeDataCache rather than from the
                // intent.
                ComputeDataCache.computeproductdetailCache = computeproductlist.get(position);

                startActivity(new Intent(context, ComputeProductDetailActivity.class).putExtra("date", stime + " - " + etime));
            }
        });

        /*    按类型统计数据布局和列表初始化    */
        //绑定类型统计列表
        tongjitipListView = view_p_2.findViewById(R.id.tongjitipListView);

        //新建纵向排列的LinearLayoutManager
        LinearLayoutManager layoutManager_2 = new LinearLayoutManager(context);
        //设置RecyclerView为纵向布局
        layoutManager_2.setOrientation(LinearLayoutManager.VERTICAL);

        //绑定
        tongjitipListView.setLayoutManager(layoutManager_2);
        //指定适配器
        computetongjitipadapter = new ComputeTongJiTipListAdapter(context, computetiplist);
        tongjitipListView.setAdapter(computetongjitipadapter);

        //点击事件
        computetongjitipadapter.setOnItemClickListener(new ComputeTongJiTipListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                if (XXToken.isLogin(context)){
                    // position indexes computetiplist directly, so it must match the list last
                    // given to the adapter through SetData.
                    ComputeDataCache.computetipdetailCache = computetiplist.get(position);

                    startActivity(new Intent(context, ComputeTipDetailActivity.class).putExtra("date", stime + " - " + etime));
                }else{
                    LoginActivity.start(context);
                }
            }
        });

        //点击导出
        super.<TextView>findViewById(R.id.txt_export).setOnClickListener( v -> {
            // Hands over the same list references rather than copies, clears the export cache's
            // addsubamountlist, and forces both flags to true whatever this screen's iscus and
            // islookad hold.
            CusCacheExportData.stime = stime;
            CusCacheExportData.etime = etime;
            CusCacheExportData.notemodel = notemodel;
            CusCacheExportData.tiplist = tiplist;
            CusCacheExportData.productlist = productlist;
            CusCacheExportData.recordlist = recordlist;
            CusCacheExportData.addsubamountlist.clear();
            CusCacheExportData.iscus = true;
            CusCacheExportData.islookad = true;
            /* 自定义统计导出 */
            CusExportActivity.start(context);
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this); //反注册EventBus

        // bv is null when no banner was ever created or the last resume removed it.
        if (bv != null){
            bv.destroy();
        }
    }



    /**
     * 数据绑定
     */
    private void bindSource(){

        // Totals are recomputed from scratch on each call, because onResume calls this every time
        // the screen returns to the front; without the reset the sums would grow on each resume.
        all_numamount = 0;
        all_num = 0;

        if(XXToken.isLogin(context)){
            computeproductlist.clear();
            computetiplist.clear();
            /*   获取品项数据列表    */
            //首次加入
            if (recordlist.size() > 0){
                //根据商品进行分组记录
                for (RecordModel recordmodel : recordlist){
                    // Records are grouped by proid: the first record seen for a proid creates a
                    // group and gathers every record with that proid, and later records with the
                    // same proid are skipped. Group order therefore follows first appearance until
                    // the sort below.
                    Boolean isamount = false;
                    for ( ComputeProductModel temprecord : computeproductlist){
                        if (temprecord.proid.equals(recordmodel.proid)){
                            isamount = true;
                            break;
                        }
                    }
                    if (!isamount){
                        ComputeProductModel item = new ComputeProductModel();

                        item.proid = recordmodel.proid;

                        List<RecordModel> itemrecordlist = new ArrayList<>();

                        //添加明细
                        for (RecordModel trecord : recordlist){
                            if (trecord.proid.equals(recordmodel.proid)){
                                itemrecordlist.add(trecord);
                            }
                        }

                        item.list = itemrecordlist;

                        //计算总数
                        int tempnum = 0;
                        // Example: two records for the same product with num 100 and 150 give
                        // tempnum 250, and multiplying by 0.01 makes item.num 2.5.
                        if (item.list.size() > 0){
                            for (RecordModel trecord : item.list){
                                tempnum += trecord.num;
                            }
                        }
                        item.num = doubleUtils.mul(tempnum,0.01).doubleValue();

                        //品项参考
                        ProductModel product = null;
                        // Linear search for the product whose id matches the record's proid; when
                        // none matches, the group keeps the defaults of ComputeProductModel for
                        // title, sort, samount and tipid.
                        for ( ProductModel tproduct : productlist){
                            if (tproduct.id.equals(recordmodel.proid)){
                                product = tproduct;
                                break;
                            }
                        }
                        if (product != null){
                            item.protitle = product.title;
                            item.prosort = product.sort;
                            // The product's amount is scaled by 0.0001, so an amount of 12000
                            // becomes a samount of 1.2.
                            item.samount = doubleUtils.mul(product.amount, 0.0001).doubleValue();
                            item.tipid = product.tipid;

                            //类型参考
                            if (!item.tipid.equals("")){
                                // The tip is looked up only when the product has a non-empty
                                // tipid; if no tip in tiplist matches, tipname and tipsort keep
                                // their defaults.
                                TipModel tip = null;
                                for ( TipModel ttip : tiplist){
                                    if (ttip.id.equals(item.tipid)){
                                        tip = ttip;
                                        break;
                                    }
                                }
                                if (tip != null){
                                    item.tipname = tip.tipname;
                                    item.tipsort = tip.sort;
                                }
                            }
                        }

                        computeproductlist.add(item);


                    }
                }
            }
            /*   品项数据根据sort排序    */
            if (computeproductlist.size() > 1){
                // Ordering is left to ComputeProductModelSort.sortBySort and is skipped when there
                // are zero or one groups.
                ComputeProductModelSort sort = new ComputeProductModelSort();
                sort.sortBySort(computeproductlist);
            }

            /*   计算统计工时数据总和    */
            if (computeproductlist.size() > 0){
                // Example: groups with num 2.5 and samount 1.2, and with num 0.5 and samount 2,
                // give all_num 3.0 and all_numamount 2.5×1.2 + 0.5×2 = 4.0.
                for (ComputeProductModel productitem : computeproductlist){
                    all_num = doubleUtils.add(all_num, productitem.num).doubleValue();
                    all_numamount = doubleUtils.add(all_numamount ,doubleUtils.mul(productitem.num,productitem.samount).doubleValue()).doubleValue();
                }

            }


            /*   获取类型数据列表    */
            if (computeproductlist.size() > 0){
                // Products without a tip are dropped here, so they count toward the overall totals
                // but appear in no tip group.
                List<ComputeProductModel> computeproductlist_notnull = new ArrayList<>();

                for (ComputeProductModel productitem : computeproductlist){
                    if (!productitem.tipid.equals("")){
                        computeproductlist_notnull.add(productitem);
                    }
                }

                if (computeproductlist_notnull.size() > 0){
                    for (ComputeProductModel productitem : computeproductlist_notnull){
                        if (!productitem.tipid.equals("")){
                            // Each distinct tipid produces one ComputeTipModel, built when its
                            // first product is met; later products with the same tipid are skipped
                            // because their group already exists.
                            Boolean istip = false;
                            for ( ComputeTipModel temptip : computetiplist){
                                if (temptip.tipid.equals(productitem.tipid)){
                                    istip = true;
                                    break;
                                }
                            }
                            if (!istip){
                                ComputeTipModel item = new ComputeTipModel();

                                item.tipid = productitem.tipid;
                                item.tipname = productitem.tipname;
                                item.tipsort = productitem.tipsort;
                                item.num = 0;
                                item.amount = 0;

                                List<ComputeProductModel> itemproductlist = new ArrayList<>();

                                //添加明细
                                for (ComputeProductModel tproduct : computeproductlist){
                                    // Collects every product group, in its sorted order, that
                                    // shares this tipid, including groups that come after the
                                    // current one.
                                    if (tproduct.tipid.equals(item.tipid)){
                                        itemproductlist.add(tproduct);
                                    }
                                }

                                item.list = itemproductlist;
                                //计算统计工时数总和统计
                                if (item.list.size() > 0){
                                    for (ComputeProductModel titem : item.list){

                                        // The tip totals follow the same formulas as the overall
                                        // totals but cover only this tip's products, so the tip
                                        // amounts add up to less than all_numamount whenever some
                                        // products have no tip.
                                        item.num = doubleUtils.add(item.num,titem.num).doubleValue();

                                        item.amount = doubleUtils.add(item.amount , doubleUtils.mul(titem.num ,titem.samount).doubleValue()).doubleValue();
                                    }
                                }

                                computetiplist.add(item);
                            }
                        }
                    }
                }
            }

            /*   类型数据根据sort排序    */
            if (computetiplist.size() > 1){
                ComputeTipModelSort sort = new ComputeTipModelSort();
                sort.sortBySort(computetiplist);
            }



        }else{//未登录，清空列表
            // These three lists are the same objects as CusCacheStatisticeData's, so clearing them
            // here also empties the shared cache, and the totals stay at 0.
            recordlist.clear();
            productlist.clear();
            tiplist.clear();
            computeproductlist.clear();
            computetiplist.clear();
        }

        /*    统计数据布局赋值    */
        txt_allamount.setText(numberUtil.delete0(new DecimalFormat("#0.0000").format(all_numamount)));
        // Both header values use four decimals with DecimalFormat's half-even rounding, so an
        // all_num of 3.14159 shows as "3.1416" before numberUtil.delete0 is applied.
        txt_hournum.setText(numberUtil.delete0(new DecimalFormat("#0.0000").format(all_num)));

        // The adapter gets the amount with four decimals but the hours with only two, so 3.14159
        // reaches it as "3.14", unlike the header.
        String allprice = new DecimalFormat("#0.0000").format(all_numamount);
        allprice = numberUtil.delete0(allprice);
        String allnum = new DecimalFormat("#0.00").format(all_num);
        allnum = numberUtil.delete0(allnum);
        // SetData replaces the adapter's data and notifyDataSetChanged redraws every row; both
        // lists were already rebuilt above, whether logged in or not.
        computetongjiadapter.SetData(computeproductlist, allprice,  allnum);
        computetongjiadapter.notifyDataSetChanged();

        /*    按类型统计数据列表    */
        computetongjitipadapter.SetData(computetiplist);
        computetongjitipadapter.notifyDataSetChanged();

    }



    @Override
    public void onResume() {
        super.onResume();
        // A ParseException from loadAllData is only printed; the banner is still loaded
        // afterwards.
        try {
            loadAllData();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //加载广告
        loadBannerAd();
    }

    public void loadAllData() throws ParseException {

        // CusCacheStatisticeData must be filled before this screen resumes; notemodel in
        // particular must be non-null, because its title is read right after these assignments.
        stime = CusCacheStatisticeData.stime;
        etime = CusCacheStatisticeData.etime;
        notemodel = CusCacheStatisticeData.notemodel;
        tiplist = CusCacheStatisticeData.tiplist;
        productlist = CusCacheStatisticeData.productlist;
        recordlist = CusCacheStatisticeData.recordlist;
        iscus = CusCacheStatisticeData.iscus;
        islookad = CusCacheStatisticeData.islookad;

        //赋值
        txt_note.setText(notemodel.title);
        txt_date.setText(stime+" 至 "+etime);

        bindSource();
    }

    public void loadBannerAd(){
        // A new banner view replaces any previous one on every call, so each onResume destroys the
        // old ad and requests a new one.
        if (XXToken.isshowad(context)){
            String posID = AdConfig.tengxun_bottom_line;

            if (bv != null){
                bannerContainer.removeView(bv);
                bv.destroy();
            }

            // This activity is the listener, so the SDK reports to the callbacks at the end of
            // this class.
            bv = new UnifiedBannerView(this, posID, this);
            bannerContainer.addView(bv, getUnifiedBannerLayoutParams());

            // The container is made visible before the ad loads, and onNoAD does nothing, so the
            // container stays visible even when no ad arrives.
            bannerContainer.setVisibility(View.VISIBLE);
            bv.loadAD();

        }else{
            // When ads are turned off, the banner is destroyed and bv is set to null so that
            // onDestroy and the next resume skip it.
            if (bv != null){
                bannerContainer.removeView(bv);
                bv.destroy();
                bv = null;
            }
            bannerContainer.setVisibility(View.GONE);
        }
    }

    /*banner宽高比为6.4:1，宽度取屏幕宽度*/
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        // The width is the full display width and the height is width / 6.4, rounded; a
        // 1080-pixel-wide display gives 168.75, so the height is 169.
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / 6.4F));
    }

    /**
     * These banner callbacks, including this one, have empty bodies and do not change the layout
     * or state.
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
