/*
 * Lets the user add a product or edit and delete an existing one, then syncs the change with the
 * server before changing the local database. start passes an id: an empty id opens add mode, and
 * any other id loads that product for editing. Each save or delete first checks the network and
 * blocks a second tap with btnFlag. It then shows a loading toast through mHandler and calls
 * ProductNet. Only after the server replies does it write to ProductModelDB and close. Amounts are
 * kept as whole numbers scaled by 10000, and the amount field allows at most four decimal places.
 */
package com.ralmedor.pieceandroid.page.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.ralmedor.baselib.assembly.navigation.NavigationBarView;
import com.ralmedor.baselib.assembly.sheetDialog.XXSheetBaseDialog;
import com.ralmedor.baselib.assembly.toast.XXToast;
import com.ralmedor.baselib.assembly.toast.XXToastLoading;
import com.ralmedor.baselib.basepage.BaseActivity;
import com.ralmedor.baselib.utils.doubleUtils;
import com.ralmedor.baselib.utils.numberUtil;
import com.ralmedor.pieceandroid.Ad.AdConfig;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.DBData.Product.ProductModel;
import com.ralmedor.pieceandroid.DBData.Product.ProductModelDB;
import com.ralmedor.pieceandroid.DBData.Record.RecordModel_Helper;
import com.ralmedor.pieceandroid.DBData.Tip.TipModel;
import com.ralmedor.pieceandroid.Dialog.TipSelectDialog;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.Tools.netUtil;
import com.ralmedor.pieceandroid.token.ProductNet;
import com.ralmedor.pieceandroid.token.XXToken;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Listens for its own clicks, amount-field edits and banner-ad events, so all of these callbacks
 * arrive on this activity.
 */
public class ProductEditActivity extends BaseActivity implements View.OnClickListener, TextWatcher, UnifiedBannerADListener {
    private Activity activity;
    private Context context;

    private EditText txtproname;
    private EditText txtamount;

    private LinearLayout viewtip;
    private TextView txttip;

    private Button btndo;
    private Button btnDelete;
    XXSheetBaseDialog deleteSheet;

    /**
     * Filled only in add mode, where it is read to pick the sort value for the new product.
     */
    private List<ProductModel> productlist = new ArrayList<>();

    /**
     * Empty in add mode, otherwise the id of the product being edited; initView, onResume and
     * doDeleteSheet's flow all branch on it.
     */
    private String id = "";
    /**
     * Id of the chosen tip. An empty value means no tip; loadTip then clears the label and an
     * empty value is sent on save.
     */
    private String tipid = "";

