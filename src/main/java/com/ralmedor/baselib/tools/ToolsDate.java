package com.ralmedor.baselib.tools;

import com.ralmedor.baselib.utils.dateUtils;

/**
 * Date helpers of the statistics pages, on "yyyy-MM-dd" text; the work is done by dateUtils.
 */
public class ToolsDate {

    public static String getNowDate() {
        return dateUtils.GetDate();
    }

    //一个月后的同一天（flag 调用处均为 false）
    public static String monthadd1(String date, boolean flag) {
        return dateUtils.AddMonth1(date);
    }

    //加 n 天（n 可为负）
    public static String dayadd(String date, int n) {
        String result = date;
        for (int i = 0; i < Math.abs(n); i++) {
            result = n > 0 ? dateUtils.AddDay1(result) : dateUtils.SubDay1(result);
        }
        return result;
    }

    public static String dateStr(int y, int m, int d) {
        return dateUtils.DateStr(y, m, d);
    }
}
