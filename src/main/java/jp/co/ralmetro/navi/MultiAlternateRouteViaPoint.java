/*
 * Immutable wrapper around one PointOfInterest; unlike MultiRouteViaPoint it carries no section
 * condition and has no native peer.
 */
package jp.co.ralmetro.navi;

public final class MultiAlternateRouteViaPoint {

    final PointOfInterest mPoint;

    public MultiAlternateRouteViaPoint(PointOfInterest point) {
        this.mPoint = point;
    }

    public PointOfInterest getPoint() {
        return mPoint;
    }

    @Override
    public String toString() {
        return "MultiAlternateRouteViaPoint{" +
                "mPoint=" + mPoint +
                "}";
    }
}
