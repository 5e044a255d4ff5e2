/*
 * Holds a handful of app settings in one lazily created object loaded from the private "XXCONFIG"
 * preferences file. getInstance reads every key once, with defaults, and later reads come from
 * memory. Each static setter changes the shared object and then calls Save, which writes every
 * field back with a synchronous commit. Save reads the singleton directly, so getInstance must
 * have run first; each setter calls it before saving.
 */
package com.ralmedor.pieceandroid.token;

import android.content.Context;
import android.content.SharedPreferences;

public class XXConfig {
    public String logintype;
    public boolean mobup;

    public boolean islimit;
    public boolean isnotice;
    public int noticecount;
    public String noteid;
    public int pingfencount;

    /**
     * Defaults shape a fresh install: noteid starts as "1", isnotice as true, and the counts as 0.
     */
    private XXConfig(Context context){
        SharedPreferences SaveData = context.getSharedPreferences("XXCONFIG",0);

        logintype = SaveData.getString("logintype","");
        mobup = SaveData.getBoolean("mobup",false);

        islimit = SaveData.getBoolean("islimit",false);
        pingfencount = SaveData.getInt("pingfencount",0);
        noticecount = SaveData.getInt("noticecount",0);
        noteid = SaveData.getString("noteid","1");
        isnotice = SaveData.getBoolean("isnotice",true);
    }

    private static XXConfig instance;
    /**
     * Synchronized so two threads racing on first use cannot build two separate copies that would
     * each overwrite the other's values on Save.
     */
    public static synchronized XXConfig getInstance(Context context){
        if(instance==null){
            instance = new XXConfig(context);
        }
        return  instance;
    }

    public static void Save(Context context){
        // Any exception is swallowed, so a failed write leaves the new value in memory but not
        // stored.
        try {
            SharedPreferences SaveData = context.getSharedPreferences("XXCONFIG",0);
            SharedPreferences.Editor editor = SaveData.edit();

            editor.putString("logintype",instance.logintype);
            editor.putBoolean("mobup",instance.mobup);

            editor.putBoolean("islimit",instance.islimit);

            editor.putInt("pingfencount",instance.pingfencount);
            editor.putInt("noticecount",instance.noticecount);
            editor.putString("noteid",instance.noteid);
            editor.putBoolean("isnotice",instance.isnotice);
            editor.commit();
        }catch (Exception e){}
    }

    public static int getNoticecount(Context context){
        return getInstance(context).noticecount;
    }
    public static void setNoticecount(Context context,int noticecount) {
        getInstance(context).noticecount = noticecount;
        Save(context);
    }
    public static String getLoginType(Context context){
        return getInstance(context).logintype;
    }
    public static void setLoginType(Context context,String type) {
        getInstance(context).logintype = type;
        Save(context);
    }
    public static boolean getmob(Context context){
        return getInstance(context).mobup;
    }
    /**
     * Only ever sets the flag to true; no method in this class clears it.
     */
    public static void setmob(Context context) {
        getInstance(context).mobup = true;
        Save(context);
    }

    public static boolean getLimit(Context context){
        return getInstance(context).islimit;
    }
    public static void setLimit(Context context) {
        getInstance(context).islimit = true;
        Save(context);
    }
    public static String getNoteID(Context context){
        String noteid = getInstance(context).noteid;
        // An empty stored id falls back to "1", matching the constructor default.
        if(noteid.equals("")){noteid = "1";}
        return noteid;
    }
    public static void setNoteid(String noteid, Context context){
        getInstance(context).noteid = noteid;
        Save(context);
    }
}
