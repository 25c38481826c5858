/*
 * Reads the car's saved latitude and longitude from a content provider and wraps them in a point
 * of interest labelled with a localized string. getCarPositionPoi calls findCarPosition, which
 * queries the provider, closes the cursor and parses both values as doubles; a failure at any of
 * these steps yields null instead of an exception. createPoi then fills every other field of the
 * point with empty or neutral values.
 */
package app.audio;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.Logger;
import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.PoiType;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.Unit;

/**
 * Carの位置を探します
 */
public abstract class CarPositionFinder {
    private static final String TAG = "CarPositionFinder";

    /**
     * The provider is queried for the latitude and longitude columns, and only the first row is
     * used; the field is public, so it can be read outside this class.
     */
    public static final Uri savedDbUri = Uri.parse("content://com.example.virtualposition.provider/savedb");

    /**
     * 仮想位置情報プロバイダから車の位置を探します。
     * @param caller コンテキスト
     * @return 車の位置（位置取れない場合はnull）
     */
    @Nullable
    public static PointOfInterest getCarPositionPoi(@NonNull Context caller) {

        final GeoCoordinates coord = findCarPosition(caller);
        // The label is looked up even when no position is found, so the string resource is needed
        // on both paths.
        final String label = caller.getString(R.string.nav_hmi_car_position_for_sdl);
        return coord == null ? null : createPoi(label, coord);
    }

    /**
     * Only the coordinate and label carry data: the address and both phone fields are empty, the
     * distance is 0 km, there is no detail info, and the last argument is passed as -1.
     */
    private static PointOfInterest createPoi(String label, GeoCoordinates coord) {
        final String address = "";
        final String telNum= "";
        final boolean hasDetailInfo = false;
        final byte[] detailInfo = new byte[] {};
        return new PointOfInterest(PoiType.UNKNOWN,
                coord, label, address, new Distance(0.0f, Unit.KM), telNum, telNum, hasDetailInfo, detailInfo, -1);
    }

    /**
     * 検索結果を返します
     * @param caller コンテキスト
     * @return 検索結果
     */
    @Nullable
    private static GeoCoordinates findCarPosition(@NonNull Context caller) {
        Cursor mCursor = null;
        String latitude = null, longitude = null;
        try {
            mCursor = caller.getContentResolver().query(savedDbUri, new String[]{"latitude", "longitude"},
                    null, null, null);
            // A null cursor or a missing row raises an exception here or in getString, which the
            // catch below logs, leaving both strings null.
            mCursor.moveToFirst();
            // Both columns must be non-null before either is kept, so a row with only one value
            // counts as no position.
            if (mCursor.getString(0) != null && mCursor.getString(1) != null) {
                latitude = mCursor.getString(0);
                longitude = mCursor.getString(1);
            }
        } catch (Exception e) {
            Logger.error(TAG, "findCarPositionGeoCordinate Exception", e);
        } finally {
            // The cursor is closed on every path, including when the read threw.
            if (mCursor != null) {
                mCursor.close();
            }
        }
        if (latitude == null || longitude == null) {
            return null;
        }
        // Double.parseDouble turns strings such as "12.5" into 12.5; a value such as "abc" throws
        // NumberFormatException, which is logged without its stack trace, and the method returns
        // null.
        try {
            double dlat = Double.parseDouble(latitude);
            double dlon = Double.parseDouble(longitude);
            return new GeoCoordinates(dlat, dlon, true);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "findCarPositionGeoCordinate NumberFormatException");
        }
        return null;
    }

    /**
     * 本フレームワークが利用されているかを返します
     * @return 利用状況
     */
    @SuppressWarnings("SameReturnValue")
    public static boolean isAvailable() {
        // Returns false in every case.
        return false;
    }
}
