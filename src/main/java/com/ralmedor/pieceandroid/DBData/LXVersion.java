/*
 * Caches the app's version name in a lazily created singleton backed by the "XXVersion"
 * SharedPreferences file. The value is read once when the instance is created, with an empty
 * string as the default. setVersion reads versionName from PackageManager for this package, stores
 * it on the instance and commits it through Save, so a later getVersion returns it.
 */
package com.ralmedor.pieceandroid.DBData;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class LXVersion {
    private static LXVersion instance;
    private LXVersion(Context context) {
        version= context.getSharedPreferences("XXVersion", 0).getString("version","");
    }
    public static synchronized LXVersion getInstance(Context context)
    {
        if(instance == null){
            instance = new LXVersion(context);
        }
        return instance;
    }
    public static void Save(Context context) {
        try {
            SharedPreferences.Editor sharedata = context.getSharedPreferences("XXVersion", 0).edit();
            // Relies on the instance already existing; any failure is caught and ignored, and the
            // stored value stays unchanged.
            sharedata.putString("version", instance.version);
            sharedata.commit();
        }catch (Exception ex) {
        }
    }
    public String version;


    //获取保存的版本号
    public static String getVersion(Context context) {
        LXVersion sv=LXVersion.getInstance(context);
        return sv.version;
    }
    //保存当前应用版本号
    public static void setVersion(Context context) {

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info =pm.getPackageInfo(context.getPackageName(),0);
            String versionname = info.versionName;


            LXVersion sv=LXVersion.getInstance(context);
            sv.version= versionname;
            Save(context);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the stack trace is printed and neither the instance nor
            // the preferences change.
            e.printStackTrace();
        }


    }
}
