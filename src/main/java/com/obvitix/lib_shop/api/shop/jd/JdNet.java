/*
 * Posts JD requests through UrlRequest.post, which adds memberid, token and appcode to the params
 * given here.
 */
package com.obvitix.lib_shop.api.shop.jd;

import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.obvitix.lib_network.okhttp.request.RequestParams;
import com.obvitix.lib_shop.api.UrlRequest;

public class JdNet {
    /**
     * One page of JD goods: {status, data:{list:[…]}}.
     */
    public static void GetProList(int page, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        // The page number goes as a decimal string, e.g. 2 as "2".
        params.put("page", String.valueOf(page));
        UrlRequest.post(UrlRequest.jdlisturl, params, listener);
    }

    /**
     * Links of one goods item: {status, data:{jdlinkapp, jdlinkh5}}.
     */
    public static void GetJdLink(String goods_sign, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        // A null goods_sign is dropped by RequestParams.put, so the request then carries no
        // goods_sign field.
        params.put("goods_sign", goods_sign);
        UrlRequest.post(UrlRequest.jdlinkurl, params, listener);
    }
}
