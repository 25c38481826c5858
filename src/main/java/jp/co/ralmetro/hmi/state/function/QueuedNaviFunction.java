/*
 * Function state used while the navigation engine initializes. Screen-lock, unlock, notification,
 * result-dialog, charging-station and driving-caution requests are wrapped as runnables and
 * queued, while auth updates and end requests are only recorded. When onInitNaviFinished arrives,
 * it forwards the result to the fragments and stores the application info in EventManager. It then
 * either ends navigation, if an end was requested, or installs the state from
 * createPreparingFunction, applies the saved auth info and runs the queued requests under the
 * lock. Subclasses choose a different next state by overriding createPreparingFunction.
 */
package jp.co.ralmetro.hmi.state.function;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import jp.co.ralmetro.navi.IntersectionInfo;
import java.util.Iterator;
import java.util.List;

import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.VoiceGuidancePlayer;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.fragment.parts.BaseDialogFragment;
import jp.co.ralmetro.hmi.fragment.parts.OnsToastFragment;
import jp.co.ralmetro.hmi.state.AbsState;
import jp.co.ralmetro.hmi.state.guidance.NaviGuidanceState;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.ApplicationController;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.DrivingCautionSettings;
import jp.co.ralmetro.navi.GuidanceController;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MemoryPointController;

public class QueuedNaviFunction extends AbsState {

    public final static String stateName = "d";
    private final Object lock = new Object();
    /**
     * Built with the same lock object that onInitNaviFinished holds while replaying the queued
     * runnables.
     */
    private AbsState.LockedRunnableQueue queue = new AbsState.LockedRunnableQueue(lock);
    private FragmentManager fragmentManager = null;
    /**
     * Set by requestEndNavi and read in onInitNaviFinished; true means navigation should end as
     * soon as init completes instead of moving to the preparing state.
     */
    private boolean endPending = false;
    /**
     * Holds the latest auth list received before init completes; each request replaces the
     * previous value, so only the last one is applied.
     */
    private ArrayList authInfo = null;
    private ArrayList authInfoWithExpiration = null;

    public QueuedNaviFunction(FragmentManager fragmentManager)
    {
        this.fragmentManager = fragmentManager;
    }
    @Override
    public String getTag()
    {
        return stateName;
    }

