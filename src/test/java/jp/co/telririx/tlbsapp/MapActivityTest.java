package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import jp.co.ralmetro.hmi.MapActivity;
import jp.co.ralmetro.hmi.NaviFragment;
import jp.co.ralmetro.hmi.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * MapActivity, started by its manifest entry in a process of its own (no host app), shows the NAVI
 * screen that its own service list starts, and a back press with no screen to go back to closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void mapActivityStartedOnItsOwnHostsTheNaviScreen() throws Exception {
        NaviMap.prepare();
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), MapActivity.class.getName());
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        assertTrue("NAVI screen shown", HostApp.runUntil(() -> {
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.map_layout);
            return shown instanceof NaviFragment && shown.getView() != null && shown.getView().isShown();
        }, 10));

        assertFalse(activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
