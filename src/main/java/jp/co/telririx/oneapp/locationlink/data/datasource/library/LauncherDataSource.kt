/*
 * Queries location and car connection data through ServiceBridge under the "LAUNC" category. Each
 * call is synchronous and wraps a Bundle result in its response type, returning null for anything
 * else.
 */
package jp.co.telririx.oneapp.locationlink.data.datasource.library

import android.os.Bundle
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge
import jp.co.telririx.oneapp.locationlink.data.entity.library.launcher.request.GetCarConnectStatusRequest
import jp.co.telririx.oneapp.locationlink.data.entity.library.launcher.request.GetCommonLocationInfoRequest
import jp.co.telririx.oneapp.locationlink.data.entity.library.launcher.response.GetCarConnectStatusResponse
import jp.co.telririx.oneapp.locationlink.data.entity.library.launcher.response.GetCommonLocationInfoResponse
import jp.co.telririx.oneapp.locationlink.domain.util.LogUtil

class LauncherDataSource {

    companion object {
        private const val category = "LAUNC"
    }

    private val TAG = this.javaClass.name

    fun getCommonLocationInfo(): GetCommonLocationInfoResponse? {
        LogUtil.d(TAG, "共通位置情報取得リクエスト")
        val value = ServiceBridge.getValue(category, GetCommonLocationInfoRequest().toBundle())
        LogUtil.d(TAG, "共通位置情報取得レスポンス: [$value]")
        // A null or non-Bundle value from the bridge ends here with null, so callers must handle a
        // missing response.
        val bundle = (value as? Bundle) ?: return null
        return GetCommonLocationInfoResponse(bundle)
    }

    fun getCarConnectStatus(): GetCarConnectStatusResponse? {
        val value = ServiceBridge.getValue(category, GetCarConnectStatusRequest().toBundle())
        // Logs the raw bridge value before it is checked, so non-Bundle results still appear in
        // the log.
        LogUtil.d(TAG,"DA接続状態取得: [$value]")
        val bundle = (value as? Bundle) ?: return null
        return GetCarConnectStatusResponse(bundle)
    }
}
