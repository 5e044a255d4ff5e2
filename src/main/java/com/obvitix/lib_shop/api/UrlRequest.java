package com.obvitix.lib_shop.api;

import com.obvitix.lib_network.okhttp.XXBaseNet;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.obvitix.lib_network.okhttp.request.RequestParams;
import com.obvitix.lib_shop.common.ShopConfig;

/**
 * Addresses of the shop backend, and the one way the shop's *Net classes post to it.
 */
public class UrlRequest {
    public static final String baseurl = "http://shop.maker.example";
    public static final String helpurl = baseurl + "/app/help.html";//省钱攻略
    public static final String mineinfourl = baseurl + "/shop/mine/info";
    public static final String mtlinkurl = baseurl + "/shop/mt/link";
    public static final String elmlinkurl = baseurl + "/shop/elm/link";
    public static final String pddauthorityurl = baseurl + "/shop/pdd/authority";
    public static final String pddlisturl = baseurl + "/shop/pdd/list";
    public static final String pddlinkurl = baseurl + "/shop/pdd/link";
    public static final String tblisturl = baseurl + "/shop/tb/list";
    public static final String tblinkurl = baseurl + "/shop/tb/link";
    public static final String jdlisturl = baseurl + "/shop/jd/list";
    public static final String jdlinkurl = baseurl + "/shop/jd/link";
    public static final String searchurl = baseurl + "/shop/search";

    /**
     * Posts params (null for none) with the member's memberid, token and the host's appcode; the
     * token also goes in the LoginToken header, as the host's own requests send it.
     */
    public static void post(String url, RequestParams params, DisposeDataListener listener) {
        if (params == null) {
            params = new RequestParams();
        }
        params.put("memberid", ShopConfig.memberid);
        params.put("token", ShopConfig.token);
        params.put("appcode", ShopConfig.appcode);
        RequestParams headerparams = new RequestParams();
        headerparams.put("LoginToken", ShopConfig.token);
        XXBaseNet.postRequest(url, params, headerparams, listener);
    }
}
