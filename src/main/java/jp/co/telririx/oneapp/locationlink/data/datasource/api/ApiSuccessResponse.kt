package jp.co.telririx.oneapp.locationlink.data.datasource.api

import jp.co.telririx.oneapp.locationlink.data.entity.api.response.ResultInfo

/**
 * API成功時クラス.
 * @param T ResultInfo
 */
data class ApiSuccessResponse<out T : ResultInfo>(val body: T, val statusCode: Int) :
    ApiResponse<T>()
