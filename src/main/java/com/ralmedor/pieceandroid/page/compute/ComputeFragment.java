/*
 * Shows piecework wage figures for the selected account book and period, using local data that
 * DataLoad returns and topping it up from the server. bindSource groups records by product and
 * products by subitem, then sums the scaled quantities and amounts. It pushes the results into
 * three adapters on a three-page ViewPager: product overview, subitem totals and wage sheet. The
 * date arrows, btngonow, a book switch and onResume (on the compute page) call loadAllData and
 * then loadServiceData. loadServiceData fetches only the categories not yet marked loaded, or all
 * of them on pull-to-refresh, and redraws if the reply still matches the current book and start
 * date. Most taps send logged-out users to LoginActivity, and a banner ad is rebuilt on each
 * resume and destroyed with the view.
 */
package com.ralmedor.pieceandroid.page.compute;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.ralmedor.baselib.assembly.sheetDialog.XXSheetBaseDialog;
import com.ralmedor.baselib.assembly.toast.XXToast;
import com.ralmedor.baselib.assembly.toast.XXToastLoading;
import com.ralmedor.baselib.utils.doubleUtils;
import com.ralmedor.baselib.utils.numberUtil;
import com.ralmedor.pieceandroid.Ad.AdConfig;
import com.ralmedor.pieceandroid.Adapter.compute.ComputeAddSubListAdapter;
import com.ralmedor.pieceandroid.Adapter.compute.ComputeTongJiListAdapter;
import com.ralmedor.pieceandroid.Adapter.compute.ComputeTongJiTipListAdapter;
import com.ralmedor.pieceandroid.Adapter.compute.MyPagerAdapter;
import com.ralmedor.pieceandroid.DBData.AddSubAmount.AddSubAmountModel;
import com.ralmedor.pieceandroid.DBData.BaseModel.ComputeProductModel;
import com.ralmedor.pieceandroid.DBData.BaseModel.ComputeTipModel;
import com.ralmedor.pieceandroid.DBData.ComputeDataCache;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.DBData.NetDB;
import com.ralmedor.pieceandroid.DBData.Product.ProductModel;
import com.ralmedor.pieceandroid.DBData.Record.RecordModel;
import com.ralmedor.pieceandroid.DBData.Tip.TipModel;
import com.ralmedor.pieceandroid.Dialog.MenuNoteDialog;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.Router;
import com.ralmedor.pieceandroid.Sort.ComputeProductModelSort;
import com.ralmedor.pieceandroid.Sort.ComputeTipModelSort;
import com.ralmedor.pieceandroid.Tools.netUtil;
import com.ralmedor.pieceandroid.page.LoginActivity;
import com.ralmedor.pieceandroid.page.compute.cusstatistics.CusCacheExportData;
import com.ralmedor.pieceandroid.page.compute.cusstatistics.CusStatisticsSetActivity;
import com.ralmedor.pieceandroid.page.compute.cusstatistics.dialog.ExportSelectDialog;
import com.ralmedor.pieceandroid.page.mine.VipActivity;
import com.ralmedor.pieceandroid.token.AddSubAmountNet;
import com.ralmedor.pieceandroid.token.DataNet;
import com.ralmedor.pieceandroid.token.XXConfig;
import com.ralmedor.pieceandroid.token.XXToken;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//计算页面
public class ComputeFragment extends Fragment implements View.OnClickListener, UnifiedBannerADListener {

    /**
     * Parent for the banner view; loadBannerAd adds bv here and hides the whole container when ads
     * are off for the user.
     */
    ViewGroup bannerContainer;
    /**
     * The current banner, or null; every path that replaces or drops it first removes it from
     * bannerContainer and calls destroy.
     */
    UnifiedBannerView bv;

    private LinearLayout
            view_cus_statistics,
            view_export;
    private RelativeLayout
            btnnote,
            btnDateLeft,
            btnDateRight;
    private TextView
            txtTitleDate;
    private ImageView
            rightdateiconimg;
    public TextView
            btngonow;
    private TextView tip1, tip2, tip3;
    /**
     * Holds the three pages inflated in onCreateView: index 0 is the product overview, 1 the
     * subitem totals, 2 the wage sheet.
     */
    private ViewPager mPager;//页卡内容
    private RecyclerView
            tongjiListView,
            tongjitipListView,
            tongjiaddsubListView;
    public TextView
            txtv1,
            txtv2,
            txtv3;
    /**
     * Same order as the tab labels tip1 to tip3, which MyOnClickListener and onPageScrolled rely
     * on.
     */
    private List<View> listViews; // Tab页面列表
    //加载中提示
    XXToastLoading xxtoastloading;
    /**
     * Non-null only between doNote and a dismiss through its listener; onResume rebinds it while
     * it is still referenced.
     */
    private MenuNoteDialog menudialog;
    /**
     * Confirmation sheet for importing last month's add/subtract items; it is set to null after
     * any choice, so the next footer tap builds a new one.
     */
    XXSheetBaseDialog LoginPreLoadSheet;
    /**
     * Only one export dialog is referenced at a time; it is dismissed and cleared on every choice
     * and on cancel.
     */
    ExportSelectDialog exportdialog;

