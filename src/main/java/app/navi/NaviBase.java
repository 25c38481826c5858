package app.navi;

import app.navi.fragment.NaviListener;

/**
 * Adds no members to NaviListener and only serves as a shared abstract base type.
 */
public abstract class NaviBase extends NaviListener {
}
