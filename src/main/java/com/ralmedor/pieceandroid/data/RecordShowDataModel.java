/*
 * Pairs a date string and an open flag with a list of RecordDataModel rows.
 */
package com.ralmedor.pieceandroid.data;

import java.util.ArrayList;

public class RecordShowDataModel {
    public String date = "";
    public boolean isopen = false;
    public ArrayList<RecordDataModel> list = new ArrayList<RecordDataModel>();
}
