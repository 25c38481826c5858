/*
 * Converts between map x/y coordinates and latitude/longitude using a pair of linear formulas with
 * fixed coefficients, one per direction. toGeoCoordinates applies the forward set.
 * toCoordinateList applies a separate inverse set and returns the two results in a list ordered x
 * then y. Both methods trace their input and output through Logger.
 */
package app.log;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmetro.navi.GeoCoordinates;

/** 地図座標と緯度経度の変換 */
public abstract class CoordinateConverter {

    /* 緯度経度への変換係数 */
    private static final Double LAT_SCALE_A = 0.00010695;
    private static final Double LON_SCALE_B = 0.000017464;
    private static final Double LAT_OFFSET_C = 0.00460170;
    private static final Double LAT_TERM_D = 0.000046038;
    private static final Double LON_TERM_E = 0.000083043;
    private static final Double LON_OFFSET_F = 0.01004000;

    /* 地図座標への変換係数 */
    private static final Double INV_LAT_SCALE_G = 1.000106961;
    private static final Double INV_LON_SCALE_H = 0.000017467;
    private static final Double INV_LAT_OFFSET_I = 0.004602017;

    private static final Double INV_LON_SCALE_J = 1.000083049;
    private static final Double INV_LAT_TERM_K = 0.000046047;
    private static final Double INV_LON_OFFSET_L = 0.010041046;

    /**
     * 地図座標から緯度経度に変換する
     *
     * @param x 地図x座標
     * @param y 地図y座標
     * @return 変換後の緯経度
     */
    public static GeoCoordinates toGeoCoordinates(Double x, Double y) {
        Logger.traceIn(x, y);
        // Each output is its input adjusted by small linear terms in x and y plus an offset. For x
        // = 0 and y = 0 the two values passed are 0.0046017 and 0.01004.
        GeoCoordinates geoCoordinates =
                new GeoCoordinates(
                        x - LAT_SCALE_A * x + LON_SCALE_B * y + LAT_OFFSET_C,
                        y - LAT_TERM_D * x - LON_TERM_E * y + LON_OFFSET_F,
                        true);
        Logger.traceOut(geoCoordinates);
        return geoCoordinates;
    }

    /**
     * 緯度経度から地図座標に変換する
     *
     * @param geoCoordinates 緯度経度
     * @return 変換後の地図座標 (x, y)
     */
    public static List toCoordinateList(GeoCoordinates geoCoordinates) {
        Logger.traceIn(geoCoordinates);
        List coordinateList = new ArrayList<>();
        // Mirrors the forward formula. x depends mainly on latitude and y mainly on longitude,
        // each with a small cross term and a subtracted offset.
        Double x =
                geoCoordinates.getLatitude() * INV_LAT_SCALE_G
                        - geoCoordinates.getLongitude() * INV_LON_SCALE_H
                        - INV_LAT_OFFSET_I;

        Double y =
                geoCoordinates.getLongitude() * INV_LON_SCALE_J
                        + geoCoordinates.getLatitude() * INV_LAT_TERM_K
                        - INV_LON_OFFSET_L;
        coordinateList.add(x);
        coordinateList.add(y);
        Logger.traceOut(coordinateList);
        return coordinateList;
    }
}
