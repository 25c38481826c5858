/*
 * Holds one memory point. The setter returns the holder so calls can be chained, and the getter
 * logs the held point's hash code, or null.
 */
package app.map;

import app.log.Logger;
import jp.co.ralmetro.navi.MemoryPoint;

public class MemoryPointHolder {
    private static final String TAG = "j.t";
    private MemoryPoint memoryPoint;

    public MemoryPointHolder setMemoryPoint(MemoryPoint memoryPoint) {
        this.memoryPoint = memoryPoint;
        return this;
    }

    public MemoryPoint getMemoryPoint() {
        Logger.debug(TAG, "get mMemoryPoint:" + (memoryPoint == null ? "null" : memoryPoint.hashCode()));
        return this.memoryPoint;
    }
}
