/*
 * Owns the SQLite database named addsub, which holds one table of the same name mirroring
 * AddSubModel's stored fields, and offers insert, update, delete and filtered query. Every
 * operation accepts an optional open database. Given null, it opens one itself with
 * getReadableDatabase and closes it before returning, so a caller doing several steps can share
 * one handle instead. Results are reported as booleans taken from the new row id or the affected
 * row count.
 */
package com.ralmedor.pieceandroid.DBData.AddSub;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class AddSubModel_Helper extends SQLiteOpenHelper {

    /**
     * Raising this makes onUpgrade run, which drops the table and every stored row before
     * recreating it.
     */
    private static final int VERSION = 1;//版本号
    /**
     * Used both as the database file name and as the table name.
     */
    private static final String DB = "addsub";//数据库名

    public AddSubModel_Helper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public AddSubModel_Helper(Context context) {
        this(context, DB, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //创建表
        String sql = "create table " + DB + "(id varchar(100),title varchar(50),code varchar(50),type int ,isauto int,isautoval int,shiftid int ," +
                "settiptitle varchar(50),setautotiptitle varchar(50),setautocloseline varchar(50), opentipinfo varchar(255),closetipinfo varchar(255) ," +
                "sort int)";
        // The table has no key constraint, and Update and Delete match on id alone, so they affect
        // every row that carries that id.
        sqLiteDatabase.execSQL(sql);
    }

    /**
     * Discards all rows on any version change rather than migrating them, then rebuilds the schema
     * through onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        //数据库升级时的操作
        String sql = "DROP TABLE IF EXISTS " + DB;
        sqLiteDatabase.execSQL(sql);
        onCreate(sqLiteDatabase);
    }

    /**
     * Writes every persisted field; isvalid and the val fields are not stored.
     */
    public boolean Insert(AddSubModel model, SQLiteDatabase dbWritable) {

        ContentValues cv = new ContentValues();
        cv.put("id", model.id);
        cv.put("title", model.title);
        cv.put("code", model.code);
        cv.put("type", model.type);
        cv.put("isauto", model.isauto);
        cv.put("isautoval", model.isautoval);
        cv.put("shiftid", model.shiftid);
        cv.put("settiptitle", model.settiptitle);
        cv.put("setautotiptitle", model.setautotiptitle);
        cv.put("setautocloseline", model.setautocloseline);
        cv.put("opentipinfo", model.opentipinfo);
        cv.put("closetipinfo", model.closetipinfo);
        cv.put("sort", model.sort);

        // isclose records whether this call opened the database itself, so only a handle it opened
        // gets closed and a caller's shared handle stays open.
        boolean isclose = false;
        if (dbWritable == null) {
            isclose = true;
            dbWritable = getReadableDatabase();
        }

        long rows = dbWritable.insert(DB, null, cv); //返回行id

        if (isclose == true) {
            dbWritable.close();
        }

        // insert returns the new row id or -1 on error, so rows > 0 means a row was added.
        if (rows > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rewrites all columns, id included, of each row whose id equals model.id. Returns true when
     * at least one row changed and false when none matched.
     */
    public boolean Update(AddSubModel model, SQLiteDatabase dbWritable) {

        ContentValues cv = new ContentValues();
        cv.put("id", model.id);
        cv.put("title", model.title);
        cv.put("code", model.code);
        cv.put("type", model.type);
        cv.put("isauto", model.isauto);
        cv.put("isautoval", model.isautoval);
        cv.put("shiftid", model.shiftid);
        cv.put("settiptitle", model.settiptitle);
        cv.put("setautotiptitle", model.setautotiptitle);
        cv.put("setautocloseline", model.setautocloseline);
        cv.put("opentipinfo", model.opentipinfo);
        cv.put("closetipinfo", model.closetipinfo);
        cv.put("sort", model.sort);

        String whereClause = "id = ?";
        // String.valueOf turns a null id into the text "null" instead of passing null as the
        // argument.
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
     * Removes each row with this id; returns true when at least one row was removed.
     */
    public boolean Delete(String id, SQLiteDatabase dbWritable) {
        return DeleteByWhere("id=?", new String[]{id}, dbWritable);
    }

    /**
     * whereClause and whereArgs go to SQLiteDatabase.delete unchanged, with each ? bound in order
     * from whereArgs. The boolean only tells whether any row was removed, not how many.
     */
    public boolean DeleteByWhere(String whereClause, String[] whereArgs, SQLiteDatabase dbWritable) {

        boolean isclose = false;
        if (dbWritable == null) {
            isclose = true;
            dbWritable = getReadableDatabase();
        }

        int rows = dbWritable.delete(DB, whereClause, whereArgs);//返回删除的行数
        if (isclose == true) {
            dbWritable.close();
        }

        if (rows > 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean DeleteAll(SQLiteDatabase dbWritable) {
        // A row with a NULL id is kept, since id != ? is not true for NULL under SQL comparison
        // rules.
        String whereClause = "id != ?";
        String[] whereArgs = new String[]{""};
        return DeleteByWhere(whereClause, whereArgs, dbWritable);
    }

    /**
     * whereClause is used as raw SQL with no bound arguments, so any values must already be
     * written into the text. Each row becomes a new model whose val fields and isvalid stay at
     * their defaults.
     */
    public ArrayList<AddSubModel> GetListWhere(String whereClause, SQLiteDatabase dbRead) {
        boolean isclose = false;
        if (dbRead == null) {
            isclose = true;
            dbRead = getReadableDatabase();
        }

        // Rows are returned in ascending sort order; ties keep whatever order SQLite yields.
        Cursor cursor = dbRead.query(DB, new String[]{"id", "title", "code", "type", "isauto", "isautoval", "shiftid",
                        "settiptitle", "setautotiptitle", "setautocloseline", "opentipinfo", "closetipinfo", "sort"}, whereClause, null,
                null, null, "sort asc", null);

        ArrayList<AddSubModel> list = new ArrayList<>();

        while (cursor.moveToNext()) {
            AddSubModel user = new AddSubModel();

            user.id = cursor.getString(cursor.getColumnIndex("id"));
            user.title = cursor.getString(cursor.getColumnIndex("title"));
            user.code = cursor.getString(cursor.getColumnIndex("code"));
            user.type = cursor.getInt(cursor.getColumnIndex("type"));
            user.isauto = cursor.getInt(cursor.getColumnIndex("isauto"));
            user.isautoval = cursor.getInt(cursor.getColumnIndex("isautoval"));
            user.shiftid = cursor.getInt(cursor.getColumnIndex("shiftid"));
            user.settiptitle = cursor.getString(cursor.getColumnIndex("settiptitle"));
            user.setautotiptitle = cursor.getString(cursor.getColumnIndex("setautotiptitle"));
            user.setautocloseline = cursor.getString(cursor.getColumnIndex("setautocloseline"));
            user.opentipinfo = cursor.getString(cursor.getColumnIndex("opentipinfo"));
            user.closetipinfo = cursor.getString(cursor.getColumnIndex("closetipinfo"));
            user.sort = cursor.getInt(cursor.getColumnIndex("sort"));

            list.add(user);

        }

        // The list already holds copies of every row's values, so the cursor can be closed before
        // returning. The database is closed only when this call opened it.
        cursor.close(); //用完记得关闭cursor游标
        if (isclose == true) {
            dbRead.close();
        }
        return list;
    }

}
