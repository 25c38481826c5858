/*
 * Uses the superclass pin-search screen to pass the pinned point, as a DESTINATION route point, to
 * whichever route-editing screen is found in the parent fragment manager. It supplies its own
 * title, button text and detail rendering. While guidance is running, onPointSelected bypasses the
 * superclass and calls notifyArrivalRoadKind directly with an unknown road kind.
 * confirmStopGuidance wraps the superclass confirmation so that, once guidance is stopped, the
 * same point is selected again 100 ms later. The point is read through pointProxy, which is shared
 * with the superclass.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.RouteSummary;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.ArrivalRoadInfo;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.RoadKind;
import jp.co.ralmetro.navi.RoutePointInfo;
import jp.co.ralmetro.navi.RoutePointType;

/**
 * 経由地設定画面
 */
public class ViaPointSearchByPinFragment extends MyHomeSearchByPinFragment {
    @Override
    protected int getTitleResId() {
        return R.string.nav_hmi_irr008_mim_00_1;
    }

    @Override
    protected int getOneBtnTextRes() {
        return R.string.nav_hmi_add_via_point;
    }

    @Override
    public String getFragmentName() {
        return "ViaPointSearchbyPinFragment";
    }

    @Override
    protected void updateViews(View fragmentView) {
        // A null view is logged, and nothing is updated.
        if (fragmentView != null) {
            ImageView spotTypeImg = fragmentView.findViewById(R.id.spot_type_name_img);
            spotTypeImg.setVisibility(View.GONE);

            TextView spotNameTxt = fragmentView.findViewById(R.id.spot_name_txt);
            TextView distanceText = (TextView)fragmentView.findViewById(R.id.distance_text);

            //現在地からの距離のセット
            Context context = getContext();
            // The distance line is set only while a Context is available; otherwise it keeps its
            // previous text.
            if (context != null) {
                distanceText.setText(context.getString(R.string.nav_hmi_distance_from_current_position, getDistanceText(pointProxy)));
            } else {
                HmiLog.logError("ViaPointSearchbyPinFragment", "Context is null at onCreateView");
            }

            // 地名に情報が入っていれば、住所ではなく施設名の表示にする
            if ("".equals(pointProxy.get().getName())) {
                // 住所
                if (!"".equals(pointProxy.get().getAddress())){
                    // A non-empty name takes precedence over the address; when both are empty, the
                    // name text is left as it was.
                    spotNameTxt.setText(pointProxy.get().getAddress());
                }
            } else {
                // 施設名
                spotNameTxt.setText(pointProxy.get().getName());
                // The separator is shown only in the facility-name case; the address branch does
                // not touch it.
                setSeparatorVisibility(fragmentView, View.VISIBLE);
            }

            // Both branches set the phone area's visibility, so it matches the current point
            // whatever state it was in before.
            if (!pointProxy.get().getTelNumber().isEmpty()) {
                //電話情報
                TextView phoneNumber = fragmentView.findViewById(R.id.phone_number_txt);
                phoneNumber.setText(pointProxy.get().getTelNumber());
                fragmentView.findViewById(R.id.phone_number_area).setVisibility(View.VISIBLE);
            } else {
                fragmentView.findViewById(R.id.phone_number_area).setVisibility(View.GONE);
            }
        } else {
            HmiLog.logError("ViaPointSearchbyPinFragment", "fragmentView is null at updateViews");
        }
    }

    @Override
    public void onPointSelected(PointOfInterest selectedPoint) {
        if (EventManager.getInstance().getGuidanceState().isNavigating()) {
            // During guidance the superclass selection is skipped, and the road kind is reported
            // as UNKNOWN rather than looked up.
            markProgressReady();

            notifyArrivalRoadKind(RoadKind.UNKNOWN);
        } else {
            super.onPointSelected(selectedPoint);
        }
    }

    @Override
    protected void confirmStopGuidance(SparseArray poiRequests, Runnable procedure) {
        // The superclass receives a replacement procedure. When a point is held, guidance is
        // stopped and the point is reselected; otherwise the caller's procedure runs.
        super.confirmStopGuidance(poiRequests, new Runnable() {
            @Override                                           //PRQA S 1503
            public void run() {
                if (pointProxy != null) {
                    stopRunningGuidance();
                    // Looper.myLooper() is the looper of the thread running this callback; the
                    // reselection runs 100 ms after the stop requests are issued.
                    new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onPointSelected(pointProxy.get());
                        }
                    }, 100);
                } else {
                    if (procedure != null) {
                        procedure.run();
                    }
                }
            }
        });
    }

    private void stopRunningGuidance() {
        ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
        //Guide
        RouteSummary routeSummary = EventManager.getInstance().getGuidanceState()
                .getCallback();
        // Without a route summary nothing is stopped. The demo-guidance stop is sent before the
        // normal guidance stop for the same route.
        if (routeSummary != null) {
            EventManager.getInstance().requestStopDemoGuidance(routeSummary.getRouteInfo());
            EventManager.getInstance().requestStopGuidance(applicationInfo, routeSummary.getRouteInfo());
        }
    }

    @Override
    public void notifyArrivalRoadKind(RoadKind currentRoadKind) {
        SparseArray<RoutePointInfo> requests = new SparseArray<>();
        // The arrival info reuses the given road kind and sets its toll flag only for TOLLROAD,
        // while the point's own road kind is always UNKNOWN.
        RoutePointInfo requestedInfo = new RoutePointInfo(
                getPointProxy().get(),
                RoutePointType.DESTINATION,
                RoadKind.UNKNOWN,
                new ArrivalRoadInfo(currentRoadKind, currentRoadKind == RoadKind.TOLLROAD, false));

        if (isAdded()) {
            FragmentManager fragmentManager = getParentFragmentManager();
            // The edit-destination screen takes precedence over the outing-plan screen, and both
            // receive the point under key 1. If neither tag is found, the request is dropped.
            if (fragmentManager.findFragmentByTag("MultiModalEditDestinationFragment") != null) {
                requests.put(1, requestedInfo);
                requestScreenChangeDeferred(
                        fragmentManager,
                        "MultiModalEditDestinationFragment",
                        requests
                );
            } else if (fragmentManager.findFragmentByTag("CreateOutingPlanFragment") != null) {
                requests.put(1, requestedInfo);
                requestScreenChangeDeferred(fragmentManager, "CreateOutingPlanFragment", requests);
            }
        } else {
            HmiLog.logError(getScreenName(), "fragmentManager is null at mOnClickRoute");
        }
    }

    /** True when both coordinates name the same latitude and longitude. */
    private static boolean isSameCoordinates(GeoCoordinates first, GeoCoordinates second) {
        // Uses exact equality with no tolerance, so any difference in a coordinate counts as a
        // change.
        return first.getLatitude() == second.getLatitude()
                && first.getLongitude() == second.getLongitude();
    }

    @Override
    protected void registerHomePoint() {
        // 座標が変わっていない場合は何もしない
        if (targetCoordinates2 != null && isSameCoordinates(targetCoordinates2, getPointProxy().get().getCoordinates())) {
            // Returns only when a previous coordinate exists and matches exactly; a null
            // targetCoordinates2 always continues.
            return;
        }
        // The progress dialog is shown before onPointSelected, which calls markProgressReady when
        // guidance is running.
        showProgressDialog(getString(R.string.nav_hmi_gpu002_ons_08_3), null, null, null);

        onPointSelected(pointProxy.get());

        // The point type is reset to UNKNOWN after the selection has been dispatched.
        EventManager.getInstance().setPointType(EventManager.RoutePointType2.UNKNOWN);
    }
}
