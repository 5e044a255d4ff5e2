/*
 * Lets the user search one channel's goods. The channel comes from the launching intent, sets the
 * input hint and is sent with each search request. Tapping search stores the trimmed keyword and
 * has the ProductListLoader load through SearchNet.Search.
 */
package com.obvitix.lib_shop.view.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jaeger.library.StatusBarUtil;
import com.obvitix.lib_shop.R;
import com.obvitix.lib_shop.api.shop.search.SearchNet;
import com.obvitix.lib_shop.view.home.product.ProductListLoader;
import com.ralmedor.baselib.assembly.toast.XXToast;

/**
 * Searches one channel's goods ("tb", "jd" or "pdd") by keyword or by a pasted goods link.
 */
public class ShopSearchActivity extends FragmentActivity {
    private String channel;
    private EditText edtkeyword;
    /**
     * Read by the loader's page function each time it is called, so every page uses the keyword
     * stored by the last tap.
     */
    private String keyword = "";
    private ProductListLoader loader;

    public static void start(Context mContext, String channel) {
        Intent intent = new Intent(mContext, ShopSearchActivity.class);
        intent.putExtra("channel", channel);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_search);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setDarkMode(this);
        channel = getIntent().getStringExtra("channel");
        findViewById(R.id.view_nav_close).setOnClickListener(v -> finish());
        edtkeyword = findViewById(R.id.edtkeyword);
        // Any channel other than "pdd" or "jd" gets the Taobao hint, the only one that mentions
        // pasting a link.
        edtkeyword.setHint(channel.equals("pdd") ? "搜索拼多多商品" : channel.equals("jd") ? "搜索京东商品" : "搜索淘宝商品或粘贴商品链接");
        loader = new ProductListLoader(this, getWindow().getDecorView(), (page, listener) -> SearchNet.Search(channel, keyword, page, listener));
        TextView btnsearch = findViewById(R.id.btnsearch);
        btnsearch.setOnClickListener(v -> {
            keyword = edtkeyword.getText().toString().trim();
            // Blank or whitespace-only input only shows a toast, and no request is sent.
            if (keyword.equals("")) {
                XXToast.showText(this, "请输入商品名称或链接");
            } else {
                loader.load();
            }
        });
    }
}
