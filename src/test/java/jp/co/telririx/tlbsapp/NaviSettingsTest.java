/*
 * Changes three settings (a switch, a three-way choice and a switch on a sub-screen), backs out
 * until the settings screen is gone, then reopens it and checks each new value. The fast-charging
 * row's presence also checks that the electric mode is on.
 */
package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.fsm.settings.ElectricCarModeFragment;
import jp.co.ralmetro.hmi.fragment.fsm.settings.SettingTopFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the drawer's settings button: three settings changed on the settings screens are kept after reopening. */
@RunWith(RobolectricTestRunner.class)
public class NaviSettingsTest {
    /**
     * JUnit runs this after each test, even when an assertion throws, so the started app is always
     * stopped.
     */
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void changedSettingsAreShownAgainAfterReopening() throws Exception {
        FragmentManager root = NaviMap.start().getSupportFragmentManager();

        SettingTopFragment settings = NaviMap.openSettings(root);
        CompoundButton buildings = NaviMap.row(settings, "3D buildings").findViewById(R.id.right_switch);
        // The expected value is the switch's opposite at start, so the check holds whatever the
        // default is: a switch off at start must read true after reopening.
        boolean buildingsOn = !buildings.isChecked();
        buildings.performClick();
        View dayNight = NaviMap.row(settings, "Night");
        // Night is the row's third button; after reopening, that same button's RadioButton must be
        // the checked one.
        dayNight.findViewById(R.id.setting_three_btn).performClick();
        NaviMap.row(settings, "Electric car mode").performClick();
        ElectricCarModeFragment electric = NaviMap.await(root, ElectricCarModeFragment.class, 10);
        assertNotNull("electric car mode screen", electric);
        CompoundButton electricMode = NaviMap.row(electric, "Electric car mode").findViewById(R.id.right_switch);
        // The mode must start off, so the tap turns it on and the later isChecked check shows that
        // the change was kept.
        assertFalse(electricMode.isChecked());
        electricMode.performClick();
        electric.requireView().findViewById(R.id.back_btn).performClick();
        // Fetched again after back rather than reusing the earlier reference, so the back button
        // tapped next belongs to the screen now shown.
        settings = NaviMap.await(root, SettingTopFragment.class, 10);
        settings.requireView().findViewById(R.id.back_btn).performClick();
        // Reopening only after the settings screen is gone means the checks read newly built
        // screens, not the views that were just tapped.
        assertTrue("settings closed", HostApp.runUntil(() -> NaviMap.find(root, SettingTopFragment.class) == null, 10));

        settings = NaviMap.openSettings(root);
        assertEquals(buildingsOn, ((CompoundButton) NaviMap.row(settings, "3D buildings")
                .findViewById(R.id.right_switch)).isChecked());
        assertTrue(((RadioButton) NaviMap.row(settings, "Night").findViewById(R.id.setting_three_btn)).isChecked());
        NaviMap.row(settings, "Electric car mode").performClick();
        electric = NaviMap.await(root, ElectricCarModeFragment.class, 10);
        assertTrue(((CompoundButton) NaviMap.row(electric, "Electric car mode").findViewById(R.id.right_switch)).isChecked());
        // with the mode on, its quick-charging row is listed too
        assertNotNull(NaviMap.row(electric, "Fast charging"));
    }
}
