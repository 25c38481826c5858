/*
 * Keeps the route, its re-search condition and the id of the running re-search, all guarded by
 * lock. setRoute takes the route and its condition, updateCostModel3 can change the cost model of
 * that condition, isConditionChanged compares the route's condition with the held one, and
 * startSearch asks NaviEventManager to start a re-search and stores the returned id. isRequestId
 * lets result handlers match an id, and reset clears the state and posts every callback registered
 * through addCallback to the main thread.
 */
package app.audio;

import android.os.Handler;
import android.os.Looper;

import app.log.Logger;
import app.map.RouteSearchSetting;

import java.util.ArrayList;

import jp.co.ralmetro.navi.CarCostModel;
import jp.co.ralmetro.navi.MultiCostModel;
import jp.co.ralmetro.navi.ReSearchCarRouteCondition;
import jp.co.ralmetro.navi.ReSearchMultiRouteCondition;
import jp.co.ralmetro.navi.ReSearchRouteCondition;
import jp.co.ralmetro.navi.RouteInfo;

/**
 * 単独ルート再探索の管理クラスです。
 * <p>
 * リクエストに伴い再探索パラメタをセットするのがこのクラスの役割です。
 * </p>
 *
 */
public final class RouteReSearchManager {
    /**
     * ログのタグです。
     */
    private String tag = "y";

    /**
     * 再探索の対象となるルートです。
     */
    private RouteInfo routeInfo;

    /**
     * 再探索の条件です。
     */
    private ReSearchRouteCondition searchCondition;


    /**
     * コールバック要素
     */
    private final ArrayList callbacks = new ArrayList();

    /**
     * 発行中のリクエストIDを扱います。
     * <p>
     * 0はリクエストのIDとして無効扱いです。
     * </p>
     */
    private int requestId = 0;


    /**
     * リクエストに伴う排他制御のためのロックです。
     */
    private final Object lock = new Object();

    /**
     * 探索条件をリセットし、リクエスト中なら終了させる。
     */
    public RouteReSearchManager reset() {
        // Setting requestId to 0 makes isRequesting false and lets startSearch issue a new request
        // once a route is set again. Callbacks only run later on the main thread, after the lock
        // is released.
        synchronized (lock) {
            routeInfo = null;
            searchCondition = null;
            requestId = 0;
            notifyCallbacks();
            return this;
        }
    }

    /**
     * コールバックの登録
     */
    public void addCallback(Runnable runnable) {
        // Each callback runs once, on the main thread, at the next reset(), and the list is then
        // cleared.
        synchronized (lock) {
            // The same runnable added twice runs twice.
            callbacks.add(runnable);
        }
    }

