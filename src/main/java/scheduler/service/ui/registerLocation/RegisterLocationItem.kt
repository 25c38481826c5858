package scheduler.service.ui.registerLocation

/**
 * 出発地・到着地登録のアイテム
 */
class RegisterLocationItem(val location: String = "", val addressText: String = "", val latLng: String = "", val calcLatLngFlg: Boolean = false)
