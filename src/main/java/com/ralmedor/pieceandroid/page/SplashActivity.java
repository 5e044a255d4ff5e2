/*
 * Shows a splash page for one second, then opens MainActivity with a fade-in and finishes itself.
 * onCreate sets up the status bar and reports a policy grant to MobSDK when XXConfig.getLimit
 * returns true. It then either finishes at once, when the page was relaunched from the launcher
 * icon over an existing task, or queues a delayed message whose handler calls goHomePage.
 * onDestroy clears that queue, and onKeyDown consumes the Back and Home key codes while the page
 * shows.
 */
package com.ralmedor.pieceandroid.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.jaeger.library.StatusBarUtil;
import com.mob.MobSDK;
import com.ralmedor.baselib.basepage.BaseActivity;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.token.XXConfig;

public class SplashActivity extends BaseActivity {

    // 开屏容器
    private RelativeLayout mSplashContainer;
    Context context=null;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            goHomePage();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context=this;
        StatusBarUtil.setTransparent(this);//设置全屏
        StatusBarUtil.setLightMode(this);//亮色白底黑字

        // The grant result is submitted only when the stored limit flag is true; otherwise MobSDK
        // gets no result from this page.
        if(XXConfig.getLimit(context)){
            MobSDK.submitPolicyGrantResult(true,null);
        }

        setContentView(R.layout.activity_splash);

        // This runs after setContentView and may call finish(). finish() does not stop the rest of
        // onCreate, so a finishing page returns here before the delayed message is queued.
        avoidLauncherAgain();
        if (isFinishing()) {
            return;
        }

        // 开屏容器
        mSplashContainer = findViewById(R.id.adview);

        //1s后跳转首页
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private void goHomePage() {

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, 0); //淡入动画效果
        finish();
    }

    @Override
    protected void onDestroy() {
        // A null token removes all pending messages, so if the page is destroyed before the second
        // has passed, MainActivity is not started from a page that is already gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // ------------禁用返回键 ------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so Back cannot leave the splash before the timer fires;
        // every other key gets the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 应用已经启动的情况下，点击应用icon再次启动时直接关闭当前页
     */
    private void avoidLauncherAgain() {
        // The page closes itself only when it is not the task root and its intent is the MAIN
        // action with the LAUNCHER category, meaning the icon was tapped while the app's task
        // already holds activities.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
            }
        }
    }
}
