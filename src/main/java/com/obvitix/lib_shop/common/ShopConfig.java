package com.obvitix.lib_shop.common;

/**
 * Settings of the shop module. The host writes them (MyApplication, MainActivity, XXToken) and
 * the shop pages and the *Net classes read them.
 */
public class ShopConfig {
    public static String appcode = "";//宿主应用标识
    public static String memberid = "";//会员id
    public static String token = "";//登录token
    public static boolean isamount = false;//是否显示返现
    public static boolean isframe = false;
    public static boolean isjd = false;//是否显示京东频道
    // "true" once the member is authorised; equals is called on them, so they start as "".
    public static String PddIsShowquan = "";
    public static String TbIsShowquan = "";
}
