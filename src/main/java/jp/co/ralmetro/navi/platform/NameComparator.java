/*
 * Orders NamedItem objects by their name strings in natural String order.
 */
package jp.co.ralmetro.navi.platform;

import java.util.Comparator;

public final class NameComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return ((NamedItem)o1).name.compareTo(((NamedItem)o2).name);
    }
}
