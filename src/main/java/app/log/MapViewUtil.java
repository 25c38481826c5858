/*
 * Turns Android view geometry into map-side values and builds point-of-interest records.
 * getRelativeRect expresses a view's bounds in the coordinates of its topmost ancestor View.
 * calcMapCenterOffset and calcMapSaveArea compare the map and icon rectangles, giving a pixel
 * offset between their centres or the icon's edges as fractions of the map size. toPointOfInterest
 * formats a coordinate as text and wraps it with optional metadata.
 */
package app.log;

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

public abstract class MapViewUtil {

    public static final String TAG = "w.m";

    /**
     * getLeft and getTop are relative to the direct parent, so the loop adds every ancestor's left
     * and top offsets. Scroll positions are not added. A null view gives null.
     */
    private static Rect getRelativeRect(View view) {
        Rect rect = null;
        if (view != null) {
            int left = view.getLeft();
            int right = view.getRight();
            int top = view.getTop();
            int bottom = view.getBottom();
            int offsetX = 0;
            int offsetY = 0;
            View rootView = view.getRootView();
            ViewParent parent = view.getParent();
            // The walk ends at the first parent that is not a View. Reaching rootView only logs
            // and does not end the loop.
            while (parent != null && parent instanceof View) {
                View parentView = (View) parent;
                offsetX += parentView.getLeft();
                offsetY += parentView.getTop();
                parent = parentView.getParent();
                if (rootView == parentView) {
                    Logger.debug(TAG, "RootView found at getRelativePositionFromRootView");
                }
            }
            rect = new Rect(left, top, right, bottom);
            // For example, a view at (10, 20)-(110, 70) inside a parent placed at (0, 100) gives
            // (10, 120)-(110, 170).
            rect.offset(offsetX, offsetY);

            Logger.debug(
                    TAG,
                    "getRelativePositionFromRootView"
                            + " left:"
                            + left
                            + " right:"
                            + right
                            + " top:"
                            + top
                            + " bottom:"
                            + bottom
                            + " offsetX:"
                            + offsetX
                            + " offsetY:"
                            + offsetY);
        }

        return rect;
    }

    /**
     * 画面に配置された地図とアイコンから補正値を計算する
     *
     * @param mapView マップビュー
     * @param iconView アイコン表示ビュー
     * @return アイコン中心の地図中心からの差分(ピクセル)。いずれかのビューがnullの場合はnull
     */
    public static PixelCoordinates calcMapCenterOffset(View mapView, View iconView) {

        PixelCoordinates offset;
        if (mapView != null && iconView != null) {
            Rect mapArea = MapViewUtil.getRelativeRect(mapView);
            int mapCenterX = mapArea.centerX();
            int mapCenterY = mapArea.centerY();
            Logger.debug(
                    TAG,
                    "calcMapCenterOffset" + " mapCenterX:" + mapCenterX + "   mapCenterY:" + mapCenterY);

            Rect iconArea = MapViewUtil.getRelativeRect(iconView);
            int iconCenterX = iconArea.centerX();
            int iconCenterY = iconArea.centerY();
            Logger.debug(
                    TAG,
                    "calcMapCenterOffset"
                            + " iconCenterX:"
                            + iconCenterX
                            + "   iconCenterY:"
                            + iconCenterY);
            // A positive deltaX means the icon centre lies right of the map centre, and a positive
            // deltaY means it lies below. A map centre of (540, 960) with an icon centre of (540,
            // 1200) gives (0, 240).
            int deltaX = iconCenterX - mapCenterX;
            int deltaY = iconCenterY - mapCenterY;
            Logger.debug(TAG, "calcMapCenterOffset deltaX:" + deltaX + " deltaY:" + deltaY);
            offset = new PixelCoordinates(deltaX, deltaY);
        } else {
            Logger.error(TAG, "mapView or iconView is null at calcMapCenterOffset");
            offset = null;
        }
        return offset;
    }

    /**
     * 地図上でのアイコンの領域を計算する
     *
     * @param mapView マップビュー
     * @param iconView アイコン表示ビュー
     * @return マップの左上を基準にした，地図の高さと幅とアイコンとの比率。いずれかのビューがnullの場合はnull
     */
    public static MapArea calcMapSaveArea(View mapView, View iconView) {
        MapArea logArea = null;
        // null views reach getRelativeRect, which returns null, so the check below logs the case
        // and the method returns null.
        Rect mapArea = MapViewUtil.getRelativeRect(mapView);
        Rect iconArea = MapViewUtil.getRelativeRect(iconView);
        if (mapArea != null && iconArea != null) {
            int mapWidth = mapArea.right - mapArea.left;
            // Icon edges become fractions of the map's width and height, measured from its
            // top-left corner, and fall outside 0..1 when the icon extends past the map. A
            // zero-size axis gives 0 and 1 instead of dividing by zero. A map at left 0 with width
            // 1000 and an icon spanning 450 to 550 gives left 0.45 and right 0.55.
            double left = (mapWidth == 0) ? 0 : ((double) (iconArea.left - mapArea.left) / mapWidth);
            double right = (mapWidth == 0) ? 1 : ((double) (iconArea.right - mapArea.left) / mapWidth);

            int mapHeight = mapArea.bottom - mapArea.top;
            double top = (mapHeight == 0) ? 0 : ((double) (iconArea.top - mapArea.top) / mapHeight);
            double bottom = (mapHeight == 0) ? 1 : ((double) (iconArea.bottom - mapArea.top) / mapHeight);
            Logger.debug(
                    TAG,
                    "calcMapSaveArea base   l:"
                            + mapArea.left
                            + " t:"
                            + mapArea.top
                            + " r:"
                            + mapArea.right
                            + " b:"
                            + mapArea.bottom);
            Logger.debug(
                    TAG,
                    "calcMapSaveArea target l:"
                            + iconArea.left
                            + " t:"
                            + iconArea.top
                            + " r:"
                            + iconArea.right
                            + " b:"
                            + iconArea.bottom);
            logArea = new MapArea(left, right, top, bottom);
        } else {
            Logger.error(TAG, "icon or map is null at calcMapSaveArea");
        }

        return logArea;
    }

    /**
     * GeoCoordinatesから現在地情報を作成する。
     *
     * @param location 緯度経度
     * @param meta メタデータ
     * @return 現在地情報
     */
    public static PointOfInterest toPointOfInterest(GeoCoordinates location, PointOfInterest meta) {
        // Uses the default locale and five decimals, giving for example 12.34567°,98.76543°. Some
        // locales use a comma as the decimal separator.
        String geoCoordinatesText =
                String.format(
                        Locale.getDefault(),
                        "%.5f°,%.5f°",
                        location.getLatitude(),
                        location.getLongitude());

        // With meta, its coordinates are kept rather than location; the third argument becomes ""
        // and the fourth the coordinate text. Without meta, an UNKNOWN point at location is built
        // with zero km distance, empty strings, no detail flag, an empty byte array and handle -1.
        return (null != meta)
                ? new PointOfInterest(
                        meta.getPoiType(),
                        meta.getCoordinates(),
                        "",
                        geoCoordinatesText,
                        meta.getDistance(),
                        meta.getTelNumber(),
                        meta.getIconUri(),
                        meta.getHasDetailInfo(),
                        meta.getGuideMetaData(),
                        meta.getLocationHandle())
                : new PointOfInterest(
                        PoiType.UNKNOWN,
                        location,
                        "",
                        geoCoordinatesText,
                        new Distance(0.0f, Unit.KM),
                        "",
                        "",
                        false,
                        new byte[0],
                        -1);
    }
}
