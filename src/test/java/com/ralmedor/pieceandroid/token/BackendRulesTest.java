package com.ralmedor.pieceandroid.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.ralmedor.pieceandroid.AppTest;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.DBData.NetDB;
import com.ralmedor.pieceandroid.DBData.Product.ProductModel;
import com.ralmedor.pieceandroid.DBData.Record.RecordModel;
import com.ralmedor.pieceandroid.DBData.Tip.TipModelDB;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.page.mine.MineinfoActivity;
import com.ralmedor.pieceandroid.page.mine.TipEditActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * The backend's rules that the jobs rest on, each through the app's own token/*Net classes and the
 * local store (NetDB / DataLoad) as the screens join them: the scope of getalllist, the cascades of
 * the deletes, the isdel / noteisdel / proisdel answers, a returning member, a refused token and
 * the unpaid VIP order.
 */
public class BackendRulesTest extends AppTest {
    private static final String MAY = "2024-05-01", MAY_END = "2024-05-31";

    /** Runs one *Net call and waits for the reply the app's listener would get. */
    private JSONObject call(Consumer<DisposeDataListener> net) {
        Object[] got = {null};
        net.accept(box(got));
        waitFor(() -> got[0] != null);
        return (JSONObject) got[0];
    }

    private static DisposeDataListener box(Object[] got) {
        return new DisposeDataListener() {
            @Override public void onSuccess(Object o) { got[0] = o; }
            @Override public void onFailure(Object o) { got[0] = o; }
        };
    }

    /** The id of what an add call created. */
    private String add(Consumer<DisposeDataListener> net) throws Exception {
        JSONObject r = call(net);
        assertTrue(r.toString(), r.getBoolean("status"));
        return r.getJSONObject("data").getString("id");
    }

    private JSONObject all(String noteid, String st, String et) throws Exception {
        return call(l -> DataNet.GetDataList(noteid, 1, 1, 1, 1, st, et, app, l)).getJSONObject("data");
    }

    /** getalllist into the local store as RecordFragment joins them; true when nothing changed. */
    private boolean sync(String noteid, String st, String et) throws Exception {
        JSONObject d = all(noteid, st, et);
        Object[] same = {null};
        NetDB.NetToSelf(app, noteid, st, et, null, d.getJSONArray("notelist"), d.getJSONArray("tiplist"),
                d.getJSONArray("productlist"), d.getJSONArray("recordlist"), d.getJSONArray("recordaddsubmonthlist"), box(same));
        return (Boolean) same[0];
    }

