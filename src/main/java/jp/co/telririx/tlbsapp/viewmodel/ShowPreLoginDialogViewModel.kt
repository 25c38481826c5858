/*
 * Keeps the activity for a pre-login dialog and a LiveData carrying button clicks as strings; init
 * must run before activity is read.
 */
package jp.co.telririx.tlbsapp.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import jp.co.telririx.tlbsapp.utils.Event

class ShowPreLoginDialogViewModel: ViewModel() {

    val loginDialogButtonClickEvent = MutableLiveData<Event<String>>()

    lateinit var activity: FragmentActivity

    fun init(activity:FragmentActivity){
        this.activity = activity
    }
}
