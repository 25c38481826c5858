/*
 * Presents a stored memory point as the home location.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.PointOfInterest;

public class MyHome {
    private final MemoryPoint mMemoryPoint;

    public MyHome(MemoryPoint memoryPoint) {
        this.mMemoryPoint = memoryPoint;
    }

    /**
     * Reads through getPoi() on each call rather than keeping its own copy.
     */
    public String getAddress() {
        return mMemoryPoint.getPoi().getAddress();
    }

    public PointOfInterest getPointOfInterest() {
        return mMemoryPoint.getPoi();
    }
}
