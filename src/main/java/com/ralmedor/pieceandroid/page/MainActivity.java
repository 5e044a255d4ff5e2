/*
 * Hosts the app's main screen: a bottom bar of four tabs whose fragments are kept alive and
 * switched by hiding and showing, plus a centre button that opens product selection. It also runs
 * the ad flow. A consent dialog must be accepted before the ad and statistics SDKs are started.
 * After that, an interstitial is loaded with a bounded retry chain that moves from
 * UnifiedInterstitialAD to the full-screen video SDK. A native express ad is preloaded so the
 * success dialog can embed it. EventBus events, delivered to this activity from elsewhere, refresh
 * the notice badge, trigger interstitial loads, show the success dialog, and preload the native
 * ad.
 */
package com.ralmedor.pieceandroid.page;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.mobstat.StatService;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.jaeger.library.StatusBarUtil;
import com.obvitix.lib_shop.common.ShopConfig;
import com.obvitix.lib_shop.view.ShopFragment;
import com.mob.MobSDK;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import com.ralmedor.baselib.basepage.BaseActivity;
import com.ralmedor.baselib.utils.dateUtils;
import com.ralmedor.pieceandroid.Ad.AdConfig;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.DBData.LXSaveVip;
import com.ralmedor.pieceandroid.DBData.LXVersion;
import com.ralmedor.pieceandroid.Dialog.LimitDialog;
import com.ralmedor.pieceandroid.Event.AdEvent;
import com.ralmedor.pieceandroid.Event.NoticeEvent;
import com.ralmedor.pieceandroid.Event.SuccessAdEvent;
import com.ralmedor.pieceandroid.Event.SuccessEvent;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.page.compute.ComputeFragment;
import com.ralmedor.pieceandroid.page.mine.MineFragment;
import com.ralmedor.pieceandroid.page.mine.vip.VipDialog;
import com.ralmedor.pieceandroid.page.record.ProductSelectActivity;
import com.ralmedor.pieceandroid.page.record.RecordFragment;
import com.ralmedor.pieceandroid.page.record.dialog.HourSuccessDialog;
import com.ralmedor.pieceandroid.token.XXConfig;
import com.ralmedor.pieceandroid.token.XXToken;