    /**
     * 再探索の完了を配送します。
     */
    private void notifyCallbacks() {
        // A task is posted on every reset, even when no callback is registered.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The list is taken and cleared under the lock, so a callback added meanwhile
                // runs at the next reset().
                ArrayList<Runnable> pending;
                synchronized (lock) {
                    pending = new ArrayList<Runnable>(callbacks);
                    callbacks.clear();
                }
                // Callbacks run outside the lock, so they can call back into this manager without
                // waiting on it.
                for (Runnable runnable: pending) {
                    Logger.debug(tag, "do complete call back at onRequestFinished");
                    runnable.run();
                }
            }
        });
    }

    /**
     * リクエスト中ですか？
     * @return  リクエスト中ならtrue
     */
    public boolean isRequesting() {
        synchronized (lock) {
            // A negative id from a start that did not succeed also counts as not requesting.
            boolean res = requestId > 0;
            Logger.debug(tag, "isRequesting:" + res);
            return res;
        }
    }
    /**
     * リクエストを始めます。
     *
     * <p>
     * {@link #isRequesting()}がtrueになります。
     * </p>
     * @return リクエストを実行したら{@code true}
     */
    public boolean startSearch() {
        synchronized (lock) {
            // While the id is positive no second re-search is issued and true is returned; with
            // requestId 5, for example, another call returns true without calling startReSearch.
            if(routeInfo != null && searchCondition != null && requestId <= 0) {
                NaviEventManager naviSession = NaviEventManager.getInstance();
                requestId = naviSession.startReSearch(routeInfo, searchCondition);
            }
            // An id of 0 or a negative id is reported as not started, and the next call here
            // tries again.
            return requestId > 0;
        }
    }


    /**
     * 再探索対象となるルートをセットします。
     */
    public RouteReSearchManager setRoute(RouteInfo route) {
        // requestId is left as it is, so a new route set during a request is not searched until
        // reset. A null route throws NullPointerException at the condition lookup.
        synchronized (lock) {
            routeInfo = route;
            searchCondition = route.getReSearchRouteCondition();
            return this;
        }
    }


    /**
     * ルートの探索条件と再探索の条件が異なるか判定します。
     */
    public boolean isConditionChanged() {
        // The fields are read once under the lock. It returns false when either side is missing,
        // when the two conditions are of different kinds, or when the route has no condition.
        RouteInfo routeInfo;
        ReSearchRouteCondition searchCondition;
        synchronized (lock) {
            routeInfo = this.routeInfo;
            searchCondition = this.searchCondition;
        }
        if (routeInfo != null && searchCondition != null) {
            // 通常ルートの比較
            if (routeInfo.getReSearchRouteCondition()  instanceof ReSearchCarRouteCondition &&  searchCondition instanceof ReSearchCarRouteCondition) {
                ReSearchCarRouteCondition prev = (ReSearchCarRouteCondition) routeInfo.getReSearchRouteCondition();
                ReSearchCarRouteCondition curr = (ReSearchCarRouteCondition)searchCondition;
                // Each field is compared with !=, so for getters that return objects the
                // references are compared, not their contents.
                if (prev != null &&
                        (prev.getUseFerry() != curr.getUseFerry() ||
                                prev.getUseSmartIC() != curr.getUseSmartIC() ||
                                prev.getHighwayTollsCalculationMode() != curr.getHighwayTollsCalculationMode() ||

                                prev.getUseHighway() != curr.getUseHighway() ||
                                prev.getUseTollRoads() != curr.getUseTollRoads() ||
                                prev.getCostModel() != curr.getCostModel())) {
                    return true;
                }
            } else if (routeInfo.getReSearchRouteCondition()  instanceof ReSearchMultiRouteCondition &&  searchCondition instanceof ReSearchMultiRouteCondition) {
                ReSearchMultiRouteCondition prev = (ReSearchMultiRouteCondition)routeInfo.getReSearchRouteCondition();
                ReSearchMultiRouteCondition curr = (ReSearchMultiRouteCondition)searchCondition;
                // The multi-route check adds car and walking availability and arrival on the
                // opposite side to the fields checked for car routes.
                if (prev != null &&
                        (prev.getUseFerry() != curr.getUseFerry() ||
                                prev.getUseSmartIC() != curr.getUseSmartIC() ||
                                prev.getHighwayTollsCalculationMode() != curr.getHighwayTollsCalculationMode() ||

                                prev.getUseHighway() != curr.getUseHighway() ||
                                prev.getUseTollRoads() != curr.getUseTollRoads() ||
                                prev.getCostModel() != curr.getCostModel() ||
                                prev.getCarRouteAvailable() != curr.getCarRouteAvailable() ||
                                prev.getWalkingRouteAvailable() != curr.getWalkingRouteAvailable() ||
                                prev.getAllowsArrivingOnOppositeSide() != curr.getAllowsArrivingOnOppositeSide() )) {
                    return true;
                }
            }
        }
        // Also reached when every compared field matches.
        return false;
    }

    /**
     * コストモデルを更新します。
     *
     * @param updatingCondition {@link CarCostModel}で返した結果を直接渡して構いません。
     * @return このインスタンスです。
     */
    public RouteReSearchManager updateCostModel3(CarCostModel updatingCondition) {
        // Without a route or condition, or with a condition of another kind, nothing changes. A
        // car condition takes the model as given, while a multi condition gets it converted by
        // RouteSearchSetting.toMultiCostModel first. Returns this so calls can chain, as in
        // setRoute(r).updateCostModel3(m).
        synchronized (lock) {
            if (routeInfo != null && searchCondition != null) {
                if (searchCondition instanceof ReSearchCarRouteCondition) {
                    ((ReSearchCarRouteCondition) searchCondition).updateCostModel(updatingCondition);
                } else if (searchCondition instanceof ReSearchMultiRouteCondition) {
                    MultiCostModel costModel = RouteSearchSetting.toMultiCostModel(updatingCondition);
                    ((ReSearchMultiRouteCondition) searchCondition).updateCostModel(costModel);
                }
            }
            return this;
        }
    }

    /**
     * 管理しているリクエストIDか判定します。
     * @param requestId リクエストID
     * @return 管理しているリクエストIDの場合は{@code true}
     */
    public boolean isRequestId(int requestId) {
        synchronized (lock) {
            // After reset the held id is 0, so isRequestId(0) is then true.
            return this.requestId == requestId;
        }
    }




}
