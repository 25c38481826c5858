/*
 * Contract for category-keyed service access: synchronous getValue and putValue calls that take
 * Bundle parameters, plus start and request that report through a ServiceListener, and stop by
 * category.
 */
package jp.co.telririx.oneapp.lib.bridge

import android.os.Bundle
import jp.co.telririx.oneapp.lib.service.ServiceListener

interface ServiceBridgeInterface {
    fun getValue(category: String, param: Bundle): Any?
    fun putValue(category: String, param: Bundle): Any?
    fun request(category: String, param: Bundle, listener: ServiceListener)
    fun start(category: String, param: Bundle, listener: ServiceListener)
    fun stop(category: String)
}
