/*
 * Strips trailing zeros and then a trailing dot from decimal text; text without a dot, such as
 * "100", stays untouched.
 */
package com.ralmedor.baselib.utils;

/**
 * Number text helpers.
 */
public class numberUtil {

    //去掉小数末尾的0和多余的小数点："12.5000" -> "12.5"，"3.00" -> "3"
    public static String delete0(String s) {
        if (s.indexOf('.') >= 0) {
            s = s.replaceAll("0+$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }
}
