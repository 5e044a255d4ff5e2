/*
 * Keeps the signed-in account's profile, login token and VIP state in one lazily created object
 * backed by the private "XXTOKEN" preferences file. The constructor loads every key once; the
 * setters change the shared object and call Save, which writes all fields back with a synchronous
 * commit. setInfo fills the object from a server JSON reply and copies the id and token to
 * ShopConfig, but it does not call Save itself. Login state comes from the token: an empty token
 * means signed out, and the VIP and ad checks build on that.
 */
package com.ralmedor.pieceandroid.token;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvitix.lib_shop.common.ShopConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

public class XXToken {
    public String id;
    public String nickname;
    public String mobile;
    public String headimg;

    public String token;

    public int iswechat;
    public String wechatnickname;
    public String wechatheadimg;

    public int isqq;
    public String qqnickname;
    public String qqheadimg;

    public String appleopenid;

    public boolean vip;
    public String vipdate;
    public int vipval;
    public int isshowad;

    public int accountdate;//start day of the attendance cycle, 1 to 28
    public String recordsquaredate;//periods already synced from the server, "start,end|start,end"

    private XXToken(Context context){
        SharedPreferences SaveData = context.getSharedPreferences("XXTOKEN",0);

        id = SaveData.getString("id","");
        mobile = SaveData.getString("mobile","");
        nickname = SaveData.getString("nickname","");
        headimg = SaveData.getString("headimg","");

        token = SaveData.getString("token","");

        iswechat = SaveData.getInt("iswechat",0);
        wechatnickname = SaveData.getString("wechatnickname","");
        wechatheadimg = SaveData.getString("wechatheadimg","");

        isqq = SaveData.getInt("isqq",0);
        qqnickname = SaveData.getString("qqnickname","");
        qqheadimg = SaveData.getString("qqheadimg","");

        appleopenid = SaveData.getString("appleopenid","");

        vip = SaveData.getBoolean("vip",false);
        vipval = SaveData.getInt("vipval",0);
        vipdate = SaveData.getString("vipdate","");

        isshowad = SaveData.getInt("isshowad",0);

        // accountdate defaults to 1, the first allowed start day, and recordsquaredate to empty,
        // meaning no periods have been synced yet.
        accountdate = SaveData.getInt("accountdate",1);
        recordsquaredate = SaveData.getString("recordsquaredate","");
    }

    private static XXToken instance;
    public static synchronized XXToken getInstance(Context context){
        if(instance==null){
            instance = new XXToken(context);
        }
        return  instance;
    }

    /**
     * Reads the singleton directly, so getInstance must have run before; a swallowed exception
     * leaves memory and storage out of step.
     */
    public static void Save(Context context){
        try{
            SharedPreferences SaveData = context.getSharedPreferences("XXTOKEN",0);
            SharedPreferences.Editor editor = SaveData.edit();

            editor.putString("id",instance.id);
            editor.putString("mobile",instance.mobile);
            editor.putString("nickname",instance.nickname);
            editor.putString("headimg",instance.headimg);

            editor.putString("token",instance.token);

            editor.putInt("iswechat",instance.iswechat);
            editor.putString("wechatnickname",instance.wechatnickname);
            editor.putString("wechatheadimg",instance.wechatheadimg);

            editor.putInt("isqq",instance.isqq);
            editor.putString("qqnickname",instance.qqnickname);
            editor.putString("qqheadimg",instance.qqheadimg);

            editor.putString("appleopenid",instance.appleopenid);

            editor.putBoolean("vip",instance.vip);
            editor.putInt("vipval",instance.vipval);
            editor.putString("vipdate",instance.vipdate);

            editor.putInt("isshowad",instance.isshowad);

            editor.putInt("accountdate",instance.accountdate);
            editor.putString("recordsquaredate",instance.recordsquaredate);
            editor.commit();
        }catch (Exception e){}
    }

    /**
     * Ads show only for a logged-in, non-VIP user whose isshowad flag is exactly 1: token "abc",
     * vip false and isshowad 1 give true, while any other isshowad value or an empty token gives
     * false.
     */
    public static boolean isshowad(Context context){
        return isLogin(context) && !isVip(context) && getInstance(context).isshowad==1;
    }

