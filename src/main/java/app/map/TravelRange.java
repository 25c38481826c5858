/*
 * Reads a travelable range from a Bundle and combines it into one distance, with -1 meaning
 * unknown.
 */
package app.map;

import android.os.Bundle;

import app.log.Logger;

public class TravelRange {

    /**
     * Stays -1 until readFromBundle finds a usable value.
     */
    private float travelableDistance = -1.0f;

    public void readFromBundle(Bundle bundle) {
        // A missing key reads as -1, which normalizeDistance treats as absent.
        travelableDistance = normalizeDistance(
                bundle.getFloat( "travelable_distance", -1.0f),
                bundle.getInt( "gasoline_travelable_distance", -1),
                bundle.getInt( "gasoline_travelable_distance_unit", -1)
        );
    }

    public float getTravelableDistance() {
        return travelableDistance;
    }

    /**
     * The gasoline distance is added to the float distance when both are present.
     */
    private float normalizeDistance(float travelableDist, int dist, int unit) {
        float travelDist = -1.0f;
        Logger.traceIn(travelableDist, dist, unit);
        if (travelableDist >= 0.0f) {
            travelDist = travelableDist;
            if (dist >= 0) {
                // Unit 1 is added unchanged; any unit other than 1 or 2 leaves the result as the
                // float distance alone, or -1.
                if (unit == 1) {
                    travelDist += dist;
                } else if(unit == 2) {
                    // miles to kilometres
                    travelDist = (float) floorToTenth(travelDist + dist * 1.609344);
                }
            }
        }  else {
            // Without a float distance, the gasoline value alone is used.
            if (dist >= 0) {
                if (unit == 1) {
                    travelDist = dist;
                } else if(unit == 2) {
                    // miles to kilometres
                    travelDist = (float) floorToTenth(dist * 1.609344);
                }
            }
        }
        Logger.traceOut(travelDist);
        return  travelDist;
    }

    /**
     * Truncates toward negative infinity at one decimal place: 18.04672 becomes 180.4672, then
     * 180, then 18.0 (10 km plus 5 miles).
     */
    private double floorToTenth(double value) {
        final int tensPlace = 10;
        return Math.floor(value * tensPlace) / tensPlace;
    }
}
