/*
 * Drives the compute tab of MainActivity and the screens it opens against the in-memory backend,
 * checking figures on screen and rows in server.store.addsubs. Most tests start from seededTab,
 * which adds this period's base pay, a subsidy, a deduction and a social-insurance row to the
 * seeded products, then switch the tab to its third page, the wage sheet. Each editor is followed
 * from the intent its caller started, then filled and confirmed. The test waits for the editor to
 * finish before reading the store under its lock, and calls back() so the caller redraws. The
 * private helper asserts that exactly one stored row matches a type and title.
 */
package com.ralmedor.pieceandroid.page.compute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.page.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The compute tab's three pages, their detail screens and the wage sheet's settings. */
public class ComputeJobsTest extends ComputeCase {

    /**
     * Seeds the current period plus four monthly rows in fen, so 300000 shows as 3000 yuan; the
     * types land in the sheet's groups as 3 base pay, 1 subsidies, 2 deductions and 4 other items.
     */
    private MainActivity seededTab() throws Exception {
        seed(null, null);
        int[] ym = yearMonth();
        amount("a1", ym[0], ym[1], 3, "jibengongzi", "基本工资", 300000);
        amount("a2", ym[0], ym[1], 1, "self", "餐补", 35000);
        amount("a3", ym[0], ym[1], 2, "self", "迟到", 12000);
        amount("a4", ym[0], ym[1], 4, "shebao", "社保", 30000);
        return computeTab();
    }

    @Test
    public void overviewTagSummaryAndWageSheet() throws Exception {
        MainActivity main = seededTab();
        // Detail screens show the period that DataLoad holds after the tab's sync, so the expected
        // header is built from it rather than from fixed dates.
        String period = "日期: " + DataLoad.startdate + " - " + DataLoad.enddate;
        // Piece income 4 x 1.25 + 12.5 x 0.35 = 9.375 over 16.5 pieces; one row per product.
        View page1 = main.findViewById(R.id.tongjiListView);
        // Seeded product amounts 12500 and 3500 and counts 150, 250 and 1250 scale down by 10000
        // and 100, giving A 1.5 + 2.5 = 4 pieces for ￥5 and B 12.5 pieces for ￥4.375.
        assertEquals(List.of("计件收入(元)", "9.375", "计件数量", "16.5", "数据明细", "A", "车缝", "￥5", "单价:￥1.25", "数量:", "4",
                "B", "￥4.375", "单价:￥0.35", "数量:", "12.5"), texts(page1));
        tap(page1, "A");
        List<String> detail = texts(follow(main, ComputeProductDetailActivity.class).get().getWindow().getDecorView());
        // The product detail has one line per record with its count and amount: 1.5 × 1.25 = 1.875
        // with the note 早班, and 2.5 × 1.25 = 3.125 with none.
        assertTrue(detail.toString(), detail.containsAll(List.of("单价:￥1.25   总数量:4   总金额:￥5", "车缝", period, "1.5", "1.875", "早班", "2.5", "3.125")));

        // Page 2: only tagged products count towards a tag (B has none).
        main.findViewById(R.id.tip2).performClick();
        frames();
        View page2 = main.findViewById(R.id.tongjitipListView);
        assertEquals(List.of("车缝", "数量:", "4", "￥", "5"), texts(page2));
        tap(page2, "车缝");
        List<String> tip = texts(follow(main, ComputeTipDetailActivity.class).get().getWindow().getDecorView());
        // The tag detail lists the tagged product's records with the same totals as its row on
        // page 2.
        assertTrue(tip.toString(), tip.containsAll(List.of("总数量:4   总金额:￥5", period, "A", "1.875", "3.125")));

        // Page 3: 3000 + 9.375 + 350 - 120 - 300 = 2939.375; adjustments 350 - 120 - 300 = -70.
        main.findViewById(R.id.tip3).performClick();
        frames();
        // txtv1 holds the sum of subsidies, deductions and other items, and txtv2 the net pay.
        assertEquals("-70", ((TextView) computeView(main).findViewById(R.id.txtv1)).getText().toString());
        assertEquals("2939.375", ((TextView) computeView(main).findViewById(R.id.txtv2)).getText().toString());
        // Deductions and other items show with a minus sign, and 公积金 and 个人所得税 appear at ￥0 with
        // no stored row; 基本项目 adds piece income to base pay, 3000 + 9.375 = 3009.375.
        assertEquals(List.of("基本项目", "￥3009.375", "基本工资", "￥3000", "计件收入", "￥9.375", "补贴项目", "￥350", "餐补", "￥350",
                "添加/设置补贴", "扣款项目", "￥-120", "迟到", "￥-120", "添加/设置扣款", "其他项目", "￥-300", "社保", "￥-300",
                "公积金", "￥0", "个人所得税", "￥0", "导入上月补贴和扣款"), texts(computeView(main).findViewById(R.id.computeListView)));
        tap(computeView(main), "计件收入");
        // Piece income has no editor, so the tap only raises this toast.
        assertEquals("计件收入自动计算", toast());
    }

