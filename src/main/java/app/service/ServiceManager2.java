/*
 * Declares the Result2 outcome codes and an isEnabled check that reads the enabled flag from the
 * shared context holder.
 */
package app.service;

import jp.co.ralmetro.hmi.common.ContextHolder;

/**
 *サービス基底クラス
 */
public abstract class ServiceManager2 {
    /**
     *結果種別
     */
    public enum Result2 {
        SUCCESS,
        FAILED,
        BUSY,
        UPDATED,
        STATE_ERROR ;
    }

    public static boolean isEnabled() {
        return ContextHolder.getInstance().isEnabled();
    }
}
