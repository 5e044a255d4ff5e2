package com.ralmedor.baselib.basepage;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ralmedor.baselib.assembly.navigation.NavigationBarView;

/**
 * Base of every page: holds the views and flags that the pages use without declaring them.
 */
public class BaseActivity extends AppCompatActivity {
    //顶部导航栏
    protected NavigationBarView view_navigationbar;
    //状态栏占位（旧页面）
    protected View view_statusbar;
    //底部虚拟按键占位（旧页面）
    protected View commbottomline;
    //防止重复提交
    protected boolean btnFlag = true;
    //首次onResume不重复加载
    protected boolean isFirstLoad = true;
}
