/*
 * Turns raw seconds, metres and bytes into display text: durations and distances are rounded, then
 * formatted with string resources the caller picks, and hex helpers convert between byte arrays
 * and lowercase hex strings. No method keeps state.
 */
package app.map;

import android.content.res.Resources;

import java.util.Calendar;

import jp.co.ralmetro.hmi.util.HmiLog;

import jp.co.ralmetro.hmi.R;

public abstract class FormatUtil {

    /**
     * Hours are shown without rounding, so 3700 s gives hours=1 and minutes=1, and the leftover 40
     * s is dropped; only under-one-hour values round to the nearest minute.
     */
    public static String formatDuration(Resources resources, int hrminResourceId,
                                        int hrResourceId, int minResourceId, int sec) {

        String formattedDuration = "";
        int hours = sec / 3600;
        int minutes = (sec % 3600) / 60;

        if (hours > 0) {
            if (minutes == 0) {
                formattedDuration = String.format(resources.getText(hrResourceId).toString(), hours);
            } else {
                formattedDuration = String.format(resources.getText(hrminResourceId).toString(), hours, minutes);
            }
        } else {
            // Any value below 60, including zero or negative, uses a fixed seconds resource and
            // ignores minResourceId.
            if (sec < 60) {
                formattedDuration = String.format(resources.getText(R.string.nav_hmi_cpm002_aic_00_7_3_for_sdl).toString(), sec);
            } else {
                // temp is the leftover seconds, e.g. 90 s gives minutes=1 and temp=30, so it
                // rounds up to 2.
                int temp = sec - minutes * 60;

                // round to the nearest minute
                if (temp >= 30) {
                    minutes++;
                }
                // 3599 s gives 59 minutes plus 59 s, which rounds to 60, so it is shown as one
                // hour.
                if (60 == minutes) {
                    formattedDuration = String.format(resources.getText(hrResourceId).toString(), 1);
                } else {
                    formattedDuration = String.format(resources.getText(minResourceId).toString(), minutes);
                }
            }
        }

        return formattedDuration;
    }

    /**
     * Like formatDuration, but it never shows seconds; zero stays zero and gives "0" minutes.
     */
    public static String formatDurationMinutes(Resources resources, int hrminResourceId,
                                               int hrResourceId, int minResourceId, int sec) {

        String formattedDuration = "";
        int hours = sec / 3600;
        int minutes;

        // durations below one minute are shown as one minute
        if (sec > 0 && 60 > sec) {
            sec = 60;
        }

        // Computed after the clamp, so 30 s becomes 60 s and then minutes=1; hours is unaffected
        // because the clamp only touches values under a minute.
        minutes = (sec % 3600) / 60;

        if (hours > 0) {
            if (minutes == 0) {
                formattedDuration = String.format(resources.getText(hrResourceId).toString(), hours);
            } else {
                formattedDuration = String.format(resources.getText(hrminResourceId).toString(), hours, minutes);
            }
        } else {
            int temp = sec - minutes * 60;

            // round to the nearest minute
            if (temp >= 30) {
                minutes++;
            }

            if (60 == minutes) {
                formattedDuration = String.format(resources.getText(hrResourceId).toString(), 1);
            } else {
                formattedDuration = String.format(resources.getText(minResourceId).toString(), minutes);
            }

        }

        return formattedDuration;
    }

    public static String formatDistance(Resources resources, int kmResourceId,
                                        int bigKmResourceId, int mResourceId, float m) {

        // Only delegates, so both names give identical output.
        String formattedDuration = formatDistanceFixed(resources, kmResourceId, bigKmResourceId, mResourceId, m);
        return formattedDuration;
    }

