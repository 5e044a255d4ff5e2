/*
 * Keeps tip names in a SQLite table and maps each row to and from TipDataModel, following the same
 * pattern as the record helper. The table and the database file share the name held in DB. Each
 * method accepts an optional SQLiteDatabase: a passed handle is used and left open, while null
 * makes the method open the helper's database and close it before returning. Filtered reads build
 * a WHERE string and go through GetListWhere; Clear and UpdateMemberid hand their open handle to
 * GetList and Update so the work runs on one connection.
 */
package com.ralmedor.pieceandroid.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

///创作tip数据库
public class TipData_Helper extends SQLiteOpenHelper {
	/**
	 * Serves both as the database file name and as the table name.
	 */
	private final static String DB = "tipdata"; //数据库名
	private final static int VERSION = 1;		  //版本

	public TipData_Helper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public TipData_Helper(Context context) {
		this(context, DB, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Without a primary key or unique constraint, duplicate ids can be stored and are later
		// matched together.
		String sql = "create table " + DB + "(id int,memberid varchar(100),tipname varchar(50),createdate varchar(50),updatedate varchar(50),iservice int)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Changing VERSION drops every stored tip and starts with an empty table.
		String sql = "DROP TABLE IF EXISTS " + DB;
		db.execSQL(sql);
		onCreate(db);
	}

	//转义单引号,用于拼接where条件
	private static String escape(String value) {
		// Doubles single quotes for use inside a quoted literal, e.g. it's becomes it''s; null
		// turns into the text "null".
		return String.valueOf(value).replace("'", "''");
	}
	
	//获取列表
    public  ArrayList<TipDataModel> GetList(String memberid,int iservice,SQLiteDatabase db){  
    	boolean isnewopen = false;
    	if (db == null)
    		isnewopen = true;
        if(isnewopen)
        	db = this.getReadableDatabase(); 
        
        String where =  "memberid = '"+escape(memberid)+"'";
        // Only 0 or 1 narrow the result by iservice; any other value lists all of the member's
        // tips.
        if (iservice == 0 || iservice == 1) {
        	where = where + " and iservice = " + iservice + " ";
		}
        
        ArrayList<TipDataModel> returnlist = GetListWhere(where, db);
                
        if(isnewopen)
        	db.close();
         
        return returnlist;  
    } 
    
    //获取列表
    public  ArrayList<TipDataModel> GetListWhere(String where ,SQLiteDatabase db){  
    	// True when this call opened the connection and must therefore close it.
    	boolean isnewopen = false;
    	if (db == null)
    		isnewopen = true;
        if(isnewopen)
        	db = this.getReadableDatabase(); 
        //表名  列名  where条件  where条件值  分组  过滤  排序
        Cursor cursor = db.query(DB, new String[]{"id","memberid","tipname","createdate","updatedate","iservice"}, 
        		where , null, null, null, "updatedate desc", null);
          
        ArrayList<TipDataModel> returnlist = new  ArrayList<TipDataModel>(); 
        TipDataModel temp ;  
        // Results are ordered by updatedate compared as text, newest first, and each column is
        // read by name.
        while (cursor.moveToNext()){  
        	temp = new TipDataModel();  
  
            temp.id = cursor.getString(cursor.getColumnIndex("id"));  //id
            temp.memberid = cursor.getString(cursor.getColumnIndex("memberid"));  //memberid
            temp.tipname = cursor.getString(cursor.getColumnIndex("tipname"));  //tipname 
            temp.createdate = cursor.getString(cursor.getColumnIndex("createdate"));  //createdate 
            temp.updatedate = cursor.getString(cursor.getColumnIndex("updatedate"));  //updatedate 
            temp.iservice = cursor.getInt(cursor.getColumnIndex("iservice"));  //iservice 
  
            returnlist.add(temp);  
        } 
        //关闭游标,释放资源  
        cursor.close();   
        if(isnewopen)
        	db.close(); 
        return returnlist;  
    }  
    
    //根据id获取model 
    public  TipDataModel GetModelById(String id,SQLiteDatabase db){ 
    	boolean isnewopen = false;
    	if (db == null)
    		isnewopen = true;
        if(isnewopen)
        	db = this.getReadableDatabase(); 
        // When several rows share the id, the one with the latest updatedate wins; null is
        // returned when none match.
        ArrayList<TipDataModel> returnlist = GetListWhere("id = '"+escape(id)+"'", db); 
        if(isnewopen)
        	db.close();  
        
        if(returnlist.size()>0)
        	return returnlist.get(0);
        else
        	return null;  
    } 
    
    
    //新增
    public long Insert(TipDataModel md,SQLiteDatabase db) {  
        ContentValues cv = new ContentValues();  
        cv.put("id", md.id);
        cv.put("memberid", md.memberid);
        cv.put("tipname", md.tipname); 
        cv.put("createdate", md.createdate); 
        cv.put("updatedate", md.updatedate); 
        cv.put("iservice", md.iservice); 
        boolean isnewopen = false;
    	if (db == null)
    		isnewopen = true;
        if(isnewopen)
        	db = this.getReadableDatabase(); 
        // The new row id, or -1 when the insert fails.
        long returnint = db.insert(DB, null, cv);  
        if(isnewopen)
        	db.close();
        return returnint;  
    }  
    
    //更新
    public long Update(TipDataModel md,SQLiteDatabase db) {  
        ContentValues cv = new ContentValues();  
        cv.put("id", md.id);
        cv.put("memberid", md.memberid);
        cv.put("tipname", md.tipname); 
        cv.put("createdate", md.createdate); 
        cv.put("updatedate", md.updatedate); 
        cv.put("iservice", md.iservice); 
        // All rows carrying this id are overwritten with every field of the model, the id
        // included.
        String where =  "id = '"+escape(md.id)+"'";
        boolean isnewopen = false;
    	if (db == null)
    		isnewopen = true;
        if(isnewopen)
        	db = this.getReadableDatabase(); 
        // Counts the rows changed.
        long returnint = db.update(DB, cv, where, null);  
        if(isnewopen)
        	db.close();
        return returnint;  
    }  
    
    //根据id删除
    public  int Delete(String id,SQLiteDatabase db){
    	boolean isnewopen = false;
    	if (db == null)
    		isnewopen = true;
        if(isnewopen)
        	db = this.getReadableDatabase(); 
        // Uses a bound parameter for the id and returns how many rows were removed.
        int returnint = db.delete(DB, "id=?", new String[]{id});
        //影响了多少行  
        if(isnewopen)
        	db.close();  
        return returnint;
    }
    
  //根据memberid删除
    public  void Clear(String memberid,SQLiteDatabase db){
    	boolean isnewopen = false;
    	if (db == null)
    		isnewopen = true;
        if(isnewopen)
        	db = this.getReadableDatabase(); 
        
        // Removes only the member's tips with iservice 1, reusing the open handle so GetList
        // leaves the connection alone.
        ArrayList<TipDataModel> dellistdata = GetList(memberid,1,db);
        if (dellistdata.size() > 0) {
			for (int i = 0; i < dellistdata.size(); i++) {
				 db.delete(DB, "id=?", new String[]{dellistdata.get(i).id});
			}
		}
        
        if(isnewopen)
        	db.close();  
    }
    
    
  //根据memberid更新当前数据memberid
    public  void UpdateMemberid(String memberid,SQLiteDatabase db){
    	boolean isnewopen = false;
    	if (db == null)
    		isnewopen = true;
        if(isnewopen)
        	db = this.getReadableDatabase(); 
        
        // Rows with an empty memberid and iservice 0 are reassigned to the given member one by one
        // through Update.
        ArrayList<TipDataModel> dellistdata = GetList("",0,db);
        if (dellistdata.size() > 0) {
			for (int i = 0; i < dellistdata.size(); i++) {
				dellistdata.get(i).memberid= memberid;
				Update(dellistdata.get(i), db);
			}
		}
        
        if(isnewopen)
        	db.close();  
    }
}
