/*
 * Exercises custom statistics and export from the compute tab. Range screens are followed from the
 * tab, dates are set through the wheels of the date dialog, and confirm reads the toast that each
 * range check gives. member seeds March 2024 records plus one in April and can make the member a
 * VIP, because custom statistics and the Excel export open a membership dialog for other members.
 * Results are checked on the statistics screen, in the copied text and in the .xls file read back
 * with jxl. Meanwhile server.store is changed under its lock to add a second ledger or to end the
 * session.
 */
package com.ralmedor.pieceandroid.page.compute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ralmedor.baselib.tools.ToolsDate;
import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.page.MainActivity;
import com.ralmedor.pieceandroid.page.compute.cusstatistics.CusExportActivity;
import com.ralmedor.pieceandroid.page.compute.cusstatistics.CusExportSetActivity;
import com.ralmedor.pieceandroid.page.compute.cusstatistics.CusStatisticsActivity;
import com.ralmedor.pieceandroid.page.compute.cusstatistics.CusStatisticsSetActivity;
import com.ralmedor.pieceandroid.page.mine.VipActivity;
import com.ralmedor.pieceandroid.token.XXToken;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

/** Custom statistics over a chosen range, and the export's text, Excel file and share. */
public class CusStatisticsExportTest extends ComputeCase {

    /** Member with March 2024 records (and one in April, outside the range); VIP when asked, through the app's token refresh. */
    private MainActivity member(boolean vip) throws Exception {
        // seed puts A's records on 03-05 and 03-20 and B's on 03-05; r4 adds 10 pieces of B on
        // 04-02, which any March range must leave out.
        seed("2024-03-05", "2024-03-20");
        put(server.store.records, "r4", "proid", "pb", "num", 1000, "date", "2024-04-02", "info", "", "createdate", "2024-04-02T08:00:00");
        if (vip) {
            synchronized (server.store) {
                // A vipdate far ahead keeps the membership valid, but the app sees it only after
                // its token refresh.
                server.store.members.get(mid).put("vip", 1).put("vipdate", "2099-01-01T00:00:00");
            }
        }
        MainActivity main = computeTab(); // the first screen to start refreshes the token
        if (vip) waitFor(() -> XXToken.isVip(app));
        return main;
    }

    /** Picks yyyy-MM-dd on the date wheel that the row opens. */
    private void pick(Activity a, int row, String date) {
        // The row opens the date dialog whose wheels are read next.
        a.findViewById(row).performClick();
        View d = dialog();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(d, wheels);
        String[] ymd = date.split("-");
        // Wheels are taken as year, month, day in layout order; the year counts from 2020 and the
        // others from zero, so 2024-03-28 sets 4, 2 and 27.
        wheels.get(0).setValue(Integer.parseInt(ymd[0]) - 2020);
        wheels.get(1).setValue(Integer.parseInt(ymd[1]) - 1);
        wheels.get(2).setValue(Integer.parseInt(ymd[2]) - 1);
        tap(d, "确定");
    }

