/*
 * SQLiteOpenHelper for a database file named "records" that holds one table with the same name,
 * one row per RecordModel. Each data method takes an optional SQLiteDatabase. When it is null the
 * method opens a connection with getReadableDatabase and closes it before returning. Otherwise it
 * uses the caller's handle and leaves it open, so several calls can share one connection. Insert,
 * Update and Delete turn the SQLite return values into booleans; DeleteByWhere returns the raw row
 * count, and GetListWhere maps every returned row back into a RecordModel.
 */
package com.ralmedor.pieceandroid.DBData.Record;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class RecordModel_Helper extends SQLiteOpenHelper {
    /**
     * Used both as the database file name passed to the superclass and as the table name in every
     * statement.
     */
    private static final String DB="records";//数据库名称
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open, which wipes the
     * table.
     */
    private static final int VERSION =1;
    public RecordModel_Helper(Context context) {
        super(context, DB, null, VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The table has no primary key or unique constraint, so rows with the same id can coexist,
        // and Update and Delete then act on every one of them.
        String sql="create table "+DB+"(id varchar(100),memberid varchar(100),noteid varchar(100),date " +
                "varchar(50),datestamp long,proid varchar(100),num int,info varchar(100),createdate varchar(50))";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Drops the table and recreates it empty, so all locally stored records are lost on any
        // version change.
        String sql="DROP TABLE IF EXISTS "+DB;
        sqLiteDatabase.execSQL(sql);
        onCreate(sqLiteDatabase);
    }
    public boolean Insert(RecordModel recordModel,SQLiteDatabase db){
        boolean isOK=true;

        ContentValues values = new ContentValues();
        // The id is written as given; Insert does not check whether a row with this id already
        // exists.
        values.put("id",recordModel.id);
        values.put("memberid",recordModel.memberid);
        values.put("noteid",recordModel.noteid);
        values.put("date", recordModel.date);
        values.put("datestamp", recordModel.datestamp);
        values.put("proid", recordModel.proid);
        values.put("num",recordModel.num);
        values.put("info",recordModel.info);
        values.put("createdate",recordModel.createdate);

        //外部传入的时候，就不自己打开关闭
        boolean isOutDB = false;
        // isOutDB is true exactly when the helper opens the database itself, and only then does it
        // close it below.
        if (db == null) {
            isOutDB = true;
        }

        //内部打开
        if (isOutDB) {
            // getReadableDatabase normally returns the same writable connection as
            // getWritableDatabase, which is why writes work through it.
            db  = getReadableDatabase();
        }
        long count=db.insert(DB,null,values);
        //内部关闭
        if (isOutDB) {
            db.close();
        }

        // SQLiteDatabase.insert returns the new row id, or -1 on error, so any non-positive result
        // counts as failure.
        if(count<=0)
        {
            isOK=false;
        }
        return isOK;
    }

    public boolean Update(RecordModel recordModel,SQLiteDatabase db){
        boolean isOK=true;
        ContentValues values = new ContentValues();
        // id is left out of the values because it is only the match key in the WHERE clause.
        values.put("memberid",recordModel.memberid);
        values.put("noteid",recordModel.noteid);
        values.put("date", recordModel.date);
        values.put("datestamp", recordModel.datestamp);
        values.put("proid", recordModel.proid);
        values.put("num",recordModel.num);
        values.put("info",recordModel.info);
        values.put("createdate",recordModel.createdate);

        String where="id = ?";

        //外部传入的时候，就不自己打开关闭
        boolean isOutDB = false;
        if (db == null) {
            isOutDB = true;
        }

        //内部打开
        if (isOutDB) {
            db  = getReadableDatabase();
        }
        // update returns the number of rows changed, which is 0 when no row has this id, and that
        // is reported as false.
        long count=db.update(DB,values,where,new String[] { String.valueOf(recordModel.id) });
        //内部关闭
        if (isOutDB) {
            db.close();
        }

        if(count<=0)
        {
            isOK=false;
        }
        return isOK;
    }
    public boolean Delete(String id,SQLiteDatabase db){
        // Returns true when at least one row was removed; with duplicate ids all matching rows go.
        int count = DeleteByWhere("id=?", new String[] { id } ,db);
        if(count>0){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Each ? in where is filled from whereArgs in order; the returned count is the number of rows
     * deleted.
     */
    public int DeleteByWhere(String where, String[] whereArgs,SQLiteDatabase db) {

        //外部传入的时候，就不自己打开关闭
        boolean isOutDB = false;
        if (db == null) {
            isOutDB = true;
        }

        //内部打开
        if (isOutDB) {
            db  = getReadableDatabase();
        }
        int count=db.delete(DB,where,whereArgs);
        //内部关闭
        if (isOutDB) {
            db.close();
        }

        return count;

    }
    public List<RecordModel> GetListWhere(String where,SQLiteDatabase db){
        //外部传入的时候，就不自己打开关闭
        boolean isOutDB = false;
        if (db == null) {
            isOutDB = true;
        }

        //内部打开
        if (isOutDB) {
            db  = getReadableDatabase();
        }

        // where is passed with null arguments, so any filter value must be written into the string
        // itself. Ordering by createdate text is chronological because the "YYYY-MM-DD hh:mm:ss"
        // form sorts lexically.
        Cursor cursor=db.query(DB,new String[]{"id","memberid","noteid","date","datestamp",
                "proid","num","info","createdate"},where,null,null,null,"createdate asc",null);
        List<RecordModel> whatnots=new ArrayList<>();
        while(cursor.moveToNext())
        {
            RecordModel newitem = new RecordModel();
            newitem.id = cursor.getString(cursor.getColumnIndex("id"));
            newitem.memberid = cursor.getString(cursor.getColumnIndex("memberid"));
            newitem.noteid = cursor.getString(cursor.getColumnIndex("noteid"));
            newitem.date = cursor.getString(cursor.getColumnIndex("date"));
            newitem.datestamp = cursor.getLong(cursor.getColumnIndex("datestamp"));
            newitem.proid = cursor.getString(cursor.getColumnIndex("proid"));
            newitem.num = cursor.getInt(cursor.getColumnIndex("num"));
            newitem.info = cursor.getString(cursor.getColumnIndex("info"));

            newitem.createdate = cursor.getString(cursor.getColumnIndex("createdate"));
            whatnots.add(newitem);
        }
        // The cursor is closed before the connection so that it is not left open on a closed
        // database.
        cursor.close();

        //内部关闭
        if (isOutDB) {
            db.close();
        }

        return whatnots;
    }
}
