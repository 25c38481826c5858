/*
 * Initial function state that starts the navigation engine and passes end-of-navigation results to
 * the fragments. requestInitNavi notifies listeners and switches the function state to a new
 * QueuedNaviFunction, which holds later requests until initialization finishes. It then builds
 * InitNaviOptions from the language and the authorization group and picks internal or external
 * voice output from the saved settings. Finally it calls initNavi. Intersection, search-list and
 * auth-update requests are ignored here.
 */
package jp.co.ralmetro.hmi.state.function;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import jp.co.ralmetro.navi.IntersectionInfo;
import java.util.List;

import jp.co.ralmetro.hmi.androidauto.HmiOBS.NativeHmiEventManager;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.NamedItemGroup;
import jp.co.ralmetro.hmi.event.CustomEventListener;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.VoiceGuidancePlayer;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.state.AbsState;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.InitNaviOptions;
import jp.co.ralmetro.navi.Language;
import jp.co.ralmetro.navi.VoiceMediaSetting;

public class InitNaviFunction extends AbsState {

    public final static String stateName = "g";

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
        // -1 tells the caller the list was not handled.
        return -1;
    }
    @Override
    public void onEndNaviFinished(int iResult, int iError)
    {
        HmiLog.logInfo();
        EventManager eventManager = EventManager.getInstance();
        // Every fragment in the event manager's data list receives the same result and error
        // codes, in list order.
        List<AbsFragment> fragmentList = eventManager.getDataList();

        for(AbsFragment fragment : fragmentList) {
            fragment.onEndNaviFinished(iResult, iError);
        }
    }
    @Override
    public void requestInitNavi(FragmentManager fragmentManager, Language language, NamedItemGroup itemGroup)
    {
        HmiLog.logInfo();
        EventManager eventManager = EventManager.getInstance();
        List<CustomEventListener> pointList = eventManager.getPointList();
        // Listeners are told first, before the state change and before the engine is started.
        if(pointList != null) {
            for(CustomEventListener listener : pointList)
                listener.requestInitNavi(fragmentManager, language, itemGroup);
        }

        // The queued state is installed before the engine is started, so the requests that follow
        // are held by it rather than handled here.
        eventManager.changeFunctionState(new QueuedNaviFunction(fragmentManager));
        InitNaviOptions initNaviOptions = InitNaviOptions.create();
        // If create() returns null, initNavi is never called and only an error is logged, although
        // the state has already been switched to QueuedNaviFunction.
        if(initNaviOptions != null) {
            // With a null item group the engine starts with the language only; otherwise the label
            // becomes the authorization type, and items and extra items are set only when
            // non-null.
            if(itemGroup != null) {
                initNaviOptions.setAuthorizationType(itemGroup.getLabel());
                if (itemGroup.getItems() != null) initNaviOptions.setAuthPara(itemGroup.getItems());
                if (itemGroup.getExtraItems() != null)
                    initNaviOptions.setAuthParaWithExpiration(itemGroup.getExtraItems());
            }
            initNaviOptions.setLanguage(language);

            AppPreferences.NaviSettings naviSettings = AppPreferences.getNaviSettings(eventManager.getContext());
            VoiceMediaSetting voiceMediaSetting = VoiceMediaSetting.INTERNAL;
            // When streaming audio is on, voice output is EXTERNAL and the VoiceGuidancePlayer
            // starts before initNavi; QueuedNaviFunction.onInitNaviFinished later checks
            // isStarted() to turn engine voice guidance off.
            if(naviSettings.streamAudio) {
                voiceMediaSetting = VoiceMediaSetting.EXTERNAL;
                VoiceGuidancePlayer.getInstance().start();
            }
            NativeHmiEventManager.getInstance().initNavi("jp.co.ralmetro.hmi", initNaviOptions, voiceMediaSetting);
        } else HmiLog.logError(stateName, "options is null at requestInitNavi");
    }
    @Override
    public void requestUpdateAuthInfo(ArrayList authInfo)
    {
        // Ignored in this state; QueuedNaviFunction is the state that records auth updates.
        HmiLog.logInfo("NOP");
    }
    @Override
    public void requestUpdateAuthInfoWithExpiration(ArrayList authInfo)
    {
        HmiLog.logInfo("NOP");
    }
}
