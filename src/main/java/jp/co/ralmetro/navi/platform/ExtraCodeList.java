/*
 * A mutable list preloaded with two fixed integer codes on construction.
 */
package jp.co.ralmetro.navi.platform;

import java.util.ArrayList;

public final class ExtraCodeList extends ArrayList<Integer> {
    public ExtraCodeList() {
        add(Integer.valueOf(10269));
        add(Integer.valueOf(17200));
    }
}
