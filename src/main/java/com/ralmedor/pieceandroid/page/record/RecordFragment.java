/*
 * Shows one accounting period of piece-work records as a list of days with totals, and keeps that
 * list in step with the server. onResume reloads the period from DataLoad through loadAllData,
 * where loadDate sets the title and buttons and bindSource groups records by day and works out the
 * totals. It then calls loadServiceData, which fetches only the parts not yet marked as loaded,
 * stores them through NetDB and rebinds if the stored period is still the one on screen. The date
 * buttons and the note dialog change the shared DataLoad dates or the XXConfig note id, then run
 * the same two steps. A banner ad is rebuilt on each resume when XXToken.isshowad allows it.
 */
package com.ralmedor.pieceandroid.page.record;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.ralmedor.baselib.assembly.toast.XXToast;
import com.ralmedor.baselib.utils.dateUtils;
import com.ralmedor.baselib.utils.doubleUtils;
import com.ralmedor.baselib.utils.numberUtil;
import com.ralmedor.pieceandroid.Ad.AdConfig;
import com.ralmedor.pieceandroid.Adapter.record.RecordListAdapter;
import com.ralmedor.pieceandroid.DBData.AddSubAmount.AddSubAmountModel;
import com.ralmedor.pieceandroid.DBData.BaseModel.RecordShowModel;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.DBData.NetDB;
import com.ralmedor.pieceandroid.DBData.Product.ProductModel;
import com.ralmedor.pieceandroid.DBData.Record.RecordModel;
import com.ralmedor.pieceandroid.DBData.Tip.TipModel;
import com.ralmedor.pieceandroid.Dialog.MenuNoteDialog;
import com.ralmedor.pieceandroid.Event.SuccessAdEvent;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.Sort.RecordModelSort;
import com.ralmedor.pieceandroid.Tools.netUtil;
import com.ralmedor.pieceandroid.page.LoginActivity;
import com.ralmedor.pieceandroid.page.mine.VipActivity;
import com.ralmedor.pieceandroid.token.DataNet;
import com.ralmedor.pieceandroid.token.XXConfig;
import com.ralmedor.pieceandroid.token.XXToken;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles its own header button clicks and listens for the banner's ad events.
 */
public class RecordFragment extends Fragment implements View.OnClickListener , UnifiedBannerADListener {

    /**
     * Cached in onCreate and passed to every DataLoad, XXToken and activity-start call that
     * follows.
     */
    private Context context;
    private Activity activity;

    /**
     * Holds the banner view and is hidden whenever ads are turned off.
     */
    ViewGroup bannerContainer;

    //记录
    private RelativeLayout btnnote;
    //同步
    public RelativeLayout btnyun;
    public TextView btngonow;
    public TextView txtv1,txtv2,txtv3;//这个月一共记录了,重，总金额是,剩下
    private RelativeLayout btnDateLeft,btnDateRight;
    private TextView txtTitleDate;
    private ImageView rightdateiconimg;

    private RecyclerView recordListView;
    private RecordListAdapter adapter;

    /**
     * Rows given to the adapter, one per day with the newest first; bindSource keeps the row
     * objects when the period has not changed.
     */
    List<RecordShowModel> dataSource = new ArrayList<RecordShowModel>();
    /**
     * These per-period lists are replaced with new lists from DataLoad on each bind, so the
     * adapter must receive them again through SetData.
     */
    List<RecordModel> record_dataSource = new ArrayList<RecordModel>();
    List<AddSubAmountModel> addsubamount_dataSource = new ArrayList<AddSubAmountModel>();
    List<ProductModel> pro_dataSource = new ArrayList<ProductModel>();
    List<TipModel> tip_dataSource = new ArrayList<TipModel>();

