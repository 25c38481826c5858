/*
 * Immutable wrapper around a single enable flag for vehicle specification, exposed by getEnable
 * and toString.
 */
package jp.co.ralmetro.navi;

public final class EnableVehicleSpecification {

    final boolean mEnable;

    public EnableVehicleSpecification(boolean enable) {
        this.mEnable = enable;
    }

    public boolean getEnable() {
        return mEnable;
    }

    @Override
    public String toString() {
        return "EnableVehicleSpecification{" +
                "mEnable=" + mEnable +
                "}";
    }
}
