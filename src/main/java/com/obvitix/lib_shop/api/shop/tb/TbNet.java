package com.obvitix.lib_shop.api.shop.tb;

import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.obvitix.lib_network.okhttp.request.RequestParams;
import com.obvitix.lib_shop.api.UrlRequest;

public class TbNet {
    /**
     * One page of Taobao goods of a category ("" for all): {status, data:{list:[…]}}.
     */
    public static void GetProList(int page, String category, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(page));
        params.put("category", category);
        UrlRequest.post(UrlRequest.tblisturl, params, listener);
    }

    /**
     * Links of one goods item: {status, data:{tblinkapp, tblinkh5}}.
     */
    public static void GetTbLink(String goods_sign, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("goods_sign", goods_sign);
        UrlRequest.post(UrlRequest.tblinkurl, params, listener);
    }
}
