/*
 * Starts navigation when the route screen is requested. It notifies the state listeners and swaps
 * in a QueuedNaviController bound to the same FragmentManager. Then it asks the native HMI event
 * manager to initialize navigation, with options built from the route data, the UI language and
 * the stored audio setting. Range changes are forwarded to the guidance fragments, and
 * authorization updates are ignored here.
 */
package app.guidance.deferred;

import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.common.NamedItemGroup;
import app.map.SettingsStore;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmetro.hmi.androidauto.HmiOBS.NativeHmiEventManager;
import jp.co.ralmetro.navi.InitNaviOptions;
import jp.co.ralmetro.navi.Language;
import jp.co.ralmetro.navi.VoiceMediaSetting;

import app.audio.AudioGuidancePlayer;
import app.audio.NaviEventListener;
import app.audio.NaviEventManager;
import app.log.Logger;
import navi.base.BaseNaviListener;
import app.navi.fragment.AbsNaviFragment;

public class InitNaviController extends BaseNaviListener {

    public static final String TAG = "g";

    @Override
    public void showRouteScreen(FragmentManager supportFragmentManager, Language uiLanguage, NamedItemGroup routeMap)
    {
        Logger.logInfo();
        List<NaviEventListener> listeners = NaviEventManager.getInstance().getStateListeners();
        // A null state-listener list is tolerated and simply skips the notification.
        if(listeners != null)
        {
            for(NaviEventListener daseClass : listeners)
                daseClass.showRouteScreen(supportFragmentManager,uiLanguage,routeMap);
        }
        // The queued controller is installed before initNavi is called, so it is already the
        // listener while initialization is underway. This happens even if the options below turn
        // out to be null.
        NaviEventManager.getInstance().setNaviListener(new QueuedNaviController(supportFragmentManager));
        InitNaviOptions options = InitNaviOptions.create();
        // Without options initNavi is never called, although the listeners were already notified
        // and swapped.
        if (options == null)
            Logger.error(TAG,"options is null at requestInitNavi");
        else {
            if( routeMap != null)
            {
                // Route data is optional: a null routeMap leaves the authorization type and
                // parameters unset. Null segments or waypoints skip only their own setter.
                options.setAuthorizationType(routeMap.getSubtitle());
                if (routeMap.getSegments() != null)
                    options.setAuthPara(routeMap.getSegments());
                if (routeMap.getWaypoints() != null)
                    options.setAuthParaWithExpiration(routeMap.getWaypoints());
            }
            options.setLanguage(uiLanguage);
            SettingsStore.NaviSettings naviSettings = SettingsStore.loadNaviSetting(NaviEventManager.getInstance().getContext());
            VoiceMediaSetting voiceMediaSetting = VoiceMediaSetting.INTERNAL;
            // Streaming audio selects external voice media and marks the audio player started;
            // QueuedNaviController.onMemoryPointStatus later checks that mark to turn guidance
            // mode off.
            if(naviSettings.enableStreamAudio) {
                voiceMediaSetting = VoiceMediaSetting.EXTERNAL;
                AudioGuidancePlayer.getInstance().markStarted();
            }
            NativeHmiEventManager.getInstance().initNavi("jp.co.ralmetro.hmi",options,voiceMediaSetting);
        }
    }

    @Override
    public void onRangeChanged(int i, int i1)
    {
        Logger.logInfo();
        List<AbsNaviFragment> listeners = NaviEventManager.getInstance().getGuidanceListeners();
        // Each guidance fragment receives both range values unchanged.
        for(AbsNaviFragment nl : listeners)
            nl.onRangeChanged(i, i1);
    }

    @Override
    public void updateAuthInfo(ArrayList lastSectionAuthInfos)
    {
        // Authorization updates are ignored in this state; QueuedNaviController.updateAuthInfo is
        // the one that keeps them.
        Logger.logInfo("NOP");
    }

    @Override
    public String getLogTag()
    {
        return TAG;
    }
}