    /**
     * Recurses through children in index order, so pickers come out in the order they are laid
     * out.
     */
    private static void wheels(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), out);
    }

    /** Presses confirm and returns the toast it gives. */
    private String confirm(Activity a) {
        a.findViewById(R.id.btndo).performClick();
        frames();
        // This is the latest toast shown, so a press that raises none would return the one before.
        return toast();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void customStatisticsChecksRangeAndStaysClosedWithoutVip() throws Exception {
        MainActivity main = member(false);
        computeView(main).findViewById(R.id.view_cus_statistics).performClick();
        CusStatisticsSetActivity set = follow(main, CusStatisticsSetActivity.class).get();
        // A fresh screen shows the default ledger and no dates.
        assertEquals(List.of("默认账本", "请选择", "请选择"), List.of(text(set, R.id.txt_note), text(set, R.id.txt_startdate), text(set, R.id.txt_enddate)));
        // Checks run in order: start date, end date, end after start, then a span of at most a
        // year.
        assertEquals("请选择开始日期", confirm(set));
        pick(set, R.id.view_startdate, "2024-03-28");
        assertEquals("请选择结束日期", confirm(set));
        pick(set, R.id.view_enddate, "2024-03-01");
        assertEquals("结束日期必须大于开始日期", confirm(set));
        // Only the start moves here; the end keeps the 2024-03-01 picked before.
        pick(set, R.id.view_startdate, "2023-02-24"); // 371 days
        assertEquals("日期间隔不得超过1年", confirm(set));
        pick(set, R.id.view_startdate, "2024-03-01");
        pick(set, R.id.view_enddate, "2024-03-28");
        assertEquals(List.of("2024-03-01", "2024-03-28"), List.of(text(set, R.id.txt_startdate), text(set, R.id.txt_enddate)));

        // Not a member: the VIP / rewarded-video dialog, whose video never arrives.
        set.findViewById(R.id.btndo).performClick();
        frames();
        View gate = dialog();
        // Without VIP, confirming opens the membership dialog instead of the statistics screen.
        assertEquals("自定义统计为会员功能，您需开通会员", ((TextView) gate.findViewById(R.id.txtinfo)).getText().toString());
        gate.findViewById(R.id.btnad).performClick();
        // The rewarded-video request gets time to run; with no video, closing the dialog leaves
        // the set screen as it was.
        settle(200);
        gate.findViewById(R.id.view_close).performClick();
        frames();
        assertNull(dialog());
        assertNull(shadowOf(set).getNextStartedActivity());
        set.findViewById(R.id.btndo).performClick();
        frames();
        // Confirming again reopens the dialog, and its VIP button starts VipActivity.
        dialog().findViewById(R.id.btnvip).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void customStatisticsForVipShowsChosenRange() throws Exception {
        MainActivity main = member(true);
        // A second ledger 工地 from elsewhere (product C 2.00: 3 pieces on 03-10, 1 on 03-29), fetched by a pull to refresh.
        synchronized (server.store) {
            // These rows set noteid n2 over the default that put writes first, so they belong to
            // the second ledger; C costs 20000 / 10000 = 2 per piece, with counts of 3 and 1.
            put(server.store.notes, "n2", "title", "工地", "accountdate", 1, "issys", 0, "sort", 0, "createdate", "2024-01-01T08:00:00");
            put(server.store.products, "pc", "noteid", "n2", "title", "C", "amount", 20000, "tipid", "", "isshow", 0, "sort", 1);
            put(server.store.records, "r5", "noteid", "n2", "proid", "pc", "num", 300, "date", "2024-03-10", "info", "", "createdate", "2024-03-10T08:00:00");
            put(server.store.records, "r6", "noteid", "n2", "proid", "pc", "num", 100, "date", "2024-03-29", "info", "", "createdate", "2024-03-29T08:00:00");
        }
        ((RefreshLayout) computeView(main).findViewById(R.id.refreshLayout)).autoRefresh();
        // The pull to refresh reloads the ledger list, and two entries mean 工地 has arrived.
        waitFor(() -> DataLoad.notelist.size() == 2);
        computeView(main).findViewById(R.id.view_cus_statistics).performClick();
        CusStatisticsSetActivity set = follow(main, CusStatisticsSetActivity.class).get();
        pick(set, R.id.view_startdate, "2024-03-01");
        pick(set, R.id.view_enddate, "2024-03-28");
        set.findViewById(R.id.btndo).performClick();
        // The statistics are fetched before the next screen starts, so the test waits for its
        // intent.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        CusStatisticsActivity stats = follow(set, CusStatisticsActivity.class).get();
        // The April record is outside the range: 9.375 over 16.5 pieces, as in the month.
        assertEquals(List.of("默认账本", "2024-03-01 至 2024-03-28", "9.375", "16.5"),
                List.of(text(stats, R.id.txt_note), text(stats, R.id.txt_date), text(stats, R.id.txt_allamount), text(stats, R.id.txt_hournum)));
        tap(stats.findViewById(R.id.tongjiListView), "B");
        List<String> pd = texts(follow(stats, ComputeProductDetailActivity.class).get().getWindow().getDecorView());
        // The product detail repeats B's totals, 12.5 × 0.35 = 4.375, with the chosen range in
        // place of the period.
        assertTrue(pd.toString(), pd.containsAll(List.of("单价:￥0.35   总数量:12.5   总金额:￥4.375", "日期: 2024-03-01 - 2024-03-28")));
        stats.findViewById(R.id.tip2).performClick();
        frames();
        tap(stats.findViewById(R.id.tongjitipListView), "车缝");
        List<String> td = texts(follow(stats, ComputeTipDetailActivity.class).get().getWindow().getDecorView());
        assertTrue(td.toString(), td.containsAll(List.of("总数量:4   总金额:￥5", "日期: 2024-03-01 - 2024-03-28")));
        // Nothing of the range is stored locally.
        assertTrue(DataLoad.getRecordListByTime(noteid, "2024-03-01", "2024-03-28", app).isEmpty());

        // The other ledger, chosen in the note dialog (the current one checked): its own figures for the same range.
        set.findViewById(R.id.view_note).performClick();
        frames();
        View notes = dialog();
        // The row is the parent of the title's text view, and its check mark shows which ledger is
        // current.
        View current = (View) find(notes, "默认账本").getParent();
        assertEquals(View.VISIBLE, current.findViewById(R.id.img_check).getVisibility());
        tap(notes, "工地");
        // Picking a ledger closes the dialog and writes its title onto the set screen.
        assertNull(dialog());
        assertEquals("工地", text(set, R.id.txt_note));
        set.findViewById(R.id.btndo).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        stats = follow(set, CusStatisticsActivity.class).get();
        // Only r5 falls in the range, 3 × 2 = 6 yuan over 3 pieces; r6 on 03-29 is after the end
        // date.
        assertEquals(List.of("工地", "2024-03-01 至 2024-03-28", "6", "3"),
                List.of(text(stats, R.id.txt_note), text(stats, R.id.txt_date), text(stats, R.id.txt_allamount), text(stats, R.id.txt_hournum)));
        List<String> rows = texts(stats.findViewById(R.id.tongjiListView));
        assertTrue(rows.toString(), rows.contains("C") && !rows.contains("A") && !rows.contains("B"));
    }

    @Test
    public void exportCurrentPeriodCopiesTextAndGatesExcel() throws Exception {
        seed(null, null);
        // Period bounds as the tab's load set them, used to build the expected header and dates.
        String s = DataLoad.startdate, e = DataLoad.enddate;
        int[] ym = yearMonth();
        amount("a1", ym[0], ym[1], 3, "jibengongzi", "基本工资", 300000);
        amount("a2", ym[0], ym[1], 1, "self", "餐补", 35000);
        amount("a3", ym[0], ym[1], 2, "self", "迟到", 12000);
        amount("a4", ym[0], ym[1], 4, "shebao", "社保", 30000);
        MainActivity main = computeTab();
        computeView(main).findViewById(R.id.view_export).performClick();
        // The export dialog offers the current period or a chosen range.
        dialog().findViewById(R.id.txt_exopot_now).performClick();
        CusExportActivity export = follow(main, CusExportActivity.class).get();
        // The current-period export shows the net pay 2939.375 from the wage sheet, beside piece
        // income and count.
        assertEquals(List.of("2939.375", "9.375", "16.5"), List.of(text(export, R.id.txt_allshouru), text(export, R.id.txt_allamount), text(export, R.id.txt_hournum)));

        export.findViewById(R.id.txt_export_word).performClick();
        frames();
        assertEquals("已复制在粘贴板", toast());
        String clip = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text separates its lines with \r alone.
        List<String> lines = Arrays.asList(clip.split("\r"));
        // Record lines write dates with dots; the second date is the day after the period's first.
        String d = s.replace("-", "."), d2 = ToolsDate.dayadd(s, 1).replace("-", ".");
        // The summary lists each product, then the month's base pay, subsidies, deductions and
        // other items, with a total equal to the net pay.
        assertEquals(List.of("账本名称:默认账本  开始日期:" + s + "  结束日期:" + e, "", "总收入:2939.375  计件收入:9.375  计件数量:16.5", "",
                "类型  数量  单价(元)  金额", "A  4  ¥1.25  ¥5", "B  12.5  ¥0.35  ¥4.375", "基本工资  -  -  ¥3000", "月补贴  -  -  ¥350",
                "月扣款  -  -  ¥-120", "其他扣款  社保等  -  ¥-300", "总计  16.5  -  ¥2939.375", "", "", "日期   产品  单价  数量  金额(元)  备注"),
                lines.subList(0, 15));
        assertTrue(lines.toString(), lines.containsAll(List.of(d + "  A  1.25  1.5  ¥1.875  备注:早班", d2 + "  A  1.25  2.5  ¥3.125  ",
                d + "  B  0.35  12.5  ¥4.375  ", "", "*数据来源【轻松计件App】*")));
        // 15 header lines, three record lines, an empty line and the source line make 20.
        assertEquals(20, lines.size());

        // Excel of the month: a member-only feature; the rewarded video never arrives here.
        File xls = new File(app.getExternalFilesDir(null), "shareData/轻松计件-数据.xls");
        export.findViewById(R.id.txt_export_excel).performClick();
        frames();
        View gate = dialog();
        assertEquals("导出为会员功能，您需开通会员", ((TextView) gate.findViewById(R.id.txtinfo)).getText().toString());
        gate.findViewById(R.id.btnad).performClick();
        settle(200);
        gate.findViewById(R.id.view_close).performClick();
        frames();
        assertNull(dialog());
        // Leaving through the gate writes no file.
        assertFalse(xls.exists());
    }

    @Test
    public void exportChosenRangeWritesExcelAndShares() throws Exception {
        MainActivity main = member(true);
        computeView(main).findViewById(R.id.view_export).performClick();
        dialog().findViewById(R.id.txt_exopot_cus).performClick();
        CusExportSetActivity set = follow(main, CusExportSetActivity.class).get();
        assertEquals(List.of("请选择", "请选择"), List.of(text(set, R.id.txt_startdate), text(set, R.id.txt_enddate)));
        assertEquals("请选择开始日期", confirm(set));
        pick(set, R.id.view_startdate, "2024-03-20");
        pick(set, R.id.view_enddate, "2024-03-20");
        // Equal start and end dates are refused too, so the end must be strictly later.
        assertEquals("结束日期必须大于开始日期", confirm(set));
        pick(set, R.id.view_startdate, "2023-03-01");
        pick(set, R.id.view_enddate, "2024-03-06"); // 371 days
        assertEquals("日期间隔不得超过1年", confirm(set));
        pick(set, R.id.view_startdate, "2024-03-01");
        pick(set, R.id.view_enddate, "2024-03-28");

        // A refused request (the session ended on the server) closes the loading toast too.
        synchronized (server.store) {
            // A stored token that no longer matches makes the server refuse the app's requests.
            server.store.members.get(mid).put("token", "expired");
        }
        set.findViewById(R.id.btndo).performClick();
        settle(300);
        // The refused request leaves neither a loading dialog nor a started screen.
        assertNull(dialog());
        assertNull(shadowOf(app).peekNextStartedActivity());
        synchronized (server.store) {
            // Restoring the app's own token lets the retry through.
            server.store.members.get(mid).put("token", XXToken.getToken(app));
        }
        set.findViewById(R.id.btndo).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        CusExportActivity export = follow(set, CusExportActivity.class).get();
        // A chosen range hides total income, keeping piece income and count.
        assertEquals(View.GONE, export.findViewById(R.id.txt_allshouru).getVisibility());

        export.findViewById(R.id.txt_export_excel).performClick();
        frames();
        File xls = new File(app.getExternalFilesDir(null), "shareData/轻松计件-数据.xls");
        Workbook book = Workbook.getWorkbook(xls);
        Sheet sheet = book.getSheet(0);
        List<String> rows = new ArrayList<>();
        // Each row is read across every column and joined with '|', so an empty six-column row
        // reads as ||||||.
        for (int r = 0; r < sheet.getRows(); r++) {
            StringBuilder b = new StringBuilder();
            for (int c = 0; c < sheet.getColumns(); c++) b.append(sheet.getCell(c, r).getContents()).append('|');
            rows.add(b.toString());
        }
        book.close();
        // The total here is piece income alone, ￥9.375, with no wage rows, and record amounts
        // carry no ¥ sign.
        assertEquals(List.of("轻松计件-数据||||||", "账本名称|默认账本|开始日期|2024-03-01|结束日期|2024-03-28|", "计件收入|9.375|计件数量|16.5|||",
                "||||||", "类型|数量|单价(元)|金额(元)|||", "A|4|¥1.25|¥5|||", "B|12.5|¥0.35|¥4.375|||", "总计|16.5|-|¥9.375|||", "||||||",
                "日期|产品|单价|数量|金额(元)|备注|"), rows.subList(0, 10));
        assertTrue(rows.toString(), rows.containsAll(List.of("2024-03-05|A|1.25|1.5|1.875|备注:早班|", "2024-03-20|A|1.25|2.5|3.125||",
                "2024-03-05|B|0.35|12.5|4.375||", "数据来源【轻松计件App】||||||")));
        // Ten header rows, three record rows, the source row and one further row make 15.
        assertEquals(15, rows.size());

        // After writing the file the export shows a share dialog, which its close button
        // dismisses.
        View share = dialog();
        share.findViewById(R.id.btnshare).performClick();
        frames();
        share.findViewById(R.id.view_close).performClick();
        assertNull(dialog());
    }
}
