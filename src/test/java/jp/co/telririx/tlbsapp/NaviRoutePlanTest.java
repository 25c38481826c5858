/*
 * Shows the route screen for Tokyo Tower and taps the save-plan button once the route is found. It
 * checks that the name dialog offers a name containing the destination, enters its own name,
 * presses the dialog's right button and waits for the dialog to close.
 */
package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.multimodal2.MultiModalFragment;
import jp.co.ralmetro.hmi.fragment.parts.OnsEditDialog;
import jp.co.telririx.tlbsapp.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Route plans: the route screen's save button asks for the plan's name, offering one made from
 * the destination, and its save button sends the plan to the engine (listed, opened and deleted:
 * NaviSavedRoutesTest).
 */
@RunWith(RobolectricTestRunner.class)
public class NaviRoutePlanTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void theSaveButtonAsksForThePlansName() throws Exception {
        MainActivity activity = NaviMap.start();
        FragmentManager root = activity.getSupportFragmentManager();
        MultiModalFragment routes = NaviRoutes.routesToTokyoTower(root);
        // The button is looked up inside the button frame, since the screen also keeps hidden
        // copies of its buttons.
        View save = routes.requireView().findViewById(R.id.multi_modal_btn_frame).findViewById(R.id.reg_outing_plan_btn);
        assertTrue("route found", HostApp.runUntil(save::isShown, 15));
        save.performClick();
        OnsEditDialog name = NaviMap.awaitDialog(root, OnsEditDialog.class, 10);
        assertNotNull("name asked for", name);
        EditText text = name.getDialog().findViewById(R.id.ons_edit_txt);
        // Only containment is checked, so any offered name built around the destination passes.
        assertTrue("named after the destination", text.getText().toString().contains("Tokyo Tower"));
        text.setText("Tower visit");
        name.getDialog().findViewById(R.id.ons_dialog_right_btn).performClick();
        // getDialog() can be null once the dialog fragment is dismissed, so both null and
        // not-showing count as closed.
        assertTrue("dialog closed", HostApp.runUntil(() -> name.getDialog() == null || !name.getDialog().isShowing(), 5));
    }
}
