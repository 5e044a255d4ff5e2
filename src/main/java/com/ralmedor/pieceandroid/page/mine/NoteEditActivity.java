/*
 * Runs the screen that adds or edits one account book, which has a title and a billing start day
 * from 1 to 28. An empty "id" extra opens add mode; any other id loads that book through DataLoad
 * and fills in its fields. Save and delete first call the matching NoteNet request, and only when
 * the server reports success do they change the local tables through NoteModelDB and the helper
 * classes. Network callbacks report progress through showToast and mHandler, and btnFlag blocks a
 * second request while one is pending. The screen also hides the keyboard when the user touches
 * outside the focused EditText and shows a banner ad when XXToken.isshowad allows it.
 */
package com.ralmedor.pieceandroid.page.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.ralmedor.baselib.assembly.navigation.NavigationBarView;
import com.ralmedor.baselib.assembly.sheetDialog.XXSheetBaseDialog;
import com.ralmedor.baselib.assembly.toast.XXToast;
import com.ralmedor.baselib.assembly.toast.XXToastLoading;
import com.ralmedor.baselib.basepage.BaseActivity;
import com.ralmedor.pieceandroid.Ad.AdConfig;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.DBData.Note.NoteModel;
import com.ralmedor.pieceandroid.DBData.Note.NoteModelDB;
import com.ralmedor.pieceandroid.DBData.Product.ProductModel_Helper;
import com.ralmedor.pieceandroid.DBData.Record.RecordModel_Helper;
import com.ralmedor.pieceandroid.DBData.Tip.TipModel_Helper;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.Tools.netUtil;
import com.ralmedor.pieceandroid.token.NoteNet;
import com.ralmedor.pieceandroid.token.XXConfig;
import com.ralmedor.pieceandroid.token.XXToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NoteEditActivity extends BaseActivity implements View.OnClickListener, UnifiedBannerADListener {

    /**
     * Puts the book id in the "id" extra; pass "" to open the screen in add mode.
     */
    public static void start(Context context, String id) {
        Intent starter = new Intent(context, NoteEditActivity.class);
        starter.putExtra("id", id);
        context.startActivity(starter);
    }

    /**
     * An empty string means add mode: the title reads "添加", the delete button is hidden and a save
     * adds a new book.
     */
    private String id = "";//传过来的id
    private EditText txtnotename;
    private LinearLayout view_select;//日期view
    private TextView txtval;//选中的值
    private Button btndo;//提交按钮
    private Button btnDelete;//删除按钮
    private Activity activity;
    private Context context;
    /**
     * Stays null in add mode; a non-null value is what sends doSave down the edit path.
     */
    private NoteModel editmodel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noteedit);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);

        // The container is looked up here, before initView, because onResume calls loadBannerAd,
        // which needs it to be set.
        bannerContainer = this.findViewById(R.id.bannerContainer);

        activity = this;
        context = this;
        id = getIntent().getStringExtra("id");
        // Only a non-empty id loads an existing book; on add, editmodel stays null and the day
        // keeps its default of 1.
        if (!id.equals("")) {
            //获取选中的账本
            editmodel = DataLoad.getNoteById(this.id, context);
        }
        initView();

    }

    /**
     * 初始化view
     */
    private void initView() {
        view_navigationbar = this.findViewById(R.id.view_navigationbar);
        view_navigationbar.setTitle(
                (id.equals("") ? "添加" : "修改") + "账本"
                , "#D9000000");
        view_navigationbar.setLeftImgColor("#D9000000");//默认黑色
        view_navigationbar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                activity.finish();
            }
        });

        txtnotename = this.findViewById(R.id.txtnotename);

        view_select = this.findViewById(R.id.view_select);
        view_select.setOnClickListener(this);
        txtval = this.findViewById(R.id.txtval);
        if (editmodel != null) {
            txtnotename.setText(editmodel.title);
            //默认值
            accountdateval = editmodel.accountdate;
        }
        // Builds the same label the picker shows for this day. For example, 5 gives "5号-下月4号" and
        // 1 gives "1号-本月月底", which matches picker entry accountdateval - 1.
        txtval.setText(accountdateval > 1 ? (accountdateval + "号-下月" + (accountdateval - 1) + "号") : "1号-本月月底");

        btndo = this.findViewById(R.id.btndo);
        btndo.setOnClickListener(this);

        btnDelete = this.findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(this);
        if (id.equals("")) {
            btnDelete.setVisibility(View.GONE);//增加时隐藏按钮
        }
        // This check runs after the add-mode check and can also hide the button in edit mode, so a
        // book can't be deleted while the list holds one entry or none.
        if (DataLoad.notelist.size() <= 1) {
            btnDelete.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the title field takes focus and the keyboard is requested each
        // time the screen comes back to the front.
        txtnotename.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Calling this on each resume rebuilds the banner every time; loadBannerAd destroys the
        // old one first.
        loadBannerAd();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btndo://提交
                doSave();
                break;
            case R.id.btnDelete://删除
                doDeleteSheet();
                break;
            case R.id.view_select://选择日期
                showPickerView();
                break;
            default:
                break;
        }
    }

    /**
     * Created on first use and set back to null after any choice, so each delete attempt builds a
     * fresh dialog.
     */
    XXSheetBaseDialog deleteSheet;

    private void doDeleteSheet() {
        // The confirmation is only offered when a network is available, because deletion must
        // succeed on the server first.
        if (netUtil.isNetwork(context)) {
            if (deleteSheet == null) {
                deleteSheet = new XXSheetBaseDialog(NoteEditActivity.this, "删除此账本的全部记录,确认删除吗?");
                deleteSheet.setOnItemClickListener(new XXSheetBaseDialog.XXSheetBaseListener() {
                    @Override
                    public void onClick(int position) {
                        deleteSheet.dismiss();
                        deleteSheet = null;
                        // Position 1 is the confirm choice; any other position only closes the
                        // dialog.
                        if (position == 1) {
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

    private void doDelete() {
        // btnFlag works as a one-request-at-a-time latch. Every callback path sets it back to
        // true, except a successful delete, which finishes the activity.
        if (btnFlag) {
            btnFlag = false;
            showToast(1, "请稍等...");
            NoteNet.DelNote(id, context, new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    JSONObject netobj = (JSONObject) responseObj;
                    try {
                        if (netobj.getBoolean("status")) {
                            // The local row is removed only after the server reports "status"
                            // true, so the two copies are kept in step.
                            if (NoteModelDB.Delete(context, id, XXToken.getMemberid(context), null)) {
                                btnFlag = true;
                                showToast(2, "");

                                //删除产品/分类和记录
                                new TipModel_Helper(context).DeleteByWhere("noteid=?", new String[]{id}, null);
                                new ProductModel_Helper(context).DeleteByWhere("noteid=?", new String[]{id}, null);
                                new RecordModel_Helper(context).DeleteByWhere("noteid=?", new String[]{id}, null);
                                DataLoad.LoadRecord(context);


                                // When the deleted book was the current one, the first entry of
                                // DataLoad.notelist becomes current, or "" if the list is empty,
                                // so the stored selection doesn't point at the removed id.
                                if (XXConfig.getNoteID(context).equals(id)) {//删除的是当前账本
                                    if (DataLoad.notelist.size() > 0) {
                                        XXConfig.setNoteid(DataLoad.notelist.get(0).id, context);
                                    } else {
                                        XXConfig.setNoteid("", context);
                                    }
                                }
                                finish();
                            } else {
                                btnFlag = true;
                                showToast(2, "删除出错了");
                            }
                        } else {
                            btnFlag = true;
                            // The "isdel" message means the server no longer has this book. The
                            // cached data is cleared with deleteAllLoad and the screen closes
                            // instead of staying on the error.
                            if (netobj.getString("message").equals("isdel")) {
                                showToast(2, "当前账本不存在");
                                DataLoad.deleteAllLoad();//有故障时
                                finish();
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

    //增加或修改
    private void doSave() {
        // Checks run in this order: empty title, then network, then the pending-request latch. A
        // blank or whitespace-only title stops before any request is made.
        final String title = txtnotename.getText().toString().trim();
        if (!title.equals("")) {
            if (netUtil.isNetwork(context)) {
                if (btnFlag) {
                    btnFlag = false;
                    showToast(1, "请稍等...");
                    if (editmodel != null) {
                        //修改
                        NoteNet.EditNote(id, title, accountdateval, context, new DisposeDataListener() {
                            @Override
                            public void onSuccess(Object responseObj) {
                                JSONObject netobj = (JSONObject) responseObj;
                                try {
                                    if (netobj.getBoolean("status")) {
                                        // The server returns the saved book under "data". It is
                                        // converted with NetToModel and written locally, so the
                                        // local row holds the server's values rather than only
                                        // what was typed.
                                        NoteModel newmodel = NoteModelDB.NetToModel(netobj.getJSONObject("data"));
                                        if (NoteModelDB.Update(context, newmodel, null)) {
                                            btnFlag = true;
                                            showToast(2, "");
                                            activity.finish();
                                        } else {
                                            btnFlag = true;
                                            showToast(2, "修改出错了");
                                        }
                                    } else {
                                        btnFlag = true;
                                        showToast(2, "修改出错了");
                                    }
                                } catch (Exception e) {
                                    btnFlag = true;
                                    showToast(2, "修改出错了");
                                }
                            }

                            @Override
                            public void onFailure(Object reasonObj) {
                                btnFlag = true;
                                showToast(2, "服务器异常,请检查网络");
                            }
                        });
                    } else {
                        //增加
                        NoteNet.AddNote(title, accountdateval, context, new DisposeDataListener() {
                            @Override
                            public void onSuccess(Object responseObj) {
                                JSONObject netobj = (JSONObject) responseObj;
                                try {
                                    if (netobj.getBoolean("status")) {
                                        // Add mode stores the server-built model, which carries
                                        // the id the server assigned, through Insert.
                                        NoteModel newmodel = NoteModelDB.NetToModel(netobj.getJSONObject("data"));
                                        if (NoteModelDB.Insert(context, newmodel, null)) {
                                            btnFlag = true;
                                            showToast(2, "");
                                            activity.finish();
                                        } else {
                                            btnFlag = true;
                                            showToast(2, "添加出错了");
                                        }
                                    } else {
                                        btnFlag = true;
                                        showToast(2, "添加出错了");
                                    }
                                } catch (Exception e) {
                                    btnFlag = true;
                                    showToast(2, "添加出错了");
                                }
                            }

                            @Override
                            public void onFailure(Object reasonObj) {
                                btnFlag = true;
                                showToast(2, "服务器异常,请检查网络");
                            }
                        });
                    }
                }
            } else {
                XXToast.showText(context, "网络异常,请检查网络");
            }
        } else {
            XXToast.showText(context, "名称不能为空");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is examined, and the event is always passed on to super afterwards, so
        // touches still reach their target views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideKeyboard(view, ev)) {
                hideKeyboard(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘
    private boolean isShouldHideKeyboard(View view, MotionEvent event) {
        if (view != null && view instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 多种隐藏软件盘方法的其中一种
     */
    private void hideKeyboard(IBinder token) {
        // Clears focus even when the token is null, so the title field loses focus whether or not
        // the keyboard can be hidden.
        txtnotename.clearFocus();
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Holds the billing start day, from 1 to 28. It is sent unchanged to AddNote and EditNote,
     * defaults to 1, and is replaced by the loaded book's value in edit mode.
     */
    private int accountdateval = 1;

    private void showPickerView() {// 弹出选择器
        // Entry i stands for day i + 1, which keeps the index arithmetic in the listener and
        // setSelectOptions in step; the list stops at 28.
        final List<String> listData = new ArrayList<>();
        listData.add("1号-本月月底");
        listData.add("2号-下月1号");
        listData.add("3号-下月2号");
        listData.add("4号-下月3号");
        listData.add("5号-下月4号");
        listData.add("6号-下月5号");
        listData.add("7号-下月6号");
        listData.add("8号-下月7号");
        listData.add("9号-下月8号");
        listData.add("10号-下月9号");
        listData.add("11号-下月10号");
        listData.add("12号-下月11号");
        listData.add("13号-下月12号");
        listData.add("14号-下月13号");
        listData.add("15号-下月14号");
        listData.add("16号-下月15号");
        listData.add("17号-下月16号");
        listData.add("18号-下月17号");
        listData.add("19号-下月18号");
        listData.add("20号-下月19号");
        listData.add("21号-下月20号");
        listData.add("22号-下月21号");
        listData.add("23号-下月22号");
        listData.add("24号-下月23号");
        listData.add("25号-下月24号");
        listData.add("26号-下月25号");
        listData.add("27号-下月26号");
        listData.add("28号-下月27号");

        OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {    //选择监听
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Turns the zero-based index back into a day number. For example, index 3 sets 4
                // and shows "4号-下月3号".
                accountdateval = options1 + 1;
                txtval.setText(listData.get(options1));
            }
        }).setSelectOptions(accountdateval - 1)  //加载时默认选中位置
                .setOutSideCancelable(false)   //点击空白处不消失
                .setCancelColor(Color.parseColor("#40000000"))
                .setSubmitColor(ContextCompat.getColor(context, R.color.coloractivate))
                .build();
        pvCustomOptions.setPicker(listData);
        pvCustomOptions.show();  //弹出
    }

    /**
     * Type 1 shows a loading toast with the given text. Type 2 dismisses it and shows the text as
     * a plain toast only if the text isn't empty. Everything goes through mHandler so that network
     * callbacks update the UI on the thread that created the handler.
     */
    private void showToast(int type, String str) {
        Message msg = mHandler.obtainMessage();
        msg.what = type;
        msg.obj = str;
        mHandler.sendMessage(msg);
    }

    XXToastLoading xxtoastloading;

    /**
     * Built with the no-argument constructor while the activity is being created, so the handler
     * is bound to the main thread's looper and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (xxtoastloading != null) {
                        xxtoastloading = null;
                    }
                    // Each type 1 message creates a new loading toast and stores it in
                    // xxtoastloading, which the next type 2 message dismisses.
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
            }
        }
    };

    /**
     * 广告部分开始
     */

    UnifiedBannerView bv;
    ViewGroup bannerContainer;

    public void loadBannerAd() {
        // When ads are off, any existing banner is removed and destroyed, and the container is
        // hidden so it takes no space.
        if (XXToken.isshowad(context)) {
            String POSID = AdConfig.tengxun_bottom_line;
            // Removes and destroys the previous banner before adding a new one, so repeated
            // resumes leave only one banner in the container.
            if (bv != null) {
                bannerContainer.removeView(bv);
                bv.destroy();
            }
            bv = new UnifiedBannerView(activity, POSID, this);
            bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
            //将广告条加入到界面容器中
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
        // Releases the banner before super.onDestroy so the ad view is detached while the activity
        // still exists.
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
            bv = null;
        }
        super.onDestroy();
    }

    /**
     * Fills the screen width with a height of width / 6.4, rounded. For example, a 1080-pixel-wide
     * screen gives a 1080 × 169 banner, since 168.75 rounds to 169.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    /**
     * The ad listener callbacks take no action; the banner is only changed by loadBannerAd and
     * onDestroy.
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
