/*
 * Immutable wrapper around a single PointOfInterest, kept as its own type apart from
 * FacilityResultByRecommended even though both hold the same field.
 */
package jp.co.ralmetro.navi;

public final class FacilityResultByCategory {

    /**
     * Stored by reference as passed; null is allowed.
     */
    final PointOfInterest mPointOfInterest;

    public FacilityResultByCategory(PointOfInterest pointOfInterest) {
        this.mPointOfInterest = pointOfInterest;
    }

    public PointOfInterest getPointOfInterest() {
        return mPointOfInterest;
    }

    @Override
    public String toString() {
        return "FacilityResultByCategory{" +
                "mPointOfInterest=" + mPointOfInterest +
                "}";
    }
}
