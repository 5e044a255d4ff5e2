/*
 * Links the note table to the shared in-memory DataLoad.notelist. Insert, Update and Delete each
 * go through NoteModel_Helper first and change the memory list only when the table reports
 * success, so the two stay in step. The optional SQLiteDatabase is passed straight through to the
 * helper, and a null one makes the helper open and close its own. It also parses network JSON into
 * a NoteModel and builds the key:value request strings that carry the current user's memberid,
 * token and note id.
 */
package com.ralmedor.pieceandroid.DBData.Note;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.token.XXConfig;
import com.ralmedor.pieceandroid.token.XXToken;

import java.util.List;

import org.json.JSONObject;

public class NoteModelDB {
    public static List<NoteModel> GetList(Context context){
        NoteModel_Helper helper = new NoteModel_Helper(context);
        // An empty where clause brings back every stored note, oldest createdate first; the result
        // goes only to the caller and is not put into DataLoad.notelist.
        List<NoteModel> list = helper.GetListWhere("",null);
        return list;
    }

    public static boolean Insert(Context context, NoteModel model, SQLiteDatabase db) {
        NoteModel_Helper helper = new NoteModel_Helper(context);
        boolean status = helper.Insert(model, db);
        if (status) {
            // Appended at the end, so the memory list may not match the createdate order that
            // GetList returns until it is reloaded.
            DataLoad.notelist.add(model);
        }
        return status;
    }

    // 仅当数据库更新成功且内存列表中找到该账本时返回true
    public static boolean Update(Context context, NoteModel model, SQLiteDatabase db) {


        NoteModel_Helper helper = new NoteModel_Helper(context);
        boolean status = helper.Update(model,db);
        if(status){
            for(int i = 0;i < DataLoad.notelist.size();i++){
                if(DataLoad.notelist.get(i).id.equals(model.id) && DataLoad.notelist.get(i).memberid.equals(model.memberid)){
                    // Only title and accountdate are copied, because those are the only columns
                    // the helper writes. If the table row changed but no memory entry matches, the
                    // method still returns false.
                    DataLoad.notelist.get(i).title = model.title;
                    DataLoad.notelist.get(i).accountdate = model.accountdate;
                    return true;
                }
            }
        }
        return false;
    }

    // 仅当数据库删除成功且内存列表中找到该账本时返回true
    public static boolean Delete(Context context,String id, String memberid, SQLiteDatabase db) {
        NoteModel_Helper helper = new NoteModel_Helper(context);
        boolean status = helper.Delete(id,memberid, db);
        if(status){
            for(int i = 0;i<DataLoad.notelist.size();i++){
                if(DataLoad.notelist.get(i).id.equals(id) && DataLoad.notelist.get(i).memberid.equals(memberid)){
                    // Returning right after the remove means only the first matching entry goes,
                    // and the loop index never walks past a shifted element.
                    DataLoad.notelist.remove(i);
                    return true;
                }
            }
        }
        return false;
    }



    //region 数据库转换

    /**
     * 通过网络JSONObject转换Model
     */
    public static NoteModel NetToModel(JSONObject obj){

        NoteModel model = new NoteModel();
        try {
            model.id = obj.getString("id");
            model.memberid = obj.getString("memberid");
            model.title = obj.getString("title");
            model.accountdate = obj.getInt("accountdate");
            model.issys = obj.getInt("issys");
            // Unlike NoteModel.NetToModel, this version reads createdate, turning every letter T
            // into a space, and leaves sort at 0. On any read failure it returns null.
            model.createdate = obj.getString("createdate").replace("T"," ");
        }catch (Exception e){
            return null;
        }
        return model;
    }


    //endregion


    //region getParams

    /**
     * 通用用户参数
     */
    public static String getParams(Context context,NoteModel model){
        // Builds a bracketed header from the current member id, token and note id, then
        // comma-separated pairs. For id "a1", title "Home", accountdate 5 and issys 0 the tail is
        // "id:a1,memberid:…,title:Home,accountdate:5,issys:0". Values go in as they are, so a
        // comma inside the title stays in the string.
        String info = "";
        StringBuilder builder = new StringBuilder();
        builder.append("[memberid:");
        builder.append(XXToken.getMemberid(context));
        builder.append("],[token:");
        builder.append(XXToken.getToken(context));
        builder.append("],[noteid:");
        builder.append(XXConfig.getNoteID(context));
        builder.append("],");

        builder.append("id:");
        builder.append(model.id);
        builder.append(",");

        builder.append("memberid:");
        builder.append(model.memberid);
        builder.append(",");

        builder.append("title:");
        builder.append(model.title);
        builder.append(",");

        builder.append("accountdate:");
        builder.append(model.accountdate);
        builder.append(",");

        builder.append("issys:");
        builder.append(model.issys);

        info = builder.toString();
        return info;
    }

    /**
     * Builds the same header as getParams but adds only the id pair.
     */
    public static String getParamsForDel(Context context,String id){
        String info = "";
        StringBuilder builder = new StringBuilder();
        builder.append("[memberid:");
        builder.append(XXToken.getMemberid(context));
        builder.append("],[token:");
        builder.append(XXToken.getToken(context));
        builder.append("],[noteid:");
        builder.append(XXConfig.getNoteID(context));
        builder.append("],");

        builder.append("id:");
        builder.append(id);

        info = builder.toString();
        return info;
    }

    //endregion
}
