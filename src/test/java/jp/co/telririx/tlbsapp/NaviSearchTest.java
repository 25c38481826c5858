package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.multimodal.SearchFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.SearchResultDetailDirectFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.SearchResultDetailFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.SearchResultFragment;
import jp.co.ralmetro.hmi.fragment.parts.IconMenuFragment;
import naviengine.NaviEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Keyword search from the idle map: the engine's places for the word, their markers, a result's detail. */
@RunWith(RobolectricTestRunner.class)
public class NaviSearchTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void keywordsListPlacesNearestFirstWithMarkersAndOpenTheirDetail() throws Exception {
        FragmentManager root = NaviMap.start().getSupportFragmentManager();
        NaviMap.locate(35.6628, 139.7314);
        NaviMap.find(root, IconMenuFragment.class).requireView().findViewById(R.id.search_btn).performClick();
        submit(root, "Station");

        // several places: a list, nearest first, each with its marker on the map
        ListView rows = NaviMap.await(root, SearchResultFragment.class, 10).requireView().findViewById(R.id.spot_list);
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
        submit(root, "Skytree");
        detail = NaviMap.await(root, SearchResultDetailDirectFragment.class, 10).requireView();
        assertEquals("Tokyo Skytree", text(detail, R.id.spot_name_txt));
        assertEquals("1-1-2 Oshiage, Sumida-ku, Tokyo", text(detail, R.id.address_text));
        assertEquals("Distance 8.9 km", text(detail, R.id.distance_text));
    }

    private static void submit(FragmentManager root, String word) throws Exception {
        SearchFragment search = NaviMap.await(root, SearchFragment.class, 10);
        assertNotNull("search screen", search);
        // the screen first runs its empty start-up search
        HostApp.runUntil(() -> false, 2);
        ((SearchView) search.requireView().findViewById(R.id.search_view)).setQuery(word, true);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
