/*
 * A mutable list preloaded with two fixed integer product codes.
 */
package jp.co.ralmetro.navi.platform;

import java.util.ArrayList;

public final class ProductCodeList extends ArrayList<Integer> {
    public ProductCodeList() {
        add(Integer.valueOf(5446));
        add(Integer.valueOf(424));
    }
}
