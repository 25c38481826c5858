/*
 * Converts between dp and pixels by multiplying or dividing by the app's display density.
 */
package scheduler.service.utils

object UnitUtils {
    fun convertDpToPixel(dp: Float): Int {
        val displayMetrics = CommonUtils.appContext.resources.displayMetrics
        // Truncates toward zero: at density 2.625, 10 dp is 26.25 px and returns 26.
        return (dp * displayMetrics.density).toInt()
    }

    fun convertDpToPixel(dp: Int): Int = convertDpToPixel(dp.toFloat())

    fun convertDpToPixelFloat(dp: Float): Float {
        val displayMetrics = CommonUtils.appContext.resources.displayMetrics
        return dp * displayMetrics.density
    }

    fun convertPixelToDp(px: Int): Float {
        val displayMetrics = CommonUtils.appContext.resources.displayMetrics
        return px / displayMetrics.density
    }
}
