package app.navi;

import app.navi.fragment.AbsNaviFragment;

/**
 * Adds no members to AbsNaviFragment and only serves as a shared abstract base type.
 */
public abstract class NaviBase extends AbsNaviFragment {
}
