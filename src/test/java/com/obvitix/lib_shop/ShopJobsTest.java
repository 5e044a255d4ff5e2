/*
 * Robolectric tests that drive the shop pages against the per-test backend that AppTest starts.
 * Each test signs in, opens the shop tab or page, taps views and follows the intents those taps
 * start through next() and open(). Pull gestures are simulated by calling SmartRefreshLayout's
 * private listeners through reflection. waitGoods forces a layout so that grid rows exist before
 * they are read or tapped. The tests change static ShopConfig fields and the backend's
 * ShopRoutes.accounts map, so resetShop clears both after each test. The map is touched under the
 * ShopRoutes class lock because the backend answers on other threads.
 */
package com.obvitix.lib_shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.obvitix.lib_shop.api.UrlRequest;
import com.obvitix.lib_shop.common.ShopConfig;
import com.obvitix.lib_shop.view.ShopActivity;
import com.obvitix.lib_shop.view.home.Shop_PDD_Activity;
import com.obvitix.lib_shop.view.home.Shop_TB_Activity;
import com.obvitix.lib_shop.view.mine.ShopMineActivity;
import com.obvitix.lib_shop.view.search.ShopSearchActivity;
import com.obvitix.lib_shop.view.web.ShopWebActivity;
import com.ralmedor.pieceandroid.AppTest;
import com.ralmedor.pieceandroid.Router;
import com.ralmedor.pieceandroid.page.LoginActivity;
import com.ralmedor.pieceandroid.page.MainActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.ShopRoutes;

/**
 * The shop tab and page, its category pages, the Pinduoduo channel, search, the Meituan
 * red packet, the help page and the cashback account, through the shop's own pages.
 */
public class ShopJobsTest extends AppTest {

    /**
     * ShopConfig's fields are static and AppTest's own reset leaves them alone, so a member id or
     * an authorisation flag from one test would otherwise carry into the next.
     */
    @After
    public void resetShop() {
        ShopConfig.memberid = "";
        ShopConfig.token = "";
        ShopConfig.PddIsShowquan = "";
        ShopConfig.TbIsShowquan = "";
        synchronized (ShopRoutes.class) {
            ShopRoutes.accounts.clear();
        }
    }

    /** Starts the app on the main page and signs in (LoginActivity's part). */
    private MainActivity signedIn() {
        MainActivity main = open(MainActivity.class, null);
        login("wx-shop", "Shopper");
        return main;
    }

    /** Signs in and taps the shop tab. */
    private MainActivity shopTab() {
        MainActivity main = signedIn();
        // The tab id belongs to the app module's R, unlike the unqualified R of the shop library;
        // settle lets the tab's fragment and its first requests run.
        main.findViewById(com.ralmedor.pieceandroid.R.id.tab_loyout_shop).performClick();
        settle(50);
        return main;
    }

    private Intent next(Activity a) {
        // This call consumes the intent, so a second call returns the next start; the assertion
        // turns a missing navigation into a clear failure instead of a null pointer later.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertTrue("no activity started", i != null);
        return i;
    }

    private static RecyclerView grid(View root) {
        return root.findViewById(R.id.productListView);
    }

    /** Waits until the grid holds n goods and has laid them out. */
    private void waitGoods(View root, int n) {
        waitFor(() -> {
            RecyclerView g = grid(root);
            // A fixed 1080 by 4000 px layout makes the RecyclerView bind its rows. The condition
            // needs both the adapter count and the bound children to reach n, so callers can use
            // getChildAt right after.
            g.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            g.layout(0, 0, 1080, 4000);
            return g.getAdapter().getItemCount() == n && g.getChildCount() == n;
        });
    }

    /** What the layout does when the list is pulled up: hands the pull to the page's listener. */
    private static void loadMore(SmartRefreshLayout refresh) throws Exception {
        // Calling the listener the page registered skips the drag gesture; if the library renames
        // this private field, getDeclaredField throws NoSuchFieldException.
        Field f = SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
        f.setAccessible(true);
        ((OnLoadMoreListener) f.get(refresh)).onLoadMore(refresh);
    }

    /** What the layout does when the list is pulled down. */
    private static void pullDown(SmartRefreshLayout refresh) throws Exception {
        Field f = SmartRefreshLayout.class.getDeclaredField("mRefreshListener");
        f.setAccessible(true);
        ((OnRefreshListener) f.get(refresh)).onRefresh(refresh);
    }

    private static boolean noMoreData(SmartRefreshLayout refresh) throws Exception {
        // This is the layout's private flag for the no-more-data footer, which the tests expect to
        // turn true once the page gets an empty page.
        Field f = SmartRefreshLayout.class.getDeclaredField("mFooterNoMoreData");
        f.setAccessible(true);
        return f.getBoolean(refresh);
    }

