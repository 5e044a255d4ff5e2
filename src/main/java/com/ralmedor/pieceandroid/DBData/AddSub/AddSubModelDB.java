/*
 * Keeps the addsub table and the shared DataLoad.addsublist cache in step. Each write goes through
 * AddSubModel_Helper first and changes the cached list only when the database reports success.
 * GetList reads straight from the table and leaves the cache alone. NetToModel builds a model from
 * a server JSON object.
 */
package com.ralmedor.pieceandroid.DBData.AddSub;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralmedor.pieceandroid.DBData.DataLoad;

import java.util.List;

import org.json.JSONObject;

public class AddSubModelDB {

    /**
     * Passes no open database, so the helper opens and closes its own connection. Rows come back
     * ordered by sort.
     */
    public static List<AddSubModel> GetList(Context context){
        AddSubModel_Helper ash = new AddSubModel_Helper(context);
        List<AddSubModel> asmlist = ash.GetListWhere("",null);
        return asmlist;
    }

    public static boolean Insert( Context context, AddSubModel asm, SQLiteDatabase dbWritable) {
        AddSubModel_Helper ash = new AddSubModel_Helper(context);
        boolean result = ash.Insert(asm,dbWritable);
        if(result == true) {
            // The caller's object itself goes into the cache, so later edits to that object also
            // show in the cached list.
            DataLoad.addsublist.add(asm);
        }
        return result;
    }

    public static boolean Update( Context context, AddSubModel asm, SQLiteDatabase dbWritable) {
        AddSubModel_Helper ash = new AddSubModel_Helper(context);
        boolean result = ash.Update(asm,dbWritable);
        if( result == true) {
            // Copies the values field by field into the cached instance instead of replacing it,
            // so references held elsewhere see the new values. isvalid and the val fields of the
            // cached entry are left as they were. The result stays true even when no cached entry
            // matches.
            for (AddSubModel asml : DataLoad.addsublist) {
                if (asml.id.equals(asm.id)) {
                    asml.title = asm.title;
                    asml.code = asm.code;
                    asml.type = asm.type;
                    asml.isauto = asm.isauto;
                    asml.isautoval = asm.isautoval;
                    asml.shiftid = asm.shiftid;
                    asml.settiptitle = asm.settiptitle;
                    asml.setautotiptitle = asm.setautotiptitle;
                    asml.setautocloseline = asm.setautocloseline;
                    asml.opentipinfo = asm.opentipinfo;
                    asml.closetipinfo = asm.closetipinfo;
                    asml.sort = asm.sort;
                    break;
                }
            }
        }
        return result;
    }

    public static boolean Delete( Context context, String id, SQLiteDatabase dbWritable) {
        AddSubModel_Helper ash = new AddSubModel_Helper(context);
        boolean result = ash.Delete(id,dbWritable);
        if(result == true) {
            for (AddSubModel asml : DataLoad.addsublist) {
                if (asml.id.equals(id)) {
                    // Leaving the loop right after the removal means iteration never continues
                    // over a list that was just structurally changed.
                    DataLoad.addsublist.remove(asml);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * getString and getInt throw on a missing key or an unconvertible value. Any such failure
     * makes the method return null instead of a partial model, so callers must check for null. The
     * val fields keep their defaults.
     */
    public static AddSubModel NetToModel(JSONObject asObj) {
        AddSubModel asm = new AddSubModel();
        try {

            asm.id = asObj.getString("id");
            asm.title = asObj.getString("title");
            asm.code = asObj.getString("code");
            asm.type = asObj.getInt("type");
            asm.isauto = asObj.getInt("isauto");
            asm.isautoval = asObj.getInt("isautoval");
            asm.shiftid = asObj.getInt("shiftid");
            asm.settiptitle = asObj.getString("settiptitle");
            asm.setautotiptitle = asObj.getString("setautotiptitle");
            asm.setautocloseline = asObj.getString("setautocloseline");
            asm.opentipinfo = asObj.getString("opentipinfo");
            asm.closetipinfo = asObj.getString("closetipinfo");
            asm.sort = asObj.getInt("sort");
            asm.isvalid = asObj.getInt("isvalid");

        } catch (Exception e) {
            asm = null;
        }
        return asm;
    }
}
