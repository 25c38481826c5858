/*
 * Read-only view of a MemoryPoint. Name, address and point of interest come from the point's POI,
 * and the group id from the point itself. Each getter calls the wrapped point on every call.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.PointOfInterest;

public class FavoritePlace {
    private final MemoryPoint mMemoryPoint;

    public FavoritePlace(MemoryPoint memoryPoint) {
        mMemoryPoint = memoryPoint;
    }

    public String getAddress() {
        return mMemoryPoint.getPoi().getAddress();
    }

    public int getGroupId() {
        return mMemoryPoint.getGroupId();
    }

    public String getName() {
        return mMemoryPoint.getPoi().getName();
    }

    public PointOfInterest getPointOfInterest() {
        return mMemoryPoint.getPoi();
    }
}
