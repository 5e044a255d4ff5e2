/*
 * Builds an export screen for a ledger's piece-work statistics over a date range, then lets the
 * user copy it as text or write and share it as a spreadsheet. onCreate copies the input data from
 * CusCacheExportData into static fields. Every onResume then runs loadAllData, which groups
 * records by product, totals quantities and amounts, adds salary, subsidy and deduction figures,
 * and fills the summary views plus two row lists, alldata and detaildata, that are shared with
 * CusExportListAdapter. Both export paths read those rows and the summary text views, so they only
 * carry computed figures after loadAllData has run. A banner ad is rebuilt on each resume and
 * destroyed in onDestroy.
 */
package com.ralmedor.pieceandroid.page.compute.cusstatistics;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.jaeger.library.StatusBarUtil;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.ralmedor.baselib.assembly.toast.XXToast;
import com.ralmedor.baselib.assembly.toast.XXToastLoading;
import com.ralmedor.baselib.basepage.BaseActivity;
import com.ralmedor.baselib.utils.doubleUtils;
import com.ralmedor.baselib.utils.numberUtil;
import com.ralmedor.pieceandroid.Ad.AdConfig;
import com.ralmedor.pieceandroid.DBData.AddSubAmount.AddSubAmountModel;
import com.ralmedor.pieceandroid.DBData.BaseModel.ComputeProductModel;
import com.ralmedor.pieceandroid.DBData.Note.NoteModel;
import com.ralmedor.pieceandroid.DBData.Product.ProductModel;
import com.ralmedor.pieceandroid.DBData.Record.RecordModel;
import com.ralmedor.pieceandroid.DBData.Tip.TipModel;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.Sort.ComputeProductModelSort;
import com.ralmedor.pieceandroid.excel.ExcelUtil;
import com.ralmedor.pieceandroid.page.compute.cusstatistics.adapter.CusExportListAdapter;
import com.ralmedor.pieceandroid.page.compute.cusstatistics.adapter.CusExportModel;
import com.ralmedor.pieceandroid.page.compute.cusstatistics.dialog.CtvAdVipDialog;
import com.ralmedor.pieceandroid.page.compute.cusstatistics.dialog.ExportExcelShareWechatDialog;
import com.ralmedor.pieceandroid.token.XXToken;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own banner ad listener; the overridden callbacks at the end receive the banner's
 * load and display events.
 */
public class CusExportActivity extends BaseActivity implements UnifiedBannerADListener {
    private Activity activity;
    private Context context;

    /**
     * Summary rows: one per product, then, when iscus is false, the base salary and three subsidy
     * and deduction rows, and always a final total row. They are rebuilt on each loadAllData and
     * also feed both exports.
     */
    private List<CusExportModel> alldata = new ArrayList<>();
    /**
     * One row per record in recordlist, in recordlist order; the text export only adds its detail
     * section when this list is non-empty.
     */
    private List<CusExportModel> detaildata = new ArrayList<>();
    private CusExportListAdapter adapter;
    private RecyclerView cusexportListView;

    private TextView txt_note;
    private TextView txt_date;
    private TextView txt_allamount;
    private TextView txt_hournum;
    private TextView txt_context;

    /**
     * Running totals filled by loadAllData: scaled piece quantity and piece income. They are reset
     * to zero at the start of each pass, so repeated resumes do not add onto them.
     */
    double all_numamount = 0;
    double all_num = 0;

    /**
     * Monthly subsidy, monthly deduction, base salary and other deductions, already multiplied by
     * 0.01; they feed the formula all_numamount + base_amount + all_addamount - all_subamount -
     * other_amount.
     */
    double all_addamount = 0;
    double all_subamount = 0;
    double base_amount = 0;
    double other_amount = 0;

