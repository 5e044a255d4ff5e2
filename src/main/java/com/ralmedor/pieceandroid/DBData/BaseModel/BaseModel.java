/*
 * Fields that the note and product models inherit: two ids, two date strings and two int flags.
 */
package com.ralmedor.pieceandroid.DBData.BaseModel;

public class BaseModel {
    public String id = "";
    public String memberid = "";
    public int isvalid = 0;
    public String createdate = "";
    public String updatedate = "";
    public int iservice = 0;
}
