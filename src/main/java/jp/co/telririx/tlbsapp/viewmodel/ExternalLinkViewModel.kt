/*
 * Exposes a single one-shot LiveData event and holds no other state.
 */
package jp.co.telririx.tlbsapp.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import jp.co.telririx.tlbsapp.utils.Event

class ExternalLinkViewModel : ViewModel() {
    val stopExternalLinkEvent = MutableLiveData<Event<Unit>>()
}
