/*
 * Immutable pair of a float magnitude and its Unit, with accessors and a toString for logging.
 */
package jp.co.ralmetro.navi;

public final class Distance {

    /**
     * Stored as given; nothing checks for a negative value, NaN or a null unit.
     */
    final float mMValue;
    final Unit mMUnit;

    public Distance(float mValue, Unit mUnit) {
        this.mMValue = mValue;
        this.mMUnit = mUnit;
    }

    public float getMValue() {
        return mMValue;
    }

    public Unit getMUnit() {
        return mMUnit;
    }

    @Override
    public String toString() {
        return "Distance{" +
                "mMValue=" + mMValue +
                ", " +
                "mMUnit=" + mMUnit +
                "}";
    }
}
