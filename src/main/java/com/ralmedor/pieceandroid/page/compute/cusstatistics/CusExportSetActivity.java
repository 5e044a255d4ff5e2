/*
 * Screen where the user picks a note and a start and end date, checks them, then fetches that
 * note's tips, products and records for the range from the server and passes them to the export
 * page through CusCacheExportData's static fields. Taps on the note row and the two date rows
 * update notemodel, startdateStr or enddateStr and then call loaddata to redraw the labels. The
 * confirm button runs doConfirm, which validates the choices and then either fetches at once for
 * members or first shows CtvAdVipDialog. Loading and toast views are driven through mHandler, and
 * onResume refreshes the labels and rebuilds the banner ad.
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
import com.ralmedor.pieceandroid.Router;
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

/*自定义导出设置*/
public class CusExportSetActivity extends BaseActivity implements UnifiedBannerADListener {

    /**
     * Both hold this activity. They are set in onCreate and read later by listeners, dialogs and
     * the handler.
     */
    private Activity activity;
    private Context context;

    private LinearLayout view_note, view_startdate, view_enddate;
    private TextView txt_note, txt_startdate, txt_enddate;
    /**
     * The note to export. It is null until the user picks one or loaddata fills it from the stored
     * note id.
     */
    NoteModel notemodel;
    /**
     * Only one note picker is kept at a time; an earlier one is dismissed before a new one is
     * created.
     */
    CusNoteListDialog cusnotedialog;
    /**
     * Dates chosen in the picker, kept as text. An empty string means not chosen yet, and both
     * loaddata and doConfirm test for exactly that.
     */
    private String startdateStr = "", enddateStr = "";
    private CtvAdVipDialog ctvadvipdialog;

    ViewGroup bannerContainer; //广告条容器
    /**
     * The current banner. It is null when ads are off or after onDestroy has released it.
     */
    UnifiedBannerView bv;


