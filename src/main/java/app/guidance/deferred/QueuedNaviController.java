/*
 * Buffers requests that arrive while navigation is starting, then decides what follows once the
 * home point lookup reports back. onAppEvent stores the ApplicationInfo in NaviEventManager and
 * asks MemoryPointController for home info. onMemoryPointStatus then takes one of two branches. If
 * ApplicationInfo is set and onNaviStarted fired since the started flag was last cleared, it ends
 * navigation and reinstalls the initial listeners. Otherwise it installs the controller from
 * createDefaultNaviController, pushes the stored authorization list and runs every queued task.
 * Context binding, unlocking, state clearing, toasts and dialogs are queued rather than performed
 * directly.
 */
package app.guidance.deferred;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.ralmetro.navi.ApplicationController;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.GuidanceController;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointController;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;

import app.audio.AudioGuidancePlayer;
import app.audio.NaviEventManager;
import jp.co.ralmetro.hmi.fragment.parts.BaseDialogFragment;
import app.dialog.OnsToastFragment2;
import app.guidance.DefaultGuidanceListener;
import app.log.Logger;
import navi.base.BaseNaviListener;
import app.navi.fragment.AbsNaviFragment;

public class QueuedNaviController extends BaseNaviListener {

    public static final String TAG = "d";

    private FragmentManager fragmentManager;
    private ArrayList authInfos = null;
    /**
     * Holds the latest list passed to updateAuthInfo; each call replaces it. It is pushed to
     * ApplicationController only in the non-ending branch of onMemoryPointStatus.
     */
    private ArrayList authInfosWithExpiration = null;
    /**
     * Set by onNaviStarted and cleared by onRangeChanged and by the ending branch of
     * onMemoryPointStatus; it picks which branch that method takes.
     */
    private boolean started = false;
    /**
     * Passed to the task queue and held while the queued tasks run.
     */
    private final Object lock = new Object();

    /**
     * Holds the runnables deferred by the request methods below; they run only from
     * onMemoryPointStatus.
     */
    private BaseNaviListener.SynchronizedQueue pendingTasks = new BaseNaviListener.SynchronizedQueue(lock);

    public QueuedNaviController(FragmentManager fm)
    {
        this.fragmentManager = fm;
    }

    /**
     * Supplies the listener installed when the home lookup completes without a started navigation;
     * the MapData argument here is null. SessionNaviController overrides this to return a
     * DefaultNaviController.
     */
    protected BaseNaviListener createDefaultNaviController()
    {
        Logger.logInfo();
        return new ReadyNaviController(NaviEventManager.getInstance(), new NaviServiceImpl(), null);
    }

    @Override
    public void onContextAttached(Context context)
    {
        Logger.logInfo();
        // The context is captured now and bound to NaviEventManager only when the queue is run.
        pendingTasks.add(() -> NaviEventManager.getInstance().bindContext(context));
    }

    @Override
    public void onNaviStarted(ApplicationInfo applicationInfo)
    {
        // Only records that navigation started; the effect comes later in onMemoryPointStatus.
        started = true;
    }

    @Override
    public void onAppEvent(int status, int appEvent, ApplicationInfo applicationInfo)
    {
        Logger.logInfo();
        List<AbsNaviFragment> listeners = NaviEventManager.getInstance().getGuidanceListeners();
        // Fragments are notified before the new ApplicationInfo is stored in NaviEventManager.
        for(AbsNaviFragment nl : listeners)
            nl.onAppEvent(status, appEvent, applicationInfo);
        // Stored even when null. The home-info request below is skipped unless both the controller
        // and the info exist.
        NaviEventManager.getInstance().setApplicationInfo(applicationInfo);
        MemoryPointController memoryPointController = MemoryPointController.getInstance();
        if ((memoryPointController != null) && (applicationInfo != null))
            memoryPointController.getHomeInfo(applicationInfo);
    }

