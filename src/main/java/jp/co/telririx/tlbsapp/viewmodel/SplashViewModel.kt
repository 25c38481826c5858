/*
 * Splash-screen state: startLoading posts loading as true and then finishEvent at once, so
 * observers get both from a single call.
 */
package jp.co.telririx.tlbsapp.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import jp.co.telririx.tlbsapp.repository.DataRepository
import jp.co.telririx.tlbsapp.utils.Event
import timber.log.Timber

class SplashViewModel(private val repository: DataRepository) : ViewModel() {

    var loading = MutableLiveData<Boolean>()
    val startEvent = MutableLiveData<Event<Unit>>()
    val finishEvent = MutableLiveData<Event<Unit>>()


    fun startLoading() {
        Timber.d("start loading")
        loading.postValue(true)

        finishEvent.postValue(Event(Unit))
    }
}
