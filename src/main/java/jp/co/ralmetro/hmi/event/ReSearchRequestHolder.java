/*
 * Guards against issuing a second re-search of the current route while one is running. setRoute
 * records the route and its condition; requestReSearch asks EventManager for a re-search only
 * while idle; matchesRequestId lets the result handler recognise its own request; reset returns
 * the holder to idle and runs queued completion callbacks on the main thread. All state is read
 * and written under lock.
 */
package jp.co.ralmetro.hmi.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.CarCostModel;
import jp.co.ralmetro.navi.MultiCostModel;
import jp.co.ralmetro.navi.ReSearchCarRouteCondition;
import jp.co.ralmetro.navi.ReSearchMultiRouteCondition;
import jp.co.ralmetro.navi.ReSearchRouteCondition;
import jp.co.ralmetro.navi.RouteInfo;

/**
 * Tracks one route re-search: the route, the condition captured when the route was set, and the
 * request id. An id of 0 or below means idle.
 */
public final class ReSearchRequestHolder
{
    private String tag = "t";
    private RouteInfo routeInfo;
    private ReSearchRouteCondition condition;
    private int requestId = 0;
    private final Object lock = new Object();
    /**
     * Holds Runnables that run once on the main thread after the next reset. The list is then
     * cleared. Adding is done under the lock.
     */
    private final ArrayList completionCallbacks = new ArrayList();

    private void notifyCompletion()
    {
        // Callbacks are copied and the list cleared under the lock, then run outside it. Callbacks
        // added while these run wait for the next reset.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                ArrayList callbacks;
                synchronized (lock)
                {
                    callbacks = new ArrayList(completionCallbacks);
                    completionCallbacks.clear();
                }

                for (Object callback : callbacks)
                {
                    Runnable runnable = (Runnable) callback;
                    HmiLog.logDebug(tag, "do complete call back at onRequestFinished");
                    runnable.run();
                }
            }
        });
    }

    public boolean isRequesting()
    {
        synchronized (lock)
        {
            // Only a positive id counts as requesting. A failed request leaves a negative id.
            boolean result = requestId > 0;
            HmiLog.logDebug(tag, "isRequesting:" + result);
            return result;
        }
    }

    public boolean requestReSearch()
    {
        boolean result = false;
        synchronized (lock)
        {
            // Does nothing when no route has been set.
            if (routeInfo != null && condition != null)
            {
                if (requestId <= 0)
                {
                    // The id is stored as returned; a non-positive id leaves the holder idle, so
                    // the next call retries.
                    requestId = EventManager.getInstance().requestReSearchRoute(routeInfo, condition);
                }
            }

            // Example: with id 5 in flight, no new request is made and the method returns true;
            // with id -1, a new request is made.
            result = requestId > 0;
        }

        return result;
    }

    public ReSearchRequestHolder setRoute(RouteInfo routeInfo)
    {
        synchronized (lock)
        {
            this.routeInfo = routeInfo;
            // routeInfo must be non-null. The condition read here is the baseline that
            // hasConditionChanged and updateCostModel work on.
            this.condition = routeInfo.getReSearchRouteCondition();
        }

        return this;
    }

    /**
     * Reads a snapshot of the fields taken under the lock. Returns false when either side is null or the two conditions are of
     * different kinds.
     */
    public boolean hasConditionChanged()
    {
        RouteInfo routeInfo;
        ReSearchRouteCondition condition;
        synchronized (lock)
        {
            routeInfo = this.routeInfo;
            condition = this.condition;
        }
        boolean result;
        result = false;

        // Compares the route's current condition with the captured one. Car conditions compare six
        // settings; multi conditions compare the same six plus car-route, walking-route and
        // opposite-side arrival flags.
        if (routeInfo != null && condition != null)
        {
            if (routeInfo.getReSearchRouteCondition() instanceof ReSearchCarRouteCondition && condition instanceof ReSearchCarRouteCondition)
            {

                ReSearchCarRouteCondition carRouteCondition = (ReSearchCarRouteCondition)routeInfo.getReSearchRouteCondition();
                ReSearchCarRouteCondition carCondition = (ReSearchCarRouteCondition)condition;
                if (carRouteCondition != null && (carRouteCondition.getUseFerry() != carCondition.getUseFerry() || carRouteCondition.getUseSmartIC() != carCondition.getUseSmartIC() || carRouteCondition.getHighwayTollsCalculationMode() != carCondition.getHighwayTollsCalculationMode() || carRouteCondition.getUseHighway() != carCondition.getUseHighway() || carRouteCondition.getUseTollRoads() != carCondition.getUseTollRoads() || carRouteCondition.getCostModel() != carCondition.getCostModel()))
                {
                    result = true;
                }
                else
                {
                    result = false;
                }
            }
            else if (routeInfo.getReSearchRouteCondition() instanceof ReSearchMultiRouteCondition && condition instanceof ReSearchMultiRouteCondition)
            {

                ReSearchMultiRouteCondition multiRouteCondition = (ReSearchMultiRouteCondition)routeInfo.getReSearchRouteCondition();
                ReSearchMultiRouteCondition multiCondition = (ReSearchMultiRouteCondition)condition;
                if (multiRouteCondition != null && (multiRouteCondition.getUseFerry() != multiCondition.getUseFerry() || multiRouteCondition.getUseSmartIC() != multiCondition.getUseSmartIC() || multiRouteCondition.getHighwayTollsCalculationMode() != multiCondition.getHighwayTollsCalculationMode() || multiRouteCondition.getUseHighway() != multiCondition.getUseHighway() || multiRouteCondition.getUseTollRoads() != multiCondition.getUseTollRoads() || multiRouteCondition.getCostModel() != multiCondition.getCostModel() || multiRouteCondition.getCarRouteAvailable() != multiCondition.getCarRouteAvailable() || multiRouteCondition.getWalkingRouteAvailable() != multiCondition.getWalkingRouteAvailable() || multiRouteCondition.getAllowsArrivingOnOppositeSide() != multiCondition.getAllowsArrivingOnOppositeSide()))
                {
                    result = true;
                }
                else
                {
                    result = false;
                }
            }
        }

        return result;
    }

    public ReSearchRequestHolder reset()
    {
        synchronized (lock)
        {
            routeInfo = null;
            condition = null;
            requestId = 0;

            // The completion post is queued while the lock is held, but the callbacks run later on
            // the main thread after reset returns.
            notifyCompletion();
        }

        return this;
    }

    public ReSearchRequestHolder updateCostModel(CarCostModel costModel)
    {
        synchronized (lock)
        {
            if (routeInfo != null && condition != null)
            {
                if (condition instanceof ReSearchCarRouteCondition)
                {

                    ((ReSearchCarRouteCondition)condition).updateCostModel(costModel);
                }
                else if (condition instanceof ReSearchMultiRouteCondition)
                {
                    // Multi-route conditions take a MultiCostModel, so the car cost model is
                    // converted first.
                    MultiCostModel multiCostModel = RouteSearchSettings2.toMultiCostModel(costModel);
                    ((ReSearchMultiRouteCondition)condition).updateCostModel(multiCostModel);
                }
            }

        }

        return this;
    }

    public boolean matchesRequestId(int requestCode)
    {
        boolean result;
        synchronized (lock)
        {
            // Example: an idle holder has id 0, so a requestCode of 0 matches it.
            result = requestId == requestCode;
        }
        return result;
    }

    public void addCompletionCallback(Runnable runnable)
    {
        synchronized (lock)
        {
            // The callback runs only after the next reset, however long that takes.
            completionCallbacks.add(runnable);
        }
    }
}
