/*
 * Reads a saved car position from a content provider and wraps it as a point of interest named by
 * a localized string. findCarPosition calls the coordinate lookup, which reads latitude and
 * longitude text from the first row, parses it and returns null on any failure. Only a non-null
 * coordinate leads to createCarPositionPoi. isEnabled returns false in every case.
 */
package jp.co.ralmetro.hmi.event;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.PoiType;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.Unit;

public abstract class CarPositionFinder {
    public static final Uri savedDbUri = Uri.parse("content://com.example.virtualposition.provider/savedb");

    public static boolean isEnabled() {
        return false;
    }

    /**
     * Returns null when the query throws, either column is null, or either text fails to parse. An
     * empty result makes getString throw, which the catch logs. The cursor is closed in finally
     * whenever it was obtained.
     */
    private static GeoCoordinates findCarPositionGeoCoordinates(Context context) {
        GeoCoordinates carPosition = null;
        String latitude = null;
        String longitude = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(savedDbUri, new String[]{"latitude", "longitude"}, null, null, null);
            cursor.moveToFirst();
            if (null != cursor.getString(0) && null != cursor.getString(1)) {
                latitude = cursor.getString(0);
                longitude = cursor.getString(1);
            }
        } catch (Exception e) {
            HmiLog.logError("CarPositionFinder", "findCarPositionGeoCordinate Exception", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        if (latitude != null && longitude != null) {
            try {
                double dLatitude = Double.parseDouble(latitude);
                double dLongitude = Double.parseDouble(longitude);

                // Both texts must parse first; with "35.6" and "abc", the NumberFormatException is
                // logged and carPosition stays null.
                carPosition = new GeoCoordinates(dLatitude, dLongitude, true);

            } catch (NumberFormatException e) {
                HmiLog.logError("CarPositionFinder", "findCarPositionGeoCordinate NumberFormatException");
            }
        }

        return carPosition;
    }

    public static PointOfInterest findCarPosition(Context context) {
        GeoCoordinates carPositionGeoCoordinates = findCarPositionGeoCoordinates(context);
        String carPositionName = context.getString(R.string.nav_hmi_car_position);
        PointOfInterest carPositionPOI = null;

        if (null != carPositionGeoCoordinates) {
            carPositionPOI = createCarPositionPoi(carPositionName, carPositionGeoCoordinates);
        }

        return carPositionPOI;
    }

    /**
     * Fills the fields other than position and name with type UNKNOWN, a zero-kilometre distance,
     * empty strings, an empty byte array and -1 as the last argument.
     */
    private static PointOfInterest createCarPositionPoi(String carPositionName, GeoCoordinates carPositionGeoCoordinates) {
        Distance distance = new Distance(0.0F, Unit.KM);
        byte[] posData = new byte[0];

        return new PointOfInterest(PoiType.UNKNOWN, carPositionGeoCoordinates, carPositionName, "", distance, "", "", false, posData, -1);
    }
}