    private static Set<String> ids(JSONArray a) throws Exception {
        Set<String> out = new TreeSet<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i).getString("id"));
        return out;
    }

    private static Set<String> set(String... ids) {
        return new TreeSet<>(Arrays.asList(ids));
    }

    private static Set<String> localRecords(String noteid) {
        return DataLoad.recordlist.stream().filter(r -> r.noteid.equals(noteid)).map(r -> r.id).collect(Collectors.toCollection(TreeSet::new));
    }

    private List<JSONObject> stored(Map<String, JSONObject> kind, String noteid) {
        synchronized (server.store) {
            return kind.values().stream().filter(x -> x.optString("noteid").equals(noteid)).collect(Collectors.toList());
        }
    }

    @Test
    public void getalllistKeepsToTheLedgerAndPeriodAndTheLocalStoreFollows() throws Exception {
        login("o-scope", "甲");
        String a = XXConfig.getNoteID(app);
        String b = add(l -> NoteNet.AddNote("乙", 1, app, l));
        String tip = add(l -> TipNet.AddTip("白班", 1000, app, l));
        String pro = add(l -> ProductNet.AddProduct("钉扣", 1000, 25000, tip, app, l));
        String first = add(l -> RecordNet.AddRecord(pro, 150, MAY, "", app, l));
        String last = add(l -> RecordNet.AddRecord(pro, 200, MAY_END, "早", app, l));
        String june = add(l -> RecordNet.AddRecord(pro, 300, "2024-06-01", "", app, l));
        add(l -> RecordNet.AddRecord(pro, 100, "2024-04-30", "", app, l));
        DataLoad.startdate = MAY;
        String sub = add(l -> AddSubAmountNet.RecordAddSubMonthAdd("餐补", 1, 5000, app, l));
        DataLoad.startdate = "2024-06-01";
        add(l -> AddSubAmountNet.RecordAddSubMonthAdd("餐补", 1, 5000, app, l));
        XXConfig.setNoteid(b, app);
        add(l -> TipNet.AddTip("夜班", 1000, app, l));
        String proB = add(l -> ProductNet.AddProduct("锁边", 1000, 1000, "", app, l));
        add(l -> RecordNet.AddRecord(proB, 100, "2024-05-10", "", app, l));
        XXConfig.setNoteid(a, app);
        synchronized (server.store) { // another member's ledger with a record in May
            server.store.notes.put("90", new JSONObject().put("id", "90").put("memberid", "other"));
            server.store.records.put("91", new JSONObject().put("id", "91").put("memberid", "other").put("noteid", "90").put("date", "2024-05-02"));
        }

        JSONObject d = all(a, MAY, MAY_END);
        assertEquals(set(a, b), ids(d.getJSONArray("notelist")));
        assertEquals(set(tip), ids(d.getJSONArray("tiplist")));
        assertEquals(set(pro), ids(d.getJSONArray("productlist")));
        assertEquals(set(first, last), ids(d.getJSONArray("recordlist"))); // both ends inclusive
        assertEquals(set(sub), ids(d.getJSONArray("recordaddsubmonthlist"))); // the month of st
        assertEquals(0, all("90", MAY, MAY_END).getJSONArray("recordlist").length());

        // The converters read every field they need: the last one read of each kind arrives.
        assertFalse(sync(a, MAY, MAY_END));
        assertEquals(set(first, last), localRecords(a));
        RecordModel rec = DataLoad.getRecordListByTime(a, MAY_END, MAY_END, app).get(0);
        assertEquals("早", rec.info);
        assertEquals(19, rec.createdate.length());
        ProductModel p = DataLoad.getProductById(pro, app);
        assertEquals(tip, p.tipid);
        assertEquals(1000, p.sort);
        assertEquals(1000, DataLoad.getTipById(tip, app).sort);
        assertEquals(19, DataLoad.getAddSubAmountById(sub, app).createdate.length());
        assertEquals(2, DataLoad.notelist.size());
        assertTrue(sync(a, MAY, MAY_END));

        // Another period is added beside the first; a record gone on the server leaves only its period.
        assertFalse(sync(a, "2024-06-01", "2024-06-30"));
        assertEquals(set(first, last, june), localRecords(a));
        synchronized (server.store) {
            server.store.records.remove(first);
        }
        assertFalse(sync(a, MAY, MAY_END));
        assertEquals(set(last, june), localRecords(a));
    }

    @Test
    public void deletesCascade() throws Exception {
        login("o-cascade", "甲");
        String a = XXConfig.getNoteID(app);
        String proA = add(l -> ProductNet.AddProduct("钉扣", 1000, 25000, "", app, l));
        String recA = add(l -> RecordNet.AddRecord(proA, 100, MAY, "", app, l));
        String b = add(l -> NoteNet.AddNote("乙", 1, app, l));
        XXConfig.setNoteid(b, app);
        String tip = add(l -> TipNet.AddTip("白班", 1000, app, l));
        String pro1 = add(l -> ProductNet.AddProduct("锁边", 1000, 1000, tip, app, l));
        String pro2 = add(l -> ProductNet.AddProduct("包缝", 999, 2000, tip, app, l));
        String rec1 = add(l -> RecordNet.AddRecord(pro1, 100, MAY, "", app, l));
        String rec2 = add(l -> RecordNet.AddRecord(pro2, 100, MAY, "", app, l));
        DataLoad.startdate = MAY;
        add(l -> AddSubAmountNet.RecordAddSubMonthAdd("餐补", 1, 5000, app, l));
        sync(b, MAY, MAY_END);

        // A tag's delete unlinks its products; the reply is the ledger's products, which
        // TipEditActivity feeds to the local store.
        JSONObject r = call(l -> TipNet.DelTip(tip, app, l));
        assertTrue(r.getBoolean("status"));
        TipModelDB.Delete(app, tip, null);
        NetDB.NetToSelf(app, b, "", "", null, null, null, r.getJSONArray("data"), null, null, null);
        assertEquals("", DataLoad.getProductById(pro1, app).tipid);
        assertEquals("", DataLoad.getProductById(pro2, app).tipid);
        for (JSONObject x : stored(server.store.products, b)) assertEquals("", x.getString("tipid"));

        // A product's delete takes its records.
        assertTrue(call(l -> ProductNet.DelProduct(pro1, app, l)).getBoolean("status"));
        assertEquals(set(rec2), ids(new JSONArray(stored(server.store.records, b))));

        // A ledger's delete takes its tags, products, records and amounts, and no other ledger's.
        assertTrue(call(l -> NoteNet.DelNote(b, app, l)).getBoolean("status"));
        for (Map<String, JSONObject> kind : Arrays.asList(server.store.tips, server.store.products, server.store.records, server.store.addsubs)) {
            assertEquals(0, stored(kind, b).size());
        }
        assertEquals(set(proA), ids(new JSONArray(stored(server.store.products, a))));
        assertEquals(set(recA), ids(new JSONArray(stored(server.store.records, a))));
        XXConfig.setNoteid(a, app);
        assertFalse(sync(b, MAY, MAY_END));
        assertEquals(set(), localRecords(b));
        assertTrue(DataLoad.productlist.stream().noneMatch(x -> x.noteid.equals(b)));
    }

    @Test
    public void missingTargetsAnswerIsdelAndTheScreenDropsItsRow() throws Exception {
        login("o-isdel", "甲");
        String a = XXConfig.getNoteID(app);
        String gone = "404";
        List<Consumer<DisposeDataListener>> calls = Arrays.asList(
                l -> NoteNet.EditNote(gone, "x", 1, app, l), l -> NoteNet.DelNote(gone, app, l),
                l -> TipNet.EditTip(gone, "x", app, l), l -> TipNet.DelTip(gone, app, l),
                l -> ProductNet.EditProduct(gone, "x", 1, "", app, l), l -> ProductNet.DelProduct(gone, app, l),
                l -> RecordNet.EditRecord(gone, 1, MAY, "", app, l), l -> RecordNet.DelRecord(gone, app, l),
                l -> AddSubAmountNet.RecordAddSubMonthEdit(gone, 1, 1, "self", "x", app, l),
                l -> AddSubAmountNet.RecordAddSubMonthDel(gone, app, l),
                l -> RecordNet.EditRecord("91", 1, MAY, "", app, l)); // another member's record
        synchronized (server.store) {
            server.store.records.put("91", new JSONObject().put("id", "91").put("memberid", "other").put("noteid", "90").put("num", 5));
        }
        for (Consumer<DisposeDataListener> c : calls) {
            JSONObject r = call(c);
            assertFalse(r.getBoolean("status"));
            assertEquals("isdel", r.getString("message"));
        }
        assertEquals(5, server.store.records.get("91").getInt("num"));

        // Adds under a parent that is gone.
        XXConfig.setNoteid(gone, app);
        assertEquals("noteisdel", call(l -> TipNet.AddTip("x", 1000, app, l)).getString("message"));
        assertEquals("noteisdel", call(l -> ProductNet.AddProduct("x", 1000, 1, "", app, l)).getString("message"));
        XXConfig.setNoteid(a, app);
        assertEquals("proisdel", call(l -> RecordNet.AddRecord(gone, 100, MAY, "", app, l)).getString("message"));
        assertEquals(0, server.store.tips.size() + server.store.products.size());
        assertEquals(1, server.store.records.size());

        // A tag deleted on another device: its edit screen drops the local row and the load marks.
        String tip = add(l -> TipNet.AddTip("白班", 1000, app, l));
        sync(a, MAY, MAY_END);
        DataLoad.setIsLoadTip(a);
        synchronized (server.store) {
            server.store.tips.remove(tip);
        }
        TipEditActivity edit = open(TipEditActivity.class, new Intent(app, TipEditActivity.class).putExtra("id", tip));
        ((EditText) edit.findViewById(R.id.txttipname)).setText("夜班");
        edit.findViewById(R.id.btndo).performClick();
        waitFor(edit::isFinishing);
        assertEquals("当前标签记录不存在", ShadowToast.getTextOfLatestToast());
        assertNull(DataLoad.getTipById(tip, app));
        assertFalse(DataLoad.getIsLoadTip(a));

        // A ledger deleted elsewhere: the add screen says so and closes.
        XXConfig.setNoteid(gone, app);
        TipEditActivity adding = open(TipEditActivity.class, new Intent(app, TipEditActivity.class).putExtra("id", ""));
        ((EditText) adding.findViewById(R.id.txttipname)).setText("夜班");
        adding.findViewById(R.id.btndo).performClick();
        waitFor(adding::isFinishing);
        assertEquals("当前账本不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReturningMemberKeepsItsDataAndLedger() throws Exception {
        login("o-back", "微信名");
        String id = XXToken.getMemberid(app), a = XXConfig.getNoteID(app);
        String tip = add(l -> TipNet.AddTip("白班", 1000, app, l));
        Object[] named = {null};
        UserNet.EditNickName("自己的名", app, box(named));
        waitFor(() -> Boolean.TRUE.equals(named[0]));

        MineinfoActivity info = open(MineinfoActivity.class, null);
        info.findViewById(R.id.btnLoginOut).performClick();
        android.view.ViewGroup sheet = (android.view.ViewGroup) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        sheet.getChildAt(1).performClick(); // 确定
        assertFalse(XXToken.isLogin(app));
        assertEquals(0, DataLoad.notelist.size());

        login("o-back", "微信名");
        assertEquals(id, XXToken.getMemberid(app));
        assertEquals("自己的名", XXToken.getNickname(app));
        assertEquals(a, XXConfig.getNoteID(app));
        assertEquals(1, server.store.notes.size());
        assertEquals(1, DataLoad.notelist.size());
        sync(a, MAY, MAY_END);
        assertEquals("白班", DataLoad.getTipById(tip, app).tipname);
    }

    @Test
    public void aRefusedTokenChangesNothingLocally() throws Exception {
        login("o-token", "甲");
        String id = XXToken.getMemberid(app);
        XXToken.getInstance(app).token = "stale";
        XXToken.Save(app);
        JSONObject r = call(l -> LoginNet.LoginToken(app, l));
        assertFalse(r.getBoolean("status"));
        assertFalse(call(l -> TipNet.AddTip("x", 1000, app, l)).getBoolean("status"));
        assertEquals(0, server.store.tips.size());

        // Coming to the foreground (MyApplication's refresh) leaves the member signed in as it was.
        synchronized (server.store) { // and an answered feedback message, counted on the same refresh
            server.store.members.get(id).put("nickname", "改过");
            server.store.msgs.put("80", new JSONObject().put("id", "80").put("memberid", id).put("isans", 1));
        }
        open(MineinfoActivity.class, null);
        waitFor(() -> XXConfig.getNoticecount(app) == 1);
        settle(200);
        assertTrue(XXToken.isLogin(app));
        assertEquals("stale", XXToken.getToken(app));
        assertEquals("甲", XXToken.getNickname(app));
    }

    @Test
    public void anUnpaidOrderLeavesTheMemberWithoutVip() throws Exception {
        login("o-vip", "甲");
        JSONObject r = call(l -> XXVipPay.WechatOrder(1, app, l));
        assertTrue(r.getBoolean("status"));
        JSONObject pay = r.getJSONObject("data");
        for (String key : new String[]{"orderid", "appid", "partnerid", "prepayid", "package", "noncestr", "timestamp", "sign"}) {
            assertFalse(key, pay.getString(key).isEmpty());
        }
        String order = pay.getString("orderid");
        assertFalse(call(l -> XXVipPay.WechatOrderSearch(order, app, l)).getBoolean("status"));
        assertFalse(XXToken.isVip(app));
        assertEquals(0, server.store.members.get(XXToken.getMemberid(app)).getInt("vip"));

        // Only a test can pay it; the answer then carries the whole member, as VipActivity stores it.
        synchronized (server.store) {
            server.store.orders.get(order).put("paid", true);
        }
        JSONObject paid = call(l -> XXVipPay.WechatOrderSearch(order, app, l));
        String token = XXToken.getToken(app);
        XXToken.setInfo(paid.getJSONObject("data"));
        XXToken.Save(app);
        assertTrue(XXToken.isVip(app));
        assertEquals(19, XXToken.getVipdate(app).length());
        assertEquals(token, XXToken.getToken(app));
        assertEquals(1, XXToken.getInstance(app).isshowad);
    }

    @Test
    public void feedbackRepliesAreCountedUntilRead() throws Exception {
        login("o-msg", "甲");
        assertTrue(call(l -> MsgNet.AddMsg("扣款不对", "qq 1", app, l)).getBoolean("status"));
        assertTrue(call(l -> MsgNet.AddMsg("能导出吗", "", app, l)).getBoolean("status"));
        synchronized (server.store) { // the first one answered; another member's answer is not ours
            server.store.msgs.values().iterator().next().put("ansinfo", "已修复").put("isans", 1);
            server.store.msgs.put("80", new JSONObject().put("id", "80").put("memberid", "other").put("isans", 1));
        }
        assertEquals(1, call(l -> MsgNet.NoReadMsgCount(app, l)).getInt("data"));
        JSONArray page = call(l -> MsgNet.MyMsgList(app, l)).getJSONObject("data").getJSONArray("data");
        assertEquals(2, page.length()); // newest first, with what MyQuesActivity reads
        assertEquals("能导出吗", page.getJSONObject(0).getString("msginfo"));
        assertEquals("已修复", page.getJSONObject(1).getString("ansinfo"));
        assertEquals(1, page.getJSONObject(1).getInt("isans"));
        assertFalse(page.getJSONObject(1).getString("createdate").isEmpty());
        call(l -> MsgNet.ReadMsg(app, l));
        assertEquals(0, call(l -> MsgNet.NoReadMsgCount(app, l)).getInt("data"));
    }
}
