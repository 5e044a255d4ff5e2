/*
 * Reuses Shop_TB_Activity's layout, loader and load-once-on-resume behaviour; only the title, the
 * search channel and the page request differ.
 */
package com.obvitix.lib_shop.view.home;

import android.content.Context;
import android.content.Intent;

import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.obvitix.lib_shop.api.shop.jd.JdNet;

/**
 * JD goods in a two-column grid: Shop_TB_Activity's page with JD's title, search channel and list.
 */
public class Shop_JD_Activity extends Shop_TB_Activity {

    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, Shop_JD_Activity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected String title() {
        return "京东";
    }

    @Override
    protected String channel() {
        return "jd";
    }

    /**
     * Called by the inherited ProductListLoader for each page; JD lists take no category, unlike
     * TbNet.GetProList.
     */
    @Override
    protected void getList(int page, DisposeDataListener listener) {
        JdNet.GetProList(page, listener);
    }
}
