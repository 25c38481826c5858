package jp.co.telririx.oneapp.lib.screen

import android.content.pm.ActivityInfo
import androidx.fragment.app.Fragment

/** Fixes the host activity's orientation while a service screen needs it. */
object ScreenOrientation {
    @JvmStatic
    fun fixVertical(fragment: Fragment) {
        fragment.activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    @JvmStatic
    fun clearFix(fragment: Fragment) {
        fragment.activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
}
