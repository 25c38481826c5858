/*
 * Base for map screens that keeps a shared registry of live screen instances and adjusts the map
 * area, touch handling and search-bar menu for each kind of screen. onCreate adds the fragment to
 * the registry once and onDestroy removes it. onVisibilityChanged clears the registry and drops
 * the singleton, so the next getInstance call starts with an empty list. Behaviour splits on
 * whether the instance is a RouteGuideFragment2: that kind derives its map area from views and
 * passes touches to the parent class, while any other kind uses a fixed area and recenters on
 * touch. The screen is refreshed after activity creation and after state restore.
 */
package app.guide;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.audio.NaviEventManager;
import app.dialog.IconMenuFragment2;
import app.log.Logger;
import jp.co.ralmetro.hmi.util.MapGeometry;
import app.map.SettingsStore;
import app.navi.fragment.AbsNaviFragment;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.navi.MapArea;
import jp.co.ralmetro.navi.PixelCoordinates;

public abstract class MapScreenFragment extends AbsNaviFragment {
    /**
     * スクリーンのリスト
     */
    protected static class ScreenRegistry {
        /**
         * Single monitor shared by getInstance and clearScreens, so creating and discarding the
         * singleton do not interleave.
         */
        private static final Object lock = new Object();
        /**
         * Created eagerly when the class loads; after clearScreens it stays null until the next
         * getInstance recreates it.
         */
        private static ScreenRegistry instance = new ScreenRegistry();
        /**
         * Raw list of registered fragments; contains and remove compare entries with equals.
         */
        private ArrayList screens = new ArrayList();

        private ScreenRegistry() {
            this.screens = new ArrayList();
        }

        /**
         * Called only from clearScreens, while lock is held.
         */
        private static void resetInstance() {
            instance = null;
        }

        /**
         * Recreates the registry lazily after a clear, so callers always get a non-null registry
         * with its own new list.
         */
        public static ScreenRegistry getInstance() {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ScreenRegistry();
                }
            }
            return instance;
        }

        /**
         * Empties and discards this registry's list, then drops the singleton. A caller still
         * holding this registry sees a null list afterwards, so later access has to go through
         * getInstance again.
         */
        public void clearScreens() {
            synchronized (lock) {
                if (screens != null) {
                    screens.clear();
                    screens = null;
                }
                resetInstance();
            }
        }

        /**
         * Returns the live list, not a copy; it is null once clearScreens has run on this
         * registry.
         */
        public ArrayList getScreens() {
            return screens;
        }
    }

    /**
     * スクリーンのリストを取得する
     *
     * @return スクリーンリスト
     */
    protected ArrayList getRegisteredScreens() {
        // Calls getInstance every time, so after a clear this returns the new registry's empty
        // list rather than the discarded one.
        return ScreenRegistry.getInstance().getScreens();
    }

    /**
     * 検索バーの表示状態を更新する
     */
    protected void updateSearchBarVisibility() {
        // The menu update is deferred through postRunnable, so routing and guidance state are read
        // when the runnable runs, not when this method is called.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                final IconMenuFragment2 menuFragment = getIconMenuFragment();
                if (menuFragment != null) {

                    // Routing takes priority over guidance state: the menu gets (true, {true}) no
                    // matter whether guidance is active.
                    if (NaviEventManager.getInstance().getRoutingManager().isRouting()) {
                        boolean[] data = new boolean[1];
                        data[0] = true;
                        menuFragment.updateMenuForState(true, data);
                    } else {
                        // A null guidance state is handled the same as inactive guidance and gets
                        // (true, {false}).
                        if (NaviEventManager.getInstance().getGuidanceState() == null || !NaviEventManager.getInstance().getGuidanceState().isGuidanceActive()) {
                            boolean[] data = new boolean[1];
                            data[0] = false;
                            menuFragment.updateMenuForState(true, data);

                        } else {
                            // This is the only branch that passes false first, and it passes an
                            // empty flag array instead of a one-element array.
                            menuFragment.updateMenuForState(false, new boolean[0]);
                        }
                    }
                }else{
                    Logger.debug(getLogTag(), "iconMenuFragment is null at setSearchBarVisibility#run");
                }
            }
        });

    }

    @Override
    protected void handleActivityCreated(Bundle savedInstanceState) {
        super.handleActivityCreated(savedInstanceState);
        // Runs after the parent's setup; onRestoreInstanceState refreshes in the same order.
        refreshScreen();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            resetSearchState();

            Context context = getContext();
            if (context != null) {
                // Both building-visibility values, keyed by TRUE and FALSE, are copied into
                // settings; this step is skipped when no context is attached.
                SettingsStore.saveAndroidAutoBuildingVisibility(context, NaviEventManager.getInstance().getGuidanceEventState().getBuildingVisibility(Boolean.TRUE), true);
                SettingsStore.saveAndroidAutoBuildingVisibility(context, NaviEventManager.getInstance().getGuidanceEventState().getBuildingVisibility(Boolean.FALSE), false);
            }
        }
        // Runs on both shown and hidden changes, so every visibility change empties the registry
        // of all screens, including other instances.
        MapScreenFragment.ScreenRegistry.getInstance().clearScreens();
    }

    /**
     * マップ領域を設定する
     *
     * @param root スクリーンのルートビュー
     */
    @Override
    protected void calcMapArea(View root) {
        if (this instanceof RouteGuideFragment2) {
            // The map area is derived from the map surface found through the whole view tree and
            // from this layout's save_area_guide view.
            MapArea mapArea = MapGeometry.calcMapSaveArea(root.getRootView().findViewById(R.id.map_surface_view), root.findViewById(R.id.save_area_guide));
            setMapArea(mapArea);
        } else {
            // Every screen other than the route guide gets the same constant MapArea, whatever its
            // layout.
            setMapArea(new MapArea(0, 1, 0, 1));
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        refreshScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.traceIn();

        super.onCreate(savedInstanceState);
        // The contains check keeps a single entry per fragment, even if onCreate runs again for
        // the same instance.
        if (!getRegisteredScreens().contains(this)) {
            getRegisteredScreens().add(this);
        }

        Logger.traceOut();
    }

    @Override
    public void onDestroy() {
        Logger.traceIn();

        super.onDestroy();
        // Removing a fragment that is no longer listed just returns false, for example after a
        // visibility change has emptied the list.
        getRegisteredScreens().remove(this);

        Logger.traceOut();
    }

    /**
     * ルートガイド画面以外では、マップ中心を原点に設定する。
     *
     * @param v The view to which the touch event has been dispatched.
     * @return 常にtrue
     */
    @Override
    protected boolean handleMapTouch(View v) {
        if (this instanceof RouteGuideFragment2) {
            super.handleMapTouch(v);
        } else {
            // Screens other than the route guide ignore the touch details and reset the map center
            // to pixel (0, 0).
            setMapCenter(new PixelCoordinates(0, 0));
        }
        // Returns true in both branches, so the result of super on the route screen is discarded.
        return true;
    }
}
