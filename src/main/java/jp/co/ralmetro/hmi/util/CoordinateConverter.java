/*
 * Converts between two coordinate systems with a fixed linear formula. Each output value is the
 * input scaled, plus a term from the other axis, plus a constant. fromLegacyCoordinates takes
 * separate boxed latitude and longitude values and returns a GeoCoordinates. toLegacyCoordinates
 * applies a second set of coefficients and returns a raw List holding latitude, then longitude.
 */
package jp.co.ralmetro.hmi.util;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmetro.navi.GeoCoordinates;

/**
 * 緯度経度変換（日本測地系⇔世界測地系）
 */
public abstract class CoordinateConverter {

    /**
     * 緯度変換式の緯度係数
     *
     * @hidden
     */
    private static final Double LAT_SCALE = 0.00010695;

    /**
     * 経度変換式の経度係数
     *
     * @hidden
     */
    private static final Double LAT_CROSS_TERM = 8.3043e-05;

    /**
     * 緯度変換式の定数項
     *
     * @hidden
     */
    private static final Double LAT_OFFSET = 0.0046017;

    /**
     * 緯度変換式の経度係数
     *
     * @hidden
     */
    private static final Double LON_CROSS_TERM = 1.7464e-05;

    /**
     * 経度変換式の緯度係数
     *
     * @hidden
     */
    private static final Double LON_TO_LAT_TERM = 4.6038e-05;

    /**
     * 経度変換式の定数項
     *
     * @hidden
     */
    private static final Double LON_OFFSET = 0.01004;

    /*
     * 逆変換：緯度変換式の緯度係数
     *
     * @hidden
     */
    private static final Double INV_LAT_SCALE = 1.000106961;

    /*
     * 逆変換：緯度変換式の経度係数
     *
     * @hidden
     */
    private static final Double INV_LON_CROSS_TERM = 1.7467e-05;

    /*
     * 逆変換：緯度変換式の定数項
     *
     * @hidden
     */
    private static final Double INV_LAT_OFFSET = 0.004602017;

    /*
     * 逆変換：経度変換式の経度係数
     *
     * @hidden
     */
    private static final Double INV_LON_SCALE = 1.000083049;

    /*
     * 逆変換：経度変換式の緯度係数
     *
     * @hidden
     */
    private static final Double INV_LAT_TO_LON_TERM = 4.6047e-05;

    /*
     * 逆変換：経度変換式の定数項
     *
     * @hidden
     */
    private static final Double INV_LON_OFFSET = 0.010041046;

    /**
     * 日本測地系→世界測地系
     *
     * @param latn 日本測地系の緯度情報
     * @param lonn 日本測地系の経度情報
     * @return Coordinate 度単位のlatitudeとlongtitude
     * @hidden
     */
    public static GeoCoordinates fromLegacyCoordinates(Double latn, Double lonn) {

        HmiLog.traceIn(latn, lonn);

        // For latn 35 and lonn 135, lat = 35 − 0.00374325 + 0.00235764 + 0.0046017 ≈ 35.0032161,
        // and lon = 135 − 0.00161133 − 0.0112108 + 0.01004 ≈ 134.9972179. A null argument throws
        // NullPointerException when it is unboxed.
        final double lat = latn - latn * LAT_SCALE + lonn * LON_CROSS_TERM + LAT_OFFSET;
        final double lon = lonn - latn * LON_TO_LAT_TERM - lonn * LAT_CROSS_TERM + LON_OFFSET;

        GeoCoordinates bounds = new GeoCoordinates(lat, lon, true);

        HmiLog.traceOut(bounds);
        return bounds;
    }

    /**
     * 世界測地系→日本測地系
     *
     * @return 緯度、経度の順のリスト
     */
    public static List toLegacyCoordinates(GeoCoordinates geo) {
        HmiLog.traceIn(geo);
        List trace = new ArrayList();

        // Feeding back 35.0032161 and 134.9972179 gives about 35.0000001 and 134.9999999, so this
        // formula closely undoes fromLegacyCoordinates for inputs of that size.
        final Double lat = (geo.getLatitude() * INV_LAT_SCALE - geo.getLongitude() * INV_LON_CROSS_TERM - INV_LAT_OFFSET);
        final Double lon = (geo.getLongitude() * INV_LON_SCALE + geo.getLatitude() * INV_LAT_TO_LON_TERM - INV_LON_OFFSET);

        trace.add(lat);
        trace.add(lon);

        HmiLog.traceOut(trace);
        return trace;
    }
}
