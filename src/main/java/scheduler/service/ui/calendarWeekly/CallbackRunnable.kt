/*
 * Runs a listener's main process with a stored argument and reports the outcome to that same
 * listener, on whichever thread executes the runnable.
 */
package scheduler.service.ui.calendarWeekly

import scheduler.service.utils.LogUtils

class CallbackRunnable(asyncListener: OnAsyncListener, argument: Any? = null) : Runnable {
    private var onAsyncListener = asyncListener
    private var mArgument: Any? = argument

    enum class ResultStatus {
        Success,
        Error,
    }

    /**
     * 非同期処理リスナ
     */
    interface OnAsyncListener {
        fun onMainProcess(argment: Any?): Any?
        fun onCallback(resultStatus: ResultStatus, result: Any?)
    }

    fun setOnAsyncListener(asyncListener: OnAsyncListener) {
        this.onAsyncListener = asyncListener
    }

    override fun run() {
        try {
            val result = onAsyncListener.onMainProcess(mArgument)
            // An exception thrown by onCallback itself is caught too, so the listener can get an
            // Error callback right after a Success one.
            onAsyncListener.onCallback(ResultStatus.Success, result)
        } catch (e: Exception) {
            LogUtils.e(e)
            onAsyncListener.onCallback(ResultStatus.Error, null)
        }
    }
}
