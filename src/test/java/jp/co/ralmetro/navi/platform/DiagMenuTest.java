/*
 * Drives two of the platform's diagnostics preference screens inside a bare AppCompatActivity. The
 * first stores a flag in DiagPreferences, opens the log dump screen from DebugMenuFragment and
 * checks that a switch there reflects the flag. The second confirms the delete-logs dialog of
 * DevelopmentDiagFragment and checks the value saved in the default shared preferences.
 */
package jp.co.ralmetro.navi.platform;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import jp.co.ralmetro.navi.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DiagMenuTest {
    @Test
    public void theServiceMenuOpensTheLogDumpScreenWithTheStoredFlags() {
        // The flag is stored before any screen exists, so the switch can only come out checked if
        // the log dump screen reads the stored flags when it is built. The switch expected to
        // reflect flag 2 is the one under diag_log_cisi_key.
        DiagPreferences.INSTANCE.setFlag(2, true);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup so it is in place when the activity creates its views.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar);
        AppCompatActivity activity = controller.setup().get();
        DebugMenuFragment menu = new DebugMenuFragment();
        // commitNow attaches the fragment synchronously, so findPreference works on the very next
        // line.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, menu).commitNow();

        Preference logDump = menu.findPreference(activity.getString(R.string.diag_menu_log_dump_key));
        // The click handling queues the switch to the log dump screen, and idling the main looper
        // carries it out.
        logDump.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The log dump screen is expected to have replaced the menu in the same content container.
        LogDumpDiagFragment dump = (LogDumpDiagFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        SwitchPreferenceCompat cisi = dump.findPreference(activity.getString(R.string.diag_log_cisi_key));
        assertTrue(cisi.isChecked());
    }

    @Test
    public void theDeveloperMenuMarksTheDebugLogsForDeletionOnOk() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar);
        AppCompatActivity activity = controller.setup().get();
        DevelopmentDiagFragment menu = new DevelopmentDiagFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, menu).commitNow();

        String deleteKey = activity.getString(R.string.diag_menu_log_delete_key);
        // onPreferenceTreeClick is called directly, as the list would on a tap. The dialog it
        // shows is taken as the latest dialog.
        menu.onPreferenceTreeClick(menu.findPreference(deleteKey));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pressing OK must store true under the delete key itself. getBoolean defaults to false,
        // so a missing write fails the assert.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(deleteKey, false));
    }
}
