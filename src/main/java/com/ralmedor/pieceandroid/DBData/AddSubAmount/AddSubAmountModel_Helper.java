/*
 * Owns the SQLite database addsubamount, which holds one table of the same name with one row per
 * AddSubAmountModel, and offers insert, update, id change, delete and filtered query. Each
 * operation takes an optional open database. Given null, it opens its own through
 * getReadableDatabase and closes it before returning, tracked by a local isclose flag. Insert,
 * Update, UpdateID and Delete report success from the new row id or the affected row count.
 */
package com.ralmedor.pieceandroid.DBData.AddSubAmount;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class AddSubAmountModel_Helper extends SQLiteOpenHelper {


    /**
     * Serves as both the database file name and the table name; the schema version is fixed at 1
     * in the constructor.
     */
    private static final String DB = "addsubamount";//数据库名

    public AddSubAmountModel_Helper(Context context) {
        super(context, DB, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //创建表
        String sql = "create table " + DB + "(id int," +
                "memberid varchar(100),noteid varchar(100),year int,month int," +
                "type int,title varchar(100),code varchar(100),amount int,createdate varchar(50)" +
                ")";
        // isvalid and iservice have no column, so models read back from this table never carry
        // them.
        sqLiteDatabase.execSQL(sql);
    }

    /**
     * Any version change drops the table with all its rows and recreates it empty through
     * onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        //数据库升级时的操作
        String sql = "DROP TABLE IF EXISTS " + DB;
        sqLiteDatabase.execSQL(sql);
        onCreate(sqLiteDatabase);
    }

    /**
     * insert returns the new row id or -1 on failure, so rows > 0 means the row was added.
     */
    public boolean Insert(AddSubAmountModel model, SQLiteDatabase dbWritable) {

        ContentValues cv = new ContentValues();


        cv.put("id", model.id);
        cv.put("memberid", model.memberid);
        cv.put("noteid",model.noteid);
        cv.put("year",model.year);
        cv.put("month",model.month);

        cv.put("type",model.type);
        cv.put("title",model.title);
        cv.put("code",model.code);
        cv.put("amount", model.amount);
        cv.put("createdate", model.createdate);

        // Only a database opened here is closed afterwards; a handle passed in by the caller stays
        // open for further steps.
        boolean isclose = false;
        if (dbWritable == null) {
            isclose = true;
            dbWritable = getReadableDatabase();
        }

        long rows = dbWritable.insert(DB, null, cv); //返回行id

        if (isclose == true) {
            dbWritable.close();
        }

        if (rows > 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Leaves id out of the values, so each row keeps its key. Every row whose id matches model.id
     * gets the other columns overwritten.
     */
    public boolean Update(AddSubAmountModel model, SQLiteDatabase dbWritable) {

        ContentValues cv = new ContentValues();


        cv.put("memberid", model.memberid);
        cv.put("noteid",model.noteid);
        cv.put("year",model.year);
        cv.put("month",model.month);

        cv.put("type",model.type);
        cv.put("title",model.title);
        cv.put("code",model.code);
        cv.put("amount", model.amount);
        cv.put("createdate", model.createdate);


        String whereClause = "id = ?";
        String[] whereArgs = new String[]{String.valueOf(model.id)};

        boolean isclose = false;
        if (dbWritable == null) {
            isclose = true;
            dbWritable = getReadableDatabase();
        }

        long rows = dbWritable.update(DB, cv, whereClause, whereArgs); //返回更新的行数

        if (isclose == true) {
            dbWritable.close();
        }

        if (rows > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Works like Update but also writes newid into the id column, matching rows by the old
     * model.id. The model object itself is not changed, so its id still holds the old value
     * afterwards, which AddSubAmountModelDB.UpdateID relies on.
     */
    public boolean UpdateID(AddSubAmountModel model, String newid, SQLiteDatabase dbWritable) {

        ContentValues cv = new ContentValues();

        cv.put("id", newid);
        cv.put("memberid", model.memberid);
        cv.put("noteid",model.noteid);
        cv.put("year",model.year);
        cv.put("month",model.month);

        cv.put("type",model.type);
        cv.put("title",model.title);
        cv.put("code",model.code);
        cv.put("amount", model.amount);
        cv.put("createdate", model.createdate);

        String whereClause = "id = ?";
        String[] whereArgs = new String[]{String.valueOf(model.id)};

        boolean isclose = false;
        if (dbWritable == null) {
            isclose = true;
            dbWritable = getReadableDatabase();
        }

        long rows = dbWritable.update(DB, cv, whereClause, whereArgs); //返回更新的行数

        if (isclose == true) {
            dbWritable.close();
        }

        if (rows > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Wraps DeleteByWhere with an id match and turns its row count into a boolean that is true
     * when at least one row was removed.
     */
    public boolean Delete(String id, SQLiteDatabase dbWritable) {
        //删除此id中的信息
        String whereClause = "id=?";
        String[] whereArgs = new String[]{id};
        int rows = DeleteByWhere(whereClause, whereArgs, dbWritable);
        if (rows > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the number of deleted rows rather than a boolean, and Delete compares that number
     * against zero. A null whereClause makes SQLiteDatabase.delete remove every row.
     */
    public int DeleteByWhere(String whereClause, String[] whereArgs, SQLiteDatabase dbWritable) {

        boolean isclose = false;
        if (dbWritable == null) {
            isclose = true;
            dbWritable = getReadableDatabase();
        }

        int rows = dbWritable.delete(DB, whereClause, whereArgs);//返回删除的行数
        if (isclose == true) {
            dbWritable.close();
        }

        return rows;
    }

    // 根据where进行查询
    public List<AddSubAmountModel> GetListWhere(String whereClause, SQLiteDatabase dbRead) {
        // whereClause is used as raw SQL with no bound arguments. Rows are sorted by createdate as
        // text, which follows time order only while every value uses the same fixed layout, such
        // as the 19-character form NetToModel produces.
        boolean isclose = false;
        if (dbRead == null) {
            isclose = true;
            dbRead = getReadableDatabase();
        }



        Cursor cursor = dbRead.query(DB, new String[]{"id","memberid","noteid","year","month",
                        "type","title","code","amount","createdate"}, whereClause, null,
                null, null, "createdate asc", null);
        List<AddSubAmountModel> list = new ArrayList<AddSubAmountModel>();
        while (cursor.moveToNext()) {
            AddSubAmountModel temp = new AddSubAmountModel();

            // Columns are looked up by name through getColumnIndex, so this mapping does not
            // depend on the order of the projection above.
            temp.id = cursor.getString(cursor.getColumnIndex("id"));
            temp.memberid = cursor.getString(cursor.getColumnIndex("memberid"));
            temp.noteid = cursor.getString(cursor.getColumnIndex("noteid"));
            temp.year = cursor.getInt(cursor.getColumnIndex("year"));
            temp.month = cursor.getInt(cursor.getColumnIndex("month"));

            temp.type = cursor.getInt(cursor.getColumnIndex("type"));
            temp.title = cursor.getString(cursor.getColumnIndex("title"));
            temp.code = cursor.getString(cursor.getColumnIndex("code"));
            temp.amount = cursor.getInt(cursor.getColumnIndex("amount"));
            temp.createdate = cursor.getString(cursor.getColumnIndex("createdate"));


            list.add(temp);

        }

        // The cursor is closed once all rows are copied into models; the database is closed only
        // when this call opened it.
        cursor.close(); //用完记得关闭cursor游标

        if (isclose == true) {
            dbRead.close();
        }

        return list;
    }


}
