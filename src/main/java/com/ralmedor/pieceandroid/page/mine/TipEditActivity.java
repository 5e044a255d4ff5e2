/*
 * An Android screen for adding a new tip (tag) or renaming or deleting an existing one, chosen by
 * the id passed to start. onCreate loads either the current tip list (add) or the single tip
 * (edit). initView then shapes the title and delete button to match. Save and delete each call a
 * TipNet request. The response updates the local TipModelDB, and the screen closes on success.
 * Progress dialogs and result toasts all go through showToast and mHandler. An inherited btnFlag
 * blocks a second request while one is pending. A banner ad is rebuilt on every resume and
 * destroyed with the activity.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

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
import com.ralmedor.pieceandroid.Ad.AdConfig;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.DBData.NetDB;
import com.ralmedor.pieceandroid.DBData.Tip.TipModel;
import com.ralmedor.pieceandroid.DBData.Tip.TipModelDB;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.Tools.netUtil;
import com.ralmedor.pieceandroid.token.TipNet;
import com.ralmedor.pieceandroid.token.XXConfig;
import com.ralmedor.pieceandroid.token.XXToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the two buttons and its own listener for banner ad events.
 */
public class TipEditActivity extends BaseActivity implements View.OnClickListener, UnifiedBannerADListener {
    private Activity activity;
    private Context context;
    private EditText txttipname;
    private Button btnDelete;
    private Button btndo;
    XXSheetBaseDialog deleteSheet;
    /**
     * Filled only in add mode; its first element's sort value sets the new tip's sort.
     */
    private List<TipModel> tiplist = new ArrayList<>();
    /**
     * An empty string means add mode; a non-empty id names the tip to edit.
     */
    private String id = "";
    /**
     * Non-null only when getTipById found the tip. doSave chooses edit or add by this field, while
     * the title and delete button go by id.
     */
    private TipModel editmodel = null;

