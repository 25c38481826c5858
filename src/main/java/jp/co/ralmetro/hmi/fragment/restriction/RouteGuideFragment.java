package jp.co.ralmetro.hmi.fragment.restriction;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.ralmetro.hmi.NaviFragment;
import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.common.RouteSummary;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.common.TimeDistanceFormatter;
import jp.co.ralmetro.hmi.event.CarPositionFinder;
import jp.co.ralmetro.hmi.event.CustomEventListener;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.HmiEventBase;
import jp.co.ralmetro.hmi.event.LaneListPanel;
import jp.co.ralmetro.hmi.event.RoutingManager;
import jp.co.ralmetro.hmi.event.VoiceGuidancePlayer;
import jp.co.ralmetro.hmi.event.prepare.PreparedToken;
import jp.co.ralmetro.hmi.fragment.parts.IconMenuFragment;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogItem;
import jp.co.ralmetro.hmi.util.TimeUtils;
import jp.co.ralmetro.navi.EtaInfo;
import jp.co.ralmetro.navi.IntersectionInfo;
import jp.co.ralmetro.navi.Maneuver;
import jp.co.ralmetro.navi.ManeuverStatus;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RoutePointInfo;
import jp.co.ralmetro.navi.RoutePointType;
import jp.co.ralmetro.navi.TurnInfo;

/**
 * The guidance screen: the map's top layer, kept for the whole session under the tag
 * "RouteGuideFragment" (NaviFragment puts it in container_second_layer_for_route). It shows the
 * route's name and its points, the guidance events (the next manoeuvre, the lanes of the next guide
 * point, the remaining distance and the ETA, whose tap opens the ETA detail list), the zoom buttons
 * and the icon menu (with its voice guidance button while guiding), and starts the multimodal route
 * search that NaviFragment hands it.
 */
public class RouteGuideFragment extends ParkingPointBaseFragment {

    private static final String TAG = "RouteGuideFragment";
    private static volatile boolean active = false;

    final SingleClickDetector singleClickDetector = new SingleClickDetector();
    final AtomicBoolean zoomOperationEnabled = new AtomicBoolean(true);
    final AtomicBoolean slideInCancelled = new AtomicBoolean(false);
    Object pendingContent;
    final List<RoutePointInfo> routePoints = new ArrayList<>();
    final RouteListAdapter routeListAdapter = new RouteListAdapter();
    final RouteListAdapter guideListAdapter = routeListAdapter;

    private NaviFragment naviFragment;
    private String displayName;
    private RouteSummary guidingRoute;
    private SessionManager.AndroidAutoPreparingCallback preparingCallback;
    private final List<Runnable> afterMoveToTop = new ArrayList<>();
    /** The lanes of the next guide point in the header (the lane-list rows are off: AppPreferences' laneList). */
    private LaneListPanel laneListPanel;

    public static void setActive(boolean isActive) {
        active = isActive;
    }

    static void hideSlideOutView(RouteGuideFragment fragment, View view) {
        HmiLog.trace(fragment.getFragmentName());
        view.setVisibility(View.GONE);
    }

    public RouteGuideFragment setOwner(NaviFragment owner) {
        this.naviFragment = owner;
        return this;
    }

