package com.ralmedor.pieceandroid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.obvitix.lib_shop.common.ShopConfig;
import com.qq.e.comm.managers.GDTAdSdk;
import com.ralmedor.pieceandroid.Ad.AdConfig;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.DBData.LXVersion;
import com.ralmedor.pieceandroid.Event.AdEvent;
import com.ralmedor.pieceandroid.Event.NoticeEvent;
import com.ralmedor.pieceandroid.Event.UserInfoEvent;
import com.ralmedor.pieceandroid.Tools.netUtil;
import com.ralmedor.pieceandroid.token.LoginNet;
import com.ralmedor.pieceandroid.token.MsgNet;
import com.ralmedor.pieceandroid.token.XXConfig;
import com.ralmedor.pieceandroid.token.XXToken;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Application entry point. It loads local data, starts the stats and ad SDKs only when islimit is
 * set, and tracks foreground and background switches through a count of started activities.
 */
public class MyApplication extends Application {
    private Context context;
    /**
     * Number of activities started but not yet stopped. 0 means no activity is visible, so the app
     * is in the background.
     */
    private int mFinalCount;

    @Override
    public void onCreate() {
        super.onCreate();

        // The application context is kept so the lifecycle callbacks below never hold on to a
        // single Activity.
        context = getApplicationContext();
        //加载数据
        DataLoad.LoadData(context);

        // When islimit is false, neither stats nor any ad SDK is initialised, but the lifecycle
        // callbacks are still registered.
        if (XXConfig.getInstance(context).islimit) {
            //初始化百度统计
            StatService.start(context);
            GDTAdSdk.init(context, AdConfig.tengxun_youlianghui_appid);
            //读取已保存的版本号
            String preVersionName = LXVersion.getVersion(context);
            //尚未保存版本号时保存
            if (preVersionName.equals("")) {
                // Written only when no version has been saved, so later launches keep the first
                // stored value.
                LXVersion.setVersion(context);
            }
            TTAdSdk.init(context,
                    new TTAdConfig.Builder()
                            .appId(AdConfig.zijie_chanshanjia_appid)
                            .useTextureView(true) //使用TextureView控件播放视频
                            .appName("轻松计件")
                            .titleBarTheme(1)
                            .allowShowNotify(true) //是否允许sdk展示通知栏提示
                            .debug(true) //打开日志，可以通过日志排查问题
                            .directDownloadNetworkType(4) //允许直接下载的网络状态集合
                            .supportMultiProcess(false) //是否支持多进程，true支持
                            .asyncInit(true) //是否异步初始化sdk
                            .build()
                    ,null
            );
        }

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Started and stopped are counted, not resumed and paused. When one activity opens
                // another, the new one starts before the old one stops, so the count never falls
                // to 0 in between.
                mFinalCount++;
                //如果mFinalCount ==1，说明是从后台到前台
                if (mFinalCount == 1) {
                    // The token refresh and the unread count query are both skipped when offline
                    // or logged out. The two requests run independently, with no order between
                    // them.
                    if (netUtil.isNetwork(context)) {
                        if (XXToken.isLogin(context)) {
                            LoginNet.LoginToken(context, new DisposeDataListener() {
                                @Override
                                public void onSuccess(Object o) {
                                    // A missing "status" or "data" key throws, and the catch below
                                    // drops it, so no event is posted.
                                    JSONObject resobj = (JSONObject) o;

                                    try {
                                        if (resobj.getBoolean("status") == true) {
                                            JSONObject jsonObject = resobj.getJSONObject("data");
                                            XXToken.setInfo(jsonObject);
                                            XXToken.Save(context);
                                            // Set only after the token is saved. It is cleared
                                            // again at the next switch to the background.
                                            DataLoad.isAutoLogin = true;
                                            //发布用户信息更改
                                            UserInfoEvent event = new UserInfoEvent();
                                            EventBus.getDefault().post(event);
                                        }
                                    } catch (Exception ex) {

                                    }
                                }

                                @Override
                                public void onFailure(Object o) {

                                }
                            });

                            //查询未读消息数
                            MsgNet.NoReadMsgCount(activity, new DisposeDataListener() {
                                @Override
                                public void onSuccess(Object o) {
                                    JSONObject resobj = (JSONObject) o;
                                    try {
                                        if (resobj.getBoolean("status") == true) {
                                            int count = resobj.getInt("data");
                                            XXConfig.setNoticecount(context, count);
                                            //发布未读消息数更改
                                            NoticeEvent event = new NoticeEvent();
                                            EventBus.getDefault().post(event);
                                        }
                                    } catch (Exception ex) {
                                        Log.e("Catch", Log.getStackTraceString(ex));
                                    }
                                }

                                @Override
                                public void onFailure(Object o) {

                                }
                            });
                        }

                    }

                    // Checked on every return to the foreground, whether or not the network or
                    // login checks passed.
                    if (XXToken.isshowad(context)) {
                    /*
                    1. 进入应用 且 广告次数=0 ，播放
                    2. 进入应用 且 广告次数不等于0 且 切入前台时间-切出后台时间 > 40秒，播放
                     */
                        if (AdConfig.openAdCount == 0) {
                            AdEvent event = new AdEvent();
                            EventBus.getDefault().post(event);
                        } else {
                            // Both values are in seconds. Backgrounded at 1000 and back at 1041
                            // gives 41, so the ad shows; exactly 40 does not.
                            long inTime = System.currentTimeMillis() / 1000;
                            long timeDifference = inTime - AdConfig.closedate;
                            if (timeDifference > 40) {
                                AdEvent event = new AdEvent();
                                EventBus.getDefault().post(event);
                            }
                        }

                    }

                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                mFinalCount--;
                //如果mFinalCount ==0，说明是前台到后台
                if (mFinalCount == 0) {
                    // Dropping the loaded data and the auto-login flag makes the next return to
                    // the foreground refresh them.
                    DataLoad.isAutoLogin = false;
                    DataLoad.deleteAllLoad();
                    if (XXToken.isshowad(context)) {
                        // Recorded only while ads are enabled. Otherwise the previous closedate
                        // remains.
                        AdConfig.closedate = System.currentTimeMillis() / 1000;
                    }

                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

        //购物车
        ShopConfig.appcode = "hour_android";
        ShopConfig.isamount = true;
        ShopConfig.isframe = false;

    }



}
