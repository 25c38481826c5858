/*
 * Receives the map SurfaceView's lifecycle and turns each event into a task on the serial task
 * queue. Creation becomes a CreateMapTask, a larger size becomes a ResizeMapTask, and destruction
 * becomes a DestroyMapTask. Its fields are shared with those tasks: the last size and density used
 * to create a map, and the map data snapshot taken before a delete. The tasks run in queue order,
 * so each one sees the values left by the one before.
 */
package jp.co.ralmetro.hmi.fragment.hmp;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.state.AbsState;
import jp.co.ralmetro.hmi.state.function.InitNaviFunction;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.MapData;

class MapSurfaceCallback implements SurfaceHolder.Callback {
    final MapFragment fragment;
    final SurfaceView surfaceView;
    int surfaceWidth;
    int surfaceHeight;
    double screenDensity;
    MapData mapData;

    MapSurfaceCallback(MapFragment fragment, SurfaceView surfaceView) {
        this.fragment = fragment;
        this.surfaceView = surfaceView;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only growth in either dimension starts a rebuild. For example, going from a stored
        // 1080x1920 to 1080x1800 queues nothing, while going to 1200x1920 queues a resize. If no
        // size was ever stored, both values are 0, so any positive size qualifies.
        if (width > surfaceWidth || height > surfaceHeight) {
            HmiLog.logDebug(MapFragment.TAG, "MAP re-create!!");
            SerialTaskQueue.getInstance().enqueue(new SerialTaskQueue.QueuedTask(SerialTaskQueue.TaskKind.CHANGED, new ResizeMapTask(this, width, height, holder)));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        AbsState naviState = EventManager.getInstance().getNaviState();
        HmiLog.logDebug(MapFragment.TAG, "Current State is " + naviState.getTag() + " at onCreateView#surfaceCreated");
        // During navigation initialization, no map is created and no size is recorded.
        if (naviState instanceof InitNaviFunction) {
            return;
        }
        surfaceWidth = surfaceView.getMeasuredWidth();
        surfaceHeight = surfaceView.getMeasuredHeight();
        screenDensity = surfaceView.getContext().getResources().getDisplayMetrics().density;
        SerialTaskQueue.getInstance().enqueue(new SerialTaskQueue.QueuedTask(SerialTaskQueue.TaskKind.CREATED, new CreateMapTask(this, naviState, holder)));
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        SerialTaskQueue.getInstance().enqueue(new SerialTaskQueue.QueuedTask(SerialTaskQueue.TaskKind.DESTROYED, new DestroyMapTask(this)));
    }
}