    /**
     * Non-null only when the product was found in edit mode; doSave uses this field, not id, to
     * choose between the edit and add requests.
     */
    private ProductModel editmodel = null;//编辑时使用

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, ProductEditActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productedit);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        bannerContainer = super.findViewById(R.id.bannerContainer);
        activity = this;
        context = this;

        id = getIntent().getStringExtra("id");
        // getProductListNow is needed only to compute the new product's sort, and getProductById
        // only to prefill the form, so just one of them runs. Both run before initView reads them.
        if (id.equals("")) {

            productlist = DataLoad.getProductListNow(context);
        } else {
            editmodel = DataLoad.getProductById(id, context);
        }
        initView();
    }

    /**
     * Created while the activity is built, so it is bound to the main looper. Network callbacks
     * post here through showToast, which keeps all toast work on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what 1 shows a loading toast whose text is msg.obj; any earlier reference is
                // dropped first.
                case 1:
                    if (xxtoastloading != null) {
                        xxtoastloading = null;
                    }
                    xxtoastloading = new XXToastLoading(context, msg.obj.toString());
                    xxtoastloading.show();
                    break;
                // what 2 ends the loading toast and shows msg.obj as a normal toast, but only if
                // it is non-empty, so showToast(2, "") just dismisses.
                case 2:
                    if (xxtoastloading != null) {
                        xxtoastloading.dismiss();
                        xxtoastloading = null;
                    }
                    if (msg.obj == null || msg.obj.equals("")) {
                    } else {
                        XXToast.showText(context, msg.obj.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void initView() {
        view_navigationbar = super.findViewById(R.id.view_navigationbar);
        view_navigationbar.setTitle((id.equals("") ? "添加" : "修改") + "产品", "#D9000000");
        view_navigationbar.setLeftImgColor("#D9000000");
        view_navigationbar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                activity.finish();
            }
        });

        txtproname = super.findViewById(R.id.txtproname);
        txtamount = super.findViewById(R.id.txtamount);
        txtamount.addTextChangedListener(this);

        viewtip = super.findViewById(R.id.viewtip);
        viewtip.setOnClickListener(this);
        txttip = super.findViewById(R.id.txttip);
        // Prefills the form in edit mode. The stored amount is scaled back by 0.0001 and formatted
        // with four decimals in US symbols, so the decimal mark is always "." whatever the device
        // locale. For example, 12500 becomes "1.2500" before numberUtil.delete0 runs.
        if (editmodel != null) {
            tipid = editmodel.tipid;
            txtproname.setText(editmodel.title);
            String amount = new DecimalFormat("#0.0000", DecimalFormatSymbols.getInstance(Locale.US)).format(doubleUtils.mul(editmodel.amount, 0.0001));
            amount = numberUtil.delete0(amount);
            txtamount.setText(amount);
            loadTip();
        }

        btndo = super.findViewById(R.id.btndo);
        btndo.setOnClickListener(this);

        btnDelete = super.findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(this);

        // Deleting needs an existing product, so the button is hidden in add mode.
        if (id.equals("")) {
            btnDelete.setVisibility(View.GONE);
        }

    }

    XXToastLoading xxtoastloading;

    @Override
    protected void onResume() {
        super.onResume();
        // If a tip dialog is still open on resume, only its data is reloaded. Otherwise add mode
        // puts focus on the name field and forces the soft keyboard open.
        if (tipselectdialog != null) {
            tipselectdialog.loadData();
        } else {
            if (id.equals("")) {
                txtproname.requestFocus();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
        // Runs on every resume, so the banner is rebuilt or removed whenever the ad setting
        // changes.
        loadBannerAd();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.viewtip:
                TipSelectDialog();
                break;
            case R.id.btndo:
                doSave();
                break;
            case R.id.btnDelete:
                doDeleteSheet();
                break;
            default:
                break;
        }
    }

    TipSelectDialog tipselectdialog;

    /**
     * Any earlier dialog is dismissed before a new one opens with the current tipid. A selection
     * stores the new id, refreshes the label and closes the dialog.
     */
    private void TipSelectDialog() {
        if (tipselectdialog != null) {
            tipselectdialog.dismiss();
            tipselectdialog = null;
        }
        tipselectdialog = new TipSelectDialog(context, tipid);
        tipselectdialog.setOnItemClickListener(new TipSelectDialog.onClickListener() {
            @Override
            public void onselect(String id) {
                tipid = id;
                loadTip();
                tipselectdialog.dismiss();
                tipselectdialog = null;
            }
        });
        tipselectdialog.show();
    }

    /**
     * If the id matches no stored tip, the label keeps its old text.
     */
    public void loadTip() {
        if (!tipid.equals("")) {
            TipModel tipModel = DataLoad.getTipById(tipid, context);
            if (tipModel != null) {
                txttip.setText(tipModel.tipname);
            }
        } else {
            txttip.setText("");
        }
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (charSequence.toString().trim().equals("")) {
            return;
        }
        String str = charSequence.toString().trim();
        if (str.equals(".")) {
            txtamount.setText("0.");
            txtamount.setSelection(txtamount.getText().length());
        } else if (!str.equals("") && str.lastIndexOf(".") != str.length() - 1) {
            String[] spl = str.split("[.]");
            if (spl.length == 2) {
                if (spl[1].length() > 4) {
                    str = spl[0] + "." + spl[1].substring(0, 4);
                    txtamount.setText(str);
                    txtamount.setSelection(txtamount.getText().length());
                }
            } else {
                if (str.length() > 5) {
                    str = str.substring(0, 5);
                    txtamount.setText(str);
                    txtamount.setSelection(txtamount.getText().length());
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * An empty title stops the save before any network check. The amount is optional and becomes 0
     * if blank or not a valid number.
     */
    private void doSave() {
        String title = txtproname.getText().toString().trim();
        if (!title.equals("")) {

            long amountint = 0;

            String amount = txtamount.getText().toString().trim();
            if (!amount.equals("")) {
                try {
                    // Converts the decimal text to the scaled integer form by multiplying by 10000
                    // through BigDecimal and keeping the digits before the point. For example,
                    // "3.1416" becomes 31416.
                    BigDecimal bigDeci = doubleUtils.mul(Double.parseDouble(amount), 10000.0);
                    amountint = Long.parseLong(bigDeci.toPlainString().split("[.]")[0]);
                } catch (Exception ex) {
                }
            }

            if (netUtil.isNetwork(context)) {
                // btnFlag is cleared before the request and set back on every result path below
                // (success, server error, parse error and failure), so extra taps while waiting
                // are ignored.
                if (btnFlag) {
                    btnFlag = false;
                    showToast(1, "请稍等...");
                    if (editmodel != null) {
                        ProductNet.EditProduct(id, title, amountint, tipid, context, new DisposeDataListener() {
                            @Override
                            public void onSuccess(Object responseObj) {
                                JSONObject obj = (JSONObject) responseObj;
                                try {
                                    if (obj.getBoolean("status")) {
                                        // The server's returned record replaces the local one, so
                                        // the stored product matches the server, not the form.
                                        ProductModel model = ProductModelDB.NetToModel(obj.getJSONObject("data"));
                                        if (ProductModelDB.Update(context, model, true, null)) {
                                            btnFlag = true;
                                            showToast(2, "");
                                            activity.finish();
                                        } else {
                                            btnFlag = true;
                                            showToast(2, "修改出错了");
                                        }
                                    } else {
                                        btnFlag = true;
                                        // "isdel" means the server no longer has this product. The
                                        // local copy and its records (matched by proid) are
                                        // removed, and records are reloaded if the product row was
                                        // deleted. Then all cached loads are cleared and the
                                        // screen closes.
                                        if (obj.getString("message").equals("isdel")) {
                                            showToast(2, "当前产品记录不存在");
                                            if (ProductModelDB.Delete(context, id, null)) {
                                                new RecordModel_Helper(context).DeleteByWhere("proid=?", new String[]{id}, null);
                                                DataLoad.LoadRecord(context);
                                            }
                                            DataLoad.deleteAllLoad();
                                            activity.finish();
                                        } else {
                                            showToast(2, "修改出错了");
                                        }
                                    }
                                } catch (Exception ex) {
                                    btnFlag = true;
                                    showToast(2, "修改出错了");
                                }
                            }

                            @Override
                            public void onFailure(Object reasonObj) {
                                btnFlag = true;
                                showToast(2, "修改出错了");
                            }
                        });
                    } else {
                        // A new product gets a sort one less than the first listed product, or
                        // 1000 when the list is empty. For example, if the first sort is 995, the
                        // new one is 994.
                        ProductNet.AddProduct(title, productlist.size() > 0 ? productlist.get(0).sort - 1 : 1000, amountint, tipid, context, new DisposeDataListener() {
                            @Override
                            public void onSuccess(Object responseObj) {
                                JSONObject obj = (JSONObject) responseObj;
                                try {
                                    if (obj.getBoolean("status")) {
                                        ProductModel model = ProductModelDB.NetToModel(obj.getJSONObject("data"));
                                        if (ProductModelDB.Insert(context, model, null)) {
                                            btnFlag = true;
                                            showToast(2, "");
                                            activity.finish();
                                        } else {
                                            btnFlag = true;
                                            showToast(2, "添加出错了");
                                        }
                                    } else {
                                        btnFlag = true;
                                        // "noteisdel" is the server reply when the book for the
                                        // new product no longer exists; cached loads are cleared
                                        // and the screen closes without a local insert.
                                        if (obj.getString("message").equals("noteisdel")) {
                                            // Dismisses the loading toast and shows the message.
                                            showToast(2, "当前账本不存在");
                                            DataLoad.deleteAllLoad();
                                            activity.finish();
                                        } else {
                                            showToast(2, "添加出错了");
                                        }
                                    }
                                } catch (Exception ex) {
                                    btnFlag = true;
                                    showToast(2, "添加出错了");
                                }
                            }

                            @Override
                            public void onFailure(Object reasonObj) {
                                btnFlag = true;
                                showToast(2, "添加出错了");
                            }
                        });
                    }
                }
            } else {
                XXToast.showText(context, "网络异常,请检查网络");
            }
        } else {
            XXToast.showText(context, "产品名称不能为空");
        }
    }

    /**
     * Checks the network before showing the confirmation. The sheet is created once and reused
     * while it exists; any button press dismisses it, and only type 1 goes on to doDelete.
     */
    private void doDeleteSheet() {

        if (netUtil.isNetwork(context)) {
            if (deleteSheet == null) {
                deleteSheet = new XXSheetBaseDialog(this, "关联记录同步删除,确认删除");
                deleteSheet.setOnItemClickListener(new XXSheetBaseDialog.XXSheetBaseListener() {
                    @Override
                    public void onClick(int type) {
                        deleteSheet.dismiss();
                        deleteSheet = null;
                        if (type == 1) {
                            doDelete();
                        }
                    }
                });
            }
            deleteSheet.show();
        } else {
            XXToast.showText(context, "网络异常,请检查网络");
        }
    }

    /**
     * Uses the same btnFlag guard and loading toast as doSave. After the server confirms, the
     * local product is removed first; its records are deleted and reloaded only if that local
     * removal succeeded.
     */
    private void doDelete() {

        if (btnFlag) {
            btnFlag = false;
            showToast(1, "请稍等...");
            ProductNet.DelProduct(id, context, new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    JSONObject obj = (JSONObject) responseObj;
                    try {
                        if (obj.getBoolean("status")) {
                            if (ProductModelDB.Delete(context, id, null)) {
                                btnFlag = true;
                                showToast(2, "");
                                new RecordModel_Helper(context).DeleteByWhere("proid=?", new String[]{id}, null);
                                DataLoad.LoadRecord(context);

                                finish();
                            } else {
                                btnFlag = true;
                                showToast(2, "删除出错了");
                            }
                        } else {
                            btnFlag = true;
                            // If the server says the product is already gone, cached loads are
                            // cleared and the screen closes, but the local rows are not removed
                            // here.
                            if (obj.getString("message").equals("isdel")) {
                                showToast(2, "当前产品记录不存在");
                                DataLoad.deleteAllLoad();
                                finish();
                            } else {
                                showToast(2, "删除出错了");
                            }
                        }
                    } catch (Exception ex) {
                        btnFlag = true;
                        showToast(2, "删除出错了");
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    btnFlag = true;
                    showToast(2, "删除出错了");
                }
            });
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, hides the keyboard when the focused view is a text field and the
        // touch lands outside it, so tapping elsewhere on the form dismisses input.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the touch point with the focused view's window bounds. The checks are strict, so a
     * touch exactly on an edge counts as outside. Views that are not EditText never trigger
     * hiding.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        // Both fields lose focus even when the token is null, so the cursor leaves the form even
        // if the keyboard cannot be hidden.
        txtproname.clearFocus();
        txtamount.clearFocus();
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    /**
     * Wraps a handler message so callers on any thread can use the codes 1 (show loading) and 2
     * (dismiss and show text) described in mHandler.
     */
    private void showToast(int what, String obj) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }


    ViewGroup bannerContainer;
    UnifiedBannerView bv;

    /**
     * When ads are allowed, any old banner is removed and destroyed before a new one is added and
     * loaded. When they are not, the banner is released and the container is hidden.
     */
    public void loadBannerAd() {
        if (XXToken.isshowad(context)) {//可以加载广告
            String posid = AdConfig.tengxun_bottom_line;
            if (bv != null) {
                bannerContainer.removeView(bv);
                bv.destroy();
            }
            bv = new UnifiedBannerView(activity, posid, this);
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

    @Override
    protected void onDestroy() {
        // The banner is removed from its container and destroyed before the activity is torn down.
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
            bv = null;
        }
        super.onDestroy();
    }

    /**
     * Sizes the banner to the full screen width with a 6.4:1 ratio. For example, a width of 1080
     * gives 1080 / 6.4 = 168.75, which rounds to a height of 169.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        return new FrameLayout.LayoutParams(point.x, Math.round(point.x / 6.4f));
    }

    /**
     * The banner needs no reaction to its events; it is managed only through loadBannerAd and
     * onDestroy.
     */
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
    public void onADReceive() {

    }

    @Override
    public void onNoAD(AdError adError) {

    }


    @Override
    public void onADClicked() {
    }
}
