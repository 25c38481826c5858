package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.multimodal2.MultiModalFragment;
import jp.co.telririx.tlbsapp.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Cost models on the route screen (Tokyo Station to Tokyo Tower, 3.2 km in a straight line): the
 * search asks the engine for the first group of cost models (balanced, fastest, economy) and shows
 * the balanced route; once refreshed by the order panel's close icon, its cost model list lists the
 * engine's models; choosing the fastest shows that route of the search (the stand-in's 1.35 detour
 * at 55 km/h), choosing the shortest, of the next group, searches again with that group (1.15
 * detour at 30 km/h).
 */
@RunWith(RobolectricTestRunner.class)
public class NaviCostModelTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void aCostModelChosenOnTheRouteScreenShowsItsRoute() throws Exception {
        MainActivity activity = NaviMap.start();
        FragmentManager root = activity.getSupportFragmentManager();
        MultiModalFragment routes = NaviRoutes.routesToTokyoTower(root);
        View window = activity.getWindow().getDecorView();
        assertTrue("route found", HostApp.runUntil(() -> "4.0 km".equals(NaviRoutes.text(window, R.id.car_mode_driving_distance)), 15));

        RecyclerView models = NaviRoutes.costModels(routes);

        choose(models, 1, "Fastest");
        assertTrue("fastest route", HostApp.runUntil(() -> "4.3 km".equals(NaviRoutes.text(window, R.id.car_mode_driving_distance)), 10));
        assertEquals("5 min", NaviRoutes.text(window, R.id.car_mode_driving_time));

        choose(models, 3, "Shortest");
        assertTrue("shortest route", HostApp.runUntil(() -> "3.7 km".equals(NaviRoutes.text(window, R.id.car_mode_driving_distance)), 10));
        assertEquals("7 min", NaviRoutes.text(window, R.id.car_mode_driving_time));
    }

    /**
     * Taps the cost model's row of the list (its frame acts when the finger lifts), a second after
     * the last tap (the screen takes one tap in half a second).
     */
    private static void choose(RecyclerView models, int position, String name) throws Exception {
        HostApp.runUntil(() -> false, 1);
        models.scrollToPosition(position);
        assertTrue(name + " row", HostApp.runUntil(() -> models.findViewHolderForAdapterPosition(position) != null, 5));
        View row = models.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(name, ((TextView) row.findViewById(R.id.cost_model_title)).getText().toString());
        long now = SystemClock.uptimeMillis();
        row.findViewById(R.id.cost_model_frame).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
