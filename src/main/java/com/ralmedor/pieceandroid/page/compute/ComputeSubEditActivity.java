/*
 * Lets the user add or edit one deduction item, a name and a money amount that is stored as an
 * integer in hundredths, and syncs it with the server and then the local database. An empty "id"
 * extra means add mode and a non-empty one means edit mode: the item is loaded from DataLoad, its
 * fields are filled in and a delete button is shown. Save and delete each call AddSubAmountNet,
 * then mirror a successful result into AddSubAmountModelDB and close the screen. Progress and
 * error messages go through showToast and mHandler. A bottom banner ad is rebuilt on each resume
 * and torn down in onDestroy.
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
import com.ralmedor.pieceandroid.DBData.AddSubAmount.AddSubAmountModel;
import com.ralmedor.pieceandroid.DBData.AddSubAmount.AddSubAmountModelDB;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.Tools.netUtil;
import com.ralmedor.pieceandroid.token.AddSubAmountNet;
import com.ralmedor.pieceandroid.token.XXToken;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the two buttons, as the TextWatcher that limits what can be
 * typed in the amount field, and as the banner's ad listener.
 */
public class ComputeSubEditActivity extends BaseActivity implements View.OnClickListener, TextWatcher, UnifiedBannerADListener {
    private Activity activity;
    private Context context;

    /**
     * The empty string stands for add mode; this value picks the title, the delete button's
     * visibility, the keyboard behaviour and which network call doSave makes.
     */
    private String id = "";
    /**
     * Edit mode needs the id of an existing record; pass an empty string to add a new one.
     */
    public static void start(Context context,String id) {
        Intent intent = new Intent(context, ComputeSubEditActivity.class);
        intent.putExtra("id",id);
        context.startActivity(intent);
    }

    private Button btndo,btnDelete;
    private EditText txtname,txtamount;

    XXToastLoading xxtoastloading;
    XXSheetBaseDialog deleteSheet;

    /**
     * Stays null in add mode; in edit mode it supplies the type and code that are sent back
     * unchanged on save.
     */
    private AddSubAmountModel editmodel = null;

    /** 广告条容器 */
    ViewGroup bannerContainer;