    public static String getNickname(Context context){
        return getInstance(context).nickname;
    }
    public static void setNickname(Context context,String nickname) {
        getInstance(context).nickname = nickname;
        Save(context);
    }

    public static String getHeadimg(Context context){
        return getInstance(context).headimg;
    }
    public static void setHeadimg(Context context,String headimg) {
        getInstance(context).headimg = headimg;
        Save(context);
    }

    public static boolean isVip(Context context){
        // The token check comes first, so a stored vip of true with an empty token still reports
        // false.
        if(isLogin(context)){//登录了才会有VIP可言
            return getInstance(context).vip;
        }else {
            return  false;
        }
    }

    public static boolean isLogin(Context context){
        // Only the empty string counts as logged out; setInfo turns a "null" token from the server
        // into empty, so that case counts as logged out too.
        return !getInstance(context).token.equals("");
    }
    public static String getVipdate(Context context){
        return getInstance(context).vipdate;
    }
    public static String getToken(Context context){
        return getInstance(context).token;
    }
    public static String getMemberid(Context context){
        return getInstance(context).id;
    }
    public static String getGuid(Context context){
        // Joins the member id, the current time down to milliseconds and a random number from 0 to
        // 99998. The SSSSSS pattern zero-pads milliseconds to six digits, so 7 ms becomes
        // "000007", but the random part is not padded and its length varies.
        String guid = getMemberid(context) + new SimpleDateFormat("yyyyMMddHHmmssSSSSSS").format(new Date(System.currentTimeMillis())) + new Random().nextInt(99999);
        return guid;
    }

    /**
     * Writes into the existing instance, so getInstance must have been called first. Each string
     * field that arrives as the text "null", in any letter case, is stored as empty instead.
     */
    public static void setInfo(JSONObject result){
        // A missing key or a wrong type throws and the catch ends the copy: fields before the
        // failing key keep their new values and the rest keep their old ones.
        try {
            instance.id = result.getString("id");

            instance.nickname = result.getString("nickname");
            if (instance.nickname.toLowerCase().equals("null")) {instance.nickname = "";}

            instance.mobile = result.getString("mobile");
            if(instance.mobile.toLowerCase().equals("null")){instance.mobile = "";}

            instance.headimg = result.getString("headimg");
            if(instance.headimg.toLowerCase().equals("null")){instance.headimg = "";}

            instance.token = result.getString("token");
            if(instance.token.toLowerCase().equals("null")){instance.token = "";}

            instance.iswechat = result.getInt("iswechat");
            instance.wechatnickname = result.getString("wechatnickname");
            if(instance.wechatnickname.toLowerCase().equals("null"))
                {instance.wechatnickname = "";}
            instance.wechatheadimg = result.getString("wechatheadimg");
            if(instance.wechatheadimg.toLowerCase().equals("null")){instance.wechatheadimg = "";}

            instance.isqq = result.getInt("isqq");
            instance.qqnickname = result.getString("qqnickname");
            if(instance.qqnickname.toLowerCase().equals("null")){instance.qqnickname = "";}
            instance.qqheadimg = result.getString("qqheadimg");
            if(instance.qqheadimg.toLowerCase().equals("null")){instance.qqheadimg = "";}

            instance.appleopenid = result.getString("appleopenid");
            if (instance.appleopenid.toLowerCase().equals("null")) {instance.appleopenid = ""; }

            // Both 1 and 100 count as VIP; the raw number is kept separately in vipval.
            instance.vip = (result.getInt("vip")==1 || result.getInt("vip")==100) ? true : false;
            // Replacing the T and cutting to 19 characters turns a value shaped like
            // yyyy-MM-ddTHH:mm:ss.fff into yyyy-MM-dd HH:mm:ss; shorter values are left whole.
            instance.vipdate = result.getString("vipdate").replace("T"," ");
            if (instance.vipdate.toLowerCase().equals("null")) {instance.vipdate = ""; }
            if (instance.vipdate.length() > 19) { instance.vipdate = instance.vipdate.substring(0, 19);}

            instance.vipval = result.getInt("vip");
            instance.isshowad = result.getInt("isshowad");
            // Copies the new id and token into ShopConfig's static fields; this runs only when
            // every earlier key was read without an exception.
            ShopConfig.memberid = instance.id;
            ShopConfig.token = instance.token;
        }catch (Exception e){}
    }
}
