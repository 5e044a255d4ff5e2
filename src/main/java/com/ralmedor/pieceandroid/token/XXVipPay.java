/*
 * Starts and checks WeChat Pay orders through a server API, sending the member's login token in a
 * LoginToken header. Each call posts to a primary endpoint and, only if that fails, repeats the
 * same params and headers against a fallback endpoint before reporting to the caller's listener.
 */
package com.ralmedor.pieceandroid.token;

import android.content.Context;

import com.obvitix.lib_network.okhttp.XXBaseNet;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.obvitix.lib_network.okhttp.request.RequestParams;

public class XXVipPay {
    public static void WechatOrder(int monthcount, Context context, DisposeDataListener listener){
        RequestParams params = new RequestParams();
        // The month count is sent as its decimal string, so 12 goes out as "12" under ordertype.
        params.put("ordertype",String.valueOf(monthcount));
        params.put("memberid",XXToken.getMemberid(context));
        params.put("device","android");

        RequestParams headers = new RequestParams();
        // When nobody is logged in this is the empty string.
        headers.put("LoginToken",XXToken.getToken(context));

        XXBaseNet.postRequest("https://primary.example/piece/wechatorder", params, headers, new DisposeDataListener() {
            @Override
            public void onSuccess(Object reasonObj) {
                listener.onSuccess(reasonObj);
            }

            @Override
            public void onFailure(Object reasonObj) {
                // The retry reuses the same params and headers objects built above.
                XXBaseNet.postRequest("https://fallback.example/piece/wechatorder", params, headers, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object reasonObj) {
                        listener.onSuccess(reasonObj);
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        // The second failure's reason object is dropped and the caller always
                        // receives false, so it cannot tell which endpoint failed or why.
                        listener.onFailure(false);
                    }
                });
            }
        });
    }

    public static void WechatOrderSearch(String menberOrderid, Context context, DisposeDataListener listener){
        RequestParams params = new RequestParams();
        // Only the order id goes in the body; the account is carried by the LoginToken header.
        params.put("orderid",menberOrderid);

        RequestParams headers = new RequestParams();
        headers.put("LoginToken",XXToken.getToken(context));
        XXBaseNet.postRequest("https://primary.example/piece/wechatsearchorder", params, headers, new DisposeDataListener() {
            @Override
            public void onSuccess(Object reasonObj) {
                listener.onSuccess(reasonObj);
            }

            @Override
            public void onFailure(Object reasonObj) {
                // Same fallback pattern as WechatOrder: one retry on the second endpoint, then
                // false to the listener.
                XXBaseNet.postRequest("https://fallback.example/piece/wechatsearchorder", params, headers, new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object reasonObj) {
                        listener.onSuccess(reasonObj);
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        listener.onFailure(false);
                    }
                });
            }
        });
    }
}