    @Test
    public void setBasePayHousingFundAndTax() throws Exception {
        MainActivity main = seededTab();
        main.findViewById(R.id.tip3).performClick();
        frames();
        View sheet = computeView(main).findViewById(R.id.computeListView);
        tap(sheet, "基本工资");
        ComputeBaseAmountSetActivity set = follow(main, ComputeBaseAmountSetActivity.class).get();
        EditText amount = set.findViewById(R.id.txtamount);
        // The editor opens with the stored 300000 fen shown as 3000.
        assertEquals("3000", amount.getText().toString());
        // At most two decimals, at most five digits without a dot.
        amount.setText("2500.456");
        // The field truncates rather than rounds, so 2500.456 keeps two decimals as 2500.45, and
        // 123456 loses its sixth digit.
        assertEquals("2500.45", amount.getText().toString());
        amount.setText("123456");
        assertEquals("12345", amount.getText().toString());
        amount.setText("2500.5");
        set.findViewById(R.id.btndo).performClick();
        waitFor(set::isFinishing);
        synchronized (server.store) {
            // Saving 2500.5 writes 250050 fen into the existing row a1; the unchanged count of 4
            // shows no row was added.
            assertEquals(250050, server.store.addsubs.get("a1").getInt("amount"));
            assertEquals(4, server.store.addsubs.size());
        }

        // 公积金 has no stored row yet, so saving it creates one.
        tap(sheet, "公积金");
        set = follow(main, ComputeBaseAmountSetActivity.class).get();
        set.findViewById(R.id.btndo).performClick(); // empty amount: 0 yuan
        waitFor(set::isFinishing);
        tap(sheet, "个人所得税");
        set = follow(main, ComputeBaseAmountSetActivity.class).get();
        ((EditText) set.findViewById(R.id.txtamount)).setText("45.5");
        set.findViewById(R.id.btndo).performClick();
        waitFor(set::isFinishing);
        synchronized (server.store) {
            JSONObject fund = null, tax = null;
            for (JSONObject x : server.store.addsubs.values()) {
                if (x.getString("code").equals("gongjijin")) fund = x;
                if (x.getString("code").equals("suodeshui")) tax = x;
            }
            // Both new rows are type 4, with codes gongjijin and suodeshui and the sheet's titles;
            // 45.5 yuan is stored as 4550 fen.
            assertEquals("4 公积金 0", fund.getInt("type") + " " + fund.getString("title") + " " + fund.getInt("amount"));
            assertEquals("4 个人所得税 4550", tax.getInt("type") + " " + tax.getString("title") + " " + tax.getInt("amount"));
        }
        // Back on the sheet: 2500.5 + 9.375 + 350 - 120 - 300 - 0 - 45.5 = 2394.375.
        back(this.main);
        // Adjustments are now 350 - 120 - 300 - 0 - 45.5 = -115.5, and the other-items group sums
        // to -300 - 0 - 45.5 = -345.5.
        assertEquals("-115.5", ((TextView) computeView(main).findViewById(R.id.txtv1)).getText().toString());
        assertEquals("2394.375", ((TextView) computeView(main).findViewById(R.id.txtv2)).getText().toString());
        assertTrue(texts(sheet).containsAll(List.of("￥2500.5", "￥-345.5", "￥-45.5")));
    }