    @Test
    public void shopTabShowsCategoryPagesAndSwitchesThem() {
        MainActivity main = shopTab();
        // The tab has copied the signed-in member id into ShopConfig.
        assertEquals(ShopConfig.memberid, com.ralmedor.pieceandroid.token.XXToken.getMemberid(main));
        ViewPager2 pager = main.findViewById(R.id.pager);
        assertEquals(11, pager.getAdapter().getItemCount());
        // 推荐 lists every Taobao category, a page of four.
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("纯棉宽松短袖T恤女"));
        // Tapping a category header moves the pager to that page, index 2, highlights its label
        // and hides the underline of the first header.
        main.findViewById(R.id.l_meizhuang).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Color.parseColor("#EA5404"), ((TextView) main.findViewById(R.id.l_meizhuang_text)).getCurrentTextColor());
        assertEquals(Color.parseColor("#838383"), ((TextView) main.findViewById(R.id.l_tuijian_text)).getCurrentTextColor());
        assertEquals(View.GONE, main.findViewById(R.id.l_tuijian_line).getVisibility());
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("补水保湿面膜20片"));
        // The tab's onResume reads both authorisations; neither is bound yet.
        waitFor(() -> ShopConfig.PddIsShowquan.equals("false") && ShopConfig.TbIsShowquan.equals("false"));
    }

    @Test
    public void pddListPagesUntilAnEmptyPagePullsBackToPageOneAndTapNeedsTheApp() throws Exception {
        MainActivity main = shopTab();
        main.findViewById(R.id.view_cannel_pdd).performClick();
        Shop_PDD_Activity pdd = open(Shop_PDD_Activity.class, next(main));
        View root = pdd.getWindow().getDecorView();
        waitGoods(root, 4);
        SmartRefreshLayout refresh = pdd.findViewById(R.id.refreshLayout);
        // The backend address is kept so that it can be restored after the failing call.
        String backend = System.getProperty("piece.server");
        System.setProperty("piece.server", "http://127.0.0.1:1"); // the network is down for one load-more
        // This load-more cannot reach the backend and must end in the error toast.
        loadMore(refresh);
        waitFor(() -> "发生错误,请重试".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("piece.server", backend);
        loadMore(refresh);
        waitGoods(root, 6); // the second page is appended, not skipped
        assertEquals("家用抽纸30包整箱", ((TextView) grid(root).getChildAt(0).findViewById(R.id.txtname)).getText().toString());
        // A short page of two does not yet set the no-more-data state; the empty third page below
        // does.
        assertFalse(noMoreData(refresh));
        loadMore(refresh);
        // BooleanSupplier cannot throw checked exceptions, so the reflective read is wrapped.
        waitFor(() -> { try { return noMoreData(refresh); } catch (Exception e) { throw new RuntimeException(e); } });
        assertEquals(6, grid(root).getAdapter().getItemCount()); // the third page is empty: the list stays
        pullDown(refresh);
        waitGoods(root, 4); // page 1 again, in place of the list
        assertEquals("家用抽纸30包整箱", ((TextView) grid(root).getChildAt(0).findViewById(R.id.txtname)).getText().toString());

        // While the member is unbound, the tap ends in the not-installed toast and the PDD flag
        // stays "false".
        grid(root).getChildAt(0).performClick();
        waitFor(() -> "未安装拼多多应用，请先安装".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("false", ShopConfig.PddIsShowquan);
        // Once bound and with the app present, the tap opens the goods in the app.
        synchronized (ShopRoutes.class) {
            // Marks the signed-in member's pddbind on the backend's account record.
            ShopRoutes.accounts.get(ShopConfig.memberid).pddbind = true;
        }
        // Registers a package with this name in the shadow PackageManager, so the page's
        // installed-app check passes without a real install.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.xunmeng.pinduoduo";
        shadowOf(pdd.getPackageManager()).installPackage(info);
        grid(root).getChildAt(1).performClick();
        // The start follows a backend reply, so peek waits for it without consuming it; next()
        // then takes it and asserts it.
        waitFor(() -> shadowOf(pdd).peekNextStartedActivity() != null);
        Intent open = next(pdd);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The intent must be a VIEW of an app-scheme URI rather than a web page, and it must carry
        // pdd002; the data string serves as the failure message.
        assertTrue(open.getDataString(), open.getDataString().startsWith("pinduoduo://") && open.getDataString().contains("pdd002"));
        // After the bound tap the page has re-read the authorisation and flipped the flag.
        assertEquals("true", ShopConfig.PddIsShowquan);
    }

    @Test
    public void taobaoGoodsOpenAsAWebPageWithoutTheApp() {
        MainActivity main = shopTab();
        main.findViewById(R.id.view_cannel_tb).performClick();
        Shop_TB_Activity tb = open(Shop_TB_Activity.class, next(main));
        View root = tb.getWindow().getDecorView();
        waitGoods(root, 4);
        // No app package is registered in this test, so tapping the third row opens
        // ShopWebActivity with the row's title and a url carrying its goods_sign.
        grid(root).getChildAt(2).performClick();
        waitFor(() -> shadowOf(tb).peekNextStartedActivity() != null);
        Intent web = next(tb);
        assertEquals(ShopWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("补水保湿面膜20片", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").contains("goods_sign=tb003"));
    }

    @Test
    public void searchFindsGoodsByKeyword() {
        MainActivity main = shopTab();
        main.findViewById(R.id.view_search).performClick();
        Intent i = next(main);
        // The search entry on the shop tab opens search on the tb channel.
        assertEquals("tb", i.getStringExtra("channel"));
        ShopSearchActivity search = open(ShopSearchActivity.class, i);
        // An empty keyword is refused synchronously, which is why the toast is checked without
        // waitFor.
        search.findViewById(R.id.btnsearch).performClick();
        assertEquals("请输入商品名称或链接", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.edtkeyword)).setText("耳机");
        search.findViewById(R.id.btnsearch).performClick();
        View root = search.getWindow().getDecorView();
        waitGoods(root, 1);
        assertTrue(texts(grid(root)).contains("蓝牙无线耳机"));
        ((EditText) search.findViewById(R.id.edtkeyword)).setText("没有这种东西");
        search.findViewById(R.id.btnsearch).performClick();
        // A search with no match shows the empty toast and clears the earlier result rather than
        // keeping it.
        waitFor(() -> "暂无商品".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, grid(root).getAdapter().getItemCount());
    }

    @Test
    public void meituanOpensTheWebPageWithoutTheAppAndTheAppWithIt() {
        MainActivity main = shopTab();
        // Without the package registered below, the channel opens its red packet page in
        // ShopWebActivity; with that package registered, the same tap sends a VIEW intent instead.
        main.findViewById(R.id.view_cannel_mt).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent web = next(main);
        assertEquals(ShopWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("美团发红包啦", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").contains("/h5/mt/redpacket"));

        PackageInfo info = new PackageInfo();
        info.packageName = "com.sankuai.meituan";
        shadowOf(main.getPackageManager()).installPackage(info);
        main.findViewById(R.id.view_cannel_mt).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent app = next(main);
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertTrue(app.getDataString().startsWith("imeituan://"));
    }

    @Test
    public void helpPageOpensTheBackendsUrl() throws Exception {
        MainActivity main = shopTab();
        main.findViewById(R.id.view_nav_help).performClick();
        Intent i = next(main);
        // The help entry passes UrlRequest.helpurl unchanged, and the web page loads it from the
        // backend this test started, so that url follows the piece.server address.
        assertEquals(UrlRequest.helpurl, i.getStringExtra("url"));
        ShopWebActivity web = open(ShopWebActivity.class, i);
        assertEquals("省钱攻略", ((TextView) web.findViewById(R.id.txttitle)).getText().toString());
        String loaded = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:" + server.port() + "/app/help.html", loaded);
    }

    @Test
    public void myCashbackShowsTheAccount() {
        MainActivity main = shopTab();
        waitFor(() -> ShopConfig.TbIsShowquan.equals("false")); // the tab has asked for the account
        synchronized (ShopRoutes.class) {
            ShopRoutes.Account a = ShopRoutes.accounts.get(ShopConfig.memberid);
            // Amounts are in fen: 1234 shows as 12.34, 500 as 5.00 and 8800 as 88.00 on the mine
            // page.
            a.amount = 1234;
            a.amountwait = 500;
            a.amounttotal = 8800;
            // A relation id makes the page show 已授权 and sets the TB flag to "true".
            a.tb_relation_id = "rel-1";
        }
        main.findViewById(R.id.view_nav_mine).performClick();
        ShopMineActivity mine = open(ShopMineActivity.class, next(main));
        waitFor(() -> texts(mine.getWindow().getDecorView()).contains("已授权"));
        assertTrue(texts(mine.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("12.34", "5.00", "88.00")));
        assertEquals("true", ShopConfig.TbIsShowquan);
    }

    @Test
    public void shopPageOpensFromTheMineTab() {
        MainActivity main = signedIn();
        main.findViewById(com.ralmedor.pieceandroid.R.id.tab_loyout_mine).performClick();
        settle(50);
        // btnjianyi on the mine tab opens ShopActivity directly, without going through the shop
        // tab.
        main.findViewById(com.ralmedor.pieceandroid.R.id.btnjianyi).performClick();
        Intent i = next(main);
        assertEquals(ShopActivity.class.getName(), i.getComponent().getClassName());
        ShopActivity shop = open(ShopActivity.class, i);
        // When opened as its own page, the shop hides view_nav.
        assertEquals(View.GONE, shop.findViewById(R.id.view_nav).getVisibility());
        waitFor(() -> texts(shop.getWindow().getDecorView()).contains("纯棉宽松短袖T恤女"));
        // Router.goShopPage starts a new ShopActivity even from inside an existing one.
        Router.goShopPage(shop);
        assertEquals(ShopActivity.class.getName(), next(shop).getComponent().getClassName());
    }
}
