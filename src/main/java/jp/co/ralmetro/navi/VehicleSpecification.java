/*
 * Holds a vehicle's CarSize, fixed at construction; the reference is stored as passed, so null is
 * accepted and printed as null.
 */
package jp.co.ralmetro.navi;

public final class VehicleSpecification {

    final CarSize mCarSize;

    public VehicleSpecification(CarSize carSize) {
        this.mCarSize = carSize;
    }

    public CarSize getCarSize() {
        return mCarSize;
    }

    @Override
    public String toString() {
        return "VehicleSpecification{" +
                "mCarSize=" + mCarSize +
                "}";
    }
}
