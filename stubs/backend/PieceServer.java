/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server on 127.0.0.1 that the
 * app reaches through the System property piece.server (see XXBaseNet). It routes on the path
 * alone and keeps everything in memory: members and tokens by (logintype, openid), ledgers
 * (notes), tags (tips), products, records, the monthly add/sub amounts, feedback messages, VIP
 * orders and uploaded files. Billing is not rebuilt: an order is never paid unless test code
 * marks it paid in the store (orders.get(id).put("paid", true)). Paths it does not know go to
 * ShopRoutes.
 * Start: java -cp <classes>:<android-all jar> backend.PieceServer [port]   (default 8765)
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class PieceServer {

    /**
     * Everything the server knows, by id. Test code may read and change it while the server runs
     * (synchronize on the store): e.g. members.get(id).put("vip", 100), or a feedback reply with
     * msgs.get(id).put("ansinfo", "...").put("isans", 1).
     */
    public static class Store {
        /** Member objects as the app reads them, plus "logintype" and "openid". */
        public final Map<String, JSONObject> members = new LinkedHashMap<>();
        public final Map<String, JSONObject> notes = new LinkedHashMap<>();
        public final Map<String, JSONObject> tips = new LinkedHashMap<>();
        public final Map<String, JSONObject> products = new LinkedHashMap<>();
        public final Map<String, JSONObject> records = new LinkedHashMap<>();
        /** Monthly add/sub amounts (type 1 allowance, 2 deduction, 3 base pay, 4 insurance/tax). */
        public final Map<String, JSONObject> addsubs = new LinkedHashMap<>();
        /** Feedback: memberid, msginfo, contactus, ansinfo, isans, ansread (reply seen), createdate. */
        public final Map<String, JSONObject> msgs = new LinkedHashMap<>();
        /** VIP orders by orderid: memberid, ordertype, paid (false until a test sets it), done. */
        public final Map<String, JSONObject> orders = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        private long nextid = 1;

        String newId() {
            return String.valueOf(nextid++);
        }
    }

    public final Store store = new Store();
    private HttpServer http;
    private ExecutorService pool;

    public static PieceServer start(int port) throws IOException {
        PieceServer s = new PieceServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "PieceServer");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] a) throws Exception {
        PieceServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8765);
        System.out.println("PieceServer on http://127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/upload/") && "GET".equals(ex.getRequestMethod())) {
                byte[] file;
                synchronized (store) {
                    file = store.files.get(path.substring(8));
                }
                send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
                return;
            }
            String page = ShopRoutes.page(path);
            if (page != null) {
                send(ex, 200, page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] file = null;
            String filename = "";
            if (ctype.startsWith("multipart/")) {
                String text = new String(body, StandardCharsets.ISO_8859_1);
                for (String part : text.split("--" + ctype.substring(ctype.indexOf("boundary=") + 9).replace("\"", ""))) {
                    int h = part.indexOf("\r\n\r\n");
                    if (h < 0) continue;
                    String head = part.substring(0, h);
                    String value = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                    String name = between(head, "name=\"");
                    if (head.contains("filename=\"")) {
                        file = value.getBytes(StandardCharsets.ISO_8859_1);
                        filename = between(head, "filename=\"");
                    } else {
                        params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                    }
                }
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String token = ex.getRequestHeaders().getFirst("LoginToken");
            JSONObject reply;
            synchronized (store) {
                if (path.equals("/upload")) {
                    reply = upload(file, filename, ex.getRequestHeaders().getFirst("Host"));
                } else {
                    reply = route(path, params, token == null ? "" : token);
                }
            }
            if (reply == null) reply = ShopRoutes.handle(path, params);
            if (reply == null) {
                send(ex, 404, "{}".getBytes(StandardCharsets.UTF_8), "application/json");
            } else {
                send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        }
    }

    private static String between(String s, String start) {
        int i = s.indexOf(start);
        return i < 0 ? "" : s.substring(i + start.length(), s.indexOf('"', i + start.length()));
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            String k = i < 0 ? pair : pair.substring(0, i);
            into.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, byte[] body, String ctype) throws IOException {
        ex.getResponseHeaders().set("Content-Type", ctype);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private JSONObject upload(byte[] file, String filename, String host) throws JSONException {
        if (file == null) return fail("nofile");
        int dot = filename.lastIndexOf('.');
        String name = store.newId() + (dot < 0 ? "" : filename.substring(dot));
        store.files.put(name, file);
        String base = host == null ? "127.0.0.1:" + port() : host;
        return ok(new JSONObject().put("url", "http://" + base + "/upload/" + name));
    }

    // ---------------------------------------------------------------- routes

    private JSONObject route(String path, Map<String, String> p, String token) throws JSONException {
        switch (path) {
            case "/piece/login":
                return login(p);
            case "/api/addmsg": {
                JSONObject msg = new JSONObject().put("id", store.newId()).put("memberid", p(p, "memberid"))
                        .put("nickname", p(p, "nickname")).put("headimg", p(p, "headimg"))
                        .put("msginfo", p(p, "msginfo")).put("contactus", p(p, "contactus"))
                        .put("ansinfo", "").put("isans", 0).put("ansread", false).put("createdate", now());
                store.msgs.put(msg.getString("id"), msg);
                return ok("");
            }
            case "/api/msgcountnd": {
                int count = 0;
                for (JSONObject msg : mine(store.msgs, p(p, "memberid"), x -> true)) {
                    if (msg.optInt("isans") == 1 && !msg.optBoolean("ansread")) count++;
                }
                return ok(count);
            }
            case "/api/msgread":
                for (JSONObject msg : mine(store.msgs, p(p, "memberid"), x -> true)) {
                    if (msg.optInt("isans") == 1) msg.put("ansread", true);
                }
                return ok("");
            case "/api/msgpage": {
                List<JSONObject> all = mine(store.msgs, p(p, "memberid"), x -> true);
                JSONArray page = new JSONArray();
                int from = (Math.max(1, num(p, "page")) - 1) * 20;
                for (int i = all.size() - 1 - from; i >= 0 && page.length() < 20; i--) page.put(all.get(i));
                return ok(new JSONObject().put("data", page));
            }
        }
        if (!path.startsWith("/piece/")) return null;
        JSONObject m = null;
        for (JSONObject member : store.members.values()) {
            if (!token.isEmpty() && member.optString("token").equals(token)) m = member;
        }
        if (m == null) return fail("nologin");
        String mid = m.getString("id");
        String noteid = p(p, "noteid");
        switch (path) {
            case "/piece/loginauto":
                return ok(m);
            case "/piece/nickname":
                m.put("nickname", p(p, "nickname"));
                return ok("");
            case "/piece/getalllist": {
                String st = p(p, "st"), et = p(p, "et");
                int[] ym = yearMonth(st);
                return ok(new JSONObject()
                        .put("notelist", array(mine(store.notes, mid, x -> true)))
                        .put("tiplist", array(mine(store.tips, mid, x -> x.optString("noteid").equals(noteid))))
                        .put("productlist", array(mine(store.products, mid, x -> x.optString("noteid").equals(noteid))))
                        .put("recordlist", array(mine(store.records, mid, x -> x.optString("noteid").equals(noteid)
                                && day(x).compareTo(st) >= 0 && day(x).compareTo(et) <= 0)))
                        .put("recordaddsubmonthlist", array(month(mid, noteid, ym[0], ym[1]))));
            }

            case "/piece/noteadd":
                return ok(newNote(mid, p(p, "title"), num(p, "accountdate"), 0));
            case "/piece/noteedit": {
                JSONObject note = owned(store.notes, p, mid);
                if (note == null) return fail("isdel");
                return ok(note.put("title", p(p, "title")).put("accountdate", num(p, "accountdate")));
            }
            case "/piece/notedel": {
                JSONObject note = owned(store.notes, p, mid);
                if (note == null) return fail("isdel");
                String id = note.getString("id");
                store.notes.remove(id);
                for (Map<String, JSONObject> kind : Arrays.asList(store.tips, store.products, store.records, store.addsubs)) {
                    kind.values().removeIf(x -> x.optString("noteid").equals(id));
                }
                return ok("");
            }

            case "/piece/tipadd": {
                if (owned(store.notes, noteid, mid) == null) return fail("noteisdel");
                JSONObject tip = new JSONObject().put("id", store.newId()).put("memberid", mid).put("noteid", noteid)
                        .put("tipname", p(p, "tipname")).put("sort", num(p, "sort"));
                store.tips.put(tip.getString("id"), tip);
                return ok(tip);
            }
            case "/piece/tipedit": {
                JSONObject tip = owned(store.tips, p, mid);
                if (tip == null) return fail("isdel");
                return ok(tip.put("tipname", p(p, "tipname")));
            }
            case "/piece/tipdel": {
                JSONObject tip = owned(store.tips, p, mid);
                if (tip == null) return fail("isdel");
                store.tips.remove(tip.getString("id"));
                for (JSONObject pro : mine(store.products, mid, x -> x.optString("tipid").equals(tip.optString("id")))) {
                    pro.put("tipid", "");
                }
                return ok(array(mine(store.products, mid, x -> x.optString("noteid").equals(tip.optString("noteid")))));
            }
            case "/piece/tipsort":
                return sort(store.tips, p(p, "sortstr"), mid);

            case "/piece/productadd": {
                if (owned(store.notes, noteid, mid) == null) return fail("noteisdel");
                JSONObject pro = new JSONObject().put("id", store.newId()).put("memberid", mid).put("noteid", noteid)
                        .put("title", p(p, "title")).put("amount", amount(p))
                        .put("tipid", p(p, "tipid")).put("isshow", 0).put("sort", num(p, "sort"));
                store.products.put(pro.getString("id"), pro);
                return ok(pro);
            }
            case "/piece/productedit": {
                JSONObject pro = owned(store.products, p, mid);
                if (pro == null) return fail("isdel");
                return ok(pro.put("title", p(p, "title")).put("tipid", p(p, "tipid"))
                        .put("amount", amount(p)));
            }
            case "/piece/productdel": {
                JSONObject pro = owned(store.products, p, mid);
                if (pro == null) return fail("isdel");
                store.products.remove(pro.getString("id"));
                store.records.values().removeIf(x -> x.optString("proid").equals(pro.optString("id")));
                return ok("");
            }
            case "/piece/productsort":
                return sort(store.products, p(p, "sortstr"), mid);

            case "/piece/recordadd": {
                if (owned(store.products, p(p, "proid"), mid) == null) return fail("proisdel");
                JSONObject rec = new JSONObject().put("id", store.newId()).put("memberid", mid).put("noteid", noteid)
                        .put("date", p(p, "date")).put("proid", p(p, "proid")).put("num", num(p, "num"))
                        .put("info", p(p, "info")).put("createdate", now());
                store.records.put(rec.getString("id"), rec);
                return ok(rec);
            }
            case "/piece/recordedit": {
                JSONObject rec = owned(store.records, p, mid);
                if (rec == null) return fail("isdel");
                return ok(rec.put("date", p(p, "date")).put("info", p(p, "info")).put("num", num(p, "num")));
            }
            case "/piece/recorddel": {
                JSONObject rec = owned(store.records, p, mid);
                if (rec == null) return fail("isdel");
                store.records.remove(rec.getString("id"));
                return ok("");
            }

            case "/piece/recordaddsubmonthadd":
                if (owned(store.notes, noteid, mid) == null) return fail("noteisdel");
                return ok(newAddSub(mid, noteid, num(p, "year"), num(p, "month"), num(p, "type"),
                        p(p, "title"), p(p, "code"), num(p, "amount")));
            case "/piece/recordaddsubmonthedit": {
                JSONObject as = owned(store.addsubs, p, mid);
                if (p(p, "id").isEmpty()) {
                    // The fixed items (base pay, insurance, tax) are sent without an id until they
                    // exist: one item per ledger, month, type and code.
                    if (owned(store.notes, noteid, mid) == null) return fail("noteisdel");
                    for (JSONObject x : month(mid, noteid, num(p, "year"), num(p, "month"))) {
                        if (x.optInt("type") == num(p, "type") && x.optString("code").equals(p(p, "code"))) as = x;
                    }
                    if (as == null) {
                        as = newAddSub(mid, noteid, num(p, "year"), num(p, "month"), num(p, "type"),
                                p(p, "title"), p(p, "code"), num(p, "amount"));
                    }
                }
                if (as == null) return fail("isdel");
                return ok(as.put("title", p(p, "title")).put("code", p(p, "code")).put("type", num(p, "type"))
                        .put("amount", num(p, "amount")));
            }
            case "/piece/recordaddsubmonthdel": {
                JSONObject as = owned(store.addsubs, p, mid);
                if (as == null) return fail("isdel");
                store.addsubs.remove(as.getString("id"));
                return ok("");
            }
            case "/piece/addsubmonthloadpre": {
                // Copies last month's items into this month; an item this month already has (same
                // type and code, or same type and title for the member's own "self" items) wins.
                int year = num(p, "year"), mon = num(p, "month");
                List<JSONObject> now = month(mid, noteid, year, mon);
                for (JSONObject pre : month(mid, noteid, mon == 1 ? year - 1 : year, mon == 1 ? 12 : mon - 1)) {
                    boolean has = false;
                    for (JSONObject x : now) has |= key(x).equals(key(pre));
                    if (!has) newAddSub(mid, noteid, year, mon, pre.optInt("type"), pre.optString("title"),
                            pre.optString("code"), pre.optInt("amount"));
                }
                return ok(new JSONObject().put("recordaddsubmonthlist", array(month(mid, noteid, year, mon))));
            }

            case "/piece/wechatorder": {
                String orderid = store.newId();
                String nonce = UUID.randomUUID().toString().replace("-", "");
                String time = String.valueOf(System.currentTimeMillis() / 1000);
                store.orders.put(orderid, new JSONObject().put("orderid", orderid).put("memberid", mid)
                        .put("ordertype", num(p, "ordertype")).put("paid", false).put("done", false).put("createdate", now()));
                // The payment fields are built locally rather than issued by WeChat Pay. The appid
                // and partnerid are fixed, the prepayid is just "prepay" plus the order id, and
                // the sign is the hex String.hashCode of orderid, nonce and timestamp rather than
                // a merchant-key signature. A real payment SDK would therefore reject them.
                return ok(new JSONObject().put("orderid", orderid).put("appid", "YOUR_WECHAT_APP_ID")
                        .put("partnerid", "0").put("prepayid", "prepay" + orderid).put("package", "Sign=WXPay")
                        .put("noncestr", nonce).put("timestamp", time)
                        .put("sign", Integer.toHexString((orderid + nonce + time).hashCode())));
            }
            case "/piece/wechatsearchorder": {
                // Billing stand-in: nothing here pays an order; only test code sets "paid".
                JSONObject order = store.orders.get(p(p, "orderid"));
                if (order == null || !order.optString("memberid").equals(mid) || !order.optBoolean("paid")) {
                    return fail("nopay");
                }
                if (!order.optBoolean("done")) {
                    if (order.optInt("ordertype") == 2) {
                        m.put("vip", 100);
                    } else {
                        Calendar c = Calendar.getInstance();
                        if (m.optInt("vip") == 1 && m.optString("vipdate").compareTo(now()) > 0) {
                            c.setTime(parse(m.optString("vipdate")));
                        }
                        c.add(Calendar.YEAR, 1);
                        m.put("vip", 1).put("vipdate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(c.getTime()));
                    }
                    order.put("done", true);
                }
                return ok(m);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- members and entities

    private JSONObject login(Map<String, String> p) throws JSONException {
        String type = p(p, "logintype"), openid = p(p, "openid");
        if (openid.isEmpty()) return fail("noopenid");
        JSONObject m = null;
        for (JSONObject member : store.members.values()) {
            if (member.optString("logintype").equals(type) && member.optString("openid").equals(openid)) m = member;
        }
        if (m == null) {
            m = new JSONObject().put("id", store.newId()).put("nickname", p(p, "nickname")).put("mobile", "")
                    .put("headimg", p(p, "headimg")).put("token", "").put("iswechat", 0).put("wechatnickname", "")
                    .put("wechatheadimg", "").put("isqq", 0).put("qqnickname", "").put("qqheadimg", "")
                    .put("appleopenid", "").put("vip", 0).put("vipdate", "").put("isshowad", 1)
                    .put("logintype", type).put("openid", openid);
            store.members.put(m.getString("id"), m);
        }
        String platform = type.equals("3") ? "qq" : "wechat";
        m.put("is" + platform, 1).put(platform + "nickname", p(p, "nickname")).put(platform + "headimg", p(p, "headimg"));
        if (m.optString("token").isEmpty()) m.put("token", UUID.randomUUID().toString().replace("-", ""));
        String mid = m.getString("id");
        if (mine(store.notes, mid, x -> x.optInt("issys") == 1).isEmpty()) newNote(mid, "默认账本", 1, 1);
        return ok(new JSONObject(m.toString()).put("notelist", array(mine(store.notes, mid, x -> true))));
    }

    private JSONObject newNote(String mid, String title, int accountdate, int issys) throws JSONException {
        JSONObject note = new JSONObject().put("id", store.newId()).put("memberid", mid).put("title", title)
                .put("accountdate", Math.max(1, accountdate)).put("issys", issys).put("sort", 0).put("createdate", now());
        store.notes.put(note.getString("id"), note);
        return note;
    }

    private JSONObject newAddSub(String mid, String noteid, int year, int month, int type, String title, String code,
                                 int amount) throws JSONException {
        JSONObject as = new JSONObject().put("id", store.newId()).put("memberid", mid).put("noteid", noteid)
                .put("year", year).put("month", month).put("type", type).put("title", title).put("code", code)
                .put("amount", amount).put("isvalid", 1).put("createdate", now());
        store.addsubs.put(as.getString("id"), as);
        return as;
    }

    /** The sortstr ids in display order get 1001 - n + i, as the app renumbers them. */
    private JSONObject sort(Map<String, JSONObject> kind, String sortstr, String mid) throws JSONException {
        String[] ids = sortstr.split("[|]");
        for (int i = 0; i < ids.length; i++) {
            JSONObject x = owned(kind, ids[i], mid);
            if (x != null) x.put("sort", 1001 - ids.length + i);
        }
        return ok("");
    }

    private List<JSONObject> month(String mid, String noteid, int year, int month) {
        return mine(store.addsubs, mid, x -> x.optString("noteid").equals(noteid)
                && x.optInt("year") == year && x.optInt("month") == month);
    }

    private static String key(JSONObject as) {
        String code = as.optString("code");
        return as.optInt("type") + "|" + code + "|" + (code.equals("self") ? as.optString("title") : "");
    }

    private static List<JSONObject> mine(Map<String, JSONObject> kind, String mid, Predicate<JSONObject> f) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject x : kind.values()) {
            if (x.optString("memberid").equals(mid) && f.test(x)) list.add(x);
        }
        return list;
    }

    private static JSONObject owned(Map<String, JSONObject> kind, Map<String, String> p, String mid) {
        return owned(kind, p(p, "id"), mid);
    }

    private static JSONObject owned(Map<String, JSONObject> kind, String id, String mid) {
        JSONObject x = kind.get(id);
        return x != null && x.optString("memberid").equals(mid) ? x : null;
    }

    // ---------------------------------------------------------------- small helpers

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("status", true).put("data", data).put("message", "");
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("status", false).put("data", "").put("message", message);
    }

    private static JSONArray array(List<JSONObject> list) {
        JSONArray a = new JSONArray();
        for (JSONObject x : list) a.put(x);
        return a;
    }

    private static String p(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static int num(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p(p, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long amount(Map<String, String> p) {
        try {
            return Long.parseLong(p(p, "amount"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** yyyy-MM-dd of a record, whatever follows it. */
    private static String day(JSONObject rec) {
        String d = rec.optString("date");
        return d.length() > 10 ? d.substring(0, 10) : d;
    }

    private static int[] yearMonth(String date) {
        String[] a = date.split("-");
        try {
            return new int[]{Integer.parseInt(a[0]), Integer.parseInt(a[1])};
        } catch (RuntimeException e) {
            return new int[]{0, 0};
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    private static Date parse(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(date);
        } catch (Exception e) {
            return new Date();
        }
    }
}
