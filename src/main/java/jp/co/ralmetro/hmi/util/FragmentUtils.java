/*
 * Finds the fragment whose tag matches the name of the newest back-stack entry, through the given
 * FragmentManager.
 */
package jp.co.ralmetro.hmi.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public abstract class FragmentUtils {
    public static Fragment getPreviousFragment(FragmentManager f) {
        int stackCount = f.getBackStackEntryCount();
        Fragment fragment = null;

        // With no entries, or with no fragment tagged with the entry's name, the result is null.
        // With 3 entries, the entry at index 2 is read.
        if (stackCount > 0) {
            String backStackEntry = f.getBackStackEntryAt(stackCount - 1).getName();
            fragment = f.findFragmentByTag(backStackEntry);
        }
        return fragment;
    }

    /** The fragment on top of the back stack; the same lookup as getPreviousFragment. */
    public static Fragment getTopFragment(FragmentManager f) {
        return getPreviousFragment(f);
    }
}
