/*
 * Keeps one lazily created object that mirrors six values stored in the "XXDataConfig"
 * SharedPreferences file. The private constructor reads them once, and the static getters read
 * that in-memory copy. SetLoginType changes a field and then calls Save, which writes all six keys
 * back with commit. GetUUid creates and stores a random UUID the first time it finds none, and
 * getGuid appends a timestamp to that UUID. Save reads the static instance directly, so
 * getInstance must have run first.
 */
package com.ralmedor.pieceandroid.token;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class XXDataConfig {
    public String lasteditdate = "";//最后编辑时间
    public boolean islimit = false;
    public String logintype = "";//登录方式
    public boolean mobup = false;
    public String pushid = "";//推送id
    public String uuid = "";

    /**
     * Built on the first getInstance call and reused after that, so the Context passed to later
     * calls is not used to reload the values.
     */
    private static XXDataConfig instance = null;//XXDataConfig对象

    /**
     * Private, so objects come only from getInstance; each missing key falls back to an empty
     * string or false.
     */
    private XXDataConfig(Context context) {

        SharedPreferences sp = context.getSharedPreferences("XXDataConfig", Context.MODE_PRIVATE);
        islimit = sp.getBoolean("islimit", false);
        lasteditdate = sp.getString("lasteditdate", "");
        logintype = sp.getString("logintype", "");
        mobup = sp.getBoolean("mobup", false);
        pushid = sp.getString("pushid", "");
        uuid = sp.getString("uuid", "");
    }
    /**
     * 获取XXDataConfig实例
     * @return instance
     */
    public static synchronized XXDataConfig getInstance(Context context) {
        // The method is synchronized, so two threads arriving together cannot both see null and
        // build two separate copies.
        if (instance == null) {
            instance = new XXDataConfig(context);
        }
        return instance;
    }

    public static String GetLoginType(Context context)
    {
        XXDataConfig instance = XXDataConfig.getInstance(context);
        String type = instance.logintype;
        return type;
    }
    /**
     * Changes only logintype in memory, but Save then writes all six fields, including any other
     * fields changed in memory without a save.
     */
    public static void SetLoginType(Context context,String type)
    {
        XXDataConfig instance = XXDataConfig.getInstance(context);
        instance.logintype = type;
        Save(context);
    }

    public static String GetLaseTime(Context context)
    {
        XXDataConfig instance = XXDataConfig.getInstance(context);
        String ltime = instance.lasteditdate;
        return ltime;
    }

    public static String GetUUid(Context context)
    {
        XXDataConfig instance = XXDataConfig.getInstance(context);
        String uuid = instance.uuid;
        if (uuid == null || uuid.equals("")){//如果uuid为null则生成uuid并保存，否则返回uuid
            // A random version 4 UUID string is 36 characters long, hyphens included.
            uuid =UUID.randomUUID().toString();
            instance.uuid=uuid;
            Save(context);
            return uuid;
        }
        return uuid;

    }
    @SuppressLint("SimpleDateFormat")
    public static String getGuid(Context context) {
        // The pattern produces 20 digits: 4 for the year, 2 each for month, day, hour, minute and
        // second, and 6 for milliseconds. SimpleDateFormat zero-pads milliseconds to the letter
        // count, so 123 ms becomes 000123.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSSSSS");
        Date curDate = new Date(System.currentTimeMillis());
        String date = simpleDateFormat.format(curDate);
        // Result is the 36-character UUID followed by the 20-digit timestamp, 56 characters in
        // total. The first call may also create and save the UUID.
        return GetUUid(context) + date ;
    }
    /**
     * 保存
     * @param ctx
     */
    public static void Save(Context ctx) {
        try {
            SharedPreferences sp = ctx.getSharedPreferences("XXDataConfig", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("lasteditdate", instance.lasteditdate);
            editor.putBoolean("islimit", instance.islimit);
            editor.putString("logintype", instance.logintype);
            editor.putBoolean("mobup", instance.mobup);
            editor.putString("pushid", instance.pushid);
            editor.putString("uuid", instance.uuid);
            // commit writes synchronously and its boolean result is not checked. Any exception in
            // this block ends in the empty catch, so the caller gets no sign of failure.
            editor.commit();

        } catch (Exception e) {

        }
    }
}
