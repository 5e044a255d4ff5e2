/*
 * Stand-in for the shop's affiliate backend (the Taobao / JD / Pinduoduo goods and promotion
 * links, the Meituan and Ele.me red-packet links and the members' cashback accounts), which can't
 * be had. PieceServer hands it every path it does not know. The goods come from the data file
 * stubs/backend/goods.json (read from the working directory); the accounts live in memory.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class ShopRoutes {
    public static final int PAGESIZE = 4;
    public static final String H5 = "http://shop.maker.example/h5";

    /** A member's cashback account, amounts in fen. */
    public static class Account {
        public long amount, amountwait, amounttotal;
        public String tb_relation_id = "";
        public boolean pddbind;
    }

    public static final Map<String, Account> accounts = new HashMap<>();
    private static JSONArray goods;

    /** The reply for a shop path, or null when the path is not the shop's. */
    public static synchronized JSONObject handle(String path, Map<String, String> params) {
        try {
            String memberid = param(params, "memberid");
            switch (path) {
                case "/shop/mine/info": return mineInfo(memberid);
                case "/shop/mt/link": return links("mt", "imeituan", H5 + "/mt/redpacket?memberid=" + enc(memberid));
                case "/shop/elm/link": return links("elm", "tbopen", H5 + "/elm/redpacket?memberid=" + enc(memberid));
                case "/shop/pdd/authority":
                    return new JSONObject().put("authority_query_response",
                            new JSONObject().put("bind", account(memberid).pddbind ? 1 : 0));
                case "/shop/pdd/list": {
                    int page = page(params);
                    return new JSONObject().put("goods_basic_detail_response",
                            new JSONObject().put("list", page(find("pdd", "", ""), page, "pdd-" + page)));
                }
                case "/shop/pdd/link": {
                    JSONArray urls = new JSONArray();
                    JSONObject item = bySign("pdd", param(params, "goods_sign"));
                    if (item != null) {
                        String h5 = itemUrl("pdd", item, memberid) + "&search_id=" + enc(param(params, "search_id"));
                        urls.put(new JSONObject().put("schema_url", "pinduoduo" + h5.substring(4)));
                    }
                    return new JSONObject().put("goods_promotion_url_generate_response",
                            new JSONObject().put("goods_promotion_url_list", urls));
                }
                case "/shop/tb/list": return list(find("tb", param(params, "category"), ""), page(params), "tb");
                case "/shop/jd/list": return list(find("jd", "", ""), page(params), "jd");
                case "/shop/tb/link": return itemLinks("tb", "taobao", params, memberid);
                case "/shop/jd/link": return itemLinks("jd", "openapp.jdmobile", params, memberid);
                case "/shop/search": {
                    String keyword = param(params, "keyword").trim();
                    if (keyword.isEmpty()) {
                        return new JSONObject().put("status", false);
                    }
                    String channel = param(params, "channel");
                    return list(find(channel, "", keyword), page(params), channel + "-search");
                }
                default: return null;
            }
        } catch (JSONException | IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The shop's plain web pages (help, cashback rules), or null for other paths. */
    public static String page(String path) {
        String title = path.equals("/app/help.html") ? "省钱攻略" : path.equals("/app/rule.html") ? "返现规则" : null;
        String body = path.equals("/app/help.html") ? "1.复制商品链接 2.打开本应用搜索 3.领取优惠券下单,获得返现"
                : "返现按商品券后价乘以佣金比例计算,确认收货后计入可提现金额";
        return title == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + body + "</p></body></html>";
    }

    private static JSONObject mineInfo(String memberid) throws JSONException {
        if (memberid.isEmpty()) {
            return new JSONObject().put("status", false);
        }
        Account a = account(memberid);
        return new JSONObject().put("status", true).put("data", new JSONObject()
                .put("tb_relation_id", a.tb_relation_id).put("amount", a.amount)
                .put("amountwait", a.amountwait).put("amounttotal", a.amounttotal));
    }

    private static Account account(String memberid) {
        return accounts.computeIfAbsent(memberid, k -> new Account());
    }

    /** {status, data:{<key>linkapp, <key>linkh5}}: the h5 page and the same page under the app's scheme. */
    private static JSONObject links(String key, String scheme, String h5) throws JSONException {
        return new JSONObject().put("status", true).put("data", new JSONObject()
                .put(key + "linkapp", scheme + h5.substring(4)).put(key + "linkh5", h5));
    }

    private static JSONObject itemLinks(String channel, String scheme, Map<String, String> params, String memberid) throws JSONException, IOException {
        JSONObject item = bySign(channel, param(params, "goods_sign"));
        if (item == null) {
            return new JSONObject().put("status", false);
        }
        return links(channel, scheme, itemUrl(channel, item, memberid));
    }

    private static String itemUrl(String channel, JSONObject item, String memberid) throws JSONException {
        return H5 + "/" + channel + "/item?goods_sign=" + enc(item.getString("goods_sign")) + "&memberid=" + enc(memberid);
    }

    private static JSONObject list(JSONArray found, int page, String searchid) throws JSONException {
        return new JSONObject().put("status", true)
                .put("data", new JSONObject().put("list", page(found, page, searchid)));
    }

    /** One page of items in the reply's shape; empty past the end. */
    private static JSONArray page(JSONArray found, int page, String searchid) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGESIZE; i < Math.min(found.length(), page * PAGESIZE); i++) {
            JSONObject g = new JSONObject(found.getJSONObject(i).toString());
            String channel = g.getString("channel");
            g.put("cannel", channel.equals("tb") ? "淘宝" : channel.equals("jd") ? "京东" : "拼多多");
            g.put("channeltype", channel.equals("tb") ? "taobao" : channel.equals("jd") ? "jingdong" : "pinduoduo");
            g.put("has_coupon", g.getLong("coupon_discount") > 0);
            g.put("goods_thumbnail_url", g.optString("goods_thumbnail_url", ""));
            g.put("search_id", searchid);
            list.put(g);
        }
        return list;
    }

    /**
     * A channel's goods, of one category ("" and "tuijian": all) and matching a keyword ("": all)
     * in name, description or shop, or whose goods_sign the keyword holds (a pasted goods link).
     */
    private static JSONArray find(String channel, String category, String keyword) throws JSONException, IOException {
        JSONArray found = new JSONArray();
        JSONArray all = goods();
        String kw = keyword.toLowerCase();
        for (int i = 0; i < all.length(); i++) {
            JSONObject g = all.getJSONObject(i);
            boolean incategory = category.isEmpty() || category.equals("tuijian") || category.equals(g.optString("category"));
            boolean matches = kw.isEmpty() || kw.contains(g.getString("goods_sign"))
                    || (g.getString("goods_name") + " " + g.getString("goods_desc") + " " + g.getString("mall_name")).toLowerCase().contains(kw);
            if (g.getString("channel").equals(channel) && incategory && matches) {
                found.put(g);
            }
        }
        return found;
    }

    private static JSONObject bySign(String channel, String sign) throws JSONException, IOException {
        JSONArray all = goods();
        for (int i = 0; i < all.length(); i++) {
            JSONObject g = all.getJSONObject(i);
            if (g.getString("channel").equals(channel) && g.getString("goods_sign").equals(sign)) {
                return g;
            }
        }
        return null;
    }

    private static JSONArray goods() throws JSONException, IOException {
        if (goods == null) {
            goods = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/backend/goods.json")), StandardCharsets.UTF_8));
        }
        return goods;
    }

    private static String param(Map<String, String> params, String key) {
        String v = params == null ? null : params.get(key);
        return v == null ? "" : v;
    }

    private static int page(Map<String, String> params) {
        try {
            return Math.max(1, Integer.parseInt(param(params, "page")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
