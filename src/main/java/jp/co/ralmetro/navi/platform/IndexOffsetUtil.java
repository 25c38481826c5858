/*
 * Shifts an index down by one and rejects zero.
 */
package jp.co.ralmetro.navi.platform;

public abstract class IndexOffsetUtil {
    public static int decrementChecked(int index) {
        // throw null raises a NullPointerException.
        if (index == 0)
            throw null;
        return index - 1;
    }
}
