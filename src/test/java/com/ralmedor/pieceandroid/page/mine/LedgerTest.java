/*
 * Covers ledger management from the mine tab and each ledger's accounting day. The first test adds
 * a second ledger with day 15 and switches to it. It then plants a tag, a product and today's
 * record for it in the server store and checks that returning to the mine tab syncs them locally.
 * Finally it renames and deletes that ledger, expecting its server and local data gone and the
 * default ledger selected again. The second test moves the default ledger's day from 1 to 15 and
 * checks that the record tab's period runs from the 15th to the 14th and contains today. Both rely
 * on mineTab running first to set main and tab.
 */
package com.ralmedor.pieceandroid.page.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.baselib.utils.dateUtils;
import com.ralmedor.pieceandroid.AppTest;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.DBData.Product.ProductModelDB;
import com.ralmedor.pieceandroid.DBData.Record.RecordModelDB;
import com.ralmedor.pieceandroid.DBData.Tip.TipModelDB;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.page.MainActivity;
import com.ralmedor.pieceandroid.token.XXConfig;
import com.ralmedor.pieceandroid.token.XXToken;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The ledgers (list, add, switch, edit, delete with its cascade) and the accounting day. */
public class LedgerTest extends AppTest {
    /**
     * Set by mineTab at the start of each test; JUnit makes a new instance per test, so neither
     * field carries over between tests.
     */
    private ActivityController<MainActivity> main;
    /**
     * Root view of the MineFragment, used to tap its buttons and read its texts.
     */
    private View tab;

