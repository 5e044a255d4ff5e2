/*
 * Opens app pages from any Context and guards every page except login behind a login check. Each
 * guarded method asks XXToken.isLogin first and starts the target activity only when it returns
 * true. Otherwise it falls back to goLoginPage, so callers need no login check of their own.
 */
package com.ralmedor.pieceandroid;

import android.content.Context;

import com.obvitix.lib_shop.view.ShopActivity;
import com.ralmedor.pieceandroid.page.LoginActivity;
import com.ralmedor.pieceandroid.page.compute.cusstatistics.CusExportActivity;
import com.ralmedor.pieceandroid.page.compute.cusstatistics.CusExportSetActivity;
import com.ralmedor.pieceandroid.page.mine.AccountdateActivity;
import com.ralmedor.pieceandroid.page.mine.NoteActivity;
import com.ralmedor.pieceandroid.page.mine.NoteEditActivity;
import com.ralmedor.pieceandroid.page.mine.SetActivity;
import com.ralmedor.pieceandroid.page.mine.VipActivity;
import com.ralmedor.pieceandroid.token.XXToken;

public class Router {
    /**
     * Unconditional; this is the shared fallback for every guarded method below.
     */
    public static void goLoginPage(Context context){
        LoginActivity.start(context);
    }

    public static void goVipPage(Context context) {
        // When the user is not logged in, only the login page opens; this method does not start
        // the requested page.
        if(XXToken.isLogin(context)){
            VipActivity.start(context);
        }
        else {
            goLoginPage(context);
        }
    }

    public static void goNotePage(Context context) {
        if(XXToken.isLogin(context)){
            NoteActivity.start(context);
        }
        else {
            goLoginPage(context);
        }
    }

    /**
     * notetime is passed unchanged to NoteEditActivity, and only when logged in.
     */
    public static void goEditNotePage(Context context,String notetime) {
        if(XXToken.isLogin(context)){
            NoteEditActivity.start(context,notetime);
        }
        else {
            goLoginPage(context);
        }
    }

    /**
     * The shop page lives in a separate library module but uses the same login guard.
     */
    public static void goShopPage(Context context) {
        if(XXToken.isLogin(context)){
            ShopActivity.start(context);
        }
        else {
            goLoginPage(context);
        }
    }

    public static void goAccountdatePage(Context context) {
        if(XXToken.isLogin(context)){
            AccountdateActivity.start(context);
        }
        else {
            goLoginPage(context);
        }
    }

    public static void goSetPage(Context context) {
        if(XXToken.isLogin(context)){
            SetActivity.start(context);
        }
        else {
            goLoginPage(context);
        }
    }

    /**
     * The export settings and export pages are guarded separately, so each call checks login state
     * again.
     */
    public static void goExportSetPage(Context context) {
        if(XXToken.isLogin(context)){
            CusExportSetActivity.start(context);
        }
        else {
            goLoginPage(context);
        }
    }

    public static void goExportPage(Context context) {
        if(XXToken.isLogin(context)){
            CusExportActivity.start(context);
        }
        else {
            goLoginPage(context);
        }
    }

}
