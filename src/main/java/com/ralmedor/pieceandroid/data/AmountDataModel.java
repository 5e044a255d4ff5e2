/*
 * Holds one amountdata table row for AmountData_Helper. The constructor sets every field to an
 * empty string or zero, so none starts null.
 */
package com.ralmedor.pieceandroid.data;

public class AmountDataModel {
    public String id;
    public String memberid;
    public int amount;
    public String date;
    public String createdate;
    public String updatedate;
    public int iservice;

    public AmountDataModel(){
        id = "";
        memberid = "";
        amount = 0;
        date = "";
        createdate = "";
        updatedate = "";
        iservice = 0;
    }

}
