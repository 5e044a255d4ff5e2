/*
 * SQLiteOpenHelper for a database file named "tip" that holds one table with the same name, one
 * row per TipModel. Queries and writes take an optional SQLiteDatabase. With null, a method opens
 * its own connection with getReadableDatabase and closes it afterwards. With a handle, it uses
 * that handle and leaves it open, which is how updateEx runs its lookup and its write on one
 * connection. Lookups and updates are keyed by id plus memberid, while Delete uses id alone and
 * DeleteAll clears one note's tips for one member. Every list query returns rows ordered by sort
 * ascending.
 */
package com.ralmedor.pieceandroid.DBData.Tip;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class TipModel_Helper extends SQLiteOpenHelper {
    /**
     * Used both as the database file name and as the table name in every statement.
     */
    private static final String DB="tip";//数据库名称
    /**
     * Raising this value triggers onUpgrade on the next open, which drops every stored tip.
     */
    private static final int VERSION =1;
    public TipModel_Helper(Context context) {
        super(context, DB, null, VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // id is declared int while the model holds it as a String; the read methods get it back as
        // text with getString. No primary key is declared, so duplicate rows are possible.
        String sql="create table "+DB+"(id int,memberid varchar(100),noteid varchar(100),tipname " +
                "varchar(50),sort int)";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Drops and recreates the table, losing all local tips on any version change.
        String sql="DROP TABLE IF EXISTS "+DB;
        sqLiteDatabase.execSQL(sql);
        onCreate(sqLiteDatabase);
    }

    //查询当前用户下的所有标签
    public List<TipModel> search(String memberID, SQLiteDatabase db){
        //外部传入的时候，就不自己打开关闭
        boolean isOutDB = false;
        // isOutDB marks that this method opened the connection itself and so must also close it.
        if (db == null) {
            isOutDB = true;
        }

        //内部打开
        if (isOutDB) {
            db  = getReadableDatabase();
        }

        // Returns every tip of one member in ascending sort order; memberID is bound as an
        // argument, not spliced into the SQL.
        Cursor cursor=db.query(DB,new String[]{"id","memberid","noteid","tipname","sort"},
                "memberid=?",new String[] { memberID },null,null,"sort asc",null);

        List<TipModel> whatnots=new ArrayList<>();
        while(cursor.moveToNext())
        {
            TipModel newitem = new TipModel();
            newitem.id = cursor.getString(cursor.getColumnIndex("id"));
            newitem.memberid = cursor.getString(cursor.getColumnIndex("memberid"));
            newitem.noteid = cursor.getString(cursor.getColumnIndex("noteid"));
            newitem.tipname = cursor.getString(cursor.getColumnIndex("tipname"));
            newitem.sort = cursor.getInt(cursor.getColumnIndex("sort"));

            whatnots.add(newitem);
        }
        cursor.close();

        //内部关闭
        if (isOutDB) {
            db.close();
        }

        return whatnots;
    }

    public TipModel searchById(String id, String memberID, SQLiteDatabase db){
        //外部传入的时候，就不自己打开关闭
        boolean isOutDB = false;
        // Same open-and-close rule as search: the method only closes a connection it opened
        // itself.
        if (db == null) {
            isOutDB = true;
        }

        //内部打开
        if (isOutDB) {
            db  = getReadableDatabase();
        }

        Cursor cursor=db.query(DB,new String[]{"id","memberid","noteid","tipname","sort"},
                "id=? and memberid=?",new String[] { id,memberID },null,null,"sort asc",null);

        TipModel newitem = null;
        // The loop breaks after the first row, so the result is the first match by sort, or null
        // when no row has this id and memberid.
        while(cursor.moveToNext())
        {
            newitem = new TipModel();
            newitem.id = cursor.getString(cursor.getColumnIndex("id"));
            newitem.memberid = cursor.getString(cursor.getColumnIndex("memberid"));
            newitem.noteid = cursor.getString(cursor.getColumnIndex("noteid"));
            newitem.tipname = cursor.getString(cursor.getColumnIndex("tipname"));
            newitem.sort = cursor.getInt(cursor.getColumnIndex("sort"));

            break;
        }
        cursor.close();

        //内部关闭
        if (isOutDB) {
            db.close();
        }

        return newitem;
    }

    //当模型存在的时候，进行更新操作，否则插入
    public boolean updateEx(TipModel temp){
        boolean isOK = true;

        // One connection is opened here and passed down, so searchById and Insert or Update leave
        // it open, and it is closed once at the end.
        SQLiteDatabase db = getReadableDatabase();
        // The existence check uses id plus memberid, the same key Update matches on, so a tip with
        // the same id under another member is inserted as a new row.
        TipModel olditem = this.searchById(temp.id, temp.memberid, db);
        if (olditem != null){
            isOK = this.Update(temp,db);
        }else{
            isOK = this.Insert(temp,db);
        }
        db.close();
        return isOK;
    }

    //------------------------------------------------------------------------------------------------------
    //最底下的操作层
    //------------------------------------------------------------------------------------------------------
    public boolean Insert(TipModel tipModel,SQLiteDatabase db){
        // Starts as true and is set to false only when insert reports no new row.
        boolean isOK=true;

        ContentValues values = new ContentValues();
        values.put("id",tipModel.id);
        values.put("memberid",tipModel.memberid);
        values.put("noteid",tipModel.noteid);
        values.put("tipname", tipModel.tipname);
        values.put("sort", tipModel.sort);

        //外部传入的时候，就不自己打开关闭
        boolean isOutDB = false;
        if (db == null) {
            isOutDB = true;
        }

        //内部打开
        if (isOutDB) {
            db  = getReadableDatabase();
        }
        long count=db.insert(DB,null,values);
        //内部关闭
        if (isOutDB) {
            db.close();
        }

        // insert returns -1 on failure, so a non-positive row id means the tip was not stored.
        if(count<=0)
        {
            isOK=false;
        }
        return isOK;
    }
    public boolean Update(TipModel tipModel,SQLiteDatabase db){
        boolean isOK=true;
        // id and memberid form the match key; memberid is also written, but the value is the same
        // one that was matched.
        ContentValues values = new ContentValues();
        values.put("memberid",tipModel.memberid);
        values.put("noteid",tipModel.noteid);
        values.put("tipname", tipModel.tipname);
        values.put("sort", tipModel.sort);

        String where="id=? and memberid=?";

        //外部传入的时候，就不自己打开关闭
        boolean isOutDB = false;
        if (db == null) {
            isOutDB = true;
        }

        //内部打开
        if (isOutDB) {
            db  = getReadableDatabase();
        }
        // Returns false when no row matches both id and memberid, for example if the tip was
        // stored under another member.
        long count=db.update(DB,values,where,new String[] { tipModel.id,tipModel.memberid });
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
    public boolean DeleteAll(String noteid,String memberID,SQLiteDatabase db){
        // Removes every tip of one note for one member; the result is true when at least one row
        // was deleted.
        int count = DeleteByWhere("noteid=? and memberid=?", new String[] { noteid,memberID } ,db);
        if(count>0){
            return true;
        }else{
            return false;
        }
    }
    public boolean Delete(String id,SQLiteDatabase db){
        // Matches on id only, so rows with this id are removed for every member.
        int count = DeleteByWhere("id=?", new String[] { id } ,db);
        if(count>0){
            return true;
        }else{
            return false;
        }
    }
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
        // The count is the number of rows deleted; whereArgs fill each ? in order.
        int count=db.delete(DB,where,whereArgs);
        //内部关闭
        if (isOutDB) {
            db.close();
        }

        return count;

    }
    public List<TipModel> GetListWhere(String where,SQLiteDatabase db){
        //外部传入的时候，就不自己打开关闭
        boolean isOutDB = false;
        if (db == null) {
            isOutDB = true;
        }

        //内部打开
        if (isOutDB) {
            db  = getReadableDatabase();
        }

        // where carries no arguments, so filter values must be inside the string itself; an empty
        // string returns every row, sorted by sort ascending.
        Cursor cursor=db.query(DB,new String[]{"id","memberid","noteid","tipname","sort"},
                where,null,null,null,"sort asc",null);
        List<TipModel> whatnots=new ArrayList<>();
        while(cursor.moveToNext())
        {
            TipModel newitem = new TipModel();
            newitem.id = cursor.getString(cursor.getColumnIndex("id"));
            newitem.memberid = cursor.getString(cursor.getColumnIndex("memberid"));
            newitem.noteid = cursor.getString(cursor.getColumnIndex("noteid"));
            newitem.tipname = cursor.getString(cursor.getColumnIndex("tipname"));
            newitem.sort = cursor.getInt(cursor.getColumnIndex("sort"));

            whatnots.add(newitem);
        }
        // The cursor is closed before the connection, which is closed only if this method opened
        // it.
        cursor.close();

        //内部关闭
        if (isOutDB) {
            db.close();
        }

        return whatnots;

    }
}
