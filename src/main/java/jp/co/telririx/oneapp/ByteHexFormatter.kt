/*
 * Formats a byte as two lowercase hex digits, so -1 gives "ff".
 */
package jp.co.telririx.oneapp

/**
 * バイト値を2桁の16進文字列に変換する
 */
object ByteHexFormatter : (Byte) -> CharSequence {
    override fun invoke(byte: Byte) = "%02x".format(byte)
}
