/*
 * Turns the time between a past Date and now into a short relative label. The diff in milliseconds
 * is compared against fixed thresholds: seconds, minutes, hours, yesterday and days. Beyond those,
 * the result is either a trimmed formatted date or months and years. The unit helpers chain
 * integer divisions, so every count is truncated, and a count of zero is always shown as 1.
 */
package com.dordara.util;

import android.content.Context;

import app.util.DateUtils;

import com.dordara.R;

import java.util.Date;

/**
 * 从现在开始到过去某个时刻经过了多久
 */
public class TimeAgoFormatter {

    /**
     * The long literal forces long arithmetic, so the products below cannot overflow int. A week
     * is 604,800,000 ms, which already exceeds the int range.
     */
    private static final long MILLIS_PER_MINUTE = 60 * 1000l;
    private static final long MILLIS_PER_HOUR = MILLIS_PER_MINUTE * 60;
    private static final long MILLIS_PER_DAY = MILLIS_PER_HOUR * 24;
    private static final long MILLIS_PER_WEEK = MILLIS_PER_DAY * 7;

    private static final String SUFFIX_SECONDS_AGO = "秒前";
    private static final String SUFFIX_MINUTES_AGO = "分钟前";
    private static final String SUFFIX_HOURS_AGO = "小时前";
    private static final String SUFFIX_DAYS_AGO = "天前";
    private static final String SUFFIX_YEARS_AGO = "年前";

    /**
     * 将过去的某个时间数值聊转换成 “ 从现在开始到过去某个时刻经过了多久” 这样的注释
     *
     * @param agoDate 过去的某个时间数值
     * @return 一个距现在的时间, 如 "30分钟前"
     */
    public static String formatTimeAgo(Date agoDate, Context context) {
        Date now = new Date();
        long diff = now.getTime() - agoDate.getTime();
        String result;
        // A future agoDate gives a negative diff and lands here too. For example, diff -5000 gives
        // toSeconds of -5, which is not above 0, so the result is 1 with the seconds suffix.
        if (diff < MILLIS_PER_MINUTE) {
            long staleSeconds = toSeconds(diff);
            // Sub-second diffs truncate to 0 and are raised to 1. For example, 30,500 ms gives
            // "30" followed by the seconds suffix.
            result = (staleSeconds > 0 ? staleSeconds : 1) + SUFFIX_SECONDS_AGO;
        } else if (diff < MILLIS_PER_MINUTE * 45) {
            long staleMinutes = toMinutes(diff);
            result = (staleMinutes > 0 ? staleMinutes : 1) + context.getResources().getString(R.string.general_time_minutes_ago);
        } else if (diff < MILLIS_PER_DAY) {
            long staleHours = toHours(diff);
            result = (staleHours > 0 ? staleHours : 1) + context.getResources().getString(R.string.general_time_hours_ago);
        } else if (diff < MILLIS_PER_DAY * 2) {
            result = context.getResources().getString(R.string.general_time_yesterday);
        } else if (diff < MILLIS_PER_DAY * 3) {
            long staleDays = toDays(diff);
            result = (staleDays > 0 ? staleDays : 1) + context.getResources().getString(R.string.general_time_days_ago);
        } else {
            // At three days or more, the formatted date is used without its first five characters.
            String staleDate = DateUtils.formatDate(agoDate);
            result = staleDate.substring(5, staleDate.length());
        }
        return result;
    }

    /**
     * 将过去的某个时间数值聊转换成 “ 从现在开始到过去某个时刻经过了多久” 这样的注释
     *
     * @param agoDate  过去的某个时间数值
     * @param showDate 超过三天时是否显示日期
     * @return 一个距现在的时间, 如 "30分钟前"
     */
    public static String formatTimeAgo(Date agoDate, Context context, boolean showDate) {
        Date now = new Date();
        long diff = now.getTime() - agoDate.getTime();
        String result;
        if (diff < MILLIS_PER_MINUTE) {
            long staleSeconds = toSeconds(diff);
            result = (staleSeconds > 0 ? staleSeconds : 1) + SUFFIX_SECONDS_AGO;
        } else if (diff < MILLIS_PER_MINUTE * 45) {
            long staleMinutes = toMinutes(diff);
            result = (staleMinutes > 0 ? staleMinutes : 1) + context.getResources().getString(R.string.general_time_minutes_ago);
        } else if (diff < MILLIS_PER_DAY) {
            long staleHours = toHours(diff);
            result = (staleHours > 0 ? staleHours : 1) + context.getResources().getString(R.string.general_time_hours_ago);
        } else if (diff < MILLIS_PER_DAY * 2) {
            result = context.getResources().getString(R.string.general_time_yesterday);
        } else if (diff < MILLIS_PER_DAY * 3) {
            long staleDays = toDays(diff);
            result = (staleDays > 0 ? staleDays : 1) + context.getResources().getString(R.string.general_time_days_ago);
        } else {
            if (showDate) {
                String staleDate = DateUtils.formatDate(agoDate);
                result = staleDate.substring(5, staleDate.length());
            } else {
                // With showDate false, anything under 48 weeks (336 days) is shown in months.
                if (diff < MILLIS_PER_WEEK * 4 * 12) {
                    // Months are days/30. For example, 100 days gives 3. Diffs of 3 to 29 days
                    // give 0, which is shown as 1.
                    long staleMonth = toMonths(diff);
                    result = (staleMonth > 0 ? staleMonth : 1) + context.getResources().getString(R.string.general_time_month_ago);
                } else {
                    // Years are months/12. For example, 340 days gives 11 months and 0 years,
                    // shown as 1, and 800 days gives 26 months, which shows 2.
                    long staleYear = toYears(diff);
                    result = (staleYear > 0 ? staleYear : 1) + SUFFIX_YEARS_AGO;

                }
            }
        }
        return result;
    }

    /**
     * Each helper divides the previous unit by a whole number, truncating toward zero: 1000 ms per
     * second, 60, 60, 24, then 30 days per month and 12 months per year.
     */
    private static long toSeconds(long date) {
        return date / 1000L;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    private static long toDays(long date) {
        return toHours(date) / 24L;
    }

    private static long toMonths(long date) {
        return toDays(date) / 30L;
    }

    private static long toYears(long date) {
        return toMonths(date) / 12L;
    }

}
