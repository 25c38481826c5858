/*
 * Immutable float x and y pair; nothing here limits the values to a percentage range, so they are
 * stored as given.
 */
package jp.co.ralmetro.navi;

public final class PixelPercentage {

    final float mX;
    final float mY;

    public PixelPercentage(float x, float y) {
        this.mX = x;
        this.mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    @Override
    public String toString() {
        return "PixelPercentage{" +
                "mX=" + mX +
                ", " +
                "mY=" + mY +
                "}";
    }
}
