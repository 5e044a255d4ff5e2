/*
 * Pairs one date string with the RecordModel entries listed under it.
 */
package com.ralmedor.pieceandroid.DBData.BaseModel;

import com.ralmedor.pieceandroid.DBData.Record.RecordModel;

import java.util.ArrayList;
import java.util.List;

public class RecordShowModel {
    public String date = "";
    public List<RecordModel> list = new ArrayList<RecordModel>();
}
