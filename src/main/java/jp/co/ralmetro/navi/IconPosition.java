/*
 * Combines one horizontal and one vertical anchor constant into an immutable pair with getters and
 * toString.
 */
package jp.co.ralmetro.navi;

public final class IconPosition {

    final IconPositionX mX;
    final IconPositionY mY;

    /**
     * Either argument may be null, since neither is checked.
     */
    public IconPosition(IconPositionX x, IconPositionY y) {
        this.mX = x;
        this.mY = y;
    }

    public IconPositionX getX() {
        return mX;
    }

    public IconPositionY getY() {
        return mY;
    }

    @Override
    public String toString() {
        return "IconPosition{" +
                "mX=" + mX +
                ", " +
                "mY=" + mY +
                "}";
    }
}
