/*
 * Holds one productdata table row for ProductData_Helper. The constructor sets every field to an
 * empty string, zero or false. isselect has no table column, so it lives only in memory.
 */
package com.ralmedor.pieceandroid.data;

public class ProductDataModel {
    public String id;
    public String memberid;
    public String title;
    public int amount;
    public String tipid;
    public int isshow;
    public String createdate;
    public String updatedate;
    public int iservice;
    public boolean isselect;

    public ProductDataModel(){
        id = "";
        memberid = "";
        title = "";
        amount = 0;
        tipid = "";
        isshow = 0;
        createdate = "";
        updatedate = "";
        iservice = 0;
        isselect = false;
    }

}
