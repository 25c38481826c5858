/*
 * Shows one of eight dialogs, chosen by the call type "1" to "8" in the PreLoginDialogInfo given
 * to newInstance, and reports the user's answer to that object's listener. For call types 1 to 4,
 * onCreateView first checks a boolean in the "hide_checks" preferences, and if it is set it skips
 * the dialog and reports the positive answer at once. Button taps set resultType and post an Event
 * to the shared ShowPreLoginDialogViewModel. observe() receives that Event and calls
 * returnClickType, which dismisses the dialog, calls listener.onStop with a Bundle and asks
 * MainViewModel to remove this fragment. A dismissal or view teardown with no answer yet reports
 * "cancel", and a non-empty resultType stops the dismiss listener and onDestroyView from reporting
 * a second time.
 */
package jp.co.telririx.tlbsapp.fragment

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment

import jp.co.telririx.tlbsapp.R
import jp.co.telririx.tlbsapp.databinding.ShowprelogindialogFragmentBinding
import jp.co.telririx.tlbsapp.repository.local.getServiceKeyList
import jp.co.telririx.tlbsapp.repository.local.model.PreLoginDialogInfo
import jp.co.telririx.tlbsapp.utils.Event
import jp.co.telririx.tlbsapp.viewmodel.MainViewModel
import jp.co.telririx.tlbsapp.viewmodel.ShowPreLoginDialogViewModel

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

import timber.log.Timber

class ShowPreLoginDialogFragment : Fragment() {

    /**
     * Set by newInstance. The framework restores this fragment through the no-argument constructor
     * when the activity is recreated; that copy has no caller to answer and removes itself.
     */
    private lateinit var preLoginDialogInfo: PreLoginDialogInfo

    companion object {
        fun newInstance(preLoginDialogInfo: PreLoginDialogInfo): ShowPreLoginDialogFragment =
            ShowPreLoginDialogFragment().also { it.preLoginDialogInfo = preLoginDialogInfo }
    }

    /**
     * Only its root is returned. The dialogs inflate their own layouts and are not part of this
     * view.
     */
    private lateinit var binding: ShowprelogindialogFragmentBinding
    /**
     * Both come from Koin's sharedViewModel, so they are the activity's instances. MainViewModel
     * carries the request to remove this fragment, and ShowPreLoginDialogViewModel carries button
     * results from the dialog listeners to observe().
     */
    private val mainViewModel: MainViewModel by sharedViewModel()
    private val showLoginDialogViewModel: ShowPreLoginDialogViewModel by sharedViewModel()
    /**
     * Holds the dialog on screen. It is null when no dialog was shown or after returnClickType has
     * reported, and both returnClickType and onDestroyView treat null as "nothing left to report".
     */
    private var dialog: AlertDialog? = null

    /**
     * Preferences file with one boolean per hide key below. True means the user ticked that
     * dialog's checkbox, and its judgement method then skips the dialog from then on.
     */
    private val FILE_NAME = "hide_checks"
    private val KEY_NAME_TYPE_LOGIN = "Tcsns_HideDialogLogin"
    private val KEY_NAME_TYPE_CAR = "Tcsns_HideDialogCar"
    private val KEY_NAME_TYPE_SCHEDULE = "Tcsns_HideDialogSchedule"
    private val KEY_NAME_TYPE_LOGGETINSCHEDULE = "Tcsns_HideDialogLoggedInSchedule"

    /**
     * Result codes put under "type" in the Bundle passed to listener.onStop.
     */
    private val SUCCESS = "success"
    private val CANCEL = "cancel"
    private val LOGIN = "login"
    private val CAR_CHANGE = "car_change"
    /**
     * Empty until a result is chosen. Every button sets it before posting its event, so when
     * returnClickType later dismisses the dialog, the dismiss listener finds it non-empty and does
     * not report "cancel" on top of the real answer.
     */
    private var resultType = ""

