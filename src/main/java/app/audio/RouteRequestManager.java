/*
 * Tracks save-route-plan and remove-route-plan-list requests from issue to completion, with an
 * optional retry. A public method builds a task that registers a route listener, then issues the
 * request while holding the task's lock and records the returned request id; tasks that get an id
 * are kept in a shared pending list. When the finish event for that id arrives, the task either
 * releases itself and forwards the result to NaviEventManager, or, for result -4, lets the
 * caller's RequestCallback decide whether the task issues the request again. Releasing removes the
 * listener on the main thread and drops the task from the list.
 */
package app.audio;



import jp.co.ralmetro.hmi.event.BaseRouteEventListener;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import app.log.Logger;
import jp.co.ralmetro.hmi.servicemanager.ServiceManagerBase;
import jp.co.ralmetro.navi.RouteController;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RoutePlanInfo;

public class RouteRequestManager {

    /**
     * Receives a TaskCallback when a request reports -4; answering SUCCESS makes the task issue
     * the request again, and any other answer ends the task.
     */
    public interface RequestCallback {
        void onFinished(TaskCallback callback);
    }
    public interface TaskCallback {
        void onCompleted(ServiceManagerBase.Result2 result);
    }

    private final IntegerValueHolder requestCounter = new IntegerValueHolder();

    /**
     * A static lock shared by getInstance and the pending-task list; inside RequestTask and its
     * subclasses the name lock refers to each task's own field instead.
     */
    private final static Object lock = new Object();
    private static RouteRequestManager instance = null;
    /**
     * Holds each task that received a request id until that task is released.
     */
    private final ArrayList pendingTasks = new ArrayList();

