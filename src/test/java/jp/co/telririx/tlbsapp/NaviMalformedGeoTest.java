package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.fragment.restriction.SelectedPointFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A geo: link with coordinates out of range: the host hands them on, NAVI flags them and selects no point. */
@RunWith(RobolectricTestRunner.class)
public class NaviMalformedGeoTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void outOfRangeGeoLinkStartsNaviWithoutAPoint() throws Exception {
        FragmentManager root = LinkedNavi.open(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=95.0,200.0")))
                .get().getSupportFragmentManager();
        // the map is ready: a point in range is selected by now (NaviGeoLinkTest)
        assertFalse("no point card", HostApp.runUntil(() -> NaviMap.find(root, SelectedPointFragment.class) != null, 10));
        assertFalse("no marker", LinkedNavi.markerAt(95.0, 200.0));
    }
}
