/*
 * Carries one MemoryPoint between screens. The setter returns the holder so calls can be chained,
 * and the getter logs the point's hash code, or null, on each read.
 */
package jp.co.ralmetro.hmi.common;

import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.MemoryPoint;

/**
 * memoryPointを他の画面で利用するためのホルダー
 */
public class MemoryPointHolder {

    private static final String TAG = "jp.co.ralmetro.hmi.common.q";

    /** 保持するmemoryPoint */
    private MemoryPoint memoryPoint;

    /**
     * memoryPointを受け渡すためのセッター
     * @return this
     */
    public MemoryPointHolder setMemoryPoint(MemoryPoint memoryPoint){
        this.memoryPoint = memoryPoint;
        return this;
    }

    /**
     * memoryPointのゲッター
     * @return memoryPoint
     */
    public MemoryPoint getMemoryPoint(){
        HmiLog.logDebug(TAG, "get mMemoryPoint:" + (memoryPoint == null ? "null" : memoryPoint.hashCode()));
        return memoryPoint;
    }
}
