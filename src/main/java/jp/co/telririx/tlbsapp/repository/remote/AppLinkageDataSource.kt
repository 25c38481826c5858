/*
 * Builds a naviConURL request from a list of named coordinates and calls it asynchronously through
 * Retrofit. On success it opens the returned urlschema with an ACTION_VIEW intent. Every outcome
 * except a launch attempt that does not throw is reported through mainViewModel.appLinkageEnd.
 * Transport failures and HTTP 500 or 503 report network_fail, and everything else reports fail. A
 * successful launch reports nothing from here, so the caller must not wait for appLinkageEnd in
 * that case.
 */
package jp.co.telririx.tlbsapp.repository.remote

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.core.content.ContextCompat

import jp.co.telririx.tlbsapp.repository.local.getServiceKeyList
import jp.co.telririx.tlbsapp.repository.remote.model.NaviConResponse
import jp.co.telririx.tlbsapp.viewmodel.MainViewModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class AppLinkageDataSource {

    fun naviConStartUp(coordinatesList: ArrayList<Bundle>, mainViewModel: MainViewModel) {

        try {
            Timber.d("naviConStartUp Start $coordinatesList")
            // The base URL is used as-is and apikey= is appended directly to it, so it must
            // already end where a query parameter can follow, such as with a question mark.
            var createNaviConURL = getServiceKeyList().CreateNaviConURL
            val createNaviConURLApiKey = getServiceKeyList().CreateNaviConURLApiKey
            val registrationID = "REGISTRATION_ID"
            var url =
                "$createNaviConURL" + "apikey=" + createNaviConURLApiKey + "&regid=" + registrationID + "&ver=2.0" + "&secure=1" + "&callurl=tlbsapp://appLinkage"
            // An empty list is rejected before any request is built or sent.
            if (coordinatesList.isEmpty()) {
                Timber.d("naviConStartUp type coordinatesList.isEmpty()")
                mainViewModel.appLinkageEnd("fail")
                return
            }
            // Parameters are numbered from 1 in list order. For example, two stops give name1,
            // coordinates1, name2, coordinates2, and each coordinates value is written as
            // latitude,longitude.
            var index = 1
            for (coordinates in coordinatesList) {
                // One entry with a null or empty name aborts the whole call with fail, even if
                // earlier entries were already appended. Missing latitude or longitude is not
                // checked, and Bundle.getDouble then yields 0.0.
                if (coordinates.getString("name").isNullOrEmpty()) {
                    Timber.d("naviConStartUp type error")
                    mainViewModel.appLinkageEnd("fail")
                    return
                }
                url += "&name$index=" + Uri.encode(coordinates.getString("name"))
                url += "&coordinates$index=" + coordinates.getDouble("latitude") + "," + coordinates.getDouble(
                    "longitude"
                )
                index++
            }
            url += "&stealth=1"
            // The API key is masked so it does not reach the log
            Timber.d("naviConStartUp url:" + url.replace("apikey=$createNaviConURLApiKey", "apikey=***"))

            // enqueue returns at once, and the outcome arrives later in one of the two callbacks
            // below.
            HttpServiceProvider.provideHttpServiceForJSON().naviConURL(url)
                .enqueue(object : Callback<NaviConResponse> {
                    override fun onFailure(call: Call<NaviConResponse>, t: Throwable) {
                        Timber.d("naviConStartUp error " + t.stackTrace)
                        Timber.d("naviConStartUp error message " + t.message)
                        mainViewModel.appLinkageEnd("network_fail".toString())
                    }

                    override fun onResponse(
                        call: Call<NaviConResponse>,
                        response: Response<NaviConResponse>
                    ) {
                        val naviConResponse = response.body()
                        // A launch is attempted only for status 200 with a non-null body and a
                        // non-null urlschema. Each missing piece is reported as fail.
                        when (response.code()) {
                            200 -> {
                                Timber.d("naviConStartUp naviConResponse:" + naviConResponse)
                                if (naviConResponse != null) {
                                    if (naviConResponse.urlschema != null) {
                                        val uri = Uri.parse(naviConResponse.urlschema)
                                        val intent = Intent(Intent.ACTION_VIEW, uri)
                                        try {
                                            // The activity held by mainViewModel is cast to
                                            // Context to start the intent. If no app handles the
                                            // URI, the ActivityNotFoundException is reported as
                                            // fail.
                                            ContextCompat.startActivity(
                                                mainViewModel.activity as Context,
                                                intent,
                                                null
                                            )
                                        } catch (e: ActivityNotFoundException) {
                                            Timber.d("naviConStartUp error " + e.message)
                                            mainViewModel.appLinkageEnd("fail".toString())
                                        }
                                    } else {
                                        Timber.d("naviConStartUp error naviConResponse.urlschema null")
                                        mainViewModel.appLinkageEnd("fail".toString())
                                    }
                                } else {
                                    Timber.d("naviConStartUp error naviConResponse null")
                                    mainViewModel.appLinkageEnd("fail".toString())
                                }
                            }
                            // Server errors 500 and 503 are grouped with transport failures. Any
                            // other status, including other 2xx codes, counts as a plain fail.
                            500, 503 -> {
                                Timber.d("naviConStartUp NETWORK_FAIL code: " + response.code())
                                Timber.d("naviConStartUp NETWORK_FAIL naviConResponse:" + naviConResponse)
                                mainViewModel.appLinkageEnd("network_fail".toString())
                            }
                            else -> {
                                Timber.d("naviConStartUp FAIL code: " + response.code())
                                Timber.d("naviConStartUp FAIL naviConResponse:" + naviConResponse)
                                mainViewModel.appLinkageEnd("fail".toString())
                            }
                        }
                    }
                })
        } catch (e: Exception) {
            // This catch covers only URL building and enqueueing. Exceptions thrown later inside
            // the callbacks are not caught here.
            Timber.d("naviConStartUp error " + e.localizedMessage)
            Timber.d("naviConStartUp error " + e.message)
            mainViewModel.appLinkageEnd("fail".toString())
        }
    }
}
