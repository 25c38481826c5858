/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding, using a key and initial vector read
 * from a JSON asset. encryptionKeyListCreate must run first, because it fills the shared lateinit
 * companion field that every instance reads. Calling encrypt or decrypt before that throws.
 * Ciphertext travels as Base64 text, so decrypt accepts only text in the form encrypt produces.
 */
package jp.co.telririx.tlbsapp.utils

import android.util.Base64

import androidx.fragment.app.FragmentActivity

import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue

import java.io.BufferedReader
import java.io.InputStreamReader

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import jp.co.telririx.tlbsapp.repository.local.model.EncryptionKeyListEntity

class EncryptAES256Util {

    companion object{

        private const val encryptionKeyFileName = "encryption_key_list.json"

        private lateinit var encryptionKeyList: EncryptionKeyListEntity

        fun encryptionKeyListCreate(activity: FragmentActivity){
            /** Get the assets from the activity's resources */
            val assets = activity.resources.assets
            val ins = assets.open(encryptionKeyFileName)
            // use closes the reader, and with it the asset stream, once the whole file is read.
            val text = BufferedReader(InputStreamReader(ins)).use { it.readText() }
            val mapper = jacksonObjectMapper()
            // Jackson maps the JSON onto EncryptionKeyListEntity; a malformed file throws here and
            // leaves the key list unset.
            val data: EncryptionKeyListEntity = mapper.readValue(text)
            encryptionKeyList = data

        }

    }

    private val aes256Setting = "AES/CBC/PKCS5Padding"

    private fun getSercretKey(): SecretKeySpec {
        // The secret's UTF-8 bytes become the raw key, so their length must be 16, 24 or 32.
        return SecretKeySpec(
            encryptionKeyList.Aes256SecretKey.toByteArray(Charsets.UTF_8),
            "AES"
        )
    }

    private fun getInitialVector(): IvParameterSpec {
        return IvParameterSpec(encryptionKeyList.Aes256InitialVector.toByteArray(Charsets.UTF_8))
    }

    fun encrypt(textToEncrypt: String): String {
        val plainTextByte = textToEncrypt.toByteArray(Charsets.UTF_8)
        val secretKey = getSercretKey()
        val initialVector = getInitialVector()
        val cipher = Cipher.getInstance(aes256Setting)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, initialVector)
        val encrypedByte = cipher.doFinal(plainTextByte)
        return Base64.encodeToString(encrypedByte, Base64.DEFAULT)
    }

    fun decrypt(encryptedText: String): String {
        val secretKey = getSercretKey()
        val initialVector = getInitialVector()
        val encrypedByte = Base64.decode(encryptedText, Base64.DEFAULT)
        val cipher = Cipher.getInstance(aes256Setting)
        cipher.init(Cipher.DECRYPT_MODE, secretKey, initialVector)
        // doFinal throws if the key, IV or padding differ from those used to encrypt.
        val decryptedByte = cipher.doFinal(encrypedByte)
        return String(decryptedByte, Charsets.UTF_8)
    }
}
