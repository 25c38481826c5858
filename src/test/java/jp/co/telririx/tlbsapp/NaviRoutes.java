package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.multimodal2.MultiModalFragment;
import jp.co.ralmetro.hmi.fragment.restriction.RouteGuideFragment;
import jp.co.ralmetro.hmi.fragment.restriction.SelectedPointFragment;
import jp.co.ralmetro.hmi.state.guidance.GuidanceStartedState;
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge;
import jp.co.telririx.oneapp.lib.service.RecordingListener;

/** Test helper for the route and guidance jobs: a point handed to NAVI, the shown views of the screen. */
final class NaviRoutes {
    private NaviRoutes() {
    }

    /** The host hands NAVI a point, as a link or another service does; its card is shown. */
    static SelectedPointFragment showPoint(FragmentManager root, String name, double latitude, double longitude) throws Exception {
        Bundle point = new Bundle();
        point.putDouble("latitude", latitude);
        point.putDouble("longitude", longitude);
        point.putString("name", name);
        Bundle params = new Bundle();
        params.putBundle("point_info", point);
        ServiceBridge.INSTANCE.start("NAVI", params, new RecordingListener());
        SelectedPointFragment card = NaviMap.await(root, SelectedPointFragment.class, 15);
        assertNotNull("point shown", card);
        return card;
    }

    /** From Tokyo Station, Tokyo Tower's card and its route button: the route screen, once its route is found. */
    static MultiModalFragment routesToTokyoTower(FragmentManager root) throws Exception {
        NaviMap.locate(35.681236, 139.767125);
        showPoint(root, "Tokyo Tower", 35.658581, 139.745433).requireView().findViewById(R.id.center_btn_frame).performClick();
        MultiModalFragment routes = NaviMap.await(root, MultiModalFragment.class, 15);
        assertNotNull("route screen shown", routes);
        View go = routes.requireView().findViewById(R.id.multi_modal_btn_frame).findViewById(R.id.go_btn);
        assertTrue("route found", HostApp.runUntil(go::isShown, 15));
        return routes;
    }

    /** From Tokyo Station, route points via Shinjuku Station to Tokyo Tower handed to NAVI: its route screen. */
    static MultiModalFragment routesViaShinjukuToTokyoTower(FragmentManager root) throws Exception {
        NaviMap.locate(35.681236, 139.767125);
        handRoute(point("Shinjuku Station", 35.690921, 139.700258), point("Tokyo Tower", 35.658581, 139.745433));
        MultiModalFragment routes = NaviMap.await(root, MultiModalFragment.class, 15);
        assertNotNull("route screen shown", routes);
        return routes;
    }

    /**
     * Opens the route screen's options panel and taps the cost model order panel's close icon, which
     * refreshes the cost model list: five models and the row that changes their order.
     */
    static RecyclerView costModels(MultiModalFragment routes) throws Exception {
        own(routes, R.id.eta_setting_img).performClick();
        HostApp.runUntil(() -> false, 1);
        own(routes, R.id.route_order_setting_close_img).performClick();
        RecyclerView models = own(routes, R.id.multi_modal_cost_model_recycler_view);
        assertTrue("cost models listed", HostApp.runUntil(() -> models.getAdapter().getItemCount() == 6, 5));
        return models;
    }

    /** Go on the route screen: guidance started, its route guide shown. */
    static RouteGuideFragment startGuidance(FragmentManager root, MultiModalFragment routes) throws Exception {
        routes.requireView().findViewById(R.id.multi_modal_btn_frame).findViewById(R.id.go_btn).performClick();
        assertTrue("guidance started", HostApp.runUntil(
                () -> EventManager.getInstance().getGuidanceState() instanceof GuidanceStartedState, 10));
        RouteGuideFragment guide = NaviMap.await(root, RouteGuideFragment.class, 10);
        assertNotNull("route guide shown", guide);
        return guide;
    }

    /** The host hands NAVI route points (via points, then the destination), as another service does. */
    static void handRoute(Bundle... points) {
        Bundle route = new Bundle();
        route.putParcelableArrayList("destination_point_list", new java.util.ArrayList<>(java.util.Arrays.asList(points)));
        Bundle params = new Bundle();
        params.putBundle("route_point_info", route);
        ServiceBridge.INSTANCE.start("NAVI", params, new RecordingListener());
    }

    static Bundle point(String name, double latitude, double longitude) {
        Bundle point = new Bundle();
        point.putString("name", name);
        point.putDouble("latitude", latitude);
        point.putDouble("longitude", longitude);
        return point;
    }

    /** The first shown view with that id under view (screens keep hidden copies of their buttons). */
    static View shown(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen's own view of that id, a child of its root (the rows of its lists may hold views of the same ids). */
    @SuppressWarnings("unchecked")
    static <T extends View> T own(androidx.fragment.app.Fragment screen, int id) {
        ViewGroup root = (ViewGroup) screen.requireView();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == id) {
                return (T) root.getChildAt(i);
            }
        }
        throw new AssertionError("no view " + id);
    }

    static String text(View view, int id) {
        View found = shown(view, id);
        return found == null ? null : ((TextView) found).getText().toString();
    }
}
