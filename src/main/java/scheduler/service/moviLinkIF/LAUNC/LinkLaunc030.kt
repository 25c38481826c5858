/*
 * Packs the theme's name into a Bundle tagged set_day_night_mode and hands it to ServiceBridge
 * under the LAUNC key.
 */
package scheduler.service.moviLinkIF.LAUNC

import android.os.Bundle

import jp.co.telririx.oneapp.lib.bridge.ServiceBridge

import scheduler.service.utils.LogUtils

object LinkLaunc030 {
    fun run(type: ThemeType) {
        LogUtils.d("ライトモード固定")
        val message = Bundle().apply {
            putString("type", "set_day_night_mode")
            putString("themeType", type.typeName)
        }
        ServiceBridge.putValue("LAUNC", message)
    }
}
