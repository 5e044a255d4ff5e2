/*
 * Links the product table to the shared in-memory DataLoad.productlist. Each write goes through
 * ProductModel_Helper first, and the memory list is changed only when the table reports success.
 * The optional SQLiteDatabase is passed straight through, and a null one makes the helper open and
 * close its own. Unlike NoteModelDB, Update and Delete return the table's result whether or not a
 * memory entry was found. It also parses network JSON into a ProductModel and builds the key:value
 * request strings that carry the current user's memberid, token and note id.
 */
package com.ralmedor.pieceandroid.DBData.Product;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralmedor.pieceandroid.DBData.DataLoad;
import com.ralmedor.pieceandroid.token.XXConfig;
import com.ralmedor.pieceandroid.token.XXToken;

import java.util.List;

import org.json.JSONObject;

public class ProductModelDB {

    public static List<ProductModel> GetList(Context context){
        ProductModel_Helper helper = new ProductModel_Helper(context);
        // An empty where clause returns every stored product, ordered by ascending sort value.
        List<ProductModel> list = helper.GetListWhere("",null);
        return list;
    }


    public static boolean Insert(Context context,ProductModel model, SQLiteDatabase db){
        ProductModel_Helper helper = new ProductModel_Helper(context);
        boolean status = helper.Insert(model,db);
        if(status) {
            // New products go to the front of the memory list, so its order can differ from the
            // table's sort order until it is reloaded.
            DataLoad.productlist.add(0,model);
        }
        return status;
    }

    public static boolean Update(Context context,ProductModel model, boolean insertList, SQLiteDatabase db){
        ProductModel_Helper helper = new ProductModel_Helper(context);
        boolean status = helper.Update(model,db);
        if(status) {
            // With insertList false, only the table changes and the memory list is left alone.
            if(insertList) {
                for (int i = 0; i < DataLoad.productlist.size(); i++) {
                    // Matches by id alone, like the table update.
                    if (DataLoad.productlist.get(i).id.equals(model.id)) {

                        // Every stored column except id is copied, while the memory-only isselect
                        // flag is kept, so the current selection survives the update.
                        DataLoad.productlist.get(i).memberid = model.memberid;
                        DataLoad.productlist.get(i).noteid = model.noteid;
                        DataLoad.productlist.get(i).title = model.title;
                        DataLoad.productlist.get(i).amount = model.amount;
                        DataLoad.productlist.get(i).tipid = model.tipid;
                        DataLoad.productlist.get(i).isshow = model.isshow;
                        DataLoad.productlist.get(i).sort = model.sort;
                        break;
                    }
                }
            }
        }
        return status;
    }

    public static boolean Delete(Context context,String id, SQLiteDatabase db){
        ProductModel_Helper helper = new ProductModel_Helper(context);
        boolean status = helper.Delete(id,db);
        if(status) {
            for (int i = 0; i < DataLoad.productlist.size(); i++) {
                // Only the first entry with this id is removed, and the result reflects the table
                // delete alone.
                if (DataLoad.productlist.get(i).id.equals(id)) {
                    DataLoad.productlist.remove(i);
                    break;
                }
            }
        }
        return status;
    }


    //region 数据库转换

    /**
     * 通过网络JSONObject转换Model
     */
    public static ProductModel NetToModel(JSONObject obj){

        ProductModel model = new ProductModel();
        // This parser never returns null. On an exception it logs the stack trace and returns the
        // fields read so far, so if "isshow" is missing, id through tipid are filled while isshow
        // and sort stay 0.
        try {
            model.id = obj.getString("id");
            model.memberid = obj.getString("memberid");
            model.noteid = obj.getString("noteid");
            model.title = obj.getString("title");
            model.amount = obj.getLong("amount");
            model.tipid = obj.getString("tipid");
            // A tipid that reads as the text "null", in any letter case, is stored as an empty
            // string.
            if(model.tipid.toLowerCase().equals("null")){
                model.tipid = "";
            }
            model.isshow = obj.getInt("isshow");
            model.sort = obj.getInt("sort");
        }catch (Exception ex){
            String s = Log.getStackTraceString(ex);
            Log.e("Catch",s);
        }
        return model;
    }


    //endregion


    //region getParams

    /**
     * 通用用户参数
     */
    public static String getParams(Context context, ProductModel model){
        // After the same bracketed header as the delete variant, all eight stored fields are added
        // as comma-separated pairs ending with sort. For id "7" and sort 2 the tail is
        // "id:7,…,sort:2". isselect is never sent.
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

        builder.append("noteid:");
        builder.append(model.noteid);
        builder.append(",");

        builder.append("title:");
        builder.append(model.title);
        builder.append(",");

        builder.append("amount:");
        builder.append(model.amount);
        builder.append(",");

        builder.append("tipid:");
        builder.append(model.tipid);
        builder.append(",");

        builder.append("isshow:");
        builder.append(model.isshow);
        builder.append(",");

        builder.append("sort:");
        builder.append(model.sort);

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
