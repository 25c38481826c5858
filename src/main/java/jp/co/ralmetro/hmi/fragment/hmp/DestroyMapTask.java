/*
 * Queued when the map surface is destroyed. If the fragment still holds a map, it records the
 * focus point and current map data, saves the map data and both camera heading modes, and asks the
 * engine to delete the map. The map data snapshot stays on the shared callback, so a later create
 * or resize task can pass it to EventDispatchState. Every path advances the serial queue exactly
 * once.
 */
package jp.co.ralmetro.hmi.fragment.hmp;

import android.content.Context;

import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.state.AbsState;
import jp.co.ralmetro.hmi.state.function.EventDispatchState;
import jp.co.ralmetro.hmi.state.function.InitNaviFunction;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.CameraHeadingModeType;

class DestroyMapTask implements Runnable {
    final MapSurfaceCallback surfaceCallback;

    DestroyMapTask(MapSurfaceCallback surfacecallback) {
        this.surfaceCallback = surfacecallback;
    }

    @Override
    public void run() {
        if (surfaceCallback.fragment.mapInfo != null) {
            AbsState state = EventManager.getInstance().getNaviState();
            HmiLog.logDebug(MapFragment.TAG, "Current State is " + state.getTag() + " at onCreateView#surfaceDestroyed");
            EventManager.getInstance().onSaveForcusPointCoordinate();
            surfaceCallback.mapData = EventManager.getInstance().getViewState().getMapData();
            // While the engine is still initializing, nothing is saved or deleted. The queue moves
            // on here, and the return skips the final processNext, so the queue is advanced only
            // once.
            if (state instanceof InitNaviFunction) {
                SerialTaskQueue.getInstance().processNext();
                return;
            }
            if (!(state instanceof EventDispatchState)) {
                HmiLog.logDebug(MapFragment.TAG, "onCreateView#surfaceDestroyed  p not instanceof MapInitializingState:" + state.getTag());
                EventManager.getInstance().changeFunctionState(new EventDispatchState(EventManager.getInstance(), state, surfaceCallback.mapData));
            }
            surfaceCallback.fragment.saveMapData();
            Context context = surfaceCallback.fragment.getContext();
            if (context != null) {
                // Heading modes are read separately for the follow and non-follow cases. Each is
                // saved under its matching boolean flag, and only when it is non-null.
                CameraHeadingModeType isFollow = EventManager.getInstance().getViewState().getCameraHeadingMode(Boolean.TRUE);
                CameraHeadingModeType noFollow = EventManager.getInstance().getViewState().getCameraHeadingMode(Boolean.FALSE);
                if (isFollow != null) {
                    AppPreferences.saveCameraHeadingMode(context, isFollow, true);
                }
                if (noFollow != null) {
                    AppPreferences.saveCameraHeadingMode(context, noFollow, false);
                }
            }
            EventManager.getInstance().requestDeleteMap(surfaceCallback.fragment.mapInfo);
        }
        SerialTaskQueue.getInstance().processNext();
    }
}
