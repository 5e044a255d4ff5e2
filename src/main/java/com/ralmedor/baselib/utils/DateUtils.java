/*
 * Formats the current time or a given Date as text, turns date text into Unix seconds, finds a
 * month's last moment, expands a date range into its day strings and names a date's weekday. Each
 * call builds its own SimpleDateFormat or Calendar, so no state is shared between calls.
 * getDayArray relies on date2TimeStamp to compare days, and getWeekDay relies on GetDate to
 * recognise today.
 */
package com.ralmedor.baselib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期格式化工具类
 */
public class DateUtils {

    //获取当前日期和时间
    public static String GetDateNow() {
        // The formatter uses the device's default time zone and locale, so the text is local
        // wall-clock time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date data = new Date(System.currentTimeMillis());
        String GetDateNow = formatter.format(data);
        return GetDateNow;
    }

    //获取当前日期
    public static String GetDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date data = new Date(System.currentTimeMillis());
        String GetDateNow = formatter.format(data);
        return GetDateNow;
    }

    /**
     * 日期转换成Unix时间戳
     * @param dateStr(yyyy-MM-dd HH:mm:ss)
     * @return 1551675102
     */
    public static String date2TimeStamp(String dateStr,String formatStr){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
            // Parsing uses the default time zone, and getTime() is in milliseconds, so dividing by
            // 1000 truncates to whole seconds.
            return String.valueOf(sdf.parse(dateStr).getTime()/1000);
        } catch (Exception e) {
            // Any failure, such as text that does not match formatStr or an invalid pattern, is
            // printed and turned into an empty string instead of an exception.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取某个月最后一天
     * @param year
     * @param month
     */
    public static Date getEndDayofMonth(int year,int month){
        // month is treated as 1-based: setting the 0-based Calendar.MONTH to month with day 1
        // points at the first day of the following month, and stepping back one day lands on the
        // last day of the wanted month. For month 2 this picks March 1st, then the last day of
        // February at 23:59:59, keeping the current milliseconds. Month 12 rolls over to January
        // of the next year under the lenient Calendar, so December still works.
        Calendar cal=Calendar.getInstance();
        cal.set(Calendar.YEAR,year);
        cal.set(Calendar.MONTH,month);
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.HOUR_OF_DAY,23);
        cal.set(Calendar.MINUTE,59);
        cal.set(Calendar.SECOND,59);
        cal.add(Calendar.DATE, -1);
        Date dt=cal.getTime();
        cal.set(Calendar.DATE, 1);
        Date dt2=cal.getTime();
        return dt;
    }

    /**
     * 日期转文本
     * @param date
     * @return yyyy-MM-dd
     */
    public static String getTimes(Date date) {
        SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd");
        return dateformat1.format(date);
    }

    /**
     * 获取两个时间段的所有日期拼成数组(实际大于等于实际小于等于)
     * @param start
     * @param end
     */
    public static ArrayList<String> getDayArray(String start, String end) {
        String[] arrStart = start.split("[-]");
        String[] arrEnd = end.split("[-]");

        Calendar startDate = Calendar.getInstance();
        // Input must be year-month-day joined by hyphens. The month is made 0-based for Calendar,
        // and the lenient Calendar normalises out-of-range days, such as the 31st of a 30-day
        // month.
        startDate.set(Integer.parseInt(arrStart[0]), Integer.parseInt(arrStart[1]) - 1, Integer.parseInt(arrStart[2]), 0, 0, 0);
        Calendar endDate = Calendar.getInstance();
        endDate.set(Integer.parseInt(arrEnd[0]), Integer.parseInt(arrEnd[1]) - 1, Integer.parseInt(arrEnd[2]), 0, 0, 0);

        ArrayList<String> days = new ArrayList<>();
        int yearStart = startDate.get(Calendar.YEAR);
        int monthStart = startDate.get(Calendar.MONTH);
        int dayStart = startDate.get(Calendar.DAY_OF_MONTH);
        int yearEnd = endDate.get(Calendar.YEAR);
        int monthEnd = endDate.get(Calendar.MONTH);
        int dayEnd = endDate.get(Calendar.DAY_OF_MONTH);
        // Both ends are inclusive: each pass rebuilds zero-padded yyyy-MM-dd text for the current
        // and end day, compares them as seconds via date2TimeStamp, and stops only once the
        // current day passes the end. From the 30th of a 31-day month to the 1st of the next, this
        // adds the 30th, 31st and 1st. A start after the end returns an empty list.
        for (; ; ) {
            int stime = Integer.parseInt(DateUtils.date2TimeStamp(yearStart + "-" + ((monthStart + 1) < 10 ? "0" : "") + (monthStart + 1) + "-" + (dayStart < 10 ? "0" : "") + dayStart,"yyyy-MM-dd"));
            int etime = Integer.parseInt(DateUtils.date2TimeStamp(yearEnd + "-" + ((monthEnd + 1) < 10 ? "0" : "") + (monthEnd + 1) + "-" + (dayEnd < 10 ? "0" : "") + dayEnd,"yyyy-MM-dd"));
            if (stime > etime) {
                break;
            }
            days.add(yearStart + "-" + ((monthStart + 1) < 10 ? "0" : "") + (monthStart+1) + "-" + (dayStart < 10 ? "0" : "") + dayStart);
            // Calendar.add carries over month and year ends, which is why the fields are read back
            // from startDate after each step.
            startDate.add(Calendar.DAY_OF_MONTH, 1);
            yearStart = startDate.get(Calendar.YEAR);
            monthStart = startDate.get(Calendar.MONTH);
            dayStart = startDate.get(Calendar.DAY_OF_MONTH);
        }
        return days;
    }

    /**
     * 获取星期几
     * @param strdata yyyy-MM-dd
     */
    public static String getWeekDay(String strdata) {
        String returndate = "";
        // The comparison is textual, so strdata must use the same zero-padded yyyy-MM-dd form as
        // GetDate to be recognised as today ("今天").
        if(strdata.equals(GetDate())){
            //判断当前是不是当天
            returndate = "今天";
        }else{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            try {
                // If parsing fails, the Calendar keeps the current time, so the weekday of the
                // current day is returned.
                c.setTime(sdf.parse(strdata));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
            // weekDays, which starts with Sunday.
            int wday = c.get(Calendar.DAY_OF_WEEK) - 1;
            returndate = weekDays[wday];
        }
        return returndate;
    }
}
