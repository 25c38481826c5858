/*
 * Immutable rectangle given by two GeoCoordinates corners, top-left and bottom-right.
 */
package jp.co.ralmetro.navi;

public final class GeoRectangle {

    final GeoCoordinates mTopLeft;
    final GeoCoordinates mBottomRight;

    /**
     * Corners are stored as given; nothing checks that topLeft lies north-west of bottomRight or
     * that either is non-null.
     */
    public GeoRectangle(GeoCoordinates topLeft, GeoCoordinates bottomRight) {
        this.mTopLeft = topLeft;
        this.mBottomRight = bottomRight;
    }

    public GeoCoordinates getTopLeft() {
        return mTopLeft;
    }

    public GeoCoordinates getBottomRight() {
        return mBottomRight;
    }

    @Override
    public String toString() {
        return "GeoRectangle{" +
                "mTopLeft=" + mTopLeft +
                ", " +
                "mBottomRight=" + mBottomRight +
                "}";
    }
}
