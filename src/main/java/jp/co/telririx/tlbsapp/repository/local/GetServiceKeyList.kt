/*
 * Reads service_key_list.json from the app assets and parses it with Jackson into the top-level
 * serviceKeyList. Reading serviceKeyList before serviceKeyListCreate has run throws
 * UninitializedPropertyAccessException.
 */
package jp.co.telririx.tlbsapp.repository.local

import androidx.fragment.app.FragmentActivity

import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue

import java.io.BufferedReader
import java.io.InputStreamReader

lateinit var serviceKeyList: ServiceKeyList

/**
 * GetServiceKeyList
 *
 */
class GetServiceKeyList {

    /**
     * createServiceKetList
     *
     */
    fun serviceKeyListCreate(activity : FragmentActivity) {
        val inputStream = activity.resources.assets.open("service_key_list.json")
        // use closes the reader and with it the asset stream, even if reading fails.
        val json = BufferedReader(InputStreamReader(inputStream)).use { it.readText() }
        val objectMapper = jacksonObjectMapper()
        serviceKeyList = objectMapper.readValue(json)
    }
}