    /**
     * Each adapter receives the fragment's own list objects; bindSource clears computeproductlist
     * and computetiplist in place and then passes them again through SetData.
     */
    private ComputeTongJiListAdapter computetongjiadapter;
    private ComputeTongJiTipListAdapter computetongjitipadapter;
    private ComputeAddSubListAdapter computeaddsubListAdapter;
    /**
     * Totals in display units, rebuilt from zero on every bindSource; onCreateView also reads them
     * to seed the adapters, so on first creation the adapters start from zero.
     */
    double all_numamount = 0.00, all_num = 0.00,all_addamount=0.00,all_subamount=0.00,base_amount=0.00,other_amount=0.00;
    Context context;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity context used for dialogs, toasts, data access and navigation; it is set here so
        // it exists before onCreateView runs.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_compute, null);
        // ad
        bannerContainer = view.findViewById(R.id.bannerContainer);
        // ad
        view_cus_statistics = view.findViewById(R.id.view_cus_statistics);
        view_export = view.findViewById(R.id.view_export);
        // Logged-in users go to the custom statistics settings; others are sent to login instead.
        view_cus_statistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XXToken.isLogin(context)) {
                    CusStatisticsSetActivity.start(context);
                } else {
                    LoginActivity.start(context);
                }
            }
        });
        view_export.setOnClickListener(view1 -> {
            // Drops any previous dialog before building a new one, so a second tap never leaves
            // two dialogs referenced.
            if (exportdialog != null) {
                exportdialog.dismiss();
                exportdialog = null;
            }
            exportdialog = new ExportSelectDialog(context);
            exportdialog.show();
            exportdialog.setOnItemClickListener(new ExportSelectDialog.ExportSelectDialogListener() {
                @Override
                public void onClick(int isselect) {
                    if (exportdialog != null) {
                        exportdialog.dismiss();
                        exportdialog = null;
                    }
                    // Choice 1 fills the static CusCacheExportData holder before opening the
                    // export page, which reads that holder. It stores the current date range, the
                    // current book's note model and the fragment's lists as references, not
                    // copies. Choice 2 opens the export settings instead.
                    if (isselect == 1) {
                        CusCacheExportData.stime = DataLoad.startdate;
                        CusCacheExportData.etime = DataLoad.enddate;
                        CusCacheExportData.notemodel = DataLoad.getNoteById(XXConfig.getNoteID(context), context);
                        CusCacheExportData.tiplist = tiplist;
                        CusCacheExportData.productlist = productlist;
                        CusCacheExportData.recordlist = recordlist;
                        CusCacheExportData.addsubamountlist = addsubamountlist;
                        CusCacheExportData.iscus = false;
                        CusCacheExportData.islookad = true;
                        Router.goExportPage(context);
                    } else if (isselect == 2) {
                        Router.goExportSetPage(context);
                    }
                }

                @Override
                public void onCancel() {
                    if (exportdialog != null) {
                        exportdialog.dismiss();
                        exportdialog = null;
                    }
                }
            });
        });
        btnnote = view.findViewById(R.id.btnnote);
        btnnote.setOnClickListener(this);
        btnDateLeft = view.findViewById(R.id.btnDateLeft);
        btnDateLeft.setOnClickListener(this);
        txtTitleDate = view.findViewById(R.id.txtTitleDate);
        btnDateRight = view.findViewById(R.id.btnDateRight);
        btnDateRight.setOnClickListener(this);
        rightdateiconimg = view.findViewById(R.id.rightdateiconimg);
        btngonow = view.findViewById(R.id.btngonow);
        btngonow.setOnClickListener(this);

        tip1 = view.findViewById(R.id.tip1);
        tip2 = view.findViewById(R.id.tip2);
        tip3 = view.findViewById(R.id.tip3);
        tip1.setOnClickListener(new MyOnClickListener(0));
        tip2.setOnClickListener(new MyOnClickListener(1));
        tip3.setOnClickListener(new MyOnClickListener(2));

        // Pull-to-refresh passes the layout into loadServiceData, which then forces a reload of
        // every category and finishes the refresh on every exit path.
        RefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        ClassicsHeader header = new ClassicsHeader(context);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            loadServiceData(refreshlayout);
        });
        //初始化页卡
        mPager = view.findViewById(R.id.mPager);
        listViews = new ArrayList<View>();
        LayoutInflater mInflater = getLayoutInflater();
        View view1 = mInflater.inflate(R.layout.pager_compute_v1, null);
        View view2 = mInflater.inflate(R.layout.pager_compute_v2, null);
        View view3 = mInflater.inflate(R.layout.pager_compute_v3, null);
        listViews.add(view1);
        listViews.add(view2);
        listViews.add(view3);
        mPager.setAdapter(new MyPagerAdapter(listViews));//设置填充ViewPager页面的适配器
        //设置ViewPager的页面变动监听
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                if (position == 0) {
                    tip1.setTextColor(ContextCompat.getColor(context, R.color.wordact));
                    tip2.setTextColor(ContextCompat.getColor(context, R.color.wordmain));
                    tip3.setTextColor(ContextCompat.getColor(context, R.color.wordmain));
                } else if (position == 1) {
                    tip1.setTextColor(ContextCompat.getColor(context, R.color.wordmain));
                    tip2.setTextColor(ContextCompat.getColor(context, R.color.wordact));
                    tip3.setTextColor(ContextCompat.getColor(context, R.color.wordmain));
                } else if (position == 2) {
                    tip1.setTextColor(ContextCompat.getColor(context, R.color.wordmain));
                    tip2.setTextColor(ContextCompat.getColor(context, R.color.wordmain));
                    tip3.setTextColor(ContextCompat.getColor(context, R.color.wordact));
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mPager.setCurrentItem(0);

        //总览
        tongjiListView = view1.findViewById(R.id.tongjiListView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        tongjiListView.setLayoutManager(mLayoutManager);
        // Amounts keep four decimals and quantities two before numberUtil.delete0 runs. The end of
        // bindSource repeats this formatting, so changing one without the other makes the first
        // render differ from later ones.
        DecimalFormat df = new DecimalFormat("#0.0000");
        String amount_jisuanhou = df.format(all_numamount);
        amount_jisuanhou = numberUtil.delete0(amount_jisuanhou);
        df = new DecimalFormat("#0.00");
        String num_jisuanhou = df.format(all_num);
        num_jisuanhou = numberUtil.delete0(num_jisuanhou);
        computetongjiadapter = new ComputeTongJiListAdapter(context, computeproductlist,amount_jisuanhou,num_jisuanhou);
        tongjiListView.setAdapter(computetongjiadapter);
        computetongjiadapter.setOnItemClickListener(new ComputeTongJiListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int postion) {
                // Hands the clicked product to the detail screen through the static
                // ComputeDataCache; postion indexes computeproductlist, which is the list the
                // adapter displays.
                ComputeDataCache.computeproductdetailCache = computeproductlist.get(postion);
                ComputeProductDetailActivity.start(context);
            }

            @Override
            public void onItemDetail() {
                if (!XXToken.isLogin(context)) {
                    LoginActivity.start(context);
                }
            }
        });

        //子项
        tongjitipListView = view2.findViewById(R.id.tongjitipListView);
        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(context);
        mLayoutManager2.setOrientation(RecyclerView.VERTICAL);
        tongjitipListView.setLayoutManager(mLayoutManager2);
        computetongjitipadapter = new ComputeTongJiTipListAdapter(context, computetiplist);
        tongjitipListView.setAdapter(computetongjitipadapter);
        computetongjitipadapter.setOnItemClickListener(new ComputeTongJiTipListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int postion) {
                // Unlike the product list, opening a subitem detail requires login.
                if (XXToken.isLogin(context)) {
                    ComputeDataCache.computetipdetailCache = computetiplist.get(postion);
                    ComputeTipDetailActivity.start(context);
                } else {
                    LoginActivity.start(context);
                }
            }

        });

        //工资表
        txtv1 = view3.findViewById(R.id.txtv1);
        txtv2 = view3.findViewById(R.id.txtv2);
        tongjiaddsubListView = view3.findViewById(R.id.computeListView);
        tongjiaddsubListView.setLayoutManager(new LinearLayoutManager(context));
        computeaddsubListAdapter = new ComputeAddSubListAdapter(context, addamountlist, subamountlist, otheramountlist, base_amount, all_numamount, all_addamount, all_subamount, other_amount);

        tongjiaddsubListView.setAdapter(computeaddsubListAdapter);
        computeaddsubListAdapter.setOnItemClickListener(new ComputeAddSubListAdapter.OnItemClickListener() {
            // plevel picks the wage-sheet section and clevel the row in it. In section 0, row 0
            // edits the base amount under the code jibengongzi, which bindSource looks up; row 1
            // only shows a toast because piece income is computed. Sections 1 and 2 index
            // addamountlist and subamountlist by clevel, so the adapter's row order must match
            // those lists. Section 3 rows 0 to 2 open the base amount setter with the codes shown.
            @Override
            public void onitemClick(int plevel, int clevel) {
                if (XXToken.isLogin(context)) {
                    if (plevel == 0) {
                        if (clevel == 0) {
                            ComputeBaseAmountSetActivity.start(context, "jibengongzi");
                        } else if (clevel == 1) {
                            XXToast.showText(context, "计件收入自动计算");
                        }
                    } else if (plevel == 1) {
                        ComputeAddEditActivity.start(context, addamountlist.get(clevel).id);
                    } else if (plevel == 2) {
                        ComputeSubEditActivity.start(context, subamountlist.get(clevel).id);
                    } else if (plevel == 3) {
                        if (clevel == 0) {
                            ComputeBaseAmountSetActivity.start(context, "shebao");
                        } else if (clevel == 1) {
                            ComputeBaseAmountSetActivity.start(context, "gongjijin");
                        } else if (clevel == 2) {
                            ComputeBaseAmountSetActivity.start(context, "suodeshui");
                        }
                    }
                } else {
                    LoginActivity.start(context);
                }
            }

            @Override
            public void onFootClick(int plevel) {
                if (plevel == 1) {
                    if (XXToken.isLogin(context)) {
                        ComputeAddListActivity.start(context);
                    } else {
                        LoginActivity.start(context);
                    }
                } else if (plevel == 2) {
                    if (XXToken.isLogin(context)) {
                        ComputeSubListActivity.start(context);
                    } else {
                        LoginActivity.start(context);
                    }
                } else if (plevel == 3) {
                    if (XXToken.isLogin(context)) {
                        doLoadPreSheet();
                    } else {
                        LoginActivity.start(context);
                    }
                }
            }
        });


        return view;
    }

    //导入上个月的数据
    private void doLoadPreSheet(){
        if(LoginPreLoadSheet == null){
            LoginPreLoadSheet = new XXSheetBaseDialog(context, "导入上月补贴扣款,冲突以当月为准,确认导入?");
            LoginPreLoadSheet.setOnItemClickListener(new XXSheetBaseDialog.XXSheetBaseListener() {
                @Override
                public void onClick(int isselect) {
                    LoginPreLoadSheet.dismiss();
                    LoginPreLoadSheet = null;
                    if (isselect == 1) {
                        doLoadPre();
                    }
                }
            });
        }
        LoginPreLoadSheet.show();
    }
    /**
     * Blocks a second import while one is in flight; every response path in doLoadPre sets it back
     * to true.
     */
    boolean btnFlag=true;
    private void doLoadPre(){
        // When offline it returns silently, without touching btnFlag or showing anything.
        if(netUtil.isNetwork(context)==false){
            return;
        }
        String nowid=XXConfig.getNoteID(context);
        String stime=DataLoad.startdate;
        // A start date with three dash-separated parts gives the year from the first part and the
        // month from the second. An empty or differently shaped start date leaves both at 0, and
        // the request is sent with 0, 0.
        String[] s=stime.split("[-]");
        int year=0;
        int month=0;
        if(stime.equals("")==false){
            if(s.length==3){
                year=Integer.parseInt(s[0]);
                month=Integer.parseInt(s[1]);
            }
        }
        // The busy check comes after the date is parsed, and the flag is cleared before the
        // loading toast is queued.
        if(btnFlag==false){
            return;
        }
        btnFlag=false;
        showToast(1,"请稍等...");
        AddSubAmountNet.AddSubMonthLoadPre(year,  month, context,new DisposeDataListener(){
            @Override
            public void onSuccess(Object reasonObj) {
                // nowid and stime were captured when the request was sent, so imported rows go to
                // that book and period even if the user has moved on. bindSource then redraws from
                // local data, and message 2 hides the loading toast and shows the result.
                JSONObject reasonjson=(JSONObject)reasonObj;
                try{
                    Boolean status=reasonjson.getBoolean("status");
                    if(status==true){
                        btnFlag=true;
                        JSONObject jsondata=reasonjson.getJSONObject("data");
                        JSONArray recordaddsubmonthlist=jsondata.getJSONArray("recordaddsubmonthlist");
                        NetDB.AddSubAmountNetToSelf(context,nowid,stime,recordaddsubmonthlist);
                        bindSource();
                        showToast(2,"导入上月数据成功");
                        return;
                    }else{
                        btnFlag=true;
                        showToast(2,"导入出错了");
                        return;
                    }
                }catch (Exception ex){
                    btnFlag=true;
                    showToast(2,"导入出错了");
                    return;
                }

            }
            @Override
            public void onFailure(Object reasonObj) {
                // A network failure resets the flag and replaces the loading toast with an error
                // message.
                btnFlag=true;
                showToast(2,"导入出错了");
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The banner is detached and destroyed before the view goes away; clearing bv makes the
        // next loadBannerAd start fresh.
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
            bv = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The local reload and the server fetch happen only while DataLoad.pagename is compute. An
        // open book menu is rebound between them, and the banner is reloaded on every resume
        // regardless.
        if (DataLoad.pagename.equals("compute")) {
            loadAllData();
        }
        if (menudialog != null) {
            menudialog.bindData();
        }
        if (DataLoad.pagename.equals("compute")) {
            loadServiceData(null);
        }
        //ad
        loadBannerAd();
        //ad
    }

    /**
     * bindSource reassigns recordlist, addsubamountlist, productlist and tiplist from DataLoad. It
     * clears and refills the other lists in place because the adapters hold those list objects.
     */
    List<RecordModel> recordlist = new ArrayList<>();//产品记录列表
    List<AddSubAmountModel> addsubamountlist = new ArrayList<>();//收入支出列表
    List<AddSubAmountModel> baseamountlist = new ArrayList<>();//基本工资列表
    List<AddSubAmountModel> addamountlist = new ArrayList<>();//收入列表
    List<AddSubAmountModel> subamountlist = new ArrayList<>();//扣款列表
    List<AddSubAmountModel> otheramountlist = new ArrayList<>();//其它列表
    List<ProductModel> productlist = new ArrayList<>();//产品列表
    List<TipModel> tiplist = new ArrayList<>();//产品子项列表
    List<ComputeProductModel> computeproductlist = new ArrayList<>();//计算产品列表
    List<ComputeTipModel> computetiplist = new ArrayList<>();//计算产品子项列表

    /**
     * Entry point for redrawing from local data: it updates the period title and then recomputes
     * every list and total.
     */
    public void loadAllData() {
        loadDate();
        bindSource();
    }

    /**
     * Builds the period title from startdate and enddate. The start year is shown only when it
     * differs from the default date's year, and the end year only when it differs from the start
     * year. With all years equal the title is s1.s2 - e1.e2, and (本月) is appended when startdate
     * equals the default date.
     */
    private void loadDate() {
        DataLoad.loadDate(context, false);
        String stime = DataLoad.startdate;
        String etime = DataLoad.enddate;
        String defaultdate = DataLoad.getDefaultDate(context);
        String[] sarr;
        String[] earr;
        String[] darr;
        // btngonow is shown only for a non-empty range that starts somewhere other than the
        // default date. Non-empty dates must split on '-' into at least three parts, since indexes
        // 1 and 2 are read.
        if (stime.equals("") || etime.equals("")) {
            btngonow.setVisibility(View.GONE);
        } else {
            sarr = stime.split("[-]");
            earr = etime.split("[-]");
            darr = defaultdate.split("[-]");
            String cur_beginyear = sarr[0].equals(darr[0]) ? "" : sarr[0] + ".";
            String cur_begindate = sarr[1] + "." + sarr[2];
            String cur_endyear = sarr[0].equals(earr[0]) ? "" : earr[0] + ".";
            String cur_enddate = earr[1] + "." + earr[2];
            String _str = cur_beginyear + "" + cur_begindate + " - " + cur_endyear + "" + cur_enddate + "" + (stime.equals(defaultdate) ? "(本月)" : "");
            txtTitleDate.setText(_str);
            if (stime.equals(defaultdate)) {
                btngonow.setVisibility(View.GONE);
            } else {
                btngonow.setVisibility(View.VISIBLE);
            }
        }


    }

    private void bindSource() {
        // Totals start from zero on each call, so repeated binds do not accumulate.
        all_numamount = 0.00;
        all_num = 0.00;//计件数量
        all_addamount = 0.00;//收入金额
        all_subamount = 0.00;//支出金额
        base_amount = 0.00;//基本工资
        other_amount = 0.00;//其它金额
        if (XXToken.isLogin(context)) {
            //重置数据
            recordlist = DataLoad.getRecordListNow(context);
            addsubamountlist = DataLoad.getAddSubAmountListNow(context);
            addamountlist.clear();
            subamountlist.clear();
            baseamountlist.clear();
            otheramountlist.clear();

            // Partitions add/subtract items by type: 1 income, 2 deductions, 3 base entries, 4
            // other; any other type is ignored.
            for (AddSubAmountModel item : addsubamountlist) {
                if (item.type == 1) {
                    addamountlist.add(item);
                } else if (item.type == 2) {
                    subamountlist.add(item);
                } else if (item.type == 3) {
                    baseamountlist.add(item);
                }else if (item.type == 4) {
                    otheramountlist.add(item);
                }
            }
            productlist = DataLoad.getProductListNow(context);
            tiplist = DataLoad.getTipListNow(context);
            computeproductlist.clear();
            computetiplist.clear();


            // Groups records by product. The first record of each proid creates one
            // ComputeProductModel holding every record with that proid, and later records for it
            // are skipped. Records for P, Q, P give two models, with P holding two records.
            if (recordlist.size() > 0) {
                for (RecordModel recorditem : recordlist) {
                    boolean ishas = false;
                    for (ComputeProductModel ditem : computeproductlist) {
                        if (ditem.proid.equals(recorditem.proid)) {
                            ishas = true;
                            break;
                        }
                    }
                    if (ishas == false) {
                        ComputeProductModel computeproduct = new ComputeProductModel();
                        computeproduct.proid = recorditem.proid;
                        List<RecordModel> recordp = new ArrayList<>();
                        for (RecordModel xitem : recordlist) {
                            if (xitem.proid.equals(recorditem.proid)) {
                                recordp.add(xitem);
                            }
                        }
                        computeproduct.list = recordp;

                        // Record quantities are summed as integers and then multiplied by 0.01
                        // through doubleUtils; records of 150 and 250 give 400, stored as 4.0.
                        int num = 0;
                        if (computeproduct.list.size() > 0) {
                            for (RecordModel model : computeproduct.list) {
                                num += model.num;
                            }
                        }
                        computeproduct.num = doubleUtils.mul(num, 0.01).doubleValue();
                        // When no product matches the proid, title, sort, unit price and tipid are
                        // left as ComputeProductModel initialises them.
                        ProductModel nproductmodel = null;
                        for (ProductModel proitem : productlist) {
                            if (proitem.id.equals(recorditem.proid)) {
                                nproductmodel = proitem;
                                break;
                            }
                        }
                        if (nproductmodel != null) {
                            computeproduct.protitle = nproductmodel.title;
                            computeproduct.prosort = nproductmodel.sort;
                            // The unit price is the product amount times 0.0001, so 25000 becomes
                            // 2.5.
                            computeproduct.samount = doubleUtils.mul(nproductmodel.amount, 0.0001).doubleValue();
                            computeproduct.tipid = nproductmodel.tipid;
                            // The subitem name and sort are copied only for a non-empty tipid that
                            // exists in tiplist.
                            if (computeproduct.tipid.equals("") == false) {
                                TipModel tipmodel = null;
                                for (TipModel titem : tiplist) {
                                    if (titem.id.equals(computeproduct.tipid)) {
                                        tipmodel = titem;
                                        break;
                                    }
                                }
                                if (tipmodel != null) {
                                    computeproduct.tipname = tipmodel.tipname;
                                    computeproduct.tipsort = tipmodel.sort;
                                }
                            }
                        }
                        computeproductlist.add(computeproduct);
                    }
                }
            }
            // The order comes from ComputeProductModelSort and is used both by the overview and by
            // the subitem grouping below.
            if (computeproductlist.size() > 1) {
                ComputeProductModelSort sort = new ComputeProductModelSort();
                sort.sortBySort(computeproductlist);
            }
            // all_num sums quantities and all_numamount sums quantity times unit price. A product
            // with 4.0 at 2.5 and one with 2.0 at 1.5 give 6.0 and 13.0.
            if (computeproductlist.size() > 0) {
                for (ComputeProductModel xxitem : computeproductlist) {
                    all_num = doubleUtils.add(all_num, xxitem.num).doubleValue();
                    all_numamount = doubleUtils.add(all_numamount, doubleUtils.mul(xxitem.num, xxitem.samount).doubleValue()).doubleValue();
                }
            }

            // Groups products with a non-empty tipid into one ComputeTipModel per distinct tipid,
            // in the order first seen in the sorted list. Each model's num and amount sum its
            // products the same way as the overall totals. The two products above, both under
            // subitem T, give T with 6.0 and 13.0.
            if (computeproductlist.size() > 0) {
                List<ComputeProductModel> pt = new ArrayList<>();
                for (ComputeProductModel temp : computeproductlist) {
                    if (temp.tipid.equals("") == false) {
                        pt.add(temp);
                    }
                }
                if (pt.size() > 0) {
                    for (ComputeProductModel p : pt) {
                        if (p.tipid.equals("") == false) {
                            boolean ishas = false;
                            for (ComputeTipModel tipitem : computetiplist) {
                                if (tipitem.tipid.equals(p.tipid)) {
                                    ishas = true;
                                    break;
                                }
                            }
                            if (ishas == false) {
                                ComputeTipModel computetip = new ComputeTipModel();
                                computetip.tipid = p.tipid;
                                computetip.tipname = p.tipname;
                                computetip.tipsort = p.tipsort;
                                computetip.num = 0;
                                computetip.amount = 0;
                                List<ComputeProductModel> ilp = new ArrayList<>();
                                for (ComputeProductModel pro : computeproductlist) {
                                    if (pro.tipid.equals(computetip.tipid)) {
                                        ilp.add(pro);
                                    }
                                }
                                computetip.list = ilp;
                                if (computetip.list.size() > 0) {
                                    for (ComputeProductModel cx : computetip.list) {
                                        computetip.num = doubleUtils.add(computetip.num, cx.num).doubleValue();
                                        computetip.amount = doubleUtils.add(computetip.amount, doubleUtils.mul(cx.num, cx.samount).doubleValue()).doubleValue();
                                    }
                                }
                                computetiplist.add(computetip);
                            }
                        }
                    }
                }
            }

            // Subitems are then reordered by ComputeTipModelSort.
            if (computetiplist.size() > 1) {
                ComputeTipModelSort sort = new ComputeTipModelSort();
                sort.sortBySort(computetiplist);
            }


            // Base pay is taken from the first base entry coded jibengongzi, times 0.01; without
            // such an entry it stays 0.
            for (AddSubAmountModel baseamt : baseamountlist) {
                if (baseamt.code.equals("jibengongzi")) {
                    base_amount = doubleUtils.mul(baseamt.amount, 0.01).doubleValue();
                    break;
                }
            }
            // Income, deductions and other amounts are each summed after multiplying every stored
            // amount by 0.01, so a stored 20000 adds 200.0.
            if (addsubamountlist.size() > 0) {
                if (addamountlist.size() > 0) {
                    for (AddSubAmountModel addamt : addamountlist) {
                        all_addamount = doubleUtils.add(all_addamount, doubleUtils.mul(addamt.amount, 0.01).doubleValue()).doubleValue();
                    }
                }
                if (subamountlist.size() > 0) {
                    for (AddSubAmountModel subamt : subamountlist) {
                        all_subamount = doubleUtils.add(all_subamount, doubleUtils.mul(subamt.amount, 0.01).doubleValue()).doubleValue();
                    }
                }
                if (otheramountlist.size() > 0) {
                    for (AddSubAmountModel otheramt : otheramountlist) {
                        other_amount = doubleUtils.add(other_amount, doubleUtils.mul(otheramt.amount, 0.01).doubleValue()).doubleValue();
                    }
                }
            }


        }else{
            // When logged out, every list is emptied in place so the adapters show nothing, and
            // the totals stay at zero.
            recordlist.clear();
            addsubamountlist.clear();
            baseamountlist.clear();
            addamountlist.clear();
            subamountlist.clear();
            otheramountlist.clear();
            productlist.clear();
            tiplist.clear();
            computeproductlist.clear();
            computetiplist.clear();
        }



        //工资表
        DecimalFormat df = new DecimalFormat("#0.00");
        String _text1 = numberUtil.delete0(df.format(all_addamount-all_subamount-other_amount));
        txtv1.setText(_text1);
        df = new DecimalFormat("#0.0000");
        String _text2 = numberUtil.delete0(df.format(base_amount + all_numamount + all_addamount-all_subamount-other_amount));
        txtv2.setText(_text2);
        //总收入汇总
         df = new DecimalFormat("#0.0000");
        String amount_jisuanhou = df.format(all_numamount);
        amount_jisuanhou = numberUtil.delete0(amount_jisuanhou);
        df = new DecimalFormat("#0.00");
        String num_jisuanhou = df.format(all_num);
        num_jisuanhou = numberUtil.delete0(num_jisuanhou);
        // Every adapter receives the refreshed lists and totals and redraws fully; this runs in
        // both the logged-in and the logged-out branch.
        computetongjiadapter.SetData(computeproductlist, amount_jisuanhou,num_jisuanhou);
        computetongjiadapter.notifyDataSetChanged();
        computetongjitipadapter.SetData(computetiplist);
        computetongjitipadapter.notifyDataSetChanged();
        computeaddsubListAdapter.SetData(addamountlist, subamountlist, otheramountlist, base_amount, all_numamount, all_addamount, all_subamount,other_amount);
        computeaddsubListAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDateLeft:
                dodateleft();
                break;
            case R.id.btnDateRight:
                dodateright();
                break;
            case R.id.btngonow:
                goNowMonth();
                break;
            case R.id.btnnote:
                doNote();
                break;
        }
    }

    private void doNote() {
        // The dialog is reused and rebound if it is still referenced, and the listener is set
        // again on each open.
        if (menudialog == null) {
            menudialog = new MenuNoteDialog(context);
        } else {
            menudialog.bindData();
        }
        menudialog.setClickListener(new MenuNoteDialog.OnItemClickListener() {

            @Override
            public void onCheckNote(String noteid, String notetitle) {
                // The switch happens only for a different book. It saves the id, redraws from
                // local data, fetches what that book lacks from the server and confirms with a
                // toast. The dialog closes either way.
                if (XXConfig.getNoteID(context).equals(noteid) == false) {
                    XXConfig.setNoteid(noteid, context);
                    loadAllData();
                    loadServiceData(null);
                    XXToast.showText(context, "切换到账本:" + notetitle);
                }
                menudialog.dismiss();
                menudialog = null;
            }

            @Override
            public void onCancel() {
                if (menudialog != null) {
                    menudialog.dismiss();
                    menudialog = null;
                }
            }

            @Override
            public void onVip() {
                if (XXToken.isLogin(context)) {
                    VipActivity.start(context);
                } else {
                    if (menudialog != null) {
                        menudialog.dismiss();
                        menudialog = null;
                    }
                    LoginActivity.start(context);
                }
            }

            @Override
            public void onLogin() {
                if (XXToken.isLogin(context) == false) {
                    if (menudialog != null) {
                        menudialog.dismiss();
                        menudialog = null;
                    }
                    LoginActivity.start(context);
                }
            }
        });
        menudialog.show();
    }

    /**
     * Moves the period back through DataLoad.dateleft, then redraws locally and fetches anything
     * not yet loaded for the new period.
     */
    private void dodateleft() {
        if (XXToken.isLogin(context)) {
            DataLoad.dateleft(context);
            loadAllData();
            loadServiceData(null);
        } else {
            LoginActivity.start(context);
        }
    }

    private void dodateright() {
        if (XXToken.isLogin(context)) {
            // Forward movement stops once the period already starts at the default date.
            if (DataLoad.startdate.equals(DataLoad.getDefaultDate(context))) {
                XXToast.showText(context, "下个月还没到哦");
                return;
            }
            DataLoad.dateright(context);
            loadAllData();
            loadServiceData(null);
        } else {
            LoginActivity.start(context);
        }
    }

    private void goNowMonth() {
        if (XXToken.isLogin(context)) {
            // Passes true to DataLoad.loadDate, where loadDate in this class passes false, and
            // then redraws and fetches.
            DataLoad.loadDate(context, true);
            loadAllData();
            loadServiceData(null);
        } else {
            LoginActivity.start(context);
        }
    }

    /**
     * Tab label listener: each instance switches the pager to the fixed page index it was built
     * with, which is 0, 1 or 2.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mPager.setCurrentItem(index);
        }

    }


    /**
     * Fetches from the server whatever the local cache lacks and writes it through
     * NetDB.NetToSelf. When logged out or offline, it only finishes a pending refresh.
     */
    private void loadServiceData(RefreshLayout refreshlayout) {
        if (XXToken.isLogin(context) == false) {
            if (refreshlayout != null) {
                refreshlayout.finishRefresh();
            }
            return;
        }
        if (netUtil.isNetwork(context) == false) {
            if (refreshlayout != null) {
                refreshlayout.finishRefresh();
            }
            return;
        }
        // A manual refresh sets every flag to 1. Otherwise notes are fetched until the global
        // IsLoadNote is set, and tips, products and records until they are marked for this book.
        // Because a non-null refreshlayout forces all flags to 1, the all-zero return happens only
        // when there is no refresh to finish.
        String nowid = XXConfig.getNoteID(context);
        //是否需要拉取数据(1拉取,0不拉取)
        int isloadnote = (refreshlayout != null || DataLoad.IsLoadNote == false) ? 1 : 0;
        int isloadtip = (refreshlayout != null || DataLoad.getIsLoadTip(nowid) == false) ? 1 : 0;
        int isloadproduct = (refreshlayout != null || DataLoad.getIsLoadProduct(nowid) == false) ? 1 : 0;
        int isloadrecord = (refreshlayout != null || DataLoad.getIsLoadRecord(nowid) == false) ? 1 : 0;
        if (isloadnote == 0 && isloadproduct == 0 && isloadtip == 0 && isloadrecord == 0) {
            return;
        }
        // The book, start and end are captured now, so the reply is stored for, and checked
        // against, the period that was requested.
        String stime = DataLoad.startdate;
        String etime = DataLoad.enddate;
        DataNet.GetDataList(nowid, isloadnote, isloadtip, isloadproduct, isloadrecord, stime, etime, context, new DisposeDataListener() {
            @Override
            public void onSuccess(Object reasonObj) {
                // The refresh indicator stops as soon as any reply arrives, before parsing.
                if (refreshlayout != null) {
                    refreshlayout.finishRefresh();
                }

                JSONObject reasonjson = (JSONObject) reasonObj;
                try {
                    Boolean status = reasonjson.getBoolean("status");
                    // A false status ends handling with no change; an exception during parsing
                    // also ends it silently through the catch below.
                    if (status == false) {
                    } else {
                        JSONArray qcnotelist = null;
                        // Each array is read only for a category that was requested; unrequested
                        // ones stay null when handed to NetToSelf. Records and the monthly
                        // add/subtract list come together under the record flag.
                        if (isloadnote == 1) {
                            JSONObject jsondata = reasonjson.getJSONObject("data");
                            qcnotelist = jsondata.getJSONArray("notelist");
                        }
                        JSONArray qctiplist = null;
                        if (isloadtip == 1) {
                            JSONObject jsondata = reasonjson.getJSONObject("data");
                            qctiplist = jsondata.getJSONArray("tiplist");
                        }
                        JSONArray qcproductlist = null;
                        if (isloadproduct == 1) {
                            JSONObject jsondata = reasonjson.getJSONObject("data");
                            qcproductlist = jsondata.getJSONArray("productlist");
                        }
                        JSONArray qcrecordlist = null;
                        JSONArray qcaddsubmonthlist = null;
                        if (isloadrecord == 1) {
                            JSONObject qcdata = reasonjson.getJSONObject("data");
                            qcrecordlist = qcdata.getJSONArray("recordlist");
                            qcaddsubmonthlist = qcdata.getJSONArray("recordaddsubmonthlist");
                        }
                        NetDB.NetToSelf(context, nowid, stime, etime, null, qcnotelist, qctiplist, qcproductlist, qcrecordlist, qcaddsubmonthlist, new DisposeDataListener() {
                            @Override
                            public void onSuccess(Object reasonObj) {
                                // reasonObj is a Boolean failure flag. The screen is rebuilt only
                                // if writing succeeded and the user is still on the same book and
                                // start date, so a late reply cannot redraw a different period.
                                // The loaded markers are set whether or not writing failed.
                                Boolean hasfail = (Boolean) reasonObj;
                                if (hasfail == false && nowid.equals(XXConfig.getNoteID(context)) && stime.equals(DataLoad.startdate)) {
                                    loadAllData();
                                }
                                if (isloadnote == 1) {
                                    DataLoad.IsLoadNote = true;
                                }
                                if (isloadtip == 1) {
                                    DataLoad.setIsLoadTip(nowid);
                                }
                                if (isloadproduct == 1) {
                                    DataLoad.setIsLoadProduct(nowid);
                                }
                                if (isloadrecord == 1) {
                                    DataLoad.setIsLoadRecord(nowid, stime);
                                }
                            }

                            @Override
                            public void onFailure(Object reasonObj) {
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Object reasonObj) {

                if (refreshlayout != null) {
                    refreshlayout.finishRefresh();
                }
            }
        });
    }


    /**
     * Carries loading-toast requests from showToast. what 1 creates and shows a loading toast with
     * the text in obj. what 2 dismisses the current one and shows obj as a normal toast when it is
     * non-empty.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: //显示
                    if (xxtoastloading != null) {
                        xxtoastloading = null;
                    }
                    xxtoastloading = new XXToastLoading(context, msg.obj.toString());
                    xxtoastloading.show();
                    break;
                case 2: //隐藏
                    if (xxtoastloading != null) {
                        xxtoastloading.dismiss();
                        xxtoastloading = null;
                    }
                    String _msg = "";
                    if (msg.obj != null) {
                        if (msg.obj.equals("") == false) {
                            _msg = msg.obj.toString();
                            XXToast.showText(context, _msg);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Queues a message to mHandler instead of touching the toasts directly; with what 2 and an
     * empty string it only hides the loading toast.
     */
    private void showToast(int what, String msg) {
        Message message = mHandler.obtainMessage();
        message.what = what;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    public void loadBannerAd() {
        // When ads are off for this user, any banner is torn down and the container hidden.
        if (XXToken.isshowad(context) == false) {
            if (bv != null) {
                bannerContainer.removeView(bv);
                bv.destroy();
                bv = null;
            }
            bannerContainer.setVisibility(View.GONE);
            return;
        }
        String posId = AdConfig.tengxun_bottom_line;
        // Every call replaces the banner with a new one, so each resume loads a fresh ad; the old
        // view is removed and destroyed first.
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
        }
        this.bv = new UnifiedBannerView(this.getActivity(), posId, this);
        bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
        bannerContainer.setVisibility(View.VISIBLE);
        bv.loadAD();
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        // The banner spans the screen width, with its height set to width divided by 6.4 and
        // rounded; a screen 1080 pixels wide gives 1080 by 169.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    /**
     * None of the ad callbacks take any action; whether the container is shown is decided only in
     * loadBannerAd.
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
