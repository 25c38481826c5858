/*
 * Runs on the serial task queue after a map surface appears and asks the navigation engine to
 * create a map on it. It first makes sure the navigation state is an EventDispatchState that wraps
 * the state seen at surface creation and the callback's saved map data. It then sends the create
 * request with the callback's measured size and density.
 */
package jp.co.ralmetro.hmi.fragment.hmp;

import android.view.SurfaceHolder;

import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.state.AbsState;
import jp.co.ralmetro.hmi.state.function.EventDispatchState;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.CreateMapOptions;

class CreateMapTask implements Runnable {
    final MapSurfaceCallback surfaceCallback;
    final AbsState state;
    final SurfaceHolder holder;

    CreateMapTask(MapSurfaceCallback surfacecallback, AbsState state, SurfaceHolder holder) {
        this.surfaceCallback = surfacecallback;
        this.state = state;
        this.holder = holder;
    }

    @Override
    public void run() {

        // No new wrapper is made when the current state is already an EventDispatchState, so
        // repeated tasks do not put one dispatch state inside another.
        if (!(EventManager.getInstance().getNaviState() instanceof EventDispatchState)) {
            EventManager.getInstance().changeFunctionState(new EventDispatchState(EventManager.getInstance(), state, surfaceCallback.mapData));
        }
        ApplicationInfo applicationinfo = EventManager.getInstance().getApplicationInfo();
        if (applicationinfo != null) {
            CreateMapOptions options = CreateMapOptions.create();
            if (options != null) {
                EventManager.getInstance().requestCreateMapWithOptions(applicationinfo, holder.getSurface(), surfaceCallback.surfaceWidth, surfaceCallback.surfaceHeight, surfaceCallback.screenDensity, options);
            } else {
                HmiLog.logError(MapFragment.TAG, "options is null at onCreateView#surfaceCreated");
                // Each failure path advances the queue itself. When the create request is sent,
                // this task does not advance the queue.
                SerialTaskQueue.getInstance().processNext();
            }
        } else {
            HmiLog.logError(MapFragment.TAG, "applicationInfo is null at onCreateView#surfaceCreated");
            SerialTaskQueue.getInstance().processNext();
        }
    }
}
