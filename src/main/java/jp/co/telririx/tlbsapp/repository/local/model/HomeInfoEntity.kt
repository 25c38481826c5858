/*
 * Holds a place's coordinates, name, address and phone number, each as a nullable string.
 */
package jp.co.telririx.tlbsapp.repository.local.model

data class  HomeInfoEntity (
    val latitude: String?,
    val longitude: String?,
    val name: String?,
    val address: String?,
    val telephoneNumber: String?)
