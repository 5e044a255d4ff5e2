/*
 * Settings screen with a switch that stores a notice flag in XXConfig and two rows that open
 * agreement pages in WebViewActivity. It also shows a bottom banner ad. The banner is rebuilt on
 * every onResume when XXToken.isshowad allows it and torn down when it does not. It is also torn
 * down in onDestroy, so at most one UnifiedBannerView sits in bannerContainer. The ad listener
 * callbacks are implemented with empty bodies.
 */
package com.ralmedor.pieceandroid.page.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.jaeger.library.StatusBarUtil;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.ralmedor.baselib.assembly.navigation.NavigationBarView;
import com.ralmedor.baselib.basepage.BaseActivity;
import com.ralmedor.baselib.page.WebViewActivity;
import com.ralmedor.pieceandroid.Ad.AdConfig;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.token.XXConfig;
import com.ralmedor.pieceandroid.token.XXToken;

public class SetActivity extends BaseActivity implements View.OnClickListener,UnifiedBannerADListener {

    private Activity activity;
    private Context context;

    ViewGroup bannerContainer;
    /**
     * Current banner, or null when none is attached.
     */
    UnifiedBannerView bv;

    private Switch onOffView;
    private LinearLayout btnNotice;

    private LinearLayout btnYonghuLimit;
    private LinearLayout btnYinsiLimit;

    public static void start(Context ctx) {
        ctx.startActivity(new Intent(ctx, SetActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);

        StatusBarUtil.setTransparent(this);//沉浸
        StatusBarUtil.setLightMode(this);//状态栏标题颜色加深,当状态栏为浅色的时候加上

        bannerContainer= super.findViewById(R.id.bannerContainer);

        activity = this;
        context = this;

        view_navigationbar = super.findViewById(R.id.view_navigationbar);
        view_navigationbar.setTitle("设置","#D9000000");
        view_navigationbar.setLeftImgColor("#D9000000");
        view_navigationbar.setClickCallback(new NavigationBarView.ClickCallback() {
            @Override
            public void onBackClick() {
                activity.finish();
            }
        });

        onOffView= findViewById(R.id.onOffView);
        btnNotice= findViewById(R.id.btnNotice);
        btnNotice.setOnClickListener(this);

        btnYonghuLimit= findViewById(R.id.btnYonghuLimit);
        btnYonghuLimit.setOnClickListener(this);

        btnYinsiLimit= findViewById(R.id.btnYinsiLimit);
        btnYinsiLimit.setOnClickListener(this);

        // The stored value is applied before the listener is attached, so this initial setChecked
        // does not trigger a save.
        onOffView.setChecked(XXConfig.getInstance(context).isnotice);
        onOffView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Each toggle writes the new state and persists it at once through XXConfig.Save.
                if(isChecked){
                    XXConfig.getInstance(context).isnotice=true;
                    XXConfig.Save(context);
                }else{
                    XXConfig.getInstance(context).isnotice=false;
                    XXConfig.Save(context);
                }

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadBannerAd();
    }

    @Override
    protected void onDestroy() {
        // Detaches the banner from the container before destroying it, then drops the reference so
        // nothing reuses it.
        if (this.bv != null) {
            this.bannerContainer.removeView(this.bv);
            this.bv.destroy();
            this.bv = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each row opens WebViewActivity with a title and a page address; any other id does
        // nothing.
        switch (v.getId()){
            case R.id.btnYonghuLimit:
                WebViewActivity.start(context,"用户协议","http://app.example/docs/yonghuxieyi.html");
                break;
            case R.id.btnYinsiLimit:
                WebViewActivity.start(context,"隐私协议","http://app.example/docs/yinsixieyi.html");
                break;
        }
    }

    @Override
    public void onADReceive() {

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

    @Override
    public void onNoAD(AdError adError) {

    }

    /**
     * Runs from onResume, so each return to the screen replaces the banner with a fresh one and
     * starts a new load.
     */
    public void loadBannerAd() {

        if (XXToken.isshowad(context)) {

            String posID = AdConfig.tengxun_bottom_line;

            //保证只有一个BannerView
            if (this.bv != null) {
                this.bannerContainer.removeView(this.bv);
                this.bv.destroy();
            }

            // The activity is the listener, so load results reach the empty callbacks above.
            this.bv = new UnifiedBannerView(activity, posID, this);
            this.bannerContainer.addView(this.bv, this.getUnifiedBannerLayoutParams());
            this.bannerContainer.setVisibility(View.VISIBLE);
            this.bv.loadAD();
        } else {
            // When ads are not allowed, any existing banner is released and the container is
            // hidden so it takes no space.
            if (this.bv != null) {
                this.bannerContainer.removeView(this.bv);
                this.bv.destroy();
                this.bv = null;
            }
            this.bannerContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Width is the full screen width and height is that width divided by 6.4, rounded. For
     * example, 1080 px wide gives 168.75, rounded to 169 px.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {

        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));

    }

}
