/*
 * Rebuilds the map at a new surface size. It records the focus point and current map data, and
 * stores the new width and height on the shared callback. It then asks the engine to delete the
 * fragment's current map and to create a new one on the same surface with the stored size and
 * density. It advances the serial queue itself only when it stops early or cannot send the create
 * request.
 */
package jp.co.ralmetro.hmi.fragment.hmp;

import android.view.SurfaceHolder;

import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.state.AbsState;
import jp.co.ralmetro.hmi.state.function.EventDispatchState;
import jp.co.ralmetro.hmi.state.function.InitNaviFunction;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.CreateMapOptions;

class ResizeMapTask implements Runnable {
    final MapSurfaceCallback surfaceCallback;
    final int width;
    final int height;
    final SurfaceHolder holder;

    ResizeMapTask(MapSurfaceCallback callback, int width, int height, SurfaceHolder holder) {
        this.surfaceCallback = callback;
        this.width = width;
        this.height = height;
        this.holder = holder;
    }

    @Override
    public void run() {
        EventManager.getInstance().onSaveForcusPointCoordinate();
        surfaceCallback.mapData = EventManager.getInstance().getViewState().getMapData();
        // The new size is stored before the state check, so even a resize skipped during
        // initialization raises the size that surfaceChanged compares against.
        surfaceCallback.surfaceWidth = width;
        surfaceCallback.surfaceHeight = height;
        AbsState currentState = EventManager.getInstance().getNaviState();
        HmiLog.logDebug(MapFragment.TAG, "Current State is " + currentState.getTag() + " at onCreateView#surfaceChanged");
        if (currentState instanceof InitNaviFunction) {
            SerialTaskQueue.getInstance().processNext();
            return;
        }
        if (!(currentState instanceof EventDispatchState)) {
            HmiLog.logDebug(MapFragment.TAG, "onCreateView#surfaceChanged  p not instanceof MapInitializingState:" + currentState.getTag());
            EventManager.getInstance().changeFunctionState(new EventDispatchState(EventManager.getInstance(), currentState, surfaceCallback.mapData));
        }
        // The state is read again after the delete request, and is wrapped again if it is no
        // longer an EventDispatchState, applying the same rule before the create request.
        EventManager.getInstance().requestDeleteMap(this.surfaceCallback.fragment.mapInfo);
        currentState = EventManager.getInstance().getNaviState();
        if (!(currentState instanceof EventDispatchState)) {
            HmiLog.logDebug(MapFragment.TAG, "onCreateView#surfaceChanged  p not instanceof MapInitializingState:" + currentState.getTag());
            EventManager.getInstance().changeFunctionState(new EventDispatchState(EventManager.getInstance(), currentState, surfaceCallback.mapData));
        }
        ApplicationInfo applicationinfo = EventManager.getInstance().getApplicationInfo();
        if (applicationinfo != null) {
            CreateMapOptions options = CreateMapOptions.create();
            if (options != null) {
                // The map is created with the width and height just stored and the density
                // measured when the surface was created.
                EventManager.getInstance().requestCreateMapWithOptions(applicationinfo, holder.getSurface(), surfaceCallback.surfaceWidth, surfaceCallback.surfaceHeight, surfaceCallback.screenDensity, options);
            } else {
                HmiLog.logError(MapFragment.TAG, "options is null at onCreateView#surfaceChanged");
                SerialTaskQueue.getInstance().processNext();
            }
        } else {
            HmiLog.logError(MapFragment.TAG, "applicationInfo is null at onCreateView#surfaceChanged");
            SerialTaskQueue.getInstance().processNext();
        }
    }
}
