/*
 * Drives the settings screen's reset-to-default-icon confirmation twice through openResetDialog.
 * The first time it checks the dialog's message and chooses the primary button; the second time it
 * chooses the secondary button. After each choice it waits until no OnsDialog is left in the
 * fragment tree. It then reads the stored icon directory for the no-guidance icon type: after the
 * primary choice it is unset, and after the secondary choice it is the preset icon path.
 */
package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.fragment.fsm.settings.SettingTopFragment;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import jp.co.ralmetro.hmi.util.MapDesignUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings' confirm dialog (an OnsDialog) opens and hands the button chosen to its screen. */
@RunWith(RobolectricTestRunner.class)
public class NaviDialogsTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void resetPositionMarkDialogReturnsTheChoiceToTheSettingsScreen() throws Exception {
        FragmentManager root = NaviMap.start().getSupportFragmentManager();
        SettingTopFragment settings = NaviMap.openSettings(root);
        Context context = RuntimeEnvironment.getApplication();
        AppPreferences.IconType normal = AppPreferences.IconType.NO_GUIDANCE;

        OnsDialog dialog = openResetDialog(root, settings);
        assertEquals(context.getString(R.string.nav_hmi_change_current_position_icon_confirm_to_default),
                ((TextView) dialog.requireDialog().findViewById(R.id.ons_dialog_txt)).getText().toString());
        // The order matters for the checks: the null check after the primary button runs before
        // the secondary button writes the preset path into the same preference.
        dialog.requireDialog().findViewById(R.id.ons_dialog_primary_btn).performClick();
        assertTrue("closed", HostApp.runUntil(() -> NaviMap.find(root, OnsDialog.class) == null, 5));
        assertNull(AppPreferences.getIconDirectory(context, normal));

        openResetDialog(root, settings).requireDialog().findViewById(R.id.ons_dialog_secondary_btn).performClick();
        assertTrue("closed", HostApp.runUntil(() -> NaviMap.find(root, OnsDialog.class) == null, 5));
        assertEquals(MapDesignUtil.getPresetIconPath(context, normal), AppPreferences.getIconDirectory(context, normal));
    }

    /**
     * Clicks the settings row found by its label and waits, with a limit of 10, for an OnsDialog
     * to appear. The test fails here if none is shown, so callers always get a dialog that is
     * showing.
     */
    private static OnsDialog openResetDialog(FragmentManager root, SettingTopFragment settings) throws Exception {
        NaviMap.row(settings, "Reset to the default icon").performClick();
        OnsDialog dialog = NaviMap.awaitDialog(root, OnsDialog.class, 10);
        assertNotNull("dialog shown", dialog);
        return dialog;
    }
}
