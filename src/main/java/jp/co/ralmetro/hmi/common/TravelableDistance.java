/*
 * Holds the travelable distance read from a Bundle, combining the fuel-based figure with a
 * gasoline-prediction figure given in unit 1 or unit 2; -1 means no valid value.
 */
package jp.co.ralmetro.hmi.common;

import android.os.Bundle;

import jp.co.ralmetro.hmi.util.HmiLog;

public class TravelableDistance {

    private float travelableDistance = -1.0f;

    public TravelableDistance() {
    }

    public void update(Bundle data) {
        // 最適経路の充填電力・燃料による走行可能距離。
        float travelableDistance = data.getFloat("travelable_distance", -1.0f);
        // 最適経路のガソリン予測消費による走行可能距離。
        int travelableDistanceByGasoline = data.getInt("gasoline_travelable_distance", -1);
        // ガソリン予測消費による走行可能距離の単位。
        int travelableDistanceByGasolineUnit = data.getInt("gasoline_travelable_distance_unit", -1);
        // Missing keys read as -1, which computeDistance treats as invalid.
        this.travelableDistance = computeDistance(travelableDistance, travelableDistanceByGasoline, travelableDistanceByGasolineUnit);
    }

    public float getTravelableDistance() {
        return travelableDistance;
    }

    /**
     * Example: 100.0 plus 10 in unit 2 gives 100 + 16.09344 = 116.09344, floored to 116.0. With no
     * fuel figure, 3 in unit 2 gives 4.8. Unit 1 values are added without flooring, and any other
     * unit ignores the gasoline figure, leaving -1 if the fuel figure is also invalid.
     */
    private float computeDistance(float travelableDistance, int travelableDistanceGasoline, int travelableDistanceUnit) {
        HmiLog.traceIn(travelableDistance, travelableDistanceGasoline, travelableDistanceUnit);
        float value = -1.0f;
        if (0.0f <= travelableDistance) {
            value = travelableDistance;
            // 両方共有効な値は、足し算をします。
            // ガソリン予測消費による走行可能距離が有効かをチェックします。
            if (0 <= travelableDistanceGasoline) {
                // 単位が 2 の場合はマイルからKMに変換してから足し算します。
                if (1 == travelableDistanceUnit) {
                    value = travelableDistance + travelableDistanceGasoline;
                } else if (2 == travelableDistanceUnit) {
                    value = (float)floorToTenth(travelableDistance + (travelableDistanceGasoline * 1.609344));
                }
            }
        } else {
            // 充填電力・燃料による走行可能距離が無効な場合は、ガソリン予測消費による走行可能距離を返します。
            if (0 <= travelableDistanceGasoline) {
                if (1 == travelableDistanceUnit) {
                    value = travelableDistanceGasoline;
                } else if (2 == travelableDistanceUnit) {
                    value = (float)floorToTenth(travelableDistanceGasoline * 1.609344);
                }
            }
        }
        HmiLog.traceOut(value);
        return value;
    }

    private double floorToTenth(double value) {
        // Rounds toward negative infinity at one decimal: 4.828032 becomes 48.28, then 48, then
        // 4.8.
        return Math.floor(value * 10.0) / 10.0;
    }

}
