/*
 * Static holders for statistics data: the start and end date text, a note, tip, product and record
 * lists, and two flags. They are shared across the whole process and start as empty strings, empty
 * lists, a null note, iscus true and islookad false.
 */
package com.ralmedor.pieceandroid.page.compute.cusstatistics;

import com.ralmedor.pieceandroid.DBData.Note.NoteModel;
import com.ralmedor.pieceandroid.DBData.Product.ProductModel;
import com.ralmedor.pieceandroid.DBData.Record.RecordModel;
import com.ralmedor.pieceandroid.DBData.Tip.TipModel;

import java.util.ArrayList;
import java.util.List;

/*用于做统计数据储存缓存*/

public class CusCacheStatisticeData {
    public static String stime = "";
    public static String etime = "";
    public static NoteModel notemodel;
    public static List<TipModel> tiplist = new ArrayList<>();
    public static List<ProductModel> productlist = new ArrayList<>();
    public static List<RecordModel> recordlist = new ArrayList<>();
    public static Boolean iscus = true;//是否自定义导出
    public static Boolean islookad = false;//是否还有免费导出广告次数
}
