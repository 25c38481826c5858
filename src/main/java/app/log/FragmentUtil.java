/*
 * Looks up the fragment whose tag equals the name of the newest back stack entry of a
 * FragmentManager, giving null when the back stack is empty.
 */
package app.log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** Fragmentの共通ユーティリティメソッド */
public abstract class FragmentUtil {

    /**
     * fragmentManagerのbackStackの最上位エントリ名をタグに持つフラグメントを返す
     *
     * @param fragmentManager FragmentManager
     * @return Fragment 存在する場合はフラグメント、無い場合はnull
     */
    public static Fragment getTopFragment(FragmentManager fragmentManager) {
        int count = fragmentManager.getBackStackEntryCount();

        if (count <= 0) {
            return null;
        } else {
            String name = fragmentManager.getBackStackEntryAt(count - 1).getName();
            // Gives null when no fragment was added with that entry name as its tag.
            return fragmentManager.findFragmentByTag(name);
        }
    }
}
