/*
 * Waits for both the prepare signal and an Android Auto preparing callback before running that
 * callback. onPrepare and onRelease set and clear a ready flag. setAndroidAutoPreparingCallback
 * posts updates for the first MapFragment and the first RouteGuideFragment to the main thread. It
 * then runs the callback at once if the state is ready and no target index is set, and otherwise
 * stores it.
 */
package jp.co.ralmetro.hmi.state.function;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.fragment.restriction.RouteGuideFragment;
import jp.co.ralmetro.hmi.fragment.hmp.MapFragment;
import jp.co.ralmetro.hmi.state.AbsState;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.MapData;

public class PreparingNaviFunction extends EventDispatchState {

    public final static String stateName = "f";
    /**
     * Set by onPrepare and cleared by onRelease; it starts false, so a callback arriving before
     * onPrepare is stored instead of run.
     */
    private boolean ready;

    public PreparingNaviFunction(EventManager eventManager, AbsState targetState, MapData mapData)
    {
        super(eventManager, targetState, mapData);
    }
    @Override
    public void setAndroidAutoPreparingCallback(SessionManager.AndroidAutoPreparingCallback callback)
    {
        HmiLog.logInfo();

        List<AbsFragment> fragmentList = EventManager.getInstance().getDataList();
        for(AbsFragment fragment : fragmentList) {
            if(fragment instanceof MapFragment) {
                // Posted to the main looper because Android views must be changed on the UI
                // thread; the break limits this to the first MapFragment in the list.
                new Handler(Looper.getMainLooper()).post(() -> {
                    ((MapFragment) fragment).hideSurfaceCover();
                });
                break;
            }
        }
        for(AbsFragment fragment : fragmentList) {
            if(fragment instanceof RouteGuideFragment) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    ((RouteGuideFragment) fragment).onAndroidAutoPreparing();
                });
                break;
            }
        }
        // The callback runs right away on the calling thread, so it can run before the posted
        // fragment updates have executed.
        if(ready && !EventManager.getInstance().hasTargetIndex()) {
            callback.run();
        } else androidAutoPreparingCallback = callback;
    }

    @Override
    public String getTag()
    {
        return stateName;
    }
    @Override
    public void onPrepare()
    {
        ready = true;
    }
    @Override
    public void onRelease()
    {
        ready = false;
    }
}