    /**
     * Hide key of the current dialog. returnClickType reads it only for its debug log, so it does
     * not change the reported result.
     */
    private var debugLogHideType = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ShowprelogindialogFragmentBinding.inflate(inflater, container, false)
        val root = binding.root
        // This check must come before any use of preLoginDialogInfo, because reading an
        // uninitialized lateinit property throws. A restored copy only asks to be removed and
        // returns an empty view, without a dialog or an observer.
        if (!::preLoginDialogInfo.isInitialized) {
            mainViewModel.removeFragmentEvent.postValue(Event(this))
            return root
        }
        Timber.d("Launc014 callType:%s", preLoginDialogInfo.callType)

        // debugLogHideType is set before each judgement call so that the skip path, which reports
        // from inside that call, already logs the right key.
        if (preLoginDialogInfo.callType == "1") {
            debugLogHideType = KEY_NAME_TYPE_LOGIN
            judgementLogin()
        } else if (preLoginDialogInfo.callType == "2") {
            debugLogHideType = KEY_NAME_TYPE_CAR
            judgementCar()
        } else if (preLoginDialogInfo.callType == "3") {
            debugLogHideType = KEY_NAME_TYPE_SCHEDULE
            judgementSchedule()
        } else if (preLoginDialogInfo.callType == "4") {
            debugLogHideType = KEY_NAME_TYPE_LOGGETINSCHEDULE
            judgementLoggedInSchedule()
        } else if (preLoginDialogInfo.callType == "5") {
            // Types 5 to 8 have no hide flag and are always shown.
            dialog = preLogoutDialogCreate()
            if (dialog != null) {
                // Taps outside the dialog do not dismiss it. The back key still can, and that
                // reaches the dismiss listener, which reports "cancel".
                dialog!!.setCanceledOnTouchOutside(false)
                // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
                dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                dialog!!.show()
            }
        } else if (preLoginDialogInfo.callType == "6") {
            dialog = preMyLexusLoginDialogCreate()
            if (dialog != null) {
                dialog!!.setCanceledOnTouchOutside(false)
                dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                dialog!!.show()
            }
        } else if (preLoginDialogInfo.callType == "7") {
            dialog = preMytMylLoginDialogCreate()
            if (dialog != null) {
                dialog!!.setCanceledOnTouchOutside(false)
                dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                dialog!!.show()
            }
        } else if (preLoginDialogInfo.callType == "8") {
            dialog = preMytMylCarChangeDialogCreate()
            if (dialog != null) {
                dialog!!.setCanceledOnTouchOutside(false)
                dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                dialog!!.show()
            }
        }

