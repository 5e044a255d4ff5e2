/*
 * Hosts the shop home in its own activity: onCreate wires the title bar, then adds
 * ShopHomeFragment into shopContainer.
 */
package com.obvitix.lib_shop.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.jaeger.library.StatusBarUtil;
import com.obvitix.lib_shop.R;
import com.obvitix.lib_shop.api.UrlRequest;
import com.obvitix.lib_shop.common.ShopConfig;
import com.obvitix.lib_shop.view.home.ShopHomeFragment;
import com.obvitix.lib_shop.view.mine.ShopMineActivity;
import com.obvitix.lib_shop.view.web.ShopWebActivity;

/**
 * The shop as a page of its own: a title bar (back, help, my cashback) over ShopHomeFragment.
 */
public class ShopActivity extends FragmentActivity {

    /**
     * Starts the page from the given context with a plain explicit intent.
     */
    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, ShopActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_shop);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setDarkMode(this);
        findViewById(R.id.view_nav_close).setOnClickListener(v -> finish());
        // Help opens the page at UrlRequest.helpurl in ShopWebActivity.
        findViewById(R.id.view_nav_help).setOnClickListener(v -> ShopWebActivity.start(this, "省钱攻略", UrlRequest.helpurl));
        View view_nav_mine = findViewById(R.id.view_nav_mine);
        // The cashback entry is shown only when ShopConfig.isamount is set, and the flag is read
        // once, when the page is created.
        view_nav_mine.setVisibility(ShopConfig.isamount ? View.VISIBLE : View.GONE);
        view_nav_mine.setOnClickListener(v -> ShopMineActivity.start(this));
        // On recreation the fragment manager restores the existing ShopHomeFragment, so adding
        // another here would stack a second copy in shopContainer.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.shopContainer, new ShopHomeFragment()).commit();
        }
    }
}