    @Test
    public void ledgersAddSwitchEditAndDeleteWithTheirData() throws Exception {
        mineTab("n1");
        // Ledger id selected right after login; deleting the current ledger later must fall back
        // to this id.
        String def = XXConfig.getNoteID(app);
        tab.findViewById(R.id.btnNote).performClick();
        ActivityController<NoteActivity> nc = Robolectric.buildActivity(NoteActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        NoteActivity notes = nc.get();
        // A new member has exactly one ledger, the default one, in row 0.
        assertEquals("默认账本", ((TextView) row(notes, 0).findViewById(R.id.txtnotename)).getText().toString());

        notes.findViewById(R.id.viewright).performClick();
        NoteEditActivity add = open(NoteEditActivity.class, shadowOf(notes).getNextStartedActivity());
        // In add mode there is no ledger to delete, so the delete button is hidden.
        assertEquals(View.GONE, add.findViewById(R.id.btnDelete).getVisibility());
        EditText name = add.findViewById(R.id.txtnotename);
        // A whitespace-only name must be rejected just like an empty one.
        name.setText("  ");
        add.findViewById(R.id.btndo).performClick();
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("L2");
        add.findViewById(R.id.view_select).performClick();
        // Wheel index 14 selects day 15, since the label then reads from the 15th to the 14th of
        // next month; index i maps to day i + 1.
        pick(14);
        assertEquals("15号-下月14号", ((TextView) add.findViewById(R.id.txtval)).getText().toString());
        add.findViewById(R.id.btndo).performClick();
        waitFor(add::isFinishing);
        // The new ledger is expected at index 1 of DataLoad.notelist, right after the default one.
        String l2 = DataLoad.notelist.get(1).id;
        synchronized (server.store) {
            assertEquals("L2", server.store.notes.get(l2).getString("title"));
            assertEquals(15, server.store.notes.get(l2).getInt("accountdate"));
        }

        // Pausing and resuming makes NoteActivity rebuild its list, so the new ledger appears as
        // row 1.
        nc.pause().resume();
        View r2 = row(notes, 1);
        assertTrue(texts(r2).containsAll(java.util.Arrays.asList("L2", "考勤每月15号-下月14号")));
        // The check button switches the current ledger id stored in XXConfig and confirms with a
        // toast.
        r2.findViewById(R.id.btncheck).performClick();
        assertEquals(l2, XXConfig.getNoteID(app));
        assertEquals("切换到:L2", ShadowToast.getTextOfLatestToast());

        synchronized (server.store) { // L2's tag, product and a record of today, made on another device
            String mid = XXToken.getMemberid(app);
            server.store.tips.put("901", new JSONObject().put("id", "901").put("memberid", mid).put("noteid", l2).put("tipname", "T").put("sort", 1000));
            server.store.products.put("902", new JSONObject().put("id", "902").put("memberid", mid).put("noteid", l2).put("title", "P")
                    .put("amount", 10000).put("tipid", "901").put("isshow", 0).put("sort", 1000));
            server.store.records.put("903", new JSONObject().put("id", "903").put("memberid", mid).put("noteid", l2).put("date", dateUtils.GetDate())
                    .put("proid", "902").put("num", 3).put("info", "").put("createdate", "2024-01-01T08:00:00"));
        }
        main.pause().resume(); // back on the mine tab: it shows L2 and syncs L2's data
        assertTrue(texts(tab).containsAll(java.util.Arrays.asList("L2", "15号-下月14号")));
        // Waits until the records for L2 have been loaded; the one local record must then be the
        // record planted above.
        waitFor(() -> DataLoad.getIsLoadRecord(l2));
        assertEquals(1, RecordModelDB.GetList(app).size());

        // Tapping the row itself, not its check button, opens NoteEditActivity in edit mode with
        // the name filled in.
        row(notes, 1).performClick();
        NoteEditActivity edit = open(NoteEditActivity.class, shadowOf(notes).getNextStartedActivity());
        name = edit.findViewById(R.id.txtnotename);
        assertEquals("L2", name.getText().toString());
        name.setText("L2b");
        edit.findViewById(R.id.btndo).performClick();
        waitFor(edit::isFinishing);
        // The rename must also reach the local ledger cache, read back here by id.
        assertEquals("L2b", DataLoad.getNoteById(l2, app).title);

        row(notes, 1).performClick();
        edit = open(NoteEditActivity.class, shadowOf(notes).getNextStartedActivity());
        edit.findViewById(R.id.btnDelete).performClick();
        // Deleting asks for confirmation in a sheet first; the screen finishes only after the
        // confirmed delete.
        sheet("确定");
        waitFor(edit::isFinishing);
        synchronized (server.store) {
            // The planted tag, product and record were L2's only data, so empty maps show the
            // delete cascaded on the server, leaving only the default ledger.
            assertEquals(1, server.store.notes.size());
            assertTrue(server.store.tips.isEmpty() && server.store.products.isEmpty() && server.store.records.isEmpty());
        }
        // The cascade must also empty the local tables, and because L2 was current, the current id
        // returns to def.
        assertTrue(TipModelDB.GetList(app).isEmpty() && ProductModelDB.GetList(app).isEmpty() && RecordModelDB.GetList(app).isEmpty());
        assertEquals(1, DataLoad.notelist.size());
        assertEquals(def, XXConfig.getNoteID(app));

        nc.pause().resume();
        row(notes, 0).performClick();
        edit = open(NoteEditActivity.class, shadowOf(notes).getNextStartedActivity());
        assertEquals("默认账本", ((EditText) edit.findViewById(R.id.txtnotename)).getText().toString());
        assertEquals(View.GONE, edit.findViewById(R.id.btnDelete).getVisibility()); // the last ledger can't be deleted
    }

    @Test
    public void accountingDayOfTheLedgerMovesThePeriod() throws Exception {
        mineTab("n2");
        // With the default day of 1, the period starts on the 1st.
        assertTrue(DataLoad.startdate.endsWith("-01"));
        assertTrue(texts(tab).contains("1号-本月月底"));
        tab.findViewById(R.id.btnAccount).performClick();
        AccountdateActivity acc = open(AccountdateActivity.class, shadowOf(main.get()).getNextStartedActivity());
        TextView val = acc.findViewById(R.id.txtval);
        assertEquals("1号-本月月底", val.getText().toString());
        acc.findViewById(R.id.view_select).performClick();
        // Same index-to-day mapping as in the first test: index 14 is day 15.
        pick(14);
        assertEquals("15号-下月14号", val.getText().toString());
        acc.findViewById(R.id.btndo).performClick();
        waitFor(acc::isFinishing);
        synchronized (server.store) {
            // Only the current ledger's day changes; its title must stay as it was.
            JSONObject note = server.store.notes.get(XXConfig.getNoteID(app));
            assertEquals(15, note.getInt("accountdate"));
            assertEquals("默认账本", note.getString("title"));
        }

        main.pause().resume();
        assertTrue(texts(tab).contains("15号-下月14号"));
        main.get().findViewById(R.id.tab_loyout_piece).performClick(); // the record tab takes the new period
        ShadowLooper.idleMainLooper();
        assertTrue(DataLoad.startdate.endsWith("-15"));
        assertTrue(DataLoad.enddate.endsWith("-14"));
        // Today must lie between startdate and enddate. The string comparison follows date order
        // only because the dates share one zero-padded year-month-day form, as the endsWith checks
        // suggest.
        assertFalse(DataLoad.startdate.compareTo(dateUtils.GetDate()) > 0 || DataLoad.enddate.compareTo(dateUtils.GetDate()) < 0);

        acc = open(AccountdateActivity.class, null); // unchanged day: closes without a request
        assertEquals("15号-下月14号", ((TextView) acc.findViewById(R.id.txtval)).getText().toString());
        acc.findViewById(R.id.btndo).performClick();
        // Checked at once, without waiting, because with an unchanged day nothing asynchronous
        // runs before the screen finishes.
        assertTrue(acc.isFinishing());
    }

    /** Signs in and shows the mine tab of MainActivity, once the VIP offer it opens with is closed. */
    private void mineTab(String openid) {
        login(openid, "Lee");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Assumes the latest dialog right after setup is the VIP offer; if any other dialog were
        // shown last, this click would hit the wrong view or fail on null.
        ShadowDialog.getLatestDialog().findViewById(R.id.img_close).performClick();
        main.get().findViewById(R.id.tab_loyout_mine).performClick();
        ShadowLooper.idleMainLooper();
        // Reuses the lookup from MineHeaderProfileTest, which fails the test if no MineFragment
        // exists.
        tab = MineHeaderProfileTest.mineTab(main.get()).getView();
    }

    private static View row(NoteActivity notes, int i) {
        RecyclerView list = notes.findViewById(R.id.noteListView);
        // Measuring and laying the list out at 1080 by 1920 makes it bind its rows; without a
        // layout pass, findViewHolderForAdapterPosition returns null, as it also does for rows
        // outside that area.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Chooses entry i in the options picker that is showing and confirms it. */
    private static void pick(int i) {
        // Assumes the options picker is the dialog showing most recently.
        Dialog d = ShadowDialog.getLatestDialog();
        // Takes the first NumberPicker found in the dialog; if there is none, wheel is null and
        // setValue throws.
        NumberPicker wheel = (NumberPicker) findPicker(d.getWindow().getDecorView());
        // i is an index into the wheel's entries, not a day number.
        wheel.setValue(i);
        sheet("确定");
    }

    /**
     * Depth-first, pre-order search that returns the first NumberPicker under v, or null.
     */
    private static View findPicker(View v) {
        if (v instanceof NumberPicker) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = findPicker(((android.view.ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }
}
