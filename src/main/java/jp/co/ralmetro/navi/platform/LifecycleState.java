/*
 * Enumerates three lifecycle phases; their ordinals run 0, 1, 2 in declared order.
 */
package jp.co.ralmetro.navi.platform;

public enum LifecycleState {
    INITIAL,
    STARTUP,
    TERMINATE
}