    /**
     * Every banner callback is left empty, so the container stays visible whether or not an ad
     * arrives.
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
    public void onADClicked() {
    }

    @Override
    public void onADLeftApplication() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_computesub_edit);

        StatusBarUtil.setTransparent(this); //设置状态栏透明
        StatusBarUtil.setLightMode(this);

        bannerContainer = super.findViewById(R.id.bannerContainer);

        activity = this;
        context = this;

        id = this.getIntent().getStringExtra("id");

        // Only edit mode reads the stored record; in add mode editmodel keeps its null value, and
        // doSave relies on that to choose the add request.
        if(!id.equals("")) {
            editmodel = DataLoad.getAddSubAmountById(id,context);
        }

        initView();
    }

    //初始化视图
    private void initView(){
        view_navigationbar = super.findViewById(R.id.view_navigationbar);
        view_navigationbar.setTitle((id.equals("")?"添加":"修改") + "扣款项 ","#D9000000");
        view_navigationbar.setLeftImgColor("#D9000000");
        view_navigationbar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                activity.finish();
            }
        });

        txtname = super.findViewById(R.id.txtname);
        txtamount = super.findViewById(R.id.txtamount);
        txtamount.addTextChangedListener(this);
        if(editmodel != null) {
            txtname.setText(editmodel.title);
            // The stored hundredths are turned back into currency units for display, for example
            // 1250 times 0.01 gives 12.5, formatted with four decimals using a US dot separator
            // and then passed through numberUtil.delete0.
            txtamount.setText(numberUtil.delete0(new DecimalFormat("#0.0000", DecimalFormatSymbols.getInstance(Locale.US)).format(doubleUtils.mul(editmodel.amount,0.01))));
        }

        btndo = super.findViewById(R.id.btndo);
        btndo.setOnClickListener(this);

        btnDelete = super.findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(this);

        // A record that has not been created yet has nothing to delete, so the button is removed
        // from the layout.
        if(id.equals("")) btnDelete.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only add mode focuses the name field and asks for the soft keyboard, because an edit
        // opens with both fields already filled in.
        if(id.equals("")) {
            txtname.requestFocus();
            //控制软键盘的显示
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        // Running on every resume means the banner is rebuilt, or hidden if ads are now off, each
        // time the screen comes back.
        loadBannerAd();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.btndo: // 保存
                doSave();
                break;
            case R.id.btnDelete://删除
                doDeleteSheet();
                break;
        }
    }
    

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Blank text is left alone. Each setText below fires this method again with the corrected
        // text, and that second pass finds nothing left to trim, so the calls do not loop.
        if(!charSequence.toString().trim().equals("")) {
            String strcon = charSequence.toString().trim();
            if(strcon.equals(".")) {
                // A lone dot becomes "0." and the cursor moves to the end so typing can go on.
                txtamount.setText("0.");
                txtamount.setSelection(txtamount.getText().length());
            } else {
                // Text that ends with a dot, such as "12.", is skipped so the user can still type
                // the decimals.
                if(!strcon.equals("") && strcon.lastIndexOf(".") != strcon.length() - 1) {
                    String[] astr = strcon.split("[.]");
                    if(astr.length == 2) {
                        // Two decimals at most: "3.456" is cut to "3.45".
                        if(astr[1].length() > 2) {
                            strcon = astr[0] + "." + astr[1].substring(0,2);
                            txtamount.setText(strcon);
                            txtamount.setSelection(txtamount.getText().length());
                        }
                    } else {
                        // With no dot the split gives one part and whole numbers are capped at
                        // five characters, so "123456" becomes "12345". Text with more than one
                        // dot, such as "1.2.3", also lands here and is only cut when it is longer
                        // than five characters.
                        if(strcon.length() > 5) {
                            strcon = strcon.substring(0,5);
                            txtamount.setText(strcon);
                            txtamount.setSelection(txtamount.getText().length());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    private void doSave() {
        //提交检测及成功弹框
        String name = txtname.getText().toString().trim();

        // The name must be non-blank; the amount may be blank and is then sent as 0.
        if(name.equals("")) {
            XXToast.showText(context,"名称不能为空");
            return;
        }

        int amount = 0;
        String strAmount = txtamount.getText().toString().trim();
        if(!strAmount.equals("")) {
            try{
                // The amount is kept as an integer in hundredths: the text is multiplied by 100
                // and everything after the dot is dropped, so "12.34" gives 1234 and "12.5" gives
                // 1250. Blank text is saved as 0; unparsable text is not saved.
                amount = Integer.parseInt(doubleUtils.mul(Double.parseDouble(strAmount),100).toPlainString().split("[.]")[0]);
            }catch (Exception e){
                XXToast.showText(context,"金额格式不正确");
                return;
            }
        }

        // Without a network nothing is sent and nothing is written locally.
        if(netUtil.isNetwork(context)){
            // btnFlag blocks a second tap while a request is running. It is cleared here and set
            // back in every success, error, exception and failure branch of both callbacks below.
            if(btnFlag) {
                btnFlag = false;

                showToast(1,"请稍等...");

                if(editmodel != null) {
                    //保存
                    AddSubAmountNet.RecordAddSubMonthEdit(id,amount,editmodel.type,editmodel.code,name,context, new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            JSONObject jsonObject=(JSONObject) responseObj;
                            try {
                                if(jsonObject.getBoolean("status")) {
                                    //获取补贴扣款项
                                    AddSubAmountModel model = AddSubAmountModelDB.NetToModel(jsonObject.getJSONObject("data"));
                                    if(AddSubAmountModelDB.Update(context,model,null)) {
                                        btnFlag = true;
                                        showToast(2,"");
                                        activity.finish();
                                    }else{
                                        btnFlag = true;
                                        showToast(2,"修改出错了");
                                    }

                                } else {
                                    btnFlag = true;
                                    String strEr = jsonObject.getString("message");
                                    // "isdel" means the server no longer has this record, so the
                                    // local copy is deleted, DataLoad.deleteAllLoad is called and
                                    // the screen closes instead of staying on a stale item.
                                    if(strEr.equals("isdel")) {
                                        btnFlag = true;
                                        showToast(2,"当前扣款记录不存在");
                                        //删除指定项
                                        AddSubAmountModelDB.Delete(context,id,null);
                                        //刷新返回
                                        DataLoad.deleteAllLoad();
                                        activity.finish();
                                    } else {
                                        showToast(2,"修改出错了");
                                    }
                                }
                            } catch (Exception e) {
                                btnFlag = true;
                                showToast(2,"修改出错了");
                            }
                        }

                        @Override
                        public void onFailure(Object reasonObj) {
                            btnFlag = true;
                            showToast(2,"修改出错了");
                        }
                    });
                } else {
                    //添加
                    AddSubAmountNet.RecordAddSubMonthAdd(name,2,amount,context, new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            JSONObject jsonObject=(JSONObject) responseObj;
                            try {
                                if(jsonObject.getBoolean("status")) {
                                    //获取补贴扣款项
                                    AddSubAmountModel model = AddSubAmountModelDB.NetToModel(jsonObject.getJSONObject("data"));
                                    // The screen closes only once the local insert succeeds;
                                    // otherwise it stays open with an error and the user can
                                    // retry.
                                    if(AddSubAmountModelDB.Insert(context,model,null)) {
                                        btnFlag = true;
                                        showToast(2,"");
                                        activity.finish();
                                    }else{
                                        btnFlag = true;
                                        showToast(2,"添加出错了");
                                    }
                                } else {
                                    btnFlag = true;
                                    showToast(2,"添加出错了");
                                }
                            } catch (Exception e) {
                                btnFlag = true;
                                showToast(2,"添加出错了");
                            }
                        }

                        @Override
                        public void onFailure(Object reasonObj) {
                            btnFlag = true;
                            showToast(2,"添加出错了");
                        }
                    });
                }

            }
        } else {
            XXToast.showText(context,"网络异常,请检查网络");
        }
    }

    private void doDeleteSheet(){
        //确认删除框
        if(netUtil.isNetwork(context)){
            // The dialog is built on first use and set to null on any choice, so the next tap
            // builds a new one.
            if(deleteSheet == null) {
                deleteSheet = new XXSheetBaseDialog(this,"删除当月扣款项,确认删除");
                deleteSheet.setOnItemClickListener(new XXSheetBaseDialog.XXSheetBaseListener() {
                    @Override
                    public void onClick(int which) {
                        deleteSheet.dismiss();
                        deleteSheet = null;
                        // Only choice 1 goes on to the delete request; any other choice just
                        // closes the dialog.
                        if(which == 1) {
                            doDelete();
                        }
                    }
                });
            }
            deleteSheet.show();
        } else {
            XXToast.showText(context,"网络异常,请检查网络");
        }

    }

    private void doDelete() {
        // Uses the same btnFlag guard as doSave, so delete is ignored while a save or another
        // delete is still pending.
        if(btnFlag) {
            btnFlag = false;

            showToast(1,"请稍等...");

            //删除
            AddSubAmountNet.RecordAddSubMonthDel(id,context, new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    JSONObject jsonObject=(JSONObject) responseObj;
                    try {
                        if(jsonObject.getBoolean("status")) {
                            //删除指定项
                            if(AddSubAmountModelDB.Delete(context,id,null)) {
                                btnFlag = true;
                                showToast(2,"");
                                activity.finish();
                            }else{
                                btnFlag = true;
                                showToast(2,"删除出错了");
                            }

                        } else {
                            btnFlag = true;
                            String strEr = jsonObject.getString("message");
                            // A record the server has already deleted is treated like a successful
                            // delete: the local row goes, DataLoad.deleteAllLoad is called and the
                            // screen closes.
                            if(strEr.equals("isdel")) {
                                btnFlag = true;
                                showToast(2,"当前扣款记录不存在");
                                //删除指定项
                                AddSubAmountModelDB.Delete(context,id,null);
                                //刷新返回
                                DataLoad.deleteAllLoad();
                                activity.finish();
                            } else {
                                showToast(2,"删除出错了");
                            }
                        }
                    } catch (Exception e) {
                        btnFlag = true;
                        showToast(2,"删除出错了");
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    btnFlag = true;
                    showToast(2,"删除出错了");
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so one tap hides the keyboard once. The event is always
        // passed on, so the tapped view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],top = l[1],bottom = top + v.getHeight(),right = left + v.getWidth();
            // The focused EditText's window position is compared with the touch point. The tests
            // are strict, so a tap exactly on an edge counts as outside and hides the keyboard.
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // Only the name field is unfocused here, even when the amount field held focus; the
        // keyboard itself is hidden through the window token.
        txtname.clearFocus();
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Case 1 opens a loading dialog with the given text. Case 2 dismisses it and then shows the
     * text as a toast if it is not empty, so an empty string means success with no message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if(xxtoastloading != null) {
                        xxtoastloading = null;
                    }
                    xxtoastloading = new XXToastLoading(context,msg.obj.toString());
                    xxtoastloading.show();

                    break;
                case 2:
                    if(xxtoastloading != null) {
                        xxtoastloading.dismiss();
                        xxtoastloading = null;
                    }
                    // Success paths pass "" so the loading dialog closes without a toast.
                    if(msg.obj != null && !msg.obj.equals("")) {
                        XXToast.showText(context,msg.obj.toString());
                    }

                    break;
            }
        }
    };

    /**
     * Every progress and result message is queued on mHandler rather than shown directly, so
     * dialogs are opened and closed by the handler in the order they were sent.
     */
    private void showToast(int what,String str){
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.obj = str;
        mHandler.sendMessage(msg);
    }

