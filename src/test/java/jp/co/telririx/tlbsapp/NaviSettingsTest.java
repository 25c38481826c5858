package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.NaviFragment;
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
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void changedSettingsAreShownAgainAfterReopening() throws Exception {
        FragmentManager root = NaviMap.start().getSupportFragmentManager();

        SettingTopFragment settings = openSettings(root);
        CompoundButton buildings = row(settings, "Buildings map visibility control").findViewById(R.id.right_switch);
        boolean buildingsOn = !buildings.isChecked();
        buildings.performClick();
        View dayNight = row(settings, "Night");
        dayNight.findViewById(R.id.setting_three_btn).performClick();
        row(settings, "Electric car mode menu").performClick();
        ElectricCarModeFragment electric = NaviMap.await(root, ElectricCarModeFragment.class, 10);
        assertNotNull("electric car mode screen", electric);
        CompoundButton electricMode = row(electric, "Electric car mode menu").findViewById(R.id.right_switch);
        assertFalse(electricMode.isChecked());
        electricMode.performClick();
        electric.requireView().findViewById(R.id.back_btn).performClick();
        settings = NaviMap.await(root, SettingTopFragment.class, 10);
        settings.requireView().findViewById(R.id.back_btn).performClick();
        assertTrue("settings closed", HostApp.runUntil(() -> NaviMap.find(root, SettingTopFragment.class) == null, 10));

        settings = openSettings(root);
        assertEquals(buildingsOn, ((CompoundButton) row(settings, "Buildings map visibility control")
                .findViewById(R.id.right_switch)).isChecked());
        assertTrue(((RadioButton) row(settings, "Night").findViewById(R.id.setting_three_btn)).isChecked());
        row(settings, "Electric car mode menu").performClick();
        electric = NaviMap.await(root, ElectricCarModeFragment.class, 10);
        assertTrue(((CompoundButton) row(electric, "Electric car mode menu").findViewById(R.id.right_switch)).isChecked());
        // with the mode on, its quick-charging row is listed too
        assertNotNull(row(electric, "Electric car mode menu quick charging"));
    }

    private static SettingTopFragment openSettings(FragmentManager root) throws Exception {
        NaviFragment navi = NaviMap.find(root, NaviFragment.class);
        navi.requireView().findViewById(R.id.home_menu_btn).performClick();
        DrawerLayout drawer = navi.requireView().findViewById(R.id.drawer_layout);
        assertTrue("drawer opens", HostApp.runUntil(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START);
        }, 10));
        View menu = navi.requireView().findViewById(R.id.nav_hmi_drawer_menu_layout);
        menu.findViewById(R.id.setting_btn).performClick();
        SettingTopFragment settings = NaviMap.await(root, SettingTopFragment.class, 10);
        assertNotNull("settings shown", settings);
        // the menu stays open over the settings screen until its own back button closes it
        menu.findViewById(R.id.back_btn).performClick();
        assertTrue("drawer closes", HostApp.runUntil(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(Gravity.START);
        }, 10));
        return settings;
    }

    /** The shown row of the screen's list with a text view of that text, scrolled to. */
    private static View row(Fragment screen, String text) throws Exception {
        ListView list = screen.requireView().findViewById(R.id.setting_menu_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.setSelection(i);
            HostApp.runUntil(() -> true, 1);
            for (int c = 0; c < list.getChildCount(); c++) {
                if (hasText(list.getChildAt(c), text)) {
                    return list.getChildAt(c);
                }
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
