/*
 * Drives the record tab through Robolectric: adding, editing and deleting records through the
 * keypad screens, moving between periods, pulling to refresh, and using the ledger menu. Each test
 * calls start, which accepts terms, signs in, adds product A at amount 12500 (1.25) through
 * ProductNet, and launches MainActivity. It then waits until records have loaded and A is known
 * locally. The helpers next and finish share the main controller: next opens the screen main just
 * started and pauses main, and finish waits for that screen to close and resumes main. Quantities
 * are stored scaled by 100, and the header sums are read from the txtv1/txtv2/txtv3 views.
 */
package com.ralmedor.pieceandroid.page.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.ralmedor.baselib.utils.dateUtils;
import com.ralmedor.pieceandroid.AppTest;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.page.MainActivity;
import com.ralmedor.pieceandroid.page.mine.MineinfoActivity;
import com.ralmedor.pieceandroid.page.mine.NoteEditActivity;
import com.ralmedor.pieceandroid.page.mine.VipActivity;
import com.ralmedor.pieceandroid.page.record.dialog.HourSuccessDialog;
import com.ralmedor.pieceandroid.token.ProductNet;
import com.ralmedor.pieceandroid.token.XXConfig;
import com.ralmedor.pieceandroid.token.XXToken;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.List;
import java.util.Locale;

/** The record tab, its periods, adding / editing / deleting a record, the ledger menu, the success dialog. */
public class RecordJobsTest extends AppTest {
    /**
     * Set by start and used by next, finish and recordTab, so start must run first in each test.
     */
    private ActivityController<MainActivity> main;
    /**
     * Server id of product A, or an empty string if the add failed.
     */
    private String productA;

    /** Terms accepted, signed in, product A at 1.25 added through the app's ProductNet, then the app started. */
    private MainActivity start() throws Exception {
        return start(false);
    }

    /** With vip the member is marked paid in the backend (test code only) before the app signs in again. */
    private MainActivity start(boolean vip) throws Exception {
        // islimit is set and saved before login so the app starts with the terms already accepted.
        XXConfig.getInstance(app).islimit = true;
        XXConfig.Save(app);
        login("wx-rec", "Rec");
        if (vip) {
            synchronized (server.store) {
                // Marks the only member on the server as VIP; the second login lets the app read
                // the changed status.
                server.store.members.values().iterator().next().put("vip", 100);
            }
            login("wx-rec", "Rec");
        }
        // A one-slot array the callback can write to: null means still waiting, and an empty
        // string means the add failed.
        String[] id = {null};
        ProductNet.AddProduct("A", 1, 12500, "", app, new DisposeDataListener() {
            @Override public void onSuccess(Object o) { id[0] = ((JSONObject) o).optJSONObject("data").optString("id"); }
            @Override public void onFailure(Object o) { id[0] = ""; }
        });
        waitFor(() -> id[0] != null);
        productA = id[0];
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the records have loaded and product A is in the local store, so the record
        // screens can list it.
        waitFor(() -> DataLoad.getIsLoadRecord(XXConfig.getNoteID(app)) && DataLoad.getProductById(productA, app) != null);
        return main.get();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void keys(Activity a, int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
    }

    /** Opens the screen the main screen (or a dialog on it) just asked for, as Android would, with main paused. */
    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Checks that main asked for the expected screen before it is built from that intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Main is paused first, as Android would do when another screen starts.
        main.pause();
        T a = Robolectric.buildActivity(type, intent).setup().get();
        settle(100);
        return a;
    }

    /** The screen finished after the server answered; main comes back. */
    private void finish(Activity a) {
        waitFor(a::isFinishing);
        main.resume();
        settle(100);
    }

    private List<String> recordTab() {
        return texts(main.get().findViewById(R.id.fragmentContainer));
    }

    private JSONObject onlyRecord() {
        synchronized (server.store) {
            // Fails unless the server holds exactly one record.
            assertEquals(1, server.store.records.size());
            return server.store.records.values().iterator().next();
        }
    }

    @Test
    public void addEditAndDeleteARecordWithTheSuccessDialog() throws Exception {
        MainActivity m = start();
        // This tab button opens the product choice screen.
        m.findViewById(R.id.tab_piece_main).performClick();
        ProductSelectActivity add = next(ProductSelectActivity.class);
        tap(add.getWindow().getDecorView(), "A");
        // The keypad enters 2.5.
        keys(add, R.id.btn2, R.id.btnDian, R.id.btn5);
        ((TextView) add.findViewById(R.id.txtcontext)).setText("first");
        keys(add, R.id.btnok);
        finish(add);
        JSONObject rec = onlyRecord();
        // 2.5 is stored as 250, and the record is dated today.
        assertEquals(250, rec.optInt("num"));
        assertEquals(dateUtils.GetDate(), rec.optString("date"));
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done instanceof HourSuccessDialog && done.isShowing());
        assertTrue(texts(done.getWindow().getDecorView()).contains("记录成功"));

