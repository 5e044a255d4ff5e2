/*
 * Converts between year, month and day numbers, "yyyy-MM-dd" text and a cleared UTC Calendar, and
 * steps or compares dates. Each public method builds its calendar through utc() or parse() and
 * returns its text through format(). Only GetDate reads the local clock and zone, and getDayArray,
 * getWeekDay and DiffDay take its result as today.
 */
package com.ralmedor.baselib.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as "yyyy-MM-dd" text; months are 1-based. The arithmetic runs on a UTC calendar, so a
 * daylight-saving change never shifts a day.
 */
public class dateUtils {

    /**
     * Indexed by DAY_OF_WEEK - 1, and Calendar numbers Sunday as 1, so the order must start on
     * Sunday.
     */
    private static final String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    //当前日期
    public static String GetDate() {
        Calendar now = Calendar.getInstance();
        return DateStr(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
    }

    //年月日转文本，超出的日或月进位（如第0日为上月最后一天）
    public static String DateStr(int y, int m, int d) {
        Calendar cal = utc();
        // The calendar is lenient, so DateStr(2024, 3, 0) gives 2024-02-29 and DateStr(2024, 13,
        // 1) gives 2025-01-01.
        cal.set(y, m - 1, d);
        return format(cal);
    }

    //某月最后一天
    public static String getEndDayofMonth(int y, int m) {
        Calendar cal = utc();
        // Day 1 is set first so that getActualMaximum reads the target month itself: for 2024, 2
        // it is 29.
        cal.set(y, m - 1, 1);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format(cal);
    }

    //日期文本（可带时间）转 yyyy-MM-dd
    public static String getTimes(String date) {
        return format(parse(date));
    }

    //两个日期之间的所有日期，含首尾，升序；不过今天（记账页最新一行是今天）
    public static List<String> getDayArray(String start, String end) {
        List<String> days = new ArrayList<>();
        Calendar cal = parse(start);
        Calendar last = parse(end);
        // Today is parsed from text, so it is a UTC midnight like start and end, and after()
        // compares whole days.
        Calendar today = parse(GetDate());
        if (last.after(today)) {
            last = today;
        }
        // The last day is included; a start after the end, or after today, yields an empty list.
        while (!cal.after(last)) {
            days.add(format(cal));
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    //星期几；istoday 为 true 时当天返回"今天"
    public static String getWeekDay(String date, boolean istoday) {
        if (istoday && date.equals(GetDate())) {
            return "今天";
        }
        return weekDays[parse(date).get(Calendar.DAY_OF_WEEK) - 1];
    }

    //相差天数：date1 - date2，空文本为今天
    public static int DiffDay(String date1, String date2) {
        // A null date throws here, since equals is called on it.
        long t1 = parse(date1.equals("") ? GetDate() : date1).getTimeInMillis();
        long t2 = parse(date2.equals("") ? GetDate() : date2).getTimeInMillis();
        // Both sides are UTC midnights, so the gap is whole days: 2024-02-29 minus 2024-03-01 is
        // -86400000 ms, giving -1.
        return (int) ((t1 - t2) / (24L * 60 * 60 * 1000));
    }

    public static String AddMonth1(String date) {
        return add(date, Calendar.MONTH, 1);
    }

    public static String SubMonth1(String date) {
        return add(date, Calendar.MONTH, -1);
    }

    public static String AddDay1(String date) {
        return add(date, Calendar.DAY_OF_MONTH, 1);
    }

    public static String SubDay1(String date) {
        return add(date, Calendar.DAY_OF_MONTH, -1);
    }

    /** Adds n of the field; a month step ending past a month's end stops at its last day. */
    private static String add(String date, int field, int n) {
        Calendar cal = parse(date);
        cal.add(field, n);
        return format(cal);
    }

    private static Calendar utc() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.clear();
        return cal;
    }

    private static Calendar parse(String date) {
        // Splitting on '-' or a space drops any time part; fewer than three fields, or a field
        // that is not digits, throws.
        String[] part = date.trim().split("[- ]");
        Calendar cal = utc();
        cal.set(Integer.parseInt(part[0]), Integer.parseInt(part[1]) - 1, Integer.parseInt(part[2]));
        return cal;
    }

    private static String format(Calendar cal) {
        return String.format(Locale.US, "%04d-%02d-%02d",
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
    }
}
