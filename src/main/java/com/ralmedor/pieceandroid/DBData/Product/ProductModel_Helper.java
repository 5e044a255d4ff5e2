/*
 * A SQLiteOpenHelper for the local product database, whose file and table are both named
 * "product". Insert, Update and the delete methods take an optional SQLiteDatabase: with null they
 * open their own and close it afterwards, while a database passed in is left open for the caller.
 * Update and Delete match on id alone. Deletes go through DeleteByWhere, which returns the row
 * count, and the boolean wrappers report success when it is greater than zero. GetListWhere maps
 * each row back into a ProductModel, ordered by sort.
 */
package com.ralmedor.pieceandroid.DBData.Product;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class ProductModel_Helper extends SQLiteOpenHelper {

    /**
     * Used both as the database file name and as the table name in every query.
     */
    private static final String DB = "product";
    //构造函数
    public ProductModel_Helper(Context context) {
        super(context, DB, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column is declared int while the model's id is a String, which is written as
        // given and read back with getString. No key or unique constraint is declared.
        String sql =
                "create table product(" +
                        "id int," +
                        "memberid varchar(100)," +
                        "noteid varchar(100)," +
                        "title varchar(50)," +
                        "amount long," +
                        "tipid varchar(100)," +
                        "isshow int," +
                        "sort int)";
        db.execSQL(sql);

    }

    /**
     * The version stays 1 and onUpgrade does nothing, so changes to the create statement take
     * effect only when the database file is first created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    //插入
    public boolean Insert(ProductModel model, SQLiteDatabase db) {

        ContentValues values = new ContentValues();
        values.put("id", model.id);
        values.put("memberid", model.memberid);
        values.put("noteid", model.noteid);
        values.put("title", model.title);
        values.put("amount", model.amount);
        values.put("tipid", model.tipid);
        values.put("isshow", model.isshow);
        values.put("sort", model.sort);

        // 未传入数据库时自行打开，用完后关闭
        boolean isOwnDb = (db == null);
        if(isOwnDb){
            db = this.getReadableDatabase();
        }

        // SQLiteDatabase.insert returns the new row id, or -1 on error, so a value above zero
        // means a row was added.
        long status = db.insert(DB,null,values);
        if(isOwnDb){
            db.close();
        }
        return (status>0 ? true : false);
    }


    //修改
    public boolean Update(ProductModel model, SQLiteDatabase db) {

        ContentValues values = new ContentValues();
        // Every column except id is rewritten, matched by id alone, so a changed memberid or
        // noteid in the model moves the row to that member or note.
        values.put("memberid", model.memberid);
        values.put("noteid", model.noteid);
        values.put("title", model.title);
        values.put("amount", model.amount);
        values.put("tipid", model.tipid);
        values.put("isshow", model.isshow);
        values.put("sort", model.sort);

        String where = "id = ?";
        String[] whereValues = new String[]{model.id};

        boolean isOwnDb = (db == null);
        if(isOwnDb){
            db = this.getReadableDatabase();
        }
        int status = db.update(DB,values,where,whereValues);
        if(isOwnDb){
            db.close();
        }
        return status>0?true:false;
    }

    //删除
    public boolean Delete(String id, SQLiteDatabase db) {
        // Matches by id alone, whichever member or note the row belongs to.
        String where = "id=?";
        String[] whereValues =new String[]{id};
        Integer status = this.DeleteByWhere(where,whereValues,db);
        return status>0?true:false;
    }

    //根据条件删除
    public int DeleteByWhere(String where,String[] whereValues, SQLiteDatabase db) {

        // A database supplied by the caller is never closed here, so the caller can use it across
        // several calls.
        boolean isOwnDb = (db == null);
        if(isOwnDb){
            db = this.getReadableDatabase();
        }
        int status = db.delete(DB,where,whereValues);
        if(isOwnDb){
            db.close();
        }
        return status;
    }


    //按条件查询
    public List<ProductModel> GetListWhere(String where, SQLiteDatabase db){

        boolean isOwnDb = (db == null);
        if(isOwnDb){
            db = this.getReadableDatabase();
        }

        String[] columns= new String[]{"id","memberid","noteid",
                "title","amount","tipid","isshow","sort"};
        // The where text is used with no bound arguments, and an empty string applies no filter.
        // Rows come back ordered by ascending sort.
        Cursor cursor = db.query(DB,columns,where,null,null,null,
                "sort asc",null);
        List<ProductModel> list = new ArrayList<ProductModel>();
        while(cursor.moveToNext()){
            ProductModel model = new ProductModel();
            model.id = cursor.getString(cursor.getColumnIndex("id"));
            model.memberid = cursor.getString(cursor.getColumnIndex("memberid"));
            model.noteid = cursor.getString(cursor.getColumnIndex("noteid"));
            model.title = cursor.getString(cursor.getColumnIndex("title"));
            model.amount = cursor.getLong(cursor.getColumnIndex("amount"));
            model.tipid = cursor.getString(cursor.getColumnIndex("tipid"));
            // isshow is read as an int and widened into the model's long field.
            model.isshow = cursor.getInt(cursor.getColumnIndex("isshow"));
            model.sort = cursor.getInt(cursor.getColumnIndex("sort"));
            list.add(model);
        }
        cursor.close();
        if(isOwnDb){
            db.close();
        }
        return list;
    }

}
