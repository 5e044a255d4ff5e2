/*
 * Static wrappers over TipModel_Helper that keep the SQLite tip table and the shared
 * DataLoad.tiplist in step, plus JSON parsing and building of request parameter text. Insert adds
 * to the cached list only after the row is stored. Update and Delete return true only when both
 * the database change succeeds and a matching entry is found in the cached list. A null db
 * argument lets the helper open and close its own connection.
 */
package com.ralmedor.pieceandroid.DBData.Tip;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.token.XXConfig;
import com.ralmedor.pieceandroid.token.XXToken;

import java.util.List;

import org.json.JSONObject;

public class TipModelDB {
    public static List<TipModel> GetList(Context context) {
        TipModel_Helper db = new TipModel_Helper(context);
        List<TipModel> list = db.GetListWhere("", null);
        return list;
    }

    public static boolean Insert(Context context, TipModel item, SQLiteDatabase db) {
        TipModel_Helper db_tip = new TipModel_Helper(context);
        boolean isOK = db_tip.Insert(item, db);
        if (isOK){
            //更新全局list
            DataLoad.tiplist.add(0,item);
        }
        return isOK;
    }
    public static boolean Update(Context context, TipModel item, SQLiteDatabase db) {
        TipModel_Helper db_tip = new TipModel_Helper(context);
        boolean isOK = db_tip.Update(item, db);
        if (isOK){
            //更新全局list，只有在list中找到时才算成功
            for(int i = 0 ; i < DataLoad.tiplist.size() ; i++){
                // Matches on both id and memberid, the same key the helper's UPDATE uses.
                if (DataLoad.tiplist.get(i).id.equals(item.id) && DataLoad.tiplist.get(i).memberid.equals(item.memberid)){
                    DataLoad.tiplist.get(i).noteid = item.noteid;
                    DataLoad.tiplist.get(i).tipname = item.tipname;
                    DataLoad.tiplist.get(i).sort = item.sort;
                    return true;
                }
            }
        }
        // Also reached when the database row changed but no cached entry matched, so false does
        // not mean the table is unchanged.
        return false;
    }
    public static boolean Delete(Context context, String itemid, SQLiteDatabase db) {
        TipModel_Helper db_tip = new TipModel_Helper(context);
        boolean isOK = db_tip.Delete(itemid, db);
        if (isOK){
            //更新全局list，只有在list中找到时才算成功
            for(int i = 0 ; i < DataLoad.tiplist.size() ; i++){
                // Only id is compared here, matching the helper's delete, which also ignores
                // memberid.
                if (DataLoad.tiplist.get(i).id.equals(itemid)){
                    DataLoad.tiplist.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

    public static TipModel NetToModel(JSONObject data) {
        TipModel newitem = new TipModel();
        try {
            newitem.id = data.getString("id");
            newitem.memberid = data.getString("memberid");
            newitem.noteid = data.getString("noteid");
            newitem.tipname = data.getString("tipname");
            newitem.sort = data.getInt("sort");
        }  catch (Exception ex) {
            // Unlike TipModel.NetToModel, this version never returns null: it logs the error and
            // returns the item with whatever fields were parsed before the failure.
            Log.e("Catch", Log.getStackTraceString(ex));
        }
        return newitem;
    }

    public static String getParams(Context context, TipModel item) {
        // Uses the same layout as the record parameters: bracketed session values first, then the
        // tip's fields as plain key:value pairs.
        String needParams = "[memberid:" + XXToken.getMemberid(context) + "],[token:" + XXToken.getToken(context) + "]," +
                "[noteid:" + XXConfig.getNoteID(context) + "],id:" + item.id + ",memberid:" + item.memberid + ",noteid:" + item.noteid +
                ",tipname:" + item.tipname + ",sort:" + item.sort;
        return needParams;
    }

    public static String getParamsForDel(Context context, String id) {
        String needParams = "[memberid:" + XXToken.getMemberid(context) + "],[token:" + XXToken.getToken(context) + "]," +
                "[noteid:" + XXConfig.getNoteID(context) + "],id:" + id;
        return needParams;
    }
}
