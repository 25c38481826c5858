package jp.co.telririx.oneapp.locationlink.domain.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * 日時ユーティリティ
 *
 * The server sends UTC strings ("2026-01-31T15:00:00.000Z"); events go out in local time with
 * milliseconds and the zone offset.
 */
object LocalDate {
    private const val UTC_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    private const val LOCAL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"

    /** 現在日時 */
    @get:JvmName("currentDateValue")
    val currentDate: Date
        get() = Date()

    fun getCurrentDate(): Date = currentDate

    /** UTC文字列を日時に変換する (ParseException on a malformed string) */
    fun utcStringToDate(utc: String): Date =
        SimpleDateFormat(UTC_FORMAT, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(utc)!!

    /** 日時をローカル時刻のミリ秒付き文字列に変換する */
    fun dateToLocalMilisecString(date: Date): String =
        SimpleDateFormat(LOCAL_FORMAT, Locale.US).format(date)

    /** 経過秒数 (date - base) */
    fun compareTime(date: Date, base: Date): Long = (date.time - base.time) / 1000
}
