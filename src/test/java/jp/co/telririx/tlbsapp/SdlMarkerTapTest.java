/*
 * Starts NAVI, plugs in the head unit and sets the position near Shibuya before searching for
 * "Station". It then picks Shibuya Station's result marker and turns its offset from the map
 * centre into a pixel on the head unit's screen. A tap there must open that place's detail in the
 * head unit's window, with its name.
 */
package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.smartdevicelink.proxy.rpc.enums.TouchType;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.hmp.MapFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.SearchResultDetailFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.SearchResultFragment;
import jp.co.ralmetro.hmi.fragment.parts.IconMenuFragment;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.Marker;
import naviengine.NaviEngine;
import standin.SdlHeadUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * On the SDL head unit, a tap on a search result's marker on the map selects that place: its
 * detail with its name opens on the head unit's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SdlMarkerTapTest {
    @After
    public void stopApp() {
        // Stops the app so the next test starts without it.
        HostApp.stop();
    }

    @Test
    public void aTapOnAResultMarkerOpensItsDetailOnTheHeadUnit() throws Exception {
        FragmentManager root = NaviMap.start().getSupportFragmentManager();
        SdlHeadUnit unit = NaviMap.plugInHeadUnit(root);
        // Set before the search, so the results and the map centre are around this position.
        NaviMap.locate(35.6600, 139.7050);
        NaviMap.find(root, IconMenuFragment.class).requireView().findViewById(R.id.search_btn).performClick();
        NaviMap.search(root, "Station");
        NaviMap.await(root, SearchResultFragment.class, 10);
        MapInfo map = EventManager.getInstance().getMapInfo();
        Marker target = null;
        // Picks the marker by exact coordinates, which must equal Shibuya Station's to the last
        // digit; if several match, the last one is kept.
        for (Marker marker : NaviEngine.get().markers(map)) {
            if (marker.getCoordinates().getLatitude() == 35.658034 && marker.getCoordinates().getLongitude() == 139.701636) {
                target = marker;
            }
        }
        assertNotNull("Shibuya Station's marker", target);

        // a tap on the screen where the engine draws the marker (the map is on the position, some 300 m from it)
        MapData data = mapData(map);
        // Used with the metre offsets below to turn distance into pixels at the current scale.
        double metresPerPixel = MapController.getInstance().getMetersPerPixel(map);
        GeoCoordinates centre = data.getCoordinates();
        GeoCoordinates at = target.getCoordinates();
        // The distance along the centre's latitude to the marker's longitude, signed by the
        // longitude difference: a marker east of the centre gives a positive value.
        double east = NaviEngine.distance(centre, new GeoCoordinates(centre.getLatitude(), at.getLongitude(), true))
                * Math.signum(at.getLongitude() - centre.getLongitude());
        // The same along the centre's longitude for the latitude, positive when the marker is
        // north.
        double north = NaviEngine.distance(centre, new GeoCoordinates(at.getLatitude(), centre.getLongitude(), true))
                * Math.signum(at.getLatitude() - centre.getLatitude());
        View mapView = NaviMap.find(root, MapFragment.class).requireView();
        int[] inWindow = new int[2];
        int[] origin = new int[2];
        mapView.getLocationInWindow(inWindow);
        unit.getRemoteDisplay().getMainView().getLocationInWindow(origin);
        // The map's centre pixel plus the east offset in pixels. For example, a width of 800, 150
        // m east and 1.5 m per pixel give 400 + 100 = 500, shifted by where the map view sits
        // within the head unit's main view.
        int x = inWindow[0] - origin[0] + (int) Math.round(data.getWidth() / 2.0 + east / metresPerPixel);
        // North is subtracted because screen y grows downward: a marker north of the centre lies
        // above the middle row.
        int y = inWindow[1] - origin[1] + (int) Math.round(data.getHeight() / 2.0 - north / metresPerPixel);
        // Both ends at the same point, so the head unit reports a tap and not a drag.
        unit.touch(TouchType.BEGIN, x, y);
        unit.touch(TouchType.END, x, y);

        SearchResultDetailFragment detail = NaviMap.await(root, SearchResultDetailFragment.class, 10);
        assertTrue("detail shown", detail != null && HostApp.runUntil(() -> detail.getView() != null && detail.requireView().isShown(), 10));
        // The detail's root view must be the head unit display's decor view, not the phone's
        // window.
        assertEquals("on the head unit", unit.getRemoteDisplay().getWindow().getDecorView(), detail.requireView().getRootView());
        assertEquals("Shibuya Station", ((TextView) detail.requireView().findViewById(R.id.spot_name_txt)).getText().toString());
    }

    /**
     * Reads the current scale, centre and size of the given map from the map controller.
     */
    private static MapData mapData(MapInfo map) {
        return MapController.getInstance().getMapData(map);
    }
}
