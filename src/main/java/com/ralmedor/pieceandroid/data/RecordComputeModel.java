/*
 * Groups RecordDataModel rows under one proid. The constructor starts with an empty, non-null
 * list.
 */
package com.ralmedor.pieceandroid.data;

import java.util.ArrayList;

public class RecordComputeModel {
    public String proid;
    public ArrayList<RecordDataModel> datalist;
    public RecordComputeModel(){
        proid = "";
        datalist = new ArrayList<RecordDataModel>();
    }
}
