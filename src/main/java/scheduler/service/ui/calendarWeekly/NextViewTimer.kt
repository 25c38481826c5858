package scheduler.service.ui.calendarWeekly

import android.os.Handler
import android.os.Looper
import scheduler.service.utils.LogUtils

/**
 * スケジュール移動時用
 */
class NextViewTimer(viewWidth: Int, viewWaitArea: Int) {
    private val handler = Handler(Looper.getMainLooper());
    /**
     * setRunnable must be called before any other method, because this property is read by every
     * timer method.
     */
    private lateinit var runnable: Runnable

    private val viewWidth = viewWidth.toFloat()
    private val viewWaitArea = viewWaitArea.toFloat()
    /**
     * Holds -1 for the left edge zone, 1 for the right and 0 otherwise, and is updated on each
     * position check.
     */
    var nextDay: Int = 0
        private set
    /**
     * Prevents a second post while the drag stays inside an edge zone, so the runnable fires once
     * per 800 ms wait.
     */
    private var isRun = false

    fun setRunnable(runnable: Runnable) {
        this.runnable = runnable
    }

    /**
     * ユーザがスケジュールを移動中のX位置をもとに
     * スケジュールテーブルを超えるかどうか
     */
    fun judgeEditScheduleInWaitArea(positionX: Float) {
        try {
            // The left zone is wider by one eighth of the view. With width 800 and wait area 40,
            // left is below 140 and right is above 760.
            if (positionX < viewWaitArea + (viewWidth / 8)) {
                nextDay = -1
                if (!isRun) {
                    handler.postDelayed(runnable, WAIT_MILLI_SECONDS)
                    isRun = true
                }
            } else if (positionX > viewWidth - viewWaitArea) {
                nextDay = 1
                if (!isRun) {
                    handler.postDelayed(runnable, WAIT_MILLI_SECONDS)
                    isRun = true
                }
            } else {
                nextDay = 0
                // Leaving both zones cancels any pending post.
                handler.removeCallbacks(runnable)
                isRun = false
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            nextDay = 0
            handler.removeCallbacks(runnable)
            isRun = false
        }
    }

    /**
     * 新しく移動先をつなげる
     */
    fun setNextTimer() {
        // Re-posts the runnable while a direction is still set, so a drag held at an edge keeps
        // firing every wait.
        if (nextDay != 0) {
            handler.postDelayed(runnable, WAIT_MILLI_SECONDS)
            isRun = true
        } else {
            removeTimer()
        }
    }

    /**
     * タイマーを無効化
     */
    fun removeTimer() {
        handler.removeCallbacks(runnable)
        isRun = false
    }

    companion object {
        private const val WAIT_MILLI_SECONDS = 800L
    }

}
