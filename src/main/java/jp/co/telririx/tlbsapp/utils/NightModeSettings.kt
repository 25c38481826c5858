/*
 * Applies a day or night theme chosen by the "themeType" value in the caller's bundle and returns
 * whether it was applied. On API 31 (VERSION_CODES.S) and later it goes through
 * UiModeManager.setApplicationNightMode; on earlier versions it sets AppCompat's default night
 * mode instead.
 */
package jp.co.telririx.tlbsapp.utils

import android.app.UiModeManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import timber.log.Timber

open class NightModeSettings {

    fun setDayNightMode(context: Context, param: Bundle): Boolean {
        Timber.d("setDayNightMode start")
        var res = false
        try {
            val themeType = param.getString("themeType")
            // Matching is exact and case-sensitive: "day", a missing key (null) or any other value
            // lands in the else branch and returns false without changing the mode.
            when (themeType) {
                "Day" -> {
                    // setApplicationNightMode exists only from API 31, hence the version check
                    // before the cast to UiModeManager.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        (context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).setApplicationNightMode(
                            UiModeManager.MODE_NIGHT_NO
                        )
                    } else {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    }
                    res = true
                }
                "Night" -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        (context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).setApplicationNightMode(
                            UiModeManager.MODE_NIGHT_YES
                        )
                    } else {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    }
                    res = true
                }
                else -> {
                    Timber.d("setDayNightMode received undefined value $themeType")
                    res = false
                }
            }
            if (res) {
                Timber.d("setDayNightMode set $themeType Mode")
            }
        } catch (e: Exception) {
            // Any exception, such as from the system-service call, is logged and reported as false
            // rather than thrown.
            res = false
            Timber.d("setDayNightMode Failed ${e.message}")
        }
        return res
    }
}
