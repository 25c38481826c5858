/*
 * Generates random strings for an authorization request: a state value, a nonce, and a PKCE code
 * verifier paired with its challenge. Each generator passes its own allowed alphabet to
 * createRandomString. The challenge is computed from the verifier, so the two values of the
 * returned pair belong together.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.util

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

private const val ENCRYPT_KEY = "YOUR_ENCRYPT_KEY"
private const val INIT_VECTOR = "YOUR_INIT_VECTOR"

private const val AES_ALGORITHM = "AES"

private const val MODE = "AES/CBC/PKCS5Padding"

private const val CODE_VERIFIER_ALLOWED_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_-~."
private const val STATE_ALLOWED_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789$-_.+"
private const val NONCE_ALLOWED_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789$-_.+"

private const val SHA256_ALGORITHM = "SHA-256"

object Crypto {

    private val secretKeySpec = SecretKeySpec(ENCRYPT_KEY.toByteArray(), AES_ALGORITHM)
    private val ivParameterSpec = IvParameterSpec(INIT_VECTOR.toByteArray())

    private fun createRandomString(
        acceptChar: String,
        size: Int,
    ): String {
        // Each of the size positions draws an index in 0 until acceptChar.length from a new
        // SecureRandom. A size of zero or less gives an empty string, and an empty alphabet would
        // make nextInt throw.
        val randomString = (1..size)
            .map { SecureRandom().nextInt(acceptChar.length) }
            .map(acceptChar::get)
            .joinToString("")

        return randomString
    }

    private fun getCipher(cipherMode: Int): Cipher {
        return Cipher.getInstance(MODE).apply { this.init(cipherMode, secretKeySpec, ivParameterSpec) }
    }

    fun generateState(length: Int): String {
        return createRandomString(STATE_ALLOWED_CHARS, length)
    }

    fun generateNonce(length: Int): String {
        return createRandomString(NONCE_ALLOWED_CHARS, length)
    }

    /**
     * The verifier comes first in the pair and the challenge second. For example, length 43 gives
     * a 43-character verifier and a 43-character challenge.
     */
    fun generateCodeVerifierAndCodeChallenge(length: Int): Pair<String, String> {
        val codeVerifier = createRandomString(CODE_VERIFIER_ALLOWED_CHARS, length)
        val codeChallenge = getCodeChallenge(codeVerifier)
        return Pair(codeVerifier, codeChallenge)
    }

    private fun getCodeChallenge(codeVerifier: String): String {
        val sha256 = MessageDigest.getInstance(SHA256_ALGORITHM).digest(codeVerifier.toByteArray())
        // The 32-byte digest becomes 43 characters: URL_SAFE uses - and _ in place of + and /,
        // NO_PADDING drops the trailing =, and NO_WRAP avoids line breaks.
        return Base64.encodeToString(sha256, Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE)
    }
}
