package jp.co.ralmetro.hmi.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.ralmetro.navi.DayOfTheWeek;
import jp.co.ralmetro.navi.TimeData;

/**
 * Navi times count seconds or days from 2000-01-01 00:00 UTC, not from the Unix epoch.
 */
public abstract class TimeUtils {
    /**
     * Time epoch, which Navi uses.
     */
    static final Calendar epochCalendar;

    static {
        epochCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        epochCalendar.set(2000, 0, 1, 0, 0);
        // getTime() makes the calendar compute its time from the fields set above.
        epochCalendar.getTime();
    }

    /**
     * Stays false until refreshHourFormat gets a non-null context.
     */
    static boolean use12HourFormat = false;

    /**
     * Refresh the flag which indicates whether the 12hour display is used or not.
     *
     * @param context the context from which the clock format is retrieved.
     */
    public static void refreshHourFormat(Context context) {
        // A null context keeps the previous flag.
        if (context == null) {
            return;
        }
        use12HourFormat = !DateFormat.is24HourFormat(context);
    }

    /**
     * Get the flag which indicates whether the 12hour display is used or not.
     *
     * @return true if 12hour clock is set in this app, false otherwise.
     */
    public static Boolean getUse12HourFormat() {
        return use12HourFormat;
    }

    /**
     * Formats the given time in seconds since the Navi epoch into a string as hour:minute.
     *
     * @param timeInSeconds the time to format
     */
    public static String formatTime(long timeInSeconds) {
        return formatTimeOfDay(timeInSeconds, false);
    }

    /**
     * Formats the given time in seconds since the Navi epoch into a string as hour:minute.
     *
     * @param timeInSeconds the time to format
     * @param keepAMPM      true if the 12-hour clock shall be used, false otherwise
     */
    public static String formatTimeOfDay(long timeInSeconds, boolean keepAMPM) {

        // Seconds between 1970-01-01 and the Navi epoch 2000-01-01 (UTC)
        Date date = new Date((timeInSeconds + 946684800L) * 1000L);
        // "HH" gives 00 to 23. Example: 0 seconds is 2000-01-01 00:00 UTC, which prints "09:00" in
        // a UTC+9 default zone.
        java.text.DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        if (keepAMPM) {
            // "hh" gives 01 to 12 and adds no AM/PM marker, so 13:05 prints as "01:05".
            timeFormat = new SimpleDateFormat("hh:mm", Locale.getDefault());
        }
        // The result is in the device's default zone, not UTC.
        timeFormat.setTimeZone(TimeZone.getDefault());
        return timeFormat.format(date);
    }

    /**
     * Creates a TimeData object for a given number of day and number of seconds starting from
     * midnight.
     *
     * @param numDaysSinceEpoch Number of days since 2000-01-01.
     * @param secondsOfDay      Number of seconds since midnight.
     */
    public static TimeData createTimeData(final int numDaysSinceEpoch, final int secondsOfDay) {

        Calendar timeCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        timeCal.setLenient(true);

        // Month 0 is January. Example: 1 day and 3600 seconds gives 2000-01-02 01:00 UTC.
        timeCal.set(2000, 0, 1, 0, 0, 0); // Set calendar to navi time epoch
        //noinspection MagicConstant
        timeCal.add(Calendar.DAY_OF_MONTH, numDaysSinceEpoch);
        //noinspection MagicConstant
        timeCal.add(Calendar.SECOND, secondsOfDay);
        // This fixes the instant in UTC before the zone changes. Without it, the UTC fields would
        // be read as local time.
        timeCal.getTime();

        // The TimeData expects time in local time zone.
        timeCal.setTimeZone(TimeZone.getDefault());
        // This recomputes the fields in local time. With the example above and UTC+9, getDay
        // returns 2 and getHour returns 10.
        timeCal.getTime();

        // Returns a TimeData object with data in local time zone.
        return new TimeData() {
            @Override
            public int getDay() {
                return timeCal.get(Calendar.DAY_OF_MONTH);
            }

            @Override
            public void setDay(final int day) {
            }

            @Override
            public DayOfTheWeek getDayOfTheWeek() {
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and is used directly as the
                // ordinal, so DayOfTheWeek must line up with those indexes.
                return DayOfTheWeek.values()[timeCal.get(Calendar.DAY_OF_WEEK)];
            }

            @Override
            public void setDayOfTheWeek(final DayOfTheWeek dayOfTheWeek) {
            }

            @Override
            public int getHour() {
                return timeCal.get(Calendar.HOUR_OF_DAY);
            }

            @Override
            public void setHour(int hour) {
            }

            @Override
            public int getMinute() {
                return timeCal.get(Calendar.MINUTE);
            }

            @Override
            public void setMinute(int minute) {
            }

            @Override
            public int getMonth() {
                // Calendar.MONTH is 0-based, so this returns 1 to 12.
                return timeCal.get(Calendar.MONTH) + 1;
            }

            @Override
            public void setMonth(int month) {
            }

            @Override
            public int getSecond() {
                return timeCal.get(Calendar.SECOND);
            }

            @Override
            public void setSecond(int second) {
            }

            @Override
            public int getYear() {
                return timeCal.get(Calendar.YEAR);
            }

            @Override
            public void setYear(int year) {
            }
        };
    }

    private static long timerStart;

    /** Starts timing a stretch of work (EventManager's initialization); stop() logs how long it took. */
    public static void start() {
        timerStart = android.os.SystemClock.uptimeMillis();
    }

    public static void stop() {
        HmiLog.logDebug("TimeUtils", "elapsed ms:" + (android.os.SystemClock.uptimeMillis() - timerStart));
    }
}
