/*
 * Wraps the route plan calls (list, details, save, edit, remove) so that a response with result
 * code -4 leads to a passport refresh through the caller's AuthInfoRefresher and then a resend.
 * Each public method builds a request object whose constructor registers a route listener, then
 * sends the call through EventManager and records the returned code. A sent request stays in a
 * shared pending list until it finishes. Responses are handled on the main thread, matched by
 * request code, and forwarded to EventManager under the code the caller received. After that the
 * listener is detached and the request dropped.
 */
package jp.co.ralmetro.hmi.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.servicemanager.ServiceManagerBase;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.RouteController;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RoutePlanInfo;
import jp.co.ralmetro.navi.SearchRoutesCondition;

/**
 * 経路プラン系Intfの認証エラーリトライ処理
 */
public class RetryableRequest {

    /**
     * Lazily created single instance; the pending list, the shared list state and mainHandler all
     * live on it.
     */
    private static RetryableRequest instance;

    private final static Object LOCK = new Object();

    /**
     * Keeps each sent request referenced while it waits for its response. It is guarded by LOCK,
     * and entries leave only through finish or cancelAll.
     */
    private final ArrayList pendingRequests = new ArrayList();

    /**
     * Shared by all list requests: the code of the latest list response that had code -4 or any
     * code other than 1. It is later passed to closeRoutePlanList when a response with code 1
     * arrives.
     */
    private final IntegerValueHolder lastRequestCode = new IntegerValueHolder();

    /**
     * Copy of the plan list from that same response, sent along with lastRequestCode when the list
     * is closed.
     */
    private ArrayList routePlanList;

