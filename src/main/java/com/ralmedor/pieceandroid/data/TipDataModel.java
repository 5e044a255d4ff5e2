package com.ralmedor.pieceandroid.data;

///Tips
public class TipDataModel {
    public String id = ""; //id
    public String memberid = "";//用户编号
    public String tipname = "";//tip名称
    public String createdate = "";//创建时间
    public String updatedate = "";//更新时间
    /**
     * The helpers filter only on 0 or 1; Clear deletes only tips with 1.
     */
    public int iservice = 0;
}
