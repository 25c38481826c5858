package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.GridView;

import androidx.fragment.app.FragmentManager;


import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.fsm.settings.CurrentPositionIconSettingFragment;
import jp.co.ralmetro.hmi.fragment.fsm.settings.SettingTopFragment;
import jp.co.telririx.tlbsapp.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.InCarUnit;

/**
 * Paired with the in-car unit, the position mark chosen for the car in NAVI's settings (the 72-pixel
 * image of the unit's mark type, from the app's map designs) reaches the unit, and NAVI keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviCarMarkTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void theMarkChosenForTheCarReachesTheUnit() throws Exception {
        MainActivity activity = NaviMap.start();
        NaviMap.installMapDesigns(activity);
        FragmentManager root = activity.getSupportFragmentManager();
        InCarUnit unit = InCarLink.bond();
        SettingTopFragment settings = NaviMap.openSettings(root);
        InCarLink.pair(root, settings);

        // the unit tells its mark type after the link is up; the row opens the marks only then
        assertTrue("mark type known", InCarLink.await(() -> EventManager.getInstance().getImageFormat() != EventManager.IconFormat.UNKNOWN, 10));
        NaviMap.row(settings, "Icon for the car").performClick();
        CurrentPositionIconSettingFragment marks = NaviMap.await(root, CurrentPositionIconSettingFragment.class, 10);
        assertNotNull("car marks shown", marks);
        assertTrue(HostApp.runUntil(() -> marks.requireView().findViewById(R.id.icon_grid_view) != null, 10));
        GridView grid = marks.requireView().findViewById(R.id.icon_grid_view);
        assertTrue(HostApp.runUntil(() -> grid.getChildCount() == 1, 5));
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        assertTrue("mark sent", InCarLink.await(() -> unit.marks.size() == 1, 10));
        Bitmap mark = BitmapFactory.decodeByteArray(unit.marks.get(0), 0, unit.marks.get(0).length);
        assertEquals(72, mark.getWidth());
        assertEquals(0xffc81e1e, mark.getPixel(36, 36));
        // on the unit's answer NAVI keeps it as the car's mark
        assertTrue("kept", InCarLink.await(() -> AppPreferences.getIconDirectory(activity, AppPreferences.IconType.CAR) != null, 10));
        assertTrue(AppPreferences.getIconDirectory(activity, AppPreferences.IconType.CAR).endsWith("/10_icon_red_sedan.png"));
    }
}
