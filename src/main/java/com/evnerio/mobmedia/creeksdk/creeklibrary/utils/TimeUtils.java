/*
 * Static helpers that turn millisecond durations and timestamps into clock-style strings, parse a
 * date-time string back to epoch milliseconds, and compare two instants by local calendar day.
 * Methods work independently and share only the ONE_* constants. The exception is approximately,
 * which uses the static temp array as scratch space.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time formatting helpers.
 */
public class TimeUtils {
    private static final String TAG = "TimeUtil";
    public static final long ONE_SECOND = 1000;
    public static final long ONE_MINUTES = 60 * ONE_SECOND;
    public static final long ONE_HOUR = 60 * ONE_MINUTES;
    public static final long ONE_DAY = 24 * ONE_HOUR;

    /**
     * If the time duration is less than one hour, format as 00:00, otherwise
     * format the time as 00:00:00
     *
     * @param time    elapsed time in milliseconds
     * @param forceHr Whether to force to show the hour
     * @return the formatted time
     */
    public static String formatDuration(long time, boolean forceHr) {
        // Whole seconds are kept and milliseconds are dropped. For example, 3725000 ms becomes
        // 3725 s, or 1 h 2 m 5 s, giving "01:02:05". 65000 ms gives "01:05", and forceHr makes it
        // "00:01:05". Hours are not capped, so 100 hours prints as "100:00:00".
        time /= ONE_SECOND;
        long hours = time / 3600;
        long minutes = (time / 60) % 60;
        long seconds = time % 60;
        StringBuilder sb = new StringBuilder();
        if (hours > 0 || forceHr) {
            if (hours < 10) sb.append('0');
            sb.append(hours).append(':');
        }
        if (minutes < 10) sb.append('0');
        sb.append(minutes).append(':');
        if (seconds < 10) sb.append('0');
        sb.append(seconds);
        return sb.toString();
    }

    public static String formatDuration(long time) {
        return formatDuration(time, false);
    }

    /**
     * Scratch space shared by every call to approximately and overwritten each time. Ten slots
     * hold every digit of a positive int.
     */
    private static int temp[] = new int[10];

    /**
     * 1234 -> 1200, 12345 -> 12000, 4320 -> 4300, 10000 -> 10000
     */
    private static int approximately(int number) {
        // Inputs of 1000 or more keep two leading digits, and smaller ones keep one. For example,
        // 1234 fills temp as 4,3,2,1,0... The scan from the top skips the zeros, finds 1 at index
        // 3, and returns 1000 + 200 = 1200. For 567 it returns 500.
        boolean needMore = ((number >= 1000));

        if (number < 10)
            return number;

        // 1234   4 3 2 1 0 0 0 0 0 0
        for (int i = 0; i < temp.length; i++) {
            int yu = number % 10;
            temp[i] = yu;
            number /= 10;
        }

        for (int i = temp.length - 1; i >= 0; i--) {
            // 处理 "0010"的情况 不然就变成 10了
            if (temp[i] == 0) continue;
            else {
                if (needMore && i - 1 >= 0) {
                    return temp[i] * (int) Math.pow(10, i) + temp[i - 1] * (int) Math.pow(10, i - 1);
                } else {
                    return temp[i] * (int) Math.pow(10, i);
                }
            }
        }
        return 0;
    }

    /**
     * 传进来的是UTC时间，确保传进来的是0时区时间的时间戳
     * 将时间戳转换成本地时间进行比较
     */
    public static boolean isSameDay(long time1, long time2) {
        // Adds the local zone offset so that whole-day division counts local days. In UTC+8, 20:00
        // UTC and 02:00 UTC the next day map to 04:00 and 10:00 on the same local day, so the
        // result is true.
        long currentTime1 = time1 + TimeZone.getDefault().getOffset(time1);
        long currentTime2 = time2 + TimeZone.getDefault().getOffset(time2);
        return (currentTime1 / ONE_DAY) == (currentTime2 / ONE_DAY);
    }

    /**
     * Formats in the default time zone. Any exception is swallowed and gives "".
     */
    public static String formatTimeStamp(long time) {
        String createdAt = "";
        try {
            Date date = new Date(time);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            createdAt = simpleDateFormat.format(date);
        } catch (Exception e) {
        }
        return createdAt;
    }

    /**
     * Parses in the default time zone. A ParseException is printed and 0 is returned, so 0 also
     * marks a failed parse.
     */
    public static long formatTimeStamp(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timeStemp = 0;
        try {
            Date date = simpleDateFormat.parse(time);
            timeStemp = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStemp;
    }

    /**
     * Formats as [days:]HH:mm:ss
     */
    public static String formatDurationWithDays(long time) {
        // For example, 90061000 ms is 1 day, 1 h, 1 m and 1 s, which gives "1:01:01:01". The day
        // count is not zero-padded and is shown only when it is above 0.
        long days = time / ONE_DAY;
        long hours = (time / ONE_HOUR) % 24;
        long minutes = (time / ONE_MINUTES) % 60;
        long seconds = (time / ONE_SECOND) % 60;
        StringBuilder sb = new StringBuilder();
        //显示天数
        if (days > 0) {
            sb.append(days).append(":");
        }
        if (hours < 10) sb.append('0');
        sb.append(hours).append(':');
        if (minutes < 10) sb.append('0');
        sb.append(minutes).append(':');
        if (seconds < 10) sb.append('0');
        sb.append(seconds);
        return sb.toString();
    }

    public static String durationFormat(long durationMs) {
        // tenths of a second
        int duration = (int) (durationMs / 100 % 10);
        int totalSeconds = (int) (durationMs / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        stringBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d.%1d", hours, minutes, seconds, duration).toString();
        } else {
            return formatter.format("%02d:%02d.%1d", minutes, seconds, duration).toString();
        }
    }
}
