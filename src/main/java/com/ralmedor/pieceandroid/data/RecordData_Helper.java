/*
 * Stores creation records in a local SQLite table and maps each row to and from RecordDataModel,
 * whose fields match the table's columns one for one. The table and the database file share the
 * name held in DB. Every query and write method takes an optional SQLiteDatabase: when the caller
 * passes one, the method uses it and leaves it open; when null is passed, the method opens the
 * helper's database itself and closes it before returning. The list and lookup methods build a
 * WHERE string and send it through GetListWhere. Clear and UpdateMemberid pass their open handle
 * on to GetList and Update, so one connection serves the whole operation.
 */
package com.ralmedor.pieceandroid.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

///创作记录数据库
public class RecordData_Helper extends SQLiteOpenHelper {
    /**
     * Used both as the database file name in the short constructor and as the table name in every
     * statement.
     */
    private final static String DB = "recorddata"; //数据库名
    /**
     * Raising this makes onUpgrade run, which drops and recreates the table.
     */
    private final static int VERSION = 1; //版本

    public RecordData_Helper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Opens the database named by DB at VERSION with the default cursor factory.
     */
    public RecordData_Helper(Context context) {
        this(context, DB, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The schema sets no primary key or unique constraint, so several rows may share the same
        // id; the lookups and writes by id below act on all of them.
        String sql = "create table " + DB + "(id int,memberid varchar(100),date varchar(100),datestamp int,proid varchar(100),num int,info varchar(100),createdate varchar(50),updatedate varchar(50),iservice int)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every stored record before recreating the empty table.
        String sql = "DROP TABLE IF EXISTS " + DB;
        db.execSQL(sql);
        onCreate(db);
    }

    //转义单引号,用于拼接where条件
    private static String escape(String value) {
        // Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. O'Neil
        // becomes O''Neil; a null value becomes the text "null".
        return String.valueOf(value).replace("'", "''");
    }

    //获取列表
    public ArrayList<RecordDataModel> GetList(String memberid, int starttime, int endtime, SQLiteDatabase db) {
        // Marks whether this call owns the connection; only an owned connection is closed at the
        // end.
        boolean isnewopen = false;
        if (db == null)
            isnewopen = true;
        if (isnewopen)
            db = this.getReadableDatabase();

        String where = "memberid = '" + escape(memberid) + "'";
        // The date range is applied only when both bounds are positive and is inclusive, e.g. 100
        // and 200 match datestamp values 100 through 200; if either bound is 0 or negative, every
        // row of the member is returned.
        if (starttime > 0 && endtime > 0) {
            if (!where.equals(""))
                where = where + " and ";
            where = where + "  datestamp >= " + starttime + " and datestamp <= " + endtime + " ";
        }


        ArrayList<RecordDataModel> returnlist = GetListWhere(where, db);

        if (isnewopen)
            db.close();

        return returnlist;
    }

    //获取列表
    public ArrayList<RecordDataModel> GetList(String memberid, int iservice, SQLiteDatabase db) {
        boolean isnewopen = false;
        if (db == null)
            isnewopen = true;
        if (isnewopen)
            db = this.getReadableDatabase();

        String where = "memberid = '" + escape(memberid) + "'";
        // Any value other than 0 or 1, such as -1, adds no iservice filter and returns all of the
        // member's rows.
        if (iservice == 0 || iservice == 1) {
            where = where + " and iservice = " + iservice + " ";
        }

        ArrayList<RecordDataModel> returnlist = GetListWhere(where, db);

        if (isnewopen)
            db.close();

        return returnlist;
    }

    //获取列表
    public ArrayList<RecordDataModel> GetListWhere(String where, SQLiteDatabase db) {
        boolean isnewopen = false;
        if (db == null)
            isnewopen = true;
        if (isnewopen)
            db = this.getReadableDatabase();
        //表名  列名  where条件  where条件值  分组  过滤  排序
        Cursor cursor = db.query(DB, new String[]{"id", "memberid", "date", "datestamp", "proid", "num", "info", "createdate", "updatedate", "iservice"},
                where, null, null, null, "updatedate desc", null);

        // The query reads the ten columns filtered by the raw where string, so callers must quote
        // and escape values themselves; rows come sorted by updatedate as text, latest first.
        ArrayList<RecordDataModel> returnlist = new ArrayList<RecordDataModel>();
        RecordDataModel temp;
        while (cursor.moveToNext()) {
            temp = new RecordDataModel();

            // Columns are located by name, so the column list passed to the query must keep these
            // names; SQLite hands the integer id back as text.
            temp.id = cursor.getString(cursor.getColumnIndex("id"));  //id
            temp.memberid = cursor.getString(cursor.getColumnIndex("memberid"));  //memberid
            temp.date = cursor.getString(cursor.getColumnIndex("date"));  //date
            temp.datestamp = cursor.getInt(cursor.getColumnIndex("datestamp"));  //datestamp
            temp.num = cursor.getInt(cursor.getColumnIndex("num"));  //num
            temp.proid = cursor.getString(cursor.getColumnIndex("proid"));  //proid
            temp.info = cursor.getString(cursor.getColumnIndex("info"));  //info
            temp.createdate = cursor.getString(cursor.getColumnIndex("createdate"));  //createdate
            temp.updatedate = cursor.getString(cursor.getColumnIndex("updatedate"));  //updatedate
            temp.iservice = cursor.getInt(cursor.getColumnIndex("iservice"));  //iservice

            returnlist.add(temp);
        }
        //关闭游标,释放资源
        cursor.close();
        if (isnewopen)
            db.close();
        return returnlist;
    }

    //根据id获取model
    public RecordDataModel GetModelById(String id, SQLiteDatabase db) {
        boolean isnewopen = false;
        if (db == null)
            isnewopen = true;
        if (isnewopen)
            db = this.getReadableDatabase();
        // If several rows share the id, the one with the latest updatedate is returned; null means
        // none matched.
        ArrayList<RecordDataModel> returnlist = GetListWhere("id = '" + escape(id) + "'", db);
        if (isnewopen)
            db.close();

        if (returnlist.size() > 0)
            return returnlist.get(0);
        else
            return null;
    }


    //新增
    public long Insert(RecordDataModel md, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put("id", md.id);
        cv.put("memberid", md.memberid);
        cv.put("date", md.date);
        cv.put("datestamp", md.datestamp);
        cv.put("num", md.num);
        cv.put("proid", md.proid);
        cv.put("info", md.info);
        cv.put("createdate", md.createdate);
        cv.put("updatedate", md.updatedate);
        cv.put("iservice", md.iservice);
        boolean isnewopen = false;
        if (db == null)
            isnewopen = true;
        if (isnewopen)
            db = this.getReadableDatabase();
        // Returns the new row id, or -1 if SQLite rejects the insert.
        long returnint = db.insert(DB, null, cv);
        if (isnewopen)
            db.close();
        return returnint;
    }

    //更新
    public long Update(RecordDataModel md, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put("id", md.id);
        cv.put("memberid", md.memberid);
        cv.put("date", md.date);
        cv.put("datestamp", md.datestamp);
        cv.put("num", md.num);
        cv.put("proid", md.proid);
        cv.put("info", md.info);
        cv.put("createdate", md.createdate);
        cv.put("updatedate", md.updatedate);
        cv.put("iservice", md.iservice);
        // Every column, id included, is rewritten from the model, and all rows carrying that id
        // are matched.
        String where = "id = '" + escape(md.id) + "'";
        boolean isnewopen = false;
        if (db == null)
            isnewopen = true;
        if (isnewopen)
            db = this.getReadableDatabase();
        // The result is the number of rows changed, widened to long.
        long returnint = db.update(DB, cv, where, null);
        if (isnewopen)
            db.close();
        return returnint;
    }

    //根据id删除
    public int Delete(String id, SQLiteDatabase db) {
        boolean isnewopen = false;
        if (db == null)
            isnewopen = true;
        if (isnewopen)
            db = this.getReadableDatabase();
        // The id is bound as a parameter instead of being spliced into the SQL; the result counts
        // the deleted rows.
        int returnint = db.delete(DB, "id=?", new String[]{id});
        //影响了多少行
        if (isnewopen)
            db.close();
        return returnint;
    }

    //根据memberid删除
    public void Clear(String memberid, SQLiteDatabase db) {
        boolean isnewopen = false;
        if (db == null)
            isnewopen = true;
        if (isnewopen)
            db = this.getReadableDatabase();

        // Only the member's rows with iservice 1 are removed; the already opened handle is passed
        // on so GetList neither opens nor closes a connection of its own.
        ArrayList<RecordDataModel> dellistdata = GetList(memberid, 1, db);
        if (dellistdata.size() > 0) {
            for (int i = 0; i < dellistdata.size(); i++) {
                db.delete(DB, "id=?", new String[]{dellistdata.get(i).id});
            }
        }

        if (isnewopen)
            db.close();
    }


    //根据memberid更新当前数据memberid
    public void UpdateMemberid(String memberid, SQLiteDatabase db) {
        boolean isnewopen = false;
        if (db == null)
            isnewopen = true;
        if (isnewopen)
            db = this.getReadableDatabase();

        // Selects rows whose memberid is empty and whose iservice is 0, then gives each one the
        // new memberid.
        ArrayList<RecordDataModel> dellistdata = GetList("", 0, db);
        if (dellistdata.size() > 0) {
            for (int i = 0; i < dellistdata.size(); i++) {
                dellistdata.get(i).memberid = memberid;
                // Update matches by id, so every row sharing that id receives the same values.
                Update(dellistdata.get(i), db);
            }
        }

        if (isnewopen)
            db.close();
    }
}
