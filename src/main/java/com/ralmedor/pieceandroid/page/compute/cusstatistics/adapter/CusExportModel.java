package com.ralmedor.pieceandroid.page.compute.cusstatistics.adapter;

/**
 * One row of the export preview and sheet. A summary row is (title, num, price, amount, note); a
 * detail row is (date, product, num, amount, note, price).
 */
public class CusExportModel {
    public String str1;
    public String str2;
    public String str3;
    public String str4;
    public String str5;
    public String str6;

    public CusExportModel(String str1, String str2, String str3, String str4, String str5) {
        this(str1, str2, str3, str4, str5, "");
    }

    public CusExportModel(String str1, String str2, String str3, String str4, String str5, String str6) {
        this.str1 = str1;
        this.str2 = str2;
        this.str3 = str3;
        this.str4 = str4;
        this.str5 = str5;
        this.str6 = str6;
    }
}
