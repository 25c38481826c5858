/*
 * Groups string constants in a companion object, so callers read them as AppsFlyerConst.KEY and so
 * on without creating an instance.
 */
package jp.co.telririx.tlbsapp

class AppsFlyerConst {
    companion object {
        // AppsFlyer APIキー
        const val KEY = "YOUR_APPSFLYER_DEV_KEY"

        // ログ出力用のキーワード
        const val LOG_TAG = "AppsFlyerOneLink"

        // テンプレートID
        const val TEMPLATE_ID = "YOUR_ONELINK_TEMPLATE_ID"

        // 遅延オブジェクトの受け取りアクションの文字列
        const val DEFERRED_ACTION = "jp.co.telririx.tlbsapp.DEFERRED"

        // 遅延オブジェクトのキー
        const val DEFERRED_OBJECT = "deepLinkObj"
    }
}
