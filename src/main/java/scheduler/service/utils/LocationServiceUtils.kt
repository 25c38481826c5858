/*
 * Wraps device location services. A single high-accuracy fix is requested asynchronously from the
 * fused provider, and only after the fine-location permission check passes; a non-null result goes
 * to the caller's callback, while failure and cancellation are only logged. It can also report
 * whether the network provider is enabled, and it shows an OK-only error dialog whose message
 * depends on which view triggered it.
 */
package scheduler.service.utils

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.CancellationToken
import scheduler.service.R
import scheduler.service.dialog.AlertDialogFragment

/**
 * 位置情報関連の共通処理を行う。
 *
 */
object LocationServiceUtils {

    /** 位置情報マネージャ */
    private var locationManager: LocationManager? = null

    /**
     * 位置情報を取得する
     *
     * @param token Android SDK非同期処理用キャンセルトークン
     * @param callback コールバック
     */
    fun getCurrentLocation(token: CancellationToken, callback: ((location: Location) -> Unit)) {
        // Exceptions raised while setting up the request are logged and swallowed, so the caller
        // then gets neither a callback nor an error.
        try {
            // 位置情報取得権限の確認
            if (!checkLocationPermission()) {
                LogUtils.d("位置情報取得権限なし")
                // Without ACCESS_FINE_LOCATION nothing is requested and the callback never runs,
                // with only a debug log to show why.
                return
            }
            // 位置情報取得のクライアント生成
            val locationClient = LocationServices.getFusedLocationProviderClient(CommonUtils.appContext)
            LogUtils.d("位置情報取得開始")
            // 現在の位置情報取得処理
            val task = locationClient.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, token)
            // These listeners fire later, when the task completes; a null location (no fix
            // available) is dropped, so the callback only ever receives a real Location.
            task.addOnSuccessListener { location: Location? ->
                if (location != null) callback(location)
            }
                .addOnFailureListener { exception ->
                    LogUtils.d("位置情報取得処理失敗")
                    LogUtils.e(exception)
                }
                .addOnCanceledListener {
                    LogUtils.d("位置情報取得停止")
                }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 位置情報確認(ネットワーク)
     *
     * @return [true:ネットワーク位置情報が有効 false:無効または確認失敗]
     */
    fun isLocationInformationNotGPS(): Boolean {
        // Any exception while getting the service or querying the provider is treated as disabled
        // and returns false.
        return try {
            val locStatus = CommonUtils.appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            locStatus.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (e: Exception) {
            LogUtils.e(e)
            false
        }
    }

    /**
     * 位置情報エラーアラートダイアログ表示
     *
     * @param targetFragment fragment
     * @param viewId リソースID
     */
    fun showLocationErrorAlertDialog(targetFragment: Fragment, viewId: Int) {
        try {
            // View ids not listed here fall back to the generic location-registration error
            // message.
            val msg = when (viewId) {
                R.id.location_home -> {
                    CommonUtils.getString(R.string.sch_dialog_error_get_home_location_failed)
                }
                R.id.input_location_name -> {
                    CommonUtils.getString(R.string.sch_dialog_error_search_point_with_keyword_failed)
                }
                R.id.history_list -> {
                    CommonUtils.getString(R.string.sch_dialog_error_access_history_failed)
                }
                else -> CommonUtils.getString(R.string.sch_dialog_error_regist_location_info)
            }
            val newFragment : AlertDialogFragment = AlertDialogFragment.newFragment(targetFragment, viewId, AlertDialogFragment.DialogMode.OK_ONLY, CommonUtils.getString(R.string.sch_dialog_title_error), msg)
            // The dialog cannot be dismissed by back or outside taps, so the user must press OK.
            newFragment.isCancelable = false
            newFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.SchAppTheme)
            newFragment.show(targetFragment.parentFragmentManager, "alertDialog")
        } catch (e: Exception) {
            LogUtils.e(e)
        }

    }

    /**
     * 位置情報権限取得確認
     *
     * @return 位置情報権限
     */
    private fun checkLocationPermission(): Boolean {
        // 位置情報使用権限の確認
        return CommonUtils.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)

    }

}
