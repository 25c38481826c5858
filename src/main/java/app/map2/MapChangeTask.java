/*
 * Rebuilds the map after the surface grows, run in turn by MainThreadQueue. It flushes the
 * navigation engine, stores the engine's current map data and the new size on the shared
 * MapSurfaceCallback, and makes sure a MapEventBridge state is current. It then reports the
 * fragment's map info and asks NaviEventManager to create a map on the holder's surface. While an
 * InitNaviController state is current, no map is created. Each path that ends without createMap
 * calls MainThreadQueue.runNext(), and the createMap path does not.
 */
package app.map2;

import android.view.SurfaceHolder;

import app.audio.NaviEventManager;
import app.guidance.deferred.InitNaviController;
import app.guidance.deferred.MapEventBridge;
import app.log.Logger;

import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.CreateMapOptions;

import navi.base.BaseNaviListener;

class MapChangeTask implements Runnable {
    final MapSurfaceCallback callback;
    final int width;
    final int height;
    final SurfaceHolder holder;

    MapChangeTask(MapSurfaceCallback callback, int width, int height, SurfaceHolder holder) {
        this.callback = callback;
        this.width = width;
        this.height = height;
        this.holder = holder;
    }

    @Override
    public void run() {
        // The flush comes before the map data is read, and that data is what any MapEventBridge
        // built below carries.
        NaviEventManager.getInstance().flushNavi();
        callback.mapData = NaviEventManager.getInstance().getGuidanceEventState().getMapData();
        // The new size is stored even when the InitNaviController branch returns, so later
        // surfaceChanged checks compare against it; after growing to 1920x1080, a later change to
        // 1920x1080 is ignored.
        callback.surfaceWidth = width;
        callback.surfaceHeight = height;

        BaseNaviListener p = NaviEventManager.getInstance().getNaviFunction();
        Logger.debug(MapFragment.LOG_TAG, "Current State is " + p.getLogTag() + " at onCreateView#surfaceChanged");
        // No map is created while this state is current; the queue is advanced and the task ends.
        if (p instanceof InitNaviController) {
            MainThreadQueue.getInstance().runNext();
            return;
        }

        // Unless a bridge is already current, the current state is wrapped in a bridge that
        // carries the map data read above.
        if (!(p instanceof MapEventBridge)) {
            Logger.debug(MapFragment.LOG_TAG, "onCreateView#surfaceChanged  p not instanceof MapInitializingState:" + p.getLogTag());
            NaviEventManager.getInstance().setNaviState(new MapEventBridge(NaviEventManager.getInstance(), p, callback.mapData));
        }

        NaviEventManager.getInstance().onMapInfoChanged(callback.fragment.mapInfo);

        // The state is read again after onMapInfoChanged, so the bridge goes over whichever state
        // is current after that call, not the one read before it.
        BaseNaviListener state = NaviEventManager.getInstance().getNaviFunction();
        if (!(state instanceof MapEventBridge)) {
            Logger.debug(MapFragment.LOG_TAG, "onCreateView#surfaceChanged  p not instanceof MapInitializingState:" + state.getLogTag());
            NaviEventManager.getInstance().setNaviState(new MapEventBridge(NaviEventManager.getInstance(), state, callback.mapData));
        }

        // createMap uses the size stored above and the density recorded in surfaceCreated; a
        // missing ApplicationInfo or CreateMapOptions is logged and advances the queue instead.
        ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
        if (applicationInfo != null) {
            CreateMapOptions options = CreateMapOptions.create();
            if (options != null) {
                NaviEventManager.getInstance().createMap(applicationInfo, holder.getSurface(), callback.surfaceWidth, callback.surfaceHeight, callback.displayDensity, options);
            } else {
                Logger.error(MapFragment.LOG_TAG, "options is null at onCreateView#surfaceChanged");
                MainThreadQueue.getInstance().runNext();
            }
        } else {
            Logger.error(MapFragment.LOG_TAG, "applicationInfo is null at onCreateView#surfaceChanged");
            MainThreadQueue.getInstance().runNext();
        }

    }

}
