/*
 * Pairs an AES-256 secret key with its initial vector, both held as strings.
 */
package jp.co.telririx.tlbsapp.repository.local.model

data class EncryptionKeyListEntity(

	val Aes256SecretKey: String,
	val Aes256InitialVector: String
)
