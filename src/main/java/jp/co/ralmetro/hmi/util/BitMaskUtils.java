/*
 * Converts a 64-bit mask into a raw List of Long bit indices in ascending order, e.g. 0b101 gives
 * [0, 2].
 */
package jp.co.ralmetro.hmi.util;

import java.util.ArrayList;
import java.util.List;

public abstract class BitMaskUtils {
    public static List toBitPositions(final long bitmask) {
        List positions = new ArrayList();

        for (int i = 0; i < 64; i++) {
            long m = 0x1L << i;
            if ((bitmask & m) == m)
                positions.add( Long.valueOf(i));
        }

        return positions;
    }
}
