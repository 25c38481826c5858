/*
 * Creates the map for a newly created surface when MainThreadQueue runs it. Unless a bridge is
 * already current, it installs a MapEventBridge around the state captured in surfaceCreated, then
 * calls createMap with the size and density MapSurfaceCallback recorded. When ApplicationInfo or
 * CreateMapOptions is missing, it logs and calls MainThreadQueue.runNext(), while the createMap
 * path does not.
 */
package app.map2;

import android.view.SurfaceHolder;

import app.audio.NaviEventManager;
import app.guidance.deferred.MapEventBridge;
import app.log.Logger;

import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.CreateMapOptions;

import navi.base.BaseNaviListener;

class MapCreateTask implements Runnable {

    final MapSurfaceCallback callback;
    /**
     * This is the state read by surfaceCreated when the task was queued; the bridge wraps it, not
     * whatever is current when run() executes.
     */
    final BaseNaviListener state;
    final SurfaceHolder holder;

    MapCreateTask(MapSurfaceCallback callback, BaseNaviListener state, SurfaceHolder holder) {
        this.callback = callback;
        this.state = state;
        this.holder = holder;
    }

    @Override
    public void run() {
        // The check is made at run time, so a bridge installed by an earlier queued task is kept
        // as is.
        if (!(NaviEventManager.getInstance().getNaviFunction() instanceof MapEventBridge)) {
            // MapInitializingState
            NaviEventManager.getInstance().setNaviState(new MapEventBridge(NaviEventManager.getInstance(), state, callback.mapData));
        }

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
