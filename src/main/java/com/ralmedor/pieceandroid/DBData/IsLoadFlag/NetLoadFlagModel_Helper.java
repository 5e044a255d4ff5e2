/*
 * Stores the load-time entries in a single SQLite table and offers insert, timestamp update,
 * delete and read-all operations. Every method takes an optional database handle. When the handle
 * is null, the method opens a database, uses it and closes it before returning. When a handle is
 * passed in, the caller keeps it and it is left open.
 */
package com.ralmedor.pieceandroid.DBData.IsLoadFlag;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class NetLoadFlagModel_Helper extends SQLiteOpenHelper {
    /**
     * Used as both the database file name and, written out, as the table name.
     */
    private static final String DB = "netloadflag";

    public NetLoadFlagModel_Helper(Context context) {
        // Schema version 1. Because onUpgrade is empty, raising this number leaves the existing
        // table unchanged.
        super(context, DB, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no primary key or unique constraint. Rows are told apart only by matching
        // their column values, as Update does.
        String sql = "create table netloadflag(type varchar(50)," +
                "noteid varchar(50)," +
                "startdate varchar(50)," +
                "enddate varchar(50)," +
                "year int , " +
                "month int, " +
                "timestamp long" +
                ")";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * Returns true when insert reports a positive row id. On failure SQLiteDatabase.insert returns
     * -1, so the result is false.
     */
    public boolean Insert(NetLoadFlagModel item, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("type", item.type);
        values.put("noteid", item.noteid);
        values.put("startdate", item.startdate);
        values.put("enddate", item.enddate);
        values.put("year", item.year);
        values.put("month", item.month);
        values.put("timestamp", item.timestamp);

        long res;
        if(db==null){
            db =this.getReadableDatabase();
            res = db.insert("netloadflag", null, values);
            db.close();
        }else{
            res = db.insert("netloadflag", null, values);
        }
        return res > 0;
    }


    public boolean Update(NetLoadFlagModel item,SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("timestamp", item.timestamp);

        long res;

        // year and month are joined into the SQL as numbers, while the four strings are bound as
        // arguments. All six columns must equal the stored values for the timestamp to change.
        String where = "noteid = ? and " +
                "type = ? and " +
                "startdate = ? and " +
                "enddate = ? and " +
                "year = " + item.year+ " and " +
                "month = " + item.month;
        String[] whereArgs = new String[]{item.noteid, item.type, item.startdate, item.enddate};

        if(db==null){
            db =this.getReadableDatabase();
            res = db.update("netloadflag", values, where, whereArgs);
            db.close();
        }else{
            res = db.update("netloadflag", values, where, whereArgs);
        }
        // The value is the number of rows updated. It is false when no row matched the six
        // columns.
        return res > 0;
    }

    //删除所有记录
    public boolean deleteall(SQLiteDatabase db) {
        // With an empty where clause no WHERE is added, so every row is removed. The result is
        // true only if at least one row was deleted, so an empty table gives false.
        String where = "";
        return  DeleteByWhere(where,new String[]{},db)>0;
    }

    /**
     * Returns the number of deleted rows. A handle passed in by the caller is not closed here.
     */
    public int DeleteByWhere(String where, String[] whereArgs,SQLiteDatabase db) {
        int res = 0;
        if(db==null){
            db =this.getReadableDatabase();
            res =db.delete("netloadflag", where, whereArgs);
            db.close();
        }else{
            res =db.delete("netloadflag", where, whereArgs);
        }
        return res;
    }


    /**
     * Reads every row with no filter or ordering. The database is closed only when this method
     * opened it.
     */
    public List<NetLoadFlagModel> GetListWhere(SQLiteDatabase db) {
        boolean isclose = false;
        if (db == null) {
            isclose = true;
            db = getReadableDatabase();
        }
        Cursor cursor = db.query("netloadflag",
                new String[]{"type", "noteid","startdate", "enddate", "year","month", "timestamp"},
                null, null, null, null, null, null);
        List<NetLoadFlagModel> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            NetLoadFlagModel item = new NetLoadFlagModel();
            // Columns are looked up by name, so the order of the projection array does not matter.
            item.type = cursor.getString(cursor.getColumnIndex("type"));
            item.noteid = cursor.getString(cursor.getColumnIndex("noteid"));
            item.startdate = cursor.getString(cursor.getColumnIndex("startdate"));
            item.enddate = cursor.getString(cursor.getColumnIndex("enddate"));
            item.year = cursor.getInt(cursor.getColumnIndex("year"));
            item.month = cursor.getInt(cursor.getColumnIndex("month"));
            item.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
            list.add(item);
        }
        cursor.close();
        if (isclose) {
            db.close();
        }
        return list;
    }

}
