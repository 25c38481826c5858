/*
 * Immutable wrapper around one PointOfInterest, shaped exactly like FacilityResultByCategory but
 * kept as its own type so the two results stay distinct.
 */
package jp.co.ralmetro.navi;

public final class FacilityResultByRecommended {

    final PointOfInterest mPointOfInterest;

    public FacilityResultByRecommended(PointOfInterest pointOfInterest) {
        this.mPointOfInterest = pointOfInterest;
    }

    public PointOfInterest getPointOfInterest() {
        return mPointOfInterest;
    }

    @Override
    public String toString() {
        return "FacilityResultByRecommended{" +
                "mPointOfInterest=" + mPointOfInterest +
                "}";
    }
}
