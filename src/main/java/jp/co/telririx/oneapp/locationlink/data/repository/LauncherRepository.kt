/*
 * Passes calls through to LauncherDataSource and returns its location info and car connection
 * status responses unchanged, including null.
 */
package jp.co.telririx.oneapp.locationlink.data.repository

import jp.co.telririx.oneapp.locationlink.data.datasource.library.LauncherDataSource
import jp.co.telririx.oneapp.locationlink.data.entity.library.launcher.response.GetCarConnectStatusResponse
import jp.co.telririx.oneapp.locationlink.data.entity.library.launcher.response.GetCommonLocationInfoResponse

class LauncherRepository {

    /**
     * Each repository instance creates its own data source.
     */
    private val dataSource = LauncherDataSource()

    fun getCommonLocationInfo(): GetCommonLocationInfoResponse? {
        return dataSource.getCommonLocationInfo()
    }

    fun getCarConnectStatus(): GetCarConnectStatusResponse? {
        return dataSource.getCarConnectStatus()
    }

}
