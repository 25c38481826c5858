/*
 * Extends HttpRequest with session authorization. setAuthorization polls the native ja1 until the
 * returned object's return value equals the success code, then writes its header entries through
 * setHeader and its query entries through addQuery. dealUnauthorization reports the current object
 * through notifySessionExpired, waits and fetches again. The object is kept in
 * m_user_authorization, and fetching and expiry reporting both run under one static lock. The
 * waits feed the base class's addTimeValue and checkTimeout, so the time spent polling counts
 * against the request's timeout.
 */
package jp.co.ralmetro.navi.platform;

import android.util.Log;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class HttpRequestWithSession extends HttpRequest {

    /**
     * Where an authorization entry is applied: the request header or the URL query; getValue
     * exposes the numeric code.
     */
    public enum UserAuthorizationTarget {

        TARGET_HEADER(0),
        TARGET_QUERY(1);

        private int value;

        UserAuthorizationTarget(final int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Key, value and target triple with no setters; the constructor rejects a null in any of the
     * three with IllegalArgumentException.
     */
    public static class UserAuthorizationData {
        private String m_key;
        private String m_value;
        private UserAuthorizationTarget m_target;

        public UserAuthorizationData(final String key, final String value,
                                     final UserAuthorizationTarget target) {
            if (key == null || value == null || target == null) {
                throw new IllegalArgumentException("argument is null");
            }
            m_key = key;
            m_value = value;
            m_target = target;
        }

        public String getKey() {
            return m_key;
        }

        public UserAuthorizationTarget getTarget() {
            return m_target;
        }

        public String getValue() {
            return m_value;
        }
    }

    /**
     * Entry list plus a return value; getUserAuthorization compares that value with the success
     * code to decide whether the object can be used.
     */
    public static class UserAuthorizationObject {
        private ArrayList<UserAuthorizationData> m_auth_list;
        private int m_return = 0;

        public UserAuthorizationObject() {
            m_auth_list = new ArrayList<>();
        }

        /**
         * Entries with a null key, value or target are dropped without notice, because the
         * constructor's exception is caught here. Entries added through this method are therefore
         * never null.
         */
        public void addAuthorizationData(final String key, final String value,
                final UserAuthorizationTarget target) {
            try {
                final UserAuthorizationData authData = new UserAuthorizationData(key, value, target);
                m_auth_list.add(authData);
            } catch (final IllegalArgumentException ex) {
                ex.getMessage();
            }
        }

        /**
         * Builds a new map from the entries that match the target, so a later entry with the same
         * key overwrites an earlier one. For example, ("a","1",HEADER) followed by
         * ("a","2",HEADER) gives {a=2}. The constructor's null check matters here because
         * ConcurrentHashMap rejects null keys and values.
         */
        public Map<String, String>  getAuthorizations(final UserAuthorizationTarget target) {
            final Map<String, String> tmp_map = new ConcurrentHashMap<>();
            for (UserAuthorizationData userAuthorizationData : m_auth_list) {
                if (userAuthorizationData.getTarget() == target) {
                    tmp_map.put(userAuthorizationData.getKey(), userAuthorizationData.getValue());
                }
            }

            return tmp_map;
        }

        public int getReturnValue() {
            return m_return;
        }

        /**
         * Returns the list field itself rather than a copy, so a caller's changes show up in later
         * getAuthorizations calls.
         */
        public ArrayList<UserAuthorizationData> getAuthorizationList() {
            return m_auth_list;
        }

        public void setReturnValue(final int retVal) {
            m_return = retVal;
        }
    }

    /**
     * Current authorization object; it is null until the first fetch and again after
     * dealUnauthorization reports it as expired.
     */
    private UserAuthorizationObject m_user_authorization;
    /**
     * Static, so calls to ja1 and notifySessionExpired are serialized across all instances, not
     * only within one request.
     */
    private static final Object m_lock = new Object();

    public HttpRequestWithSession() {
        m_user_authorization = null;
    }

    /**
     * Polls every 200 ms until the result matches the success code. Each round adds 200 to the
     * elapsed time before checkTimeout. An interrupted sleep ends the wait with an IOException. On
     * timeout an IOException is thrown. On success the field holds the accepted result; on timeout
     * it holds the last rejected one.
     */
    private void getUserAuthorization() throws IOException {
        Log.isLoggable("URL_CON", Log.DEBUG);
        while (true) {
            final UserAuthorizationObject authorization;
            synchronized (m_lock) {
                // The field and the local are assigned together under the lock, and the loop then
                // tests the local.
                authorization = m_user_authorization = ja1();
            }
            if ((long) authorization.getReturnValue() == UrlConConstants.getSuccessCode()) {
                break;
            }
            addTimeValue(200);
            if (true == checkTimeout()) {
                m_httpc_debug_logger.writeLogRecord(110, 3,
                        0, 0, 0);
                throw new IOException("getUserAuthorization IOException error\n",
                        DebugLogger.toThrowable(null, "106E"));
            }
            try {
                Thread.sleep(200L);
            } catch (final InterruptedException ex) {
                m_httpc_debug_logger.writeLogRecord(114,
                        1,
                        LogWriter.exceptionToCode(ex), 0, 0);
                ex.getMessage();
                Thread.currentThread().interrupt();
                throw new InterruptedIOException("getUserAuthorization interrupted\n");
            }
        }

        Log.isLoggable("URL_CON", Log.DEBUG);
    }

    public native UserAuthorizationObject ja1();

    public native int notifySessionExpired(final UserAuthorizationObject userAuthorizationObject);

    /**
     * Header entries are applied before query entries, and both maps are built from the same
     * object, split by target.
     */
    private void setRequestAuthorizationData(final UserAuthorizationObject userAuthorizationObject) {

        final Map<String, String> headerAuthorizations =
                userAuthorizationObject.getAuthorizations(UserAuthorizationTarget.TARGET_HEADER);
        setRequestAuthorizationHeader(headerAuthorizations);

        final Map<String, String> queryAuthorizations =
                userAuthorizationObject.getAuthorizations(UserAuthorizationTarget.TARGET_QUERY);
        setRequestAuthorizationQuery(queryAuthorizations);
    }

    /**
     * A header that setHeader rejects with IllegalArgumentException is skipped and the rest still
     * apply; a null map raises NullPointerException, which is caught, and nothing is applied.
     */
    private void setRequestAuthorizationHeader(final Map<String, String> authorizations) {
        try {
            for (Map.Entry<String, String> entry : authorizations.entrySet()) {
                try {
                    setHeader(entry.getKey(), entry.getValue());
                } catch (final IllegalArgumentException ex) {
                    ex.getMessage();
                }
            }
        } catch (final NullPointerException ex) {
            ex.getMessage();
        }
    }

    /**
     * Passes the whole query map to addQuery in one call, and a NullPointerException is caught and
     * ignored.
     */
    private void setRequestAuthorizationQuery(final Map<String, String> authorizations) {
        try {
            addQuery(authorizations);
        } catch (final NullPointerException ex) {
            ex.getMessage();
        }
    }

    /**
     * Waits for a usable authorization and then applies it. Any IOException from the wait, whether
     * a timeout or an interrupt, is logged and rethrown as a new IOException whose cause comes
     * from DebugLogger.toThrowable. An interrupt therefore reaches the caller as a plain
     * IOException, with the thread's interrupt flag already set again.
     */
    @Override
    public void setAuthorization() throws IOException {
        Log.isLoggable("URL_CON", Log.DEBUG);

        try {
            getUserAuthorization();
            setRequestAuthorizationData(m_user_authorization);
        } catch (final IOException ex) {
            m_httpc_debug_logger.writeLogRecord(109, 3,
                    LogWriter.exceptionToCode(ex), 0, 0);
            ex.getMessage();
            throw new IOException("setAuthorization IOException error\n",
                    DebugLogger.toThrowable(ex, "106D"));
        }

        Log.isLoggable("URL_CON", Log.DEBUG);
    }

    /**
     * Reports the current authorization as expired once and drops it. It then waits 200 ms, which
     * also counts toward the timeout, and fetches a new one. With no current authorization, only
     * the wait and the fetch run. Returns true unless the wait is interrupted or the fetch times out.
     */
    @Override
    public boolean dealUnauthorization() throws IOException {
        Log.isLoggable("URL_CON", Log.DEBUG);

        try {
            if (m_user_authorization != null) {
                synchronized (m_lock) {
                    notifySessionExpired(m_user_authorization);
                    UrlConConstants.getSuccessCode();
                }
                m_user_authorization = null;
            }
            try {
                addTimeValue(200);
                Thread.sleep(200L);
            } catch (final InterruptedException ex) {
                m_httpc_debug_logger.writeLogRecord(111, 3,
                        LogWriter.exceptionToCode(ex), 0, 0);
                ex.getMessage();
                Thread.currentThread().interrupt();
                throw new InterruptedIOException("dealUnauthorization interrupted\n");
            }

            getUserAuthorization();
        } catch (final IOException ex) {
            m_httpc_debug_logger.writeLogRecord(111, 3,
                    LogWriter.exceptionToCode(ex), 0, 0);
            ex.getMessage();
            throw new IOException("dealUnauthorization IOException error\n",
                    DebugLogger.toThrowable(ex, "106F"));
        }

        if (Log.isLoggable("URL_CON", Log.DEBUG)) {
            String.valueOf(true);
        }

        return true;
    }

}
