/*
 * Turns times into display text and parses text back into Date. Second counts become clock text,
 * epoch numbers or date text become a Date, and calendar days become a today, next-day or
 * month-day-weekday label. Labels come from string resources through ScreenUtils, and Calendar and
 * SimpleDateFormat use the device's default time zone and locale.
 */
package com.caldetra.qzd.utils;

import com.caldetra.qzd.R;
import com.cynelor.library.utils.ScreenUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    /**
     * 86,400,000 ms is within int range, so the int product does not overflow before it is widened
     * to long.
     */
    static long DayMillis = 24 * 60 * 60 * 1000;

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so entry 0 goes with Sunday (1) and entry 6 with
     * Saturday (7).
     */
    public static final int[] WeekCh = {
            R.string.week_day0,
            R.string.week_day1,
            R.string.week_day2,
            R.string.week_day3,
            R.string.week_day4,
            R.string.week_day5,
            R.string.week_day6};

    /**
     * 3725 s gives hour 1, min 2 and second 5. 125 s gives hour 0, so only minutes and seconds are
     * joined.
     */
    public static final String timeCountFormat(int time) {
        int hour = time / (60 * 60);
        int min = time % (60 * 60) / 60;
        int second = time % 60;
        return (hour > 0 ? ValueFormat.NumberFix(hour, 2) + ":" : "") + ValueFormat.NumberFix(min, 2)
                + ":" + ValueFormat.NumberFix(second, 2);
    }

    public static Date strToDate(String str) {
        Date date = null;
        try {
            long time = (long) Double.parseDouble(str);
            // Exactly 10 digits are read as seconds and multiplied by 1000. Other lengths are
            // taken as milliseconds, and the cast cuts off any fraction.
            if (String.valueOf(time).length() == 10) {
                time *= 1000;
            }
            date = new Date(time);
        } catch (Exception e) {
            // Non-numeric text tries "yyyy-MM-dd HH:mm" before "yyyy-MM-dd". Trying the short
            // pattern first would also accept full text and lose the time, because parse does not
            // need to use the whole string. If both fail, the result is null.
            date = stringFormat(str);
            if (date == null) {
                date = stringFormat(str, "yyyy-MM-dd");
            }
        }
        return date;
    }

    public static final String toHHmm(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        return String.format("%s:%s",
                ValueFormat.NumberFix(hour, 2),
                ValueFormat.NumberFix(minute, 2));

    }

    /**
     * Compares year, month and day in the default zone and ignores the time; a null on either side
     * gives false.
     */
    public static final boolean isSameDay(Date date, Date date1) {
        if (date == null || date1 == null) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year0 = calendar.get(Calendar.YEAR);
        int month0 = calendar.get(Calendar.MONTH);
        int day0 = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTime(date1);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        return year0 == year && month0 == month && day0 == day;
    }

    public static final String dateFormat(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendarFormat(calendar);
    }

    /**
     * Changes the caller's calendar: hour and minute become 0, while seconds and milliseconds stay
     * as they were.
     */
    public static final String calendarFormat(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 00);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int dayForWeek = calendar.get(Calendar.DAY_OF_WEEK);

        long timeInMillis = calendar.getTimeInMillis();
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 00);
        int year0 = now.get(Calendar.YEAR);
        int month0 = now.get(Calendar.MONTH);
        int day0 = now.get(Calendar.DAY_OF_MONTH);

        long mills = timeInMillis - now.getTimeInMillis();
        // Rounding absorbs the leftover seconds and 23- or 25-hour days: 47 hours is 1.96 days,
        // which rounds to 2 and gives today_next2. Past days give negative offsets and fall
        // through to the month-day format.
        long dayOffset = Math.round((double) mills / DayMillis);
        String timeStr = null;
        if (dayOffset == 0) {
            timeStr = ScreenUtils.getStringForSourceId(R.string.today);
        } else if (dayOffset == 1) {
            timeStr = ScreenUtils.getStringForSourceId(R.string.today_next);
        } else if (dayOffset == 2) {
            timeStr = ScreenUtils.getStringForSourceId(R.string.today_next2);
        } else {
            String format = null;
            String week = null;
            try {
                format = ScreenUtils.getStringForSourceId(R.string.month_day_format);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // dayForWeek runs from 1 to 7, so the index stays within WeekCh.
                week = ScreenUtils.getStringForSourceId(WeekCh[dayForWeek - 1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            timeStr = String.format(format, ValueFormat.NumberFix(month, 2),
                    ValueFormat.NumberFix(day, 2), week);
        }
        return timeStr;
    }

    public static String timeToString(Date date) {
        return timeToString(date, "yyyy-MM-dd HH:mm");
    }

    public static String timeToString(Date date, String format) {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared across
        // threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    public static Date stringFormat(String datatime){
        return stringFormat(datatime, "yyyy-MM-dd HH:mm");
    }

    public static Date stringFormat(String datatime, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Date date = null;
        try {
            // Text that does not match returns null; the ParseException is printed, not thrown.
            date = dateFormat.parse(datatime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

}