import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * One instance serves as click listener for the tab bar and as listener for both the interstitial
 * and the native express ad, so callbacks from both ad types arrive on this object.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,UnifiedInterstitialADListener, NativeExpressAD.NativeExpressADListener {
    private Context context;
    private View tipnotice;
    private LinearLayout mainview;
    private LinearLayout tab_loyout_compute;
    private LinearLayout tab_loyout_piece;
    private LinearLayout tab_loyout_mine;
    private LinearLayout tab_loyout_shop;
    private ImageView tab_compute;
    private ImageView tab_piece;
    private ImageView tab_shop;
    private ImageView tab_mine;
    private TextView txt_compute;
    private TextView txt_piece;
    private TextView txt_shop;
    private TextView txt_mine;
    private Activity activity;

    // 当前显示的 Fragment, 当前选中的 tab
    private Fragment currentFragment;
    private View currentSelectTab;

    /**
     * Each tab fragment is created lazily on its first visit and then reused; selectFragment only
     * hides inactive ones, so their state survives tab switches.
     */
    private ComputeFragment computeFragment = null;
    private RecordFragment pieceFragment = null;
    private ShopFragment shopFragment = null;
    private MineFragment mineFragment = null;

    private VipDialog vipdialog;
    private UnifiedInterstitialAD iad;

    private NativeExpressADView nativeExpressADView;
    private NativeExpressAD nativeExpressAD;

    /**
     * Attempt counters for the interstitial retry chain. load_ad resets both to 1, and each
     * failure increments one. With the limit of 2, at most two attempts of each kind are made per
     * load_ad.
     */
    private int gdtadCount = 1;
    private int csjadCount = 1;

    /**
     * Non-null while the consent dialog is open; openLimitDialog checks it so repeated onResume
     * calls do not stack dialogs.
     */
    LimitDialog myMainDialog;

    /**
     * Limits the VIP dialog to one display per activity instance, even when the seven-day check
     * passes on every resume.
     */
    private boolean isloadvip = false;

    /**
     * Shows the badge only while the stored notice count is positive; initView applies the same
     * rule at startup.
     */
    @Subscribe
    public void onEventMainThread(NoticeEvent event) {
        if(XXConfig.getNoticecount(context) > 0){
            tipnotice.setVisibility(View.VISIBLE);
        }else {
            tipnotice.setVisibility(View.GONE);
        }
    }

    /**
     * Lets other screens request a fresh interstitial. Nothing loads when XXToken.isshowad is
     * false.
     */
    @Subscribe
    public void onEventMainThread(AdEvent event) {
        if(XXToken.isshowad(context)){
            load_ad();
        }
    }

    /**
     * The success dialog currently on screen. It is kept so a new SuccessEvent, a native ad click
     * or onDestroy can dismiss it.
     */
    private HourSuccessDialog successview = null;
    @Subscribe
    public void onEventMainThread(SuccessEvent event) {
        if(XXToken.isshowad(context)) {
            // A new event replaces any dialog still open rather than stacking a second one.
            if (successview != null) {
                successview.dismiss();
                successview = null;
            }
            successview = new HourSuccessDialog(context, event.isedit);
            // Uses whichever native ad view loadsuccessAd last obtained. If none has loaded yet,
            // the dialog shows only its confirm button.
            if (nativeExpressADView != null) {
                nativeExpressADView.render();
                successview.bannerContainer_success.addView(nativeExpressADView);
                successview.btn_close.setVisibility(View.VISIBLE);
                successview.view_line.setVisibility(View.VISIBLE);
                successview.bannerContainer_success.setVisibility(View.VISIBLE);
                // nextInt(9) yields 0 to 8. The four odd values 1, 3, 5 and 7 hide the confirm
                // button, so with an ad present it is hidden about 4 times in 9 and only the close
                // button remains.
                int randomint = new Random(System.currentTimeMillis()).nextInt(9);
                if (randomint == 1 || randomint == 3 || randomint == 5 || randomint == 7) {//展示原生广告，开启close
                    successview.btn_confirm.setVisibility(View.GONE);
                } else {
                    successview.btn_confirm.setVisibility(View.VISIBLE);
                }
            } else {
                successview.btn_confirm.setVisibility(View.VISIBLE);
                successview.btn_close.setVisibility(View.GONE);
                successview.bannerContainer_success.setVisibility(View.GONE);
                successview.view_line.setVisibility(View.GONE);
            }
            successview.show();
            // Both the confirm and close paths funnel into this listener, which clears the field
            // so the next event starts fresh.
            successview.setOnItemClickListener(() -> {
                if (successview != null) {
                    successview.dismiss();
                    successview = null;
                }
            });
        }
    }

    /**
     * Clearing isloaderr first means a native ad failure reaching onNoAD will not start
     * interstitial retries.
     */
    @Subscribe
    public void onEventMainThread(SuccessAdEvent event) {
        isloaderr = false;
        loadsuccessAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        Log.d("print","02");
        setContentView(R.layout.activity_main);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        // Registration here pairs with unregister in onDestroy. Events are received only between
        // the two.
        EventBus.getDefault().register(this);
        initView();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The VIP dialog's timer is cancelled before dismissing so it does not keep running after
        // the activity is gone.
        if (vipdialog != null) {
            vipdialog.timer.cancel();
            vipdialog.dismiss();
            vipdialog = null;
        }
        if (successview != null) {
            successview.dismiss();
            successview = null;
        }
        // Both ad objects hold a reference to this activity, so they are destroyed and released
        // here.
        if (iad != null) {
            iad.destroy();
            iad = null;
        }
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
            nativeExpressADView = null;
        }
    }
    /**
     * Looks up the tab bar views, wires clicks, and opens the record tab as the starting page with
     * its colours set directly, since selectView is not called here.
     */
    private void initView() {
        mainview = findViewById(R.id.mainview);
        tab_loyout_compute = findViewById(R.id.tab_loyout_compute);
        tab_loyout_piece = findViewById(R.id.tab_loyout_piece);
        tab_loyout_shop = findViewById(R.id.tab_loyout_shop);
        tab_loyout_mine = findViewById(R.id.tab_loyout_mine);

        tab_compute = findViewById(R.id.tab_compute);
        tab_piece = findViewById(R.id.tab_piece);
        ImageView tab_piece_main = findViewById(R.id.tab_piece_main);
        tab_shop = findViewById(R.id.tab_shop);
        tab_mine = findViewById(R.id.tab_mine);

        txt_compute = findViewById(R.id.txt_compute);
        txt_piece = findViewById(R.id.txt_piece);
        txt_shop = findViewById(R.id.txt_shop);
        txt_mine = findViewById(R.id.txt_mine);
        tipnotice = findViewById(R.id.tipnotice);
        // Sets the initial badge state; later changes arrive through NoticeEvent.
        if(XXConfig.getNoticecount(context) > 0){
            tipnotice.setVisibility(View.VISIBLE);
        }else {
            tipnotice.setVisibility(View.GONE);
        }
        tab_loyout_compute.setOnClickListener(this);
        tab_loyout_piece.setOnClickListener(this);
        tab_piece_main.setOnClickListener(this);
        tab_loyout_shop.setOnClickListener(this);
        tab_loyout_mine.setOnClickListener(this);
        // DataLoad.pagename is shared state naming the active tab. onClick compares against it to
        // skip reselecting the current tab.
        DataLoad.pagename= "record";
        // After a recreation the fragment manager restores old fragments into fragmentContainer
        // while the fields above start null. Removing them avoids a second RecordFragment being
        // layered over the restored one.
        FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fragmentContainer) {
                restored.remove(f);
            }
        }
        // commitNow finishes the removal synchronously, so the add in selectFragment runs against
        // an empty container.
        restored.commitNow();
        if(pieceFragment==null) {
            pieceFragment = new RecordFragment();
        }
        selectFragment(pieceFragment);
        mainview.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
        txt_piece.setTextColor(ContextCompat.getColor(context, R.color.coloractivate));
        txt_compute.setTextColor(ContextCompat.getColor(context, R.color.colornormal));
        txt_shop.setTextColor(ContextCompat.getColor(context, R.color.colornormal));
        txt_mine.setTextColor(ContextCompat.getColor(context, R.color.colornormal));
        tab_piece.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.coloractivate)));
        tab_compute.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colornormal)));
        tab_shop.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colornormal)));
        tab_mine.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colornormal)));
    }

    /**
     * initshop ensures ShopConfig receives the member id and token only once per activity
     * instance. isloadad gates the first automatic interstitial.
     */
    boolean initshop = false;
    boolean isloadad = false;

    @Override
    protected void onResume() {
        super.onResume();
        // islimit is the stored consent flag. Until it is true, every resume reopens the consent
        // dialog, and openLimitDialog's null check keeps it to one dialog.
        if(!XXConfig.getInstance(context).islimit) {
            openLimitDialog();
        }
        // Runs only after login. If the user logs in later, a subsequent resume fills ShopConfig.
        if(!initshop && XXToken.isLogin(context)) {
            ShopConfig.memberid = XXToken.getMemberid(context);
            ShopConfig.token = XXToken.getToken(context);
            initshop = true;
        }
        // The automatic interstitial runs only on the first resume after consent. Later loads come
        // through AdEvent.
        if(!isloadad && XXConfig.getInstance(context).islimit) {
            isloadad = true;
            if(XXToken.isshowad(context)) {
                load_ad();
            }
        }
        // The VIP dialog is offered only to users for whom ads are shown. Its timing is based on
        // the value stored by LXSaveVip.
        if(XXToken.isshowad(context)) {
            boolean isgoShowVip = false;
            String vipTime = LXSaveVip.getVipTime(context);
            // An empty stored value means no previous record, so the dialog is due.
            if (vipTime.equals("")) {
                isgoShowVip = true;
            }else{
                long nowtime = (System.currentTimeMillis()/1000);
                long lastshowtime = Long.parseLong(vipTime);
                // The threshold 24*60*60*7 is 604800 seconds. For example, a stored 1000000 and a
                // current time of 1604801 differ by 604801, which is greater than the threshold,
                // so the dialog shows.
                if((nowtime - lastshowtime) > 24*60*60*7){
                    isgoShowVip = true;
                }
            }
            if(isgoShowVip){
                if (!isloadvip) {
                    isloadvip = true;
                    if (vipdialog != null) {
                        vipdialog.timer.cancel();
                        vipdialog.dismiss();
                        vipdialog = null;
                    }
                    vipdialog = new VipDialog(context);
                    vipdialog.show();
                    // The time is written when the dialog is shown, not when it is cancelled, so
                    // the next check compares against this display.
                    LXSaveVip.setVipTime(context);
                    vipdialog.setOnItemClickListener(new VipDialog.onClickListener() {
                        @Override
                        public void onCancel() {
                            if (vipdialog != null) {
                                vipdialog.timer.cancel();
                                vipdialog.dismiss();
                                vipdialog = null;
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Compute, mine and shop need a login and otherwise open LoginActivity. The record tab
        // does not.
        int i = v.getId();
        if (i == R.id.tab_loyout_compute) {
            if (XXToken.isLogin(context)) {
                // Tapping the active tab does nothing. A switch to an already-created fragment
                // calls loadAllData to refresh it, while a new fragment is only added.
                if(!DataLoad.pagename.equals("compute")) {
                    DataLoad.pagename = "compute";
                    if (computeFragment == null) {
                        computeFragment = new ComputeFragment();
                        selectFragment(computeFragment);
                    } else {
                        selectFragment(computeFragment);
                        computeFragment.loadAllData();
                    }
                    mainview.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
                    selectView(v);
                }
            } else {
                LoginActivity.start(context);
            }
        } else if (i == R.id.tab_loyout_piece) {
            if(!DataLoad.pagename.equals("record")) {
                DataLoad.pagename = "record";
                if (pieceFragment == null) {
                    pieceFragment = new RecordFragment();
                    selectFragment(pieceFragment);
                } else {
                    selectFragment(pieceFragment);
                    pieceFragment.loadAllData();
                }
                mainview.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
                selectView(v);
            }
        } else if (i == R.id.tab_piece_main) {
            if (XXToken.isLogin(context)) {
                isloaderr = false;
                loadsuccessAd();
                ProductSelectActivity.start(context, dateUtils.GetDate());
            } else {
                LoginActivity.start(context);
            }
        } else if (i == R.id.tab_loyout_shop) {
            // The shop tab checks pagename before login. It uses colorshopactivate for the
            // background and never calls loadAllData on reselect.
            if(!DataLoad.pagename.equals("shop")) {
                if (XXToken.isLogin(context)) {
                    DataLoad.pagename = "shop";
                    if (shopFragment == null) {
                        shopFragment = new ShopFragment();
                    }
                    mainview.setBackgroundColor(ContextCompat.getColor(context, R.color.colorshopactivate));
                    selectFragment(shopFragment);
                    selectView(v);
                } else {
                    LoginActivity.start(context);
                }
            }
        } else if (i == R.id.tab_loyout_mine) {
            if (XXToken.isLogin(context)) {
                if(!DataLoad.pagename.equals("mine")) {
                    DataLoad.pagename = "mine";
                    if (mineFragment == null) {
                        mineFragment = new MineFragment();
                        selectFragment(mineFragment);
                    } else {
                        selectFragment(mineFragment);
                        mineFragment.loadAllData();
                    }
                    mainview.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
                }
                // selectView sits outside the pagename check here, so tapping the active mine tab
                // still reapplies the tab colours.
                selectView(v);
            } else {
                LoginActivity.start(context);
            }
        }
    }

    /**
     * 切换 fragment
     * @param fragment 需要切换的 fragment
     */
    private void selectFragment(Fragment fragment) {
        // The first fragment is added with commit. Later switches hide the current fragment and
        // add or show the target, so fragments are never removed or recreated by tab changes.
        if (currentFragment == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commit();
            currentFragment = fragment;
        } else if (currentFragment != fragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // isAdded decides between adding a fragment on its first display and just showing it
            // again afterwards.
            if (!fragment.isAdded()) {
                transaction
                        .hide(currentFragment)
                        .add(R.id.fragmentContainer, fragment).commitAllowingStateLoss();
            } else {
                transaction
                        .hide(currentFragment)
                        .show(fragment).commitAllowingStateLoss();
            }
            currentFragment = fragment;
        }
    }

    /**
     * 切换tab
     * @param tab 需要选中的 tab
     */
    private void selectView(View tab) {
        // Only one tab view holds the selected state at a time. The previous one is cleared before
        // the new one is marked.
        if (currentSelectTab != null) {
            currentSelectTab.setSelected(false);
        }
        tab.setSelected(true);
        currentSelectTab = tab;

        // Each branch paints the chosen tab's text and icon with the active colour and the other
        // three with colornormal. The shop tab uses colorshopactivate instead of coloractivate.
        if(currentSelectTab==tab_loyout_compute){
            txt_compute.setTextColor(ContextCompat.getColor(context, R.color.coloractivate));
            txt_piece.setTextColor(ContextCompat.getColor(context, R.color.colornormal));
            txt_mine.setTextColor(ContextCompat.getColor(context, R.color.colornormal));
            txt_shop.setTextColor(ContextCompat.getColor(context, R.color.colornormal));
            tab_compute.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.coloractivate)));
            tab_piece.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colornormal)));
            tab_mine.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colornormal)));
            tab_shop.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colornormal)));
        }else if(currentSelectTab==tab_loyout_piece){
            txt_piece.setTextColor(ContextCompat.getColor(context, R.color.coloractivate));
            txt_compute.setTextColor(ContextCompat.getColor(context, R.color.colornormal));
            txt_mine.setTextColor(ContextCompat.getColor(context, R.color.colornormal));
            txt_shop.setTextColor(ContextCompat.getColor(context, R.color.colornormal));
            tab_piece.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.coloractivate)));
            tab_compute.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colornormal)));
            tab_mine.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colornormal)));
            tab_shop.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colornormal)));
        }else if(currentSelectTab==tab_loyout_mine){
            txt_compute.setTextColor(ContextCompat.getColor(context, R.color.colornormal));
            txt_mine.setTextColor(ContextCompat.getColor(context, R.color.coloractivate));
            txt_shop.setTextColor(ContextCompat.getColor(context, R.color.colornormal));
            txt_piece.setTextColor(ContextCompat.getColor(context, R.color.colornormal));
            tab_piece.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colornormal)));
            tab_compute.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colornormal)));
            tab_mine.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.coloractivate)));
            tab_shop.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colornormal)));
        }else if(currentSelectTab==tab_loyout_shop){
            txt_compute.setTextColor(ContextCompat.getColor(context, R.color.colornormal));
            txt_mine.setTextColor(ContextCompat.getColor(context, R.color.colornormal));
            txt_shop.setTextColor(ContextCompat.getColor(context, R.color.colorshopactivate));
            txt_piece.setTextColor(ContextCompat.getColor(context, R.color.colornormal));
            tab_piece.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colornormal)));
            tab_compute.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colornormal)));
            tab_mine.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colornormal)));
            tab_shop.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorshopactivate)));
        }
    }

    MediaPlayer player;

    /**
     * Shows the consent dialog. Accepting stores islimit and only then starts the statistics,
     * MobSDK and ad SDKs. Declining ends the process.
     */
    private void openLimitDialog(){
        if(myMainDialog==null) {
            myMainDialog = new LimitDialog(MainActivity.this);
            myMainDialog.show();
            myMainDialog.setClickLinstener(new LimitDialog.ClickListenerInterface() {
                @Override
                public void doYes() {
                    // Saving before the SDK starts ensures later resumes skip the dialog. The same
                    // flag lets onResume start the first interstitial.
                    XXConfig.getInstance(context).islimit = true;
                    XXConfig.Save(context);
                    myMainDialog.dismiss();
                    myMainDialog = null;
                    // StatService, MobSDK, GDTAdSdk and TTAdSdk are initialised only from this
                    // accept path. The ad loaders in this class depend on that having happened.
                    StatService.start(context);
                    MobSDK.submitPolicyGrantResult(true);
                    if(LXVersion.getVersion(context).equals("")){
                        LXVersion.setVersion(context);
                    }
                    GDTAdSdk.init(context, AdConfig.tengxun_youlianghui_appid);
                    TTAdSdk.init(context,
                            new TTAdConfig.Builder()
                                    .appId(AdConfig.zijie_chanshanjia_appid)
                                    .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                                    .appName("轻松计件")
                                    .titleBarTheme(1)//落地页主题
                                    .allowShowNotify(true) //是否允许sdk展示通知栏提示
                                    .debug(true) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                                    .directDownloadNetworkType(4) //允许直接下载的网络状态集合
                                    .supportMultiProcess(false)//是否支持多进程，true支持
                                    .asyncInit(true) //是否异步初始化sdk,设置为true可以减少SDK初始化耗时
                                    .build(),null);
                }
                @Override
                public void doNo() {
                    myMainDialog.dismiss();
                    myMainDialog = null;
                    System.exit(0);
                }
            });
        }
    }

    /**
     * Entry to the interstitial chain. It marks onNoAD as interstitial-driven and resets both
     * counters so each call gets a full set of attempts. Trace: a first no-fill makes gdtadCount 2
     * and retries; a second makes it 3 and hands over to AdCsjShow.
     */
    public void load_ad(){
        isloaderr = true;
        gdtadCount = 1;
        csjadCount = 1;
        AdGdtShow();
    }

    /**
     * Second stage of the chain. It preloads a full-screen video ad and displays it only from the
     * cached callback with the TTAdSdk ad passed in.
     */
    public void AdCsjShow(){
        TTAdSdk.getAdManager().createAdNative(this).loadFullScreenVideoAd(new AdSlot.Builder()
                .setCodeId(AdConfig.zijie_chapin)
                .setSupportDeepLink(true)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build(), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // csjadCount starts at 1, so the first error raises it to 2 and allows one retry,
                // and the second error raises it to 3 and ends the chain.
                csjadCount++;
                if(csjadCount<=2){
                    AdCsjShow();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {

            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                // 在获取到广告后展示,强烈建议在onFullScreenVideoCached这个回调后 展示广告，提升播放体验
                // 该方法直接展示广告
                if (ad != null) {
                    //展示广告，并传入广告展示的场景
                    ad.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                }
            }
        });
    }

    /**
     * Replaces any previous interstitial with a new one and starts loading. Display happens later,
     * in onRenderSuccess, after the SDK reports the ad is rendered.
     */
    public void AdGdtShow(){
        if(iad != null) {
            iad.close();
            iad.destroy();
            iad = null;
        }
        if (iad == null) {
            iad = new UnifiedInterstitialAD(this, AdConfig.tengxun_chapin, this); // 如果需要使用SurfaceView渲染广告时，初始化实例时需传入 UnifiedInterstitialMediaListener，强烈建议使用 SurfaceView 渲染插屏视频
            iad.loadAD();
        }
    }

    /**
     * The isloaderr check separates interstitial failures, which advance the chain, from native-ad
     * failures that arrive after isloaderr has been cleared.
     */
    @Override
    public void onNoAD(AdError adError) {
        if(isloaderr) {
            gdtadCount++;
            if (gdtadCount <= 2) {
                AdGdtShow();
            } else {
                // The full-screen video stage runs only while its counter is still within the
                // limit of 2.
                if (csjadCount <= 2) {
                    AdCsjShow();
                }
            }
        }
    }
    /**
     * The interstitial is closed on click only if at least 2 seconds, measured in whole seconds,
     * have passed since onRenderSuccess stored adChapingshowtime.
     */
    @Override
    public void onADClicked() {
        long nowtime = (System.currentTimeMillis())/1000;
        if((nowtime-AdConfig.adChapingshowtime) >= 2) {
            iad.close();
            iad.destroy();
            iad = null;
        }
    }

    @Override
    public void onRenderSuccess() {
        // isValid guards against showing an ad the SDK no longer considers usable. The timestamps
        // in AdConfig are stored in seconds, matching the subtraction in onADClicked.
        if(iad != null && iad.isValid()) {
            iad.show();
            AdConfig.adChapingshowtime = (System.currentTimeMillis()) / 1000;
            AdConfig.closedate = (System.currentTimeMillis()) / 1000;
            AdConfig.openAdCount = 1;
        }
    }

    /**
     * Unlike onNoAD, this path does not check isloaderr. A render failure advances the same
     * counters, first retrying once and then falling over to AdCsjShow.
     */
    @Override
    public void onRenderFail() {
        gdtadCount++;
        if(gdtadCount<=2) {
            AdGdtShow();
        }else {
            if(csjadCount <= 2) {
                AdCsjShow();
            }
        }
    }

    /**
     * True from load_ad until a native ad load starts from a SuccessAdEvent or the centre button.
     * While true, an onNoAD is treated as an interstitial failure and drives the retry chain.
     */
    private boolean isloaderr = true;

    /**
     * Preloads one native express ad for the success dialog. Each call discards the previously
     * held view, so the dialog gets the most recent load.
     */
    private void loadsuccessAd() {
        if(XXToken.isshowad(context)) {
            if (nativeExpressADView != null) {
                nativeExpressADView.destroy();
                nativeExpressADView = null;
            }
            // The size is 311 wide with automatic height. Video is set to autoplay muted, with
            // policy value 1 passed as given.
            nativeExpressAD = new NativeExpressAD(context, new ADSize(311, ADSize.AUTO_HEIGHT), AdConfig.tengxun_xinxiliu, this);
            nativeExpressAD.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(1)
                    .setAutoPlayMuted(true)
                    .build());
            // The count of 1 requests a single ad; onADLoaded keeps the first entry of the
            // returned list.
            nativeExpressAD.loadAD(1);
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        // Any view from an earlier load is destroyed before being replaced, so only one native
        // view is held at a time.
        if(nativeExpressADView != null) {
            nativeExpressADView.destroy();
            nativeExpressADView = null;
        }
        // This stored view is rendered and attached by the SuccessEvent handler.
        nativeExpressADView = adList.get(0);
    }
    @Override
    public void onRenderFail(NativeExpressADView adView) {

    }
    @Override
    public void onRenderSuccess(NativeExpressADView adView) {

    }
    @Override
    public void onADExposure(NativeExpressADView adView) {

    }
    /**
     * A click on the native ad destroys that view and closes the success dialog hosting it.
     */
    @Override
    public void onADClicked(NativeExpressADView adView) {
        if (adView!=null) {
            adView.destroy();
        }
        if (successview!=null) {
            successview.dismiss();
            successview = null;
        }
    }
    @Override
    public void onADClosed(NativeExpressADView adView) {

    }
    @Override
    public void onADLeftApplication(NativeExpressADView adView) {

    }
    /**
     * The remaining interstitial callbacks need no action here. Closing is handled in onADClicked,
     * and the ad is replaced on the next AdGdtShow.
     */
    @Override
    public void onADExposure() {

    }

    @Override
    public void onADReceive() {

    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClosed() {

    }

}
