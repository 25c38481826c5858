/*
 * Holds four double edges of an area, left, right, top and bottom, as immutable fields with
 * getters and a toString.
 */
package jp.co.ralmetro.navi;

public final class MapArea {

    final double mLeft;
    final double mRight;
    final double mTop;
    final double mBottom;

    /**
     * All four arguments are doubles in the order left, right, top, bottom, so swapping two
     * compiles silently; no ordering between the edges is checked.
     */
    public MapArea(double left, double right, double top, double bottom) {
        this.mLeft = left;
        this.mRight = right;
        this.mTop = top;
        this.mBottom = bottom;
    }

    public double getLeft() {
        return mLeft;
    }

    public double getRight() {
        return mRight;
    }

    public double getTop() {
        return mTop;
    }

    public double getBottom() {
        return mBottom;
    }

    @Override
    public String toString() {
        return "MapArea{" +
                "mLeft=" + mLeft +
                ", " +
                "mRight=" + mRight +
                ", " +
                "mTop=" + mTop +
                ", " +
                "mBottom=" + mBottom +
                "}";
    }
}
