/*
 * Holds one product's totals, its type's id, name and sort value, and the RecordModel list behind
 * them; it only stores values and computes nothing.
 */
package com.ralmedor.pieceandroid.DBData.BaseModel;

import com.ralmedor.pieceandroid.DBData.Record.RecordModel;

import java.util.ArrayList;
import java.util.List;

public class ComputeProductModel {
    public String proid = "";
    public String protitle = "";
    public int prosort = 0;     //产品排序值
    public double num = 0;
    public double samount = 0;
    public String tipid = "";
    public String tipname = "";
    public int tipsort = 0;    //类型排序值
    public List<RecordModel> list = new ArrayList<>();
}
