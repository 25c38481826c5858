package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertTrue;

import android.view.View;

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
 * Cost models on the route screen (its own class: NAVI starts once in a test JVM): the last row of
 * the cost model list opens the panel that orders the cost models, and that panel's close icon
 * closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviCostModelOrderTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void theCloseIconOfTheCostModelOrderPanelClosesIt() throws Exception {
        MainActivity activity = NaviMap.start();
        FragmentManager root = activity.getSupportFragmentManager();
        MultiModalFragment routes = NaviRoutes.routesToTokyoTower(root);
        View window = activity.getWindow().getDecorView();
        assertTrue("route found", HostApp.runUntil(() -> "4.0 km".equals(NaviRoutes.text(window, R.id.car_mode_driving_distance)), 15));
        RecyclerView models = NaviRoutes.costModels(routes);
        View panel = NaviRoutes.own(routes, R.id.cost_model_order_setting_frame);

        HostApp.runUntil(() -> false, 1);
        models.scrollToPosition(5);
        assertTrue("order row", HostApp.runUntil(() -> models.findViewHolderForAdapterPosition(5) != null, 5));
        models.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.change_cost_model_btn).performClick();
        assertTrue("order panel open", HostApp.runUntil(() -> panel.getVisibility() == View.VISIBLE, 5));
        HostApp.runUntil(() -> false, 1);
        NaviRoutes.own(routes, R.id.route_order_setting_close_img).performClick();

        assertTrue("order panel closed", HostApp.runUntil(() -> panel.getVisibility() != View.VISIBLE, 5));
    }
}
