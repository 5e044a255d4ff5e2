/*
 * Shows a membership purchase page with two selectable plans, starts a WeChat payment for the
 * chosen plan, and confirms it with the server when a payment result event arrives. onCreate binds
 * the views, registers with EventBus and wires the clicks; loadviptype repaints both plan cards
 * from the viptype field, and PayDo maps that field to the plan code sent with the order request.
 * PayDo keeps the server's orderid and hands a PayReq to the WeChat SDK, and the PayVipEvent
 * handler later queries that orderid and, on success, saves the returned user info and closes the
 * page. Loading and message toasts go through mHandler by way of showToast.
 */
package com.ralmedor.pieceandroid.page.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ralmedor.baselib.assembly.navigation.NavigationBarView;
import com.ralmedor.baselib.assembly.toast.XXToast;
import com.ralmedor.baselib.assembly.toast.XXToastLoading;
import com.ralmedor.baselib.basepage.BaseActivity;
import com.ralmedor.baselib.page.WebViewActivity;
import com.ralmedor.pieceandroid.Event.PayVipEvent;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.token.XXToken;
import com.ralmedor.pieceandroid.token.XXVipPay;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class VipActivity extends BaseActivity {

    /**
     * Id of the order from the last successful order request; it stays empty until then and is
     * what WechatOrderSearch is given.
     */
    private String orderid="";
    /**
     * Selected plan: 100 for the view_all card and 1 for the view_year card. It starts at 100, so
     * the view_all card is highlighted when the page opens.
     */
    private int viptype=100;

    private Activity activity;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        activity = this;
        context=this;
        view_navigationbar = super.findViewById(R.id.view_navigationbar);
        view_navigationbar.setTitle("","#D9000000");
        view_navigationbar.setLeftImgColor("#D9000000");
        view_navigationbar.setClickCallback(() -> activity.finish());


        // Paired with unregister in onDestroy; without this the Event method never receives
        // PayVipEvent.
        EventBus.getDefault().register(this);

        // The API object is created with a null app id, and the id is supplied through registerApp
        // on the next line.
        IWXAPI api= WXAPIFactory.createWXAPI(context,null);
        api.registerApp("YOUR_WECHAT_APP_ID");



        view_year=findViewById(R.id.view_year);
        txt_year_title=findViewById(R.id.txt_year_title);
        txt_year_amount=findViewById(R.id.txt_year_amount);
        view_all=findViewById(R.id.view_all);
        txt_all_tip=findViewById(R.id.txt_all_tip);
        txt_all_title=findViewById(R.id.txt_all_title);
        txt_all_amount=findViewById(R.id.txt_all_amount);
        txt_userxieui=findViewById(R.id.txt_userxieui);
        txt_yinsixieui=findViewById(R.id.txt_yinsixieui);



        // Paints the default selection (viptype 100) before any click can change it.
        loadviptype();

        // Card clicks only change viptype and repaint; nothing is sent until btnDo is pressed.
        view_year.setOnClickListener((view) -> {
            viptype=1;
            loadviptype();
        });

        view_all.setOnClickListener((view) -> {
            viptype=100;
            loadviptype();
        });

        txt_userxieui.setOnClickListener((view) -> {
            WebViewActivity.start(context,"用户协议","http://app.example/piece/yonghuxieyi.html");
        });
        txt_yinsixieui.setOnClickListener((view) -> {
            WebViewActivity.start(context,"隐私协议","http://app.example/piece/yinsixieyi.html");
        });



        btnDo=findViewById(R.id.btnDo);
        btnDo.setOnClickListener((view) -> {
            PayDo();
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }




    /**
     * Sets both cards together so only one looks active: the chosen card gets a black title, a
     * blue amount and the _act border, and the other gets grey text and the _nor border. The tip
     * badge follows the view_all card. A viptype other than 100 or 1 leaves the cards as they
     * were.
     */
    private void loadviptype(){
        if(viptype==100){
            txt_year_title.setTextColor(Color.parseColor("#FF8B8B8B"));
            txt_year_amount.setTextColor(Color.parseColor("#FF8B8B8B"));
            view_year.setBackgroundResource(R.drawable.hour_border_vip_type_nor);


            txt_all_tip.setBackgroundResource(R.drawable.hour_border_vip_tip_act);
            txt_all_title.setTextColor(Color.parseColor("#000000"));
            txt_all_amount.setTextColor(Color.parseColor("#FF0281CB"));
            view_all.setBackgroundResource(R.drawable.hour_border_vip_type_act);

        }else if(viptype==1){
            txt_year_title.setTextColor(Color.parseColor("#000000"));
            txt_year_amount.setTextColor(Color.parseColor("#FF0281CB"));
            view_year.setBackgroundResource(R.drawable.hour_border_vip_type_act);

            txt_all_tip.setBackgroundResource(R.drawable.hour_border_vip_tip_nor);
            txt_all_title.setTextColor(Color.parseColor("#FF8B8B8B"));
            txt_all_amount.setTextColor(Color.parseColor("#FF8B8B8B"));
            view_all.setBackgroundResource(R.drawable.hour_border_vip_type_nor);
        }
    }




    private void PayDo(){

        //开始支付
        //临时弹框
        showToast(1,"正在支付");

        // Plan code for the server: viptype 100 sends 2 and viptype 1 sends 1, and any other value
        // keeps the starting 1. With the default viptype 100, the request carries 2.
        int viptypex=1;
        if(viptype==100){
            viptypex=2;
        }else if(viptype==1){
            viptypex=1;
        }


        // The response is expected as a JSONObject with a boolean "status" and a "data" object
        // holding the WeChat payment fields.
        XXVipPay.WechatOrder(viptypex, context, new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject result=(JSONObject)responseObj;
                try {
                    //状态成功
                    if (result.getBoolean("status")) {

                        // Empty text makes handler case 2 close the loading overlay without
                        // showing a toast.
                        showToast(2,"");

                        JSONObject datainfo=result.getJSONObject("data");
                        // Stored before sendReq so the Event handler can query this order once
                        // WeChat reports back.
                        orderid=datainfo.getString("orderid");
                        String isAppid=datainfo.getString("appid");
                        IWXAPI api = WXAPIFactory.createWXAPI(context,isAppid);
                        PayReq request = new PayReq();

                        request.appId =isAppid;
                        request.partnerId = datainfo.getString("partnerid");
                        request.prepayId= datainfo.getString("prepayid");
                        request.packageValue = datainfo.getString("package");
                        request.nonceStr= datainfo.getString("noncestr");
                        request.timeStamp= datainfo.getString("timestamp");
                        request.sign= datainfo.getString("sign");
                        // Hands the request to WeChat; the outcome arrives later as a PayVipEvent,
                        // not through this callback.
                        api.sendReq(request);

                    }else{
                        showToast(2,"出错了,请重试");
                    }
                }catch (Exception e){
                    showToast(2,"出错了,请重试");
                }
            }
            @Override
            public void onFailure(Object responseObj) {
                showToast(2,"出错了,请重试");
            }
        });

    }



    /**
     * MAIN thread mode runs this on the main thread, so it can finish the activity and show toasts
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PayVipEvent event) {
        // Only "wx_paysuccess" and "wx_payerror" are acted on; any other message code is ignored.
        if(event.getMessagecode().equals("wx_paysuccess")) {

            //检查支付结果
            XXVipPay.WechatOrderSearch(orderid, context, new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    JSONObject result=(JSONObject)responseObj;
                    try {
                        if (result.getBoolean("status")) {
                            //更新用户信息到缓存
                            JSONObject TokenInfoData=result.getJSONObject("data");
                            //刷新会员信息
                            XXToken.setInfo(TokenInfoData);
                            // Save runs after setInfo, so the stored copy includes the new
                            // membership data.
                            XXToken.Save(context);
                            XXToast.showText(context,"开通会员成功");
                            // The page closes only when the server confirms; on a false status it
                            // stays open so the user can try again.
                            activity.finish();

                        }else{
                            showToast(2,"支付失败,请重试");
                        }
                    }catch (Exception e){
                        showToast(2,"发生错误，关闭重启应用即可");
                    }

                }
                @Override
                public void onFailure(Object responseObj) {
                    showToast(2,"发生错误,请重试");
                }
            });

        }else if(event.getMessagecode().equals("wx_payerror")) {
            showToast(2,"支付失败,请重试");
        }
    }





    /**
     * 获取控件
     */
    LinearLayout view_year,view_all;
    TextView txt_year_title,txt_year_amount,txt_all_tip,txt_all_title,txt_all_amount,txt_userxieui,txt_yinsixieui;
    private TextView btnDo;
    private NavigationBarView view_navigationbar;


    /**
     * 初始显示弹出框状态
     * */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    if (xxtoastloading != null) {
                        xxtoastloading = null;
                    }
                    xxtoastloading = new XXToastLoading(context,msg.obj.toString());
                    xxtoastloading.show();
                }
                break;
                case 2: {
                    if (xxtoastloading != null) {
                        xxtoastloading.dismiss();
                        xxtoastloading = null;
                    }
                    if (msg.obj != null && !msg.obj.equals("")) {
                        XXToast.showText(context,msg.obj.toString());
                    }
                }
                break;
                default:
                    break;
            }

        }
    };

    /**
     * Loading overlay created by handler case 1; null when none is showing.
     */
    XXToastLoading xxtoastloading;

    /**
     * x picks the handler case: 1 shows a loading overlay with text, 2 closes it and may show
     * text, and any other value does nothing.
     */
    private void showToast(int x, String text) {
        Message msg = mHandler.obtainMessage();
        msg.what = x;
        msg.obj = text;
        mHandler.sendMessage(msg);
    }




    /**
     * Launches the page from any Context.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, VipActivity.class));
    }
}
