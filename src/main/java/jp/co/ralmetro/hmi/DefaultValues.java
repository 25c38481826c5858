/*
 * Three read-only lists built once at class load; add or set calls on any of them throw
 * UnsupportedOperationException.
 */
package jp.co.ralmetro.hmi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Unmodifiable objects.
 */
public abstract class DefaultValues {
    public static final List emptyListOne;
    public static final List defaultValueList;
    public static final List emptyListTwo;
    static {
        emptyListOne = Collections.unmodifiableList(new ArrayList());
        // The values are copied into a new ArrayList, so the list does not depend on the array
        // behind Arrays.asList.
        defaultValueList = Collections.unmodifiableList(new ArrayList<>(Arrays.asList("", "", "YOUR_SECRET_KEY", "11111")));
        emptyListTwo = Collections.unmodifiableList(new ArrayList());
    }
}