    /// 广告部分
    UnifiedBannerView bv;
    /**
     * Any banner already present is removed and destroyed before a new one is made, so repeated
     * resumes never stack up views.
     */
    public void loadBannerAd() {
        if(XXToken.isshowad(context)){
            String placementId = AdConfig.tengxun_bottom_line;
            if (bv != null) {
                bannerContainer.removeView(bv);
                bv.destroy();
            }
            bv = new UnifiedBannerView(activity, placementId, this);
            bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
            bannerContainer.setVisibility(View.VISIBLE);
            bv.loadAD();
        } else {
            // With ads turned off the view is released and bv is set to null, so the next call
            // starts clean and onDestroy skips it.
            if (bv != null) {
                bannerContainer.removeView(bv);
                bv.destroy();
                bv = null;
            }
            bannerContainer.setVisibility(View.GONE);
        }

    }


    /** 获取广告条尺寸（统一样式） */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // The banner fills the screen width with a 6.4 to 1 ratio, for example 1080 / 6.4 =
        // 168.75, which rounds to a height of 169.
        return new FrameLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / 6.4F));
    }

    @Override
    protected void onDestroy() {
        // The banner is released before super.onDestroy; when ads are off bv is already null and
        // this step is skipped.
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
            bv = null;
        }
        super.onDestroy();
    }

}
