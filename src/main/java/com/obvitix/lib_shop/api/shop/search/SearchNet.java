package com.obvitix.lib_shop.api.shop.search;

import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.obvitix.lib_network.okhttp.request.RequestParams;
import com.obvitix.lib_shop.api.UrlRequest;

public class SearchNet {
    /**
     * One page of a channel's ("tb", "jd" or "pdd") goods that match a keyword or a pasted goods
     * link: {status, data:{list:[…]}}.
     */
    public static void Search(String channel, String keyword, int page, DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("channel", channel);
        params.put("keyword", keyword);
        params.put("page", String.valueOf(page));
        UrlRequest.post(UrlRequest.searchurl, params, listener);
    }
}
