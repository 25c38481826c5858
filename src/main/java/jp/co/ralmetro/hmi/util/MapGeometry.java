package jp.co.ralmetro.hmi.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

import java.util.Locale;

import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MapArea;
import jp.co.ralmetro.navi.PixelCoordinates;
import jp.co.ralmetro.navi.PoiType;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.Unit;

/**
 * This class is used for geometrical processing.
 */
public abstract class MapGeometry {

    /**
     * Default TAG to use when the {@link HmiLog} is called.
     */
    public static final String LOG_TAG = "jp.co.ralmetro.hmi.util.n";

    /**
     * Determines the offset in pixels between the location marker and the center of the map.
     * Remember: map origin (0,0) is in the upper left corner.
     *
     * @return the offset in pixels as viewport pixel offset
     */
    public static PixelCoordinates calcMapCenterOffset(final View mapView, final View iconView) {
        // Callers must handle a null result.
        if (mapView == null || iconView == null) {
            HmiLog.logError(LOG_TAG, "mapView or iconView is null at calcMapCenterOffset");
            return null;
        }

        // Both rects are in the same root-relative frame, so subtracting their centres is valid.
        Rect viewMap = getRelativePositionFromRoot(mapView);
        final int mapCenterX = viewMap.centerX();
        final int mapCenterY = viewMap.centerY();
        HmiLog.logDebug(LOG_TAG, "calcMapCenterOffset mapCenterX:" + mapCenterX + "   mapCenterY:" + mapCenterY);


        Rect viewLocationMarker = getRelativePositionFromRoot(iconView);

        final int iconCenterX = viewLocationMarker.centerX();
        final int iconCenterY = viewLocationMarker.centerY();
        HmiLog.logDebug(LOG_TAG, "calcMapCenterOffset iconCenterX:" + iconCenterX + "   iconCenterY:" + iconCenterY);

        // Y grows downward, so a positive deltaY means the icon is below the map centre. Example:
        // a map centre at x 500 and an icon centre at x 620 gives deltaX 120.
        int deltaX = iconCenterX - mapCenterX;
        int deltaY = iconCenterY - mapCenterY;
        HmiLog.logDebug(LOG_TAG, "calcMapCenterOffset deltaX:" + deltaX + " deltaY:" + deltaY);

        return new PixelCoordinates(deltaX, deltaY);
    }

    /**
     * Calculates the map save region
     *
     * @return the Region of map to be pre-rendered
     */
    public static MapArea calcMapSaveArea(final View mapView, final View iconView) {

        // getRelativePositionFromRoot returns null for a null view, so the null check comes after
        // these calls.
        Rect mapParent = getRelativePositionFromRoot(mapView);
        Rect mapProtector = getRelativePositionFromRoot(iconView);

        if (mapParent == null || mapProtector == null) {
            HmiLog.logError(LOG_TAG, "icon or map is null at calcMapSaveArea");
            return null;
        }

        // provide map save area as the position of the mapProtector proportionally to
        // the map region (in the coordinates of parentView)
        double saveL, saveR, saveT, saveB;

        int parentWid = mapParent.right - mapParent.left;
        // These are fractions of the map's width. A zero width falls back to the full 0 to 1 span
        // instead of dividing by zero. Example: map left 100, width 800, and protector left 300,
        // right 500 give 0.25 and 0.5.
        saveL = parentWid == 0 ? 0 : (double) (mapProtector.left - mapParent.left) / parentWid;
        saveR = parentWid == 0 ? 1 : (double) (mapProtector.right - mapParent.left) / parentWid;

        int parentHeight = mapParent.bottom - mapParent.top;
        // The results fall outside 0 to 1 when the protector extends past the map.
        saveT = parentHeight == 0 ? 0 : (double) (mapProtector.top - mapParent.top) / parentHeight;
        saveB = parentHeight == 0 ? 1 : (double) (mapProtector.bottom - mapParent.top) / parentHeight;

        HmiLog.logDebug(LOG_TAG, "calcMapSaveArea base   l:" + mapParent.left + " t:" + mapParent.top + " r:" + mapParent.right + " b:" + mapParent.bottom);
        HmiLog.logDebug(LOG_TAG, "calcMapSaveArea target l:" + mapProtector.left + " t:" + mapProtector.top + " r:" + mapProtector.right + " b:" + mapProtector.bottom);

        // MapArea takes its arguments as left, right, top, bottom, which is not the Rect order.
        MapArea part = new MapArea(saveL, saveR, saveT, saveB);

        return part;
    }

    /**
     * Calculate the relative position of the given view against the root view, using the top left as the origin.
     *
     * @param view whose position is to be determined relative to the root view
     * @return an Android Rect representing view locations relative to topleft (left, top) and bottom right (right, bottom)
     */
    private static Rect getRelativePositionFromRoot(View view) {
        if (view == null) {
            return null;
        }
        // These values are relative to the direct parent.
        int left = view.getLeft();
        int right = view.getRight();
        int top = view.getTop();
        int bottom = view.getBottom();
        View rootView = view.getRootView();
        ViewParent vp = view.getParent();
        int offsetX = 0;
        int offsetY = 0;

        // The loop adds each ancestor's left and top. It stops at the first parent that is not a
        // View, so it also includes the root view's own position.
        while (vp != null && vp instanceof View) {
            View vpView = (View) vp;
            offsetX += vpView.getLeft();
            offsetY += vpView.getTop();
            // Reaching the root only logs; it does not end the loop.
            if (rootView == vp) {
                HmiLog.logDebug(LOG_TAG, "RootView found at getRelativePositionFromRootView");
            }
            vp = vp.getParent();
        }

        Rect rect = new Rect(left, top, right, bottom);
        rect.offset(offsetX, offsetY);
        HmiLog.logDebug(LOG_TAG, "getRelativePositionFromRootView left:" + left + " right:" + right + " top:" + top + " bottom:" + bottom + " offsetX:" + offsetX + " offsetY:" + offsetY);

        return rect;
    }

    /**
     * Assembles POI data for a given terminal coordinate.
     */
    public static PointOfInterest createPoiAtCoordinates(GeoCoordinates coordinates, PointOfInterest poi) {
        // The default locale sets the decimal separator. Example: latitude 35.681236 prints
        // "35.68124°" in an English locale. coordinates must not be null.
        String strCoordinate = String.format(Locale.getDefault(), "%.5f°,%.5f°", coordinates.getLatitude(), coordinates.getLongitude());
        // The label comes from coordinates, but the position comes from poi.getCoordinates(). The
        // name is always blank.
        if (poi != null) {
            // Use POI data as provided
            return new PointOfInterest(poi.getPoiType(), poi.getCoordinates(), "", strCoordinate, poi.getDistance(), poi.getTelNumber(), poi.getIconUri(), poi.getHasDetailInfo(), poi.getGuideMetaData(), poi.getLocationHandle());
        } else {
            // Use dummy attributes to fill missing parameters
            return new PointOfInterest(PoiType.UNKNOWN, coordinates, "", strCoordinate, new Distance(0.0F, Unit.KM), "", "", false, new byte[0], -1);
        }
    }
}
