package com.obvitix.lib_shop.api.mine;

import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.obvitix.lib_shop.api.UrlRequest;

public class MineNet {
    /**
     * The member's cashback account: {status, data:{tb_relation_id, amount, amountwait, amounttotal}}.
     */
    public static void GetMineInfo(DisposeDataListener listener) {
        UrlRequest.post(UrlRequest.mineinfourl, null, listener);
    }
}
