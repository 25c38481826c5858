/*
 * Base for service managers, giving a shared result code enum and a static enabled flag read from
 * ContextHolder.
 */
package jp.co.ralmetro.hmi.servicemanager;

import jp.co.ralmetro.hmi.common.ContextHolder;

public abstract class ServiceManagerBase {

    public enum ResultCode {
        SUCCESS,
        FAILED,
        BUSY,
        UPDATED,
        STATE_ERROR
    }

    public static boolean isEnabled() {
        return ContextHolder.getInstance().isEnabled();
    }

}
