/*
 * Keeps one string, the last VIP dialog time, in a lazily created singleton backed by the
 * "XXDataVipConfig" SharedPreferences file. The constructor reads the stored value once and falls
 * back to an empty string if it was never saved. setVipTime writes the current epoch seconds to
 * the instance and commits it through Save.
 */
package com.ralmedor.pieceandroid.DBData;

import android.content.Context;
import android.content.SharedPreferences;

public class LXSaveVip {
    private static LXSaveVip instance;
    private LXSaveVip(Context context) {
        vipdialogtime= context.getSharedPreferences("XXDataVipConfig", 0).getString("vipdialogtime","");
    }
    public static synchronized LXSaveVip getInstance(Context context)
    {
        if(instance == null){
            instance = new LXSaveVip(context);
        }
        return instance;
    }
    public static void Save(Context context) {
        try {
            SharedPreferences.Editor sharedata = context.getSharedPreferences("XXDataVipConfig", 0).edit();
            // Writes from the static instance, so getInstance must have run first. Any exception,
            // including one from a null instance, is swallowed and nothing is stored; commit
            // writes synchronously.
            sharedata.putString("vipdialogtime", instance.vipdialogtime);
            sharedata.commit();
        }catch (Exception ex) {
        }
    }
    public String vipdialogtime;


    //获取vip弹窗时间
    public static String getVipTime(Context context) {
        LXSaveVip sv=LXSaveVip.getInstance(context);
        return sv.vipdialogtime;
    }
    //将当前时间（秒）保存为vip弹窗时间
    public static void setVipTime(Context context) {
        long timestamp = System.currentTimeMillis()/1000;
        LXSaveVip sv=LXSaveVip.getInstance(context);
        sv.vipdialogtime= String.valueOf(timestamp);
        Save(context);
    }
}
