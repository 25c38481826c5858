/*
 * Holds a URL and two LiveData events for observers of the agreement screen; getHtml returns
 * whatever url was last assigned.
 */
package jp.co.telririx.tlbsapp.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import jp.co.telririx.tlbsapp.repository.DataRepository
import jp.co.telririx.tlbsapp.repository.remote.HttpRepository
import jp.co.telririx.tlbsapp.utils.Event

class AgreementViewModel
constructor(private val repository: DataRepository) : ViewModel() {

    private val httpRepository = HttpRepository()
    val getHtmlEvent = MutableLiveData<Event<Unit>>()
    val endEvent = MutableLiveData<Event<Unit>>()

    // Defaults to empty, and getHtml returns it unchanged.
    var url: String = ""
    fun getHtml(): String {
        return url
    }
}
