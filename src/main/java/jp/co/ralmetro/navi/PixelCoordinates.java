/*
 * Immutable float x and y pair; the constructor keeps any value, negative or not, and toString
 * prints both.
 */
package jp.co.ralmetro.navi;

public final class PixelCoordinates {

    final float mX;
    final float mY;

    public PixelCoordinates(float x, float y) {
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
        return "PixelCoordinates{" +
                "mX=" + mX +
                ", " +
                "mY=" + mY +
                "}";
    }
}
