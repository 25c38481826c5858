/*
 * Checks TimeDistanceFormatter against the app's string resources. A distance is rounded first and
 * its unit is chosen from the rounded value, so 999.6 m reads as 1.0 km. The duration formatters
 * take three string resource ids, here hm, h and m; the exact and rounded variants differ in
 * whether seconds can appear.
 */
package jp.co.ralmetro.hmi.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.ralmetro.hmi.R;

/** Distances and durations as the route and search screens show them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeDistanceFormatterTest {

    private final Resources res = ApplicationProvider.<Application>getApplicationContext().getResources();

    @Test
    public void distanceIsRoundedBeforeTheUnitIsChosen() {
        // 14 m shows as 10 m. Between one and ten kilometres one decimal is kept (1234 gives 1.2
        // km); 9960 rounds to ten, which shows as whole kilometres (10 km, not 10.0 km).
        assertEquals("10 m", TimeDistanceFormatter.formatDistance(res, 14f));
        assertEquals("1.0 km", TimeDistanceFormatter.formatDistance(res, 999.6f));
        assertEquals("1.2 km", TimeDistanceFormatter.formatDistance(res, 1234f));
        assertEquals("10 km", TimeDistanceFormatter.formatDistance(res, 9960f));
        // A million metres shows as 1000 km, with no thousands separator.
        assertEquals("1000 km", TimeDistanceFormatter.formatDistance(res, 1000000f));
    }

    @Test
    public void durationShowsHoursMinutesOrSeconds() {
        int hm = R.string.nav_hmi_mmdl001_mim_00_13;
        int h = R.string.nav_hmi_mmdl001_mim_00_12_3;
        int m = R.string.nav_hmi_mmdl001_mim_00_12_4;
        // 3725 s is 1 h 2 min 5 s, and the leftover seconds are dropped. 7200 s has no minutes, so
        // the hours-only form from h is used.
        assertEquals("1 h 2 min", TimeDistanceFormatter.formatDuration(res, hm, h, m, 3725));
        assertEquals("2 h", TimeDistanceFormatter.formatDuration(res, hm, h, m, 7200));
        // Minutes round half up: 89 s (1 min 29 s) gives 1 min and 90 s gives 2 min. 45 s, being
        // under a minute, is shown in seconds.
        assertEquals("1 min", TimeDistanceFormatter.formatDuration(res, hm, h, m, 89));
        assertEquals("2 min", TimeDistanceFormatter.formatDuration(res, hm, h, m, 90));
        assertEquals("45 s", TimeDistanceFormatter.formatDuration(res, hm, h, m, 45));
        // 3590 s rounds to 60 min, which is carried into 1 h instead of showing 60 min.
        assertEquals("1 h", TimeDistanceFormatter.formatDuration(res, hm, h, m, 3590));
    }

    @Test
    public void roundedDurationNeverShowsSecondsAndCarriesSixtyMinutesToAnHour() {
        int hm = R.string.nav_hmi_mmdl001_mim_00_13;
        int h = R.string.nav_hmi_mmdl001_mim_00_12_3;
        int m = R.string.nav_hmi_mmdl001_mim_00_12_4;
        // The rounded form never shows seconds: 5 s shows as 1 min rather than 0 min, while 0 s
        // stays 0 min.
        assertEquals("1 min", TimeDistanceFormatter.formatDurationRounded(res, hm, h, m, 5));
        assertEquals("0 min", TimeDistanceFormatter.formatDurationRounded(res, hm, h, m, 0));
        assertEquals("1 h", TimeDistanceFormatter.formatDurationRounded(res, hm, h, m, 3590));
    }
}
