/*
 * Front layer over AddSubAmountModel_Helper that pairs each database write with the same change to
 * the shared DataLoad.addsubamountlist cache. The cache change is applied only after the helper
 * reports success. GetList reads from the table alone, Copy makes a detached duplicate of a model,
 * and NetToModel builds a model from a server JSON object. Each method creates its own helper from
 * the Context and passes the optional SQLiteDatabase through, so a caller can reuse one open
 * handle.
 */
package com.ralmedor.pieceandroid.DBData.AddSubAmount;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralmedor.pieceandroid.DBData.DataLoad;

import java.util.List;

import org.json.JSONObject;

public class AddSubAmountModelDB {

    /**
     * Rows come back ordered by their createdate text, read through a connection the helper opens
     * and closes.
     */
    public static List<AddSubAmountModel> GetList(Context context){
        AddSubAmountModel_Helper ash = new AddSubAmountModel_Helper(context);
        List<AddSubAmountModel> asmlist = ash.GetListWhere("",null);
        return asmlist;
    }

    public static boolean Insert( Context context, AddSubAmountModel addsubamount, SQLiteDatabase dbWritable){
        AddSubAmountModel_Helper helper = new AddSubAmountModel_Helper(context);
        boolean result = helper.Insert(addsubamount,dbWritable);
        if( result == true) {
            // The passed object itself goes into the cache, so the caller and the cache share one
            // instance afterwards.
            DataLoad.addsubamountlist.add(addsubamount);
            return true;
        }else {
            return false;
        }
    }

    /**
     * Returns true only when the database update changed a row and a cached entry with the same id
     * was found and overwritten. If the row was updated but nothing in the cache matched, the
     * result is false even though the table changed. isvalid and iservice of the cached entry are
     * not copied.
     */
    public static boolean Update( Context context, AddSubAmountModel addsubamount, SQLiteDatabase dbWritable){
        AddSubAmountModel_Helper helper = new AddSubAmountModel_Helper(context);
        boolean result = helper.Update(addsubamount,dbWritable);
        if( result == true) {
            for (int i = 0; i < DataLoad.addsubamountlist.size(); i++) {
                if (DataLoad.addsubamountlist.get(i).id.equals(addsubamount.id)) {
                    DataLoad.addsubamountlist.get(i).memberid = addsubamount.memberid;
                    DataLoad.addsubamountlist.get(i).noteid = addsubamount.noteid;
                    DataLoad.addsubamountlist.get(i).year = addsubamount.year;
                    DataLoad.addsubamountlist.get(i).month = addsubamount.month;
                    DataLoad.addsubamountlist.get(i).type = addsubamount.type;
                    DataLoad.addsubamountlist.get(i).title = addsubamount.title;
                    DataLoad.addsubamountlist.get(i).code = addsubamount.code;
                    DataLoad.addsubamountlist.get(i).amount = addsubamount.amount;
                    DataLoad.addsubamountlist.get(i).createdate = addsubamount.createdate;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Moves a record from addsubamount.id to newid. The helper rewrites the row keyed by the old
     * id, then the cached entry is found by that same old id, so addsubamount.id must still hold
     * the old value when this is called. Unlike Update, the result follows the database alone and
     * stays true when no cached entry matched.
     */
    public static boolean UpdateID( Context context, AddSubAmountModel addsubamount, String newid, SQLiteDatabase dbWritable){
        AddSubAmountModel_Helper helper = new AddSubAmountModel_Helper(context);
        boolean result = helper.UpdateID(addsubamount,newid,dbWritable);
        if( result == true) {
            for (int i = 0; i < DataLoad.addsubamountlist.size(); i++) {
                if (DataLoad.addsubamountlist.get(i).id.equals(addsubamount.id)) {
                    DataLoad.addsubamountlist.get(i).id = newid;
                    DataLoad.addsubamountlist.get(i).memberid = addsubamount.memberid;
                    DataLoad.addsubamountlist.get(i).noteid = addsubamount.noteid;
                    DataLoad.addsubamountlist.get(i).year = addsubamount.year;
                    DataLoad.addsubamountlist.get(i).month = addsubamount.month;
                    DataLoad.addsubamountlist.get(i).type = addsubamount.type;
                    DataLoad.addsubamountlist.get(i).title = addsubamount.title;
                    DataLoad.addsubamountlist.get(i).code = addsubamount.code;
                    DataLoad.addsubamountlist.get(i).amount = addsubamount.amount;
                    DataLoad.addsubamountlist.get(i).createdate = addsubamount.createdate;
                    break;
                }
            }
            return true;
        }
        return false;
    }



    public static boolean Delete(Context context, String id, SQLiteDatabase dbWritable){
        AddSubAmountModel_Helper helper = new AddSubAmountModel_Helper(context);
        boolean result = helper.Delete(id,dbWritable);
        if(result == true) {
            for (int i = 0; i < DataLoad.addsubamountlist.size(); i++) {
                if (DataLoad.addsubamountlist.get(i).id.equals(id)) {
                    // Only the first cached entry with this id is removed, while the helper
                    // deletes every matching row.
                    DataLoad.addsubamountlist.remove(i);
                    break;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Fills a new instance with every field shown here, including isvalid and iservice, so the
     * copy can be edited without touching the cached object. String fields are shared by
     * reference, and being immutable they cannot change through either object.
     */
    public static AddSubAmountModel Copy(AddSubAmountModel addsubamount) {
        AddSubAmountModel temp = new AddSubAmountModel();
        temp.id = addsubamount.id;
        temp.memberid = addsubamount.memberid;
        temp.noteid = addsubamount.noteid;
        temp.year = addsubamount.year;
        temp.month = addsubamount.month;
        temp.type = addsubamount.type;
        temp.title = addsubamount.title;
        temp.code = addsubamount.code;
        temp.amount = addsubamount.amount;
        temp.isvalid = addsubamount.isvalid;
        temp.iservice = addsubamount.iservice;
        temp.createdate = addsubamount.createdate;
        return temp;
    }

    /**
     * A failure here is only logged, and the partly filled model is still returned. Fields read
     * before the failing key hold server values; the rest keep their defaults.
     */
    public static AddSubAmountModel NetToModel(JSONObject asm) {
        AddSubAmountModel asa = new AddSubAmountModel();
        try {

            asa.id = asm.getString("id");
            asa.memberid = asm.getString("memberid");
            asa.noteid = asm.getString("noteid");
            asa.year = asm.getInt("year");
            asa.month = asm.getInt("month");
            asa.type = asm.getInt("type");
            asa.title = asm.getString("title");
            asa.code = asm.getString("code");
            asa.amount = asm.getInt("amount");
            asa.isvalid = asm.getInt("isvalid");
            // Replaces the T between date and time with a space and keeps the first 19 characters,
            // date plus hh:mm:ss, dropping any fraction or zone suffix. A shorter value throws, so
            // createdate is not assigned.
            asa.createdate = asm.getString("createdate").replace("T", " ").substring(0, 19);

        }catch(Exception e){
            Log.e("Catch", Log.getStackTraceString(e));
        }
        return asa;
    }
}
