/*
 * Holds a process-wide displayed flag in memory; it starts false and is not persisted, so a
 * restart resets it.
 */
package jp.co.telririx.oneapp.locationlink.data.datasource.singleton

object ContentDisplayed {
    private var isContentDisplayed: Boolean = false

    fun getIsContentDisplayed(): Boolean {
        return isContentDisplayed
    }

    fun setIsContentDisplayed(updateIsContentDisplayed: Boolean) {
        isContentDisplayed = updateIsContentDisplayed
    }
}
