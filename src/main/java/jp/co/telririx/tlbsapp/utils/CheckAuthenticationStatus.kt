/*
 * Asks the ServiceBridge listener for the AUTH authorization status and reports whether it equals
 * oneid_auth. A missing listener or a null value counts as not logged in.
 */
package jp.co.telririx.tlbsapp.utils

import android.os.Bundle

import jp.co.telririx.oneapp.lib.bridge.ServiceBridge

class CheckAuthenticationStatus {

    companion object {

        // ONEIDログインしているか確認
        fun isOneIdLogin(): Boolean {
            val paramMap = Bundle().apply {
                putString("category","AUTH")
                putString("type", "get_authorization_status")
                putString("x-authorization-code","common_auth")
            }
            val aaSdkAuthorizationStatus =
                ServiceBridge.listener?.getValue("AUTH",paramMap)
            return aaSdkAuthorizationStatus?.equals("oneid_auth") ?: false
        }
    }
}
