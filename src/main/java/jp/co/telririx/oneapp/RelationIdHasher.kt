/*
 * Hashes a relation ID with SHA-256 after prefixing it with a string decrypted by AES-CBC. The key
 * and IV for that decryption come from the app's encryption_key_list.json asset. The digest is
 * returned as 64 lowercase hex characters. Each call rereads the asset and rebuilds the parser,
 * digest and cipher, so no state is kept between calls.
 */
package jp.co.telririx.oneapp

import android.content.Context
import android.util.Base64
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object RelationIdHasher {

    /**
     * A missing asset makes open throw, and malformed JSON makes fromJson throw; neither is caught
     * here.
     */
    fun hashRelationId(
        context: Context,
        relationId: String,
    ): String {
        val sha256Digest = MessageDigest.getInstance("SHA-256")

        val jsonObject =
            context.resources.assets
                .open("encryption_key_list.json")
                .bufferedReader()
                .use { it.readText() }

        val moshi =
            Moshi
                .Builder()
                .build()
        val encryptionKeyListType =
            Types.newParameterizedType(
                MutableMap::class.java,
                String::class.java,
                String::class.java,
            )
        val jsonAdapter = moshi.adapter<Map<String, String?>>(encryptionKeyListType)

        val encryptionKeyList = jsonAdapter.fromJson(jsonObject)
        // A null map, or an absent, null or empty key or IV, leaves the prefix empty, so only
        // relationId is hashed.
        val keyStr = encryptionKeyList?.get("Aes256SecretKey")
        val iVStr = encryptionKeyList?.get("Aes256InitialVector")
        // アセットの鍵とIVで、ハッシュに付加する文字列を復号する
        val cipherKeyStr =
            if (keyStr.isNullOrEmpty() || iVStr.isNullOrEmpty()) {
                ""
            } else {
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                // Key and IV text become UTF-8 bytes, so the key must be 16, 24 or 32 bytes and
                // the IV 16 bytes, or init throws.
                val secretKey = SecretKeySpec(keyStr.toByteArray(), "AES")
                val iV = iVStr.toByteArray()
                cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(iV))
                val cipherKey =
                    Base64.decode(
                        "wPF3GdIySym0pReq8qkl4Q==",
                        Base64.DEFAULT,
                    )
                // doFinal throws if the PKCS5 padding does not check out, as with a wrong key or
                // IV; the plaintext is read as UTF-8.
                String(cipher.doFinal(cipherKey))
            }

        // The prefix goes first, so swapping the order would change every digest.
        val dataWithKey = (cipherKeyStr + relationId).toByteArray()
        val sha256Data = sha256Digest.digest(dataWithKey)

        // SHA-256 gives 32 bytes, each turned into two hex digits, for 64 characters with no
        // separator.
        return sha256Data.joinToString(separator = "", transform = ByteHexFormatter)
    }
}