    @Override
    public void onMemoryPointStatus(int type, MemoryPointControllerResultCode memoryPointControllerResultCode, MemoryPoint memoryPoint)
    {
        Logger.logInfo();
        // Guidance mode is switched off when the audio player was marked started, as
        // InitNaviController does for streamed audio.
        if(AudioGuidancePlayer.getInstance().isStarted())
            NaviEventManager.getInstance().setGuidanceMode(false);

        ApplicationController applicationController = ApplicationController.getInstance();
        ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
        // Example: onNaviStarted fired and ApplicationInfo is set, so navigation ends and the
        // initial listeners return. With started false or no ApplicationInfo, the default
        // controller takes over instead.
        if ((applicationInfo != null) && (started)) {
            started = false;
            // Installs the same pair of listeners as onRangeChanged, InitNaviController first.
            // started was cleared just above, so a repeated status cannot take this branch twice.
            NaviEventManager.getInstance().setNaviListener(new InitNaviController());
            NaviEventManager.getInstance().setNaviListener(new DefaultGuidanceListener());
            if (applicationController != null)
                applicationController.endNavi(applicationInfo);
            else
                Logger.debug(TAG, "applicationController is null at onGetHomeInfoFinished");
        } else {
            // The default controller is installed before authorization info is pushed and the
            // queued tasks run, so it is already the listener while they run.
            NaviEventManager.getInstance().setNaviListener(createDefaultNaviController());
            if (applicationController != null) {
                if (authInfos != null)
                    applicationController.updateAuthInfo(authInfos);
                // Pushes the list kept by updateAuthInfo, if one arrived.
                if (authInfosWithExpiration != null)
                    applicationController.updateAuthInfoWithExpiration(authInfosWithExpiration);
            } else
                Logger.debug(TAG, "applicationController is null at onGetHomeInfoFinished");

            // Runs each queued task while holding the lock handed to the queue.
            synchronized (lock) {
                Iterator iterator = pendingTasks.iterator();
                while (iterator.hasNext())
                    ((Runnable) iterator.next()).run();
            }
        }

    }

    @Override
    public void onReset()
    {
        Logger.logInfo();
        // The unlock is deferred until the queue runs.
        pendingTasks.add(() -> NaviEventManager.getInstance().unlockNavi());
    }

    @Override
    public void onResumeEvent()
    {
        Logger.logInfo();
        // Clearing the navi state is deferred until the queue runs.
        pendingTasks.add(() -> NaviEventManager.getInstance().clearNaviState());
    }

    @Override
    public void showToastFragment(OnsToastFragment2 onsToastFragment2)
    {
        Logger.logInfo();
        // The toast is shown only when the queue runs, not now.
        pendingTasks.add(() -> NaviEventManager.getInstance().showToastFragment(onsToastFragment2));
    }

    @Override
    public void updateAuthInfo(ArrayList arrayList)
    {
        Logger.logInfo();
        // Stored in authInfosWithExpiration and pushed later through updateAuthInfoWithExpiration;
        // a later call replaces the earlier list.
        this.authInfosWithExpiration = arrayList;
    }

    @Override
    public void onMapTransition(int i, int i1, MapInfo mapInfo)
    {
        // Map transitions are ignored while queued.
        Logger.logInfo("NOP");
    }

    @Override
    public void onRangeChanged(int i, int i1)
    {
        Logger.logInfo();
        // Resets to the start state and reinstalls the initial listeners without running the
        // queued tasks.
        started = false;
        NaviEventManager.getInstance().setNaviListener(new InitNaviController());
        NaviEventManager.getInstance().setNaviListener(new DefaultGuidanceListener());
    }

    @Override
    public void showFragmentWithTag(BaseDialogFragment baseDialogFragment, String tag, Fragment detourFragment)
    {
            Logger.logInfo();
            // The dialog fragment, tag and detour fragment are captured and shown only when the
            // queue runs.
            pendingTasks.add(() -> NaviEventManager.getInstance().showFragmentWithTag(baseDialogFragment, tag, detourFragment));
    }

    @Override
    public void onFlagChanged(boolean flag)
    {
        Logger.logInfo();

        // Unlike the queued requests, voice guidance is applied at once. It is skipped, with a
        // debug log, when GuidanceController or ApplicationInfo is missing.
        GuidanceController guidanceController = GuidanceController.getInstance();
        if (guidanceController != null) {
            ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
            if (applicationInfo != null)
                guidanceController.setVoiceGuidance(applicationInfo, flag);
            else
                Logger.debug(TAG,"applicationInfo is null at requestSetVoiceGuidance");
        }
        else
            Logger.debug(TAG,"guidanceController is null at requestSetVoiceGuidance");
    }

    @Override
    public String getLogTag()
    {
        return TAG;
    }
}
