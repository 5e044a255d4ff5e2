/*
 * Holds one record: a date and an int datestamp, proid, num and info. The constructor sets every
 * field to an empty string or zero, so none starts null.
 */
package com.ralmedor.pieceandroid.data;

public class RecordDataModel {
    public String id;
    public String memberid;
    public String date;
    public int datestamp;
    public String proid;
    public int num;
    public String info;
    public String createdate;
    public String updatedate;
    public int iservice;
    public RecordDataModel(){
        id = "";
        memberid = "";
        date = "";
        datestamp = 0;
        proid = "";
        num = 0;
        info = "";
        createdate = "";
        updatedate = "";
        iservice = 0;

    }
}
