/*
 * Turns a Date into a relative "time ago" label by taking its distance from now in milliseconds.
 * It picks the largest fitting unit and appends one of the suffix constants. Counts are truncated
 * by integer division and never shown below 1.
 */
package com.dordara.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    private static final String ONE_SECOND_AGO = "秒前";
    private static final String ONE_MINUTE_AGO = "分钟前";
    private static final String ONE_HOUR_AGO = "小时前";
    private static final String ONE_DAY_AGO = "天前";
    private static final String ONE_MONTH_AGO = "个月前";
    private static final String ONE_YEAR_AGO = "年前";

    /**
     * Prints the label for a fixed sample date, as a manual check.
     */
    public static void main(String[] args) throws ParseException {
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:m:s").parse("2013-11-11 18:35:35");
        System.out.println(format(date));
    }

    public static String format(Date date) {
        String timeNoticeString = null;
        // A future date gives a negative delta, lands in the first branch, and is clamped to 1
        // second; a null date throws.
        long delta = new Date().getTime() - date.getTime();
        if (delta < 1L * ONE_MINUTE) {
            long seconds = toSeconds(delta);
            timeNoticeString = (seconds <= 0 ? 1 : seconds) + ONE_SECOND_AGO;
        } else if (delta < 45L * ONE_MINUTE) {
            long minutes = toMinutes(delta);
            timeNoticeString = (minutes <= 0 ? 1 : minutes) + ONE_MINUTE_AGO;
        } else if (delta < 24L * ONE_HOUR) {
            long hours = toHours(delta);
            timeNoticeString = (hours <= 0 ? 1 : hours) + ONE_HOUR_AGO;
        } else if (delta < 48L * ONE_HOUR) {
            timeNoticeString = "昨天";
        } else if (delta < 30L * ONE_DAY) {
            long days = toDays(delta);
            timeNoticeString = (days <= 0 ? 1 : days) + ONE_DAY_AGO;
        } else if (delta < 12L * 4L * ONE_WEEK) {
            long months = toMonths(delta);
            timeNoticeString = (months <= 0 ? 1 : months) + ONE_MONTH_AGO;
        } else {
            // Example: 340 days passes the month limit, but 340/365 is 0, so it is clamped to 1
            // year.
            long years = toYears(delta);
            timeNoticeString = (years <= 0 ? 1 : years) + ONE_YEAR_AGO;
        }
        return timeNoticeString;
    }

    /**
     * Unit lengths in milliseconds; toMonths and toYears count fixed 30- and 365-day spans
     * instead.
     */
    private static final long ONE_MINUTE = 60L*1000L;
    private static final long ONE_HOUR = 60L*60L*1000L;
    private static final long ONE_DAY = 24L*60L*60L*1000L;
    private static final long ONE_WEEK = 7L*24L*60L*60L*1000L;

    private static long toSeconds(long date) {
        return date/1000L;
    }

    private static long toMinutes(long date) {
        return toSeconds(date)/60L;
    }

    private static long toHours(long date) {
        return toMinutes(date)/60L;
    }

    private static long toDays(long date) {
        return toHours(date)/24L;
    }

    private static long toMonths(long date) {
        return toDays(date)/30L;
    }

    private static long toYears(long date) {
        return toDays(date)/365L;
    }

}
