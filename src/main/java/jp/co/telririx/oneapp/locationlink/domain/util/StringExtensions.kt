package jp.co.telririx.oneapp.locationlink.domain.util

/**
 * StringをInt型に変換する
 * @param message 変換に失敗した場合に発行するexceptionのmessage
 * @return 変換されたInt型の値
 * @throws Exception 変換に失敗した時にスローされる
 */
internal fun String.safeToInt(message: String): Int {
    // Only ASCII digits pass and a leading "+" is rejected. "", "-" and out-of-range digits pass
    // this check, but toInt throws NumberFormatException for them.
    return if (this.startsWith("-") && drop(1).all { it in '0'..'9' }) {
        toInt()
    } else if (this.all { it in '0'..'9' }) {
        toInt()
    } else {
        throw Exception(message)
    }
}
