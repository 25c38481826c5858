/*
 * Enumerates the two API targets, server and center, that requests address.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.api.request

enum class ApiType {
    API_SERVER,
    API_CENTER,
}
