/*
 * Follows one favourite through its life in the engine's memory points, which points() reads. A
 * Skytree search result is saved from the register dialog with a name and an icon. It is then
 * found by its text among the search screen's suggestions through row, renamed from its detail
 * screen, and listed again after NAVI moves to a head unit and back to the phone. Finally it is
 * deleted through a confirmation dialog. Each step acts through the views and then waits for the
 * engine's list to change.
 */
package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.multimodal.SearchFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.FavoriteDetailFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.SearchResultDetailDirectFragment;
import jp.co.ralmetro.hmi.fragment.parts.FavoriteRegisterDialog;
import jp.co.ralmetro.hmi.fragment.parts.IconMenuFragment;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import jp.co.ralmetro.hmi.fragment.restriction.RouteGuideFragment;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.PoiType;
import jp.co.telririx.tlbsapp.activity.MainActivity;
import naviengine.NaviEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A searched place registered as a favourite (name, icon), listed on the search screen, renamed, listed again after NAVI is restarted, and deleted. */
@RunWith(RobolectricTestRunner.class)
public class NaviFavouritesTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void favouriteIsRegisteredListedRenamedAndDeletedInTheEnginesMemoryPoints() throws Exception {
        MainActivity activity = NaviMap.start();
        FragmentManager root = activity.getSupportFragmentManager();
        // Sets the current position before the search. The latitude checked later (35.710063)
        // belongs to the place found, not to this position (35.6628).
        NaviMap.locate(35.6628, 139.7314);
        NaviMap.find(root, IconMenuFragment.class).requireView().findViewById(R.id.search_btn).performClick();
        NaviMap.search(root, "Skytree");
        View detail = NaviMap.await(root, SearchResultDetailDirectFragment.class, 10).requireView();

        // register: the dialog takes a name and the third icon (place type 3)
        detail.findViewById(R.id.service_btn_1).performClick();
        FavoriteRegisterDialog dialog = NaviMap.awaitDialog(root, FavoriteRegisterDialog.class, 10);
        assertNotNull("register dialog", dialog);
        ((EditText) dialog.requireDialog().findViewById(R.id.edit_name_txt)).setText("Sky");
        ((RecyclerView) dialog.requireDialog().findViewById(R.id.favorite_icon_recycler_view)).getChildAt(2).performClick();
        dialog.requireDialog().findViewById(R.id.favorite_button_save).performClick();
        // The wait requires exactly one point, so the later get(0) reads the one just saved; any
        // point already stored would keep the wait from succeeding.
        assertTrue("saved", HostApp.runUntil(() -> points().size() == 1, 10));
        MemoryPoint saved = points().get(0);
        assertEquals("Sky", saved.getPoi().getName());
        assertEquals(PoiType.FAVORITE, saved.getPoi().getPoiType());
        assertEquals(3, saved.getPlaceType());
        assertEquals(35.710063, saved.getPoi().getCoordinates().getLatitude(), 1e-9);

        // listed on the search screen opened again from the map; its detail renames it
        NaviMap.find(root, RouteGuideFragment.class).moveToTop();
        // The result is not asserted; the call only waits for the result detail screen to leave
        // before the search button is pressed again.
        HostApp.runUntil(() -> NaviMap.find(root, SearchResultDetailDirectFragment.class) == null, 10);
        NaviMap.find(root, IconMenuFragment.class).requireView().findViewById(R.id.search_btn).performClick();
        RecyclerView suggestions = NaviMap.await(root, SearchFragment.class, 10).requireView()
                .findViewById(R.id.search_tool_bar_suggestion_recycler_view);
        // The favourite is looked up by its text through row rather than by position, since its
        // place in the suggestion list is not fixed by this test.
        assertTrue("listed", HostApp.runUntil(() -> row(suggestions, "Sky") != null, 10));
        // row is called again because the wait's lambda only yields a boolean, not the view it
        // found.
        row(suggestions, "Sky").performClick();
        detail = NaviMap.await(root, FavoriteDetailFragment.class, 10).requireView();
        assertEquals("Sky", ((TextView) detail.findViewById(R.id.spot_name_txt)).getText().toString());
        detail.findViewById(R.id.service_btn_1).performClick();
        dialog = NaviMap.awaitDialog(root, FavoriteRegisterDialog.class, 10);
        assertNotNull("edit dialog", dialog);
        ((EditText) dialog.requireDialog().findViewById(R.id.edit_name_txt)).setText("Skytree top");
        dialog.requireDialog().findViewById(R.id.favorite_button_save).performClick();
        assertTrue("renamed", HostApp.runUntil(() -> "Skytree top".equals(points().get(0).getPoi().getName()), 10));
        // The place number is the same as before the rename, which shows that the edit updated the
        // existing point instead of adding a new one.
        assertEquals(saved.getPlaceNo(), points().get(0).getPlaceNo());

        // back on the map; NAVI moves to the SDL head unit and back to the phone: each move ends NAVI
        // and starts it anew (its points dropped), and the new page reads them back from the engine
        NaviMap.find(root, RouteGuideFragment.class).moveToTop();
        HostApp.runUntil(() -> NaviMap.find(root, FavoriteDetailFragment.class) == null, 10);
        // The head unit is plugged in and at once unplugged on the returned object, before NAVI is
        // brought back on the phone.
        NaviMap.plugInHeadUnit(root).unplug();
        NaviMap.backOnPhone(activity, root);
        NaviMap.find(root, IconMenuFragment.class).requireView().findViewById(R.id.search_btn).performClick();
        // The suggestion list is looked up again because the view found earlier belonged to the
        // search screen that existed before the restart.
        RecyclerView listed = NaviMap.await(root, SearchFragment.class, 10).requireView()
                .findViewById(R.id.search_tool_bar_suggestion_recycler_view);
        assertTrue("listed after the restart", HostApp.runUntil(() -> row(listed, "Skytree top") != null, 10));
        row(listed, "Skytree top").performClick();
        detail = NaviMap.await(root, FavoriteDetailFragment.class, 10).requireView();

        // delete, confirmed in its dialog
        detail.findViewById(R.id.service_btn_2).performClick();
        OnsDialog confirm = NaviMap.awaitDialog(root, OnsDialog.class, 10);
        assertNotNull("delete confirmation", confirm);
        // In this confirmation dialog the secondary button is the one that deletes; the wait for
        // an empty list checks that it did.
        confirm.requireDialog().findViewById(R.id.ons_dialog_secondary_btn).performClick();
        assertTrue("deleted", HostApp.runUntil(() -> points().isEmpty(), 10));
    }

    /**
     * Asks the engine on each call instead of holding a list, so each wait reads the current
     * points.
     */
    private static List<MemoryPoint> points() {
        return NaviEngine.get().memoryPoints();
    }

    /**
     * Returns the first child view whose text matches, or null. Only rows currently laid out as
     * children of the RecyclerView are searched, so a row scrolled out of view is not found.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (NaviMap.hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
