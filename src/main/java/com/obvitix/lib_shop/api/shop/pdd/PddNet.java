package com.obvitix.lib_shop.api.shop.pdd;

import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.obvitix.lib_network.okhttp.request.RequestParams;
import com.obvitix.lib_shop.api.UrlRequest;

/**
 * Pinduoduo calls. The replies keep the shapes of the Pinduoduo affiliate API, without a status.
 */
public class PddNet {
    /**
     * Whether the member has authorised: {authority_query_response:{bind}}, bind 1 = authorised.
     */
    public static void GetShowQuan(DisposeDataListener listener) {
        UrlRequest.post(UrlRequest.pddauthorityurl, null, listener);
    }

    /**
     * One page of goods: {goods_basic_detail_response:{list:[…]}}; an empty list past the end.
     */
    public static void GetProList(int page, String listid, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(page));
        params.put("listid", listid);
        UrlRequest.post(UrlRequest.pddlisturl, params, listener);
    }

    /**
     * Promotion link of one goods item:
     * {goods_promotion_url_generate_response:{goods_promotion_url_list:[{schema_url}]}}.
     */
    public static void GetPddLink(String goods_sign, String search_id, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("goods_sign", goods_sign);
        params.put("search_id", search_id);
        UrlRequest.post(UrlRequest.pddlinkurl, params, listener);
    }
}