    /**
     * m=1234 rounds to 1200 and is shown through kmResourceId as 1.2; m=994 rounds to 990 metres.
     */
    public static String formatDistanceFixed(Resources resources, int kmResourceId,
                                             int bigKmResourceId, int mResourceId, float m) {

        String formattedDuration = "";

        // round to 1 km, 100 m or 10 m depending on the distance
        if (m >= 10000.0F) {
            m = Math.round(m / 1000.0F);
            m *= 1000;
        } else if (m >= 1000.0F) {
            m = Math.round(m / 100.0F);
            m *= 100;
        } else {
            m = Math.round(m / 10.0F);
            m *= 10;
        }

        // The ranges are tested again on the rounded value, because rounding can push it over a
        // boundary: 995 m becomes 1000 and is shown in km, and 9960 m becomes 10000 and uses
        // bigKmResourceId.
        if (m >= 10000.0F) {
            formattedDuration = String.format(resources.getText(bigKmResourceId).toString(), (int) m / 1000);
        } else if (m >= 1000.0F) {
            float temp = 0f;
            String formatString = "";
            temp = (float) (m / 1000.0F);

            formatString = resources.getText(kmResourceId).toString();
            formattedDuration = String.format(formatString, temp);
        } else {
            // The rounded float is passed as is, so the metres resource must accept a float
            // argument.
            formattedDuration = String.format(resources.getText(mResourceId).toString(), m);
        }

        return formattedDuration;
    }
    /**
     * Maps a Calendar day constant to its short-name string resource.
     */
    public static int getDayOfWeekStringId(int day)
    {
        switch( day )
        {
            case  Calendar.SUNDAY    :return R.string.nav_hmi_day_of_week_sun_short_text_for_sdl;
            case  Calendar.MONDAY    :return R.string.nav_hmi_day_of_week_mon_short_text_for_sdl;
            case  Calendar.TUESDAY   :return R.string.nav_hmi_day_of_week_tue_short_text_for_sdl;
            case  Calendar.WEDNESDAY :return R.string.nav_hmi_day_of_week_wed_short_text_for_sdl;
            case  Calendar.THURSDAY  :return R.string.nav_hmi_day_of_week_thu_short_text_for_sdl;
            case  Calendar.FRIDAY    :return R.string.nav_hmi_day_of_week_fri_short_text_for_sdl;
            case  Calendar.SATURDAY  :return R.string.nav_hmi_day_of_week_sat_short_text_for_sdl;
        }
        HmiLog.logError( "SelectedRoadItemWithBreakdown", "mDayOfTheWeek is Unknown at setDay");
        // -1 is not a valid resource id, so callers must check for it before looking the id up.
        return -1;
    }

    /**
     * A null or empty array gives an empty string; otherwise each byte adds exactly two lowercase
     * hex digits, with negative bytes shown unsigned, e.g. -1 gives "ff".
     */
    public static String toHexString(byte[] _bytes) {
        if (_bytes == null || _bytes.length == 0) {
            HmiLog.logDebug("StringConverter", "Invalid argument");
            return "";
        }

        StringBuilder result = new StringBuilder();

        for (byte b : _bytes) {
            result.append(String.format("%02x", b));
        }
        return result.toString();
    }

    public static byte[] fromHexString(String _hexString) {
        int length = 0;
        byte[] result = null;

        // A null or odd-length input gives an empty array; an empty string passes this check and
        // also gives a zero-length array.
        if (null == _hexString || 0 != (_hexString.length() % 2)) {
            HmiLog.logError("StringConverter", "Invalid argument");
            return new byte[0];
        }
        length = _hexString.length() / 2;
        result = new byte[length];
        for (int idx = 0; idx < length; idx++) {
            try {
                // Each pair is parsed as 0 to 255 and narrowed, so "ff" becomes (byte) -1.
                result[idx] = (byte) Integer.parseInt(_hexString.substring(idx * 2, idx * 2 + 2), 16);
            } catch (NumberFormatException ex) {
                HmiLog.logError("StringConverter", "Non-hexadecimal characters is included !!");
                // One bad pair discards the whole result, not just the bytes after it.
                return new byte[0];
            }
        }

        return result;
    }
}
