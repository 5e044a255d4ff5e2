/*
 * Drives the product and tag screens through Robolectric against the AppTest backend, and checks
 * after each step that the server store, the local database and the on-screen lists agree. Each
 * test signs in under its own member key, builds a list activity and waits for DataLoad's loading
 * flags before acting through clicks. The helpers addProduct and addTip walk the editor flow and
 * return the new row's id by comparing the server store's key list before and after the save.
 * Every read of server.store happens under its monitor, and drag replays a long-press reorder
 * through the ItemTouchHelper callback.
 */
package com.ralmedor.pieceandroid.page.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.pieceandroid.AppTest;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.DBData.Product.ProductModelDB;
import com.ralmedor.pieceandroid.DBData.Record.RecordModel;
import com.ralmedor.pieceandroid.DBData.Record.RecordModelDB;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Products (list, drag order, add, edit with a tag, delete with records) and tags. */
public class ProductTipTest extends AppTest {

    @Test
    public void productsAddWithTagReorderEditAndDeleteWithRecords() throws Exception {
        login("p1", "Ann");
        String noteid = XXConfig.getNoteID(app);
        ActivityController<ProductActivity> list = Robolectric.buildActivity(ProductActivity.class).setup();
        // Waits until this ledger's product and tag lists have both loaded, so that everything the
        // list shows afterwards comes from the adds below.
        waitFor(() -> DataLoad.getIsLoadProduct(noteid) && DataLoad.getIsLoadTip(noteid));

        String a = addProduct(list, "A", "1.25", null);
        String b = addProduct(list, "B", "0.35", "T1");
        JSONObject pa = row(server.store.products, a), pb = row(server.store.products, b);
        String t1 = pb.getString("tipid");
        assertEquals("T1", row(server.store.tips, t1).getString("tipname"));
        // Prices are stored scaled by 10000: 1.25 becomes 12500, and the later edit to 1.5 becomes
        // 15000.
        assertEquals(12500, pa.getLong("amount"));
        // The first product gets sort 1000 and each later one gets one less, so B gets 999.
        assertEquals(Arrays.asList(1000, 999), Arrays.asList(pa.getInt("sort"), pb.getInt("sort")));
        RecyclerView rv = list.get().findViewById(R.id.productListView);
        // The list runs in ascending sort, so B (999) comes before A (1000). Each row shows the
        // title, then the tag name if there is one, then the price; A has no tag, so it
        // contributes only two texts.
        assertEquals(Arrays.asList("B", "T1", "￥0.35", "A", "￥1.25"), texts(rv));

        // Dragging row 0 (B) onto row 1 swaps the two sort values: B takes 1000 and A takes 999.
        drag(list.get().helper, rv, 0, 1);
        // The new order reaches the server asynchronously, so the test polls instead of asserting
        // at once.
        waitFor(() -> row(server.store.products, b).optInt("sort") == 1000);
        assertEquals(999, row(server.store.products, a).getInt("sort"));
        // The local database must follow the same order as the server.
        assertEquals(Arrays.asList("A", "B"), titles(ProductModelDB.GetList(app)));
        assertEquals("A", texts(rv).get(0));

        // After the drag, position 0 is A.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        ProductEditActivity edit = open(ProductEditActivity.class, shadowOf(list.get()).getNextStartedActivity());
        EditText amount = edit.findViewById(R.id.txtamount);
        assertEquals("1.25", amount.getText().toString());
        amount.setText("1.5");
        edit.findViewById(R.id.btndo).performClick();
        waitFor(edit::isFinishing);
        assertEquals(15000, row(server.store.products, a).getLong("amount"));
        assertEquals(15000, DataLoad.getProductById(a, app).amount);
        // The local row serialises with an empty tipid because A was added without a tag, and with
        // the scaled amount 15000.
        assertTrue(ProductModelDB.getParams(app, DataLoad.getProductById(a, app)).matches(".*,title:A,amount:15000,tipid:,isshow:\\d+,sort:\\d+"));

        // Both products get a record, so the delete below can show that it removes only the
        // deleted product's records.
        String ra = record(a), rb = record(b);
        // Pausing and resuming makes the list redraw after the editor has closed.
        resume(list);
        // Position 1 is now B, the tagged product.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        edit = open(ProductEditActivity.class, shadowOf(list.get()).getNextStartedActivity());
        assertEquals("T1", ((TextView) edit.findViewById(R.id.txttip)).getText().toString());
        edit.findViewById(R.id.btnDelete).performClick();
        // Confirms the delete in the action sheet.
        sheet("确定");
        waitFor(edit::isFinishing);
        // Deleting B removes the product and its record on the server, while A's record stays in
        // the local store.
        assertNull(row(server.store.products, b));
        assertNull(row(server.store.records, rb));
        assertEquals(Arrays.asList(ra), recordIds());
        resume(list);
        // Only A remains, shown with its edited price.
        assertEquals(Arrays.asList("A", "￥1.5"), texts(rv));
    }

