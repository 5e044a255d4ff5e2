/*
 * Asks the shop backend for the Meituan red-packet links, posting only the member fields that
 * UrlRequest.post adds.
 */
package com.obvitix.lib_shop.api.shop.mt;

import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.obvitix.lib_shop.api.UrlRequest;

public class MtNet {
    /**
     * Meituan red-packet links: {status, data:{mtlinkapp, mtlinkh5}}.
     */
    public static void UrlLink(DisposeDataListener listener) {
        UrlRequest.post(UrlRequest.mtlinkurl, null, listener);
    }
}
