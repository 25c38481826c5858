package jp.co.telririx.oneapp.locationlink.data.datasource.api

import jp.co.telririx.oneapp.locationlink.data.entity.api.response.ResultInfo

/**
 * API失敗時クラス.
 * @param T ResultInfo
 */
data class ApiErrorResponse<out T : ResultInfo>(val body: T?, val statusCode: Int) :
    ApiResponse<T>()
