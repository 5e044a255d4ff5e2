/*
 * Asks the shop backend for the Ele.me red-packet links, posting only the member fields that
 * UrlRequest.post adds.
 */
package com.obvitix.lib_shop.api.shop.elm;

import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.obvitix.lib_shop.api.UrlRequest;

public class ElmNet {
    /**
     * Ele.me red-packet links: {status, data:{elmlinkapp, elmlinkh5}}.
     */
    public static void UrlLink(DisposeDataListener listener) {
        UrlRequest.post(UrlRequest.elmlinkurl, null, listener);
    }
}
