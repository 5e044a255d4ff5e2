/*
 * A SQLiteOpenHelper for the local note database, whose file and table are both named "note".
 * Insert, Update and the delete methods take an optional SQLiteDatabase: with null they open their
 * own and close it afterwards, while a database passed in is left open for the caller. Deletes go
 * through DeleteByWhere, which returns the row count, and the boolean wrappers turn that count
 * into success when it is greater than zero. GetListWhere maps each row back into a NoteModel,
 * sorted by createdate.
 */
package com.ralmedor.pieceandroid.DBData.Note;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class NoteModel_Helper extends SQLiteOpenHelper {

    /**
     * Used both as the database file name and as the table name in every query.
     */
    private static final String DB = "note";
    //构造函数

    public NoteModel_Helper(Context context) {
        super(context, DB, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No primary key or unique constraint is declared, so inserting the same id twice stores
        // two rows, and Update and Delete then act on every matching row.
        String sql =
                "create table note(" +
                        "id varchar(100)," +
                        "memberid varchar(100)," +
                        "title varchar(50)," +
                        "issys int" +
                        " , accountdate int" +
                        ",createdate varchar(50)" +
                        ")";
        db.execSQL(sql);

    }

    /**
     * The version stays 1 and onUpgrade does nothing, so a change to the create statement takes
     * effect only when the database file is first created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    //插入
    public boolean Insert(NoteModel model,SQLiteDatabase db) {

        ContentValues values = new ContentValues();
        values.put("id",model.id);
        values.put("memberid",model.memberid);
        values.put("title",model.title);
        values.put("issys",model.issys);
        values.put("accountdate",model.accountdate);

        values.put("createdate",model.createdate);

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
    public boolean Update(NoteModel model, SQLiteDatabase db) {

        ContentValues values = new ContentValues();
        // Only title and accountdate are written; the model's other fields are ignored, and rows
        // are matched on both id and memberid.
        values.put("title",model.title);
        values.put("accountdate",model.accountdate);

        String where = "id = ? and memberid = ?";
        String[] whereValues = new String[]{model.id, model.memberid};

        boolean isOwnDb = (db == null);
        if(isOwnDb){
            db = this.getReadableDatabase();
        }
        long status = db.update(DB,values,where,whereValues);
        if(isOwnDb){
            db.close();
        }
        // Succeeds when at least one row matched, even if the values were already equal.
        return status>0?true:false;
    }

    //删除
    public boolean Delete(String id,String memberid,SQLiteDatabase db) {
        String where = "id=? and memberid=?";
        String[] whereValues =new String[]{id,memberid};
        Integer status = this.DeleteByWhere(where,whereValues,db);
        return status>0?true:false;
    }


    /**
     * 删除全部
     */
    public boolean deleteall(String memberid, SQLiteDatabase db){
        String where = "memberid=?";
        String[] whereValues = new String[]{memberid};
        // Removes every note of one member in a single statement and reports success when at least
        // one row went.
        Integer status = this.DeleteByWhere(where,whereValues,db);
        return status>0?true:false;
    }

    //根据条件删除
    public int DeleteByWhere(String where,String[] whereValues,SQLiteDatabase db) {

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
    public List<NoteModel> GetListWhere(String where,SQLiteDatabase db){

        boolean isOwnDb = (db == null);
        if(isOwnDb){
            db = this.getReadableDatabase();
        }

        String[] columns= new String[]{"id","memberid","title","issys"
        ,"accountdate","createdate"};

        // The where text is used with no bound arguments, and an empty string applies no filter.
        // Ordering compares the createdate strings as text.
        Cursor cursor = db.query(DB,columns,where,null,null,null,"createdate asc",null);

        List<NoteModel> list = new ArrayList<NoteModel>();

        while(cursor.moveToNext()){
            NoteModel model = new NoteModel();

            model.id = cursor.getString(cursor.getColumnIndex("id"));
            model.memberid = cursor.getString(cursor.getColumnIndex("memberid"));
            model.title = cursor.getString(cursor.getColumnIndex("title"));
            model.issys = cursor.getInt(cursor.getColumnIndex("issys"));
            model.accountdate = cursor.getInt(cursor.getColumnIndex("accountdate"));
            // Each letter T in the stored date becomes a space, matching what
            // NoteModelDB.NetToModel stores from the network.
            model.createdate = cursor.getString(cursor.getColumnIndex("createdate")).replace("T"," ");
            list.add(model);
        }

        cursor.close();
        if(isOwnDb){
            db.close();
        }
        return list;
    }

}
