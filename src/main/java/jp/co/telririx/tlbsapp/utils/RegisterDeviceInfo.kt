/*
 * Re-registers the device for a OneID user after the installed app version changes.
 * deviceInfoUpdate compares the version saved in the nav_hmi_settings.pref preferences with the
 * installed versionName and checks OneID login. It then fetches the user ID from the "AUTH"
 * service through ServiceBridge and sends a "regist_device" request to "LAUNC". Each failed check
 * logs a reason and returns without registering.
 */
package jp.co.telririx.tlbsapp.utils

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge
import jp.co.telririx.tlbsapp.SchedulerConst
import timber.log.Timber

class RegisterDeviceInfo {
    fun deviceInfoUpdate(context: Context) {
        val preferences: SharedPreferences = context.getSharedPreferences(
            NAVI_HMI_SETTING_PREF_FILE_NAME,
            Context.MODE_PRIVATE
        )

        val version = preferences.getString(APP_VERSION_KEY, null)

        // Update only when a version is stored and it differs from the installed one
        if ((version != null) && (version.isNotEmpty()) && version != context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            ).versionName
        ) {
            // Registration is only for OneID sessions; other auth types stop here.
            if (!CheckAuthenticationStatus.isOneIdLogin()) {
                Timber.d("[DeviceInfoUpdate]  auth type is not oneid.")
                return
            }

            var requestPrams = Bundle().apply {
                putString("type", LINK_AUTH_011_TYPE)
                putString("x-authorization-code", "common_auth")
            }
            var result = ServiceBridge.listener?.getValue("AUTH", requestPrams)
            // A null reply, including the case where ServiceBridge.listener is null, is not a
            // String and also stops here.
            if (!(result is String)) {
                Timber.d("[DeviceInfoUpdate]  userid is invalidate type.")
                return
            }
            // An empty ID or the "no_id" marker means no user is identified, so nothing is
            // registered.
            if ((result.isEmpty()) || (result == LINK_AUTH_011_NO_ID_VALUE)) {
                Timber.d("[DeviceInfoUpdate]  userid is invalidate value. value =  $result")
                return
            }

            requestPrams = Bundle().apply {
                putString("type", "regist_device")
                putString("userId", result)
                putString("userType", SchedulerConst.UserType.OneID.value)
            }
            Timber.d("[DeviceInfoUpdate] device info update.")

            // result is reused to hold the reply to the registration request, which must be a
            // Boolean true for success.
            result = ServiceBridge.listener?.putValue("LAUNC", requestPrams)
            if (!(result is Boolean)) {
                Timber.d("[DeviceInfoUpdate]  register device result is not boolean.")
                return
            }
            var registerResult = result as Boolean
            // A false reply is only logged; there is no retry.
            if (!registerResult) {
                Timber.d("[DeviceInfoUpdate]  oneid device data update fail.")
                return
            }

        } else {
            Timber.d("[DeviceInfoUpdate] device info update unnecessary.")
        }
    }

    companion object {
        const val NAVI_HMI_SETTING_PREF_FILE_NAME = "nav_hmi_settings.pref"
        const val APP_VERSION_KEY = "APP_VERSION_KEY"
        const val LINK_AUTH_011_TYPE = "get_identification"
        const val LINK_AUTH_011_NO_ID_VALUE = "no_id"
    }
}
