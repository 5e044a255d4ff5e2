/*
 * Drives VIP purchase flows from the main screen's startup dialog and from the VIP screen, then
 * checks the order the app places on the server and how it reacts to WeChat's answer. Each
 * purchase passes through order(), which waits for the loading dialog to close and reads the only
 * order in the store. It then passes through wechatAnswers, which replays a PayResp into the entry
 * activity. The order check only succeeds after the test marks the order paid, and only then does
 * the member become VIP, stop seeing ads and get an expiry date one year ahead.
 */
package com.ralmedor.pieceandroid.page.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.ralmedor.pieceandroid.AppTest;
import com.ralmedor.pieceandroid.DBData.LXSaveVip;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.page.MainActivity;
import com.ralmedor.pieceandroid.page.mine.vip.VipDialog;
import com.ralmedor.pieceandroid.token.XXToken;
import com.ralmedor.pieceandroid.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Buying VIP. The order goes to /piece/wechatorder, the pay request to the WeChat OpenSDK
 * (no WeChat app here), and WeChat's answer is played into WXPayEntryActivity.onResp as WeChat
 * would deliver it; the order check then decides. Billing answers unpaid unless the test marks the
 * order paid in the server's store.
 */
public class VipPurchaseTest extends AppTest {

    @Test
    public void mainVipDialogOrderStaysUnpaidAndCancelIsReported() throws Exception {
        login("v1", "Vic");
        // For a member who is not VIP, opening the main screen shows the VIP dialog at once.
        open(MainActivity.class, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VipDialog && dialog.isShowing());
        assertFalse(LXSaveVip.getVipTime(app).isEmpty());

        dialog.findViewById(R.id.btnpay).performClick();
        JSONObject order = order();
        // The main screen's dialog places ordertype 2; the year plan on the VIP screen places
        // ordertype 1.
        assertEquals(2, order.getInt("ordertype"));
        assertEquals(XXToken.getMemberid(app), order.getString("memberid"));

        wechatAnswers(BaseResp.ErrCode.ERR_OK); // WeChat says paid, the order check says not
        // The order check runs asynchronously, so the test polls for its failure toast.
        waitFor(() -> "支付失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(XXToken.isVip(app));
        ShadowToast.reset();
        // A user cancel is reported with the same failure toast, and without waiting for the
        // server.
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("支付失败,请重试", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.img_close).performClick();
        assertFalse(dialog.isShowing());
        ShadowToast.reset();
        // After the dialog is closed, a pay answer shows no toast and the member's vip value on
        // the server stays 0.
        wechatAnswers(BaseResp.ErrCode.ERR_OK); // a closed dialog no longer answers
        settle(300);
        assertEquals(0, ShadowToast.shownToastCount());
        synchronized (server.store) {
            assertEquals(0, server.store.members.get(XXToken.getMemberid(app)).getInt("vip"));
        }
    }

    @Test
    public void yearPlanPaidByTestMakesMemberVipAndStopsAds() throws Exception {
        login("v2", "Val");
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        // Closes the startup VIP dialog so the mine tab can be reached.
        ShadowDialog.getLatestDialog().findViewById(R.id.img_close).performClick();
        main.findViewById(R.id.tab_loyout_mine).performClick();
        settle(100);
        View tab = MineHeaderProfileTest.mineTab(main).getView();
        // The ad banner shows while the member is not VIP.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.bannerContainer).getVisibility());
        tab.findViewById(R.id.btnvipbox).performClick();
        VipActivity vip = open(VipActivity.class, shadowOf(main).getNextStartedActivity());

        // Picks the year plan before paying.
        vip.findViewById(R.id.view_year).performClick();
        vip.findViewById(R.id.btnDo).performClick();
        JSONObject order = order();
        assertEquals(1, order.getInt("ordertype"));
        synchronized (server.store) {
            order.put("paid", true); // test code only: the billing stand-in never pays
        }
        wechatAnswers(BaseResp.ErrCode.ERR_OK);
        waitFor(vip::isFinishing);
        assertEquals("开通会员成功", ShadowToast.getTextOfLatestToast());
        assertTrue(XXToken.isVip(app));
        // The VIP flag is also persisted in the XXTOKEN preferences.
        assertTrue(app.getSharedPreferences("XXTOKEN", 0).getBoolean("vip", false));
        assertFalse(XXToken.isshowad(app));

        // Resuming the main screen refreshes the mine tab, which now hides the VIP button and the
        // banner and shows the VIP badge.
        mc.pause().resume();
        assertEquals(View.GONE, tab.findViewById(R.id.btnvipbox).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.viptip).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.bannerContainer).getVisibility());
        Calendar year = Calendar.getInstance();
        year.add(Calendar.YEAR, 1);
        MineinfoActivity info = open(MineinfoActivity.class, null);
        // The profile screen shows an expiry date one year from today, in yyyy-MM-dd format,
        // followed by the expiry suffix.
        assertTrue(texts(info.getWindow().getDecorView()).contains(new SimpleDateFormat("yyyy-MM-dd").format(year.getTime()) + "到期"));
        assertEquals(View.GONE, info.findViewById(R.id.bannerContainer).getVisibility());
    }

    /** The one order the server holds, once the app has placed it and handed the pay request on. */
    private JSONObject order() {
        // Runs the queued main-thread work so the loading dialog has appeared before it is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Dialog loading = ShadowDialog.getLatestDialog(); // the "正在支付" box, closed once the reply is handled
        assertTrue(texts(loading.getWindow().getDecorView()).contains("正在支付"));
        waitFor(() -> !loading.isShowing());
        synchronized (server.store) {
            // Takes the first order in the store, assuming the app placed exactly one.
            JSONObject order = server.store.orders.values().iterator().next();
            assertNotNull(order);
            return order;
        }
    }

    /** WeChat's pay result, delivered to the app's WXPayEntryActivity. */
    private void wechatAnswers(int errCode) {
        WXPayEntryActivity entry = open(WXPayEntryActivity.class, null);
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // The response is handed straight to onResp, the way WeChat would deliver it.
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        // Runs whatever the handler posted, such as the order check and its toast.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
