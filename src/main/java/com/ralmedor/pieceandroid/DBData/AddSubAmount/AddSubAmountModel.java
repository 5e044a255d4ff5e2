/*
 * One income or expense amount for a year and month, tied to a noteid, as stored and parsed by
 * AddSubAmountModelDB.
 */
package com.ralmedor.pieceandroid.DBData.AddSubAmount;

import com.ralmedor.pieceandroid.DBData.BaseModel.BaseModel;

public class AddSubAmountModel extends BaseModel {


    public String noteid = "";    //片刻id
    public int year = 0;
    public int month = 0;
    //0收入，1支出
    public int type = 0;
    public String title = "";
    public String code = "";
    public int amount = 0;



}
