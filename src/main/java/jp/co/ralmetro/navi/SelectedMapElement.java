/*
 * Immutable value describing one selected map element: an ElementsType tag, a POI, a marker, a
 * regulation, a position and an int id. All are fixed at construction and read back through
 * getters. Nothing ties the fields together in Java, so which ones carry meaning for a given
 * element type is left to the code that builds the value.
 */
package jp.co.ralmetro.navi;

public final class SelectedMapElement {

    final ElementsType mMType;
    final PointOfInterest mMPoi;
    final Marker mMMarker;
    final Regulation mMRegulation;
    final GeoCoordinates mMPosition;
    final int mMId;

    /**
     * Stores each argument as given, with no null checks, so fields that do not apply to an
     * element may hold null.
     */
    public SelectedMapElement(ElementsType MType, PointOfInterest MPoi, Marker MMarker, Regulation MRegulation, GeoCoordinates MPosition, int MId) {
        this.mMType = MType;
        this.mMPoi = MPoi;
        this.mMMarker = MMarker;
        this.mMRegulation = MRegulation;
        this.mMPosition = MPosition;
        this.mMId = MId;
    }

    public ElementsType getMType() {
        return mMType;
    }

    public PointOfInterest getMPoi() {
        return mMPoi;
    }

    public Marker getMMarker() {
        return mMMarker;
    }

    public Regulation getMRegulation() {
        return mMRegulation;
    }

    public GeoCoordinates getMPosition() {
        return mMPosition;
    }

    public int getMId() {
        return mMId;
    }

    @Override
    public String toString() {
        // Concatenation prints every field, with null references shown as the text null, which
        // keeps this usable for logging partly filled elements.
        return "SelectedMapElement{" +
                "mMType=" + mMType +
                ", " +
                "mMPoi=" + mMPoi +
                ", " +
                "mMMarker=" + mMMarker +
                ", " +
                "mMRegulation=" + mMRegulation +
                ", " +
                "mMPosition=" + mMPosition +
                ", " +
                "mMId=" + mMId +
                "}";
    }
}
