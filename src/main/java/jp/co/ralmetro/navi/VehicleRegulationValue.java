/*
 * Wraps one int regulation value, fixed at construction and printed by toString; no range is
 * checked, so any int, including negatives, is kept.
 */
package jp.co.ralmetro.navi;

public final class VehicleRegulationValue {

    final int mValue;

    public VehicleRegulationValue(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return "VehicleRegulationValue{" +
                "mValue=" + mValue +
                "}";
    }
}
