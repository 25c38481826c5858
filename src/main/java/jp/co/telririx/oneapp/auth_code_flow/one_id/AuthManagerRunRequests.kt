/*
 * Polls the shared request queue once a second without end. It runs the current request while it
 * waits, and once that request is finished it removes the queue head and cancels the request job.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id

import android.util.Log
import kotlinx.coroutines.delay

internal suspend fun AuthManager.runRequests() {
    while (true) {
        val request = getCurrentRequest()
        if (request != null) {
            when (request.state) {
                AuthManager.Request.State.WAIT -> executeRequest(request)
                AuthManager.Request.State.FINISHED -> {
                    Log.d(TAG, "finish request: $request")
                    // 各処理が終了したらここに入る
                    AuthManager.requests.removeAt(0)
                    requestJob?.cancel()
                }
                else -> {
                    // その他の状態では何もしない
                }
            }
        }
        delay(1000L)
    }
}