    @Test
    public void subsidiesListAddEditDelete() throws Exception {
        seed(null, null);
        int[] ym = yearMonth();
        // Only a subsidy row is seeded here, and the list is built on its own without
        // MainActivity.
        amount("a2", ym[0], ym[1], 1, "self", "餐补", 35000);
        // The list syncs this month's amounts from getalllist itself.
        ActivityController<ComputeAddListActivity> list = Robolectric.buildActivity(ComputeAddListActivity.class).setup();
        waitFor(() -> DataLoad.getIsLoadRecord(noteid));
        // back() after the sync makes the list reload the rows the sync stored.
        back(list);
        assertEquals(List.of("餐补", "350"), texts(list.get().findViewById(R.id.listView)));

        list.get().findViewById(R.id.viewright).performClick();
        ComputeAddEditActivity edit = follow(list.get(), ComputeAddEditActivity.class).get();
        edit.findViewById(R.id.btndo).performClick();
        // An empty name is refused with a toast and the editor stays open, so the same instance is
        // filled and saved next.
        assertEquals("名称不能为空", toast());
        ((EditText) edit.findViewById(R.id.txtname)).setText("夜班");
        ((EditText) edit.findViewById(R.id.txtamount)).setText("80.5");
        edit.findViewById(R.id.btndo).performClick();
        waitFor(edit::isFinishing);
        back(list);
        assertEquals(List.of("餐补", "350", "夜班", "80.5"), texts(list.get().findViewById(R.id.listView)));
        // only() fails when the title matches no row or several, so each call also proves nothing
        // was saved twice.
        String id = only(1, "夜班").getString("id");
        // The new subsidy is type 1 with code self, and 80.5 yuan is stored as 8050 fen.
        assertEquals("1 self 8050", only(1, "夜班").getInt("type") + " " + only(1, "夜班").getString("code") + " " + only(1, "夜班").getInt("amount"));

        tap(list.get().findViewById(R.id.listView), "夜班");
        edit = follow(list.get(), ComputeAddEditActivity.class).get();
        assertEquals("80.5", ((EditText) edit.findViewById(R.id.txtamount)).getText().toString());
        ((EditText) edit.findViewById(R.id.txtamount)).setText("90");
        edit.findViewById(R.id.btndo).performClick();
        waitFor(edit::isFinishing);
        // The edit updates the same row in place: 90 yuan becomes 9000 fen.
        assertEquals(9000, only(1, "夜班").getInt("amount"));

        back(list);
        tap(list.get().findViewById(R.id.listView), "夜班");
        edit = follow(list.get(), ComputeAddEditActivity.class).get();
        edit.findViewById(R.id.btnDelete).performClick();
        // Delete asks first, and the row leaves the server only after 确定.
        tap(dialog(), "确定");
        waitFor(edit::isFinishing);
        synchronized (server.store) {
            assertFalse(server.store.addsubs.containsKey(id));
        }
        back(list);
        assertEquals(List.of("餐补", "350"), texts(list.get().findViewById(R.id.listView)));

        // A row the server no longer has: the edit says so and drops it locally.
        synchronized (server.store) {
            // The row is removed only on the server, so the list's local copy is now stale.
            server.store.addsubs.remove("a2");
        }
        tap(list.get().findViewById(R.id.listView), "餐补");
        edit = follow(list.get(), ComputeAddEditActivity.class).get();
        edit.findViewById(R.id.btndo).performClick();
        waitFor(edit::isFinishing);
        // Saving a row the server lacks gives this toast, finishes the editor and drops the row
        // locally, which is why the list comes back empty.
        assertEquals("当前补贴记录不存在", toast());
        back(list);
        assertEquals(List.of(), texts(list.get().findViewById(R.id.listView)));
    }