        // Newest day first, and the current period's newest day is today.
        List<String> tab = recordTab();
        assertEquals(" 日 今天", tab.stream().filter(t -> t.startsWith(" 日 ")).findFirst().get());
        // The subtotal is 2.5 × 1.25 = 3.125.
        assertTrue(tab.toString(), tab.containsAll(List.of("小计:￥3.125", "A", "2.5", "单价:￥1.25", "￥3.125", "备注:first")));
        assertEquals("2.5", text(m, R.id.txtv1));
        assertEquals("3.125", text(m, R.id.txtv2));
        assertEquals("3.125", text(m, R.id.txtv3));

        tap(m.findViewById(R.id.recordListView), "备注:first");
        RecordEditActivity edit = next(RecordEditActivity.class);
        assertEquals("2.5", text(edit, R.id.txtnumval));
        // Clear followed by 3 replaces the quantity, so 300 is saved and the subtotal becomes 3 ×
        // 1.25 = 3.75.
        keys(edit, R.id.btnClear, R.id.btn3);
        ((TextView) edit.findViewById(R.id.txtcontext)).setText("second");
        // Leaving the app for a moment keeps what was typed.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(edit);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(edit);
        keys(edit, R.id.btnok);
        finish(edit);
        assertEquals(300, onlyRecord().optInt("num"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("修改成功"));
        assertTrue(recordTab().containsAll(List.of("小计:￥3.75", "3", "￥3.75", "备注:second")));
        assertEquals("3.75", text(m, R.id.txtv3));

        tap(m.findViewById(R.id.recordListView), "备注:second");
        RecordEditActivity del = next(RecordEditActivity.class);
        // Opens the delete confirmation; tapping its confirm button removes the record.
        keys(del, R.id.btnviewdel);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        finish(del);
        assertTrue(server.store.records.isEmpty());
        // The local record list empties along with the server.
        assertTrue(DataLoad.recordlist.isEmpty());
        assertEquals("0", text(m, R.id.txtv1));
        assertFalse(recordTab().contains("A"));
    }

