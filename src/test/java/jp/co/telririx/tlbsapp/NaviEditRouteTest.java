package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.multimodal2.MultiModalEditDestinationFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.SearchResultDetailDirectFragment;
import jp.co.telririx.tlbsapp.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Editing a route's points: on the route from Tokyo Station through Shinjuku Station to Tokyo
 * Tower, the edit button lists the points; the destination's row opens the search, whose place
 * (Tokyo Skytree) replaces Tokyo Tower; Tokyo Skytree dragged by its handle above Shinjuku Station
 * becomes the via point, and the route button searches again: to Shinjuku Station through Tokyo
 * Skytree, 5.1 km and 10.2 km in a straight line with the balanced model's 1.25 detour (19 km).
 */
@RunWith(RobolectricTestRunner.class)
public class NaviEditRouteTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void editedAndReorderedPointsAreSearchedAgain() throws Exception {
        MainActivity activity = NaviMap.start();
        FragmentManager root = activity.getSupportFragmentManager();
        NaviRoutes.routesViaShinjukuToTokyoTower(root);
        View window = activity.getWindow().getDecorView();
        assertTrue("route found", HostApp.runUntil(() -> "14 km".equals(NaviRoutes.text(window, R.id.car_mode_driving_distance)), 15));

        NaviRoutes.shown(window, R.id.edit_route_frame).performClick();
        MultiModalEditDestinationFragment editor = NaviMap.await(root, MultiModalEditDestinationFragment.class, 10);
        assertNotNull("points listed", editor);
        assertEquals("Shinjuku Station", name(editor, 1));
        assertEquals("Tokyo Tower", name(editor, 2));

        // the destination's row opens the search; the one place found replaces Tokyo Tower
        points(editor).getChildAt(2).findViewById(R.id.destination_content_text_view).performClick();
        NaviMap.search(root, "Skytree");
        View place = NaviMap.await(root, SearchResultDetailDirectFragment.class, 10).requireView();
        NaviRoutes.shown(place, R.id.center_btn_frame).performClick();
        assertTrue("destination changed", HostApp.runUntil(() -> editor.getView() != null && editor.getView().isShown()
                && "Tokyo Skytree".equals(name(editor, 2)), 10));

        // a finger on the third row's handle, moved up by more than a row, and lifted
        RecyclerView points = points(editor);
        View row = points.getChildAt(2);
        float x = row.getLeft() + 5;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        points.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        row.findViewById(R.id.destination_content_drag_image).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int step = 1; step <= 5; step++) {
            points.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x, y - step * row.getHeight() / 4f, 0));
            HostApp.runUntil(() -> true, 1);
        }
        points.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, y - row.getHeight() * 1.25f, 0));
        assertTrue("reordered", HostApp.runUntil(() -> "Tokyo Skytree".equals(name(editor, 1)) && "Shinjuku Station".equals(name(editor, 2)), 5));

        editor.requireView().findViewById(R.id.destination_setting_route_btn).performClick();
        assertTrue("searched again", HostApp.runUntil(() -> "Shinjuku Station".equals(NaviRoutes.text(window, R.id.eta_destination_txt))
                && NaviMap.hasText(window, "19 km"), 15));
    }

    /** The screen's list of points (its view is made anew when the screen comes back). */
    private static RecyclerView points(MultiModalEditDestinationFragment editor) {
        return editor.requireView().findViewById(R.id.destination_recycler_view);
    }

    private static String name(MultiModalEditDestinationFragment editor, int position) {
        return ((TextView) points(editor).getChildAt(position).findViewById(R.id.destination_content_text_view)).getText().toString();
    }
}
