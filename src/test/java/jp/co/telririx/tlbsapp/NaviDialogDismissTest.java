/*
 * Checks that an OnsDialog shown and dismissed in the same step, before the fragment manager has
 * added it, never ends up attached. The test starts the map, builds the connecting dialog on the
 * NAVI fragment, shows it and dismisses it at once, lets queued work run, then asserts the dialog
 * is neither added nor found among the activity's fragments.
 */
package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.Gravity;

import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.NaviFragment;
import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A dialog that its screen dismisses before it has opened (the car connects while the transfer's
 * connecting dialog is on its way) does not open.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviDialogDismissTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void aDialogDismissedBeforeItOpensStaysClosed() throws Exception {
        FragmentManager root = NaviMap.start().getSupportFragmentManager();
        NaviFragment navi = NaviMap.find(root, NaviFragment.class);
        OnsDialog dialog = new OnsDialog.OnsDialogBuilder(navi)
                .setMessage(R.string.nav_hmi_transfer_connecting_message, Gravity.CENTER)
                .setButtons(R.string.nav_hmi_connect_cancel_btn, R.string.nav_hmi_transfer_change_target_btn)
                .create();
        dialog.show(navi.getChildFragmentManager(), "ConnectingDialog");
        // The dismiss comes right after show, with no run of the main looper in between, so the
        // transaction that show committed is still pending when the dismiss arrives.
        dialog.dismiss();
        // The condition never holds, so the result is not checked; the call only lets pending work
        // run before the asserts.
        HostApp.runUntil(() -> false, 2);
        assertFalse("not left open", dialog.isAdded());
        assertNull(NaviMap.find(root, OnsDialog.class));
    }
}
