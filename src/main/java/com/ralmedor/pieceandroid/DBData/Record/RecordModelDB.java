/*
 * Static wrappers over RecordModel_Helper that keep the SQLite "records" table and the shared
 * DataLoad.recordlist in step. Each write runs against the database first, and only a successful
 * write is mirrored into the in-memory list. NetToModel turns one JSON object into a RecordModel.
 * getParams and getParamsForDel build a text of key:value pairs from the stored member, token and
 * note id plus item fields. A caller may pass an open SQLiteDatabase to share one connection, or
 * null to let the helper open and close its own.
 */
package com.ralmedor.pieceandroid.DBData.Record;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.token.XXConfig;
import com.ralmedor.pieceandroid.token.XXToken;

import java.util.List;

import org.json.JSONObject;

public class RecordModelDB {
    public static List<RecordModel> GetList(Context context) {
        RecordModel_Helper db = new RecordModel_Helper(context);
        // An empty selection adds no WHERE clause, so every row is returned, ordered by createdate
        // ascending; with a null db the helper opens and closes its own connection.
        List<RecordModel> list = db.GetListWhere("", null);
        return list;
    }

    public static boolean Insert(Context context, RecordModel item, SQLiteDatabase db) {
        RecordModel_Helper db_record = new RecordModel_Helper(context);
        boolean isOK = db_record.Insert(item, db);
        if (isOK){
            // The item is appended to the end of the cached list only after the row was stored, so
            // a failed insert leaves the list untouched.
            DataLoad.recordlist.add(item);
        }
        return isOK;
    }

    public static boolean Update(Context context, RecordModel item, SQLiteDatabase db) {
        RecordModel_Helper db_record = new RecordModel_Helper(context);
        boolean isOK = db_record.Update(item, db);
        if (isOK){
            //更新全局list
            for(int i = 0 ; i < DataLoad.recordlist.size() ; i++){
                // Matches on id alone and copies field by field into the cached object, so other
                // holders of that object see the new values; the loop stops at the first match.
                if (DataLoad.recordlist.get(i).id.equals(item.id)){
                    DataLoad.recordlist.get(i).memberid = item.memberid;
                    DataLoad.recordlist.get(i).noteid = item.noteid;
                    DataLoad.recordlist.get(i).date = item.date;
                    DataLoad.recordlist.get(i).datestamp = item.datestamp;
                    DataLoad.recordlist.get(i).proid = item.proid;
                    DataLoad.recordlist.get(i).num = item.num;
                    DataLoad.recordlist.get(i).info = item.info;
                    DataLoad.recordlist.get(i).createdate = item.createdate;
                    break;
                }
            }
        }
        return isOK;
    }

    public static boolean Delete(Context context, String itemid, SQLiteDatabase db) {
        RecordModel_Helper db_record = new RecordModel_Helper(context);
        boolean isOK = db_record.Delete(itemid, db);
        if (isOK){
            //更新全局list
            for(int i = 0 ; i < DataLoad.recordlist.size() ; i++){
                if (DataLoad.recordlist.get(i).id.equals(itemid)){
                    // Removes only the first cached entry with this id, and the break ends the
                    // loop before the shifted indexes matter.
                    DataLoad.recordlist.remove(i);
                    break;
                }
            }
        }
        return isOK;
    }

    public static RecordModel NetToModel(JSONObject data) {
        RecordModel newitem = new RecordModel();
        try {
            newitem.id = data.getString("id");
            newitem.memberid = data.getString("memberid");
            newitem.noteid = data.getString("noteid");
            // A server value shaped like "YYYY-MM-DDThh:mm:ss" becomes "YYYY-MM-DD hh:mm:ss", and
            // splitting on the space keeps only "YYYY-MM-DD".
            newitem.date = data.getString("date").replace("T", " ").split("[ ]")[0];
            // Dropping the dashes gives a YYYYMMDD number, so larger stamps are later days and
            // stamps can be compared numerically.
            newitem.datestamp = Long.parseLong(newitem.date.replace("-", ""));
            newitem.proid = data.getString("proid");
            newitem.num = data.getInt("num");
            newitem.info = data.getString("info");
            // A JSON null read with getString comes back as the text "null", which is stored as an
            // empty string instead.
            if (newitem.info.equals("null")) newitem.info = "";
            // Keeping the first 19 characters leaves "YYYY-MM-DD hh:mm:ss" and drops any fraction
            // or zone suffix; a shorter value throws and ends up in the catch.
            newitem.createdate = data.getString("createdate").replace("T", " ").substring(0, 19);
        } catch (Exception ex) {
            // On any parse error the exception is only logged, and the partly filled item is still
            // returned: fields set before the failure keep their parsed values and the rest keep
            // their initial ones.
            Log.e("Catch", Log.getStackTraceString(ex));

        }
        return newitem;
    }

    public static String getParams(Context context, RecordModel item) {
        // The three bracketed entries carry session values read through XXToken and XXConfig; the
        // item's own fields follow unbracketed, as plain key:value pairs in a fixed order.
        String needParams = "[memberid:" + XXToken.getMemberid(context) + "],[token:" + XXToken.getToken(context) + "]," +
                "[noteid:" + XXConfig.getNoteID(context) + "],id:" + item.id + ",memberid:" + item.memberid + ",noteid:" + item.noteid +
                ",date:" + item.date + ",datestamp:" + item.datestamp + ",proid:" + item.proid + ",num:" + item.num + ",info:" + item.info;
        return needParams;
    }

    public static String getParamsForDel(Context context, String id) {
        // Same bracketed session prefix as getParams, followed only by the id of the record to
        // delete.
        String needParams = "[memberid:" + XXToken.getMemberid(context) + "],[token:" + XXToken.getToken(context) + "]," +
                "[noteid:" + XXConfig.getNoteID(context) + "],id:" + id;
        return needParams;
    }
}