    XXToastLoading xxtoastloading;
    /**
     * showToast posts here, so the loading dialog and toasts change on the thread that created the
     * activity. what 1 opens a loading dialog with msg.obj as its text. what 2 closes any open
     * dialog, then shows msg.obj as a toast unless it is empty.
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
                    if (msg.obj != null && !msg.obj.equals("")) {
                        XXToast.showText(context, msg.obj.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Pass "" to add a tip or an existing tip id to edit it. The id must not be null, because
     * later code calls equals on it.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, TipEditActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tipedit);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        bannerContainer = this.findViewById(R.id.bannerContainer);
        activity = this;
        context = this;
        // The mode is fixed here; the data loaded below depends on it.
        id = getIntent().getStringExtra("id");
        if (id.equals("")) {
            tiplist = DataLoad.getTipListNow(context);
        } else {
            editmodel = DataLoad.getTipById(id, context);
        }
        initView();
    }

    private void initView() {
        view_navigationbar = this.findViewById(R.id.view_navigationbar);
        // The title reads "添加标签" in add mode and "修改标签" in edit mode.
        view_navigationbar.setTitle((id.equals("") ? "添加" : "修改") + "标签", "#D9000000");
        view_navigationbar.setLeftImgColor("#D9000000");
        view_navigationbar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {

                activity.finish();
            }
        });
        txttipname = this.findViewById(R.id.txttipname);
        if (editmodel != null) {
            txttipname.setText(editmodel.tipname);
        }
        btndo = this.findViewById(R.id.btndo);
        btndo.setOnClickListener(this);
        btnDelete = this.findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(this);
        // A tip that does not exist yet cannot be deleted, so add mode hides the button.
        if (id.equals("")) {
            btnDelete.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only add mode focuses the field and asks for the soft keyboard. Edit mode leaves it
        // closed.
        if (id.equals("")) {
            //启动时自动弹出键盘
            txttipname.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        // Runs on every resume, so the banner is rebuilt each time the screen returns to the
        // front.
        loadBannerAd();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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

    /**
     * Checks for an empty trimmed name and then for network access before any request is sent.
     * Only then does it lock btnFlag and show the loading dialog. Every callback branch below sets
     * btnFlag back to true, so later taps work once the request ends.
     */
    private void doSave() {
        String tipname = txttipname.getText().toString().trim();
        if (tipname.equals("")) {
            XXToast.showText(context, "标签名称不能为空");
            return;
        }
        if (!netUtil.isNetwork(context)) {
            XXToast.showText(context, "网络异常,请检查网络");
            return;
        }
        if (btnFlag) {
            btnFlag = false;
            showToast(1, "请稍等...");
            if (editmodel != null) {
                TipNet.EditTip(id, tipname, context, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        JSONObject json = (JSONObject) responseObj;
                        try {
                            // On success the server's returned tip is converted and written
                            // locally before the screen closes. If the local update fails, the
                            // screen stays open with an error toast.
                            if (json.getBoolean("status")) {
                                JSONObject jsData = json.getJSONObject("data");
                                TipModel modelget = TipModelDB.NetToModel(jsData);
                                if (TipModelDB.Update(context, modelget, null)) {
                                    btnFlag = true;
                                    showToast(2, "");
                                    activity.finish();
                                } else {
                                    btnFlag = true;
                                    showToast(2, "修改出错了");
                                }
                            } else {
                                btnFlag = true;
                                // "isdel" means the tip is gone on the server. The local copy is
                                // removed and loaded data is dropped via DataLoad.deleteAllLoad
                                // before closing.
                                if (json.getString("message").equals("isdel")) {
                                    TipModelDB.Delete(context, id, null);
                                    showToast(2, "当前标签记录不存在");
                                    DataLoad.deleteAllLoad();
                                    btnFlag = true;
                                    activity.finish();
                                } else {
                                    showToast(2, "修改出错了");
                                }
                            }
                        } catch (Exception e) {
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
                // The new sort is one less than the first loaded tip's sort. For example, a first
                // sort of 5 gives 4, and an empty list gives 1000.
                TipNet.AddTip(tipname, tiplist.size() > 0 ? tiplist.get(0).sort - 1 : 1000, context, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        JSONObject json = (JSONObject) responseObj;
                        try {
                            if (json.getBoolean("status")) {
                                JSONObject jsData = json.getJSONObject("data");
                                TipModel modelget = TipModelDB.NetToModel(jsData);
                                if (TipModelDB.Insert(context, modelget, null)) {
                                    btnFlag = true;
                                    showToast(2, "");
                                    activity.finish();
                                } else {
                                    btnFlag = true;
                                    showToast(2, "添加出错了");
                                }
                            } else {
                                btnFlag = true;
                                // "noteisdel" reports that the account book itself no longer
                                // exists. Local loaded data is dropped and the screen closes.
                                if (json.getString("message").equals("noteisdel")) {
                                    TipModelDB.Delete(context, id, null);
                                    showToast(2, "当前账本不存在");
                                    DataLoad.deleteAllLoad();
                                    activity.finish();
                                } else {
                                    showToast(2, "添加出错了");
                                }
                            }
                        } catch (Exception e) {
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
    }

    /**
     * The network check runs before the confirmation sheet, so an offline tap shows only a toast.
     * The sheet is set to null after any choice, so each tap builds a new one.
     */
    private void doDeleteSheet() {
        if (!netUtil.isNetwork(context)) {
            XXToast.showText(context, "网络异常,请检查网络");
            return;
        }
        if (deleteSheet == null) {
            deleteSheet = new XXSheetBaseDialog(this, "产品关联的标签将取消与此标签的绑定,确认删除");
            deleteSheet.setOnItemClickListener(new XXSheetBaseDialog.XXSheetBaseListener() {
                @Override
                public void onClick(int index) {
                    deleteSheet.dismiss();
                    deleteSheet = null;
                    // Only index 1 confirms the delete; any other index just closes the sheet.
                    if (index == 1) {
                        doDelete();
                    }
                }
            });
        }
        deleteSheet.show();
    }

    private void doDelete() {
        if (btnFlag) {
            btnFlag = false;
            showToast(1, "请稍后...");
            TipNet.DelTip(id, context, new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    JSONObject json = (JSONObject) responseObj;
                    try {
                        // The server's data array is used only after the local delete succeeds. It
                        // is then passed to NetDB.NetToSelf with the current note id before the
                        // screen closes.
                        if (json.getBoolean("status")) {
                            if (TipModelDB.Delete(context, id, null)) {
                                JSONArray sortData = json.getJSONArray("data");
                                NetDB.NetToSelf(context, XXConfig.getNoteID(context), "", "", null, null, null, sortData, null, null, null);
                                btnFlag = true;
                                showToast(2, "");
                                activity.finish();
                            } else {
                                btnFlag = true;
                                showToast(2, "删除出错了");
                            }
                        } else {
                            btnFlag = true;
                            // As with saving, "isdel" means the tip is already gone on the server.
                            // The local row is removed anyway and cached data is dropped.
                            if (json.getString("message").equals("isdel")) {
                                TipModelDB.Delete(context, id, null);
                                showToast(2, "当前标签不存在");
                                DataLoad.deleteAllLoad();
                                activity.finish();
                            } else {
                                showToast(2, "删除出错了");
                            }
                        }
                    } catch (Exception e) {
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
        // Only the start of a touch is checked. The event is always passed to super, so tapping
        // outside the field both hides the keyboard and reaches the tapped view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获取当前获得焦点的View
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断是否需要隐藏键盘：焦点在输入框上且touch的位置不在输入框内时返回true
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Window coordinates from getLocationInWindow are compared with the event's x and y. For a
        // field at left 40, top 200, size 600×100, a touch at (50, 350) is below bottom 300, so
        // this returns true. The comparisons are strict, so a touch exactly on an edge also counts
        // as outside.
        if (v instanceof EditText) {
            int[] location = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // Focus is cleared even when the token is null, so the cursor leaves the field either way.
        txttipname.clearFocus();
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(token, 2);
            }
        }
    }

    /**
     * status must be 1 (show loading) or 2 (close loading and toast); other values are ignored by
     * the handler.
     */
    private void showToast(int status, String txt) {
        Message msg = mHandler.obtainMessage();
        msg.what = status;
        msg.obj = txt;
        mHandler.sendMessage(msg);
    }

    //用于放置腾讯广告
    ViewGroup bannerContainer;
    UnifiedBannerView bv;

    /**
     * When ads are off for this user, any existing banner is removed and destroyed, and the
     * container is hidden. Otherwise any old banner is replaced by a new one that is added, shown
     * and told to load.
     */
    public void loadBannerAd() {
        if (!XXToken.isshowad(context)) {
            if (bv != null) {
                bannerContainer.removeView(bv);
                bv.destroy();
                bv = null;
            }
            bannerContainer.setVisibility(View.GONE);
            return;
        }
        String adId = AdConfig.tengxun_bottom_line;
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
        }
        bv = new UnifiedBannerView(activity, adId, this);
        bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
        bannerContainer.setVisibility(View.VISIBLE);
        bv.loadAD();
    }

    @Override
    protected void onDestroy() {
        // The banner is released before super.onDestroy, so its view does not outlive the
        // activity.
        if (bv != null) {
            bv.destroy();
            bv = null;
        }
        super.onDestroy();
    }

    /**
     * The banner fills the screen width at a 6.4:1 ratio. For example, 1080 px wide gives
     * Math.round(168.75) = 169 px tall.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    /**
     * The ad callbacks below take no action; the container keeps whatever state loadBannerAd gave
     * it.
     */
    @Override
    public void onADClosed() {

    }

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
    public void onADClicked() {

    }

    @Override
    public void onADLeftApplication() {

    }
}
