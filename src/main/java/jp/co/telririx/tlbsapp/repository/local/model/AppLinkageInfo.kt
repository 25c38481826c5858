/*
 * Holds a ServiceListener together with a target string and a list of coordinate Bundles.
 */
package jp.co.telririx.tlbsapp.repository.local.model

import android.os.Bundle
import jp.co.telririx.oneapp.lib.service.ServiceListener

data class AppLinkageInfo (val listener: ServiceListener, val target: String, val coordinatesList: ArrayList<Bundle>)
