/*
 * Lets the user set one monthly amount for the code passed as the "type" extra (jibengongzi,
 * shebao, gongjijin or suodeshui), then saves it to the server and to the local store. initView
 * labels the screen for that code and looks for an existing record in
 * DataLoad.getAddSubAmountListNow. It keeps any match in editmodel, so a later save updates that
 * record instead of inserting one. onTextChanged limits what is typed, and doSave turns it into an
 * integer of hundredths and sends it through AddSubAmountNet. The reply is written locally before
 * the screen closes, with the loading dialog driven by mHandler messages and a banner ad rebuilt
 * on every resume.
 */
package com.ralmedor.pieceandroid.page.compute;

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
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.ralmedor.baselib.assembly.navigation.NavigationBarView;
import com.ralmedor.baselib.assembly.toast.XXToast;
import com.ralmedor.baselib.assembly.toast.XXToastLoading;
import com.ralmedor.baselib.basepage.BaseActivity;
import com.ralmedor.baselib.utils.doubleUtils;
import com.ralmedor.baselib.utils.numberUtil;
import com.ralmedor.pieceandroid.Ad.AdConfig;
import com.ralmedor.pieceandroid.DBData.AddSubAmount.AddSubAmountModel;
import com.ralmedor.pieceandroid.DBData.AddSubAmount.AddSubAmountModelDB;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.Tools.netUtil;
import com.ralmedor.pieceandroid.token.AddSubAmountNet;
import com.ralmedor.pieceandroid.token.XXToken;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The activity is its own button click listener, text watcher for txtamount and banner ad
 * listener, so the overrides below are wired up by passing this.
 */
public class ComputeBaseAmountSetActivity extends BaseActivity implements View.OnClickListener, TextWatcher, UnifiedBannerADListener {
    private Activity activity;
    private Context context;
    private TextView txtname;
    private TextView txtinfo;
    private EditText txtamount;
    private Button btndo;

    /**
     * Must hold a non-null code from the intent, because initView and doSave call type.equals on
     * it directly. Any code other than the four handled leaves the labels unset and finds no
     * cached record.
     */
    private String type = "";

    /**
     * Null until initView finds a cached record with the same type number and code. When set,
     * doSave sends its id and updates the local row; when null, doSave sends an empty id and
     * inserts.
     */
    private AddSubAmountModel editmodel = null;

    //默认加载提示框
    XXToastLoading xxtoastloading;

    // 声明一个广告横幅视图对象
    UnifiedBannerView bv;
    // 声明一个横幅所在的 ViewGroup
    ViewGroup bannerContainer;



    /**
     * Entry point for callers; the type string given here is the only input that selects which
     * amount the screen edits.
     */
    public static void start(Context mContext, String type) {
        Intent intent = new Intent(mContext, ComputeBaseAmountSetActivity.class);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_compute_amount_set);

        StatusBarUtil.setTransparent(this);

        StatusBarUtil.setLightMode(this);

        bannerContainer = super.findViewById(R.id.bannerContainer);

        activity = this;
        context = this;
        // Read before initView, since every branch in initView depends on it.
        type = super.getIntent().getStringExtra("type");