    public void setNaviFragment(NaviFragment owner) {
        this.naviFragment = owner;
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    /**
     * The screen named in the log events it sends (the stop of the guidance from its confirm
     * dialog); it is a layer over the map, which logs the screen view itself.
     */
    @Override
    protected LogItem createScreenInfoProvider() {
        return new LogItem("案内中", "navigation", false, false);
    }

    @Override
    protected boolean hasIconMenu() {
        return true;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // the icon menu that the base class adds reports its clicks to this screen
        IconMenuFragment iconMenu = findIconMenuFragment();
        // the phone's voice guidance follows its saved setting (as Android Auto's map screen does
        // with its own); the icon menu's voice button shows while guiding and switches it
        boolean voiceOn = AppPreferences.getVoiceGuidanceState(requireContext()).enabled;
        VoiceGuidancePlayer.getInstance().setEnabled(voiceOn);
        if (iconMenu != null) {
            iconMenu.setClickIconMenuListener(this);
            iconMenu.setVoiceGuideEnabled(voiceOn);
            iconMenu.setVoiceGuideVisible(EventManager.getInstance().getGuidanceState().isRunning());
        }
        View view = inflateView(inflater, R.layout.nav_hmi_fragment_route_guide, container, false);
        RecyclerView list = view.findViewById(R.id.route_guide_point_list);
        list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        list.setAdapter(routeListAdapter);
        view.findViewById(R.id.zoom_in_btn).setOnClickListener(new ZoomUpClickListener(this, view));
        view.findViewById(R.id.zoom_out_btn).setOnClickListener(new ZoomDownClickListener(this, view));
        view.findViewById(R.id.route_guide_eta_frame).setOnClickListener(v -> singleClickDetector.click(this::openEtaDetailList));
        active = true;
        updateHeader(view);
        float density = getResources().getDisplayMetrics().density;
        if (laneListPanel == null) {
            laneListPanel = new LaneListPanel(view, 38 * density, 2 * density);
        } else {
            laneListPanel.restoreLaneList(view, requireContext(), getResources());
        }
        return view;
    }

    /**
     * Navi ends (NaviFragment's removePrimaryFragments): the screen leaves its container, as the
     * map does (MapFragment.prepareNaviServiceRestart); the token completes when it is destroyed.
     */
    @Override
    public void prepareRemove(PreparedToken token) {
        super.prepareRemove(token);
        try {
            getParentFragmentManager().beginTransaction().remove(this).commit();
        } catch (IllegalStateException e) {
            HmiLog.logInfo(TAG, "IllegalStateException generated at prepareRemove");
            token.complete();
        }
    }

    /**
     * NaviStateController shows this kept screen again rather than starting a new one: shown, it
     * reports the screen change as a started screen does (AbsFragment.onStart).
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            EventManager.getInstance().notifyScreenChanged(getFragmentName());
        }
    }

    @Override
    public void onDestroyView() {
        active = false;
        super.onDestroyView();
    }

    /** The route's name shown in the header (screen change mode 1). */
    public void setDisplayName(String name) {
        displayName = name;
        View view = getView();
        if (view != null) {
            updateHeader(view);
        }
    }

    /**
     * Mode 2: guidance starts on the given route; its points are listed, and the guidance state
     * keeps it as the guided route (its getCallback, which the stop and via point paths read).
     */
    @Override
    public void notifyStartGuidance(RouteSummary summary) {
        super.notifyStartGuidance(summary);
        guidingRoute = summary;
        EventManager.getInstance().getGuidanceState().setCallback(summary);
        routePoints.clear();
        if (summary != null && summary.getRegistry() != null) {
            if (summary.getRegistry().departure != null) {
                routePoints.add(summary.getRegistry().departure);
            }
            routePoints.addAll(summary.getRegistry().viaPoints);
            if (summary.getRegistry().destination != null) {
                routePoints.add(summary.getRegistry().destination);
            }
        }
        routeListAdapter.notifyDataSetChanged();
        showVoiceGuide(true);
    }

    /**
     * The voice button: with the HMI's own player (streamed audio) the player and the saved
     * setting switch together; otherwise the engine is asked and onVoiceGuidanceChanged follows.
     */
    @Override
    public void onClickStopVoiceGuide() {
        boolean voiceOn = !AppPreferences.getVoiceGuidanceState(requireContext()).enabled;
        if (VoiceGuidancePlayer.getInstance().isStarted()) {
            VoiceGuidancePlayer.getInstance().setEnabled(voiceOn);
            setVoiceGuidance(voiceOn);
        } else {
            EventManager.getInstance().requestSetVoiceGuidance(voiceOn);
        }
    }

    @Override
    public void onVoiceGuidanceChanged(boolean enabled) {
        setVoiceGuidance(enabled);
    }

    private void setVoiceGuidance(boolean enabled) {
        AppPreferences.VoiceGuidanceState state = new AppPreferences.VoiceGuidanceState();
        state.enabled = enabled;
        Context context = getContext();
        if (context != null) {
            AppPreferences.saveVoiceGuidanceState(context, state);
        }
        IconMenuFragment iconMenu = findIconMenuFragment();
        if (iconMenu != null) {
            iconMenu.setVoiceGuideEnabled(enabled);
        }
    }

    private void showVoiceGuide(boolean visible) {
        IconMenuFragment iconMenu = findIconMenuFragment();
        if (iconMenu != null) {
            iconMenu.setVoiceGuideVisible(visible);
        }
    }

    /** A guidance started or resumed: the icon menu's search bar follows (resuming, hidden while guiding). */
    @Override
    public void onRouteGuidanceStarted(int multiModalId, int result) {
        super.onRouteGuidanceStarted(multiModalId, result);
        updateSearchBarVisibility();
    }

    /** The guidance ended: the voice button goes and the search bar is back. */
    @Override
    public boolean onRouteGuidanceStopped(int result, int multiModalId) {
        showVoiceGuide(false);
        boolean handled = super.onRouteGuidanceStopped(result, multiModalId);
        updateSearchBarVisibility();
        return handled;
    }

    /**
     * Mode 4: a point picked during guidance (SelectedPointFragment's via point or destination
     * choice) joins the guided route, as the first via point or as the new destination. The route
     * is searched again from the car position through the guided route's points (a search during
     * guidance first ends the guidance: EventManager.requestSearchRoutes) and the guidance goes on
     * along the first route found; its start lists the new points (notifyStartGuidance).
     */
    public void setRoutePointInfo(RoutePointInfo point) {
        routePoints.clear();
        routePoints.add(point);
        routeListAdapter.notifyDataSetChanged();
        Context context = getContext();
        if (guidingRoute == null || guidingRoute.getRegistry() == null || context == null) {
            HmiLog.logError(TAG, "no guided route at setRoutePointInfo");
            return;
        }
        RouteSearchSettings2 settings = guidingRoute.getRegistry();
        if (point.getRoutePointType() == RoutePointType.VIA) {
            settings.viaPoints.add(0, point);
        } else {
            settings.destination = point;
        }
        settings.departure = null;
        ArrayList<RoutePointInfo> waypoints = new ArrayList<>();
        PointOfInterest position = CarPositionFinder.findCarPosition(context);
        if (position != null) {
            settings.point = position;
            waypoints.add(new RoutePointInfo(position, RoutePointType.CAR_POSITION));
        }
        waypoints.addAll(settings.viaPoints);
        waypoints.add(settings.destination);
        RoutingManager.RouteRequest request = EventManager.getInstance().requestSearchRoutes(settings, waypoints);
        request.setCallback(new CustomEventListener.CustomEventListenerAdapter() {
            @Override
            public void onSearchRoutesFinished(int requestCode, int result, ArrayList routes, boolean displayed) {
                if (result == 0 && routes != null && !routes.isEmpty()) {
                    request.startGuidance((RouteInfo) routes.get(0), false);
                }
            }

            @Override
            public void onStartGuidanceFinished(int requestCode, int result, RouteInfo route) {
                if (result == 0 && isAdded()) {
                    notifyStartGuidance(new RouteSummary(requireContext(), route, settings, request));
                }
            }
        });
    }

    /** Mode 3: a guidance event (or none) asks for the screen to be redrawn. */
    public void handleEvent(HmiEventBase event) {
        HmiLog.trace(TAG);
        View view = getView();
        if (view != null) {
            updateHeader(view);
        }
        routeListAdapter.notifyDataSetChanged();
    }

    /** The next manoeuvre of the guidance: its point and the distance to it. */
    @Override
    public void onManeuverChanged(Maneuver maneuver, ManeuverStatus maneuverStatus) {
        super.onManeuverChanged(maneuver, maneuverStatus);
        View view = getView();
        if (view == null || maneuver.getTurnInfo().isEmpty()) {
            return;
        }
        TurnInfo next = maneuver.getTurnInfo().get(0);
        ((TextView) view.findViewById(R.id.route_guide_turn_name_txt)).setText(next.getName());
        ((TextView) view.findViewById(R.id.route_guide_turn_distance_txt))
                .setText(TimeDistanceFormatter.formatDistance(getResources(), next.getDistance().getMValue()));
    }

    /** The engine's intersections ahead: the guide draws the lanes of the next guide point. */
    @Override
    public void onIntersectionInfoChanged(IntersectionInfo intersectionInfo) {
        super.onIntersectionInfoChanged(intersectionInfo);
        if (getView() != null) {
            laneListPanel.updateIntersection(requireContext(), getResources(), intersectionInfo);
        }
    }

    /**
     * The remaining distance of the guided route and, as the guidance display setting says, the
     * arrival time (mode 0) or the time still required (mode 1); the engine gives the arrival in
     * seconds from now.
     */
    @Override
    public void onEtaChanged(ArrayList etaList) {
        super.onEtaChanged(etaList);
        View view = getView();
        if (view == null || etaList.isEmpty()) {
            return;
        }
        EtaInfo eta = (EtaInfo) etaList.get(0);
        ((TextView) view.findViewById(R.id.route_guide_remaining_distance_txt))
                .setText(TimeDistanceFormatter.formatDistance(getResources(), eta.getRouteDistance().getMValue()));
        String time;
        if (AppPreferences.getNaviSettings(requireContext()).guidanceDisplayMode == 1) {
            time = TimeDistanceFormatter.formatDuration(getResources(), R.string.nav_hmi_mmdl001_mim_00_12,
                    R.string.nav_hmi_mmdl001_mim_00_12_1, R.string.nav_hmi_mmdl001_mim_00_12_2, (int) eta.getArrivalTime());
        } else {
            // TimeUtils counts seconds from the Navi epoch (2000-01-01 UTC)
            time = TimeUtils.formatTime(System.currentTimeMillis() / 1000L - 946684800L + eta.getArrivalTime());
        }
        ((TextView) view.findViewById(R.id.route_guide_arrival_txt)).setText(time);
    }

    /**
     * A tap on the ETA opens the guided route's ETA detail list (key 1 the route, key 3 that it
     * comes from the route guide, so the list hides its demo guidance button).
     */
    private void openEtaDetailList() {
        if (guidingRoute == null || !isAdded()) {
            return;
        }
        SparseArray<Object> args = new SparseArray<>();
        args.put(1, guidingRoute);
        args.put(3, Boolean.TRUE);
        requestScreenChangeDeferred(getParentFragmentManager(), "MultiModalDetailListFragmentFromEta", args);
    }

    /** Opens the multimodal route screen with the search settings that NaviFragment built. */
    public void requestSearchRoutes(SparseArray data) {
        if (isAdded()) {
            requestScreenChangeForMultiModal(getParentFragmentManager(), data);
        } else {
            HmiLog.logError(TAG, "not added at requestSearchRoutes");
        }
    }

    /** Pops every screen above this one; the queued runnables run once it is on top. */
    public void moveToTop() {
        if (isAdded()) {
            getParentFragmentManager().popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        List<Runnable> pending = new ArrayList<>(afterMoveToTop);
        afterMoveToTop.clear();
        for (Runnable runnable : pending) {
            runnable.run();
        }
    }

    public void runAfterMoveToTop(Runnable runnable) {
        afterMoveToTop.add(runnable);
        moveToTop();
    }

    public void setPreparingCallback(SessionManager.AndroidAutoPreparingCallback callback) {
        preparingCallback = callback;
    }

    /** The screen is ready for Android Auto once it is started; the callback runs then. */
    public void startPreparing() {
        runWhenReady(() -> {
            SessionManager.AndroidAutoPreparingCallback callback = preparingCallback;
            preparingCallback = null;
            if (callback != null && !callback.isCanceled()) {
                callback.run();
            }
        });
    }

    public void onAndroidAutoPreparing() {
        zoomOperationEnabled.set(false);
    }

    public void showSaveComplete(boolean saved) {
        if (saved) {
            showToast(getString(R.string.nav_hmi_gpu002_ons_009_txt_route_save_success));
        }
    }

    boolean isAutoZoomEnabled() {
        Context context = getContext();
        return context != null && AppPreferences.getNaviSettings(context).autoZoom;
    }

    void zoomMap(View view, boolean animate, boolean autoZoom, boolean zoomIn) {
        if (zoomIn) {
            onClickZoomInBtn();
        } else {
            onClickZoomOutBtn();
        }
    }

    void openZoomUpWindow(View view) {
        View frame = view.findViewById(R.id.route_guide_header_frame);
        if (frame != null) {
            frame.setVisibility(View.VISIBLE);
        }
    }

    void onSlideInFinished() {
        pendingContent = null;
    }

    void onSlideOutFinished() {
        pendingContent = null;
    }

    private void updateHeader(View view) {
        TextView name = view.findViewById(R.id.route_guide_name_txt);
        if (displayName != null) {
            name.setText(displayName);
        } else if (guidingRoute != null && guidingRoute.getRegistry() != null && guidingRoute.getRegistry().destination != null) {
            name.setText(guidingRoute.getRegistry().destination.getPoi().getName());
        }
    }

    /** One row per route point: its name. */
    class RouteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            return new RecyclerView.ViewHolder(text) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(routePoints.get(position).getPoi().getName());
        }

        @Override
        public int getItemCount() {
            return routePoints.size();
        }
    }
}
