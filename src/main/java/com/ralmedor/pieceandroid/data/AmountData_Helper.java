/*
 * Keeps rows of a SQLite table named amountdata, in a database file of the same name, and maps
 * each row to an AmountDataModel. Reads go through GetListWhere: GetList and GetModelById build
 * its clause, and Clear and UpdateMemberid fetch a list with GetList before deleting or updating
 * each row. Each data method takes an optional open database. With null it opens its own and
 * closes it before returning. With a database it leaves it open, so a caller can run several calls
 * on one connection and close it once.
 */
package com.ralmedor.pieceandroid.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class AmountData_Helper extends SQLiteOpenHelper {

    private static final String DB = "amountdata";//表名
    private static final int VERSION = 1;//数据库版本
    public AmountData_Helper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    public AmountData_Helper(Context context) {
        this(context, DB, null, VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // No column has a key or uniqueness constraint, so inserting the same id twice stores two
        // rows.
        db.execSQL("create table " + DB + "(id int,memberid varchar(100),amount int,date varchar(50),createdate varchar(50),updatedate varchar(50),iservice int)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Any version change drops the table and recreates it empty, so stored rows do not survive
        // an upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + DB);
        onCreate(db);
    }



    /**
     * iservice 0 or 1 adds a filter on that flag. Any other value, for example -1, returns the
     * member's rows of both kinds. A null memberid turns into the text "null" through
     * String.valueOf.
     */
    public ArrayList<AmountDataModel> GetList(String memberid, int iservice, SQLiteDatabase tmd_db){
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

        ArrayList<AmountDataModel> nlist = GetListWhere(whereStr,tmd_db);

        if (IsCreateDb){
            tmd_db.close();
        }
        return nlist;
    }

    /**
     * where is used as the raw SQL selection, so callers must quote and escape their own values.
     * Rows come back by createdate descending, compared as strings character by character.
     */
    public ArrayList<AmountDataModel> GetListWhere(String where,SQLiteDatabase tmd_db){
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
                "amount",//2
                "date",//3
                "createdate",//4
                "updatedate",//5
                "iservice",//6
        };
        Cursor cursor = tmd_db.query(DB, tmds_col, where,
                null, null, null, "createdate desc", null);

        ArrayList<AmountDataModel> nlist = new ArrayList<AmountDataModel>();
        while(cursor.moveToNext()){
            AmountDataModel item = new AmountDataModel();
            // Columns are looked up by name, so tmds_col only has to agree with the indices used
            // in these lines.
            item.id = cursor.getString(cursor.getColumnIndex(tmds_col[0]));
            item.memberid = cursor.getString(cursor.getColumnIndex(tmds_col[1]));
            item.amount = cursor.getInt(cursor.getColumnIndex(tmds_col[2]));
            item.date = cursor.getString(cursor.getColumnIndex(tmds_col[3]));
            item.createdate = cursor.getString(cursor.getColumnIndex(tmds_col[4]));
            item.updatedate = cursor.getString(cursor.getColumnIndex(tmds_col[5]));
            item.iservice = cursor.getInt(cursor.getColumnIndex(tmds_col[6]));
            nlist.add(item);
        }
        cursor.close();

        if (IsCreateDb){
            tmd_db.close();
        }
        return nlist;
    }

    /**
     * Returns the first matching row, or null when none matches. The database may be closed before
     * the size check because the list is already held in memory.
     */
    public AmountDataModel GetModelById(String id,SQLiteDatabase tmd_db){
        boolean IsCreateDb = false;
        if (tmd_db==null){
            IsCreateDb = true;
        }
        if (IsCreateDb){
            tmd_db = this.getReadableDatabase();
        }

        String where = "id = '" + String.valueOf(id).replace("'", "''") + "'";
        ArrayList<AmountDataModel> nlist = GetListWhere(where,tmd_db);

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
     * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails. An existing
     * row with the same id is not looked for.
     */
    public long Insert(AmountDataModel model,SQLiteDatabase tmd_db){
        ContentValues cv = new ContentValues();
        cv.put("id",model.id);
        cv.put("memberid",model.memberid);
        cv.put("amount",model.amount);
        cv.put("date",model.date);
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
     * Overwrites every column of each row whose id equals model.id. Returns the number of rows
     * changed, or 0 when none matched.
     */
    public long Update(AmountDataModel model,SQLiteDatabase tmd_db){
        ContentValues cv = new ContentValues();
        cv.put("id",model.id);
        cv.put("memberid",model.memberid);
        cv.put("amount",model.amount);
        cv.put("date",model.date);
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
     * Returns the number of rows deleted. Here the id is bound as a parameter instead of being
     * quoted into the clause.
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
     * Deletes only the member's rows with iservice 1, one delete per row, and keeps rows with
     * iservice 0. Passing tmd_db on to GetList stops it from opening and closing a second
     * connection.
     */
    public void Clear(String memberid,SQLiteDatabase tmd_db){
        boolean IsCreateDb = false;
        if (tmd_db==null){
            IsCreateDb = true;
        }
        if (IsCreateDb){
            tmd_db = this.getReadableDatabase();
        }

        ArrayList<AmountDataModel> nlist = GetList(memberid,1,tmd_db);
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
     * Takes every row with an empty memberid and iservice 0 and rewrites each one under the given
     * memberid through Update, so those rows move to that member.
     */
    public void UpdateMemberid(String memberid,SQLiteDatabase tmd_db){
        boolean IsCreateDb = false;
        if (tmd_db==null){
            IsCreateDb = true;
        }
        if (IsCreateDb){
            tmd_db = this.getReadableDatabase();
        }
        ArrayList<AmountDataModel> nlist = GetList("",0,tmd_db);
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