    @Test
    public void periodsMoveBackAndForthButNotPastNowAndAddFromADayRow() throws Exception {
        MainActivity m = start();
        String now = text(m, R.id.txtTitleDate);
        // The title marks the current month, and the button that returns to it is hidden.
        assertTrue(now.endsWith("(本月)"));
        // A record dated the first day of the previous period is put only on the server, so it
        // appears only once that period is loaded.
        String prevStart = dateUtils.SubMonth1(DataLoad.startdate);
        synchronized (server.store) {
            server.store.records.put("r9", new JSONObject().put("id", "r9").put("memberid", XXToken.getMemberid(app))
                    .put("noteid", XXConfig.getNoteID(app)).put("date", prevStart).put("proid", productA).put("num", 400).put("info", "").put("createdate", prevStart + "T08:00:00"));
        }

        m.findViewById(R.id.btnDateLeft).performClick();
        assertFalse(text(m, R.id.txtTitleDate).endsWith("(本月)"));
        assertEquals(View.VISIBLE, m.findViewById(R.id.btngonow).getVisibility());
        // The previous period holds 400, shown as 4, and 4 × 1.25 = 5.
        waitFor(() -> text(m, R.id.txtv1).equals("4"));
        assertEquals("5", text(m, R.id.txtv2));

        // The last day of the past period has the add row; the date picker moves the record to the 1st.
        String prevEnd = DataLoad.enddate;
        // A day with no records shows a row that starts an add for that day.
        tap(m.findViewById(R.id.recordListView), "暂无记录，点击添加");
        ProductSelectActivity add = next(ProductSelectActivity.class);
        // The add screen's date starts on that day.
        assertEquals(prevEnd, text(add, R.id.btndate));
        keys(add, R.id.btndate);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Reaches the day column of the date picker through the dialog's view tree: the third
        // child of the second child of the content's first child.
        NumberPicker day = (NumberPicker) ((ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).getChildAt(2);
        day.setValue(0);
        tap(picker.getWindow().getDecorView(), "确定");
        // Keeps the first eight characters of the date, the year and month with their dashes, and
        // sets the day to 01.
        String first = prevEnd.substring(0, 8) + "01";
        assertEquals(first, text(add, R.id.btndate));
        tap(add.getWindow().getDecorView(), "A");
        keys(add, R.id.btn1, R.id.btnok);
        finish(add);
        assertEquals(first, server.store.records.values().stream().filter(r -> r.optInt("num") == 100).findFirst().get().optString("date"));
        // The period total becomes 4 + 1 = 5.
        assertEquals("5", text(m, R.id.txtv1));

        m.findViewById(R.id.btnDateRight).performClick();
        assertEquals(now, text(m, R.id.txtTitleDate));
        // The current period has no records.
        assertEquals("0", text(m, R.id.txtv1));
        // Moving past the current period is refused with a toast, and the title stays where it
        // was.
        m.findViewById(R.id.btnDateRight).performClick();
        assertEquals("下个月还没到哦", ShadowToast.getTextOfLatestToast());
        assertEquals(now, text(m, R.id.txtTitleDate));

        m.findViewById(R.id.btnDateLeft).performClick();
        m.findViewById(R.id.btnDateLeft).performClick();
        // Goes back two periods, then jumps straight to the current one, which hides the button
        // again.
        m.findViewById(R.id.btngonow).performClick();
        assertEquals(now, text(m, R.id.txtTitleDate));
        assertEquals(View.GONE, m.findViewById(R.id.btngonow).getVisibility());
    }

    /** On a device whose locale writes a decimal comma. */
    @Test
    public void productChoiceAndQuantityRulesAndNoSuccessDialogWithoutAds() throws Exception {
        // The displays below still use a dot ("2.4"), so number formatting must not follow the
        // default locale.
        Locale.setDefault(Locale.GERMANY);
        MainActivity m = start(true);
        m.findViewById(R.id.tab_piece_main).performClick();
        ProductSelectActivity add = next(ProductSelectActivity.class);
        View calc = add.findViewById(R.id.view_calc);
        // The keypad stays hidden until a product is chosen; tapping the chosen product again
        // unselects it, and a third tap selects it again.
        assertEquals(View.GONE, calc.getVisibility());
        tap(add.getWindow().getDecorView(), "A");
        assertEquals(View.VISIBLE, calc.getVisibility());
        tap(add.getWindow().getDecorView(), "A");
        assertEquals(View.GONE, calc.getVisibility());
        tap(add.getWindow().getDecorView(), "A");

        // Saving a quantity of zero is refused.
        keys(add, R.id.btnok);
        assertEquals("数量必须大于0", ShadowToast.getTextOfLatestToast());
        keys(add, R.id.btn1, R.id.btnAdd, R.id.btn2);
        // While an expression is pending, the ok key shows "=" and evaluates instead of saving.
        assertEquals("=", text(add, R.id.btnok));
        keys(add, R.id.btnok);
        assertEquals("3", text(add, R.id.txtnumval));
        // 3 × 4 ÷ 5 = 2.4.
        keys(add, R.id.btnMul, R.id.btn4, R.id.btnDiv, R.id.btn5, R.id.btnok);
        assertEquals("2.4", text(add, R.id.txtnumval));
        // Subtracting 3 would go below zero, so a toast appears and the display keeps "2.4-".
        keys(add, R.id.btnSub, R.id.btn3);
        assertEquals("结果不可小于0", ShadowToast.getTextOfLatestToast());
        assertEquals("2.4-", text(add, R.id.txtnumval));

        // Seven nines are keyed in, but the integer part stops at six digits.
        keys(add, R.id.btnClear, R.id.btn9, R.id.btn9, R.id.btn9, R.id.btn9, R.id.btn9, R.id.btn9, R.id.btn9);
        assertEquals("999999", text(add, R.id.txtnumval));
        // 999999 × 2 exceeds the limit, so the result is capped at 999999.99 with a toast.
        keys(add, R.id.btnMul, R.id.btn2, R.id.btnok);
        assertEquals("999999.99", text(add, R.id.txtnumval));
        assertEquals("数量最大999999.99", ShadowToast.getTextOfLatestToast());
        // The capped value is only shown; nothing is saved and the screen stays open.
        settle(200);
        assertTrue(server.store.records.isEmpty());
        assertFalse(add.isFinishing());

        // The limit itself is saved; a VIP sees no ads, so no success dialog.
        assertTrue(XXToken.isVip(app));
        keys(add, R.id.btnok);
        finish(add);
        // 999999.99 is stored as 99999999.
        assertEquals(99999999, onlyRecord().optInt("num"));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof HourSuccessDialog));
    }

    @Test
    public void productOrRecordGoneOnTheServerIsDroppedLocally() throws Exception {
        MainActivity m = start();
        m.findViewById(R.id.tab_piece_main).performClick();
        ProductSelectActivity add = next(ProductSelectActivity.class);
        tap(add.getWindow().getDecorView(), "A");
        keys(add, R.id.btn1, R.id.btnok);
        finish(add);
        String id = onlyRecord().optString("id");

        // The row showing product A opens the record editor.
        tap(m.findViewById(R.id.recordListView), "A");
        RecordEditActivity edit = next(RecordEditActivity.class);
        // Empties the server's records, so saving the edit finds nothing to update.
        synchronized (server.store) {
            server.store.records.clear();
        }
        keys(edit, R.id.btn2, R.id.btnok);
        finish(edit);
        // The missing record is reported and removed from the local store.
        assertEquals("当前记录不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(null, DataLoad.getRecordById(id, app));

        m.findViewById(R.id.tab_piece_main).performClick();
        add = next(ProductSelectActivity.class);
        tap(add.getWindow().getDecorView(), "A");
        // Empties the server's products after A is picked, so the new record refers to a product
        // that no longer exists.
        synchronized (server.store) {
            server.store.products.clear();
        }
        keys(add, R.id.btn1, R.id.btnok);
        finish(add);
        assertEquals("当前产品不存在", ShadowToast.getTextOfLatestToast());
        // The missing product is removed locally and disappears from the record tab.
        assertEquals(null, DataLoad.getProductById(productA, app));
        assertFalse(recordTab().contains("A"));
    }

    @Test
    public void pullToRefreshSyncsAndTheLedgerMenuSwitchesAddsOpensVipAndForgetsALoggedOutMember() throws Exception {
        MainActivity m = start();
        String mid = XXToken.getMemberid(app), today = dateUtils.GetDate();
        synchronized (server.store) {
            // The server gets a record of 200 for today in the current ledger, plus a second
            // ledger b1 with product pb at 20000 and a record of 100, none of which the app has
            // yet.
            server.store.records.put("r1", new JSONObject().put("id", "r1").put("memberid", mid).put("noteid", XXConfig.getNoteID(app))
                    .put("date", today).put("proid", productA).put("num", 200).put("info", "").put("createdate", today + "T08:00:00"));
            server.store.notes.put("b1", new JSONObject().put("id", "b1").put("memberid", mid).put("title", "B")
                    .put("accountdate", 1).put("issys", 0).put("sort", 0).put("createdate", today + "T08:00:00"));
            server.store.products.put("pb", new JSONObject().put("id", "pb").put("memberid", mid).put("noteid", "b1")
                    .put("title", "Bp").put("amount", 20000).put("tipid", "").put("isshow", 0).put("sort", 1));
            server.store.records.put("rb", new JSONObject().put("id", "rb").put("memberid", mid).put("noteid", "b1")
                    .put("date", today).put("proid", "pb").put("num", 100).put("info", "").put("createdate", today + "T08:00:00"));
        }
        ((RefreshLayout) m.findViewById(R.id.refreshLayout)).autoRefresh();
        // Polls for up to ten seconds of wall time, running the looper, until the pulled record
        // shows as 2 units.
        long end = System.currentTimeMillis() + 10000;
        while (!text(m, R.id.txtv1).equals("2") && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // 2 × 1.25 = 2.5.
        assertEquals("2.5", text(m, R.id.txtv2));

        m.findViewById(R.id.btnnote).performClick();
        settle(100);
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The menu lists the member's name, both ledgers, an add-ledger entry and a VIP entry.
        assertTrue(texts(menu).containsAll(List.of("Rec", "默认账本", "B", "添加新账本", "开通会员")));
        tap(menu, "B");
        assertEquals("切换到账本:B", ShadowToast.getTextOfLatestToast());
        assertEquals("b1", XXConfig.getNoteID(app));
        // Ledger b1 holds 1 unit of Bp at 2.00.
        waitFor(() -> text(m, R.id.txtv1).equals("1"));
        assertEquals("2", text(m, R.id.txtv2));
        assertTrue(recordTab().contains("Bp"));

        m.findViewById(R.id.btnnote).performClick();
        settle(100);
        // The menu stays open after its add entry starts the ledger editor, so the VIP entry can
        // be tapped on the same dialog.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "添加新账本");
        Intent note = shadowOf(m).getNextStartedActivity();
        assertEquals(NoteEditActivity.class.getName(), note.getComponent().getClassName());
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开通会员");
        assertEquals(VipActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

        Dialog kept = ShadowDialog.getLatestDialog(); // a logout leaves the kept menu no ledger of the member who left
        main.pause();
        MineinfoActivity info = open(MineinfoActivity.class, null);
        info.findViewById(R.id.btnLoginOut).performClick();
        sheet("确定");
        finish(info);
        // After logout the kept menu's list holds a single item, so none of the departed member's
        // ledgers remain.
        assertEquals(1, ((RecyclerView) kept.findViewById(R.id.listView)).getAdapter().getItemCount());
    }
}
