/*
 * Singleton that forwards each ServiceBridgeInterface call to whatever implementation is currently
 * stored in listener, so callers can reach it without holding a reference; with no listener set,
 * the reads return a fresh Any() rather than null, while request, start and stop do nothing.
 */
package jp.co.telririx.oneapp.lib.bridge

import android.os.Bundle
import jp.co.telririx.oneapp.lib.service.ServiceListener

object ServiceBridge : ServiceBridgeInterface {
    var listener: ServiceBridgeInterface? = null
    override fun getValue(category: String, param: Bundle): Any? {
        val current = listener
        return if (current != null) current.getValue(category, param) else Any()
    }

    override fun putValue(category: String, param: Bundle): Any? {
        val current = listener
        return if (current != null) current.putValue(category, param) else Any()
    }

    override fun request(category: String, param: Bundle, listener: ServiceListener) {
        // The explicit this is needed because the parameter named listener shadows the field.
        this.listener?.request(category, param, listener)
    }

    override fun start(category: String, param: Bundle, listener: ServiceListener) {
        this.listener?.start(category, param, listener)
    }

    override fun stop(category: String) {
        this.listener?.stop(category)
    }
}
