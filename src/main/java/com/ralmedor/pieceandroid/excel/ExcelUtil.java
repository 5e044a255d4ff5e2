/*
 * Builds an .xls report with the jxl library in two steps: initExcel creates the file with one
 * sheet and a merged title row, then writeObjListToExcel reopens that file and fills in a summary,
 * a per-type table, a detail table and a footer. Both methods use static cell formats that only
 * format() creates, and only initExcel calls format(), so initExcel must run first in the process
 * or the writer's formats are still null. Caught IOException, BiffException and WriteException are
 * printed and swallowed, so callers get no sign of those failures.
 */
package com.ralmedor.pieceandroid.excel;

import android.content.Context;

import com.ralmedor.pieceandroid.page.compute.cusstatistics.adapter.CusExportModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Colour;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class ExcelUtil {
    private static final String UTF8_ENCODING = "UTF-8";
    /**
     * Set by format(); these stay null until initExcel has run once.
     */
    private static WritableFont titlefont;
    private static WritableCellFormat titleformat;
    private static WritableFont infofont;
    private static WritableCellFormat infoformat;

    //格式化头布局
    private static void format() {
        // Each call builds fresh fonts and formats and replaces the shared ones; a WriteException
        // part way leaves the later fields as they were.
        try {
            titlefont = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);
            titlefont.setColour(Colour.BLACK);
            titleformat = new WritableCellFormat(titlefont);
            titleformat.setAlignment(Alignment.CENTRE);

            infofont = new WritableFont(WritableFont.ARIAL, 12);
            infofont.setColour(Colour.BLACK);
            infoformat = new WritableCellFormat(infofont);
            infoformat.setAlignment(Alignment.CENTRE);

        } catch (WriteException e) {
            e.printStackTrace();
        }
    }
    /**
     * Creates filePath if absent and overwrites it with a new workbook whose single sheet, named
     * filename, holds the title merged across columns 0 to 5 of row 0.
     */
    public static void initExcel(String filePath, String filename) {
        format();
        WritableWorkbook workbook = null;
        try {
            File file = new File(filePath);
            // createNewFile does not create missing parent folders; in that case the IOException
            // is printed and no workbook is written.
            if (!file.exists()) {
                file.createNewFile();
            }
            // 创建Excel工作簿
            workbook = Workbook.createWorkbook(file);
            // 创建sheet
            WritableSheet sheet = workbook.createSheet(filename, 0);
            //合并单元格 ,第列，第行，第m列，第n行
            sheet.mergeCells(0, 0, 5, 0);
            // The title goes in the top-left cell of the merged range, so it shows across all six
            // columns.
            sheet.addCell(new Label(0, 0, "轻松计件-数据",titleformat));


            // 写入Excel工作表
            workbook.write();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (WriteException e) {
            e.printStackTrace();

        } finally {
            // Closing in finally releases the file even when writing failed.
            if (workbook != null) {
                try {
                    workbook.close();
                } catch (IOException e) {
                    e.printStackTrace();

                } catch (WriteException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Reopens filePath, makes a writable copy of it back to the same path and writes the report
     * into its first sheet. A null list throws NullPointerException, which is not caught here.
     */
    public static <T> void writeObjListToExcel(String bookname, String startdate,String enddate,String paymoney,String paycount,String payall, boolean ispayMoney, List<CusExportModel> payMoneyList, List<CusExportModel> productModels, String filePath, Context context) {
        WritableWorkbook workbook = null;
        InputStream is = null;
        try {
            WorkbookSettings ws = new WorkbookSettings();
            ws.setEncoding(UTF8_ENCODING);
            File file = new File(filePath);
            is = new FileInputStream(file);
            // getWorkbook throws BiffException if the file is not a valid .xls, for example when
            // initExcel has not created it.
            Workbook wb = Workbook.getWorkbook(is);

            workbook = Workbook.createWorkbook(new File(filePath), wb);

            // 获取第一个工作表对象
            WritableSheet sheet = workbook.getSheet(0);
            sheet.addCell(new Label(0, 1,"账本名称",titleformat));
            sheet.addCell(new Label(1, 1,bookname,infoformat));

            sheet.addCell(new Label(2, 1,"开始日期",titleformat));
            sheet.addCell(new Label(3, 1,startdate,infoformat));

            sheet.addCell(new Label(4, 1,"结束日期",titleformat));
            sheet.addCell(new Label(5, 1,enddate,infoformat));

            // Both branches write income and count in columns 0 to 3 of row 2; only the false
            // branch adds the total-income pair in columns 4 and 5.
            if(ispayMoney){
                sheet.addCell(new Label(0, 2,"计件收入",titleformat));
                sheet.addCell(new Label(1, 2,paymoney,infoformat));
                sheet.addCell(new Label(2, 2,"计件数量",titleformat));
                sheet.addCell(new Label(3, 2,paycount,infoformat));
            }else {
                sheet.addCell(new Label(0, 2,"计件收入",titleformat));
                sheet.addCell(new Label(1, 2,paymoney,infoformat));
                sheet.addCell(new Label(2, 2,"计件数量",titleformat));
                sheet.addCell(new Label(3, 2,paycount,infoformat));
                sheet.addCell(new Label(4, 2,"总收入",titleformat));
                sheet.addCell(new Label(5, 2,payall,infoformat));
            }
            sheet.addCell(new Label(0, 4,"类型",titleformat));
            sheet.addCell(new Label(1, 4,"数量",titleformat));
            sheet.addCell(new Label(2, 4,"单价(元)",titleformat));
            sheet.addCell(new Label(3, 4,"金额(元)",titleformat));
            // Rows are zero-based: row 3 stays blank, the header sits in row 4, and type rows
            // start at row 5. With two type rows they fill rows 5 and 6, and y ends at 7.
            int y = 5;
            for(int i = 0;i<payMoneyList.size();i++) {
                // Only the last type row uses the bold title format, setting it apart from the
                // rows above.
                sheet.addCell(new Label(0, y, payMoneyList.get(i).str1, i == payMoneyList.size() - 1 ? titleformat : infoformat));
                sheet.addCell(new Label(1, y, payMoneyList.get(i).str2, i == payMoneyList.size() - 1 ? titleformat : infoformat));
                sheet.addCell(new Label(2, y, payMoneyList.get(i).str3, i == payMoneyList.size() - 1 ? titleformat : infoformat));
                sheet.addCell(new Label(3, y, payMoneyList.get(i).str4, i == payMoneyList.size() - 1 ? titleformat : infoformat));
                y++;
            }

            // Leaves one blank row; in the two-row example the detail header lands on row 8 and
            // details start on row 9.
            y = y+1;
            sheet.addCell(new Label(0, y,"日期",titleformat));
            sheet.addCell(new Label(1, y,"产品",titleformat));
            sheet.addCell(new Label(2, y,"单价",titleformat));
            sheet.addCell(new Label(3, y,"数量",titleformat));
            sheet.addCell(new Label(4, y,"金额(元)",titleformat));
            sheet.addCell(new Label(5, y,"备注",titleformat));
            y++;//换行
            for(int x = 0; x < productModels.size() ; x++) {

                // Dots in str1 become dashes. Columns follow the header, so str6 goes in the
                // unit-price column ahead of str3 and str4.
                sheet.addCell(new Label(0, y, productModels.get(x).str1.replace(".","-"), infoformat));
                sheet.addCell(new Label(1, y, productModels.get(x).str2,infoformat));
                sheet.addCell(new Label(2, y, productModels.get(x).str6,infoformat));
                sheet.addCell(new Label(3, y, productModels.get(x).str3,infoformat));
                sheet.addCell(new Label(4, y, productModels.get(x).str4,infoformat));
                sheet.addCell(new Label(5, y, productModels.get(x).str5,infoformat));
                y++;
            }
            y++;
            // After one blank row the footer is merged across columns 0 to 5; with three detail
            // rows on rows 9 to 11 it lands on row 13.
            sheet.mergeCells(0, y, 5,y);
            sheet.addCell(new Label(0, y,"数据来源【轻松计件App】",titleformat));

            // 写入Excel工作表
            workbook.write();
            wb.close();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (BiffException e) {
            e.printStackTrace();

        } catch (WriteException e) {
            e.printStackTrace();
        } finally {
            // The writable copy is closed before the input stream, and each close has its own try
            // so one failure does not skip the other.
            if(workbook!=null){
                try {
                    workbook.close();
                } catch (WriteException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(is!=null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
