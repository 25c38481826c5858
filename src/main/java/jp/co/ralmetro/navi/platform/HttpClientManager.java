/*
 * Keeps one process-wide registry that maps numeric handles to HttpRequestWorker objects and
 * exposes it through int-coded calls. A caller gets a handle from createHandle and, while the
 * worker's status is 0, sets the method, URL, port, headers and body. It then starts the request
 * with reqHandleSendRequest, may cancel it, and releases the handle with deleteHandle. Handles
 * come from one synchronized counter, workers sit in a concurrent map, and each worker is locked
 * while its request is changed. Results are generally 0 for success, -1 for bad input, an unknown
 * handle or a runtime failure, and -2 when a change is rejected with IllegalStateException.
 */
package jp.co.ralmetro.navi.platform;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class HttpClientManager {
    /**
     * Created eagerly when the class initializes, so the constructor's native call has run before
     * any caller can get the object from getInstance.
     */
    private static final HttpClientManager m_url_conn_manager = new HttpClientManager();

    /**
     * Handle-to-worker registry; the concurrent map lets lookups, inserts and removals from
     * different threads go ahead without an outer lock.
     */
    private final ConcurrentHashMap<Long, HttpRequestWorker> m_https_client_table =
            new ConcurrentHashMap<>();
    /**
     * Next handle to issue; it is read and advanced only inside the synchronized createHandleID.
     * It starts at 1 and wraps back to 1, so 0 is never issued and createHandle can use 0 to mean
     * failure.
     */
    private long m_handle_counter = 1L;
    /**
     * Shared pool handed to every worker on send; a cached pool reuses idle threads and otherwise
     * creates new ones, with no fixed upper limit.
     */
    private final ExecutorService m_cached_thread_pool = Executors.newCachedThreadPool();
    /**
     * Chooses the request type in createHttpRequest: 1 builds HttpRequestWithSession, and any
     * other value builds a plain HttpRequest.
     */
    private int m_brand = 1;

    private final DebugLogger m_httpc_debug_logger = new DebugLogger();

    public native void CancelCallback(byte[] callbackInfo, long networkCode, long tookTime);

    public native void ResponseCallback(byte[] callbackInfo, long responseCode, long length,
                                        byte[] data, long networkCode, byte[] advicedData,
                                        long tookTime);

    public native void SetInstance();

    private HttpClientManager() {
        // Native call made from the private constructor, so it runs once, when the eager singleton
        // is built.
        SetInstance();
    }

    /**
     * Returns the current counter and then advances it. At 4294967295 (2^32 − 1) the counter wraps
     * to 1 instead of growing, so issued handles stay within 1..4294967295. For example, a counter
     * of 4294967295 is returned as is, and the next call returns 1. The method is synchronized so
     * that two threads cannot receive the same value.
     */
    private synchronized long createHandleID() {
        final long handle = m_handle_counter;
        if (4294967295L <= m_handle_counter) {
            m_handle_counter = 1L;
        } else {
            m_handle_counter++;
        }
        if (Log.isLoggable("URL_CON", Log.DEBUG)) {
            String.valueOf(handle);
        }
        return handle;
    }

    public static HttpClientManager getInstance() {
        return  m_url_conn_manager;
    }

    /**
     * Gives the handle's worker a cancel task that carries the handle, this manager and arg. Once
     * arg is non-null the method returns 0 even when no worker is found, and that case is only
     * logged. A null arg or any runtime exception gives -1. Unlike the setters, an
     * IllegalStateException here also yields -1 rather than -2.
     */
    public int cancelHandleSendRequest(final long assignHandleId, final byte[] arg) {
        int retResult = -1;
        try {
            if (arg != null) {
                if (Log.isLoggable("URL_CON", Log.DEBUG)) {
                    String.valueOf(assignHandleId);
                }
                final Long lHandle = assignHandleId;
                final HttpCancelTask cancelTask = new HttpCancelTask(assignHandleId, this, arg);
                final HttpRequestWorker worker = m_https_client_table.get(lHandle);
                if (worker != null) {
                    worker.asyncCancelSendRequest(cancelTask);
                } else {
                    m_httpc_debug_logger.writeLogRecord(15,
                            3,
                            assignHandleId,
                            0L,
                            0L);
                }
                retResult = 0;
            } else {
                m_httpc_debug_logger.writeLogRecord(16, 3,
                        assignHandleId, 0L,
                        0L);
            }
        } catch (final IllegalStateException ex) {
            ex.getMessage();
            m_httpc_debug_logger.writeLogRecord(17, 2,
                    assignHandleId, 0L,
                    0L);
            retResult = -1;
        } catch (final RuntimeException ex) {
            ex.getMessage();
            m_httpc_debug_logger.writeLogRecord(18, 1,
                    assignHandleId, LogWriter.exceptionToCode(ex),
                    0L);
            retResult = -1;
        }

        if (Log.isLoggable("URL_CON", Log.DEBUG)) {
            String.valueOf(retResult);
        }
        return retResult;
    }

    /**
     * Reserves an ID first and then builds the request and worker and registers them under it. If
     * building throws, the ID is used up but never registered and 0 is returned. Because
     * createHandleID never issues 0, callers can test the result against 0.
     */
    public long createHandle() {
        long tmpHandle = createHandleID();
        try {
            final HttpRequest httpRequest = createHttpRequest();
            final HttpRequestWorker worker = new HttpRequestWorker(httpRequest);
            final Long assignHandle = tmpHandle;
            m_https_client_table.put(assignHandle, worker);
        } catch (final RuntimeException ex) {
            ex.getMessage();
            m_httpc_debug_logger.writeLogRecord(0, 1, tmpHandle,
                    LogWriter.exceptionToCode(ex), 0);
            tmpHandle = 0;
        }
        if (Log.isLoggable("URL_CON", Log.DEBUG)) {
            String.valueOf(tmpHandle);
        }
        return tmpHandle;
    }

    /**
     * A constructor failure is logged with its exception code and replaced by a new
     * RuntimeException that has no cause attached. createHandle therefore sees only this message,
     * and the original survives only as the logged code.
     */
    public HttpRequest createHttpRequest() {
        try {
            if (1 == m_brand) {
                return new HttpRequestWithSession();
            } else {
                return new HttpRequest();
            }
        } catch (final RuntimeException ex) {
            ex.getMessage();
            m_httpc_debug_logger.writeLogRecord(112,
                    3, LogWriter.exceptionToCode(ex), 0, 0);
            throw new RuntimeException("createHttpRequest is runtime error\n");
        }
    }

    /**
     * Removes the worker from the table before cleaning it up, so lookups of this handle already
     * miss while the cleanup runs. Under worker.lock it clears the callback, cleans up the request
     * and sets totalTimeout to 180. Returns 0 only when a worker was actually removed; an unknown
     * or already deleted handle gives -1.
     */
    public int deleteHandle(final long assignHandle) {
        int iReturn = -1;
        if (Log.isLoggable("URL_CON", Log.DEBUG)) {
            String.valueOf(assignHandle);
        }
        try {
            final Long lHandle = assignHandle;
            final HttpRequestWorker worker = m_https_client_table.remove(lHandle);

            if (worker != null) {
                synchronized (worker.lock) {
                    worker.callback = null;
                    worker.request.cleanUp();
                    worker.totalTimeout = 180;
                }
                Log.isLoggable("URL_CON", Log.DEBUG);
                iReturn = 0;
            }
        } catch (final RuntimeException ex) {
            ex.getMessage();
            m_httpc_debug_logger.writeLogRecord(1, 1, assignHandle,
                    LogWriter.exceptionToCode(ex), 0);
        }
        if (Log.isLoggable("URL_CON", Log.DEBUG)) {
            String.valueOf(iReturn);
        }
        return iReturn;
    }

    /**
     * Plain lookup that returns null for an unknown handle. Only OutOfMemoryError is caught,
     * logged and turned into null; runtime exceptions propagate to the caller.
     */
    public HttpRequestWorker getHandleInstance(final long assignHandle) {
        HttpRequestWorker instance = null;

        if (Log.isLoggable("URL_CON", Log.DEBUG)) {
            String.valueOf(assignHandle);
        }

        try {
            final Long lHandle = assignHandle;
            instance = m_https_client_table.get(lHandle);
        } catch (final OutOfMemoryError error) {
            error.getMessage();
            m_httpc_debug_logger.writeLogRecord(2, 1, assignHandle, 0, 0);
        }

        Log.isLoggable("URL_CON", Log.DEBUG);

        return instance;
    }

    /**
     * Returns the worker's own status code, or -1 for an unknown handle or a runtime exception.
     * The request setters below accept a change only when this status is 0.
     */
    public int getHandleStatus(final long assignHandle) {
        int ret = -1;
        if (Log.isLoggable("URL_CON", Log.DEBUG)) {
            String.valueOf(assignHandle);
        }
        try {
            final Long lHandle = assignHandle;
            final HttpRequestWorker worker = m_https_client_table.get(lHandle);
            if (worker != null) {
                ret = worker.getStatus();
            } else {
                ret = -1;
            }
        } catch (final RuntimeException ex) {
            ex.getMessage();
            m_httpc_debug_logger.writeLogRecord(33, 1, assignHandle,
                    LogWriter.exceptionToCode(ex), 0);
            ret = -1;
        }
        if (Log.isLoggable("URL_CON", Log.DEBUG)) {
            String.valueOf(ret);
        }
        return ret;
    }

    /**
     * The request setters share one contract. A null argument or an unknown handle is logged and
     * returns -1. Under the worker's monitor, a status other than 0 throws IllegalStateException,
     * which is caught below and turned into -2. Other runtime exceptions give -1, and success
     * gives 0. Because the status check and the write sit in one synchronized block, another
     * caller that locks the same worker cannot slip in between them.
     */
    public int setHandleMethod(final long assignHandleId, final String method) {
        int retResult = -1;
        try {
            if (method != null) {
                if (Log.isLoggable("URL_CON", Log.DEBUG)) {
                    String.valueOf(assignHandleId);
                }
                final Long lHandle = assignHandleId;
                final HttpRequestWorker worker = m_https_client_table.get(lHandle);
                if (worker != null) {
                    synchronized (worker) {
                        if (worker.getStatus() != 0) {
                            m_httpc_debug_logger.writeLogRecord(118,
                                    2,
                                    0, 0, 0);
                            // Thrown on purpose so that the shared IllegalStateException handler
                            // logs record 21 and returns -2.
                            throw new IllegalStateException("setHttpRequest COMMU_STATUS is not IDLE\n");
                        }
                        final HttpRequest request = worker.getRequest();
                        request.setMethod(method);
                    }
                    retResult = 0;
                } else {
                    m_httpc_debug_logger.writeLogRecord(19, 3,
                            assignHandleId, 0L,
                            0L);
                }
            } else {
                m_httpc_debug_logger.writeLogRecord(20, 3,
                        assignHandleId, 0L,
                        0L);
            }
        } catch (final IllegalStateException ex) {
            ex.getMessage();
            m_httpc_debug_logger.writeLogRecord(21, 2,
                    assignHandleId, 0L,
                    0L);
            retResult = -2;
        } catch (final RuntimeException ex) {
            ex.getMessage();
            m_httpc_debug_logger.writeLogRecord(22, 1, assignHandleId,
                    LogWriter.exceptionToCode(ex), 0L);
            retResult = -1;
        }

        if (Log.isLoggable("URL_CON", Log.DEBUG)) {
            String.valueOf(retResult);
        }
        return retResult;
    }

    /**
     * Same checks and return codes as setHandleMethod, applied to the URL; the distinct log codes
     * 23 to 26 and 119 tell the cases apart.
     */
    public int setHandleUrl(final long assignHandleId, final String url) {
        int retResult = -1;
        try {
            if (url != null) {
                if (Log.isLoggable("URL_CON", Log.DEBUG)) {
                    String.valueOf(assignHandleId);
                }
                final Long lHandle = assignHandleId;
                final HttpRequestWorker worker = m_https_client_table.get(lHandle);
                if (worker != null) {
                    synchronized (worker) {
                        if (worker.getStatus() != 0) {
                            m_httpc_debug_logger.writeLogRecord(119,
                                    2,
                                    0, 0, 0);
                            throw new IllegalStateException("setHttpRequest COMMU_STATUS is not IDLE\n");
                        }
                        final HttpRequest request = worker.getRequest();
                        request.setURL(url);
                    }
                    retResult = 0;
                } else {
                    m_httpc_debug_logger.writeLogRecord(23, 3,
                            assignHandleId, 0L,
                            0L);
                }
            } else {
                m_httpc_debug_logger.writeLogRecord(24, 3,
                        assignHandleId, 0L,
                        0L);
            }
        } catch (final IllegalStateException ex) {
            ex.getMessage();
            m_httpc_debug_logger.writeLogRecord(25, 2,
                    assignHandleId, 0L,
                    0L);
            retResult = -2;
        } catch (final RuntimeException ex) {
            ex.getMessage();
            m_httpc_debug_logger.writeLogRecord(26, 1,
                    assignHandleId, LogWriter.exceptionToCode(ex),
                    0L);
            retResult = -1;
        }
        if (Log.isLoggable("URL_CON", Log.DEBUG)) {
            String.valueOf(retResult);
        }
        return retResult;
    }

    /**
     * There is no null check because the port is a primitive. The value goes to setPortNum
     * unchanged, with no range check here. In the runtime-exception record, the port takes the
     * fourth argument and the exception code the fifth.
     */
    public int setHandlePortNum(final long assignHandleId, final long portNum) {
        int retResult = -1;
        try {
            if (Log.isLoggable("URL_CON", Log.DEBUG)) {
                String.valueOf(assignHandleId);
                String.valueOf(portNum);
            }
            final Long lHandle = assignHandleId;
            final HttpRequestWorker worker = m_https_client_table.get(lHandle);
            if (worker != null) {
                synchronized (worker) {
                    if (worker.getStatus() != 0) {
                        m_httpc_debug_logger.writeLogRecord(120,
                                2,
                                0, 0, 0);
                        throw new IllegalStateException("setHttpRequest COMMU_STATUS is not IDLE\n");
                    }
                    final HttpRequest request = worker.getRequest();
                    request.setPortNum(portNum);
                }
                retResult = 0;
            } else {
                m_httpc_debug_logger.writeLogRecord(27, 3,
                        assignHandleId, 0L,
                        0L);
            }
        } catch (final IllegalStateException ex) {
            ex.getMessage();
            m_httpc_debug_logger.writeLogRecord(28, 2,
                    assignHandleId, 0L,
                    0L);
            retResult = -2;
        } catch (final RuntimeException ex) {
            ex.getMessage();
            m_httpc_debug_logger.writeLogRecord(29, 1,
                    assignHandleId, portNum, LogWriter.exceptionToCode(ex));
            retResult = -1;
        }

        if (Log.isLoggable("URL_CON", Log.DEBUG)) {
            String.valueOf(retResult);
        }
        return retResult;
    }

    /**
     * Builds an HttpResponseHandler that carries the handle, this manager and arg, and passes it
     * with the shared cached pool to the worker's asyncSendRequest. Once arg is non-null, an
     * unknown handle is only logged and the result is still 0. An IllegalStateException from the
     * worker gives -2, and a null arg or any other runtime exception gives -1.
     */
    public int reqHandleSendRequest(final long assignHandleId, final byte[] arg) {
        int retResult = -1;
        try {
            if (arg != null) {
                if (Log.isLoggable("URL_CON", Log.DEBUG)) {
                    String.valueOf(assignHandleId);
                }
                final Long lHandle = assignHandleId;
                // The handler is built before the lookup, so one is created even when the handle
                // turns out to be unknown.
                final HttpResponseHandler responseHandler =
                        new HttpResponseHandler(assignHandleId, this, arg);
                final HttpRequestWorker worker = m_https_client_table.get(lHandle);
                if (worker != null) {
                    worker.asyncSendRequest(m_cached_thread_pool, responseHandler);
                } else {
                    m_httpc_debug_logger.writeLogRecord(11, 3,
                            assignHandleId, 0L,
                            0L);
                }
                retResult = 0;
            } else {
                m_httpc_debug_logger.writeLogRecord(12, 3,
                        assignHandleId, 0L,
                        0L);
            }
        } catch (final IllegalStateException ex) {
            ex.getMessage();
            m_httpc_debug_logger.writeLogRecord(13, 2,
                    assignHandleId, 0L,
                    0L);
            retResult = -2;
        } catch (final RuntimeException ex) {
            ex.getMessage();
            m_httpc_debug_logger.writeLogRecord(14, 1,
                    assignHandleId, LogWriter.exceptionToCode(ex),
                    0L);
            retResult = -1;
        }

        if (Log.isLoggable("URL_CON", Log.DEBUG)) {
            String.valueOf(retResult);
        }
        return retResult;
    }

    /**
     * Same checks and return codes as setHandleMethod, applied to the request body array.
     */
    public int setHandleReqBody(final long assignHandleId, final byte[] requestBody) {
        int retResult = -1;
        try {
            if (requestBody != null) {
                if (Log.isLoggable("URL_CON", Log.DEBUG)) {
                    String.valueOf(assignHandleId);
                }
                final Long lHandle = assignHandleId;
                final HttpRequestWorker worker = m_https_client_table.get(lHandle);
                if (worker != null) {
                    synchronized (worker) {
                        if (worker.getStatus() != 0) {
                            m_httpc_debug_logger.writeLogRecord(117,
                                    2,
                                    0, 0, 0);
                            throw new IllegalStateException("setHttpRequest COMMU_STATUS is not IDLE\n");
                        }
                        final HttpRequest request = worker.getRequest();
                        request.setBody(requestBody);
                    }
                    retResult = 0;
                } else {
                    m_httpc_debug_logger.writeLogRecord(7, 3,
                            assignHandleId, 0L,
                            0L);
                }
            } else {
                m_httpc_debug_logger.writeLogRecord(8, 3,
                        assignHandleId, 0L,
                        0L);
            }
        } catch (final IllegalStateException ex) {
            ex.getMessage();
            m_httpc_debug_logger.writeLogRecord(9, 2,
                    assignHandleId, 0L,
                    0L);
            retResult = -2;
        } catch (final RuntimeException ex) {
            ex.getMessage();
            m_httpc_debug_logger.writeLogRecord(10, 1,
                    assignHandleId, LogWriter.exceptionToCode(ex),
                    0L);
            retResult = -1;
        }

        if (Log.isLoggable("URL_CON", Log.DEBUG)) {
            String.valueOf(retResult);
        }
        return retResult;
    }

    /**
     * Both the key and the value must be non-null. When either is missing, record 4 logs two
     * flags, 1 for present and 0 for null. For example, a null key with a set value logs (0, 1).
     */
    public int setHandleReqHeader(final long assignHandleId, final String headerKey,
                                  final String headerValue) {
        int retResult = -1;
        try {
            if (headerKey != null && headerValue != null) {
                if (Log.isLoggable("URL_CON", Log.DEBUG)) {
                    String.valueOf(assignHandleId);
                }
                final Long lHandle = assignHandleId;
                final HttpRequestWorker worker = m_https_client_table.get(lHandle);
                if (worker != null) {
                    synchronized (worker) {
                        if (worker.getStatus() != 0) {
                            m_httpc_debug_logger.writeLogRecord(116,
                                    2,
                                    0, 0, 0);
                            throw new IllegalStateException("setHttpRequest COMMU_STATUS is not IDLE\n");
                        }
                        final HttpRequest request = worker.getRequest();
                        request.setHeader(headerKey, headerValue);
                    }
                    retResult = 0;
                } else {
                    m_httpc_debug_logger.writeLogRecord(3, 3,
                            assignHandleId, 0L,
                            0L);
                }
            } else {
                // Flags are recorded only when at least one argument is null, so (1, 1) never
                // appears in record 4.
                final long headerKeyFlag = (headerKey == null) ? 0 : 1;
                final long headerValueFlag = (headerValue == null) ? 0 : 1;
                m_httpc_debug_logger.writeLogRecord(4, 3,
                        assignHandleId, headerKeyFlag, headerValueFlag);
            }
        } catch (final IllegalStateException ex) {
            ex.getMessage();
            m_httpc_debug_logger.writeLogRecord(5, 2,
                    assignHandleId, 0L,
                    0L);
            retResult = -2;
        } catch (final RuntimeException ex) {
            ex.getMessage();
            m_httpc_debug_logger.writeLogRecord(6, 1, assignHandleId,
                    LogWriter.exceptionToCode(ex), 0L);
            retResult = -1;
        }

        if (Log.isLoggable("URL_CON", Log.DEBUG)) {
            String.valueOf(retResult);
        }
        return retResult;
    }

    /**
     * Unlike the other setters, this one does not check the worker status, so the timeout can be
     * set whatever the worker is doing. -2 results only if the lookup or setTotalTimeout itself
     * throws IllegalStateException.
     */
    public int setHandleTotalTimeout(final long assignHandleId, final long workerTotalTimeout) {
        int retResult = -1;
        try {
            if (Log.isLoggable("URL_CON", Log.DEBUG)) {
                String.valueOf(assignHandleId);
                String.valueOf(workerTotalTimeout);
            }
            final Long lHandle = assignHandleId;
            final HttpRequestWorker worker = m_https_client_table.get(lHandle);
            if (worker != null) {
                synchronized (worker) {
                    worker.setTotalTimeout(workerTotalTimeout);
                }
                retResult = 0;
            } else {
                m_httpc_debug_logger.writeLogRecord(30, 3,
                        assignHandleId, 0L,
                        0L);
            }
        } catch (final IllegalStateException ex) {
            ex.getMessage();
            m_httpc_debug_logger.writeLogRecord(31, 2,
                    assignHandleId, 0L,
                    0L);
            retResult = -2;
        } catch (final RuntimeException ex) {
            ex.getMessage();
            m_httpc_debug_logger.writeLogRecord(32, 1,
                    assignHandleId, workerTotalTimeout, LogWriter.exceptionToCode(ex));
            retResult = -1;
        }

        if (Log.isLoggable("URL_CON", Log.DEBUG)) {
            String.valueOf(retResult);
        }
        return retResult;
    }

}
