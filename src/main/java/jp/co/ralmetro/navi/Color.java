/*
 * RGBA colour as four ints, stored without range checks or clamping. The constructor order is r,
 * g, b, a, and toString prints the channels in that order.
 */
package jp.co.ralmetro.navi;

public final class Color {

    final int mR;
    final int mG;
    final int mB;
    /**
     * Alpha channel, taken as the last constructor argument.
     */
    final int mA;

    public Color(int r, int g, int b, int a) {
        this.mR = r;
        this.mG = g;
        this.mB = b;
        this.mA = a;
    }

    public int getR() {
        return mR;
    }

    public int getG() {
        return mG;
    }

    public int getB() {
        return mB;
    }

    public int getA() {
        return mA;
    }

    @Override
    public String toString() {
        return "Color{" +
                "mR=" + mR +
                ", " +
                "mG=" + mG +
                ", " +
                "mB=" + mB +
                ", " +
                "mA=" + mA +
                "}";
    }
}
