package com.ralmedor.pieceandroid.page.compute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ralmedor.baselib.tools.ToolsDate;
import com.ralmedor.pieceandroid.AppTest;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.page.MainActivity;
import com.ralmedor.pieceandroid.token.XXConfig;
import com.ralmedor.pieceandroid.token.XXToken;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Shared setup of the compute tab's tests: a member with two products, a tag and a wage sheet on the backend. */
@Config(qualifiers = "w400dp-h2400dp")
abstract class ComputeCase extends AppTest {
    String mid, noteid;
    ActivityController<MainActivity> main;

    /**
     * Signs in and puts on the backend: tag 车缝, product A 1.25 (tagged) with 1.5 + 2.5 pieces on day1/day2, product B
     * 0.35 with 12.5 on day1 (without days: the current period's first two).
     */
    void seed(String day1, String day2) throws Exception {
        login("wx-compute", "计件员");
        if (day1 == null) {
            DataLoad.loadDate(app, false);
            day1 = DataLoad.startdate;
            day2 = ToolsDate.dayadd(day1, 1);
        }
        mid = XXToken.getMemberid(app);
        noteid = XXConfig.getNoteID(app);
        synchronized (server.store) {
            put(server.store.tips, "t1", "tipname", "车缝", "sort", 1);
            put(server.store.products, "pa", "title", "A", "amount", 12500, "tipid", "t1", "isshow", 0, "sort", 1);
            put(server.store.products, "pb", "title", "B", "amount", 3500, "tipid", "", "isshow", 0, "sort", 2);
            put(server.store.records, "r1", "proid", "pa", "num", 150, "date", day1, "info", "早班", "createdate", "2024-01-01T08:00:00");
            put(server.store.records, "r2", "proid", "pa", "num", 250, "date", day2, "info", "", "createdate", "2024-01-01T08:00:00");
            put(server.store.records, "r3", "proid", "pb", "num", 1250, "date", day1, "info", "", "createdate", "2024-01-01T08:00:00");
        }
    }

    /** A monthly amount row on the backend (amount in fen). */
    void amount(String id, int year, int month, int type, String code, String title, int fen) throws Exception {
        synchronized (server.store) {
            put(server.store.addsubs, id, "year", year, "month", month, "type", type, "code", code, "title", title,
                    "amount", fen, "isvalid", 1, "createdate", "2024-01-01T08:00:00");
        }
    }

    void put(java.util.Map<String, JSONObject> kind, String id, Object... kv) throws Exception {
        JSONObject o = new JSONObject().put("id", id).put("memberid", mid).put("noteid", noteid);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        kind.put(id, o);
    }

    int[] yearMonth() {
        String[] s = DataLoad.startdate.split("-");
        return new int[]{Integer.parseInt(s[0]), Integer.parseInt(s[1])};
    }

    /** MainActivity with the compute tab selected and the backend sync done. */
    MainActivity computeTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = this.main.get();
        main.findViewById(R.id.tab_loyout_compute).performClick();
        frames();
        waitFor(() -> DataLoad.getIsLoadRecord(noteid));
        frames();
        return main;
    }

    /** The compute tab's own view (the record tab's hidden view shares some ids). */
    View computeView(MainActivity main) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ComputeFragment) return f.getView();
        }
        throw new AssertionError("no compute tab");
    }

    /** Lets layout passes run, so list rows get bound. */
    void frames() {
        for (int i = 0; i < 5; i++) ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** Taps, then lets the screen lay out. */
    @Override
    protected void tap(View root, String text) {
        super.tap(root, text);
        frames();
    }

    /** Back on a screen after the one it opened has finished. */
    void back(ActivityController<?> c) {
        c.pause().resume();
        frames();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    /** The activity the screen started next, checked by class, then built and resumed. */
    <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> a = Robolectric.buildActivity(type, next).setup();
        frames();
        return a;
    }
}
