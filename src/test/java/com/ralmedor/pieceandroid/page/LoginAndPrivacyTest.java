/*
 * Robolectric tests of the first-start flow against the backend that AppTest starts. They cover
 * the LimitDialog terms prompt on MainActivity and what accepting or declining it does, sign-in
 * through LoginActivity, and the refresh when MainActivity returns to the foreground. They also
 * cover the tab bar's highlight, the restored pages, and a second launch through SplashActivity.
 * The tests read server.store to see what the app sent, and they lock it whenever they change it.
 */
package com.ralmedor.pieceandroid.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralmedor.baselib.page.WebViewActivity;
import com.ralmedor.pieceandroid.AppTest;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.DBData.LXVersion;
import com.ralmedor.pieceandroid.Dialog.LimitDialog;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.token.XXConfig;
import com.ralmedor.pieceandroid.token.XXToken;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

/** The privacy terms, login, the return to the foreground, the tab bar and the splash's second launch. */
public class LoginAndPrivacyTest extends AppTest {


    private LimitDialog termsDialog() {
        // The terms prompt must be the latest dialog; if anything else is showing, the test fails
        // here before it touches the prompt's views.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof LimitDialog && d.isShowing());
        return (LimitDialog) d;
    }

    @Test
    public void acceptingTermsStartsSdksOnceAndLinksOpenPolicies() {
        MainActivity main = open(MainActivity.class, null);
        LimitDialog dialog = termsDialog();
        TextView info = dialog.findViewById(R.id.infotext);
        ClickableSpan[] links = ((Spanned) info.getText()).getSpans(0, info.getText().length(), ClickableSpan.class);
        // The terms text holds exactly two clickable links, and each one must open WebViewActivity
        // on a url ending in xieyi.html.
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            link.onClick(info);
            Intent web = shadowOf(main).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra("url").endsWith("xieyi.html"));
        }

        dialog.findViewById(R.id.btnyes).performClick();
        assertFalse(dialog.isShowing());
        // Acceptance is stored as islimit in the XXCONFIG preferences, and LXVersion then answers
        // 1.0.
        assertTrue(app.getSharedPreferences("XXCONFIG", Context.MODE_PRIVATE).getBoolean("islimit", false));
        assertEquals("1.0", LXVersion.getVersion(app));

        // Never asked again: neither on the next resume nor on a new start.
        int shown = ShadowDialog.getShownDialogs().size();
        // A fresh MainActivity that is paused and resumed adds no dialog, so the stored flag
        // suppresses the prompt on both paths.
        Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void decliningTermsEndsTheApp() {
        open(MainActivity.class, null);
        LimitDialog dialog = termsDialog();
        SecurityManager before = System.getSecurityManager();
        // This security manager turns System.exit into an exception so the JVM keeps running;
        // checkPermission allows everything so that the old manager can be restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            dialog.findViewById(R.id.btnno).performClick();
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Declining closes the prompt and stores no acceptance.
        assertFalse(dialog.isShowing());
        assertFalse(XXConfig.getLimit(app));
    }

    @Test
    public void loginNeedsTheAgreementThenSignsInWithQq() {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.imgwechat).performClick();
        // Without the agreement checkbox, the tap only shows a toast and no member reaches the
        // backend.
        settle(200);
        assertEquals("请同意底部的协议,需要打上勾引", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.members.isEmpty());

        // The sign-in takes this property as the returned user id, as the openid check below
        // shows; it is cleared in finally so later tests are unaffected.
        System.setProperty("sharesdk.userid", "qq-open-7");
        try {
            login.findViewById(R.id.btnlimitcheck).performClick();
            login.findViewById(R.id.txtqq).performClick();
            waitFor(login::isFinishing);
        } finally {
            System.clearProperty("sharesdk.userid");
        }
        assertTrue(XXToken.isLogin(app));
        assertEquals("qq", XXConfig.getLoginType(app));
        // The new member carries that openid, and the backend also holds one system ledger (issys
        // 1) that the app made its current note and its first loaded note.
        JSONObject member = server.store.members.values().iterator().next();
        assertEquals("qq-open-7", member.optString("openid"));
        assertEquals(member.optString("id"), XXToken.getMemberid(app));
        JSONObject ledger = server.store.notes.values().iterator().next();
        assertEquals(1, ledger.optInt("issys"));
        assertEquals(ledger.optString("id"), XXConfig.getNoteID(app));
        assertEquals(ledger.optString("id"), DataLoad.notelist.get(0).id);

        // The last way in is marked on the next visit.
        LoginActivity again = open(LoginActivity.class, null);
        assertEquals(View.VISIBLE, again.findViewById(R.id.txtqqtip).getVisibility());
    }

    @Test
    public void returningToForegroundRefreshesTokenAndShowsReplyBadge() throws Exception {
        // The member is renamed and given an unread answered message on the backend, under the
        // store's lock because the backend may be serving the app at the same time.
        login("wx-badge", "Old name");
        JSONObject member = server.store.members.values().iterator().next();
        synchronized (server.store) {
            member.put("nickname", "New name");
            server.store.msgs.put("m1", new JSONObject().put("memberid", member.getString("id")).put("isans", 1).put("ansread", false));
        }
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        View badge = c.get().findViewById(R.id.tipnotice);
        // Creating MainActivity starts the auto-login; the test waits for it and for the reply
        // badge, then expects the new nickname and a notice count of 1.
        waitFor(() -> DataLoad.isAutoLogin && badge.getVisibility() == View.VISIBLE);
        assertEquals("New name", XXToken.getNickname(app));
        assertEquals(1, XXConfig.getNoticecount(app));

        // To the background and back, after the reply was read: the badge goes.
        c.pause().stop();
        // Going to the background clears isAutoLogin, so the next start runs the refresh again.
        assertFalse(DataLoad.isAutoLogin);
        synchronized (server.store) {
            server.store.msgs.get("m1").put("ansread", true);
        }
        // With the reply now marked read, the foreground refresh hides the badge.
        c.start().resume();
        waitFor(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void mineTabTakesTheHighlightFromTheRecordTabAndARecreatedMainShowsOnePage() {
        login("wx-tabs", "Tabs");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.tab_loyout_mine).performClick();
        settle(100);
        // Both colours come from app resources; the record tab's text and icon tint must be the
        // normal colour and the mine label the active one.
        int normal = ContextCompat.getColor(app, R.color.colornormal);
        int active = ContextCompat.getColor(app, R.color.coloractivate);
        assertEquals(normal, ((TextView) main.findViewById(R.id.txt_piece)).getCurrentTextColor());
        assertEquals(normal, ((android.widget.ImageView) main.findViewById(R.id.tab_piece)).getImageTintList().getDefaultColor());
        assertEquals(active, ((TextView) main.findViewById(R.id.txt_mine)).getCurrentTextColor());

        // Recreated, as after a rotation, it shows the record page alone, not over the restored pages.
        main = controller.recreate().get();
        settle(100);
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
    }

    @Test
    public void launcherAgainOverRunningAppOpensNoSecondMain() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, launch);
        // Marking the splash as not the task root reproduces a launcher tap while the app is
        // already running.
        shadowOf(c.get()).setIsTaskRoot(false);
        c.setup();
        // Two seconds cover the splash's one-second wait, yet the splash finishes without starting
        // any MainActivity.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(c.get().isFinishing());
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }
}
