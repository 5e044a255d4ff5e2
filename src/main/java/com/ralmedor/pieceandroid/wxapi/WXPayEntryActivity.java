/*
 * Receives results that the WeChat SDK routes back to the app and turns a finished payment into a
 * PayVipEvent on the default EventBus. Both onCreate and onNewIntent pass the incoming intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp.
 */
package com.ralmedor.pieceandroid.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ralmedor.pieceandroid.Event.PayVipEvent;
import com.ralmedor.pieceandroid.R;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity  extends AppCompatActivity implements IWXAPIEventHandler {
    private IWXAPI api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_pay);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest result when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
    }
    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        Log.d("coyc", "onPayFinish, errCode = " + resp.errCode);

        // Only pay responses close the activity; other response types leave it open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Zero is success; every other code, a user cancel included, is reported as
            // wx_payerror.
            if (resp.errCode == 0) {
                //支付成功
                EventBus.getDefault().post(new PayVipEvent("wx_paysuccess", "支付成功"));
            } else {
                //支付失败
                EventBus.getDefault().post(new PayVipEvent("wx_payerror", "支付失败"));
            }
            finish();
        }
    }
}
