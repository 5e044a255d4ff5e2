package com.obvitix.lib_shop.view.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jaeger.library.StatusBarUtil;
import com.obvitix.lib_network.okhttp.XXBaseNet;
import com.obvitix.lib_shop.R;

/**
 * A web page of the shop (help, rules, red packets, goods) under a title bar.
 */
public class ShopWebActivity extends FragmentActivity {
    private WebView webview;

    public static void start(Context mContext, String title, String url) {
        Intent intent = new Intent(mContext, ShopWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_web);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setDarkMode(this);
        findViewById(R.id.view_nav_close).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.txttitle)).setText(getIntent().getStringExtra("title"));
        webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        // Links the page follows stay in this page.
        webview.setWebViewClient(new WebViewClient());
        // The shop's pages come from the server the piece.server setting names, as its requests do.
        webview.loadUrl(XXBaseNet.serverUrl(getIntent().getStringExtra("url")));
    }

    @Override
    public void onBackPressed() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
