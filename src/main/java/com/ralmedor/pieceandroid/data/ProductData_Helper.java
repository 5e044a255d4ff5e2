/*
 * Keeps rows of a SQLite table named productdata, in a database file of the same name, mapped to
 * ProductDataModel. GetListWhere runs every read. GetList builds its clause from member, isshow
 * and iservice, GetModelById from the id, and Clear and UpdateMemberid fetch a list through
 * GetList and then delete or update row by row. Each data method accepts an open database to
 * share. With null it opens one itself and closes it before returning, so nested calls pass theirs
 * down to avoid extra connections.
 */
package com.ralmedor.pieceandroid.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class ProductData_Helper extends SQLiteOpenHelper {

    private static final String DB = "productdata";//表名
    private static final int VERSION = 1;//数据库版本
    public ProductData_Helper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    public ProductData_Helper(Context context) {
        this(context, DB, null, VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The split string joins as "iservice int". No column is a key or unique, so the same id
        // can be stored twice.
        db.execSQL("create table " + DB + "(id int,memberid varchar(100),title varchar(50),amount int,tipid varchar(100),isshow int,createdate varchar(50),updatedate varchar(50),iservice" +
                " int)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Any version change drops the table and recreates it empty, so stored rows do not survive
        // an upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + DB);
        onCreate(db);
    }



    /**
     * isshow 1 keeps only rows with isshow 1. Any other value, 0 included, ignores the flag
     * instead of selecting rows with isshow 0. iservice 0 or 1 filters on that flag, and other
     * values keep both kinds.
     */
    public ArrayList<ProductDataModel> GetList(String memberid, int isshow, int iservice, SQLiteDatabase tmd_db){
        boolean IsCreateDb = false;
        if (tmd_db==null){
            IsCreateDb = true;
        }
        if (IsCreateDb){
            tmd_db = this.getReadableDatabase();
        }

        // quotes are doubled so the value stays inside the SQL string literal
        String whereStr = "memberid = '" + String.valueOf(memberid).replace("'", "''") + "'";

        if(iservice==0 || iservice==1){
            whereStr += " and iservice = " + iservice + " ";
        }
        if (isshow == 1){
            whereStr += " and isshow = 1 ";
        }
        ArrayList<ProductDataModel> nlist = GetListWhere(whereStr,tmd_db);

        if (IsCreateDb){
            tmd_db.close();
        }
        return nlist;
    }

    /**
     * Rows are ordered by updatedate descending, compared as text. The most recently changed row
     * comes first only when every date string uses the same format.
     */
    public ArrayList<ProductDataModel> GetListWhere(String where,SQLiteDatabase tmd_db){
        boolean IsCreateDb = false;
        if (tmd_db==null){
            IsCreateDb = true;
        }
        if (IsCreateDb){
            tmd_db = this.getReadableDatabase();
        }

        String[] tmds_col = new String[]{
                "id",//0
                "memberid",//1
                "title",//2
                "amount",//3
                "tipid",//4
                "isshow",//5
                "createdate",//6
                "updatedate",//7
                "iservice",//8
        };
        Cursor cursor = tmd_db.query(DB, tmds_col, where,
                null, null, null, "updatedate desc", null);

        ArrayList<ProductDataModel> nlist = new ArrayList<ProductDataModel>();
        while(cursor.moveToNext()){
            ProductDataModel item = new ProductDataModel();
            item.id = cursor.getString(cursor.getColumnIndex(tmds_col[0]));
            item.memberid = cursor.getString(cursor.getColumnIndex(tmds_col[1]));
            item.title = cursor.getString(cursor.getColumnIndex(tmds_col[2]));
            item.amount = cursor.getInt(cursor.getColumnIndex(tmds_col[3]));
            item.tipid = cursor.getString(cursor.getColumnIndex(tmds_col[4]));
            item.isshow = cursor.getInt(cursor.getColumnIndex(tmds_col[5]));
            item.createdate = cursor.getString(cursor.getColumnIndex(tmds_col[6]));
            item.updatedate = cursor.getString(cursor.getColumnIndex(tmds_col[7]));
            item.iservice = cursor.getInt(cursor.getColumnIndex(tmds_col[8]));
            nlist.add(item);
        }
        cursor.close();

        if (IsCreateDb){
            tmd_db.close();
        }
        return nlist;
    }

    /**
     * Returns the first row whose id matches, or null when there is none. Closing a database
     * opened here does not affect the list that was already read.
     */
    public ProductDataModel GetModelById(String id,SQLiteDatabase tmd_db){
        boolean IsCreateDb = false;
        if (tmd_db==null){
            IsCreateDb = true;
        }
        if (IsCreateDb){
            tmd_db = this.getReadableDatabase();
        }

        String where = "id = '" + String.valueOf(id).replace("'", "''") + "'";
        ArrayList<ProductDataModel> nlist = GetListWhere(where,tmd_db);

        if (IsCreateDb){
            tmd_db.close();
        }
        if (nlist.size()>0){
            return nlist.get(0);
        }else {
            return null;
        }
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails. It does not check whether
     * the id already exists.
     */
    public long Insert(ProductDataModel model,SQLiteDatabase tmd_db){
        ContentValues cv = new ContentValues();
        cv.put("id",model.id);
        cv.put("memberid",model.memberid);
        cv.put("title",model.title);
        cv.put("amount",model.amount);
        cv.put("tipid",model.tipid);
        cv.put("isshow",model.isshow);
        cv.put("createdate",model.createdate);
        cv.put("updatedate",model.updatedate);
        cv.put("iservice",model.iservice);

        boolean IsCreateDb = false;
        if (tmd_db==null){
            IsCreateDb = true;
        }
        if (IsCreateDb){
            tmd_db = this.getReadableDatabase();
        }
        long IsOK = tmd_db.insert(DB,null,cv);
        if (IsCreateDb){
            tmd_db.close();
        }
        return IsOK;
    }

    /**
     * Writes whatever the model holds, updatedate included, so the caller decides where the row
     * lands in GetListWhere's order. Returns the number of rows changed.
     */
    public long Update(ProductDataModel model,SQLiteDatabase tmd_db){
        ContentValues cv = new ContentValues();
        cv.put("id",model.id);
        cv.put("memberid",model.memberid);
        cv.put("title",model.title);
        cv.put("amount",model.amount);
        cv.put("tipid",model.tipid);
        cv.put("isshow",model.isshow);
        cv.put("createdate",model.createdate);
        cv.put("updatedate",model.updatedate);
        cv.put("iservice",model.iservice);
        String where = "id = '" + String.valueOf(model.id).replace("'", "''") + "'";

        boolean IsCreateDb = false;
        if (tmd_db==null){
            IsCreateDb = true;
        }
        if (IsCreateDb){
            tmd_db = this.getReadableDatabase();
        }
        long IsOK = tmd_db.update(DB,cv,where, null);
        if (IsCreateDb){
            tmd_db.close();
        }
        return IsOK;
    }

    /**
     * Returns the number of rows removed, with the id bound as a parameter.
     */
    public int Delete(String id,SQLiteDatabase tmd_db){
        boolean IsCreateDb = false;
        if (tmd_db==null){
            IsCreateDb = true;
        }
        if (IsCreateDb){
            tmd_db = this.getReadableDatabase();
        }

        int IsOK = tmd_db.delete(DB,"id=?",new String[]{id});
        if (IsCreateDb){
            tmd_db.close();
        }

        return IsOK;
    }

    /**
     * GetList with isshow 0 and iservice 1 ignores isshow, so this deletes the member's rows with
     * iservice 1 whether they are shown or not.
     */
    public void Clear(String memberid,SQLiteDatabase tmd_db){
        boolean IsCreateDb = false;
        if (tmd_db==null){
            IsCreateDb = true;
        }
        if (IsCreateDb){
            tmd_db = this.getReadableDatabase();
        }

        ArrayList<ProductDataModel> nlist = GetList(memberid,0,1,tmd_db);
        if (nlist.size()>0){
            for (int i=0;i<nlist.size();i++){
                tmd_db.delete(DB,"id=?",new String[]{nlist.get(i).id});
            }
        }
        if (IsCreateDb){
            tmd_db.close();
        }
    }

    /**
     * GetList("",0,0) picks rows with an empty memberid and iservice 0, whatever their isshow.
     * Each one is reassigned to memberid through Update on the same connection.
     */
    public void UpdateMemberid(String memberid,SQLiteDatabase tmd_db){
        boolean IsCreateDb = false;
        if (tmd_db==null){
            IsCreateDb = true;
        }
        if (IsCreateDb){
            tmd_db = this.getReadableDatabase();
        }
        ArrayList<ProductDataModel> nlist = GetList("",0,0,tmd_db);
        if (nlist.size()>0){
            for (int i=0;i<nlist.size();i++){
                nlist.get(i).memberid = memberid;
                this.Update(nlist.get(i),tmd_db);
            }
        }
        if (IsCreateDb){
            tmd_db.close();
        }
    }
}
