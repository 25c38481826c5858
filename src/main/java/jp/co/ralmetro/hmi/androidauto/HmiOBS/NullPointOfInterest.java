/*
 * Builds a placeholder PointOfInterest with empty strings and zero coordinates and distance, and
 * recognises it again by its sentinel location handle.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.PoiType;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.Unit;

public class NullPointOfInterest {
    /**
     * isNullObject treats any POI carrying this handle as the placeholder, including one not built
     * by create().
     */
    private static final int INVALID_HANDLE = -9999;

    public static PointOfInterest create() {
        return new PointOfInterest(
                PoiType.UNKNOWN,
                new GeoCoordinates(0, 0, false),
                "",
                "",
                new Distance(0, Unit.UNKNOWN),
                "",
                "",
                false,
                new byte[0],
                INVALID_HANDLE);
    }

    /**
     * Calls getLocationHandle() directly, so a null argument throws NullPointerException.
     */
    public static boolean isNullObject(PointOfInterest poi) {
        return INVALID_HANDLE == poi.getLocationHandle();
    }
}
