/*
 * Keeps an in-memory list of timestamps that record when each kind of data was last loaded from
 * the network, and mirrors that list in a SQLite table through NetLoadFlagModel_Helper. Each
 * isload method reports whether a reload is due, and each save method stamps the current time on
 * the matching entry. Entries are matched on their type string and, depending on type, on the note
 * id and the date range. initData has to run before the checks, because the list starts out empty
 * and an empty list makes every check return true.
 */
package com.ralmedor.pieceandroid.DBData.IsLoadFlag;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class NetLoadFlag {
    //初始化
    private static final Integer timeoutval= 60*60*24*4*1000;//超時4天 单位毫秒
    private static final Integer timeoutval_vipdialog= 60*60*24*7*1000;//一周显示一次
    /**
     * 3,600,000 ms, or one hour. Only the login check uses it.
     */
    private static final Integer timeoutval_login= 60*60*1*1000;//超时1小时 单位毫秒
    /**
     * Static, so every NetLoadFlag instance shares one list. The save methods change this list and
     * the table together, which keeps the two in step.
     */
    private static List<NetLoadFlagModel> loadcachelist=new ArrayList<>();

    /**
     * The cache is emptied and then every table row is deleted. After this, every isload check
     * returns true until a save runs again.
     */
    public void clearAll(Context context){
        loadcachelist.clear();
        NetLoadFlagModel_Helper helper=new NetLoadFlagModel_Helper(context);
        helper.deleteall(null);
    }

    /**
     * Replaces the cached list with all rows now in the table. If this is not called first, the
     * checks look at an empty or stale list.
     */
    public void initData(Context context){
        NetLoadFlagModel_Helper helper=new NetLoadFlagModel_Helper(context);
        loadcachelist= helper.GetListWhere(null);
    }



    /**
     * Returns true when no login entry was saved within the last hour. Example: saved at 1,000,000
     * ms and now 4,700,000 ms gives a difference of 3,700,000, which is not below 3,600,000, so
     * the result is true. The loop stops at the first fresh match.
     */
    public boolean isloadLogin(){
        boolean res=true;
        if(loadcachelist.size()>0){
            for (NetLoadFlagModel model:loadcachelist){
                if(model.type.equals("login") ){
                    long nowtimestamp=Calendar.getInstance().getTimeInMillis();//获取当前的ms数
                    if(nowtimestamp-model.timestamp<timeoutval_login){
                        res=false;
                        break;
                    }
                }
            }
        }
        return res;
    }

    /**
     * Refreshes the timestamp of the first login entry, both in the cached object and in its row.
     * A new entry is inserted only when none exists, so login keeps a single entry.
     */
    public void saveLogin(Context context){
        boolean flag=true;
        for (NetLoadFlagModel model:loadcachelist) {
            if (model.type.equals("login") ) {
                model.timestamp=Calendar.getInstance().getTimeInMillis();
                NetLoadFlagModel_Helper helper=new NetLoadFlagModel_Helper(context);
                // Update finds the row by all of its key columns, and those are unchanged here, so
                // the row written at insert time is the one hit.
                helper.Update(model,null);
                flag=false;
                break;
            }
        }
        // No login entry exists yet. The unused key fields are set to "" and 0, so later equals
        // checks and Update's where clause compare against known values.
        if(flag){
            NetLoadFlagModel model=new NetLoadFlagModel();
            model.type="login";
            model.noteid="";
            model.startdate="";
            model.enddate="";
            model.year=0;
            model.month=0;
            model.timestamp=Calendar.getInstance().getTimeInMillis();
            NetLoadFlagModel_Helper helper=new NetLoadFlagModel_Helper(context);
            helper.Insert(model,null);
            // The entry is added to the cache after the insert, so later checks see it without
            // calling initData again.
            loadcachelist.add(model);
        }
    }

    /**
     * Same freshness test as login, but for the "note" entry and with the four-day window.
     */
    public boolean isloadNote(Context context){
        boolean res=true;
        if(loadcachelist.size()>0){
            for (NetLoadFlagModel model:loadcachelist){
                if(model.type.equals("note") ){
                    long nowtimestamp=Calendar.getInstance().getTimeInMillis();//获取当前的ms数
                    if(nowtimestamp-model.timestamp<timeoutval){
                        res=false;
                        break;
                    }
                }
            }
        }
        return res;
    }

    /**
     * Same update-or-insert for the single "note" entry.
     */
    public void saveNote(Context context){
        boolean flag=true;
        for (NetLoadFlagModel model:loadcachelist){
            if(model.type.equals("note") ){
                model.timestamp=Calendar.getInstance().getTimeInMillis();
                NetLoadFlagModel_Helper helper=new NetLoadFlagModel_Helper(context);
                helper.Update(model,null);
                flag=false;
                break;
            }
        }
        if(flag){
            NetLoadFlagModel model=new NetLoadFlagModel();
            model.type="note";
            model.noteid="";
            model.startdate="";
            model.enddate="";
            model.year=0;
            model.month=0;
            model.timestamp=Calendar.getInstance().getTimeInMillis();
            NetLoadFlagModel_Helper helper=new NetLoadFlagModel_Helper(context);
            helper.Insert(model,null);
            loadcachelist.add(model);
        }
    }

    /**
     * Product entries are keyed by note id, so each note becomes fresh or stale on its own. An id
     * that has never been saved returns true.
     */
    public boolean isloadProduct(Context context,String noteid){
        boolean res=true;
        if(loadcachelist.size()>0){
            for (NetLoadFlagModel model:loadcachelist){
                if(model.type.equals("product") && model.noteid.equals(noteid)){
                    long nowtimestamp=Calendar.getInstance().getTimeInMillis();//获取当前的ms数
                    if(nowtimestamp-model.timestamp<timeoutval){
                        res=false;
                        break;
                    }

                }
            }
        }
        return res;
    }

    /**
     * The note id is stored on insert so that later product checks and updates for this id match
     * the row.
     */
    public void saveProduct(Context context,String noteid){
        boolean flag=true;
        for (NetLoadFlagModel model:loadcachelist){
            if(model.type.equals("product") && model.noteid.equals(noteid)){
                model.timestamp=Calendar.getInstance().getTimeInMillis();
                NetLoadFlagModel_Helper helper=new NetLoadFlagModel_Helper(context);
                helper.Update(model,null);
                flag=false;
                break;
            }
        }
        if(flag){
            NetLoadFlagModel model=new NetLoadFlagModel();
            model.type="product";
            model.noteid=noteid;
            model.startdate="";
            model.enddate="";
            model.year=0;
            model.month=0;
            model.timestamp=Calendar.getInstance().getTimeInMillis();
            NetLoadFlagModel_Helper helper=new NetLoadFlagModel_Helper(context);
            helper.Insert(model,null);
            loadcachelist.add(model);
        }
    }


    /**
     * Tag freshness is tracked per note id and uses the four-day window.
     */
    public boolean isloadTag(Context context,String noteid){
        boolean res=true;
        if(loadcachelist.size()>0){
            for (NetLoadFlagModel model:loadcachelist){
                if(model.type.equals("tag") && model.noteid.equals(noteid)){
                    long nowtimestamp=Calendar.getInstance().getTimeInMillis();//获取当前的ms数
                    if(nowtimestamp-model.timestamp<timeoutval){
                        res=false;
                        break;
                    }
                }
            }
        }
        return res;
    }

    /**
     * Update-or-insert for the tag entry of one note id.
     */
    public void saveTag(Context context,String noteid){
        boolean flag=true;
        for (NetLoadFlagModel model:loadcachelist){
            if(model.type.equals("tag") && model.noteid.equals(noteid)){
                model.timestamp=Calendar.getInstance().getTimeInMillis();
                NetLoadFlagModel_Helper helper=new NetLoadFlagModel_Helper(context);
                helper.Update(model,null);
                flag=false;
                break;
            }
        }
        if(flag){
            NetLoadFlagModel model=new NetLoadFlagModel();
            model.type="tag";
            model.noteid=noteid;
            model.startdate="";
            model.enddate="";
            model.year=0;
            model.month=0;
            model.timestamp=Calendar.getInstance().getTimeInMillis();
            NetLoadFlagModel_Helper helper=new NetLoadFlagModel_Helper(context);
            helper.Insert(model,null);
            loadcachelist.add(model);
        }
    }

    /**
     * Record entries must match the note id and the exact start and end date strings. A different
     * range for the same note counts as its own entry and returns true until that range is saved.
     */
    public boolean isloadRecord(Context context,String noteid,String startdate,String enddate){
        boolean res=true;
        if(loadcachelist.size()>0){
            for (NetLoadFlagModel model:loadcachelist){
                if(model.type.equals("record") && model.noteid.equals(noteid) && model.startdate.equals(startdate) && model.enddate.equals(enddate)){
                    long nowtimestamp=Calendar.getInstance().getTimeInMillis();//获取当前的ms数
                    if(nowtimestamp-model.timestamp<timeoutval){
                        res=false;
                        break;
                    }
                }
            }
        }
        return res;
    }

    /**
     * The start and end dates become part of the row's key here, so they must be passed exactly as
     * later checks will pass them.
     */
    public void saveRecord(Context context,String noteid,String startdate,String enddate){
        boolean flag=true;
        for (NetLoadFlagModel model:loadcachelist){
            if(model.type.equals("record") && model.noteid.equals(noteid) && model.startdate.equals(startdate) && model.enddate.equals(enddate)){
                model.timestamp=Calendar.getInstance().getTimeInMillis();
                NetLoadFlagModel_Helper helper=new NetLoadFlagModel_Helper(context);
                helper.Update(model,null);
                flag=false;
                break;
            }
        }
        if(flag){
            NetLoadFlagModel model=new NetLoadFlagModel();
            model.type="record";
            model.noteid=noteid;
            model.startdate=startdate;
            model.enddate=enddate;
            model.year=0;
            model.month=0;
            model.timestamp=Calendar.getInstance().getTimeInMillis();
            NetLoadFlagModel_Helper helper=new NetLoadFlagModel_Helper(context);
            helper.Insert(model,null);
            loadcachelist.add(model);
        }
    }



}