    @Test
    public void deductionsListAddEditDelete() throws Exception {
        MainActivity main = seededTab();
        main.findViewById(R.id.tip3).performClick();
        frames();
        View sheet = computeView(main).findViewById(R.id.computeListView);
        tap(sheet, "添加/设置扣款");
        ActivityController<ComputeSubListActivity> list = follow(main, ComputeSubListActivity.class);
        // The list shows deductions negated, so 12000 fen reads -120.
        assertEquals(List.of("迟到", "-120"), texts(list.get().findViewById(R.id.listView)));

        list.get().findViewById(R.id.viewright).performClick();
        ComputeSubEditActivity edit = follow(list.get(), ComputeSubEditActivity.class).get();
        ((EditText) edit.findViewById(R.id.txtname)).setText("罚款");
        ((EditText) edit.findViewById(R.id.txtamount)).setText("50");
        edit.findViewById(R.id.btndo).performClick();
        waitFor(edit::isFinishing);
        // A new deduction is saved as type 2 with code self, 50 yuan as 5000 fen.
        assertEquals("2 self 5000", only(2, "罚款").getInt("type") + " " + only(2, "罚款").getString("code") + " " + only(2, "罚款").getInt("amount"));
        String id = only(2, "罚款").getString("id");

        back(list);
        tap(list.get().findViewById(R.id.listView), "罚款");
        edit = follow(list.get(), ComputeSubEditActivity.class).get();
        ((EditText) edit.findViewById(R.id.txtamount)).setText("65");
        edit.findViewById(R.id.btndo).performClick();
        waitFor(edit::isFinishing);
        assertEquals(6500, only(2, "罚款").getInt("amount"));
        // The sheet: 3000 + 9.375 + 350 - 120 - 65 - 300 = 2874.375.
        back(this.main);
        assertEquals("2874.375", ((TextView) computeView(main).findViewById(R.id.txtv2)).getText().toString());

        // A deduction row on the sheet opens its editor directly, skipping the list.
        tap(sheet, "罚款");
        edit = follow(main, ComputeSubEditActivity.class).get();
        edit.findViewById(R.id.btnDelete).performClick();
        tap(dialog(), "确定");
        waitFor(edit::isFinishing);
        synchronized (server.store) {
            assertFalse(server.store.addsubs.containsKey(id));
            // a3 goes only from the server, so the next delete of 迟到 targets a row the server no
            // longer has.
            server.store.addsubs.remove("a3");
        }
        tap(sheet, "迟到");
        edit = follow(main, ComputeSubEditActivity.class).get();
        edit.findViewById(R.id.btnDelete).performClick();
        tap(dialog(), "确定");
        waitFor(edit::isFinishing);
        // The failed delete still drops 迟到 locally, leaving 3000 + 9.375 + 350 - 300 = 3059.375 on
        // the sheet.
        assertEquals("当前扣款记录不存在", toast());
        back(this.main);
        assertEquals("3059.375", ((TextView) computeView(main).findViewById(R.id.txtv2)).getText().toString());
    }

    @Test
    public void importLastMonthKeepsThisMonthsItems() throws Exception {
        seed(null, null);
        int[] ym = yearMonth();
        // The previous month wraps the year: ym = {2024, 1} gives 2023 and 12, any other month
        // keeps the year and subtracts one.
        int py = ym[1] == 1 ? ym[0] - 1 : ym[0], pm = ym[1] == 1 ? 12 : ym[1] - 1;
        amount("p1", py, pm, 1, "self", "餐补", 35000);
        amount("p2", py, pm, 2, "self", "迟到", 12000);
        amount("p3", py, pm, 4, "shebao", "社保", 30000);
        amount("n1", ym[0], ym[1], 4, "shebao", "社保", 20000);
        MainActivity main = computeTab();
        main.findViewById(R.id.tip3).performClick();
        frames();
        View sheet = computeView(main).findViewById(R.id.computeListView);
        // Before the import only this month's 社保 counts: 20000 fen shown as -200.
        assertEquals("-200", ((TextView) computeView(main).findViewById(R.id.txtv1)).getText().toString());
        tap(sheet, "导入上月补贴和扣款");
        tap(dialog(), "确定");
        // The import runs in the background, and its success toast marks the end.
        waitFor(() -> "导入上月数据成功".equals(toast()));
        frames();
        // 9.375 + 350 - 120 - 200: this month's 社保 wins over last month's.
        assertEquals("39.375", ((TextView) computeView(main).findViewById(R.id.txtv2)).getText().toString());
        assertTrue(texts(sheet).containsAll(List.of("餐补", "￥350", "迟到", "￥-120", "￥-200")));
        synchronized (server.store) {
            // Four seeded rows plus the copies of 餐补 and 迟到 make 6; last month's 社保 was not added
            // beside this month's.
            assertEquals(6, server.store.addsubs.size());
        }
    }

    /**
     * Scans every stored row under the store's lock and returns the one with this type and title,
     * failing on none or on a second match.
     */
    private JSONObject only(int type, String title) throws Exception {
        JSONObject found = null;
        synchronized (server.store) {
            for (JSONObject x : server.store.addsubs.values()) {
                if (x.getInt("type") == type && x.getString("title").equals(title)) {
                    assertNull(found);
                    found = x;
                }
            }
        }
        assertNotNull(found);
        return found;
    }
}
