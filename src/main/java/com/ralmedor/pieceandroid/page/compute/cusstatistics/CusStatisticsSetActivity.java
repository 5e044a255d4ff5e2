/*
 * Lets the user pick a note (account book) and a start and end date, then fetches that note's
 * tips, products and records for the range and opens the statistics result screen. Dialog and
 * picker callbacks store the chosen note in notemodel and the dates in startdateStr and
 * enddateStr. Each of these changes calls loaddata to redraw the three labels. The confirm button
 * runs doConfirm, which checks the choices and then calls loadListData, either directly for VIP
 * users or from the CtvAdVipDialog OK button for other users. Results go into
 * CusCacheStatisticeData's static fields before CusStatisticsActivity starts, and loading and
 * message feedback goes through showToast and mHandler.
 */
package com.ralmedor.pieceandroid.page.compute.cusstatistics;

import android.annotation.SuppressLint;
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
import com.ralmedor.baselib.assembly.toast.XXToast;
import com.ralmedor.baselib.assembly.toast.XXToastLoading;
import com.ralmedor.baselib.basepage.BaseActivity;
import com.ralmedor.baselib.tools.ToolsDate;
import com.ralmedor.pieceandroid.Ad.AdConfig;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.DBData.Note.NoteModel;
import com.ralmedor.pieceandroid.DBData.Product.ProductModel;
import com.ralmedor.pieceandroid.DBData.Product.ProductModelDB;
import com.ralmedor.pieceandroid.DBData.Record.RecordModel;
import com.ralmedor.pieceandroid.DBData.Record.RecordModelDB;
import com.ralmedor.pieceandroid.DBData.Tip.TipModel;
import com.ralmedor.pieceandroid.DBData.Tip.TipModelDB;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.Tools.netUtil;
import com.ralmedor.pieceandroid.page.compute.cusstatistics.cusnote.CusNoteListDialog;
import com.ralmedor.pieceandroid.page.compute.cusstatistics.dialog.CtvAdVipDialog;
import com.ralmedor.pieceandroid.token.DataNet;
import com.ralmedor.pieceandroid.token.XXConfig;
import com.ralmedor.pieceandroid.token.XXToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//自定义统计设置页
public class CusStatisticsSetActivity extends BaseActivity implements UnifiedBannerADListener {
    private Context context;
    private Activity activity;
    private LinearLayout view_note;
    private LinearLayout view_startdate;
    private LinearLayout view_enddate;
    private TextView txt_note;
    private TextView txt_startdate;
    private TextView txt_enddate;

    /**
     * An empty string means no date has been chosen yet; selectdate, loaddata and doConfirm all
     * test for that empty value rather than for null.
     */
    private String startdateStr = "";//字符串类型 2021-01-01
    private String enddateStr = "";//字符串类型 2021-01-01

    CusNoteListDialog cusnotedialog;//我的账本弹窗
    /**
     * Stays null until the user picks a note in the dialog or loaddata fills it from the note id
     * stored in XXConfig; doConfirm refuses to continue while it is null.
     */
    NoteModel notemodel;//当前选中的账本

    private CtvAdVipDialog ctvadvipdialog;//激励广告和会员

    XXToastLoading xxtoastloading;//提示框

    /**
     * Parent view for the banner; it is shown or hidden by loadBannerAd, and bv is null whenever
     * no banner is attached.
     */
    ViewGroup bannerContainer;
    UnifiedBannerView bv;

