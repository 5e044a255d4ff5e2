/*
 * Holds one record row: its note id, a day string with a matching numeric datestamp, a proid, a
 * count and an info text.
 */
package com.ralmedor.pieceandroid.DBData.Record;

import com.ralmedor.pieceandroid.DBData.BaseModel.BaseModel;

public class RecordModel extends BaseModel {
    public String noteid = "";
    public String date = "";
    public long datestamp = 0;
    public String proid = "";
    public int num = 0;
    public String info = "";
}
