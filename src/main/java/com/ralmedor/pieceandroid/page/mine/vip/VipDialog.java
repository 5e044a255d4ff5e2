/*
 * Shows a centered, full-width dialog that offers the membership with a 15-minute expiry countdown
 * and runs the same WeChat payment flow as the activity, always with plan code 2. The constructor
 * registers with EventBus, builds the views and starts the timer. The close button, timer expiry
 * and a confirmed payment all report through the caller's onClickListener.onCancel, and the dialog
 * never dismisses itself. PayDo stores the server's orderid and sends the PayReq, and the
 * PayVipEvent handler checks that order with the server before saving the user info.
 */
package com.ralmedor.pieceandroid.page.mine.vip;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ralmedor.baselib.assembly.toast.XXToast;
import com.ralmedor.baselib.assembly.toast.XXToastLoading;
import com.ralmedor.pieceandroid.Event.PayVipEvent;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.token.XXToken;
import com.ralmedor.pieceandroid.token.XXVipPay;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class VipDialog extends Dialog {
    /**
     * The only callback; the caller decides what closing means, usually dismissing the dialog.
     */
    public interface onClickListener{//弹框 回调接口
        void onCancel();
    }
    /**
     * Null until setOnItemClickListener runs; every call site checks for null first.
     */
    private onClickListener listener;
    public void setOnItemClickListener(onClickListener listener) {
        this.listener = listener;
    }

    /**
     * Order id from the last successful order request; it stays empty until then.
     */
    private String orderid="";
    Context context;
    public VipDialog(Context context) {
        super(context, R.style.DialogStyleCenter);
        this.context=context;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        // The dialog listens from the moment it is built, even before it is shown; unregistering
        // happens in dismiss.
        EventBus.getDefault().register(this);
        initViews(context);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Applied after initViews has set the content view, so the dialog spans the full screen
        // width.
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    // A dismissed dialog is discarded (MainActivity builds a new one), so it stops listening.
    @Override
    public void dismiss() {
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }




    TextView txt_time;
    /**
     * Kept in a field so initViews can cancel an earlier countdown before starting a new one.
     */
    public CountDownTimer timer;
    public void initViews(Context context) {
        View view  = View.inflate(context, R.layout.vip_dialog,null);

        ImageView img_close=view.findViewById(R.id.img_close);
        img_close.setOnClickListener((view1)->{
            if(listener!=null){
                listener.onCancel();
            }
        });

        txt_time=view.findViewById(R.id.txt_time);


        TextView btnpay=view.findViewById(R.id.btnpay);
        btnpay.setOnClickListener((e)->{
            PayDo();
        });





        // Shown until the first tick replaces it.
        txt_time.setText("14分钟59秒后过期");

        //时间倒计时
        if(timer!=null){
            timer.cancel();
        }

        // A one-element array so the anonymous timer can decrement it; it starts at 899 seconds.
        int[] allsection={60*15-1};

        // Runs for 899*1000-1 = 898999 ms and ticks every 1000 ms.
        timer=new CountDownTimer(allsection[0]*1000-1, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole minutes: allsection[0] is an int, so 899/60 is already 14; Math.floor
                // gives 14.0, and splitting "14.0" at the dot gives 14.
                int m=Integer.parseInt(String.valueOf(Math.floor(allsection[0]/60)).split("[.]")[0]);
                // With 899, s = 59, so the first tick shows 14 minutes 59 seconds before the
                // counter drops to 898.
                int s=allsection[0]%60;
                allsection[0]--;

                // Pads minutes and seconds to two digits; for example m=5, s=7 gives "05分钟07秒后过期".
                txt_time.setText((m<10?"0":"")+m+"分钟"+(s<10?"0":"")+s+"秒后过期");

            }

            @Override
            public void onFinish() {
                // Expiry is reported the same way as the close button.
                if(listener!=null){
                    listener.onCancel();
                }
            }
        }.start();




        setContentView(view);
    }




    private void PayDo(){

        //开始支付
        //临时弹框

        showToast(1,"正在支付");

        // Fixed plan code, the same one the activity sends for its default viptype 100.
        int viptypex=2;

        XXVipPay.WechatOrder(viptypex, context, new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                JSONObject result=(JSONObject)responseObj;
                try {
                    //状态成功
                    if (result.getBoolean("status")) {

                        // Empty text only closes the loading overlay.
                        showToast(2,"");

                        JSONObject datainfo=result.getJSONObject("data");
                        // Stored before sendReq so the Event handler can query this order.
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
                        // The payment outcome comes back as a PayVipEvent, not here.
                        api.sendReq(request);

                    }else{
                        showToast(2,"出错了,请重试");
                    }
                }catch (Exception e){
                    // A missing key, a wrong value type or a failed cast lands here.
                    showToast(2,"出错了,请重试");
                }
            }
            @Override
            public void onFailure(Object responseObj) {
                showToast(2,"出错了,请重试");
            }
        });


    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PayVipEvent event) {
        // Every registered VipActivity and every VipDialog still showing receives this event, and
        // each checks its own orderid. An instance that never got an order queries with its initial value.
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
                            XXToken.Save(context);
                            XXToast.showText(context,"开通会员成功");

                            // A confirmed payment closes through the listener; on a false status
                            // the dialog stays open for another try.
                            if(listener!=null){
                                listener.onCancel();
                            }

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
     * Loading overlay from handler case 1; null when none is showing.
     */
    XXToastLoading xxtoastloading;

    /**
     * x selects the handler case: 1 shows the loading overlay, 2 closes it and may show text, and
     * any other value does nothing.
     */
    private void showToast(int x, String text) {
        Message msg = mHandler.obtainMessage();
        msg.what = x;
        msg.obj = text;
        mHandler.sendMessage(msg);
    }



}
