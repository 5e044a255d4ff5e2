/*
 * Screen for adding or editing one subsidy item, which is a name plus an amount typed with up to
 * two decimals and stored in fen. An empty id means add mode; any other id loads the stored record
 * from DataLoad and fills the form, showing the amount divided by 100. Save and delete send a
 * request through AddSubAmountNet. When the response status is true, the result is mirrored into
 * AddSubAmountModelDB and the page finishes. The btnFlag guard blocks a second request while one
 * is pending. Callbacks report progress and errors through showToast, which posts to mHandler. A
 * banner ad is rebuilt on each resume when XXToken.isshowad allows it.
 */
package com.ralmedor.pieceandroid.page.compute;

import android.annotation.SuppressLint;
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

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONObject;

/**
 *补贴项 编辑添加
 *
 */
public class ComputeAddEditActivity extends BaseActivity implements View.OnClickListener,TextWatcher
        , UnifiedBannerADListener {
    private Button btndo,btnDelete;
    private EditText txtamount,txtname;

    private Context context;
    XXToastLoading xxtoastloading;
    private Activity activity;
    /**
     * An empty string selects add mode; any other value is the record id used to load, edit and
     * delete the item.
     */
    private String id="";
    /**
     * Set only in edit mode; doSave uses its null or non-null state to choose between the add
     * request and the edit request.
     */
    private AddSubAmountModel editmodel=null;
    ViewGroup bannerContainer;
    UnifiedBannerView bv;

    /**
     * The id extra is read back in onCreate; pass an empty string to open the blank add form.
     */
    public static void start(Context context,String id) {
        Intent intent = new Intent(context, ComputeAddEditActivity.class);
        intent.putExtra("id",id);
        context.startActivity(intent);
    }

    //异步操作
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // what 1 swaps in a new loading toast that shows msg.obj. what 2 dismisses the current
            // loading toast and shows msg.obj as a text toast only when it is non-empty, so
            // showToast(2, "") just hides the loader.
            switch (msg.what){
                case 1:
                    if(xxtoastloading!=null){
                        //有些处理麻烦，带右区分下滑功能，或渐变除，就不做处理一直存在
                        xxtoastloading=null;
                    }
                    xxtoastloading=new XXToastLoading(context,msg.obj.toString());
                    xxtoastloading.show();
                    break;
                case 2:
                    if(xxtoastloading!=null){
                        xxtoastloading.dismiss();
                        xxtoastloading=null;
                    }
                    if(msg.obj!=null && !msg.obj.equals("")){
                        XXToast.showText(context,msg.obj.toString());
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_computeadd_edit);
        StatusBarUtil.setTransparent(this);//设置全屏
        StatusBarUtil.setLightMode(this);//亮色白底黑字

        bannerContainer= super.findViewById(R.id.bannerContainer);
        activity=this;
        context=this;
        // This extra fixes the mode for the whole page: onCreate, initView and onResume all
        // compare it with the empty string.
        id= getIntent().getStringExtra("id");
        if(!id.equals("")){
            // Loaded before initView, because initView fills the title and amount fields from this
            // record.
            editmodel=DataLoad.getAddSubAmountById(id,context);
        }
        initView();
    }
    private void initView() {
        //头部
        view_navigationbar = super.findViewById(R.id.view_navigationbar);
        view_navigationbar.setTitle((id.equals("")?"添加":"修改")+"补贴项 ","#D9000000");
        view_navigationbar.setLeftImgColor("#D9000000");
        view_navigationbar.setClickCallback(new NavigationBarView.ClickCallback() {

            @Override
            public void onBackClick() {
                activity.finish();
            }
        });

        txtname=super.findViewById(R.id.txtname);
        txtamount=super.findViewById(R.id.txtamount);
        txtamount.addTextChangedListener(this);

        if(editmodel!=null){
            txtname.setText(editmodel.title);

            // The stored amount is in hundredths. Multiplying by 0.01 and formatting with four
            // decimals turns 1234 into "12.3400" before numberUtil.delete0 is applied. US symbols
            // keep the dot as the separator, which onTextChanged and Double.parseDouble both
            // expect.
            DecimalFormat df = new DecimalFormat("#0.0000", DecimalFormatSymbols.getInstance(Locale.US));
            String amountstr=numberUtil.delete0(df.format(doubleUtils.mul(editmodel.amount,0.01)));
            txtamount.setText(amountstr);
        }

        //判断是修改还是新增
        btndo=super.findViewById(R.id.btndo);
        btndo.setOnClickListener(this);
        btnDelete=super.findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(this);
        // Delete applies only to an existing record, so the button is hidden in add mode.
        if(id.equals("")){
            btnDelete.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // In add mode the name field takes focus and the soft keyboard is requested on every
        // resume, including a return from another page.
        if(id.equals("")) {
            txtname.requestFocus();
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        // Runs on every resume, so the banner view is replaced each time the page comes back to
        // the front.
        loadBannerAd();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btndo:
                doSave();
                break;
            case R.id.btnDelete:
                doDeleteSheet();
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Limits the amount field to two decimals, or to five characters when it has no decimal
        // point. A lone "." becomes "0.", and a trailing "." is left so the user can keep typing.
        // "12.345" is cut to "12.34" and "123456" to "12345". Each setText runs this listener
        // again, this time on text that passes unchanged, and the cursor is moved back to the end.
        if(!s.toString().trim().equals("")){
            String content=s.toString().trim();

            if(content.equals(".")){
                txtamount.setText("0.");
                txtamount.setSelection(txtamount.getText().length());
            }else if(!content.equals("") && content.lastIndexOf(".") == content.length() -1) {
                //以"."结尾时不处理
            }else{
                 // The split uses a literal dot; only a result of exactly two parts is treated as
                 // a decimal number, so ".5" gives ["", "5"] and is checked on its decimals.
                 String [] arr1 = content.split("[.]");
                if(arr1.length==2){
                    //有小数点
                    if(arr1[1].length()>2){
                        content=arr1[0]+"."+arr1[1].substring(0,2);
                        txtamount.setText(content);
                        txtamount.setSelection(txtamount.getText().length());
                    }
                }else{
                    //无小数点
                    if(content.length()>5){
                        content=content.substring(0,5);
                        txtamount.setText(content);
                        txtamount.setSelection(txtamount.getText().length());
                    }
                }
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
        //保存，修改或者添加
        String name=txtname.getText().toString().trim();
        // A blank name stops the save with a toast before any parsing or network check happens.
        if(!name.equals("")){
            int money=0;
            String moneystr=txtamount.getText().toString().trim();
            if(!moneystr.equals("")){
                //数值*100确定为分
                try{
                    double dmoneystr=Double.parseDouble(moneystr);
                    BigDecimal dbmoney= doubleUtils.mul(dmoneystr,100);
                    // The amount is converted to whole fen by keeping only the integer part of
                    // amount×100, so "12.34" becomes 1234. An empty field gives 0; a parse failure
                    // or a value beyond int range is not saved.
                    money=Integer.parseInt(dbmoney.toPlainString().split("[.]")[0]);
                }catch (Exception ti){
                    XXToast.showText(context,"金额格式不正确");
                    return;
                }
            }
            // With no network nothing is sent, the local data is left untouched, and btnFlag is
            // not changed.
            if(netUtil.isNetwork(context)){
                // btnFlag is cleared before the request and set back to true on every callback
                // path, so taps made while a request is pending are ignored.
                if(btnFlag){
                    btnFlag=false;
                    //提示
                    showToast(1,"请稍等...");
                    if(editmodel!=null){
                        //修改
                        AddSubAmountNet.RecordAddSubMonthEdit(id,money,editmodel.type,editmodel.code,name,context,new DisposeDataListener(){
                            @Override
                            public void onSuccess(Object responseObj) {
                                JSONObject obj= (JSONObject) responseObj;
                                try {
                                    Boolean val=obj.getBoolean("status");
                                    if(val){
                                        AddSubAmountModel amodel= AddSubAmountModelDB.NetToModel(obj.getJSONObject("data"));

                                        //保存本地
                                        boolean val2= AddSubAmountModelDB.Update(context,amodel,null);
                                        if(val2){
                                            btnFlag=true;
                                            showToast(2,"");

                                            //返回
                                            activity.finish();
                                        }else{
                                            btnFlag=true;
                                            showToast(2,"修改出错了");
                                        }
                                    }else{
                                        btnFlag=true;
                                        String message=obj.getString("message");
                                        // An "isdel" message means the server reports the record
                                        // as missing. The local row is deleted,
                                        // DataLoad.deleteAllLoad drops the cached month data, and
                                        // the page closes so the list can reload.
                                        if(message.equals("isdel")){
                                            btnFlag=true;
                                            showToast(2,"当前补贴记录不存在");
                                            //删除本地的
                                            AddSubAmountModelDB.Delete(context,id,null);
                                            //删除月的缓存
                                            DataLoad.deleteAllLoad();
                                            //完成返回
                                            activity.finish();
                                        }else{
                                            showToast(2,"修改出错了");
                                        }
                                    }
                                } catch (Exception e) {
                                    btnFlag=true;
                                    showToast(2,"修改出错了");
                                }
                            }

                            @Override
                            public void onFailure(Object reasonObj) {
                                btnFlag=true;
                                showToast(2,"修改出错了");
                            }
                        });
                    }else{
                        //添加
                        AddSubAmountNet.RecordAddSubMonthAdd(name,1,money,context,new DisposeDataListener(){
                            @Override
                            public void onSuccess(Object responseObj) {
                                JSONObject obj= (JSONObject) responseObj;
                                try {
                                    Boolean val=obj.getBoolean("status");
                                    if(val){
                                        AddSubAmountModel amodel= AddSubAmountModelDB.NetToModel(obj.getJSONObject("data"));
                                        //保存本地
                                        boolean val2= AddSubAmountModelDB.Insert(context,amodel,null);
                                        if(val2){
                                            btnFlag=true;
                                            showToast(2,"");
                                            //返回
                                            activity.finish();
                                        }else{
                                            btnFlag=true;
                                            showToast(2,"添加出错了");
                                        }
                                    }else{
                                        btnFlag=true;
                                        showToast(2,"添加出错了");
                                    }
                                } catch (Exception e) {
                                    btnFlag=true;
                                    showToast(2,"添加出错了");
                                }
                            }

                            @Override
                            public void onFailure(Object reasonObj) {
                                btnFlag=true;
                                showToast(2,"添加出错了");
                            }
                        });
                    }
                }
            }else{
                XXToast.showText(context,"网络异常,请检查网络");
            }
        }else{
            XXToast.showText(context,"名称不能为空");
        }
    }

    //确定window弹窗
    XXSheetBaseDialog deleteSheet;
    private void doDeleteSheet() {
        if(netUtil.isNetwork(context)){
            // The dialog is built lazily and set to null after any choice, so each opening creates
            // a fresh one. which 1 runs doDelete; any other value only closes the dialog.
            if(deleteSheet==null){
                deleteSheet = new XXSheetBaseDialog(this, "删除当月补贴项,确认删除");
                deleteSheet.setOnItemClickListener(new XXSheetBaseDialog.XXSheetBaseListener() {
                    @Override
                    public void onClick(int which) {
                        deleteSheet.dismiss();
                        //手动清空
                        deleteSheet=null;
                        if(which==1){
                            doDelete();
                        }
                        //取消,无反应
                    }
                });
            }
            deleteSheet.show();
        }else{
            XXToast.showText(context,"网络异常,请检查网络");
        }
    }

    private void doDelete() {
        if(btnFlag){
            btnFlag=false;
            //提示
            showToast(1,"请稍等...");
            // Copied into a local so that the anonymous callback uses the same id for the local
            // delete that was sent in the request.
            String id = this.id;

            AddSubAmountNet.RecordAddSubMonthDel(id,context,new DisposeDataListener(){
                @Override
                public void onSuccess(Object responseObj) {
                    JSONObject obj= (JSONObject) responseObj;
                    try {
                        Boolean val=obj.getBoolean("status");
                        // On a true status only the local row is removed and the page closes; if
                        // the local delete fails, the page stays open with an error toast.
                        if(val){
                            //这里直接删除本地的记录即可
                            boolean val2= AddSubAmountModelDB.Delete(context,id,null);
                            if(val2){
                                btnFlag=true;
                                showToast(2,"");//关闭提示
                                //返回
                                activity.finish();
                            }else{
                                btnFlag=true;
                                showToast(2,"删除出错了");
                            }
                        }else{
                            btnFlag=true;
                            String message=obj.getString("message");
                            if(message.equals("isdel")){
                                btnFlag=true;
                                showToast(2,"当前补贴记录不存在");
                                //删除本地的
                                AddSubAmountModelDB.Delete(context,id,null);
                                //删除月的缓存
                                DataLoad.deleteAllLoad();
                                //完成返回
                                activity.finish();
                            }else{
                                showToast(2,"删除出错了");
                            }
                        }
                    } catch (Exception e) {
                        btnFlag=true;
                        showToast(2,"删除出错了");
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    btnFlag=true;
                    showToast(2,"删除出错了");
                }
            });
        }
    }

    //触屏事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is examined, and the event is always passed on to super afterwards, so
        // tapping outside a field hides the keyboard without swallowing the tap.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获得焦点的view
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // The tap counts as inside only when it is strictly within the field's window bounds. For
        // a field at left 40 and 200 wide, x must lie between 40 and 240, exclusive. A null or
        // non-EditText focus returns false.
        if ((v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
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

    // 获取InputMethodManager，隐藏软键盘
    private void hideKeyboard(IBinder token) {
        // Focus is cleared from the name field whichever field held it. The keyboard is hidden
        // only when a window token exists and the input service is available.
        txtname.clearFocus();
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Callbacks post here instead of touching the toasts themselves, so the loader is always shown
     * and dismissed by mHandler on the thread that created the activity.
     */
    private void showToast(int what,String message){
        //异步错误提示
        Message msg = mHandler.obtainMessage();
        msg.what=what;
        msg.obj=message;
        //将消息发送到目标对象,异步处理
        mHandler.sendMessage(msg);
    }

    /**
     * When ads are allowed, any old banner is removed and destroyed before a new UnifiedBannerView
     * for the fixed position id is added and loaded. Otherwise the old banner is destroyed and the
     * container is hidden.
     */
    public void loadBannerAd() {
        //移除页面添加的
        if(XXToken.isshowad(context)){
            //从广告设置id
            String posId = AdConfig.tengxun_bottom_line;

            if (bv != null) {
                bannerContainer.removeView(bv);
                bv.destroy();
            }
            bv = new UnifiedBannerView(activity, posId, this);
            bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
            bannerContainer.setVisibility(View.VISIBLE);
            bv.loadAD();
        }else{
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
        // The banner is removed and destroyed before the activity goes away, so the ad view is not
        // left attached to a finished page.
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
            bv = null;
        }
        super.onDestroy();
    }

    /**
     * The banner spans the full screen width at a 6.4:1 ratio; a screen 1080 px wide gives a
     * height of round(168.75) = 169 px.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / 6.4f));
    }

    /**
     * This and the other banner callbacks below only satisfy UnifiedBannerADListener and take no
     * action here.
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
