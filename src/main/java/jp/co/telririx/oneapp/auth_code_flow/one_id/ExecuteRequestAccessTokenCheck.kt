/*
 * Decides how an access-token check ends. With a cached non-empty token, it reads the stored
 * passport, vehicle and connection values from the TELEMA preferences and reports success. Without
 * one, it stores the auth parameters and opens the authorization URL in a custom tab. When dialogs
 * are suppressed, it reports failure instead.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id

import android.content.Context
import android.util.Log

import jp.co.telririx.oneapp.auth_code_flow.one_id.vo.AuthInfo

import unnamed.Const

internal suspend fun AuthManager.executeRequestAccessTokenCheck(clientId: String, clientSecret: String, scope: String, code: String){
    val authInfo: AuthInfo? = dataRepository.getAuthInfo(clientId, clientSecret, scope)

    val accessToken = authInfo?.accessToken

    // Both checks are needed: an AuthInfo whose token is null or empty falls through to the login
    // or failure branches just like a missing AuthInfo.
    if (authInfo != null && !accessToken.isNullOrEmpty()) {
        Log.d(TAG, "access token cache exist")
        val sharedPref = app.applicationContext.getSharedPreferences("TELEMA", Context.MODE_PRIVATE)
        val passportValue = sharedPref.getString(Const.PASSPORT.value, null)


        val vehicleNameList =  sharedPref.getStringList(Const.VEHICLE_NAME_LIST_KEY.value, null)
        val serverConnectionInfo = sharedPref.getString(Const.SERVER_CONNECTION_INFO_KEY.value, null)
        val vehicleDiv = sharedPref.getString(Const.VEHICLE_DIV_KEY.value, null)
        // The contains check keeps a never-stored flag as null rather than false, so
        // stopServiceSuccess can tell "absent" from "false".
        val hasContractLep = if (sharedPref.contains(Const.HAS_CONTRACT_LEP_KEY.value))
            sharedPref.getBoolean(Const.HAS_CONTRACT_LEP_KEY.value, false) else null

        this.sendOneIdInfo()
        this.stopServiceSuccess(
            authInfo.accessToken,
            code,
            getUuid(),
            passportValue,
            vehicleNameList,
            serverConnectionInfo,
            vehicleDiv,
            hasContractLep
        )
    } else if (!this.noShowDialog) {
        dataRepository.storeAuthInfo(clientId, clientSecret, scope)
        // The activity is held weakly. If it is gone, no tab can open, so the service fails and
        // returns before the running flag is set.
        val activity = this.activity?.get() ?: run {
            this.stopServiceFail("activity is not available", null)
            return
        }
        val url = dataRepository.getRequestAuthUrl(clientId, scope)

        // The flag is raised before the tab starts, so it is already true while the browser flow
        // runs.
        this.runningAuthCustomTabsFlag=true
        CustomTabsController(activity).start(url)
    } else {
        this.stopServiceFail("failure to fetch access token", null)
    }
}
