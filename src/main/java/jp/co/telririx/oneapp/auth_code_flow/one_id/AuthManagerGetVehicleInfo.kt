/*
 * Fetches telematics vehicle info for every relation ID concurrently. It starts one async fetch
 * per list element inside a coroutine scope and returns the results in the same order as the input
 * list.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id

import android.util.Log
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.RelationIdKind
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun AuthManager.getVehicleInfo(
    relationIdInfoList: List<RelationIdKind>,
    accessToken: String
): List<AuthManager.TelemaAuthResult> =
    coroutineScope {
        Log.e(TAG, "非同期でテレマアクセス認証を開始")

        val deferredResults =
            relationIdInfoList.map { value ->
                async {
                    // テレマ情報取得用
                    vehicleInfoFetch(accessToken, value)
                }
            }
        // awaitAll suspends until every fetch finishes; if one fails, the scope cancels the others
        // and the exception reaches the caller. An empty list yields an empty result.
        return@coroutineScope deferredResults.awaitAll()
    }