    /**
     * addsubamountlist split by type: 1 goes to addamountlist, 2 to subamountlist, 3 to
     * baseamountlist and 4 to otheramountlist; entries of any other type land in none of them.
     */
    List<AddSubAmountModel> baseamountlist = new ArrayList<>();
    List<AddSubAmountModel> addamountlist = new ArrayList<>();
    List<AddSubAmountModel> subamountlist = new ArrayList<>();
    List<AddSubAmountModel> otheramountlist = new ArrayList<>();

    /**
     * One entry per distinct proid in recordlist, holding that product's records together with its
     * derived quantity, unit price and labels.
     */
    List<ComputeProductModel> computeproductlist = new ArrayList<>();

    /**
     * Static copies of the export input, assigned from CusCacheExportData in onCreate. The lists
     * are the same objects held there, not copies, so clearing them here empties them for both.
     */
    public static String stime = "";
    public static String etime = "";
    public static NoteModel notemodel;
    public static List<TipModel> tiplist = new ArrayList<TipModel>();
    public static List<ProductModel> productlist = new ArrayList<ProductModel>();
    public static List<RecordModel> recordlist = new ArrayList<RecordModel>();
    public static List<AddSubAmountModel> addsubamountlist = new ArrayList<AddSubAmountModel>();
    /**
     * When true the screen works as a custom-range statistic: the total-income views and the
     * salary, subsidy and deduction rows are left out.
     */
    public static Boolean iscus = false;

    /**
     * Only opens the screen; the data must already be placed in CusCacheExportData, because
     * onCreate reads it from there.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CusExportActivity.class);
        context.startActivity(intent);
    }
    /**
     * Only the first entry, read storage, is checked before asking, but both are requested
     * together.
     */
    String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private int REQUEST_PERMISSION_CODE = 1000;

