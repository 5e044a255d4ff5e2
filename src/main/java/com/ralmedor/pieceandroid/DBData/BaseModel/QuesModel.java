/*
 * Plain field holder; every field starts empty or zero.
 */
package com.ralmedor.pieceandroid.DBData.BaseModel;

public class QuesModel {
    public String id = "";
    public String info = "";
    public int isans = 0;
    public String ansinfo = "";
    public String date = "";
}
