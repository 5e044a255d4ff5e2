/*
 * Covers the mine tab and the profile screens. The first test shows the mine tab sending a
 * logged-out user to LoginActivity. After login it must show the member, VIP offer, ledger and
 * period, and pull a product planted on the server into the local table. The second renames the
 * member, first failing because the server no longer accepts the app's token, then succeeding, and
 * logs out after one cancelled try. The third closes the account through two confirmations. Both
 * exits end in assertLoggedOutAndWiped, and mineTab is also used by LedgerTest.
 */
package com.ralmedor.pieceandroid.page.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ralmedor.pieceandroid.AppTest;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.DBData.Note.NoteModelDB;
import com.ralmedor.pieceandroid.DBData.Product.ProductModelDB;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.page.LoginActivity;
import com.ralmedor.pieceandroid.page.MainActivity;
import com.ralmedor.pieceandroid.page.mine.vip.VipDialog;
import com.ralmedor.pieceandroid.token.XXConfig;
import com.ralmedor.pieceandroid.token.XXToken;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mine-tab header with its background sync, the profile, nickname, log out and close account. */
public class MineHeaderProfileTest extends AppTest {

    @Test
    public void mineTabShowsMemberLedgerPeriodAndSyncsInBackground() throws Exception {
        // Opened before login, so the first tap on the mine tab must route to LoginActivity.
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.tab_loyout_mine).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The login happens while the same MainActivity stays open, so the second tap must pick up
        // the new session.
        login("o1", "Ann");
        String noteid = XXConfig.getNoteID(app);
        synchronized (server.store) { // a product made on another device of this member
            String mid = XXToken.getMemberid(app);
            server.store.products.put("900", new JSONObject().put("id", "900").put("memberid", mid).put("noteid", noteid)
                    .put("title", "Elsewhere").put("amount", 15000).put("tipid", "").put("isshow", 0).put("sort", 1000));
        }
        main.findViewById(R.id.tab_loyout_mine).performClick();
        // Product and record loading for the ledger must both finish before the tab is read; the
        // planted product should then be in the local table.
        waitFor(() -> DataLoad.getIsLoadProduct(noteid) && DataLoad.getIsLoadRecord(noteid));
        View tab = mineTab(main).getView();
        assertTrue(texts(tab).containsAll(java.util.Arrays.asList("Ann", "VIP", "开通会员", "默认账本", "1号-本月月底")));
        // Text that appears only for a logged-out user must be absent.
        assertFalse(texts(tab).contains("登录后数据云端同步"));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.bannerContainer).getVisibility());
        assertEquals("Elsewhere", ProductModelDB.GetList(app).get(0).title);

        tab.findViewById(R.id.viewmyinfo).performClick();
        assertEquals(MineinfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileRenamesThenLogsOut() throws Exception {
        login("o2", "Bob");
        MineinfoActivity info = open(MineinfoActivity.class, null);
        assertTrue(texts(info.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Bob", "未开通")));
        info.findViewById(R.id.btnHeadimg).performClick();
        // Tapping the avatar only raises a toast; it opens no screen.
        assertEquals("暂不支持更换头像", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.btnNickname).performClick();
        NickNameActivity nick = open(NickNameActivity.class, shadowOf(info).getNextStartedActivity());
        EditText name = nick.findViewById(R.id.txtnickname);
        assertEquals("Bob", name.getText().toString());
        name.setText("   ");
        nick.findViewById(R.id.btndo).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        // Spaces around the name must be trimmed, since the server and the preferences must end up
        // with exactly "Carol".
        name.setText(" Carol ");
        JSONObject member;
        synchronized (server.store) { // the server refuses (a token it no longer knows): the old name stays
            member = server.store.members.get(XXToken.getMemberid(app));
            // member references the server's own record, so changing its token changes what the
            // server checks the app's token against.
            member.put("token", "old");
        }
        nick.findViewById(R.id.btndo).performClick();
        // After the error toast, the old name stays locally and the screen stays open so the user
        // can retry.
        waitFor(() -> "修改出错了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Bob", XXToken.getNickname(app));
        assertFalse(nick.isFinishing());
        synchronized (server.store) {
            // Restoring the token lets the same screen retry without being reopened.
            member.put("token", XXToken.getToken(app));
        }
        nick.findViewById(R.id.btndo).performClick();
        waitFor(nick::isFinishing);
        synchronized (server.store) {
            assertEquals("Carol", server.store.members.get(XXToken.getMemberid(app)).getString("nickname"));
        }
        // Reading the preferences file directly checks the saved value, not only what XXToken
        // returns.
        assertEquals("Carol", app.getSharedPreferences("XXTOKEN", 0).getString("nickname", ""));
        info = open(MineinfoActivity.class, null);
        assertTrue(texts(info.getWindow().getDecorView()).contains("Carol"));

        info.findViewById(R.id.btnLoginOut).performClick();
        // Cancelling the sheet must leave the session intact.
        sheet("取消");
        assertTrue(XXToken.isLogin(app));
        info.findViewById(R.id.btnLoginOut).performClick();
        sheet("确定");
        assertLoggedOutAndWiped(info);
    }

    @Test
    public void closeAccountTakesTwoConfirmationsAndClearsThisDevice() throws Exception {
        login("o3", "Cid");
        MineinfoActivity info = open(MineinfoActivity.class, null);
        info.findViewById(R.id.btnRegOut).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确认申请注销账户吗?"));
        sheet("确定");
        // The first confirmation only leads to a second, stronger warning; the member stays logged
        // in until that one is confirmed too.
        assertTrue(XXToken.isLogin(app));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确认注销该账户的全部资料,不可恢复"));
        sheet("确定");
        assertLoggedOutAndWiped(info);
    }


    private void assertLoggedOutAndWiped(Activity info) {
        assertFalse(XXToken.isLogin(app));
        // The default "x" tells a stored empty string apart from a missing key, so the token must
        // be present and empty, not removed.
        assertEquals("", app.getSharedPreferences("XXTOKEN", 0).getString("token", "x"));
        // The current ledger id falls back to "1" once the member's ledgers are gone.
        assertEquals("1", XXConfig.getNoteID(app));
        // Both the local ledger table and the in-memory list must be cleared.
        assertTrue(NoteModelDB.GetList(app).isEmpty());
        assertTrue(DataLoad.notelist.isEmpty());
        assertTrue(info.isFinishing());
    }

    /**
     * Returns the MineFragment among MainActivity's fragments, or fails the test with an
     * AssertionError if the mine tab has not been created.
     */
    static MineFragment mineTab(MainActivity main) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) return (MineFragment) f;
        }
        throw new AssertionError("no mine tab");
    }
}