    /**
     * Every response handler posts its work here, so the work runs on the main thread one event at
     * a time.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Creation happens under LOCK, so concurrent first calls create a single instance; the field
     * is read after the block.
     */
    public static RetryableRequest getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new RetryableRequest();
            }
        }

        return instance;
    }

    private void addPending(PendingRequest request) {
        synchronized (LOCK) {
            pendingRequests.add(request);
        }
    }

    /**
     * Only empties the pending list. Listeners stay attached, later responses are still handled,
     * and their finish then finds nothing to remove.
     */
    public void cancelAll() {
        synchronized (LOCK) {
            pendingRequests.clear();
        }
    }

    private void removePending(PendingRequest request) {
        synchronized (LOCK) {
            pendingRequests.remove(request);
        }
    }

    /**
     * request.lock is held across the send and onResult, and response handlers lock the same
     * object, so a handler cannot test result before it is stored. The returned holder is the
     * object the request keeps, so a retry that rewrites it also changes the code the caller sees.
     */
    public IntegerValueHolder requestRoutePlanList(AuthInfoRefresher authInfoRefresher) {
        RoutePlanListRequest request = new RoutePlanListRequest(authInfoRefresher);
        synchronized (request.lock) {

            IntegerValueHolder changedRequest = EventManager.getInstance().requestRoutePlanList();

            request.onResult(changedRequest);

            return changedRequest;
        }
    }

    /**
     * onResultCode treats only a positive code as sent. For example, -1 finishes the request at
     * once and is returned unchanged to the caller.
     */
    public int getRoutePlanDetails(AuthInfoRefresher authInfoRefresher,
                                    RoutePlanInfo routePlanInfo) {

        RoutePlanDetailsRequest request = new RoutePlanDetailsRequest(authInfoRefresher, routePlanInfo);
        synchronized (request.lock) {

            int requestCode = EventManager.getInstance().getRoutePlanDetails(routePlanInfo);
            request.onResultCode(requestCode);

            return requestCode;
        }
    }

    /**
     * Same send-and-record pattern as getRoutePlanDetails, with route and planInfo kept for a
     * possible resend.
     */
    public int saveRoutePlan(AuthInfoRefresher authInfoRefresher,
                              RouteInfo route,
                              RoutePlanInfo planInfo) {

        SaveRoutePlanRequest request = new SaveRoutePlanRequest(authInfoRefresher, route, planInfo);
        synchronized (request.lock) {

            int requestCode = EventManager.getInstance().saveRoutePlan(route, planInfo);
            request.onResultCode(requestCode);

            return requestCode;
        }
    }

    /**
     * A null holder from EventManager means nothing was sent; onResult then finishes the request
     * and null is returned.
     */
    public IntegerValueHolder editRoutePlan(AuthInfoRefresher authInfoRefresher,
                                         RoutePlanInfo planInfo) {

        EditRoutePlanRequest request = new EditRoutePlanRequest(authInfoRefresher, planInfo);
        synchronized (request.lock) {

            IntegerValueHolder changedRequest = EventManager.getInstance().editRoutePlan(planInfo);
            request.onResult(changedRequest);

            return changedRequest;
        }
    }

    /**
     * routePlans is kept by the request so that a resend removes the same plans.
     */
    public IntegerValueHolder removeRoutePlanList(AuthInfoRefresher authInfoRefresher,
                                               ArrayList routePlans) {

        RemoveRoutePlanListRequest request = new RemoveRoutePlanListRequest(authInfoRefresher, routePlans);
        synchronized (request.lock) {

            IntegerValueHolder changedRequest = EventManager.getInstance().removeRoutePlanList(routePlans);
            request.onResult(changedRequest);

            return changedRequest;
        }
    }

    /**
     * Supplied by the caller. refreshPassport must eventually invoke the callback; otherwise the
     * request stays pending with its listener attached.
     */
    public interface AuthInfoRefresher {

        public void refreshPassport(AuthInfoRefreshCallBack callBack);
    }

    /**
     * Only ServiceManagerBase.ResultCode.SUCCESS leads to a resend; any other result reports the
     * stored response and ends the request.
     */
    public interface AuthInfoRefreshCallBack {

        public void onRefreshFinished(ServiceManagerBase.ResultCode result);
    }

    /**
     * Lifecycle: the constructor attaches a listener, onResult or onResultCode records the send,
     * then a response either finishes the request or goes through refreshAndRetry, resend and, in
     * the end, finish. lock is shared by the sending method, the response handlers and resend.
     */
    private abstract class PendingRequest {

        public final Object lock = new Object();

        private AuthInfoRefresher authInfoRefresher;

        /**
         * Holds the code from the first send; null means the send failed. Incoming response codes
         * are compared with it.
         */
        protected IntegerValueHolder result;

        /**
         * Code from the resend, or null when no resend was made or the resend failed.
         */
        protected IntegerValueHolder retryResult;

        /**
         * Set by refreshAndRetry (always -4 from the handlers here), or to 1 by the list handler,
         * so that notifyListener can report it if the retry is abandoned.
         */
        protected int resultCode;

        protected PendingRequest(AuthInfoRefresher authInfoRefresher) {

            this.authInfoRefresher = authInfoRefresher;
        }

        /**
         * A non-null holder puts the request into the pending list; null finishes it immediately
         * so its listener is detached.
         */
        protected void onResult(IntegerValueHolder result) {

            this.result = result;
            if (result != null) {
                addPending(this);
            } else {
                finish();
            }
        }

        /**
         * Wraps the code before handing it on. For example, 7 becomes a holder with value 7, while
         * 0 or a negative code becomes null and ends the request.
         */
        protected void onResultCode(int resultCode) {

            IntegerValueHolder result = null;
            if (resultCode > 0) {
                result = new IntegerValueHolder();
                result.setValue(resultCode);
            }
            onResult(result);
        }

        protected abstract void notifyListener();

        protected abstract void detachListener();

        protected abstract void resend();

        /**
         * If refreshPassport calls back synchronously, this runs inside the response handler's
         * lock. resend's own synchronized block is reentrant, so no deadlock occurs.
         */
        protected void refreshAndRetry(int resultCode) {

            this.resultCode = resultCode;

            if (authInfoRefresher != null) {

                // authInfoの更新
                authInfoRefresher.refreshPassport(new AuthInfoRefreshCallBack() {

                    @Override
                    public void onRefreshFinished(ServiceManagerBase.ResultCode result) {

                        if (result == ServiceManagerBase.ResultCode.SUCCESS) {
                            // リトライ
                            resend();
                            // A null retryResult means the resend produced no code, so the stored
                            // response (for example -4) is reported and the request ends.
                            if (retryResult == null) {
                                abortAndFinish();
                            }
                        } else {
                            abortAndFinish();
                        }
                    }
                });
            } else {

                // With no refresher there is no way to retry, so the -4 response is reported as it
                // stands.
                abortAndFinish();
            }
        }

        /**
         * notifyListener comes before finish; it reads result and resultCode, which finish leaves
         * untouched.
         */
        private void abortAndFinish() {

            notifyListener();
            finish();
        }

        /**
         * Detaches the listener first, then drops the request from the pending list.
         */
        protected final void finish() {

            detachListener();

            removePending(this);
        }
    }

    /**
     * Adds a RouteController listener to PendingRequest; subclasses attach it in their
     * constructors, before the call is sent, so no response is missed.
     */
    public abstract class ListenerRequest extends PendingRequest {

        protected BaseRouteEventListener listener;

        public ListenerRequest(AuthInfoRefresher authInfoRefresher) {

            super(authInfoRefresher);
        }

        /**
         * When RouteController.getInstance() returns null, nothing is registered and listener
         * stays null, so detachListener has nothing to remove.
         */
        protected void attachListener(BaseRouteEventListener listener) {

            RouteController rc = RouteController.getInstance();
            if (rc != null) {

                this.listener = listener;

                rc.addListener(listener);
            }
        }

        /**
         * Removal is posted to the main looper, so the handler that is running and called finish
         * completes before the listener is removed; listener is cleared inside that posted task.
         */
        @Override
        protected void detachListener() {

            if (listener != null) {

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        RouteController rc = RouteController.getInstance();
                        if (rc != null) {
                            rc.removeListener(listener);
                        }

                        listener = null;
                    }
                });
            }
        }
    }

    // 経路プラン一覧取得
    public class RoutePlanListRequest extends ListenerRequest {

        /**
         * Plan list from the -4 or 1 response. notifyListener reports it if the retry is abandoned.
         */
        private ArrayList resultList;

        /**
         * Holder from closeRoutePlanList. Close-finished events whose code differs from it are
         * ignored.
         */
        private IntegerValueHolder closeRequest;

        public RoutePlanListRequest(AuthInfoRefresher authInfoRefresher) {

            super(authInfoRefresher);

            // The listener handles two events: the close result, and the plan list result for the
            // first send and any resend.
            attachListener(new BaseRouteEventListener() {

                @Override
                public void onCloseRoutePlanListFinished(int requestCode, int resultCode) {
                    super.onCloseRoutePlanListFinished(requestCode, resultCode);

                    mainHandler.post(() -> {
                        synchronized (lock) {
                            // Close code 0 leads to another list request. Any other close code, or
                            // a resend that could not be sent, reports the stored response with
                            // code 1 and ends the request.
                            if (closeRequest != null && closeRequest.getValue() == requestCode) {
                                if (resultCode == 0) {
                                    resend();
                                    if (retryResult == null) {
                                        notifyListener();
                                        finish();
                                    }
                                } else {
                                    notifyListener();
                                    finish();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onResultRoutePlanList(int requestCode, int resultCode,
                                                  ArrayList routePlans) {

                    mainHandler.post(() -> {
                        synchronized (lock) {
                            if (result != null) {
                                if (result.getValue() == requestCode) {

                                    // -4: the plans and code go into the shared state, and the
                                    // same plans are kept as resultList for reporting if the retry
                                    // is abandoned.
                                    if (resultCode == -4) {

                                        resultList = routePlans;

                                        // 情報保持
                                        lastRequestCode.setValue(requestCode);
                                        routePlanList = new ArrayList<>(routePlans);

                                        refreshAndRetry(resultCode);

                                    } else {

                                        // 1: the previous list, named by lastRequestCode and
                                        // routePlanList, is closed before anything is reported. A
                                        // null close holder means the close was not sent, so the
                                        // response is reported at once.
                                        if (resultCode == 1) {

                                            resultList = routePlans;
                                            RoutePlanListRequest.this.resultCode = resultCode;

                                            closeRequest =
                                                    EventManager.getInstance().closeRoutePlanList(lastRequestCode.getValue(),
                                                            routePlanList);
                                            if (closeRequest == null) {
                                                notifyListener();
                                                finish();
                                            }
                                        } else {
                                            // Any other code ends the request and is forwarded.
                                            // For example, request 3 with result code 0 sets
                                            // lastRequestCode to 3, copies the plans, and forwards
                                            // (3, 0, plans).
                                            finish();

                                            // 情報保持
                                            lastRequestCode.setValue(requestCode);
                                            routePlanList = new ArrayList<>(routePlans);

                                            EventManager.getInstance().onResultRoutePlanList(result.getValue(),
                                                    resultCode,
                                                    routePlans);
                                        }
                                    }
                                } else if (retryResult != null && retryResult.getValue() == requestCode) {
                                    finish();
                                    EventManager.getInstance().onResultRoutePlanList(result.getValue(), resultCode, routePlans);
                                } else {
                                    // An unmatched code is only logged; the request stays pending
                                    // and keeps waiting.
                                    HmiLog.logDebug("jp.co.ralmetro.hmi.even.BassEventHandler#BaseRouteEventListener",
                                            "unexpected requestCode orig:" + result.getValue() + " requestCode:" + requestCode);
                                }
                            }
                        }
                    });
                }
            });
        }

        @Override
        protected void resend() {

            synchronized (lock) {
                // The new call gets its own code. A null holder means it was not sent, and both
                // callers of resend check retryResult for that.
                retryResult = EventManager.getInstance().requestRoutePlanList();
                if (retryResult != null) {
                    // Rewrites the object the caller got from requestRoutePlanList, e.g. first
                    // code 5, retry code 9: result becomes 9. Response 9 then matches the first
                    // branch above and is forwarded under 9.
                    result.setValue(retryResult.getValue());
                }
            }
        }

        @Override
        protected void notifyListener() {

            // Reports the stored resultCode (-4 or 1) and the plans from that response under the
            // current value of result.
            EventManager.getInstance().onResultRoutePlanList(result.getValue(), resultCode, resultList);
        }
    }

    // 経路プラン情報取得
    public class RoutePlanDetailsRequest extends ListenerRequest {

        /**
         * Kept so that resend asks for the same plan.
         */
        private RoutePlanInfo planInfo;
        /**
         * Condition from the -4 response, reported by notifyListener if the retry is abandoned.
         */
        private SearchRoutesCondition condition;

        public RoutePlanDetailsRequest(AuthInfoRefresher authInfoRefresher,
                                       RoutePlanInfo planInfo) {

            super(authInfoRefresher);

            this.planInfo = planInfo;

            attachListener(new BaseRouteEventListener() {

                @Override
                public void onGetRoutePlanDetailsFinished(int requestCode, int resultCode,
                                                          SearchRoutesCondition condition) {

                    mainHandler.post(() -> {
                        synchronized (lock) {

                            if (result != null) {
                                if (result.getValue() == requestCode) {

                                    // -4: the condition is kept before the refresh so that an
                                    // abandoned retry can still report it.
                                    if (resultCode == -4) {

                                        RoutePlanDetailsRequest.this.condition = condition;

                                        refreshAndRetry(resultCode);
                                    } else {
                                        finish();

                                        EventManager.getInstance().onGetRoutePlanDetailsFinished(result.getValue(),
                                                resultCode,
                                                condition);
                                    }
                                } else if (retryResult != null && retryResult.getValue() == requestCode) {

                                    // The retry's response is forwarded under the original code,
                                    // which is the value getRoutePlanDetails returned to the
                                    // caller.
                                    finish();
                                    EventManager.getInstance().onGetRoutePlanDetailsFinished(result.getValue(), resultCode, condition);

                                } else {
                                    HmiLog.logDebug("jp.co.ralmetro.hmi.even.BassEventHandler#BaseRouteEventListener",
                                            "unexpected requestCode orig:" + result.getValue() + " requestCode:" + requestCode);
                                }
                            }
                        }
                    });
                }
            });
        }

        @Override
        protected void resend() {

            synchronized (lock) {
                // A code of 0 or below leaves retryResult as it was, which is null on the first
                // retry, so the caller of resend treats the retry as failed.
                int requestCode = EventManager.getInstance().getRoutePlanDetails(planInfo);

                if (requestCode > 0) {
                    retryResult = new IntegerValueHolder();
                    retryResult.setValue(requestCode);
                }
            }
        }

        @Override
        protected void notifyListener() {

            // Reports under the caller's original code, with the stored result code and condition.
            EventManager.getInstance().onGetRoutePlanDetailsFinished(result.getValue(), resultCode, condition);
        }
    }

    // 経路プラン保存
    public class SaveRoutePlanRequest extends ListenerRequest {

        /**
         * route and planInfo are kept so that a resend saves the same plan.
         */
        private RouteInfo route;
        private RoutePlanInfo planInfo;

        public SaveRoutePlanRequest(AuthInfoRefresher authInfoRefresher,
                                    RouteInfo route,
                                    RoutePlanInfo planInfo) {

            super(authInfoRefresher);

            this.route = route;
            this.planInfo = planInfo;

            attachListener(new BaseRouteEventListener() {

                @Override
                public void onSaveRoutePlanFinished(int requestCode, int resultCode) {

                    mainHandler.post(() -> {
                        synchronized (lock) {
                            if (result != null) {
                                if (result.getValue() == requestCode) {

                                    // -4 triggers a refresh and resend; every other code ends the
                                    // request and is forwarded under the original code.
                                    if (resultCode == -4) {

                                        refreshAndRetry(resultCode);
                                    } else {
                                        finish();

                                        EventManager.getInstance().onSaveRoutePlanFinished(result.getValue(), resultCode);
                                    }
                                } else if (retryResult != null && retryResult.getValue() == requestCode) {

                                    // Forwarded under the original code so that it matches what
                                    // saveRoutePlan returned.
                                    finish();
                                    EventManager.getInstance().onSaveRoutePlanFinished(result.getValue(), resultCode);
                                } else {
                                    HmiLog.logDebug("jp.co.ralmetro.hmi.even.BassEventHandler#BaseRouteEventListener",
                                            "unexpected requestCode orig:" + result.getValue() + " requestCode:" + requestCode);
                                }
                            }
                        }
                    });
                }
            });
        }

        @Override
        protected void notifyListener() {

            EventManager.getInstance().onSaveRoutePlanFinished(result.getValue(), resultCode);
        }

        @Override
        protected void resend() {

            synchronized (lock) {
                // As in RoutePlanDetailsRequest, only a positive code counts as sent.
                int requestCode = EventManager.getInstance().saveRoutePlan(route, planInfo);

                if (requestCode > 0) {
                    retryResult = new IntegerValueHolder();
                    retryResult.setValue(requestCode);
                }
            }
        }
    }

    // 経路プラン編集
    public class EditRoutePlanRequest extends ListenerRequest {

        /**
         * Kept so that a resend submits the same edit.
         */
        private RoutePlanInfo planInfo;

        public EditRoutePlanRequest(AuthInfoRefresher authInfoRefresher,
                                    RoutePlanInfo planInfo) {

            super(authInfoRefresher);

            this.planInfo = planInfo;

            // The -4 check, retry matching and forwarding follow the same pattern as
            // SaveRoutePlanRequest.
            attachListener(new BaseRouteEventListener() {

                @Override
                public void onEditRoutePlanFinished(int requestCode, int resultCode) {

                    mainHandler.post(() -> {
                        synchronized (lock) {
                            if (result != null) {
                                if (result.getValue() == requestCode) {

                                    if (resultCode == -4) {

                                        refreshAndRetry(resultCode);
                                    } else {
                                        finish();

                                        EventManager.getInstance().onEditRoutePlanFinished(result.getValue(), resultCode);
                                    }
                                } else if (retryResult != null && retryResult.getValue() == requestCode) {

                                    finish();
                                    EventManager.getInstance().onEditRoutePlanFinished(result.getValue(), resultCode);
                                } else {
                                    HmiLog.logDebug("jp.co.ralmetro.hmi.even.BassEventHandler#BaseRouteEventListener",
                                            "unexpected requestCode orig:" + result.getValue() + " requestCode:" + requestCode);
                                }
                            }
                        }
                    });
                }
            });
        }

        @Override
        protected void notifyListener() {

            EventManager.getInstance().onEditRoutePlanFinished(result.getValue(), resultCode);
        }

        @Override
        protected void resend() {

            synchronized (lock) {
                // EventManager's holder is stored directly and result is not rewritten, so the
                // retry's response matches the retryResult branch and is forwarded under the
                // original code.
                retryResult = EventManager.getInstance().editRoutePlan(planInfo);
            }
        }
    }

    // 経路プラン削除
    public class RemoveRoutePlanListRequest extends ListenerRequest {

        /**
         * The plans to remove, sent again unchanged on a resend.
         */
        private ArrayList routePlans;

        public RemoveRoutePlanListRequest(AuthInfoRefresher authInfoRefresher,
                                          ArrayList routePlans) {

            super(authInfoRefresher);

            this.routePlans = routePlans;

            attachListener(new BaseRouteEventListener() {

                @Override
                public void onRemoveRoutePlanListFinished(int requestCode, int resultCode) {

                    mainHandler.post(() -> {
                        synchronized (lock) {
                            if (result != null) {
                                if (result.getValue() == requestCode) {

                                    if (resultCode == -4) {

                                        refreshAndRetry(resultCode);
                                    } else {
                                        finish();

                                        EventManager.getInstance().onRemoveRoutePlanListFinished(result.getValue(), resultCode);
                                    }
                                } else if (retryResult != null && retryResult.getValue() == requestCode) {

                                    finish();
                                    EventManager.getInstance().onRemoveRoutePlanListFinished(result.getValue(), resultCode);
                                } else {
                                    HmiLog.logDebug("jp.co.ralmetro.hmi.even.BassEventHandler#BaseRouteEventListener",
                                            "unexpected requestCode orig:" + result.getValue() + " requestCode:" + requestCode);
                                }
                            }
                        }
                    });
                }
            });
        }

        @Override
        protected void notifyListener() {

            EventManager.getInstance().onRemoveRoutePlanListFinished(result.getValue(), resultCode);
        }

        @Override
        protected void resend() {

            synchronized (lock) {
                // Same as the edit resend: a null holder means not sent, and result keeps the
                // caller's original code.
                retryResult = EventManager.getInstance().removeRoutePlanList(routePlans);
            }
        }
    }
}