    @Test
    public void productEditorRefusesEmptyNameCutsDecimalsAndDropsAProductGoneFromServer() throws Exception {
        login("p2", "Ann");
        ActivityController<ProductActivity> list = Robolectric.buildActivity(ProductActivity.class).setup();
        // The list's add button, which opens an empty editor.
        list.get().findViewById(R.id.viewright).performClick();
        ProductEditActivity add = open(ProductEditActivity.class, shadowOf(list.get()).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.txtproname)).setText("  ");
        EditText amount = add.findViewById(R.id.txtamount);
        amount.setText("3.14159");
        // The amount field keeps at most four decimals and cuts the rest instead of rounding:
        // 3.14159 becomes 3.1415.
        assertEquals("3.1415", amount.getText().toString());
        add.findViewById(R.id.btndo).performClick();
        assertEquals("产品名称不能为空", ShadowToast.getTextOfLatestToast());
        // Lets any pending work run so the test can show that no product reached the server.
        settle(100);
        assertTrue(ids(server.store.products).isEmpty());

        String c = addProduct(list, "C", "2", null);
        String rc = record(c);
        synchronized (server.store) {
            server.store.products.remove(c); // removed on another device
        }
        // C is the only product, so it sits at position 0.
        list.get().<RecyclerView>findViewById(R.id.productListView).findViewHolderForAdapterPosition(0).itemView.performClick();
        ProductEditActivity edit = open(ProductEditActivity.class, shadowOf(list.get()).getNextStartedActivity());
        // Saving a product the server no longer holds shows the not-found toast, removes the
        // product from the local store and drops its records too.
        edit.findViewById(R.id.btndo).performClick();
        waitFor(edit::isFinishing);
        assertEquals("当前产品记录不存在", ShadowToast.getTextOfLatestToast());
        assertNull(DataLoad.getProductById(c, app));
        assertFalse(recordIds().contains(rc));
    }

    @Test
    public void tagsAddReorderEditAndDeleteUnlinkingProducts() throws Exception {
        login("t1", "Ann");
        String noteid = XXConfig.getNoteID(app);
        ActivityController<TipActivity> list = Robolectric.buildActivity(TipActivity.class).setup();
        waitFor(() -> DataLoad.getIsLoadTip(noteid));
        // Opens the tag editor in add mode.
        list.get().findViewById(R.id.viewright).performClick();
        TipEditActivity add = open(TipEditActivity.class, shadowOf(list.get()).getNextStartedActivity());
        // Saving with no name is refused with a toast and the editor stays open, so the same
        // screen is reused for T1.
        add.findViewById(R.id.btndo).performClick();
        assertEquals("标签名称不能为空", ShadowToast.getTextOfLatestToast());
        String t1 = addTip(add, "T1");
        resume(list);
        list.get().findViewById(R.id.viewright).performClick();
        String t2 = addTip(open(TipEditActivity.class, shadowOf(list.get()).getNextStartedActivity()), "T2");
        resume(list);
        RecyclerView rv = list.get().findViewById(R.id.tipListView);
        // Tags follow the same rule as products: the newer T2 gets the lower sort and is listed
        // first.
        assertEquals(Arrays.asList("T2", "T1"), texts(rv));

        // The same swap as for products: T2 takes 1000 and T1 takes 999, so T1 moves to the top.
        drag(list.get().helper, rv, 0, 1);
        waitFor(() -> row(server.store.tips, t2).optInt("sort") == 1000);
        assertEquals(999, row(server.store.tips, t1).getInt("sort"));
        assertEquals(Arrays.asList("T1", "T2"), texts(rv));

        // Position 1 is T2 after the drag.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        TipEditActivity edit = open(TipEditActivity.class, shadowOf(list.get()).getNextStartedActivity());
        EditText name = edit.findViewById(R.id.txttipname);
        assertEquals("T2", name.getText().toString());
        name.setText("T2b");
        edit.findViewById(R.id.btndo).performClick();
        waitFor(edit::isFinishing);
        assertEquals("T2b", row(server.store.tips, t2).getString("tipname"));

        // Adds product P tagged T1 from a fresh product list, so the tag delete below has a
        // product to unlink.
        String p = addProduct(Robolectric.buildActivity(ProductActivity.class).setup(), "P", "1", "T1");
        resume(list);
        // Position 0 is T1.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        edit = open(TipEditActivity.class, shadowOf(list.get()).getNextStartedActivity());
        edit.findViewById(R.id.btnDelete).performClick();
        sheet("确定");
        waitFor(edit::isFinishing);
        assertNull(row(server.store.tips, t1));
        // Deleting a tag leaves its products in place but clears their tipid to an empty string,
        // on the server and locally alike.
        assertEquals("", row(server.store.products, p).getString("tipid"));
        assertEquals("", DataLoad.getProductById(p, app).tipid);
        resume(list);
        assertEquals(Arrays.asList("T2b"), texts(rv));
    }

    @Test
    public void tagEditorDropsATagGoneFromServerAndClosesOnAGoneLedger() {
        login("t2", "Ann");
        String noteid = XXConfig.getNoteID(app);
        ActivityController<TipActivity> list = Robolectric.buildActivity(TipActivity.class).setup();
        waitFor(() -> DataLoad.getIsLoadTip(noteid));
        list.get().findViewById(R.id.viewright).performClick();
        String t = addTip(open(TipEditActivity.class, shadowOf(list.get()).getNextStartedActivity()), "白班");
        resume(list);
        synchronized (server.store) {
            server.store.tips.remove(t); // removed on another device
        }
        RecyclerView rv = list.get().findViewById(R.id.tipListView);
        // The only tag in the list, already removed on the server.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        TipEditActivity edit = open(TipEditActivity.class, shadowOf(list.get()).getNextStartedActivity());
        // Saving the unchanged tag makes the server report it missing; the editor then closes and
        // the tag is dropped locally.
        edit.findViewById(R.id.btndo).performClick();
        waitFor(edit::isFinishing);
        assertEquals("当前标签记录不存在", ShadowToast.getTextOfLatestToast());
        assertNull(DataLoad.getTipById(t, app));
        resume(list);
        assertTrue(texts(rv).isEmpty());

        XXConfig.setNoteid("404", app); // a ledger deleted elsewhere
        // The editor is opened directly with an empty id extra, the same form the add button
        // sends.
        TipEditActivity adding = open(TipEditActivity.class, new Intent(app, TipEditActivity.class).putExtra("id", ""));
        ((EditText) adding.findViewById(R.id.txttipname)).setText("夜班");
        adding.findViewById(R.id.btndo).performClick();
        waitFor(adding::isFinishing);
        assertEquals("当前账本不存在", ShadowToast.getTextOfLatestToast());
    }

    /** Adds a product through the list's add button and the editor; tag names a tag to pick, made first if missing. */
    private String addProduct(ActivityController<ProductActivity> list, String title, String price, String tag) {
        int before = ids(server.store.products).size();
        list.get().findViewById(R.id.viewright).performClick();
        // The editor is built from the intent the list started, so it receives whatever extras the
        // list put on it.
        ActivityController<ProductEditActivity> c = Robolectric.buildActivity(ProductEditActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup();
        ProductEditActivity edit = c.get();
        ((EditText) edit.findViewById(R.id.txtproname)).setText(title);
        ((EditText) edit.findViewById(R.id.txtamount)).setText(price);
        if (tag != null) {
            edit.findViewById(R.id.viewtip).performClick();
            // Lets the tag dialog show and lay out its rows before they are searched.
            draw();
            Dialog d = ShadowDialog.getLatestDialog();
            // The dialog's text views are searched for the tag name; a null result means the tag
            // still has to be created.
            if (find(d.getWindow().getDecorView(), tag) == null) {
                d.findViewById(R.id.btnadd).performClick();
                addTip(open(TipEditActivity.class, shadowOf(edit).getNextStartedActivity()), tag);
                // Resuming the product editor after the tag editor closes lets the open dialog
                // pick up the new tag, which the next lookup depends on.
                resume(c);
            }
            ((View) find(d.getWindow().getDecorView(), tag).getParent()).performClick();
            // Choosing a tag closes the dialog and writes the name into the editor's tag field.
            assertFalse(d.isShowing());
            assertEquals(tag, ((TextView) edit.findViewById(R.id.txttip)).getText().toString());
        }
        edit.findViewById(R.id.btndo).performClick();
        waitFor(edit::isFinishing);
        resume(list);
        List<String> ids = ids(server.store.products);
        // Exactly one product must have been added.
        assertEquals(before + 1, ids.size());
        return ids.get(before);
    }

    private String addTip(TipEditActivity edit, String name) {
        int before = ids(server.store.tips).size();
        ((EditText) edit.findViewById(R.id.txttipname)).setText(name);
        edit.findViewById(R.id.btndo).performClick();
        waitFor(edit::isFinishing);
        // The same insertion-order rule as in addProduct picks out the new tag's id.
        return ids(server.store.tips).get(before);
    }

    /** A record of the product, on the server and in the local store (as the record tab's sync leaves it). */
    private String record(String proid) throws Exception {
        JSONObject rec;
        synchronized (server.store) {
            // The id is derived from the product id ("r" + proid), so each product gets one
            // predictable record, and a second call for the same product would replace it.
            String id = "r" + proid;
            rec = new JSONObject().put("id", id).put("memberid", XXToken.getMemberid(app)).put("noteid", XXConfig.getNoteID(app))
                    .put("date", "2024-05-02").put("proid", proid).put("num", 3).put("info", "").put("createdate", "2024-05-02T08:00:00");
            server.store.records.put(id, rec);
        }
        // The record also goes straight into the local store, so the tests can check local record
        // cleanup without syncing the record tab.
        assertTrue(RecordModelDB.Insert(app, RecordModelDB.NetToModel(rec), null));
        return rec.getString("id");
    }

    private List<String> recordIds() {
        List<String> ids = new ArrayList<>();
        for (RecordModel r : RecordModelDB.GetList(app)) ids.add(r.id);
        return ids;
    }

    private static List<String> titles(List<com.ralmedor.pieceandroid.DBData.Product.ProductModel> products) {
        List<String> out = new ArrayList<>();
        for (com.ralmedor.pieceandroid.DBData.Product.ProductModel p : products) out.add(p.title);
        return out;
    }

    /** Back to a screen: it resumes and draws a frame. */
    private static void resume(ActivityController<?> c) {
        // Pausing before resuming makes the activity run onResume again, just as on a real return
        // to the screen.
        c.pause().resume();
        draw();
    }

    private static void draw() {
        // Runs the main looper's work that falls due within the next 50 ms.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** A row of the backend's store, read under its lock. */
    private JSONObject row(java.util.Map<String, JSONObject> kind, String id) {
        synchronized (server.store) {
            return kind.get(id);
        }
    }

    private List<String> ids(java.util.Map<String, JSONObject> kind) {
        synchronized (server.store) {
            // Returns a copy of the keys taken under the lock, so callers can index and iterate it
            // while the backend keeps writing.
            return new ArrayList<>(kind.keySet());
        }
    }

    /** What a long-press drag does: the touch helper's callback moves the row step by step, then drops it. */
    private void drag(ItemTouchHelper helper, RecyclerView rv, int from, int to) throws Exception {
        // ItemTouchHelper keeps its callback in a private field, read here by reflection.
        Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
        f.setAccessible(true);
        ItemTouchHelper.Callback cb = (ItemTouchHelper.Callback) f.get(helper);
        RecyclerView.ViewHolder held = rv.findViewHolderForAdapterPosition(from);
        assertTrue(cb.isLongPressDragEnabled());
        // getMovementFlags keeps the drag directions in the bits from 16 upward, so shifting right
        // by 16 leaves only the drag flags: rows may move up and down but not sideways.
        assertEquals(ItemTouchHelper.UP | ItemTouchHelper.DOWN, cb.getMovementFlags(rv, held) >> 16);
        // Starts the drag on the held row.
        cb.onSelectedChanged(held, ItemTouchHelper.ACTION_STATE_DRAG);
        // Moves one neighbour at a time toward the target, as a real drag does, with signum giving
        // the direction; dragging from 0 to 1 makes a single onMove call from row 0 to row 1.
        for (int i = from; i != to; i += Integer.signum(to - from)) {
            cb.onMove(rv, rv.findViewHolderForAdapterPosition(i), rv.findViewHolderForAdapterPosition(i + Integer.signum(to - from)));
            draw();
        }
        // clearView is the drop; the tests then find the new sort values saved.
        cb.clearView(rv, held);
        draw();
    }
}
