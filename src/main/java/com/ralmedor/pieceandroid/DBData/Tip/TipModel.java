/*
 * Holds one tip with its note id, name and sort position, on top of the id and memberid that it
 * inherits. NetToModel parses one tip from JSON.
 */
package com.ralmedor.pieceandroid.DBData.Tip;

import com.ralmedor.pieceandroid.DBData.BaseModel.BaseModel;

import org.json.JSONObject;

public class TipModel extends BaseModel {
    public String noteid = "";
    public String tipname = "";
    public int sort = 0;

    public static TipModel NetToModel(JSONObject data) {
        TipModel newitem = new TipModel();
        try {
            newitem.id = data.getString("id");
            newitem.memberid = data.getString("memberid");
            newitem.noteid = data.getString("noteid");
            newitem.tipname = data.getString("tipname");
            newitem.sort = data.getInt("sort");
        } catch (Exception ex) {
            // Any missing key or wrong type makes this parser return null, so callers must check
            // for null before using the result.
            return null;
        }
        return newitem;
    }
}