        // Button results come through postValue, which delivers later on the main thread, so the
        // observer registered here is in place before any tap is delivered. On the skip path,
        // returnClickType has already run synchronously above.
        observe()
        return root
    }

    override fun onDestroyView() {
        // A view torn down while its dialog is still up with no answer reports "cancel", so the
        // listener still gets an answer. resultType is set first, so the dismiss inside
        // returnClickType does not trigger a second report.
        if (dialog != null && resultType == "") {
            resultType = CANCEL
            returnClickType(resultType)
        }
        // This is reached with dialog still set only when a result was chosen but its event has
        // not been delivered yet. The dismiss listener then sees a non-empty resultType and stays
        // silent.
        dialog?.dismiss()
        dialog = null
        super.onDestroyView()
    }

    private fun observe() {
        // The observer is bound to the fragment's lifecycle. LiveData hands its latest value to a
        // newly active observer, so only content that getContentIfNotHandled returns as non-null
        // reaches returnClickType.
        showLoginDialogViewModel.loginDialogButtonClickEvent.observe(this) { event ->
            event.getContentIfNotHandled()?.let { result ->
                returnClickType(result)
            }
        }
    }

    private fun returnClickType(result: String) {
        Timber.d("returnClickType result:%s", result)

        // The dialog is dismissed before the listener is called, and dialog is then nulled so
        // onDestroyView does not report again.
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
            dialog = null
        }

        // The flag read here only feeds the log below.
        val preference = requireContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        val hide = preference.getBoolean(debugLogHideType, false)
        Timber.d("returnClickType hide:%s", hide)

        // Example: after the login button on a call type "2" dialog, the listener receives
        // category "LAUNC" and type "login".
        val bundle = Bundle()
        bundle.putString("category", "LAUNC")
        bundle.putString("type", result)

        // The listener is called before the removal is posted. MainViewModel then removes this
        // fragment, presumably asynchronously since the request goes through postValue.
        preLoginDialogInfo.listener.onStop(this@ShowPreLoginDialogFragment, bundle)
        mainViewModel.removeFragmentEvent.postValue(
            Event(this@ShowPreLoginDialogFragment)
        )
    }

    private fun judgementLogin() {
        // A key that is missing reads as false, so the dialog is shown until the user ticks its
        // checkbox once.
        val preference = requireContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        val hide = preference.getBoolean(KEY_NAME_TYPE_LOGIN, false)
        if (hide == false) {
            Timber.d("LoginDialog create")
            dialog = preLoginDialogCreate()
            dialog!!.setCanceledOnTouchOutside(false)
            dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialog!!.show()
        } else {
            // The skip path reports LOGIN, the same answer the login button gives, so callers
            // cannot tell a skipped dialog from a confirmed one.
            resultType = LOGIN
            returnClickType(resultType)
        }
    }

    private fun judgementCar() {
        val preference = requireContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        val hide = preference.getBoolean(KEY_NAME_TYPE_CAR, false)

        if (hide == false) {
            Timber.d("CarDialog create")
            dialog = preLoginDialogCreate()
            dialog!!.setCanceledOnTouchOutside(false)
            dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialog!!.show()
        } else {
            // The car dialog's login button also reports LOGIN, so this skip matches it.
            resultType = LOGIN
            returnClickType(resultType)
        }
    }

    private fun judgementSchedule() {
        val preference = requireContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        val hide = preference.getBoolean(KEY_NAME_TYPE_SCHEDULE, false)

        if (hide == false) {
            Timber.d("ScheduleDialog create")
            dialog = preLoginDialogCreate()
            dialog!!.setCanceledOnTouchOutside(false)
            dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialog!!.show()
        } else {
            resultType = LOGIN
            returnClickType(resultType)
        }
    }

    private fun judgementLoggedInSchedule() {
        val preference = requireContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        val hide = preference.getBoolean(KEY_NAME_TYPE_LOGGETINSCHEDULE, false)

        if (hide == false) {
            Timber.d("LoggedInScheduleDialog create")
            dialog = scheduleLoggedInDialogCreate()
            dialog!!.setCanceledOnTouchOutside(false)
            dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialog!!.show()
        } else {
            // The logged-in schedule dialog's positive result is SUCCESS, not LOGIN, so the skip
            // path reports the same.
            resultType = SUCCESS
            returnClickType(resultType)
        }
    }

    /**
     * Builds the dialog for call types 1 to 3. Each type shares the same buttons but has its own
     * layout, checkbox and hide key.
     */
    private fun preLoginDialogCreate(): AlertDialog {
        val builder = AlertDialog.Builder(context,R.style.DialogTheme)
        // The login layout inflated here is kept for type "1". Types "2" and "3" replace it with
        // their own layout below.
        var loginDialogLayout = getLayoutInflater().inflate(R.layout.prelogindialog_login, null)
        var key_name_dialog = ""
        // This placeholder CheckBox is never attached to a view. Each handled type replaces it
        // with the checkbox from its layout, so the click handler reads the visible box.
        var checkBox: CheckBox = CheckBox(getContext())

        when (preLoginDialogInfo.callType) {
            "1" -> {
                key_name_dialog = KEY_NAME_TYPE_LOGIN
                debugLogHideType = key_name_dialog
                val textViewLogin: TextView = loginDialogLayout.findViewById(R.id.linktextview_login)
                // All three types link to CompatibleModelsURL with the same message.
                val loginUrl = getServiceKeyList().CompatibleModelsURL
                var LoginMessage = getString(R.string.tlbs_pre_login_msg0004)
                textViewLogin.text = linkMessage(loginUrl, LoginMessage)
                textViewLogin.setMovementMethod(LinkMovementMethod.getInstance())

                checkBox = loginDialogLayout.findViewById(R.id.checkBox_login)
            }
            "2" -> {
                key_name_dialog = KEY_NAME_TYPE_CAR
                debugLogHideType = key_name_dialog
                loginDialogLayout = getLayoutInflater().inflate(R.layout.prelogindialog_car, null)
                val textViewLogin: TextView = loginDialogLayout.findViewById(R.id.linktextview_car)
                val loginUrl = getServiceKeyList().CompatibleModelsURL
                var LoginMessage = getString(R.string.tlbs_pre_login_msg0004)
                textViewLogin.text = linkMessage(loginUrl, LoginMessage)
                textViewLogin.setMovementMethod(LinkMovementMethod.getInstance())

                checkBox = loginDialogLayout.findViewById(R.id.checkBox_car)
                builder.setView(loginDialogLayout)
            }
            "3" -> {
                key_name_dialog = KEY_NAME_TYPE_SCHEDULE
                debugLogHideType = key_name_dialog
                loginDialogLayout = getLayoutInflater().inflate(R.layout.prelogindialog_schedule, null)
                val textViewLogin: TextView = loginDialogLayout.findViewById(R.id.linktextview_schedule)
                val loginUrl = getServiceKeyList().CompatibleModelsURL
                var LoginMessage = getString(R.string.tlbs_pre_login_msg0004)
                textViewLogin.text = linkMessage(loginUrl, LoginMessage)
                textViewLogin.setMovementMethod(LinkMovementMethod.getInstance())

                checkBox = loginDialogLayout.findViewById(R.id.checkBox_schedule)
                builder.setView(loginDialogLayout)
            }
        }

        // Listeners are attached after the when block so that they go on whichever layout it
        // selected. If they were attached earlier, types "2" and "3" would wire the discarded
        // login layout.
        loginDialogLayout.findViewById<Button>(R.id.login_button).setOnClickListener {
            Timber.d("PositiveButton click")

            // Example: with the type "3" box ticked, Tcsns_HideDialogSchedule becomes true. The
            // next type "3" call then skips straight to returnClickType("login").
            if (checkBox.isChecked) {

                val preference = requireContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                val editor = preference.edit()
                editor.putBoolean(key_name_dialog, true)
                // apply writes to disk in the background, but the in-memory value is updated at
                // once for the next read.
                editor.apply()
            }
            resultType = LOGIN
            showLoginDialogViewModel.loginDialogButtonClickEvent.postValue(Event(resultType))
        }

        // Posting CANCEL through the view model, rather than reporting directly, keeps every
        // button answer on the same observe() path.
        loginDialogLayout.findViewById<Button>(R.id.cancel_button).setOnClickListener {
            Timber.d("NegativeButton click")
            resultType = CANCEL
            showLoginDialogViewModel.loginDialogButtonClickEvent.postValue(Event(resultType))
        }

        return builder.setView(loginDialogLayout)
            .setOnDismissListener {
                // Reports "cancel" only when no button chose a result, for example when the back
                // key dismisses the dialog.
                if (resultType == "") {
                    Timber.d("cancel listener")
                    resultType = CANCEL
                    returnClickType(resultType)
                }
            }
            .create()
    }

    /**
     * Wraps MessageText in an anchor to url. fromHtml turns it into text carrying a URLSpan, which
     * LinkMovementMethod makes tappable.
     */
    private fun linkMessage(url: String, MessageText: String): Spanned {
        val linkmessage =
            "<a href=\"$url\" >$MessageText</a>"
        return HtmlCompat.fromHtml(linkmessage, HtmlCompat.FROM_HTML_MODE_COMPACT)
    }

    /**
     * Builds the type "5" dialog. Its positive button reports SUCCESS rather than LOGIN.
     */
    private fun preLogoutDialogCreate(): AlertDialog {
        val preLogoutLayout = getLayoutInflater().inflate(R.layout.prelogindialog_logout, null)
        preLogoutLayout.findViewById<Button>(R.id.login_button).setOnClickListener {
            Timber.d("PositiveButton click")
            resultType = SUCCESS
            showLoginDialogViewModel.loginDialogButtonClickEvent.postValue(Event(resultType))
        }
        preLogoutLayout.findViewById<Button>(R.id.cancel_button).setOnClickListener {
            Timber.d("NegativeButton click")
            resultType = CANCEL
            showLoginDialogViewModel.loginDialogButtonClickEvent.postValue(Event(resultType))
        }

        return AlertDialog.Builder(context, R.style.DialogTheme)
            .setView(preLogoutLayout)
            .setOnDismissListener {
                if (resultType == "") {
                    Timber.d("cancel listener")
                    resultType = CANCEL
                    returnClickType(resultType)
                }
            }.create()
    }

    private fun preMyLexusLoginDialogCreate(): AlertDialog {
        val prelogindialogLayout = getLayoutInflater().inflate(R.layout.prelogindialog_mylexus_login, null)
        val textViewLogin: TextView = prelogindialogLayout.findViewById(R.id.linktextview_mylexus_login)
        // Links to LexusOwnerURL instead of CompatibleModelsURL.
        val loginUrl = getServiceKeyList().LexusOwnerURL
        var LoginMessage = getString(R.string.tlbs_pre_login_mylexus_002)
        textViewLogin.text = linkMessage(loginUrl, LoginMessage)
        textViewLogin.setMovementMethod(LinkMovementMethod.getInstance())
        prelogindialogLayout.findViewById<Button>(R.id.login_button).setOnClickListener {
            Timber.d("PositiveButton click")
            resultType = LOGIN
            showLoginDialogViewModel.loginDialogButtonClickEvent.postValue(Event(resultType))
        }
        prelogindialogLayout.findViewById<Button>(R.id.cancel_button).setOnClickListener {
            Timber.d("NegativeButton click")
            resultType = CANCEL
            showLoginDialogViewModel.loginDialogButtonClickEvent.postValue(Event(resultType))
        }

        return AlertDialog.Builder(context, R.style.DialogTheme)
            .setView(prelogindialogLayout)
            .setOnDismissListener {
                if (resultType == "") {
                    Timber.d("cancel listener")
                    resultType = CANCEL
                    returnClickType(resultType)
                }
            }.create()
    }

    /**
     * Reuses the type "6" layout for type "7", replacing its texts, revealing textView_contents
     * and linking to ToyotaAppUserURL.
     */
    private fun preMytMylLoginDialogCreate(): AlertDialog {
        val prelogindialogLayout = getLayoutInflater().inflate(R.layout.prelogindialog_mylexus_login, null)

        val textview: TextView = prelogindialogLayout.findViewById(R.id.textView)
        val textviewContents: TextView = prelogindialogLayout.findViewById(R.id.textView_contents)
        val textViewLogin: TextView = prelogindialogLayout.findViewById(R.id.linktextview_mylexus_login)
        val allMessage = getString(R.string.tlbs_pre_login_mytmyl_001)
        var contentsMessage = getString(R.string.tlbs_pre_login_mytmyl_002)

        textview.text = allMessage
        textviewContents.visibility = View.VISIBLE
        textviewContents.text = contentsMessage
        val loginUrl = getServiceKeyList().ToyotaAppUserURL
        var LoginMessage = getString(R.string.tlbs_pre_login_mytmyl_003)
        textViewLogin.text = linkMessage(loginUrl, LoginMessage)
        textViewLogin.setMovementMethod(LinkMovementMethod.getInstance())
        prelogindialogLayout.findViewById<Button>(R.id.login_button).setOnClickListener {
            Timber.d("PositiveButton click")
            resultType = LOGIN
            showLoginDialogViewModel.loginDialogButtonClickEvent.postValue(Event(resultType))
        }
        prelogindialogLayout.findViewById<Button>(R.id.cancel_button).setOnClickListener {
            Timber.d("NegativeButton click")
            resultType = CANCEL
            showLoginDialogViewModel.loginDialogButtonClickEvent.postValue(Event(resultType))
        }

        return AlertDialog.Builder(context, R.style.DialogTheme)
            .setView(prelogindialogLayout)
            .setOnDismissListener {
                if (resultType == "") {
                    Timber.d("cancel listener")
                    resultType = CANCEL
                    returnClickType(resultType)
                }
            }.create()
    }

    /**
     * Builds the type "8" dialog on the same layout as type "7", with texts for the car change and
     * a link to MytMylCarChangeURL.
     */
    private fun preMytMylCarChangeDialogCreate(): AlertDialog {
        val prelogindialogLayout = getLayoutInflater().inflate(R.layout.prelogindialog_mylexus_login, null)

        val textview: TextView = prelogindialogLayout.findViewById(R.id.textView)
        val textviewContents: TextView = prelogindialogLayout.findViewById(R.id.textView_contents)
        val textViewLogin: TextView = prelogindialogLayout.findViewById(R.id.linktextview_mylexus_login)
        val allMessage = getString(R.string.tlbs_pre_login_mytmyl_car_change_001)
        var contentsMessage = getString(R.string.tlbs_pre_login_mytmyl_car_change_002)

        textview.text = allMessage
        textviewContents.text = contentsMessage
        textviewContents.visibility = View.VISIBLE
        val loginUrl = getServiceKeyList().MytMylCarChangeURL
        var LoginMessage = getString(R.string.tlbs_pre_login_mytmyl_car_change_003)
        textViewLogin.text = linkMessage(loginUrl, LoginMessage)
        textViewLogin.setMovementMethod(LinkMovementMethod.getInstance())

        val loginBtn = prelogindialogLayout.findViewById<Button>(R.id.login_button)
        // The positive button is relabelled and reports CAR_CHANGE, so for this type "cancel" is
        // the only other answer a button can give.
        loginBtn.text = getString(R.string.tlbs_btn_msg0016)
        loginBtn.setOnClickListener {
            Timber.d("PositiveButton click")
            resultType = CAR_CHANGE
            showLoginDialogViewModel.loginDialogButtonClickEvent.postValue(Event(resultType))
        }

        prelogindialogLayout.findViewById<Button>(R.id.cancel_button).setOnClickListener {
            Timber.d("NegativeButton click")
            resultType = CANCEL
            showLoginDialogViewModel.loginDialogButtonClickEvent.postValue(Event(resultType))
        }

        return AlertDialog.Builder(context, R.style.DialogTheme)
            .setView(prelogindialogLayout)
            .setOnDismissListener {
                if (resultType == "") {
                    Timber.d("cancel listener")
                    resultType = CANCEL
                    returnClickType(resultType)
                }
            }.create()
    }

    /**
     * This dialog cannot be cancelled and has no cancel button or dismiss listener. It ends only
     * through the positive button (SUCCESS) or the link text (CAR_CHANGE).
     */
    private fun scheduleLoggedInDialogCreate(): AlertDialog {
        val prelogindialogLayout = getLayoutInflater().inflate(R.layout.prelogindialog_loggedinschedule, null)
        // No LinkMovementMethod is installed here. A tap is handled by the view's click listener
        // below, which reports CAR_CHANGE.
        val textViewCar: TextView = prelogindialogLayout.findViewById(R.id.linktextview_loggedin_schedule)
        val loginUrl = getServiceKeyList().CompatibleModelsURL
        var LoginMessage = getString(R.string.tlbs_schedule_logged_in_msg0002)
        textViewCar.text = linkMessage(loginUrl, LoginMessage)

        textViewCar.setOnClickListener {
            Timber.d("textview on click CAR_CHANGE")
            resultType = CAR_CHANGE
            showLoginDialogViewModel.loginDialogButtonClickEvent.postValue(Event(resultType))
        }

        // The checkbox is read only when the positive button is pressed. Setting
        // Tcsns_HideDialogLoggedInSchedule makes judgementLoggedInSchedule report SUCCESS without
        // showing the dialog.
        val checkBox: CheckBox = prelogindialogLayout.findViewById(R.id.checkBox_loggedin_schedule)
        prelogindialogLayout.findViewById<Button>(R.id.login_button).setOnClickListener {
            Timber.d("PositiveButton click")
            if (checkBox.isChecked) {
                val preference = requireContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                val editor = preference.edit()
                editor.putBoolean(KEY_NAME_TYPE_LOGGETINSCHEDULE, true)
                editor.apply()
            }
            resultType = SUCCESS
            showLoginDialogViewModel.loginDialogButtonClickEvent.postValue(Event(resultType))
        }

        // There is no dismiss listener here. If the view is torn down while this dialog is shown,
        // onDestroyView is the only place that reports "cancel".
        return AlertDialog.Builder(context, R.style.DialogTheme)
            .setView(prelogindialogLayout)
            .setCancelable(false)
            .create()
    }
}