    /**
     * Created on first use by doNote and kept for reuse; set back to null whenever it is
     * dismissed, so the next open builds a new dialog.
     */
    private MenuNoteDialog menudialog;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();
        this.activity = getActivity();
    }

    @Override
    public void onDestroy() {
        // Releases the banner, which loadBannerAd otherwise keeps across resumes.
        if(bv != null) {
            bv.destroy();
            bv = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record, null);
        bannerContainer = view.findViewById(R.id.bannerContainer);

        //记录
        btnnote = view.findViewById(R.id.btnnote);
        btnnote.setOnClickListener(this);
        btnyun = view.findViewById(R.id.btnyun);
        btnyun.setOnClickListener(this);
        btnDateLeft = view.findViewById(R.id.btnDateLeft);
        btnDateLeft.setOnClickListener(this);
        btnDateRight = view.findViewById(R.id.btnDateRight);
        btnDateRight.setOnClickListener(this);
        txtTitleDate = view.findViewById(R.id.txtTitleDate);
        rightdateiconimg = view.findViewById(R.id.rightdateiconimg);
        btngonow = view.findViewById(R.id.btngonow);
        btngonow.setOnClickListener(this);

        txtv1 = view.findViewById(R.id.txtv1);
        txtv2 = view.findViewById(R.id.txtv2);
        txtv3 = view.findViewById(R.id.txtv3);


        RefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);//刷新
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        // Pull-to-refresh passes its layout, so loadServiceData reloads every part and then stops
        // the spinner.
        refreshLayout.setOnRefreshListener(refreshLayout2 -> {
            loadServiceData(refreshLayout2);
        });
        //recyclerView
        recordListView = view.findViewById(R.id.recordListView);
        recordListView.setLayoutManager(new LinearLayoutManager(context));
        // Built with the list objects that exist now; bindSource later passes the replaced lists
        // through SetData.
        adapter = new RecordListAdapter(context,dataSource,pro_dataSource,tip_dataSource);
        recordListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecordListAdapter.OnItemClickListener() {
            @Override
            public void onHeadClick(int position) {
                // A day header that already has records only rebinds the current data. An empty
                // day opens product selection for that date. When XXToken.isLogin returns false,
                // the login screen opens instead.
                if(XXToken.isLogin(context))
                {
                    if(dataSource.get(position).list.size()>0)
                    {
                        adapter.SetData(dataSource,pro_dataSource,tip_dataSource);
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        ProductSelectActivity.start(context,dataSource.get(position).date);
                        if(XXToken.isshowad(context))
                        {
                            // SuccessAdEvent is posted only when XXToken.isshowad allows ads, the
                            // same as in the other two item callbacks.
                            EventBus.getDefault().post(new SuccessAdEvent());
                        }
                    }
                }
                else
                {
                    LoginActivity.start(context);
                }
            }

            @Override
            public void onAddClick(String recorddate) {
                if(XXToken.isLogin(context))
                {
                    ProductSelectActivity.start(context, recorddate);
                    if(XXToken.isshowad(context))
                    {
                        EventBus.getDefault().post(new SuccessAdEvent());
                    }
                }
                else
                {
                    LoginActivity.start(context);
                }
            }

            @Override
            public void onitemClick(int position1, int position2) {
                // position1 picks the day row and position2 picks the record inside it;
                // RecordEditActivity receives that record's id.
                RecordEditActivity.start(context,dataSource.get(position1).list.get(position2).id);
                if(XXToken.isshowad(context))
                {
                    EventBus.getDefault().post(new SuccessAdEvent());
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The local reload and the server fetch run only while DataLoad.pagename is "record". The
        // open dialog is rebound between them so it reflects the current state.
        if(DataLoad.pagename.equals("record")) {
            loadAllData();
        }
        if(menudialog != null)
        {
            menudialog.bindData();
        }
        if(DataLoad.pagename.equals("record"))
        {
            loadServiceData(null);
        }
        //实时加载广告
        loadBannerAd();
    }

    /**
     * The order matters: loadDate refreshes DataLoad.startdate and enddate, and bindSource then
     * uses them to build the day rows.
     */
    public void loadAllData()
    {
        loadDate();
        bindSource();
    }


    private void loadDate() {
        //加载时间


        DataLoad.loadDate(context,false);
        // Reads the period that DataLoad.loadDate(context,false) has just set. nowdate is the
        // start of the default period and is compared with startdate to detect the current period.
        String startdate = DataLoad.startdate;
        String enddate = DataLoad.enddate;
        String nowdate = DataLoad.getDefaultDate(context);
       // With empty dates no title is set, the back-to-now button is hidden, and only the login
       // state decides whether btnyun shows.
       if(!startdate.equals("") && !enddate.equals("")){
           String[] startdatearr = startdate.split("[-]");
           String[] enddatearr = enddate.split("[-]");
           // Each date is split on "-" into year, month and day. The start year is dropped when it
           // matches the year of nowdate, and the end year is dropped when it matches the start
           // year, so a period in the current year reads "MM.DD - MM.DD". "(本月)" is added for the
           // current period.
           String tmptitle = (startdatearr[0].equals(nowdate.split("[-]")[0]) ? "" : startdatearr[0] + ".") + startdatearr[1] + "." + startdatearr[2] + " - " + (startdatearr[0].equals(enddatearr[0]) ? "" : enddatearr[0] + ".") + enddatearr[1] + "." + enddatearr[2] + (startdate.equals(nowdate) ? "(本月)" : "");
           txtTitleDate.setText(tmptitle);
           // btngonow appears only when viewing another period; btnyun appears only for the
           // current period and only when not logged in.
           if (startdate.equals(nowdate)) {
               //如果是本月
               btngonow.setVisibility(View.GONE);
               if(!XXToken.isLogin(context))
               {
                   btnyun.setVisibility(View.VISIBLE);
               }
               else
               {
                   btnyun.setVisibility(View.GONE);
               }
           } else {
               btngonow.setVisibility(View.VISIBLE);
               btnyun.setVisibility(View.GONE);
           }
       }
       else
       {
           btngonow.setVisibility(View.GONE);
           if(!XXToken.isLogin(context))
           {
               btnyun.setVisibility(View.VISIBLE);
           }
           else
           {
               btnyun.setVisibility(View.GONE);
           }
       }
    }

    /**
     * Rebuilds the day rows and the three totals for the current note and period. When logged in
     * it reads products, tips, records and add/subtract entries from DataLoad. When logged out it
     * clears every list, so the rows come out empty and the totals are zero.
     */
    private void bindSource() {
        // Sum of the num values of all records, stored in hundredths: 250 displays as 2.50 before
        // numberUtil.delete0 is applied.
        int onum = 0;

        // Sum of num × product amount. Both factors are scaled, so the sum is divided by 100 and
        // then by 10000 for display: 1,500,000 becomes 15000 and then 1.5.
        long allamount = 0;//总的

        // These four are already divided by 100. txtv3 shows the product total plus bbgz and
        // bjbgz, minus bsbgjkc and bjjs. For example, 1.5 + 2 + 3 − 0.5 − 1 = 5.
        BigDecimal bbgz = new BigDecimal(0);//补贴工资
        BigDecimal bjjs = new BigDecimal(0);;//扣除
        BigDecimal bjbgz = new BigDecimal(0);;//基本工资
        BigDecimal bsbgjkc = new BigDecimal(0);;//社保公积金扣除

        List<AddSubAmountModel> a1 = new ArrayList<AddSubAmountModel>();
        List<AddSubAmountModel> a2 = new ArrayList<AddSubAmountModel>();
        List<AddSubAmountModel> a3a4 = new ArrayList<AddSubAmountModel>();

        if(XXToken.isLogin(context)) {
            pro_dataSource = DataLoad.getProductListNow(context);
            tip_dataSource = DataLoad.getTipListNow(context);
            record_dataSource = DataLoad.getRecordListNow(context);
            addsubamount_dataSource = DataLoad.getAddSubAmountListNow(context);

            // Types 1 and 2 are collected as additions and deductions. A type 3 entry with code
            // jibengongzi sets the base wage, and a later match overwrites an earlier one. Type 4
            // entries with the three listed codes are summed as deductions. Any other entry is
            // ignored.
            for(AddSubAmountModel m : addsubamount_dataSource)
            {
                //类型 1添加 2扣除 3基本工资 4社保公积金
                if(m.type == 1)
                {
                    a1.add(m);
                }
                else if(m.type == 2)
                {
                    a2.add(m);
                }
                else if(m.type == 3 && m.code.equals("jibengongzi"))
                {
                    bjbgz = doubleUtils.mul(m.amount,0.01);
                }
                else if(m.type == 4 && (m.code.equals("shebao") || m.code.equals("gongjijin") || m.code.equals("suodeshui")))
                {
                    a3a4.add(m);
                }
            }

            //社保公积金扣除
            if(a3a4.size() > 0)
            {
                for(AddSubAmountModel m : a3a4)
                {
                    // Each amount is stored in hundredths, so 1250 adds 12.5.
                    bsbgjkc = bsbgjkc.add(doubleUtils.mul(m.amount,0.01));
                }
            }

            long thismonthuseamount = 0;
            if(record_dataSource.size()>0)
            {
                for(RecordModel m : record_dataSource)
                {
                    onum += m.num;
                    // A record whose product is not found still adds to onum but adds nothing to
                    // the money total.
                    ProductModel pro = getProById(m.proid);
                    if(pro != null)
                    {
                        thismonthuseamount += m.num * pro.amount;
                    }
                }
            }
            if(a1.size()>0)
            {
                //加钱
                for(AddSubAmountModel m : a1)
                {
                    bbgz = bbgz.add(doubleUtils.mul(m.amount,0.01));
                }
            }
            if(a2.size()>0)
            {
                //减钱
                for(AddSubAmountModel m : a2)
                {
                    bjjs = bjjs.add(doubleUtils.mul(m.amount,0.01));
                }
            }
            // Only the product-based sum goes here; the add and subtract entries are applied in
            // the wage line.
            allamount = thismonthuseamount;
        }
        else
        {
            dataSource.clear();
            record_dataSource.clear();
            addsubamount_dataSource.clear();
            pro_dataSource.clear();
            tip_dataSource.clear();
        }

        //日期
        List<String> datelist = dateUtils.getDayArray(DataLoad.startdate,DataLoad.enddate);

        // The rows are reused only when the last row is startdate and the first row is today for
        // the current period or enddate otherwise. Any other case means the period changed, so the
        // rows are rebuilt.
        if(dataSource.size() > 0 && dataSource.get(dataSource.size()-1).date.equals(DataLoad.startdate) && dataSource.get(0).date.equals((DataLoad.startdate.equals(DataLoad.getDefaultDate(context))?dateUtils.GetDate():DataLoad.enddate))){
            //如果日期没有变化
            for(RecordShowModel m : dataSource)
            {
                m.list.clear();
            }
        }
        else {
            dataSource.clear();
        }

        //显示的数据
        if(dataSource.size() == 0)
        {
            //没数据的时候第一次加载
            for (String m : datelist) {
                RecordShowModel rm = new RecordShowModel();
                rm.date = m;
                for (RecordModel recm : record_dataSource) {
                    if (recm.date.equals(rm.date)) {
                        rm.list.add(recm);
                    }
                }
                // Each day's records are put in order by sortBySort; the other branch does the
                // same so the rows look the same either way.
                new RecordModelSort().sortBySort(rm.list);
                // Inserting at index 0 reverses datelist, so the newest day comes first and
                // startdate's row comes last, which is what the reuse check above expects.
                dataSource.add(0,rm);
            }
        }
        else
        {
            //有数据时
            for(RecordShowModel m : dataSource)
            {
                m.list.clear();
                for(RecordModel recm : record_dataSource)
                {
                    if(recm.date.equals(m.date))
                    {
                        m.list.add(recm);
                    }
                }
                new RecordModelSort().sortBySort(m.list);
            }
        }


        //总的数量
        txtv1.setText(numberUtil.delete0(new DecimalFormat("#0.00").format(Double.parseDouble(doubleUtils.mul(onum,0.01).toPlainString()))));

        //总的金额
        txtv2.setText(numberUtil.delete0(new DecimalFormat("#0.0000").format(Double.parseDouble(doubleUtils.mul(allamount,0.01).multiply(new BigDecimal(0.0001)).toPlainString()))));

        //工资
        txtv3.setText(numberUtil.delete0(new DecimalFormat("#0.0000").format(Double.parseDouble(doubleUtils.mul(allamount,0.01).multiply(new BigDecimal(0.0001)).add(bbgz).add(bjbgz).subtract(bsbgjkc).subtract(bjjs).toPlainString()))));


        // SetData hands over the replaced product and tip lists; notifyDataSetChanged then redraws
        // every row.
        adapter.SetData(dataSource,pro_dataSource,tip_dataSource);
        adapter.notifyDataSetChanged();
    }

    /**
     * Linear search by id that returns the first match, or null when the list is empty or has no
     * match.
     */
    private ProductModel getProById(String proid)
    {
        if(pro_dataSource.size()>0)
        {
            for(ProductModel m : pro_dataSource){
                if(m.id.equals(proid))
                {
                    return m;
                }
            }
        }
        return null;
    }
    /**
     * Same lookup as getProById, over the tip list.
     */
    private TipModel getTipById(String tipid)
    {
        if(tip_dataSource.size()>0)
        {
            for(TipModel m : tip_dataSource){
                if(m.id.equals(tipid))
                {
                    return m;
                }
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Each date action checks the login state itself, and each falls back to the login screen.
        switch (v.getId())
        {
            case R.id.btngonow:
                goNowMonth();
                break;
            case R.id.btnDateLeft:
                dodateleft();
                break;
            case R.id.btnDateRight:
                dodateright();
                break;
            case R.id.btnnote:
                doNote();
                break;
            case R.id.btnyun:
                doLogin();
                break;
            case R.id.txtTitleDate:
                docheckdate();
                break;
        }
    }

    private void doLogin()
    {
        LoginActivity.start(context);
    }

    private void doNote()
    {
        // The dialog is created once and reused, with bindData refreshing it on reuse. The
        // listener is set again on every open.
        if(XXToken.isLogin(context))
        {
            if(menudialog == null)
            {
                menudialog = new MenuNoteDialog(context);
            }
            else
            {
                menudialog.bindData();
            }
            menudialog.setClickListener(new MenuNoteDialog.OnItemClickListener() {
                @Override
                public void onLogin() {
                    // Does nothing when already logged in. Otherwise it closes and drops the
                    // dialog before opening login.
                    if(XXToken.isLogin(context)){
                        return;
                    }
                    else{
                        if (menudialog != null) {
                            menudialog.dismiss();
                            menudialog = null;
                        }
                        LoginActivity.start(context);
                    }
                }

                @Override
                public void onCancel() {
                    if(menudialog != null)
                    {
                        menudialog.dismiss();
                        menudialog = null;
                    }
                }

                @Override
                public void onVip() {
                    if (XXToken.isLogin(context)) {
                        //已经登陆了进入vip页面
                        VipActivity.start(context);
                    } else {
                        //否则进入登陆页面
                        if (menudialog != null) {
                            menudialog.dismiss();
                            menudialog = null;
                        }
                        LoginActivity.start(context);
                    }
                }

                @Override
                public void onCheckNote(String id, String title) {
                    // Only a different note id is saved and triggers a local reload and a server
                    // fetch; the dialog is closed in both cases.
                    if(!XXConfig.getNoteID(context).equals(id))
                    {
                        XXConfig.setNoteid(id,context);
                        loadAllData();
                        loadServiceData(null);
                        XXToast.showText(context,"切换到账本:"+title);
                    }
                    menudialog.dismiss();
                    menudialog = null;
                }
            });
            menudialog.show();
        }
        else
        {
            LoginActivity.start(context);
        }

    }

    private void docheckdate()
    {

    }

    private void dodateleft()
    {
        if(XXToken.isLogin(context))
        {
            // Moves the shared DataLoad period back one step, then reloads the same way a resume
            // does.
            DataLoad.dateleft(context);
            loadAllData();
            loadServiceData(null);
        }
        else
        {
            doLogin();
        }
    }

    private void dodateright()
    {
        if(XXToken.isLogin(context))
        {
            String nowdate = DataLoad.getDefaultDate(context);
            // Moving forward is refused once startdate equals the default period's start, so the
            // view never goes past the current period.
            if(!DataLoad.startdate.equals(nowdate) ){
                DataLoad.dateright(context);
                loadAllData();
                loadServiceData(null);
            }
            else
            {
                //本月不能再点了
                XXToast.showText(context,"下个月还没到哦");
            }
        }
        else
        {
            doLogin();
        }
    }
    private void goNowMonth()
    {
        if(XXToken.isLogin(context))
        {
            // Passing true makes DataLoad reset to the default period before the reload.
            DataLoad.loadDate(context,true);
            loadAllData();
            loadServiceData(null);
        }
        else
        {
            doLogin();
        }
    }



    /**
     * A null refreshLayout means an automatic load that skips parts already fetched. A non-null
     * one comes from pull-to-refresh, which fetches everything and finishes the spinner.
     */
    private void loadServiceData(RefreshLayout refreshLayout) {
        // Without login or network nothing is fetched, but a pending pull-to-refresh is still
        // finished so its spinner stops.
        if(XXToken.isLogin(context) == false)
        {
            if(refreshLayout != null)
            {
                refreshLayout.finishRefresh();
            }
            return;
        }
        if(netUtil.isNetwork(context) == false)
        {
            if(refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
            return;
        }
        String noteid = XXConfig.getNoteID(context);

        // Each flag is 0 only for an automatic load whose part DataLoad already marks as loaded;
        // pull-to-refresh sets all four to 1.
        int isloadnote = refreshLayout == null && DataLoad.IsLoadNote == true ? 0 : 1;
        int isloadproduct = refreshLayout == null && DataLoad.getIsLoadProduct(noteid) == true ? 0 : 1;
        int isloadtip = refreshLayout == null && DataLoad.getIsLoadTip(noteid) == true ? 0 : 1;
        int isloadrecord = refreshLayout == null && DataLoad.getIsLoadRecord(noteid) == true ? 0 : 1;

        // This point is reached only when refreshLayout is null, so there is no spinner to finish.
        if(isloadnote == 0 && isloadproduct == 0 && isloadtip == 0 && isloadrecord == 0)
        {
            return;
        }
        // The period is captured now, so the reply is stored under the dates that were requested
        // even if the user moves on meanwhile.
        String stime = DataLoad.startdate;
        String etime = DataLoad.enddate;
        DataNet.GetDataList(noteid, isloadnote, isloadtip, isloadproduct, isloadrecord, stime, etime, context, new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                if(refreshLayout != null)
                {
                    refreshLayout.finishRefresh();
                }
                JSONObject responseobject = (JSONObject)responseObj;
                try {
                    if(responseobject.getBoolean("status"))
                    {

                        JSONArray list = null;
                        JSONArray tiplist = null;
                        JSONArray productlist = null;
                        JSONArray recordlist = null;
                        JSONArray addsublist = null;

                        // Only the requested arrays are read; the others stay null when passed to
                        // NetToSelf.
                        if(isloadnote == 1)
                        {
                            list = responseobject.getJSONObject("data").getJSONArray("notelist");
                        }

                        if(isloadtip == 1) {
                            tiplist = responseobject.getJSONObject("data").getJSONArray("tiplist");
                        }

                        if(isloadproduct == 1) {
                             productlist = responseobject.getJSONObject("data").getJSONArray("productlist");
                        }

                        // Records and month add/subtract entries are fetched together under the
                        // record flag.
                        if(isloadrecord == 1) {
                             recordlist = responseobject.getJSONObject("data").getJSONArray("recordlist");
                            addsublist = responseobject.getJSONObject("data").getJSONArray("recordaddsubmonthlist");
                        }

                        NetDB.NetToSelf(context, noteid, stime, etime, null, list, tiplist, productlist, recordlist, addsublist, new DisposeDataListener() {
                            @Override
                            public void onSuccess(Object responseObj) {
                                //如果是当前账本,当前日期,重新加载数据
                                if((boolean)responseObj == false && noteid.equals(XXConfig.getNoteID(context)) && stime.equals(DataLoad.startdate))
                                {
                                    // Rebinds only when NetToSelf returns false and the stored
                                    // note and start date are still the ones on screen.
                                    loadAllData();
                                }

                                // Parts are marked as loaded only after storing succeeds, so after
                                // a failure they are fetched again on the next automatic load.
                                if(isloadnote == 1)
                                {
                                    DataLoad.IsLoadNote = true;
                                }
                                if(isloadtip == 1) {
                                    DataLoad.setIsLoadTip(noteid);
                                }
                                if(isloadproduct == 1){
                                    DataLoad.setIsLoadProduct(noteid);
                                }
                                if(isloadrecord == 1) {
                                    DataLoad.setIsLoadRecord(noteid,stime);
                                }
                            }

                            @Override
                            public void onFailure(Object reasonObj) {
                            }
                        });
                    }
                }catch (Exception ex)
                {
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                if(refreshLayout != null)
                {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    //广告----------------------------------------------------------------------
    public void loadBannerAd() {
        // With ads off, any banner is removed and destroyed and the container is hidden.
        if(!XXToken.isshowad(context))
        {
            //移除自己的
            if(bv != null) {
                bannerContainer.removeView(bv);
                bv.destroy();
                bv = null;
            }
            bannerContainer.setVisibility(View.GONE);
            return;
        }
        String posid = AdConfig.tengxun_bottom_line;

        //如果之前有加载过其他的广告，移除
        if(bv!= null) {
            // An existing banner is replaced every time, so each resume requests a new ad.
            bannerContainer.removeView(bv);
            bv.destroy();
        }
        // This fragment is passed as the ad listener.
        this.bv = new UnifiedBannerView(getActivity(), posid, this);
        bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
        bannerContainer.setVisibility(View.VISIBLE);
        this.bv.loadAD();
    }
    UnifiedBannerView bv;

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        // The banner spans the full screen width at a 6.4:1 ratio: a width of 1080 px gives
        // round(168.75) = 169 px of height.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4F));
    }
    /**
     * No ad event changes the screen.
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
