package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.multimodal.SearchFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.CategorySearchResultListFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.SearchResultDetailDirectFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.SearchResultDetailFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.SearchResultFragment;
import jp.co.ralmetro.hmi.fragment.parts.IconMenuFragment;
import naviengine.NaviEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Search from the idle map: a category on the screen just opened, keywords, and a category after
 * coming back give the engine's places for them, nearest the position first, with their markers;
 * a result's detail shows its name, address and distance; a word without places leaves the search
 * layout shown for the next word.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviSearchTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void keywordsAndCategoryListPlacesNearestFirstWithMarkersAndOpenTheirDetail() throws Exception {
        FragmentManager root = NaviMap.start().getSupportFragmentManager();
        NaviMap.locate(35.6628, 139.7314);
        NaviMap.find(root, IconMenuFragment.class).requireView().findViewById(R.id.search_btn).performClick();
        // a category on the search screen just opened from the map: its places near the position
        tapCategory(root, R.string.navi_hmi_category_convenience_for_sdl);
        View list = NaviMap.await(root, CategorySearchResultListFragment.class, 10).requireView();
        ListView rows = list.findViewById(R.id.spot_list);
        View store = rows.getAdapter().getView(0, null, rows);
        assertEquals("Roppongi Convenience Store", text(store, R.id.spot_name_txt));
        assertEquals("70 m", text(store, R.id.distance));
        store = rows.getAdapter().getView(1, null, rows);
        assertEquals("Azabu Convenience Store", text(store, R.id.spot_name_txt));
        assertEquals("880 m", text(store, R.id.distance));
        list.findViewById(R.id.back_btn).performClick();
        // a word without places: the search screen stays, its search layout shown again for the next word
        NaviMap.search(root, "Matterhorn");
        View layout = NaviMap.find(root, SearchFragment.class).requireView().findViewById(R.id.search_layout);
        assertTrue("search layout shown", HostApp.runUntil(() -> layout.getVisibility() == View.VISIBLE, 10));
        NaviMap.search(root, "Station");

        // several places: a list, nearest first, each with its marker on the map
        rows = NaviMap.await(root, SearchResultFragment.class, 10).requireView().findViewById(R.id.spot_list);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("Shibuya Station", text(first, R.id.spot_name_txt));
        assertEquals(11, NaviEngine.get().markers(EventManager.getInstance().getMapInfo()).size());
        rows.performItemClick(first, 0, 0);
        View detail = NaviMap.await(root, SearchResultDetailFragment.class, 10).requireView();
        assertEquals("Shibuya Station", text(detail, R.id.spot_name_txt));
        assertEquals("2-24-1 Shibuya, Shibuya-ku, Tokyo", text(detail, R.id.address_text));
        assertEquals("Distance 2.7 km", text(detail, R.id.distance_text));

        // back to the search; a word with one place opens its detail at once
        detail.findViewById(R.id.back_btn).performClick();
        NaviMap.await(root, SearchResultFragment.class, 10).requireView().findViewById(R.id.back_btn).performClick();
        NaviMap.search(root, "Skytree");
        detail = NaviMap.await(root, SearchResultDetailDirectFragment.class, 10).requireView();
        assertEquals("Tokyo Skytree", text(detail, R.id.spot_name_txt));
        assertEquals("1-1-2 Oshiage, Sumida-ku, Tokyo", text(detail, R.id.address_text));
        assertEquals("Distance 8.9 km", text(detail, R.id.distance_text));

        // a category: its places within reach of the position, nearest first
        detail.findViewById(R.id.back_btn).performClick();
        tapCategory(root, R.string.navi_hmi_category_gs_for_sdl);
        rows = NaviMap.await(root, CategorySearchResultListFragment.class, 10).requireView().findViewById(R.id.spot_list);
        assertEquals("Nishiazabu Gas Station", text(rows.getAdapter().getView(0, null, rows), R.id.spot_name_txt));
        assertEquals("Shiba Gas Station", text(rows.getAdapter().getView(1, null, rows), R.id.spot_name_txt));
        assertEquals(2, NaviEngine.get().markers(EventManager.getInstance().getMapInfo()).size());
    }

    /** Taps the shown search screen's category of that title. */
    private static void tapCategory(FragmentManager root, int title) throws Exception {
        SearchFragment search = NaviMap.await(root, SearchFragment.class, 10);
        RecyclerView categories = search.requireView().findViewById(R.id.category_list_recycler_view);
        for (int i = 0; i < categories.getChildCount(); i++) {
            if (search.getString(title).equals(text(categories.getChildAt(i), R.id.category_title))) {
                categories.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no category " + search.getString(title));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
