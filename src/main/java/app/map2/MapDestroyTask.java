/*
 * Tears down the map when the surface goes away, run in turn by MainThreadQueue. Only if the
 * fragment still has map info does it flush the engine and keep its map data on the callback. It
 * then installs a MapEventBridge, releases the fragment's map resources, saves both heading modes
 * to SettingsStore and reports the map info. Every path, including the InitNaviController early
 * return and the no-map-info case, ends with exactly one MainThreadQueue.runNext() call.
 */
package app.map2;

import android.content.Context;

import app.audio.NaviEventManager;
import app.guidance.deferred.InitNaviController;
import app.guidance.deferred.MapEventBridge;
import app.log.Logger;
import app.map.SettingsStore;

import jp.co.ralmetro.navi.CameraHeadingModeType;

import navi.base.BaseNaviListener;

class MapDestroyTask implements Runnable {
    final MapSurfaceCallback callback;

    MapDestroyTask(MapSurfaceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // onMapClosed clears mapInfo, so once the map is closed this task only advances the queue.
        if (callback.fragment.mapInfo != null) {
            BaseNaviListener p = NaviEventManager.getInstance().getNaviFunction();

            Logger.debug(MapFragment.LOG_TAG, "Current State is " + p.getLogTag() + " at onCreateView#surfaceDestroyed");
            NaviEventManager.getInstance().flushNavi();
            // Map data is stored before the state check, so it is kept even when the
            // InitNaviController branch returns, and a later bridge built by the change or create
            // task uses it.
            callback.mapData = NaviEventManager.getInstance().getGuidanceEventState().getMapData();
            if (p instanceof InitNaviController) {
                MainThreadQueue.getInstance().runNext();
                return;
            }

            if (!(p instanceof MapEventBridge)) {
                Logger.debug(MapFragment.LOG_TAG, "onCreateView#surfaceDestroyed  p not instanceof MapInitializingState:" + p.getLogTag());
                NaviEventManager.getInstance().setNaviState(new MapEventBridge(NaviEventManager.getInstance(), p, callback.mapData));
            }
            callback.fragment.releaseMapResources();

            Context context = callback.fragment.getContext();
            if (context != null) {
                // Heading modes are read for both boolean keys, and each is saved under the key it
                // was read with. A null mode leaves its stored setting unchanged, and without a
                // context nothing is saved.
                CameraHeadingModeType enroute = NaviEventManager.getInstance().getGuidanceEventState().getHeadingMode(true);
                CameraHeadingModeType arrived = NaviEventManager.getInstance().getGuidanceEventState().getHeadingMode(false);
                if (enroute != null) {
                    SettingsStore.saveCameraHeadingMode(context, enroute, true);
                }
                if (arrived != null) {
                    SettingsStore.saveCameraHeadingMode(context, arrived, false);
                }
            }

            NaviEventManager.getInstance().onMapInfoChanged(callback.fragment.mapInfo);

        }
        MainThreadQueue.getInstance().runNext();
    }
}
