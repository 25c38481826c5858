package jp.co.ralmetro.hmi.common;

import android.content.res.Resources;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.RoutePlanInfo;

/**
 * Static helpers that turn durations, distances and days into display text using string resources,
 * and convert between bytes and hex.
 */
public abstract class TimeDistanceFormatter {

    /**
     * Converts duration time to string.
     *
     * @param hourAndMinute format text([int1] hour, and [int2] minutes)
     * @param hourOnly      format text([int1] hour)
     * @param minuteOnly    format text([int1] minute)
     * @param givenSecond   duration time
     */
    public static String formatDuration(Resources resources, int hourAndMinute, int hourOnly, int minuteOnly, int givenSecond) {

        // Seconds are truncated to whole hours and minutes. For example, 3725 s gives 1 h and 2
        // min, shown with hourAndMinute.
        int hour = (givenSecond / 3600);
        int minute = ((givenSecond % 3600) / 60);
        String resultString = "";

        if (hour > 0) {
            if (minute == 0) {
                String formatText = resources.getText(hourOnly).toString();
                resultString = String.format(formatText, hour);
            } else {
                String formatText = resources.getText(hourAndMinute).toString();
                resultString = String.format(formatText, hour, minute);
            }
        } else {
            // Under a minute, the seconds themselves are shown with a fixed resource.
            if (givenSecond < 60) {
                String formatText = resources.getText(R.string.nav_hmi_cpm002_aic_00_7_3).toString();
                resultString = String.format(formatText, givenSecond);
            } else {
                // Under an hour, leftover seconds of 30 or more round up. For example, 89 s shows
                // 1 min and 90 s shows 2 min.
                int leftoverSeconds = givenSecond - (minute * 60);
                if (leftoverSeconds >= 30) {
                    minute++;
                }

                // If rounding up reaches 60 minutes, return as one hour
                if (60 == minute) {
                    String formatText = resources.getText(hourOnly).toString();
                    resultString = String.format(formatText, 1);
                } else {
                    String formatText = resources.getText(minuteOnly).toString();
                    resultString = String.format(formatText, minute);
                }
            }
        }

        return resultString;
    }

    /**
     * Like formatDuration, but any time from 1 to 59 s shows as one minute. 0 stays 0 minutes.
     * With hours shown, leftover seconds are dropped, so 3659 s shows as 1 hour.
     */
    public static String formatDurationRounded(Resources resources, int hourAndMinute, int hourOnly, int minuteOnly, int givenSecond) {

        String resultString;

        if ((givenSecond > 0) && (60 > givenSecond)){
            givenSecond = 60;
        }
        int hour = (givenSecond / 3600);
        int minute = ((givenSecond % 3600) / 60);

        if (hour > 0) {
            if (minute == 0) {
                String formatText = resources.getText(hourOnly).toString();
                resultString = String.format(formatText, hour);
            } else {
                String formatText = resources.getText(hourAndMinute).toString();
                resultString = String.format(formatText, hour, minute);
            }
        } else {
            int leftoverSeconds = givenSecond - (minute * 60);
            if (leftoverSeconds >= 30) {
                minute++;
            }

            // If rounding up reaches 60 minutes, return as one hour
            if (60 == minute) {
                String formatText = resources.getText(hourOnly).toString();
                resultString = String.format(formatText, 1);
            } else {
                String formatText = resources.getText(minuteOnly).toString();
                resultString = String.format(formatText, minute);
            }

        }

        return resultString;
    }


    /**
     * Converts distance to string.
     * Returns String with the unit of measurement added
     *
     * @param distance distance original to convert in meter
     */
    public static String formatDistanceWithUnit(Resources resources, float distance) {
        return formatDistance(resources, distance);
    }

    /**
     * Converts distance to string.
     * Returns String with the unit of measurement added
     *
     * @param distance distance original to convert in meter
     */
    public static String formatDistance(Resources resources, float distance) {

        /* Round distance (meter) to nearest 1km for distance over 10km. */
        if (10000.0f <= distance) {
            distance = Math.round(distance / 1000.0f) * 1000;

            /* Round distance (meter) to nearest 100m for distance over 1km. */
        } else if (1000.0f <= distance) {
            distance = Math.round(distance / 100.0f) * 100;

            /* Round distance (meter) to 10m times for distance less than 1km. */
        } else {
            distance = Math.round(distance / 10.0f) * 10;
        }

        // Thresholds apply to the rounded value. For example, 999.6 m rounds to 1000 and shows as
        // 1.0 with km2, 9960 m rounds to 10000 and shows as 10 km, and 1234 m becomes 1200 and
        // shows as 1.2.
        if (1000000f <= distance) {
            return String.format(resources.getText(R.string.nav_hmi_cmn_distance_over_thousand_km).toString(), (int)distance / 1000);
        } else if (10000f <= distance) {
            return String.format(resources.getText(R.string.nav_hmi_cmn_distance_km).toString(), (int) distance / 1000);
        }else if (1000f <= distance) {
            return String.format(resources.getText(R.string.nav_hmi_cmn_distance_km2).toString(), distance / 1000.0f);
        } else {
            return String.format(resources.getText(R.string.nav_hmi_cmn_distance_m).toString(), distance);
        }
    }