    /**
     * Starts this screen from any Context; it passes no extras, so all state begins empty.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CusStatisticsSetActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setLightMode(this);
        setContentView(R.layout.cusstatisticsset);
        bannerContainer = this.findViewById(R.id.bannerContainer);
        activity = this;
        context = this;
        // Only wires up views and listeners here; labels are filled by loaddata in onResume, which
        // runs after onCreate.
        initView();
    }

    private void initView() {
        view_navigationbar = this.findViewById(R.id.view_navigationbar);

        view_navigationbar.setTitle("自定义统计", "#D9000000");
        view_navigationbar.setLeftImgColor("#D9000000");

        view_navigationbar.setClickCallback(() -> {
            activity.finish();
        });

        view_note = this.findViewById(R.id.view_note);
        view_startdate = this.findViewById(R.id.view_startdate);
        view_enddate = this.findViewById(R.id.view_enddate);
        txt_note = this.findViewById(R.id.txt_note);
        txt_startdate = this.findViewById(R.id.txt_startdate);
        txt_enddate = this.findViewById(R.id.txt_enddate);

        Button btndo = this.findViewById(R.id.btndo);
        // doConfirm can throw ParseException from SimpleDateFormat.parse; it is caught here and
        // only printed, so the user sees no message in that case.
        btndo.setOnClickListener(view -> {
            try {
                doConfirm();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        });

        view_note.setOnClickListener(view -> {
            // Any dialog still open is dismissed and dropped first, so at most one note list is
            // shown and only the newest dialog's callback stays referenced.
            if (cusnotedialog != null) {
                cusnotedialog.dismiss();
                cusnotedialog = null;
            }
            cusnotedialog = new CusNoteListDialog(context, notemodel);
            cusnotedialog.show();
            cusnotedialog.setOnItemClickListener(new CusNoteListDialog.CusNoteListDialogListener() {
                @Override
                public void onSelect(NoteModel _nm) {
                    // On selection the dialog is closed, the chosen note replaces notemodel, and
                    // the labels are redrawn.
                    if (cusnotedialog != null) {
                        cusnotedialog.dismiss();
                        cusnotedialog = null;
                    }
                    notemodel = _nm;
                    loaddata();
                }
            });
        });

        view_startdate.setOnClickListener(view -> {
            try {
                // Type 1 edits the start date and type 2 the end date; selectdate uses the same
                // codes when it stores the picked value.
                selectdate(1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        });

        view_enddate.setOnClickListener(view -> {
            try {
                selectdate(2);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        });

    }

    //选择日期
    private void selectdate(int type) throws ParseException {
        // Builds a three-column year/month/day picker from 2020 through two years past the current
        // year, then opens it at the stored date or, if none is set, at today. The picked value is
        // written back and the labels are refreshed.
        String nowdate = ToolsDate.getNowDate();//今年按今天
        int startyear = 2020;
        int nowyear = 0;

        String dstr = "";
        if (type == 1) {
            dstr = startdateStr;
        } else {
            dstr = enddateStr;
        }
        int selectstartyear = 0;
        int selectmonth = 0;
        int selectday = 0;
        if (!dstr.equals("")) {
            String[] statestr = dstr.split("[-]");
            if (statestr.length == 3) {
                // The picker wants zero-based indices: the year becomes an offset from 2020 and
                // month and day drop by one. For example, 2021-03-05 gives indices (1, 2, 4).
                selectstartyear = Integer.parseInt(statestr[0]) - startyear;
                selectmonth = Integer.parseInt(statestr[1]) - 1;
                selectday = Integer.parseInt(statestr[2]) - 1;
            }
        } else {
            String[] statestr = nowdate.split("[-]");
            if (statestr.length == 3) {
                selectstartyear = Integer.parseInt(statestr[0]) - startyear;
                selectmonth = Integer.parseInt(statestr[1]) - 1;
                selectday = Integer.parseInt(statestr[2]) - 1;
            }
        }
        // The current year sets the last year in the list. If today is in 2024, the years run from
        // 2020 to 2026, which is seven entries.
        String[] currentyear = nowdate.split("[-]");
        if (currentyear.length == 3) {
            nowyear = Integer.parseInt(currentyear[0]);
        }

        List<Integer> years = new ArrayList<>();//显示年
        List<List<String>> months = new ArrayList<List<String>>();//显示月
        List<List<List<Integer>>> alldays = new ArrayList<List<List<Integer>>>();//显示日

        for (int y = startyear; y <= nowyear + 2; y++) {
            years.add(y);

            List<String> items_mm = new ArrayList<>();
            List<List<Integer>> item_mm = new ArrayList<List<Integer>>();
            for (int m = 1; m <= 12; m++) {
                // Months are zero-padded strings ("01".."12"), and every year gets all twelve.
                items_mm.add((m < 10 ? "0" : "") + m);//添加本年每月

                List<Integer> item_dd = new ArrayList<Integer>();

                // The day count for a month is the day part of the date that dayadd(-1) returns
                // for monthadd1 applied to the 1st of that month. If that result does not split
                // into three parts, the month's day list stays empty.
                String checkenddate = ToolsDate.monthadd1((y + "-" + (m < 10 ? "0" : "") + m + "-01"), false);
                String preenddate = ToolsDate.dayadd(checkenddate, -1);
                String[] dstr2 = preenddate.split("[-]");
                if (dstr2.length == 3) {
                    int enddday = Integer.parseInt(dstr2[2]);
                    for (int dd = 1; dd <= enddday; dd++) {
                        item_dd.add(dd);
                    }
                }
                item_mm.add(item_dd);
            }
            months.add(items_mm);
            alldays.add(item_mm);
        }

        OptionsPickerView pvCustomOptions_dob = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Indices are turned back into a date: the year is read from the list, and month
                // and day are each index plus one, so indices (1, 2, 4) give 2021, 3, 5 for
                // dateStr.
                String datevalue = ToolsDate.dateStr(Integer.parseInt(years.get(options1).toString()), options2 + 1, options3 + 1);
                if (type == 1) {
                    startdateStr = datevalue;
                } else if (type == 2) {
                    enddateStr = datevalue;
                }
                // Redraws the labels so the new date shows at once.
                loaddata();
            }
        }).setSelectOptions(selectstartyear, selectmonth, selectday)//设置初始位置
                .setOutSideCancelable(true)//点击外部dismiss
                .setCancelColor(Color.parseColor("#40000000"))
                .setSubmitColor(ContextCompat.getColor(context, R.color.coloractivate))
                .build();
        pvCustomOptions_dob.setPicker(years, months, alldays);//添加数据源
        pvCustomOptions_dob.show();
    }

    //加载所有信息
    final void loaddata() {
        // The note is only taken from the id stored in XXConfig when none is chosen, so a note
        // picked in the dialog is kept across later calls.
        if (notemodel == null) {
            notemodel = DataLoad.getNoteById(XXConfig.getNoteID(context), context);
        }
        if (notemodel != null) {
            txt_note.setText(notemodel.title);
            txt_note.setTextColor(Color.parseColor("#FF000000"));
        }
        // Empty dates show a grey placeholder, and set dates are shown in black, the same colour
        // used for the note title.
        if (startdateStr.equals("")) {
            txt_startdate.setText("请选择");
            txt_startdate.setTextColor(Color.parseColor("#FF666666"));
        } else {
            txt_startdate.setText(startdateStr);
            txt_startdate.setTextColor(Color.parseColor("#FF000000"));
        }
        if (enddateStr.equals("")) {
            txt_enddate.setText("请选择");
            txt_enddate.setTextColor(Color.parseColor("#FF666666"));
        } else {
            txt_enddate.setText(enddateStr);
            txt_enddate.setTextColor(Color.parseColor("#FF000000"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, including after the result page closes, so labels and
        // the banner are refreshed each time.
        loaddata();

        //Ad增加广告
        loadBannerAd();
    }

    @Override
    protected void onDestroy() {
        // The banner is detached and destroyed, and the loading dialog dismissed, before
        // super.onDestroy so neither outlives the activity.
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
            bv = null;
        }
        if (xxtoastloading != null) {
            xxtoastloading.dismiss();
            xxtoastloading = null;
        }
        super.onDestroy();
    }

    //点击确认
    private void doConfirm() throws ParseException {
        // Checks run in a fixed order, and only the first failure is reported: note, start date,
        // end date, equal dates, order, then span.
        if (notemodel != null){
            if (!startdateStr.equals("")) {
                if (!enddateStr.equals("")) {
                    if (!startdateStr.equals(enddateStr)) {
                        // Dates are compared as numbers after the dashes are removed, which keeps
                        // calendar order for zero-padded yyyy-MM-dd. For example, 2021-01-01
                        // becomes 20210101, which is less than 20211231 for 2021-12-31.
                        if ((Long.parseLong(startdateStr.replace("-", "")) < Long.parseLong(enddateStr.replace("-", "")))) {

                            SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
                            Date beginTime = dfs.parse(startdateStr + " 00:00:00");
                            Date endTime = dfs.parse(enddateStr + " 00:00:00");
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(beginTime);
                            Calendar cal2 = Calendar.getInstance();
                            cal2.setTime(endTime);
                            // Whole days are found from the millisecond gap divided by 86,400,000,
                            // with the fraction dropped. From 2021-01-01, an end of 2022-01-06 is
                            // 370 days and passes, while 2022-01-07 is 371 and is rejected.
                            int between_days = (int) ((cal2.getTime().getTime() - cal.getTime().getTime()) / (1000 * 3600 * 24));
                            if (between_days <= 370) {
                                // VIP users load straight away; other users get CtvAdVipDialog,
                                // where cancel only closes it and OK closes it and then loads the
                                // same data.
                                if (XXToken.isVip(context)){
                                    loadListData(notemodel,startdateStr,enddateStr);
                                }else{
                                    // Any earlier dialog is dismissed before a new one is made, so
                                    // repeated taps never stack dialogs.
                                    if (ctvadvipdialog != null){
                                        ctvadvipdialog.dismiss();
                                        ctvadvipdialog = null;
                                    }
                                    ctvadvipdialog = new CtvAdVipDialog(context,this,"自定义统计为会员功能，您需开通会员","免费查看统计结果");
                                    ctvadvipdialog.show();
                                    ctvadvipdialog.setOnItemClickListener(new CtvAdVipDialog.onClickListener() {
                                        @Override
                                        public void onCancel() {
                                            if (ctvadvipdialog != null){
                                                ctvadvipdialog.dismiss();
                                                ctvadvipdialog = null;
                                            }
                                        }
                                        @Override
                                        public void onOk() {
                                            if (ctvadvipdialog != null){
                                                ctvadvipdialog.dismiss();
                                                ctvadvipdialog = null;
                                            }
                                            loadListData(notemodel,startdateStr,enddateStr);
                                        }
                                    });
                                }
                            } else {
                                showToast(2,"日期间隔不得超过1年");
                            }
                        } else {
                            showToast(2,"结束日期必须大于开始日期");
                        }
                    } else {
                        showToast(2,"结束日期必须大于开始日期");
                    }
                } else {
                    showToast(2,"请选择结束日期");
                }
            } else {
                showToast(2,"请选择开始日期");
            }
        }else{
            showToast(2,"请选择账本");
        }
    }

    //加载所选账本在日期范围内的数据
    private void loadListData(NoteModel _nm,String st,String et){
        // Nothing happens, and no message is shown, when the user is not logged in; without a
        // network connection only an error toast appears.
        if (XXToken.isLogin(context)) {
            if (netUtil.isNetwork(context)) {
                // Shows the loading dialog; every later path in the callback sends what 2 so the
                // loading dialog is closed.
                showToast(1,"正在加载");
                DataNet.GetDataList(_nm.id, 0, 1, 1, 1, st,et,context, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        JSONObject getjsonobject = (JSONObject) responseObj;
                        try {
                            // The loading dialog is hidden first with an empty message, so a
                            // response whose status is false just ends the loading state with no
                            // text.
                            showToast(2,"");
                            if (getjsonobject.getBoolean("status")) {
                               // org.json's getJSONObject and getJSONArray throw if data or any of
                               // the three arrays is missing, and that case is reported by the
                               // catch below.
                               JSONArray taglistdataArr = getjsonobject.getJSONObject("data").getJSONArray("tiplist");
                               JSONArray productlistdataArr = getjsonobject.getJSONObject("data").getJSONArray("productlist");
                               JSONArray recordlistdataArr = getjsonobject.getJSONObject("data").getJSONArray("recordlist");

                                // Each JSON item becomes a model through that type's NetToModel,
                                // in response order; empty arrays leave the list empty.
                                List<TipModel> tiplist = new ArrayList<>();//对应的标签列表
                                if (taglistdataArr != null && taglistdataArr.length() > 0) {
                                    for (int i = 0; i < taglistdataArr.length(); i++) {
                                        TipModel _model = TipModelDB.NetToModel(taglistdataArr.getJSONObject(i));
                                        tiplist.add(_model);
                                    }
                                }
                                List<ProductModel> productlist = new ArrayList<>();//对应的产品列表
                                if (productlistdataArr != null && productlistdataArr.length() > 0) {
                                    for (int i = 0; i < productlistdataArr.length(); i++) {
                                        ProductModel _model = ProductModelDB.NetToModel(productlistdataArr.getJSONObject(i));
                                        productlist.add(_model);
                                    }
                                }
                                List<RecordModel> recordlist = new ArrayList<>();//对应的记录列表
                                if (recordlistdataArr != null && recordlistdataArr.length() > 0) {
                                    for (int i = 0; i < recordlistdataArr.length(); i++) {
                                        RecordModel _model = RecordModelDB.NetToModel(recordlistdataArr.getJSONObject(i));
                                        recordlist.add(_model);
                                    }
                                }

                                // Results are passed on through static fields of
                                // CusCacheStatisticeData, so every field is set before
                                // CusStatisticsActivity starts. iscus marks a custom range, and
                                // islookad is set false.
                                CusCacheStatisticeData.stime = st;
                                CusCacheStatisticeData.etime = et;
                                CusCacheStatisticeData.notemodel = _nm;
                                CusCacheStatisticeData.tiplist = tiplist;
                                CusCacheStatisticeData.productlist = productlist;
                                CusCacheStatisticeData.recordlist = recordlist;
                                CusCacheStatisticeData.iscus = true;
                                CusCacheStatisticeData.islookad = false;//不是广告
                                CusStatisticsActivity.start(context);//跳转二级页
                            }
                        } catch (Exception e) {
                           // Any exception while reading the response ends in one generic error
                           // toast, so none of the cache fields are set partway and the next
                           // screen is not opened.
                           showToast(2,"出错了");
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        showToast(2,"出错了");
                    }
                });
            }else {
                showToast(2,"网络错误");
            }
        }
    }

    /**
     * A Handler made with the no-argument constructor binds to the looper of the thread that
     * creates the activity, which is the main thread. This lets showToast be called from network
     * callbacks while the dialog and toast work runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://显示
                    // What 1 replaces any open loading dialog with a new one showing msg.obj, so
                    // only one loading dialog exists.
                    if(xxtoastloading != null) {
                        xxtoastloading.dismiss();
                        xxtoastloading = null;
                    }
                    xxtoastloading = new XXToastLoading(context,msg.obj.toString());
                    xxtoastloading.show();
                    break;
                case 2://隐藏
                    if(xxtoastloading != null){
                        xxtoastloading.dismiss();
                        xxtoastloading = null;
                    }
                    // What 2 always closes the loading dialog; a toast appears only when the
                    // message is not empty.
                    if (msg.obj != null && !msg.obj.equals("")){
                        XXToast.showText(context,msg.obj.toString());
                    }
                    break;
            }
        };
    };

    /**
     * Sends what and message to mHandler so the dialog and toast work happens on its thread. Use 1
     * to show loading text, or 2 to hide it and show an optional message.
     */
    private void showToast(int what, String message) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.obj = message;
        mHandler.sendMessage(msg);
    }

    /**
     * The banner listener callbacks do nothing here; failure, display, click and close need no
     * change to the screen.
     */
    @Override
    public void onNoAD(AdError error) {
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
    public void onADLeftApplication() {

    }

    @Override
    public void onADClicked() {

    }

    /**
     * 横幅广告按屏幕宽度、宽高比6.4布局
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        // Sizes the banner to the full screen width with a height of width divided by 6.4. For
        // example, a 1080-pixel wide screen gives a height of Math.round(168.75), which is 169.
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    public void loadBannerAd(){
        // Runs on every onResume. When ads are enabled, any old banner is removed and destroyed
        // before a new one is added and loaded; when they are disabled, the banner is torn down
        // and the container hidden.
        if (XXToken.isshowad(context)){//显示广告
            String posID = AdConfig.tengxun_bottom_line;
            if (bv != null){
                bannerContainer.removeView(bv);
                bv.destroy();
            }
            bv = new UnifiedBannerView(activity, posID, this);
            bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
            bannerContainer.setVisibility(View.VISIBLE);
            bv.loadAD();
        }else{//不显示广告
            if (bv != null){
                bannerContainer.removeView(bv);
                bv.destroy();
                bv = null;
            }
            bannerContainer.setVisibility(View.GONE);
        }
    }
}