    @Override
    public void handleIntersection(IntersectionInfo intersectionInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public int handleSearchList(ArrayList arrayList) {
        HmiLog.logInfo("NOP");
        return -1;
    }
    protected AbsState createPreparingFunction()
    {
        HmiLog.logInfo();
        // Default next state after init: a preparing state that targets a new NaviFunctionState
        // with no map data.
        return new PreparingNaviFunction(EventManager.getInstance(), new NaviFunctionState(), null);
    }
    @Override
    public void notifyScreenUnlocked()
    {
        HmiLog.logInfo();
        // The unlock notice reaches EventManager only when the queue is replayed after init.
        queue.add(() -> {
            EventManager eventManager = EventManager.getInstance();
            eventManager.notifyScreenUnlocked();
        });
    }
    @Override
    public void onDeleteMapFinished(int iResult, int iError, MapInfo mapInfo)
    {
        HmiLog.logInfo("NOP");
    }
    @Override
    public void onEndNaviFinished(int iResult, int iError)
    {
        HmiLog.logInfo();
        // Clears any pending end request, then installs InitNaviFunction and afterwards
        // NaviGuidanceState.
        endPending = false;
        EventManager eventManager = EventManager.getInstance();
        eventManager.changeFunctionState(new InitNaviFunction());
        eventManager.changeFunctionState(new NaviGuidanceState());
    }
    @Override
    public void onInitNaviFinished(int iResult, int iError, ApplicationInfo applicationInfo)
    {
        HmiLog.logInfo();
        EventManager eventManager = EventManager.getInstance();
        List<AbsFragment> fragmentList = eventManager.getDataList();

        // Fragments are told about the result before the application info is stored in
        // EventManager.
        for(AbsFragment fragment : fragmentList) {
            fragment.onInitNaviFinished(iResult, iError, applicationInfo);
        }
        // Stored in EventManager, where the controller wrappers in the function states read it
        // through getApplicationInfo.
        eventManager.setApplicationInfo(applicationInfo);

        MemoryPointController memoryPointController = MemoryPointController.getInstance();
        if(memoryPointController != null) {
            if(applicationInfo != null) {
                // The home-info request is skipped when either the controller or the application
                // info is null; its return value is not used here.
                memoryPointController.getHomeInfo(applicationInfo);
            }
        }
        VoiceGuidancePlayer voiceGuidancePlayer = VoiceGuidancePlayer.getInstance();
        // If InitNaviFunction started the external voice player, engine voice guidance is switched
        // off through the event manager.
        if(voiceGuidancePlayer.isStarted()) {
            eventManager.requestSetVoiceGuidance(false);
        }

        ApplicationController applicationController = ApplicationController.getInstance();
        // The end path is taken only when the application info is non-null. Example:
        // requestEndNavi sets the flag, then onInitNaviFinished(..., info) clears it, installs
        // InitNaviFunction and then NaviGuidanceState, and calls endNavi(info) without running the
        // queued requests. With a null info the preparing path is taken instead, and endPending
        // stays true.
        if(endPending && applicationInfo != null) {
            endPending = false;
            eventManager.changeFunctionState(new InitNaviFunction());
            eventManager.changeFunctionState(new NaviGuidanceState());
            if(applicationController != null) {
                applicationController.endNavi(applicationInfo);
            } else HmiLog.logDebug(stateName, "applicationController is null at onGetHomeInfoFinished");
        } else {
            // The preparing state is installed before the queued requests run, and saved auth info
            // is applied only on this path.
            eventManager.changeFunctionState(createPreparingFunction());
            if(applicationController != null) {
                if(authInfo != null)
                    applicationController.updateAuthInfo(authInfo);
                if(authInfoWithExpiration != null)
                    applicationController.updateAuthInfoWithExpiration(authInfoWithExpiration);
            } else HmiLog.logDebug(stateName, "applicationController is null at onGetHomeInfoFinished");

            // Run the requests that were queued while initialization was pending
            synchronized (lock) {
                Iterator iterator = queue.iterator();
                while(iterator.hasNext()) {
                    ((Runnable) iterator.next()).run();
                }
            }
        }
    }
    @Override
    public void requestEndNavi(ApplicationInfo applicationInfo)
    {
        // Only records the request; the end takes effect in onInitNaviFinished, or the flag is
        // cleared by onEndNaviFinished.
        endPending = true;
    }
    @Override
    public void requestLockScreenByProgressDialog()
    {
        HmiLog.logInfo();
        queue.add(() -> {
            EventManager eventManager = EventManager.getInstance();
            eventManager.requestLockScreenByProgressDialog();
        });
    }
    @Override
    public void requestSetVoiceGuidance(boolean enable)
    {
        // Unlike most requests in this state, this one acts at once rather than being queued; with
        // no controller or no application info it only writes a debug log.
        HmiLog.logInfo();
        GuidanceController guidanceController = GuidanceController.getInstance();
        if(guidanceController != null) {
            EventManager eventManager = EventManager.getInstance();
            ApplicationInfo applicationInfo = eventManager.getApplicationInfo();
            if(applicationInfo != null)
                guidanceController.setVoiceGuidance(applicationInfo, enable);
            else HmiLog.logDebug(stateName, "applicationInfo is null at requestSetVoiceGuidance");
        } else HmiLog.logDebug(stateName, "guidanceController is null at requestSetVoiceGuidance");
    }
    @Override
    public void requestShowNotifyMessage(OnsToastFragment fragment)
    {
        HmiLog.logInfo();
        queue.add(() -> {
            EventManager eventManager = EventManager.getInstance();
            eventManager.requestShowNotifyMessage(fragment);
        });
    }
    @Override
    public void requestShowResultDialog(BaseDialogFragment dialogFragment, String tag, Fragment notifyFragment)
    {
        HmiLog.logInfo();
        queue.add(() -> {
            EventManager eventManager = EventManager.getInstance();
            eventManager.requestShowResultDialog(dialogFragment, tag, notifyFragment);
        });
    }
    @Override
    public void requestTurnOnChargingStationSetting(Context context)
    {
        HmiLog.logInfo();
        queue.add(() -> {
            EventManager eventManager = EventManager.getInstance();
            eventManager.requestTurnOnChargingStationSetting(context);
        });
    }
    @Override
    public void requestUpdateAuthInfo(ArrayList authInfo)
    {
        HmiLog.logInfo();
        // Only remembered here; onInitNaviFinished passes it to ApplicationController on the
        // preparing path.
        this.authInfo = authInfo;
    }
    @Override
    public void requestUpdateAuthInfoWithExpiration(ArrayList authInfo)
    {
        HmiLog.logInfo();
        this.authInfoWithExpiration = authInfo;
    }
    @Override
    public void setAvailableDrivingCaution(DrivingCautionSettings drivingCautionSettings)
    {
        HmiLog.logInfo();
        // Queued so the settings reach EventManager only after init completes and the queue is
        // replayed.
        queue.add(()->{
            EventManager eventManager = EventManager.getInstance();
            eventManager.setAvailableDrivingCaution(drivingCautionSettings);
        });
    }
}
