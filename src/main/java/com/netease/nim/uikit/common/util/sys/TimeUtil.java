package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /** "yyyyMMdd", e.g. 20261216. */
    public static String getDateString(long milliseconds) {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(milliseconds));
    }

    /** "HHmmss", e.g. 093005. */
    public static String getTimeString(long milliseconds) {
        return new SimpleDateFormat("HHmmss", Locale.CHINA).format(new Date(milliseconds));
    }

    /** Rounds to whole seconds: 1499 ms gives 1, 1500 ms gives 2. */
    public static long getSecondsByMilliseconds(long milliseconds) {
        return (long) Math.round(milliseconds / 1000f);
    }

    /** 75 gives "01:15"; an hour or more gives "1:01:15". */
    public static String secToTime(int time) {
        if (time <= 0) {
            return "00:00";
        }
        int hour = time / 3600;
        int minute = time / 60 % 60;
        int second = time % 60;
        if (hour > 0) {
            return hour + ":" + unitFormat(minute) + ":" + unitFormat(second);
        }
        return unitFormat(minute) + ":" + unitFormat(second);
    }

    private static String unitFormat(int i) {
        return i < 10 ? "0" + i : "" + i;
    }

    /**
     * Time of a message for lists: "HH:mm" today, "昨天 HH:mm" yesterday, the weekday within the
     * last week, then "M月d日" this year and "yyyy-M-d" before. abbreviate drops the clock time
     * from the older forms.
     */
    public static String getTimeShowString(long milliseconds, boolean abbreviate) {
        Date time = new Date(milliseconds);
        Calendar now = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long dayStart = today.getTimeInMillis();
        String clock = new SimpleDateFormat("HH:mm", Locale.CHINA).format(time);
        String prefix;
        if (milliseconds >= dayStart) {
            return clock;
        } else if (milliseconds >= dayStart - 24L * 3600 * 1000) {
            prefix = "昨天";
        } else if (milliseconds >= dayStart - 6L * 24 * 3600 * 1000) {
            String[] weekdays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
            Calendar c = Calendar.getInstance();
            c.setTime(time);
            prefix = weekdays[c.get(Calendar.DAY_OF_WEEK) - 1];
        } else {
            Calendar c = Calendar.getInstance();
            c.setTime(time);
            if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                prefix = new SimpleDateFormat("M月d日", Locale.CHINA).format(time);
            } else {
                prefix = new SimpleDateFormat("yyyy-M-d", Locale.CHINA).format(time);
            }
        }
        return abbreviate ? prefix : prefix + " " + clock;
    }
}
