/*
 * Passes the content-displayed flag through to the one shared ContentDisplayed object, so every
 * instance of this repository reads and writes the same value.
 */
package jp.co.telririx.oneapp.locationlink.data.repository

import jp.co.telririx.oneapp.locationlink.data.datasource.singleton.ContentDisplayed

/**
 * コンテンツ表示済みフラグ保持用Singletonクラスのレポジトリ
 *
 */
class ContentDisplayedFlagRepository {

    private val dataSource = ContentDisplayed

    /**
     * コンテンツ表示済みフラグ取得
     *
     * コンテンツが表示済みであるかどうかを取得
     */
    fun getIsContentDisplayed(): Boolean {
        return dataSource.getIsContentDisplayed()
    }

    /**
     * コンテンツ表示済みフラグ設定
     *
     * コンテンツが表示済みであるかどうかを設定
     */
    fun setIsContentDisplayed(updateIsContentDisplayed: Boolean) {
        dataSource.setIsContentDisplayed(updateIsContentDisplayed)
    }
}