    public static RouteRequestManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new RouteRequestManager();
            }
        }
        return instance;
    }

    private void addTask(RequestTask task) {
        synchronized(lock) {
            pendingTasks.add(task);
        }
    }
    private void removeTask(RequestTask task) {
        synchronized(lock) {
            pendingTasks.remove(task);
        }
    }
    /**
     * Only empties the list; no task's release, rollback or listener removal runs here.
     */
    public void clearTasks() {
        synchronized(lock) {
            pendingTasks.clear();
        }
    }

    /**
     * Base for one tracked request. result holds the id of the original request, retryResult the
     * id of a retry issued by execute, and resultCode the code that triggered start; rollback
     * reports that code under the original id.
     */
    private abstract class RequestTask {

        private RequestCallback callback = null;
        protected int resultCode;
        protected IntegerValueHolder result = null;
        protected IntegerValueHolder retryResult;

        /**
         * Per-task monitor: the public request method holds it while it issues the request and
         * stores the id, and the finish listener takes it before reading result, so a finish event
         * cannot be matched before the id is recorded.
         */
        public final Object lock = new Object();

        protected RequestTask(RequestCallback callback) {
            this.callback = callback;
        }

        protected abstract void rollback();
        protected abstract void unregisterListener();

        protected abstract void execute();

        protected final void release() {
            unregisterListener();
            removeTask(this);
        }

        /**
         * A null id means the request got no id, so the task releases itself at once instead of
         * joining the pending list.
         */
        protected void setResult(IntegerValueHolder requestId) {
            this.result = requestId;
            if (result != null) {
                addTask(this);
            } else {
                release();
            }
        }
        /**
         * Request codes above zero become the id. For example, 12 yields a holder with value 12
         * and the task is kept, while 0 or -1 yields null and the task is released.
         */
        protected void setResultCode(int requestCode) {

            IntegerValueHolder requestId = null ;
            if (requestCode > 0) {
                requestId = new IntegerValueHolder();
                requestId.setValue(requestCode);
            }
            setResult(requestId);
        }

        /**
         * Stores the triggering code and lets the callback decide. On SUCCESS, execute issues the
         * request again; if that yields a retry id the task waits for its finish event, otherwise
         * it rolls back at once. Any other answer, or no callback at all, also rolls back
         * immediately.
         */
        protected void start(int resultCode) {
            this.resultCode = resultCode;
            if (callback != null) {
                callback.onFinished(new TaskCallback() {
                    @Override
                    public void onCompleted(ServiceManagerBase.Result2 result) {
                        if (result == ServiceManagerBase.Result2.SUCCESS) {
                            execute();
                            if (retryResult == null) {
                                finishTask();
                            }
                        } else {
                            finishTask();
                        }
                    }
                });
            } else {
                finishTask();
            }
        }

        /**
         * Rollback reports the stored code under the original id before release, so the outcome is
         * still reported when no retry runs.
         */
        private void finishTask() {
            rollback();
            release();
        }
    }

    public abstract class RouteTask extends RequestTask {

        protected BaseRouteEventListener listener;

        public RouteTask(RequestCallback callback) {
            super(callback);
        }

        /**
         * If RouteController.getInstance() returns null, the listener is neither stored nor added,
         * and unregisterListener later has nothing to remove.
         */
        protected void registerListener(BaseRouteEventListener listener) {

            RouteController routeController = RouteController.getInstance();
            if (routeController != null) {
                this.listener = listener;
                routeController.addListener(this.listener);
            }
        }
        @Override
        protected void unregisterListener() {
            if (listener != null) {
                // Removal is posted to the main looper, so the listener can still receive events
                // after release returns; the field is cleared only when the posted runnable runs.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        RouteController routeController = RouteController.getInstance();
                        if(routeController != null) {
                            routeController.removeListener(listener);
                        }
                        listener = null;
                    }
                });
            }
        }
    }

    public class SaveRoutePlanTask extends RouteTask {

        private RouteInfo routeInfo;
        private RoutePlanInfo routePlanInfo;

        public SaveRoutePlanTask(RequestCallback callback, RouteInfo routeInfo, RoutePlanInfo routePlanInfo) {
            super(callback);
            this.routeInfo = routeInfo;
            this.routePlanInfo = routePlanInfo;
            this.registerListener(new BaseRouteEventListener() {
                @Override
                public void onSaveRoutePlanFinished(int requestCode, int result) {
                    synchronized (SaveRoutePlanTask.this.lock) {
                        // While result is null, because no id has been recorded yet or the request
                        // got none, every event is ignored.
                        if (SaveRoutePlanTask.this.result != null) {
                            if (SaveRoutePlanTask.this.result.getValue() == requestCode) {
                                // -4 asks the callback whether to retry
                                if ( result == -4) {
                                    SaveRoutePlanTask.this.start(result);
                                } else {
                                    SaveRoutePlanTask.this.release();
                                    NaviEventManager.getInstance().notifySaveRoutePlanFinished(SaveRoutePlanTask.this.result.getValue(), result);
                                }
                            } else if (SaveRoutePlanTask.this.retryResult != null && SaveRoutePlanTask.this.retryResult.getValue() == requestCode) {
                                SaveRoutePlanTask.this.release();
                                NaviEventManager.getInstance().notifySaveRoutePlanFinished(SaveRoutePlanTask.this.result.getValue(), result);
                            } else {
                                // Any other request code is only logged, and the task keeps
                                // waiting.
                                Logger.debug("jp.co.ralmetro.hmi.even.BassEventHandler#BaseRouteEventListener", "unexpected requestCode orig:" + SaveRoutePlanTask.this.result.getValue() + " requestCode:" + requestCode);
                            }
                        }
                    }
                }
            });
        }

        @Override
        protected void rollback() {
            // Reports the code that was passed to start, which on the listener's path is -4, under
            // the original id.
            NaviEventManager.getInstance().notifySaveRoutePlanFinished(result.getValue(), this.resultCode);
        }

        @Override
        protected void execute() {
            synchronized (lock) {
                // The local resultCode holds the retry's request code and hides the field of the
                // same name.
                int resultCode = NaviEventManager.getInstance().saveRoutePlan(routeInfo, routePlanInfo);
                // As in setResultCode, a code of 0 or below leaves retryResult null.
                if (resultCode > 0) {
                    this.retryResult = new IntegerValueHolder();
                    this.retryResult.setValue(resultCode);
                }
            }
        }
    }

    public int saveRoutePlan(RequestCallback callback, RouteInfo routeInfo, RoutePlanInfo routePlanInfo) {

        SaveRoutePlanTask task = new SaveRoutePlanTask(callback, routeInfo, routePlanInfo);

        synchronized(task.lock) {
            // The raw code is returned even when it is 0 or below, in which case setResultCode has
            // already released the task.
            int requestCode = NaviEventManager.getInstance().saveRoutePlan(routeInfo, routePlanInfo);
            task.setResultCode(requestCode);
            return requestCode;
        }
    }

    public class RemoveRoutePlanListTask extends RouteTask {

        private ArrayList routeInfoList;

        public RemoveRoutePlanListTask(RequestCallback callback, ArrayList routeInfoList) {
            super(callback);
            this.routeInfoList = routeInfoList;
            this.registerListener(new BaseRouteEventListener() {
                @Override
                public void onRemoveRoutePlanListFinished(int requestCode, int result) {
                    synchronized (RemoveRoutePlanListTask.this.lock) {
                        if (RemoveRoutePlanListTask.this.result != null) {
                            if (RemoveRoutePlanListTask.this.result.getValue() == requestCode) {

                                // -4 asks the callback whether to retry
                                if ( result == -4) {
                                    RemoveRoutePlanListTask.this.start(result);
                                } else {
                                    RemoveRoutePlanListTask.this.release();
                                    NaviEventManager.getInstance().notifyRemoveRoutePlanListFinished(RemoveRoutePlanListTask.this.result.getValue(), result);
                                }
                            } else if (RemoveRoutePlanListTask.this.retryResult != null
                                    && RemoveRoutePlanListTask.this.retryResult.getValue() == requestCode) {
                                RemoveRoutePlanListTask.this.release();
                                NaviEventManager.getInstance().notifyRemoveRoutePlanListFinished(RemoveRoutePlanListTask.this.result.getValue(), result);
                            } else {
                                Logger.debug("jp.co.ralmetro.hmi.even.BassEventHandler#BaseRouteEventListener", "unexpected requestCode orig:" + RemoveRoutePlanListTask.this.result.getValue() + " requestCode:" + requestCode);
                            }
                        }
                    }
                }
            });
        }

        @Override
        protected void rollback() {
            NaviEventManager.getInstance().notifyRemoveRoutePlanListFinished(result.getValue(), this.resultCode);
        }

        @Override
        protected void execute() {
            synchronized (lock) {
                // Unlike the save task, this uses the returned holder as the retry id directly; a
                // null holder makes start roll back at once.
                this.retryResult = NaviEventManager.getInstance().removeRoutePlanList(routeInfoList);
            }
        }
    }

    public IntegerValueHolder removeRoutePlanList(RequestCallback callback, ArrayList routeInfoList) {

        RemoveRoutePlanListTask task = new RemoveRoutePlanListTask(callback, routeInfoList);

        synchronized(task.lock) {
            // The holder is returned as it is; when it is null, setResult has already released the
            // task.
            IntegerValueHolder resultCode = NaviEventManager.getInstance().removeRoutePlanList(routeInfoList);
            task.setResult(resultCode);
            return resultCode;
        }
    }

}
