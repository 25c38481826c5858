/*
 * Lists the bit positions set in a long, from lowest to highest, as Long values.
 */
package app.log;

import java.util.ArrayList;
import java.util.List;

/**
 * ビットフラグ補助クラス.
 * 
 */
public abstract class BitFlags {

    /**
     * セットされたビット番号リストの取得.
     * 
     * このリクエストではロングの全ビットをチェックします.
     * 
     * @param bits
     *            値
     * @return リスト
     */
    public static List listSetBits(long bits) {
        List list = new ArrayList();
        for (int shift = 0; shift < 64; ++shift) {
            // 1L keeps the shift 64-bit. Example: 5 gives [0, 2], and -1 gives every position from
            // 0 to 63.
            long mask = 1L << shift;
            if ((bits & mask) == mask) {
                list.add(Long.valueOf(shift));
            }
        }
        return list;
    }
}
