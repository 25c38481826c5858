/*
 * Turns the SurfaceView's lifecycle callbacks into tasks on MainThreadQueue, tagged CREATED,
 * CHANGED or DESTROYED. It also holds the state those tasks share: the fragment, the last map data
 * snapshot, and the surface size and density used by createMap.
 */
package app.map2;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.audio.NaviEventManager;
import app.guidance.deferred.InitNaviController;
import app.log.Logger;

import jp.co.ralmetro.navi.MapData;

import navi.base.BaseNaviListener;

class MapSurfaceCallback  implements SurfaceHolder.Callback {
    final MapFragment fragment;
    final SurfaceView surfaceView;
    /**
     * Written by MapChangeTask and MapDestroyTask and passed to the MapEventBridge that they or
     * MapCreateTask build.
     */
    MapData mapData;
    int surfaceWidth;
    int surfaceHeight;
    double displayDensity;

    MapSurfaceCallback(MapFragment fragment, SurfaceView surfaceView) {
        this.fragment = fragment;
        this.surfaceView = surfaceView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        BaseNaviListener p = NaviEventManager.getInstance().getNaviFunction();
        Logger.debug(MapFragment.LOG_TAG, "Current State is " + p.getLogTag() + " at onCreateView#surfaceCreated");
        // While InitNaviController is current, no create task is queued and the stored size is not
        // updated. On a new callback the size is still 0, so the next surfaceChanged with a
        // positive size queues a change task.
        if (p instanceof InitNaviController) {
            return;
        }
        surfaceWidth = surfaceView.getMeasuredWidth();
        surfaceHeight = surfaceView.getMeasuredHeight();
        displayDensity = surfaceView.getContext().getResources().getDisplayMetrics().density;

        MainThreadQueue.getInstance().enqueue(new MainThreadQueue.Task2(MainThreadQueue.UpdateKind.CREATED, new MapCreateTask(this, p, holder)));
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int i, int width, int height) {
        // Only growth triggers a rebuild: the change is skipped when neither dimension exceeds the
        // stored size. Example: with 1080x1920 stored, 1080x1600 is ignored, while 1920x1080 is
        // queued because the width grew.
        if (width <= this.surfaceWidth && height <= this.surfaceHeight) {
            return;
        }
        Logger.debug(MapFragment.LOG_TAG, "MAP re-create!!");
        MainThreadQueue.getInstance().enqueue(new MainThreadQueue.Task2(MainThreadQueue.UpdateKind.CHANGED, new MapChangeTask(this, width, height, holder)));
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Queued every time; MapDestroyTask itself checks the fragment's mapInfo.
        MainThreadQueue.getInstance().enqueue(new MainThreadQueue.Task2(MainThreadQueue.UpdateKind.DESTROYED, new MapDestroyTask(this)));
    }
}
