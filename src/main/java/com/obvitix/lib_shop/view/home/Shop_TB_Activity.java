/*
 * Shows one channel's goods list: onCreate wires the title bar, the rule link and the search
 * entry, then hands ProductListLoader the getList hook, and the first onResume loads page 1.
 * Subclasses change the channel by overriding title, channel and getList, which onCreate calls, so
 * their overrides take effect.
 */
package com.obvitix.lib_shop.view.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jaeger.library.StatusBarUtil;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.obvitix.lib_shop.R;
import com.obvitix.lib_shop.api.shop.tb.TbNet;
import com.obvitix.lib_shop.common.ShopConfig;
import com.obvitix.lib_shop.view.home.product.ProductListLoader;
import com.obvitix.lib_shop.view.search.ShopSearchActivity;
import com.obvitix.lib_shop.view.web.ShopWebActivity;

/**
 * Taobao goods in a two-column grid, on the model of Shop_PDD_Activity. Shop_JD_Activity gives
 * its own title, search channel and list.
 */
public class Shop_TB_Activity extends FragmentActivity {
    private ProductListLoader loader;
    /**
     * Set after the first onResume, so returning from a goods web page or the search page does not
     * reload the list.
     */
    private boolean isload = false;//是否已完成加载

    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, Shop_TB_Activity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_cannel);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setDarkMode(this);
        findViewById(R.id.view_nav_close).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.txttitle)).setText(title());
        TextView txtrule = findViewById(R.id.txtrule);
        // The rule link shows only when ShopConfig.isamount is set.
        txtrule.setVisibility(ShopConfig.isamount ? View.VISIBLE : View.GONE);
        txtrule.setOnClickListener(v -> ShopWebActivity.start(this, "返现规则", "http://shop.maker.example/app/rule.html?1"));
        findViewById(R.id.view_search).setOnClickListener(v -> ShopSearchActivity.start(this, channel()));
        // The decor view is the root, so refreshLayout and productListView are looked up in this
        // activity's layout.
        loader = new ProductListLoader(this, getWindow().getDecorView(), this::getList);
    }

    protected String title() {
        return "淘宝";
    }

    protected String channel() {
        return "tb";
    }

    /**
     * Default request: all Taobao categories, passed as an empty category.
     */
    protected void getList(int page, DisposeDataListener listener) {
        TbNet.GetProList(page, "", listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isload) {
            loader.load();
            isload = true;
        }
    }
}
