/*
 * Keeps app-wide ad state and ad-network ids in public static fields that other code reads and
 * writes directly. There is no synchronization or persistence, so the values reset when the
 * process restarts.
 */
package com.ralmedor.pieceandroid.Ad;

public class AdConfig {
    //控制广告显示
    public static int openAdCount = 0;

    //应用切到后台的时间(秒)
    public static long closedate = 0;
    //插屏广告显示时间
    public static long adChapingshowtime = 0;


    //腾讯优量汇appid
    public static String tengxun_youlianghui_appid = "YOUR_TENCENT_APP_ID";
    //腾讯信息流Posid
    public static String tengxun_xinxiliu = "YOUR_TENCENT_FEED_POS_ID";
    //腾讯底部横幅posid
    public static String tengxun_bottom_line = "YOUR_TENCENT_BANNER_POS_ID";
    //腾讯插屏
    public static String tengxun_chapin = "YOUR_TENCENT_INTERSTITIAL_POS_ID";

    //字节跳动appid
    public static String zijie_chanshanjia_appid = "YOUR_PANGLE_APP_ID";
    //字节插屏代码位id
    public static  String zijie_chapin = "YOUR_PANGLE_INTERSTITIAL_SLOT_ID";
    //字节普通视频代码位id
    public static  String zijie_shipin = "YOUR_PANGLE_VIDEO_SLOT_ID";
    //字节华为普通视频代码位id
    public static  String zijie_shipin_huawei = "YOUR_PANGLE_HUAWEI_VIDEO_SLOT_ID";

    //返回正确的视频广告code
    public static String shipinCode(){
        // Returns whatever zijie_shipin holds at call time. The field is public and mutable, so a
        // reassignment elsewhere changes this result.
        return zijie_shipin;
    }

}
