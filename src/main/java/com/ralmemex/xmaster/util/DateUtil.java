package com.ralmemex.xmaster.util;

import android.content.Context;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * <p>
 * getCurrentTime 方法，返回当前时间字符串
 * getCurrentDate 方法,返回当前日期（X月X日）
 * getWeekDayName 方法,返回日期的星期名称
 */
public class DateUtil {

    public static String getCurrentTime() {
        // A new formatter is built on every call, so callers on different threads never share
        // formatter state. It uses the default locale.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        return df.format(new Date(System.currentTimeMillis()));
    }

    public static String getCurrentDate() {
        SimpleDateFormat df = new SimpleDateFormat("MM月dd日");
        return df.format(new Date(System.currentTimeMillis()));
    }


    /**
     * 返回四位年+两位月+两位日，如：20170118
     * @param time 毫秒时间
     * @return 四位年+两位月+两位日，如：20170118
     */
    public static String formatDay(long time){
        return formatTime(time,"yyyyMMdd");
    }

    /**
     * 根据传入 time 和 format 格式化时间
     * @param time 时间毫秒值
     * @param format 格式
     * @return 格式化的时间
     */
    public static String formatTime(long time, @NonNull String format) {
        final Date date = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
        return formatter.format(date);
    }

    /**
     * 返回日期的星期名称（也可通过 SimpleDateFormat 获得）
     * @param context Context
     * @param date 时间
     * @return 日期的星期名称
     */
    public static String getWeekDayName(Context context, Date date) {
        final String[] weekDays = ResourceUtil.getStringArray2(context,"week_days_name");
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so w is 0 to 6. For example, Monday
        // gives 2 - 1 = 1. The "week_days_name" array must therefore list exactly seven names
        // starting with Sunday, and must exist, because a null array cannot be indexed.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;

        return weekDays[w];
    }

}
