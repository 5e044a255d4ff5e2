/*
 * Walks through the mine tab's remaining entries in one test. The rate button opens a market link.
 * The share dialog stays open after both share buttons, and reopening it makes a new dialog.
 * Settings turns notices off and opens both policy pages in WebViewActivity. The contact screen
 * shows a QQ number, opens a QQ chat link, and shows a toast when no app can handle that link.
 * press clears earlier started intents so each check sees only its own button's intent.
 */
package com.ralmedor.pieceandroid.page.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import com.ralmedor.baselib.page.WebViewActivity;
import com.ralmedor.pieceandroid.AppTest;
import com.ralmedor.pieceandroid.Dialog.ShareDialog;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.page.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Rate the app, share it, settings with the two policy pages, contact us (from the mine tab). */
public class MineMiscTest extends AppTest {

    @Test
    public void rateShareSettingsPoliciesAndContact() throws Exception {
        login("m1", "Ann");
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.tab_loyout_mine).performClick();
        // Lets the tab switch run before the fragment's view is looked up.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        View tab = null;
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            // tab stays null if no MineFragment exists, and the first findViewById on it then
            // throws.
            if (f instanceof MineFragment) tab = f.getView();
        }

        Intent rate = press(main, tab.findViewById(R.id.btnCommit));
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The market link is built from the app's package name.
        assertEquals("market://details?id=com.ralmedor.pieceandroid", rate.getDataString());

        tab.findViewById(R.id.btnShare).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        share.findViewById(R.id.wechatshare).performClick();
        share.findViewById(R.id.qqshare).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(share.isShowing()); // the stand-in reports success; the dialog stays until closed
        share.findViewById(R.id.btnclose).performClick();
        assertFalse(share.isShowing());
        tab.findViewById(R.id.btnShare).performClick();
        // Reopening makes a new ShareDialog instead of reshowing the closed one.
        assertNotSame(share, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        SetActivity set = open(SetActivity.class, press(main, tab.findViewById(R.id.btnSet)));
        Switch notice = set.findViewById(R.id.onOffView);
        // Notices start on by default.
        assertTrue(notice.isChecked());
        notice.performClick();
        // Toggling saves at once under "isnotice" in XXCONFIG; the default of true in the read
        // makes a missing key fail the check.
        assertFalse(app.getSharedPreferences("XXCONFIG", 0).getBoolean("isnotice", true));
        policy(set, R.id.btnYonghuLimit, "用户协议", "http://app.example/docs/yonghuxieyi.html");
        policy(set, R.id.btnYinsiLimit, "隐私协议", "http://app.example/docs/yinsixieyi.html");

        CustomerActivity contact = open(CustomerActivity.class, press(main, tab.findViewById(R.id.btnCustomer)));
        assertTrue(texts(contact.getWindow().getDecorView()).contains("123456789"));
        // Before activity checking is turned on, the chat intent is only recorded, so its link can
        // be read.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=123456789", press(contact, contact.findViewById(R.id.btnqq)).getDataString());
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for intents no
        // activity resolves, and the contact screen must turn that into the toast below.
        shadowOf(app).checkActivities(true); // no QQ installed
        contact.findViewById(R.id.btnqq).performClick();
        assertEquals("您还没有安装QQ，请先安装软件", ShadowToast.getTextOfLatestToast());
    }

    private void policy(SetActivity set, int button, String title, String url) {
        Intent page = press(set, set.findViewById(button));
        // The page address travels as the "url" extra and must be exactly what the WebView loads.
        assertEquals(url, page.getStringExtra("url"));
        WebViewActivity web = open(WebViewActivity.class, page);
        assertTrue(texts(web.getWindow().getDecorView()).contains(title));
        // Finds the first WebView on the page and compares the last URL it loaded.
        assertEquals(url, shadowOf((android.webkit.WebView) find(web.getWindow().getDecorView())).getLastLoadedUrl());
    }

    /** Presses a button and returns the activity it starts. */
    private static Intent press(Activity from, View button) {
        // Each getNextStartedActivity call removes one recorded intent, so this empty loop drains
        // the queue until the next intent can only come from this click.
        while (shadowOf(from).getNextStartedActivity() != null) { }
        button.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails the test if the button started nothing.
        assertTrue(next != null);
        return next;
    }

    /**
     * Depth-first, pre-order search that returns the first WebView under v, or null.
     */
    private static View find(View v) {
        if (v instanceof android.webkit.WebView) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }
}