    /**
     * Runs only when SDK_INT is above M, so devices on M itself never see the request. If read
     * permission is missing, it asks for both with REQUEST_PERMISSION_CODE, and the answer arrives
     * in onRequestPermissionsResult.
     */
    private void requestPermission(){
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    permissions[0])
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions,REQUEST_PERMISSION_CODE);
            }
        }
    }

    private AlertDialog alertDialog;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults is treated as a denial, the same as a refused first permission.
        // The follow-up request uses code 1, not REQUEST_PERMISSION_CODE, so its own answer does
        // not pass this check and the dialog is not shown again.
        if (requestCode==REQUEST_PERMISSION_CODE && (grantResults.length<=0||grantResults[0] != PackageManager.PERMISSION_GRANTED)){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("permission");
            builder.setMessage("点击允许才可以使用");
            builder.setPositiveButton("去允许", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (alertDialog!=null&&alertDialog.isShowing()){
                        alertDialog.dismiss();
                    }
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            });
            //显示Dialog
            alertDialog = builder.create();
            // Taps outside the dialog do not close it.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }
    private ExportExcelShareWechatDialog exportExcelShareWechatDialog;

    /**
     * Writes the current alldata and detaildata plus the summary text views into a spreadsheet
     * under the app's external files directory, then shows the share dialog. Because the totals
     * are read from the views, this must run after loadAllData has filled them.
     */
    private void exportExcel(Context context) {
        String dir = context.getExternalFilesDir(null) + "/shareData";
        File dirfile = new File(dir);
        // mkdirs also creates any missing parent folders; its result is not checked.
        if (!dirfile.exists()) {
            dirfile.mkdirs();
        }
        // The file name is fixed, so each export overwrites the previous file in the same place;
        // shareWechat builds the same path and depends on it matching.
        String excelPaht = dir + "/轻松计件-数据.xls";
        ExcelUtil.initExcel(excelPaht, "sheet1");
        String title = notemodel.title;
        String stimea = stime;
        String etimea = etime;
        String allamount = txt_allamount.getText().toString();
        String allnum = txt_hournum.getText().toString();
        // Read even when iscus hides this view; iscus is passed along so the writer can tell the
        // two modes apart.
        String allshouru = txt_allshouru.getText().toString();
        ExcelUtil.writeObjListToExcel(title, stimea, etimea, allamount, allnum, allshouru,iscus, alldata, detaildata, excelPaht,context);

        // Any earlier dialog is dismissed first, so repeated taps leave only one share dialog
        // open.
        if (exportExcelShareWechatDialog!=null){
            exportExcelShareWechatDialog.dismiss();
            exportExcelShareWechatDialog = null;
        }
        exportExcelShareWechatDialog = new ExportExcelShareWechatDialog(context);
        exportExcelShareWechatDialog.show();
        // The listener is attached after show. Cancel closes and drops the dialog, while share
        // sends the file without closing it.
        exportExcelShareWechatDialog.setOnItemClickListener(new ExportExcelShareWechatDialog.onClickListener() {
            @Override
            public void onCancel() {
                if (exportExcelShareWechatDialog!=null){
                    exportExcelShareWechatDialog.dismiss();
                    exportExcelShareWechatDialog = null;
                }
            }

            @Override
            public void onShare() {
                shareWechat();
            }
        });
    }

    /**
     * Hands the exported file to the WeChat platform through ShareSDK; it assumes exportExcel has
     * already written the file.
     */
    private void shareWechat(){
        // Rebuilds the path that exportExcel writes; if either side changes the folder or file
        // name, the shared file will not be the one just written.
        String wxPath = context.getExternalFilesDir(null) + "/shareData/轻松计件-数据.xls";
        Platform.ShareParams sp = new  Platform.ShareParams();
        sp.setTitle("轻松计件-数据.xls");
        sp.setFilePath(wxPath);
        // share as file
        sp.setShareType(8);
        // The listener's callbacks are empty, so the outcome of the share is not reported on this
        // screen.
        Platform wx=ShareSDK.getPlatform(Wechat.NAME);
        wx.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        wx.share(sp);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setLightMode(this);

        // Both fields point at this screen; dialogs and later callbacks use them, so they are set
        // before anything else needs them.
        context = this;
        activity = this;
        // Asked before the layout is set; the answer arrives later through
        // onRequestPermissionsResult.
        requestPermission();

        setContentView(R.layout.cusexportactivity);

        // The container that loadBannerAd fills; it has to be found here because onResume, which
        // runs after onCreate, loads the banner into it.
        bannerContainer = super.findViewById(R.id.bannerContainer);

        LinearLayout backview = super.findViewById(R.id.view_back);
        backview.setOnClickListener((View v) -> {
            activity.finish();
        });

        txt_note = super.findViewById(R.id.txt_note);
        txt_date = super.findViewById(R.id.txt_date);
        txt_allamount = super.findViewById(R.id.txt_allamount);
        txt_allshouru = super.findViewById(R.id.txt_allshouru);
        txt_allshourutitle = super.findViewById(R.id.txt_allshourutitle);
        txt_hournum = super.findViewById(R.id.txt_hournum);
        txt_context = super.findViewById(R.id.txt_context);


        TextView txt_export_excel = super.findViewById(R.id.txt_export_excel);
        TextView txt_export_word = super.findViewById(R.id.txt_export_word);

        txt_export_excel.setOnClickListener((View v) -> {
            // With islookad false the export is free. Otherwise members export directly, and
            // everyone else first gets the dialog, whose OK button runs the same export.
            if(!islookad){
                doExcel();
            }else{
                if(XXToken.isVip(context)){
                    doExcel();
                }else{
                    if (ctvadvipdialog!=null){
                        ctvadvipdialog.dismiss();
                        ctvadvipdialog = null;
                    }
                    ctvadvipdialog = new CtvAdVipDialog(context,activity,"导出为会员功能，您需开通会员","免费导出");
                    ctvadvipdialog.show();
                    ctvadvipdialog.setOnItemClickListener(new CtvAdVipDialog.onClickListener() {
                        @Override
                        public void onCancel() {
                            if (ctvadvipdialog!=null){
                                ctvadvipdialog.dismiss();
                                ctvadvipdialog = null;
                            }
                        }

                        @Override
                        public void onOk() {
                            if (ctvadvipdialog!=null){
                                ctvadvipdialog.dismiss();
                                ctvadvipdialog = null;
                            }
                            doExcel();
                        }
                    });
                }

            }
        });

        // Copies the text version to the clipboard, with no membership check.
        txt_export_word.setOnClickListener((View v) -> {
            doWord();
        });

        // Input for the whole screen is taken from CusCacheExportData here, once per creation;
        // loadAllData in onResume reads only these static copies.
        stime = CusCacheExportData.stime;
        etime = CusCacheExportData.etime;
        notemodel = CusCacheExportData.notemodel;
        tiplist = CusCacheExportData.tiplist;
        productlist = CusCacheExportData.productlist;
        recordlist = CusCacheExportData.recordlist;
        addsubamountlist = CusCacheExportData.addsubamountlist;
        iscus = CusCacheExportData.iscus;
        islookad = CusCacheExportData.islookad;
        cusexportListView = super.findViewById(R.id.cusexportListView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // The adapter gets the same list objects that loadAllData fills, and SetData plus
        // notifyDataSetChanged refresh it after each pass.
        adapter = new CusExportListAdapter(context,alldata,detaildata);
        cusexportListView.setLayoutManager(linearLayoutManager);
        cusexportListView.setAdapter(adapter);
    }

    private TextView txt_allshouru;
    private TextView txt_allshourutitle;
    /**
     * Builds a plain-text report from the ledger title, date range, summary views and both row
     * lists, separated by carriage returns, and puts it on the clipboard. When iscus is false, the
     * first summary line also carries total income.
     */
    private void doWord() {
        String str = "";
        str += "账本名称:" + notemodel.title + "  开始日期:" + stime + "  结束日期:" + etime;
        if (iscus == false) {
            str += "\r\r总收入:" + txt_allshouru.getText().toString();
            str += "  计件收入:" + txt_allamount.getText().toString();
            str += "  计件数量:" + txt_hournum.getText().toString();
        } else {
            str += "\r\r计件收入:" + txt_allamount.getText().toString();
            str += "  计件数量:" + txt_hournum.getText().toString();
        }
        str += "\r\r类型  数量  单价(元)  金额";
        // Columns follow the header above: title, quantity, unit price and amount from each
        // summary row.
        for (CusExportModel a:alldata){
            str+="\r"+a.str1+"  "+a.str2+"  "+a.str3+"  "+a.str4;
        }

        if(detaildata.size()>0){
            str += "\r\r\r日期   产品  单价  数量  金额(元)  备注";
            for (CusExportModel a:detaildata){
                // Fields are printed in the order str1, str2, str6, str3, str4, str5 to fit the
                // column order of the detail header.
                str+="\r"+a.str1+"  "+a.str2+"  "+a.str6+"  "+a.str3+"  ¥"+a.str4+"  "+a.str5;
            }
        }

        str += "\r\r*数据来源【轻松计件App】*";

        //将格式化后的文字复制到粘贴板
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null,str);
        clipboard.setPrimaryClip(clip);
        // Goes through mHandler with what 2, which closes any loading toast and then shows this
        // text.
        showToast(2,"已复制在粘贴板");
    }

    /**
     * Copied from CusCacheExportData in onCreate; when true, spreadsheet export asks non-members
     * through CtvAdVipDialog first.
     */
    public static Boolean islookad = false;

    CtvAdVipDialog ctvadvipdialog;
    /**
     * Shared by the free, member and dialog-confirmed export paths set up in onCreate.
     */
    final void doExcel() {
        exportExcel(context);
    }

    @Override
    public void onDestroy() {
        // The banner is taken out of its container and destroyed before super.onDestroy, and bv is
        // cleared so nothing refers to it afterwards.
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
            bv = null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the figures are recomputed from the static lists
        // each time; a ParseException only prints its stack trace and stops the remaining steps of
        // that pass.
        try {
            loadAllData();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Also reruns on each resume; loadBannerAd replaces any earlier banner.
        loadBannerAd();
    }


    /**
     * Recomputes every total and row from the static inputs and pushes them to the views and the
     * adapter. When logged in it groups records by product and sums the amounts; when not logged
     * in it empties all inputs, so every figure comes out as zero.
     */
    public void loadAllData() throws ParseException {
        if (iscus==true) {
            txt_context.setText("提示:自定义统计，因日期的不固定，未对基本工资、月补扣、与其他项目(社保、公积金、个人所得税)进行统计。\r仅计算计件收入");
        } else {
            txt_context.setText("提示：总收入=基本工资+计件收入+补贴-扣款");
        }

        txt_note.setText(notemodel.title);
        txt_date.setText(stime + " 至 " + etime);

        // Reset here because these are fields and would otherwise add onto the previous pass.
        all_numamount = 0;
        all_num = 0;
        all_addamount = 0;
        all_subamount = 0;
        base_amount = 0;
        other_amount = 0;

        if (XXToken.isLogin(context) == true) {

            // Cleared before refilling, since the same lists are reused on every resume.
            addamountlist.clear();
            subamountlist.clear();
            baseamountlist.clear();
            otheramountlist.clear();
            for (AddSubAmountModel model : addsubamountlist) {
                if (model.type == 1) {
                    addamountlist.add(model);
                } else if (model.type == 2) {
                    subamountlist.add(model);
                } else if (model.type == 3) {
                    baseamountlist.add(model);
                }else if (model.type == 4){
                    otheramountlist.add(model);
                }
            }

            computeproductlist.clear();
            if (recordlist.size() > 0) {
                // Groups records by proid. The first record seen for a product creates its group
                // and gathers all matching records; later records of that product find the group
                // and are skipped. Groups stay in first-seen order until sorted below.
                for (RecordModel m : recordlist) {
                    boolean isexist = false;
                    for (ComputeProductModel o : computeproductlist) {
                        if (o.proid.equals(m.proid)) {
                            isexist = true;
                            break;
                        }
                    }
                    if (isexist == false) {
                        ComputeProductModel mod = new ComputeProductModel();
                        mod.proid = m.proid;
                        List<RecordModel> recordlista = new ArrayList<>();
                        for (RecordModel o : recordlist) {
                            if (o.proid.equals(m.proid)) {
                                recordlista.add(o);
                            }
                        }
                        mod.list = recordlista;

                        //总数量
                        int allnum = 0;
                        if (mod.list.size() > 0) {
                            for (RecordModel r : mod.list) {
                                allnum += r.num;
                            }
                        }
                        // Quantity is the sum of the raw num values scaled by 0.01; for example,
                        // nums 150 and 250 add up to 400, stored as 4.0.
                        mod.num = doubleUtils.mul(allnum, 0.01).doubleValue();

                        //产品
                        ProductModel pmode = null;
                        for (ProductModel p : productlist) {
                            if (p.id.equals(m.proid)) {
                                pmode = p;
                                break;
                            }
                        }
                        // Without a matching product, the group keeps its default title, price and
                        // labels but is still added to the list.
                        if (pmode != null) {
                            //添加进产品标题
                            mod.protitle = pmode.title;
                            mod.prosort = pmode.sort;
                            //单价
                            mod.samount = doubleUtils.mul(pmode.amount, 0.0001).doubleValue();
                            mod.tipid = pmode.tipid;

                            //提示标签;
                            if (mod.tipid.equals("") == false) {
                                TipModel tipmodel = null;
                                for (TipModel tipmodelo : tiplist) {
                                    if (tipmodelo.id.equals(mod.tipid)) {
                                        tipmodel = tipmodelo;
                                        break;
                                    }
                                }
                                if (tipmodel != null) {
                                    mod.tipname = tipmodel.tipname;
                                    mod.tipsort = tipmodel.sort;
                                }
                            }
                        }
                        computeproductlist.add(mod);
                    }
                }
            }

            // Sorting is skipped for zero or one group, where the order cannot change.
            if (computeproductlist.size() > 1) {
                new ComputeProductModelSort().sortBySort(computeproductlist);
            }

            if (computeproductlist.size() > 0) {
                // Each product adds its quantity to all_num and quantity times unit price to
                // all_numamount; with the numbers above, 4.0 × 2.5 adds 10.0.
                for (ComputeProductModel o : computeproductlist) {
                    all_num = doubleUtils.add(all_num,o.num).doubleValue();
                    double d_amount = doubleUtils.mul(o.num,o.samount).doubleValue();
                    all_numamount = doubleUtils.add(all_numamount,d_amount).doubleValue();
                }
            }

            if (baseamountlist.size() > 0) {
                for (AddSubAmountModel o : baseamountlist) {
                    // Only the first base entry whose code is jibengongzi sets base_amount, scaled
                    // by 0.01; other type 3 entries are ignored here.
                    if (o.code.equals("jibengongzi")) {
                        base_amount = doubleUtils.mul(o.amount, 0.01).doubleValue();
                        break;
                    }
                }
            }
            // Each list sums its raw amounts scaled by 0.01; amounts of 5000 and 3000 in
            // subamountlist give an all_subamount of 80.0.
            if (addsubamountlist.size() > 0) {
                if (addamountlist.size() > 0) {
                    for (AddSubAmountModel o : addamountlist) {
                        all_addamount = doubleUtils.add(all_addamount,doubleUtils.mul(o.amount, 0.01).doubleValue()).doubleValue();
                    }
                }
                if (subamountlist.size() > 0) {
                    for (AddSubAmountModel o : subamountlist) {
                        all_subamount = doubleUtils.add(all_subamount,doubleUtils.mul(o.amount, 0.01).doubleValue()).doubleValue();
                    }
                }
                if (otheramountlist.size() > 0) {
                    for (AddSubAmountModel o : otheramountlist) {
                        other_amount = doubleUtils.add(other_amount,doubleUtils.mul(o.amount, 0.01).doubleValue()).doubleValue();
                    }
                }
            }
        } else {
            // When not logged in, every input list and derived list is emptied, so all totals stay
            // at the zeros set above. The static lists are shared with CusCacheExportData, so this
            // also empties them there.
            recordlist.clear();
            addsubamountlist.clear();

            baseamountlist.clear();
            addamountlist.clear();
            subamountlist.clear();
            otheramountlist.clear();

            productlist.clear();
            tiplist.clear();
            computeproductlist.clear();
        }

        // Figures are formatted with four decimal places and then passed through
        // numberUtil.delete0; DecimalFormat rounds half-even by default.
        txt_allamount.setText(numberUtil.delete0(new DecimalFormat("#0.0000").format(all_numamount)));
        String formatnum;
        if (iscus == false) {
            txt_allshouru.setVisibility(View.VISIBLE);
            txt_allshourutitle.setVisibility(View.VISIBLE);

            // Example: piece income 10, base 3000, subsidies 200, deductions 80 and other 500 give
            // 10 + 3000 + 200 - 80 - 500 = 2630.
            double alla = all_numamount + base_amount + all_addamount - all_subamount - other_amount;
            formatnum = new DecimalFormat("#0.0000").format(alla);
            txt_allshouru.setText(numberUtil.delete0(formatnum));
        } else {
            // In custom mode the total-income views are hidden and their text is not updated.
            txt_allshouru.setVisibility(View.GONE);
            txt_allshourutitle.setVisibility(View.GONE);
        }
        formatnum = new DecimalFormat("#0.0000").format(all_num);
        txt_hournum.setText(numberUtil.delete0(formatnum));

        // Both row lists are the adapter's lists, so they are emptied in place rather than
        // replaced.
        if(alldata.size()>0){
            alldata.clear();
        }
        if(detaildata.size()>0){
            detaildata.clear();
        }

        if(computeproductlist.size()>0){
            // One summary row per product: title, quantity, unit price and quantity times unit
            // price, the last two with a currency sign.
            for (ComputeProductModel a:computeproductlist){
                String str2 = numberUtil.delete0(new DecimalFormat("#0.0000").format(a.num));
                String str3 = numberUtil.delete0(new DecimalFormat("#0.0000").format(a.samount));
                String str4 = numberUtil.delete0(new DecimalFormat("#0.0000").format(doubleUtils.mul(a.num,a.samount)));
                alldata.add(new CusExportModel(a.protitle,str2,"¥"+str3,"¥"+str4,""));
            }
        }

        if (iscus == false){
            if (baseamountlist.size() > 0) {
                // Uses the first entry in baseamountlist whatever its code, scaled by 0.01 and
                // formatted to two decimals.
                String str2 = numberUtil.delete0(new DecimalFormat("#0.00").format(doubleUtils.mul(baseamountlist.get(0).amount, 0.01)));
                alldata.add(new CusExportModel("基本工资","-","-","¥"+str2,""));
            }
        }

        if(iscus == false){
            // Three fixed rows in order: subsidy, deduction and other deductions. Each appears
            // even when its list is empty, and then shows zero.
            for (int i=0;i<=2;i++) {
                String title = "";
                String amount = "";
                String markstr = "";
                if (i == 0) {
                    title = "月补贴";
                } else if (i == 1) {
                    title = "月扣款";
                } else if (i == 2) {
                    title = "其他扣款";
                }
                if (i == 0) {
                    double allamount = 0;
                    if (addamountlist.size() > 0) {
                        for (AddSubAmountModel subAmountModel : addamountlist) {
                            allamount = doubleUtils.add(allamount,subAmountModel.amount).doubleValue();
                        }
                    }

                    formatnum = new DecimalFormat("#0.00").format(doubleUtils.mul(allamount,0.01));
                    amount = numberUtil.delete0(formatnum);
                    markstr = "-";

                } else if (i == 1) {
                    // Deductions are subtracted from zero, so this row shows a negative figure:
                    // amounts 5000 and 3000 give -8000, formatted as -80.00 before delete0.
                    double allamount = 0;
                    if (subamountlist.size() > 0) {
                        for (AddSubAmountModel subAmountModel : subamountlist) {
                            allamount = doubleUtils.sub(allamount,subAmountModel.amount).doubleValue();
                        }
                    }

                    formatnum = new DecimalFormat("#0.00").format(doubleUtils.mul(allamount,0.01));
                    amount = numberUtil.delete0(formatnum);
                    markstr = "-";
                }else if(i==2){
                    // Built the same way as the deduction row, from otheramountlist, and marked as
                    // social insurance and similar.
                    double allamount = 0;
                    if (otheramountlist.size() > 0) {
                        for (AddSubAmountModel subAmountModel : otheramountlist) {
                            allamount = doubleUtils.sub(allamount,subAmountModel.amount).doubleValue();
                        }
                    }
                    formatnum = new DecimalFormat("#0.00").format(doubleUtils.mul(allamount,0.01));
                    amount = numberUtil.delete0(formatnum);
                    markstr = "社保等";
                }

                alldata.add(new CusExportModel(title,markstr,"-","¥"+amount,""));
            }
        }


        // The total row repeats the total-income formula and is added in both modes; in custom
        // mode the base, subsidy and deduction figures still enter it whenever their lists are
        // non-empty.
        double alla = all_numamount + base_amount + all_addamount - all_subamount - other_amount;
        String value = numberUtil.delete0(new DecimalFormat("#0.0000").format(alla));
        alldata.add(new CusExportModel("总计",numberUtil.delete0(new DecimalFormat("#0.0000").format(all_num)),"-","¥"+value,""));

        if(recordlist.size()>0){
            // One detail row per record, in recordlist order.
            for (RecordModel o:recordlist){
                String title = "";
                String str2 = "";
                String str3 = "";
                String str4 = "";
                String str5 = "";

                String str6 = "";

                Optional<ProductModel> firstOptional = productlist.stream().filter(p -> p.id.equals(o.proid)).findFirst();
                ProductModel model1 = firstOptional.orElse(null);
                // A record whose proid matches no product keeps an empty title, line amount and
                // unit price, but still gets a row.
                if (model1 != null) {
                    title = model1.title;
                }
                str2 = numberUtil.delete0(new DecimalFormat("#0.00").format(doubleUtils.mul(o.num, 0.01)));
                if (model1 != null) {
                    // Line amount is num × 0.01 × product amount × 0.0001; num 150 with amount
                    // 25000 gives 1.5 × 2.5 = 3.75.
                    str3 = numberUtil.delete0(new DecimalFormat("#0.0000").format(doubleUtils.mul(doubleUtils.mul(doubleUtils.mul(o.num, 0.01).doubleValue(),model1.amount).doubleValue(),0.0001)));
                    str6 = numberUtil.delete0(new DecimalFormat("#0.0000").format(doubleUtils.mul(model1.amount, 0.0001)));
                }

                if(o.info.equals("")){
                    str4 = "";
                }else{
                    str4 = "备注:"+o.info;
                }

                str5 = o.date.replace("-",".");

                // The arguments are date, product title, quantity, line amount, note and unit
                // price, in that order.
                CusExportModel cusExportModel = new CusExportModel(str5,title,str2,str3,str4,str6);
                detaildata.add(cusExportModel);
            }
        }
        // The adapter already holds these same lists; SetData passes them again, and
        // notifyDataSetChanged redraws every row.
        adapter.SetData(alldata,detaildata);
        adapter.notifyDataSetChanged();
    }

    /**
     * Created while the activity is built on the main thread, so its messages run there. A what of
     * 1 shows a loading toast with msg.obj as its text; a what of 2 closes it and shows msg.obj as
     * a short toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (xxtoastloading != null) {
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
                    // A null or empty message only closes the loading toast.
                    if (msg.obj != null && msg.obj.equals("") == false) {
                        XXToast.showText(context, msg.obj.toString());
                    }
                    break;
            }
        }
    };

    XXToastLoading xxtoastloading;

    /**
     * Posts a message instead of showing the toast directly, so calls from any thread end up on
     * the handler's thread, and the toast appears once the current main-thread work has returned.
     */
    private void showToast(int what, String msg) {
        Message massage = mHandler.obtainMessage();
        massage.what = what;
        massage.obj = msg;
        mHandler.sendMessage(massage);
    }

    //-------------------广告加载区域--------------------------------------------------------
    UnifiedBannerView bv;

    ViewGroup bannerContainer;

    /**
     * When ads are enabled, any existing banner is removed and destroyed, then a new one is
     * created, added at full screen width and loaded. Otherwise the banner is torn down and the
     * container hidden. This runs on every resume.
     */
    public void loadBannerAd() {
        if(XXToken.isshowad(context)){
            String tencentbannerId = AdConfig.tengxun_bottom_line;
            //先判断banner存不存在
            if(bv!=null){
                bannerContainer.removeView(bv);
                bv.destroy();
            }

            //创建一个新的bannerview
            bv = new UnifiedBannerView(this, tencentbannerId, this);
            bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
            bannerContainer.setVisibility(View.VISIBLE);

            bv.loadAD();
        }else{
            //先判断banner存不存在
            if(bv!=null){
                bannerContainer.removeView(bv);
                bv.destroy();
                // Cleared so that onDestroy and the next call do not touch a destroyed view.
                bv = null;
            }

            bannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Width is the full display width and height is that width divided by 6.4, rounded; a display
     * 1080 pixels wide gives 168.75, so the banner is 169 pixels high.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(((float) screenSize.x / (float) 6.4)));
    }

    //--------------------腾讯广告事件------------------------------------------------------
    @Override
    public void onNoAD(AdError adError) {

    }

    /**
     * None of these banner callbacks change the screen; the container's visibility is only set in
     * loadBannerAd.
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
}
