/*
 * Shows a contact screen with a fixed chat account number and a button that opens a chat with that
 * account through an external app's URI scheme. If no app can handle the scheme, a toast asks the
 * user to install it. A bottom banner from the ad SDK is shown only while XXToken.isshowad allows
 * it. The banner is rebuilt on every resume and released on destroy.
 */
package com.ralmedor.pieceandroid.page.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.ralmedor.baselib.assembly.navigation.NavigationBarView;
import com.ralmedor.baselib.assembly.toast.XXToast;
import com.ralmedor.baselib.basepage.BaseActivity;
import com.ralmedor.pieceandroid.Ad.AdConfig;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.token.XXToken;

public class CustomerActivity extends BaseActivity implements View.OnClickListener, UnifiedBannerADListener {
    private Activity activity;
    private Context context;


    private LinearLayout btnqq;
    private TextView txtqq;

    // 广告容器
    ViewGroup bannerContainer;
    /**
     * The current banner, or null when none is shown.
     */
    UnifiedBannerView bv;
    public static void start(Context context) {
        Intent intent = new Intent(context, CustomerActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);
        StatusBarUtil.setTransparent(this);//实现沉浸式状态栏
        StatusBarUtil.setLightMode(this);//实现沉浸式字体
        bannerContainer = this.findViewById(R.id.bannerContainer);
        activity=this;
        context=this;
        view_navigationbar = this.findViewById(R.id.view_navigationbar);
        view_navigationbar.setTitle("联系方式", "#D9000000");
        view_navigationbar.setLeftImgColor("#D9000000");
        view_navigationbar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                activity.finish();
            }
        });

        btnqq=findViewById(R.id.btnqq);
        btnqq.setOnClickListener(this);
        txtqq=findViewById(R.id.txtqq);
        // The number shown here is the same account used in the chat URI below, so both must
        // change together.
        txtqq.setText("123456789");
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadBannerAd();
    }

    @Override
    protected void onDestroy() {
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
            bv = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnqq: {
                try {
                    // The uin parameter names the account the chat opens with.
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    XXToast.showText(context,"您还没有安装QQ，请先安装软件");
                }
                break;
            }
        }
    }

    /**
     * 广告
     */
    public void loadBannerAd() {
        // When ads are not allowed, any existing banner is destroyed and the container is set to
        // GONE so it takes no space.
        if(XXToken.isshowad(context)) {
            String msg = AdConfig.tengxun_bottom_line;
            // The previous banner is destroyed first so that each resume leaves exactly one banner
            // in the container.
            if (bv != null) {
                bannerContainer.removeView(bv);
                bv.destroy();
            }
            bv = new UnifiedBannerView(activity, msg, this);
            bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
            bannerContainer.setVisibility(View.VISIBLE);
            bv.loadAD();
        }else
        {
            if (bv != null) {
                bannerContainer.removeView(bv);
                bv.destroy();
                bv = null;
            }
            bannerContainer.setVisibility(View.GONE);
        }
    }
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Full screen width at a 6.4:1 ratio, for example 720 pixels wide gives a height of 113.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }
    /**
     * These listener callbacks are empty; load results and clicks are not handled on this screen.
     */
    @Override
    public void onADReceive() {

    }

    @Override
    public void onNoAD(AdError adError) {

    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADClosed() {

    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADLeftApplication() {

    }
}
