/*
 * Stays on as the listener once navigation is ready. It decides whether a cancelable request runs
 * now or is kept in the inherited pendingRequest, based on the activation flag and the navi handle
 * state.
 */
package app.guidance.deferred;

import jp.co.ralmetro.navi.MapData;

import app.audio.NaviEventManager;
import app.log.Logger;
import navi.base.BaseNaviListener;
import app.session.SessionManager2;

public class ReadyNaviController extends MapEventBridge {
    private boolean active;

    public static final String TAG = "f";

    public ReadyNaviController(NaviEventManager naviEventManager, BaseNaviListener navi, MapData nvdt)
    {
        super(naviEventManager, navi, nvdt);
    }

    @Override
    public void setPendingRequest(SessionManager2.CancelableRunnable cancelableRunnable)
    {
        Logger.logInfo();
        // The request runs at once only when active and the navi handle is not valid. For example,
        // when inactive, or active with a valid handle, it is stored and replaces any earlier
        // pending request.
        if (!active || NaviEventManager.getInstance().isNaviHandleValid())
            pendingRequest = cancelableRunnable;
        else
            cancelableRunnable.run();
    }

    @Override
    public void onActivated()
    {
        active = true;
    }

    @Override
    public void onDeactivated()
    {
        active = false;
    }

    @Override
    public String getLogTag()
    {
        return TAG;
    }
}