    /**
     * get day of a week as resources id
     *
     * @param day day of a week
     */
    public static int getDayOfWeekResId(int day) {
        // 1 maps to Sunday up to 7 for Saturday. Any other value logs and returns -1, which is not
        // a valid resource ID, so callers must check for it.
        int id;
        switch (day) {
            case 1:
                id = R.string.nav_hmi_day_of_week_sun_short_text;
                break;
            case 2:
                id = R.string.nav_hmi_day_of_week_mon_short_text;
                break;
            case 3:
                id = R.string.nav_hmi_day_of_week_tue_short_text;
                break;
            case 4:
                id = R.string.nav_hmi_day_of_week_wed_short_text;
                break;
            case 5:
                id = R.string.nav_hmi_day_of_week_thu_short_text;
                break;
            case 6:
                id = R.string.nav_hmi_day_of_week_fri_short_text;
                break;
            case 7:
                id = R.string.nav_hmi_day_of_week_sat_short_text;
                break;
            default:
                HmiLog.logError("SelectedRoadItemWithBreakdown", "mDayOfTheWeek is Unknown at setDay");
                id = -1;
                break;
        }
        return id;
    }

    /**
     * Converts duration time of RoutePlanInfo to string.
     *
     * @param routePlanInfo RoutePlanInfo in which are stored time information (arrivalTime, arrivalDate, departureTime and departureDate)
     * @param hourAndMinute format text([int1] hour, and [int2] minutes)
     * @param hourOnly      format text([int1] hour)
     * @param minuteOnly    format text([int1] minute)
     * @return time as String
     */
    public static String formatRoutePlanTime(RoutePlanInfo routePlanInfo, Resources resources, int hourAndMinute, int hourOnly, int minuteOnly) {
        String resultStr;

        if (routePlanInfo != null) {
            // Times are cut to whole minutes and days are added as 86400 s each. For example,
            // departure on day 1 at 85830 s and arrival on day 2 at 1210 s give 174000 - 172200 =
            // 1800 s, which is 30 min.
            long routePlanArrivalTime = routePlanInfo.getArrivalTime() / 60L * 60L;
            long routePlanDepartureTime = routePlanInfo.getDepartureTime() / 60L * 60L;
            long totalRequiredTime = routePlanArrivalTime + (long)routePlanInfo.getArrivalDate() * 86400L - (routePlanDepartureTime + (long)routePlanInfo.getDepartureDate() * 86400L);
            // A zero difference is shown as one minute, not as zero seconds.
            if (0L == totalRequiredTime) {
                totalRequiredTime = 60L;
            }

            resultStr = formatDuration(resources, hourAndMinute, hourOnly, minuteOnly, (int) totalRequiredTime);

        } else {
            HmiLog.logDebug("StringConverter", "routePlanInfo is null at routePlanRequiredTime2String");
            resultStr = "";
        }

        return resultStr;
    }

    /**
     * Convert byte array to string.
     */
    public static String bytesToHex(byte[] bytes) {
        String ret = "";

        // Null or empty input gives an empty string.
        if (bytes == null || bytes.length == 0) {
            HmiLog.logDebug("StringConverter", "Invalid argument");
            return ret;
        }

        StringBuilder sb = new StringBuilder();
        byte[] input = bytes; int length = bytes.length;

        for (int i = 0; i < length; i++) {
            byte b = input[i];
            // %02x prints a byte as two lowercase unsigned digits. For example, {0x0A, -1} gives
            // "0aff".
            sb.append(String.format("%02x", b));
        }
        ret = sb.toString();

        return ret;
    }

    /**
     * Convert string to byte array.
     */
    public static byte[] hexToBytes(String str) {
        byte[] ret = new byte[0];
        // Null or odd-length input gives an empty array.
        if(str != null && str.length() % 2 == 0) {
            ret = new byte[str.length() / 2];
            int strPos = 0;
            for(int retPos = 0; retPos < ret.length; retPos++, strPos += 2) {
                try {
                    // The cast wraps values over 127, so "ff" becomes -1.
                    ret[retPos] = (byte)Integer.parseInt(str.substring(strPos, strPos + 2), 16);
                } catch (NumberFormatException ex) {
                    HmiLog.logError("StringConverter", "Non-hexadecimal characters is included !!");
                    // One bad pair discards the whole result, not just that byte.
                    ret = new byte[0];
                    break;
                }
            }
        } else {
            HmiLog.logError("StringConverter", "Invalid argument");
        }
        return ret;
    }
}