    /**
     * Opens the screen with a plain intent and no extras, so the note and both dates start unset.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CusExportSetActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setLightMode(this);
        setContentView(R.layout.cusexportset);

        //获取广告盒子
        bannerContainer = super.findViewById(R.id.bannerContainer);

        activity = this;
        context = this;
        // initView only wires views and listeners; the labels are first filled by loaddata in
        // onResume, which runs after onCreate.
        initView();
    }

    private void initView() {
        view_navigationbar = super.findViewById(R.id.view_navigationbar);
        view_navigationbar.setTitle("自定义导出", "#D9000000");
        view_navigationbar.setLeftImgColor("#D9000000");
        // The back arrow finishes the screen and keeps none of the selections.
        view_navigationbar.setClickCallback(() -> {
            activity.finish();
        });

        view_note = super.findViewById(R.id.view_note);
        view_startdate = super.findViewById(R.id.view_startdate);
        view_enddate = super.findViewById(R.id.view_enddate);
        txt_note = super.findViewById(R.id.txt_note);
        txt_startdate = super.findViewById(R.id.txt_startdate);
        txt_enddate = super.findViewById(R.id.txt_enddate);

        Button btndo = super.findViewById(R.id.btndo);
        // A ParseException from doConfirm's date parsing is only printed, so that tap then shows
        // nothing to the user.
        btndo.setOnClickListener(v -> {
            try {
                doConfirm();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        });

        view_note.setOnClickListener(v -> {
            if (cusnotedialog != null) {
                cusnotedialog.dismiss();
                cusnotedialog = null;
            }
            // Any open picker is closed first, so repeated taps never stack dialogs; the current
            // note is handed to the new one.
            cusnotedialog = new CusNoteListDialog(context, notemodel);
            cusnotedialog.show();
            // On a pick, the dialog is closed, the choice replaces notemodel and loaddata redraws
            // the note label.
            cusnotedialog.setOnItemClickListener(new CusNoteListDialog.CusNoteListDialogListener() {
                @Override
                public void onSelect(NoteModel _notemodel) {
                    if (cusnotedialog != null) {
                        cusnotedialog.dismiss();
                        cusnotedialog = null;
                    }
                    notemodel = _notemodel;
                    loaddata();
                }
            });
        });
        view_startdate.setOnClickListener(v -> {
            try {
                // Type 1 edits the start date; type 2 below edits the end date.
                selectdate(1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        });
        view_enddate.setOnClickListener(v -> {
            try {
                selectdate(2);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Builds the three linked lists (years, then months per year, then days per month) and opens
     * the picker, preset at the date already chosen for this type or at today.
     */
    private void selectdate(int type) throws ParseException {
        List<Integer> yearList = new ArrayList<>();
        List<List<String>> monthList = new ArrayList<>();
        List<List<ArrayList<Integer>>> dayList = new ArrayList<>();

        String nowdate = ToolsDate.getNowDate();
        int yearOptions = 0, monthOptions = 0, dayOptions = 0;
        // The preset comes from this type's chosen date, or from today when it is still empty.
        String dttmp = type == 1 ? startdateStr : enddateStr;
        if (!dttmp.equals("")) {
            String[] tmp = dttmp.split("[-]");
            // A value that does not split into three parts on '-' presets the first item of every
            // level.
            if (tmp.length != 3) {
                yearOptions = 0;
                monthOptions = 0;
                dayOptions = 0;
            } else {
                // The picker needs positions, not values: the year minus 2020 indexes yearList,
                // which starts at 2020, and month and day are made 0-based. For example,
                // 2024-03-05 gives positions 4, 2 and 4.
                yearOptions = Integer.parseInt(tmp[0]) - 2020;
                monthOptions = Integer.parseInt(tmp[1]) - 1;
                dayOptions = Integer.parseInt(tmp[2]) - 1;
            }
        } else {
            String[] tmp = nowdate.split("[-]");
            if (tmp.length != 3) {
                yearOptions = 0;
                monthOptions = 0;
                dayOptions = 0;
            } else {
                yearOptions = Integer.parseInt(tmp[0]) - 2020;
                monthOptions = Integer.parseInt(tmp[1]) - 1;
                dayOptions = Integer.parseInt(tmp[2]) - 1;
            }
        }


        String[] tmpnow = nowdate.split("[-]");
        int maxyear = 0;
        if (tmpnow.length == 3) {
            maxyear = Integer.parseInt(tmpnow[0]);
        }
        // Years run from 2020 to two past the current year, e.g. 2020 to 2027 when today is in
        // 2025. If today's date does not split into three parts, maxyear stays 0, the loop never
        // runs and all three lists stay empty.
        for (int i = 2020; i <= (maxyear + 2); i++) {
            yearList.add(i);
            List<String> tmpmonth = new ArrayList<>();
            List<ArrayList<Integer>> tmpday = new ArrayList<>();

            for (int j = 1; j <= 12; j++) {
                // Months are two-digit strings from 01 to 12, and the same twelve are used for
                // every year.
                tmpmonth.add((j < 10 ? "0" : "") + j);

                ArrayList<Integer> tmp31ay = new ArrayList<>();
                // The day count comes from the day part of the date that ToolsDate.dayadd gives
                // one day before ToolsDate.monthadd1's result for the 1st of this month. Days 1 to
                // that number are listed; a result without three parts leaves the month with no
                // days.
                String mdate = ToolsDate.monthadd1(i + "-" + (j < 10 ? "0" : "") + j + "-" + "01", false);
                String edate = ToolsDate.dayadd(mdate, -1);
                String[] tmp = edate.split("[-]");
                if (tmp.length == 3) {
                    for (int h = 1; h <= Integer.parseInt(tmp[2]); h++) {
                        tmp31ay.add(h);
                    }
                }
                tmpday.add(tmp31ay);//月份
            }
            monthList.add(tmpmonth);
            dayList.add(tmpday);
        }

        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = ToolsDate.dateStr(Integer.parseInt(yearList.get(options1).toString()), option2 + 1, options3 + 1);
                // tx joins the year read from yearList with the 1-based month and day positions
                // through ToolsDate.dateStr. It then replaces the start or end date by type, and
                // loaddata shows it.
                if (type == 1) {
                    startdateStr = tx;
                } else if (type == 2) {
                    enddateStr = tx;
                }
                loaddata();
            }
        })
                .setSelectOptions(yearOptions, monthOptions, dayOptions)//设置初选中的三级选项
                .setOutSideCancelable(true)
                .setCancelColor(Color.parseColor("#40000000"))
                .setSubmitColor(ContextCompat.getColor(context, R.color.coloractivate))//确定按钮文字颜色
                .build();
        // Month and day lists are tied to years by index, so all three lists must be built in the
        // same outer order, as the loop above does.
        pvOptions.setPicker(yearList, monthList, dayList);//三级选择器
        pvOptions.show();

    }

    //加载显示数据
    final void loaddata() {
        // Falls back to the note whose id XXConfig stores for this context. If none is found,
        // notemodel stays null and the note label is left as it was.
        if (notemodel == null) {
            notemodel = DataLoad.getNoteById(XXConfig.getNoteID(context), context);
        }
        if (notemodel != null) {
            txt_note.setText(notemodel.title);
            txt_note.setTextColor(Color.parseColor("#FF000000"));
        }
        // An unset date shows the gray placeholder; a chosen date is shown in black.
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
        // Runs every time the screen comes back to the front, so the labels and the ad refresh
        // after dialogs or other screens.
        loaddata();
        //加载广告
        loadBannerAd();
    }

    @Override
    protected void onDestroy() {
        // The banner is removed and destroyed, and the dialogs and loading view are dismissed,
        // before super.onDestroy, so no window outlives the activity.
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
            bv = null;
        }
        if (cusnotedialog != null) {
            cusnotedialog.dismiss();
            cusnotedialog = null;
        }
        if (ctvadvipdialog != null) {
            ctvadvipdialog.dismiss();
            ctvadvipdialog = null;
        }
        if (xxtoastloading != null) {
            xxtoastloading.dismiss();
            xxtoastloading = null;
        }
        super.onDestroy();
    }

    /**
     * Checks the note, the start date and the end date in that order, stopping with a toast at the
     * first one that is missing.
     */
    private void doConfirm() throws ParseException {
        if (notemodel == null) {
            showToast(2, "请选择账本");
            return;
        }
        if (startdateStr.equals("")) {
            showToast(2, "请选择开始日期");
            return;
        }
        if (enddateStr.equals("")) {
            showToast(2, "请选择结束日期");
            return;
        }

        //判断结束日期是否大于开始日期
        if (startdateStr.equals(enddateStr) || Long.parseLong(startdateStr.replace("-", "")) >= Long.parseLong(enddateStr.replace("-", ""))) {
            // Dates are compared as numbers with the dashes removed, e.g. 2024-03-05 becomes
            // 20240305. An end equal to or before the start is rejected, so a range of a single
            // day cannot be exported.
            showToast(2, "结束日期必须大于开始日期");
            return;
        }
        //判断两个日期相差是否超过1年
        SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Both dates are parsed at midnight. The gap in milliseconds is divided by 86,400,000, and
        // integer division truncates it to whole days.
        Date d1 = sp.parse(startdateStr + " 00:00:00");
        Date d2 = sp.parse(enddateStr + " 00:00:00");
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(d1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(d2);
        long time = cal2.getTime().getTime() - cal1.getTime().getTime();
        long days = time / (60 * 60 * 24 * 1000);
        // Anything over 370 days is refused: 2024-01-01 to 2025-01-05 is 370 days and passes, but
        // one more day fails.
        if (days > 370) {
            showToast(2, "日期间隔不得超过1年");
            return;
        }

        // Members fetch at once. Others see CtvAdVipDialog, whose OK button leads to the same
        // fetch, while cancel only closes it.
        if (XXToken.isVip(context)) {
            loadListData(notemodel, startdateStr, enddateStr);
        } else {
            if (ctvadvipdialog != null) {
                ctvadvipdialog.dismiss();
                ctvadvipdialog = null;
            }
            ctvadvipdialog = new CtvAdVipDialog(context, this, "导出为会员功能，您需开通会员", "免费导出");
            ctvadvipdialog.show();
            ctvadvipdialog.setOnItemClickListener(new CtvAdVipDialog.onClickListener() {
                @Override
                public void onCancel() {
                    if (ctvadvipdialog != null) {
                        ctvadvipdialog.dismiss();
                        ctvadvipdialog = null;
                    }
                }

                @Override
                public void onOk() {
                    if (ctvadvipdialog != null) {
                        ctvadvipdialog.dismiss();
                        ctvadvipdialog = null;
                    }
                    loadListData(notemodel, startdateStr, enddateStr);
                }
            });

        }

    }

    /**
     * Nothing happens, and no message is shown, unless the user is logged in and a network is
     * available.
     */
    private void loadListData(NoteModel _nm, String st, String et) {
        if (XXToken.isLogin(context) && netUtil.isNetwork(context)) {
            showToast(1, "正在加载");
            // The note id and the date range are sent with the request, and the result arrives in
            // the DisposeDataListener below.
            DataNet.GetDataList(_nm.id, 0, 1, 1, 1, st, et, context, new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    JSONObject json = (JSONObject) responseObj;
                    try {
                        // Empty text closes the loading view without showing a toast, whatever the
                        // status turns out to be.
                        showToast(2, "");
                        // A false status ends here, with the loading view closed and nothing else
                        // shown.
                        if (json.getBoolean("status")) {
                            JSONArray tiparr = json.getJSONObject("data").getJSONArray("tiplist");
                            JSONArray productarr = json.getJSONObject("data").getJSONArray("productlist");
                            JSONArray recordarr = json.getJSONObject("data").getJSONArray("recordlist");

                            List<TipModel> tiplist = new ArrayList<>();
                            // Each array is converted item by item through the matching
                            // NetToModel; an empty array gives an empty list.
                            if (tiparr != null && tiparr.length() > 0) {
                                int listLength = tiparr.length();
                                for (int i = 0; i < listLength; i++) {
                                    JSONObject p = tiparr.getJSONObject(i);
                                    tiplist.add(TipModelDB.NetToModel(p));
                                }
                            }
                            List<ProductModel> productlist = new ArrayList<>();
                            if (productarr != null && productarr.length() > 0) {
                                int listLength = productarr.length();
                                for (int i = 0; i < listLength; i++) {
                                    JSONObject p = productarr.getJSONObject(i);
                                    productlist.add(ProductModelDB.NetToModel(p));
                                }
                            }
                            List<RecordModel> recordlist = new ArrayList<>();
                            if (recordarr != null && recordarr.length() > 0) {
                                int listLength = recordarr.length();
                                for (int i = 0; i < listLength; i++) {
                                    JSONObject p = recordarr.getJSONObject(i);
                                    recordlist.add(RecordModelDB.NetToModel(p));
                                }
                            }
                            // The cache is overwritten just before Router.goExportPage, so the
                            // export page reads this run's data. The add/sub amount list is
                            // emptied because this request does not fill it, iscus is set to true
                            // and islookad is reset to false.
                            CusCacheExportData.stime = st;
                            CusCacheExportData.etime = et;
                            CusCacheExportData.notemodel = _nm;
                            CusCacheExportData.tiplist = tiplist;
                            CusCacheExportData.productlist = productlist;
                            CusCacheExportData.recordlist = recordlist;
                            CusCacheExportData.addsubamountlist.clear();
                            CusCacheExportData.iscus = true;
                            CusCacheExportData.islookad = false;
                            Router.goExportPage(context);
                        }
                    } catch (Exception e) {
                        // Any exception here, including the JSONException org.json throws for a
                        // missing key, ends in the generic error toast.
                        showToast(2, "出错了");
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    showToast(2, "出错了");
                }
            });
        }
    }


    //-----------------加载框-----------------
    private void showToast(int type, String tip) {
        // Posts a message to mHandler instead of touching views directly, so the view work runs on
        // the handler's thread whichever thread calls this.
        Message message = mHandler.obtainMessage();
        message.what = type;
        message.obj = tip;
        mHandler.sendMessage(message);
    }

    /**
     * The loading view currently on screen, or null when none is shown.
     */
    XXToastLoading xxtoastloading;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // A message with what 1 replaces any open loading view with a new one showing the
            // text. A message with what 2 closes it and shows a toast only when the text is
            // non-empty.
            switch (msg.what) {
                case 1:
                    if (xxtoastloading != null) {
                        xxtoastloading.dismiss();
                        xxtoastloading = null;
                    }
                    xxtoastloading = new XXToastLoading(context, msg.obj.toString());
                    xxtoastloading.show();
                    break;
                case 2:
                    if (xxtoastloading != null) {
                        xxtoastloading.dismiss();
                        xxtoastloading = null;
                    }
                    if (msg.obj != null && !msg.obj.equals(""))
                        XXToast.showText(context, msg.obj.toString());
                    break;
            }
        }
    };

    //-----------------------------广告-------------------------------
    public void loadBannerAd() {
        // XXToken.isshowad decides whether ads are shown. When it is true, each call (one per
        // onResume) destroys any previous banner and adds a fresh one, so the container holds at
        // most one.
        if (XXToken.isshowad(context)) {
            String posId = AdConfig.tengxun_bottom_line;
            if (bv != null) {
                bannerContainer.removeView(bv);
                bv.destroy();
            }
            bv = new UnifiedBannerView(this, posId, this);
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
     * The banner is the full screen width, and its height is that width divided by 6.4 and
     * rounded: 1080 px wide gives 169 px high.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    /**
     * These listener callbacks take no action; the container is already visible before loadAD,
     * whether or not an ad arrives.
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
