/*
 * Formats playback durations, lists the seven days of the current week as WeekDayInfo entries with
 * weekday names and yyyy-MM-dd dates, and converts between epoch milliseconds and date text.
 * beforeCurrentTime joins getYMDTime with a time of day, parses it through string2Date and
 * compares it with now. A parse failure comes back as 0, which callers treat as no date.
 */
package com.miralix.tvgeek.common.util;

import com.miralix.tvgeek.business.guidepager.bean.WeekDayInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Play-time text, the days of this week and date text conversions.
 */
public class TimeUtils {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since Calendar numbers Sunday 1 through Saturday
     * 7.
     */
    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Milliseconds as "mm:ss", or "HH:mm:ss" from one hour up.
     */
    public static String formatTime(long millis) {
        // The sub-second remainder is dropped: 3725999 ms gives "01:02:05".
        long totalSeconds = millis / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        // Hours are not wrapped at 24, so 25 hours prints "25:00:00".
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Monday to Sunday of the current week.
     */
    public static List<WeekDayInfo> getWeekDays() {
        List<WeekDayInfo> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Steps back to Monday: Wednesday (4) minus Monday (2) is 2 days; Sunday counts as the
        // week's last day, 6 days after Monday.
        int fromMonday = dayOfWeek == Calendar.SUNDAY ? 6 : dayOfWeek - Calendar.MONDAY;
        calendar.add(Calendar.DAY_OF_MONTH, -fromMonday);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (int i = 0; i < 7; i++) {
            // Each name is read from the shifted date itself, so the list runs Monday to Sunday.
            list.add(new WeekDayInfo(WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1], format.format(calendar.getTime())));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    /**
     * Today's weekday name, as in getWeekDays.
     */
    public static String getWeekDay() {
        return WEEK_NAMES[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Today's date followed by a space, ready to take a "HH:mm:ss" time.
     */
    public static String getYMDTime() {
        return getCurDate("yyyy-MM-dd") + " ";
    }

    public static String getCurDate(String pattern) {
        return date2String(System.currentTimeMillis(), pattern);
    }

    public static long string2Date(String time, String pattern) {
        try {
            Date date = new SimpleDateFormat(pattern, Locale.US).parse(time);
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String date2String(long millis, String pattern) {
        // A new SimpleDateFormat per call avoids sharing a formatter, which is not thread-safe,
        // between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * Whether today's "HH:mm:ss" time has already passed.
     */
    public static boolean beforeCurrentTime(String time) {
        // E.g. "20:30:00" becomes today's date plus that time before parsing.
        long millis = string2Date(getYMDTime() + time, "yyyy-MM-dd HH:mm:ss");
        // The != 0 test keeps an unparsable time from counting as already passed.
        return millis != 0 && millis <= System.currentTimeMillis();
    }
}
