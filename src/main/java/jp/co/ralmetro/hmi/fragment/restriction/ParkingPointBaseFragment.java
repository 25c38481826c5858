/*
 * Provides the shared behaviour of the parking point screens. Subclasses inherit
 * default-display-mode requests on start and on return, a map center offset and save area, and
 * search bar visibility that follows the guidance state. Each instance adds itself to a static
 * FragmentRegistry in onCreate and removes itself in onDestroy. onMapDisplayChanged discards the
 * whole registry on every call, and getInstance then creates a new empty one on the next access.
 */
package jp.co.ralmetro.hmi.fragment.restriction;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.parts.ExpandableView;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.fragment.parts.IconMenuFragment;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.MapGeometry;
import jp.co.ralmetro.navi.MapArea;
import jp.co.ralmetro.navi.PixelCoordinates;

/**
 * Base class of the parking point screens. Live instances are tracked in a shared registry
 * that is released when the map becomes displayable again.
 */
public abstract class ParkingPointBaseFragment extends AbsFragment {
    /**
     * Expansion state of the spot summary card, passed by subclasses to
     * ExpandableView.applySpotDetailLayout.
     */
    protected ExpandableView.ExpandableStatus expandableStatus = ExpandableView.ExpandableStatus.DEFAULT;

    @Override
    protected void onFragmentStart(Bundle bundle) {
        super.onFragmentStart(bundle);
        requestDefaultDispMode();
    }

    @Override
    public void onMapDisplayChanged(boolean mapDisplayable) {
        super.onMapDisplayChanged(mapDisplayable);
        // Map data and both building visibility flags are persisted only when the map becomes
        // displayable; the phone map shows the one 3D building setting in both states, so it is
        // stored for guidance and for non-guidance.
        if (mapDisplayable) {
            saveMapData();
            final Context context = getContext();
            if (context != null) {
                boolean buildings3dVisible = AppPreferences.getNaviSettings(context).buildings3dVisible;
                AppPreferences.saveAndroidAutoBuildingVisibility(context, buildings3dVisible, true);
                AppPreferences.saveAndroidAutoBuildingVisibility(context, buildings3dVisible, false);
            }
        }
        // Runs whether or not the map is displayable, so any change in map display empties the
        // registry.
        FragmentRegistry.getInstance().clear();
    }

    /**
     * Goes through getInstance, so after a clear it returns the empty list of a newly created
     * registry.
     */
    protected ArrayList getTrackedFragments() {
        return FragmentRegistry.getInstance().getFragments();
    }

    /**
     * Holds the live parking point fragments. {@link #clear()} drops the list and the instance,
     * the next {@link #getInstance()} creates a fresh one.
     */
    @SuppressWarnings("WeakerAccess")
    protected static class FragmentRegistry {
        /**
         * Created when the class loads, set to null by clear, and created again lazily by
         * getInstance under lock.
         */
        private static FragmentRegistry sInstance = new FragmentRegistry();
        private static final Object lock = new Object();
        private ArrayList fragments = new ArrayList();

        private FragmentRegistry() {
            fragments = new ArrayList();
        }

        private static void clearInstance() {
            sInstance = null;
        }

        /**
         * Creation is synchronized on lock. The field is read after the lock is released.
         */
        public static FragmentRegistry getInstance() {
            synchronized (lock) {
                if (sInstance == null) {
                    sInstance = new FragmentRegistry();
                }
            }
            return sInstance;
        }

        /**
         * Empties and drops the list, then drops the singleton itself. Both steps run under the
         * same lock as creation.
         */
        public void clear() {
            synchronized (lock) {
                if (fragments != null) {
                    fragments.clear();
                    fragments = null;
                }
                FragmentRegistry.clearInstance();
            }
        }

        public ArrayList getFragments() {
            return fragments;
        }
    }

    protected void updateSearchBarVisibility() {
        runOnUiThreadSafe(new Runnable() {
            @Override
            public void run() {
                final IconMenuFragment iconMenuFragment = findIconMenuFragment();
                if (iconMenuFragment != null) {
                    // Active guidance shows the search layout with flag true. Navigating without
                    // guidance hides it, and any other state shows it with flag false. A null
                    // guidance state falls into the last case.
                    if (EventManager.getInstance().getRoutingManager().isGuidanceActive()) {
                        iconMenuFragment.setSearchLayoutEnabled(true, new boolean[]{true});
                    } else if (EventManager.getInstance().getGuidanceState() != null && EventManager.getInstance().getGuidanceState().isNavigating()) {
                        iconMenuFragment.setSearchLayoutEnabled(false);
                    } else {
                        iconMenuFragment.setSearchLayoutEnabled(true, new boolean[]{false});
                    }
                } else {
                    HmiLog.logDebug(getFragmentName(), "iconMenuFragment is null at setSearchBarVisibility#run");
                }
            }
        });
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    @Override
    protected boolean setMapCenterOffset(View view) {
        // do not use Offset
        // used in the RouteGuideFragment

        if (this instanceof RouteGuideFragment) {
            super.setMapCenterOffset(view);
        } else {
            requestSetCenterOffsetByPixel(new PixelCoordinates(0.0f, 0.0f));
        }

        return (true);
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    protected void setMapSaveArea(View view) {
        if (this instanceof  RouteGuideFragment) {
            final MapArea mapArea = MapGeometry.calcMapSaveArea(view.getRootView().findViewById(R.id.map_surface_view), view.findViewById(R.id.save_area_guide));
            requestSetMapViewSaveArea(mapArea);
        } else {
            // do not use Save-Area
            // used in the RouteGuideFragment

            final MapArea mapArea = new MapArea(0.0, 1.0, 0.0, 1.0);
            requestSetMapViewSaveArea(mapArea);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreate(savedInstanceState);
        // The contains check keeps one entry per instance if onCreate runs again.
        if(!getTrackedFragments().contains(this)) {
            getTrackedFragments().add(this);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onDestroy() {
        HmiLog.traceIn();
        super.onDestroy();
        getTrackedFragments().remove(this);
        HmiLog.traceOut();
    }

    @Override
    protected void onFragmentBack(Bundle bundle) {
        // Returning to this screen requests the default display mode, the same as onFragmentStart.
        super.onFragmentBack(bundle);
        requestDefaultDispMode();
    }
}
