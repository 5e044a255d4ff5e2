package com.ralmedor.pieceandroid;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.token.LoginNet;
import com.ralmedor.pieceandroid.token.XXToken;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.PieceServer;

/**
 * Base of the jobs' tests: a fresh replacement backend per test (stubs/backend), the app pointed at
 * it through the piece.server setting, and helpers that let the main looper run while replies arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected PieceServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("piece.server.external")) return; // start.sh: the backend it started
        server = PieceServer.start(0);
        System.setProperty("piece.server", "http://127.0.0.1:" + server.port());
    }

    @After
    public void resetProcess() throws Exception {
        if (server != null) server.stop();
        // A new test is a new process for the app: drop the singletons and the loaded-data flags.
        for (String c : new String[]{"token.XXToken", "token.XXConfig", "token.XXDataConfig", "DBData.LXSaveVip", "DBData.LXVersion"}) {
            Field f = Class.forName("com.ralmedor.pieceandroid." + c).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        DataLoad.deleteAllLoad();
        DataLoad.isAutoLogin = false;
        DataLoad.addsublist = null;
        DataLoad.notelist = null;
        DataLoad.tiplist = null;
        DataLoad.productlist = null;
        DataLoad.recordlist = null;
        DataLoad.addsubamountlist = null;
    }

    /** Runs the main looper until the condition holds; replies come from the backend on other threads. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Lets pending main-thread work and replies settle for a while. */
    protected void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Signs in through the app's own LoginNet (what LoginActivity does after the WeChat sign-in). */
    protected void login(String openid, String nickname) {
        XXToken.getInstance(app); // the app always holds it before a sign-in (MyApplication's callbacks)
        final Boolean[] result = {null};
        LoginNet.Login(2, openid, nickname, "", "", app, new DisposeDataListener() {
            @Override public void onSuccess(Object o) { result[0] = (Boolean) o; }
            @Override public void onFailure(Object o) { result[0] = false; }
        });
        waitFor(() -> result[0] != null);
        assertTrue("login", result[0]);
    }

    /** Starts an activity the way the app does, from an intent it built. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent == null ? new Intent(app, type) : intent);
        return c.setup().get();
    }

    /** The visible view that shows exactly this text, or null. */
    protected static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view showing this text (or the nearest clickable parent, e.g. a list row). */
    protected void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text + " in " + texts(root), v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** Presses a button of the confirmation sheet that is showing. */
    protected static void sheet(String button) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        find(d.getWindow().getDecorView(), button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The texts a view tree shows, in order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