        initView();
    }

    private void initView() {
        view_navigationbar = super.findViewById(R.id.view_navigationbar);
        if (type.equals("jibengongzi")) {
            view_navigationbar.setTitle("设置基本工资", "#D9000000");
        } else if (type.equals("shebao")) {
            view_navigationbar.setTitle("设置社保", "#D9000000");
        } else if (type.equals("gongjijin")) {
            view_navigationbar.setTitle("设置公积金", "#D9000000");
        } else if (type.equals("suodeshui")) {
            view_navigationbar.setTitle("设置个人所得税", "#D9000000");
        }
        view_navigationbar.setLeftImgColor("#D9000000");

        view_navigationbar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                activity.finish();
            }

        });

        txtname = super.findViewById(R.id.txtname);
        txtinfo = super.findViewById(R.id.txtinfo);
        txtamount = super.findViewById(R.id.txtamount);
        txtamount.addTextChangedListener(this);

        if (type.equals("jibengongzi")) {
            txtname.setText("基本工资(元/月)");
            txtinfo.setText("提示:自定义您的基本工资,可写0元");
        } else if (type.equals("shebao")) {
            txtname.setText("社保(元/月)");
            txtinfo.setText("提示:自定义您的社保金额,可写0元");
        } else if (type.equals("gongjijin")) {
            txtname.setText("公积金(元/月)");
            txtinfo.setText("提示:自定义您的公积金金额,可写0元");
        } else if (type.equals("suodeshui")) {
            txtname.setText("个人所得税(元/月)");
            txtinfo.setText("提示:自定义您的个人所得税金额,可写0元");
        }

        //读取缓存值
        List<AddSubAmountModel> addsubamountlist = DataLoad.getAddSubAmountListNow(context);
        // A record matches only when both its numeric type and its code agree: 3 with jibengongzi,
        // 4 with the other three codes. The loop stops at the first match, so later duplicates are
        // ignored.
        if (type.equals("jibengongzi")) {
            for (AddSubAmountModel tempmodel : addsubamountlist) {
                if (tempmodel.type == 3) {
                    if (tempmodel.code.equals("jibengongzi")) {
                        editmodel = tempmodel;
                        break;
                    }
                }
            }

        } else if (type.equals("shebao")) {
            for (AddSubAmountModel tempmodel : addsubamountlist) {
                if (tempmodel.type == 4) {
                    if (tempmodel.code.equals("shebao")) {
                        editmodel = tempmodel;
                        break;
                    }
                }
            }
        } else if (type.equals("gongjijin")) {
            for (AddSubAmountModel tempmodel : addsubamountlist) {
                if (tempmodel.type == 4) {
                    if (tempmodel.code.equals("gongjijin")) {
                        editmodel = tempmodel;
                        break;
                    }
                }
            }
        } else if (type.equals("suodeshui")) {
            for (AddSubAmountModel tempmodel : addsubamountlist) {
                if (tempmodel.type == 4) {
                    if (tempmodel.code.equals("suodeshui")) {
                        editmodel = tempmodel;
                        break;
                    }
                }
            }
        }
        if (editmodel != null) {
            // The stored amount is in hundredths. Example: amount 1234 gives 12.34, formatted with
            // a US locale so the separator is always a dot, then passed through numberUtil.delete0
            // before being shown.
            String s = numberUtil.delete0(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(editmodel.amount * 0.01));
            txtamount.setText(s);
        }

        btndo = super.findViewById(R.id.btndo);
        btndo.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the field regains focus and the keyboard is forced open each
        // time the screen returns to the front.
        txtamount.requestFocus();
        //获取焦点,出现键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        loadBannerAd();
    }

    @Override
    protected void onDestroy() {
        // The banner is detached from its container before being destroyed, and the field is
        // cleared so nothing holds it after the activity goes away.
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
            bv = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btndo) {
            doSave();
        }
    }

    //限制小数点后面2位
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Blank or whitespace-only text is left alone; an empty field is later saved as 0 by
        // doSave.
        if (s.toString().trim().equals("")) {
            return;
        }

        String price = s.toString().trim();
        // A lone "." becomes "0." and the cursor moves to the end, so the value always has a
        // leading digit.
        if (price.equals(".")) {
            txtamount.setText("0.");
            txtamount.setSelection(txtamount.getText().length());
            return;
        }

        // A trailing dot such as "12." is allowed to stay while the user is still typing the
        // decimals.
        if (price.equals("") || price.lastIndexOf(".") == price.length() - 1) {
            return;
        }

        // Example: "12.345" splits into "12" and "345", so it is cut to "12.34". Text with no dot,
        // such as "123456", is cut to its first five characters, "12345".
        String[] prices = price.split("[.]");
        if (prices.length == 2) {
            //如果长度大于2
            if (prices[1].length() > 2) {
                price = prices[0] + "." + prices[1].substring(0, 2);
                // setText calls this watcher again; the second pass finds at most two decimals and
                // changes nothing, so the recursion ends there.
                txtamount.setText(price);
                txtamount.setSelection(txtamount.getText().length());
            }
        } else {
            //如果总数量大于5
            if (price.length() > 5) {
                txtamount.setText(price.substring(0, 5));
                txtamount.setSelection(txtamount.getText().length());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void doSave() {
        String amount = txtamount.getText().toString().trim();
        // An empty field saves as 0; text that fails to parse, or a value too large for an int, is
        // not saved. Example: "12.34" × 100 gives "1234", which becomes 1234. Any remaining
        // fraction is dropped, not rounded.
        int amount2 = 0;
        if (!amount.equals("")) {
            try {
                double amount3 = Double.parseDouble(amount);
                String amount4 = doubleUtils.mul(amount3, 100.0).toPlainString();
                amount2 = Integer.parseInt(amount4.split("[.]")[0]);
            } catch (Exception ex) {
                XXToast.showText(context, "金额格式不正确");
                return;
            }
        }

        // The network check comes after parsing, so a badly formatted amount is reported even when
        // offline.
        if (netUtil.isNetwork(context)) {
            // btnFlag guards against duplicate submissions. It is cleared here, and every reply
            // path below, success or failure, sets it back to true.
            if (btnFlag) {
                btnFlag = false;
                showToast(1, "请稍等...");
                // 3 for jibengongzi, 4 for every other code, matching the numbers initView uses
                // when it looks up the cached record.
                int type1 = 0;
                if (type.equals("jibengongzi")) {
                    type1 = 3;
                } else {
                    type1 = 4;
                }
                String id = "";
                if (editmodel != null) {
                    id = editmodel.id;
                }
                String title = "";
                if (type.equals("jibengongzi")) {
                    title = "基本工资";
                } else if (type.equals("shebao")) {
                    title = "社保";
                } else if (type.equals("gongjijin")) {
                    title = "公积金";
                } else if (type.equals("suodeshui")) {
                    title = "个人所得税";
                }
                // Sends the record id (empty for a new one), the amount in hundredths, the numeric
                // type, the code and its display title; the listener is called with the server
                // reply.
                AddSubAmountNet.RecordAddSubMonthEdit(id, amount2, type1, type, title, context, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        // The reply must be a JSONObject with a boolean "status" and, on success,
                        // a "data" object. A missing key or a failed conversion throws and lands
                        // in the catch below.
                        JSONObject obj = (JSONObject) responseObj;
                        try {
                            boolean status = obj.getBoolean("status");
                            if (status) {
                                JSONObject data = obj.getJSONObject("data");
                                AddSubAmountModel model = AddSubAmountModelDB.NetToModel(data);
                                // The local write mirrors the server choice: update when a cached
                                // record was being edited, insert otherwise. Only a successful
                                // local write closes the screen.
                                if (editmodel != null) {
                                    boolean suc = AddSubAmountModelDB.Update(context, model, null);
                                    if (suc) {
                                        btnFlag = true;
                                        showToast(2, "");
                                        activity.finish();
                                    } else {
                                        btnFlag = true;
                                        showToast(2, "修改出错了");
                                    }
                                } else {
                                    boolean suc = AddSubAmountModelDB.Insert(context, model, null);
                                    if (suc) {
                                        btnFlag = true;
                                        showToast(2, "");
                                        activity.finish();
                                    } else {
                                        btnFlag = true;
                                        showToast(2, "修改出错了");
                                    }
                                }
                            } else {
                                // The server answered but reported failure, so the dialog is
                                // hidden, the error shown and the user can try again.
                                btnFlag = true;
                                showToast(2, "修改出错了");
                            }
                        } catch (Exception ex) {
                            btnFlag = true;
                            showToast(2, "修改出错了");
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        // Transport failure takes the same path as a server-side failure: the
                        // guard is released and the error toast shown.
                        btnFlag = true;
                        showToast(2, "修改出错了");
                    }
                });
            }
        } else {
            XXToast.showText(context, "网络异常,请检查网络");
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked, so a drag that begins inside the field keeps the
        // keyboard open.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch falls outside its
        // bounds in window coordinates. Touches on a focused non-EditText never hide the keyboard.
        if (v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略这个事件。
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // Focus is cleared before hiding, so the field no longer owns the keyboard even if the
        // token is null and nothing is hidden.
        txtamount.clearFocus();
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    //what 1显示加载框 2隐藏加载框 ,obj 提示信息
    private void showToast(int what, String info) {
        // Posts to mHandler instead of touching the dialog directly, so callers such as the
        // network callbacks can use it whatever thread they run on. what 1 shows the dialog with
        // info, 2 hides it and shows info as a toast unless it is empty.
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.obj = info;
        mHandler.sendMessage(msg);
    }

    //Toast加载框
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler was created on the main thread during construction, so these dialog and
            // toast calls run on the main thread.
            switch (msg.what) {
                case 1://显示
                    if (xxtoastloading != null) {
                        xxtoastloading = null;
                    }
                    // Any earlier dialog reference is dropped without being dismissed, and a new
                    // one is built with the message text.
                    xxtoastloading = new XXToastLoading(context, msg.obj.toString());
                    xxtoastloading.show();
                    break;
                case 2://隐藏
                    if (xxtoastloading != null) {
                        xxtoastloading.dismiss();
                        xxtoastloading = null;
                    }
                    // An empty message hides the dialog silently, which doSave uses on success
                    // right before finishing.
                    if (msg.obj != null) {
                        if (!msg.obj.equals("")) {
                            XXToast.showText(context, msg.obj.toString());
                        }
                    }
                    break;
            }
        }
    };


    public void loadBannerAd() {
        // Called from onResume, so each return to the screen discards the previous banner and
        // requests a new one. When XXToken.isshowad is false, any banner is removed and the
        // container is hidden.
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
        // Example: a 1080-pixel-wide display gives 1080 / 6.4 = 168.75, rounded to a height of
        // 169.
        return new FrameLayout.LayoutParams(point.x, Math.round(point.x / 6.4f));
    }

    /**
     * The ad callbacks are required by UnifiedBannerADListener and do nothing here; the banner's
     * lifecycle is handled only in loadBannerAd and onDestroy.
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
