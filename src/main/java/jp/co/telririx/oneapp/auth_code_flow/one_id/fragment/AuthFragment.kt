/*
 * Hosts the OneID sign-in screens: it opens login and withdrawal pages in Custom Tabs, builds a
 * vehicle selection screen from the vehicle list split by navigation generation, and confirms each
 * choice with a note dialog. The fragment registers itself as `fragment` on the activity-scoped
 * AuthManager view model, and that view model drives the show methods here and receives the
 * results. A confirmed vehicle goes to returnVehicleData, which looks up the vehicle division in a
 * fetched list. If the fetch fails, it falls back to a copy cached in preferences. Only then does
 * it pass the result to `viewModel.returnVehicleData`. The `progress2` and `dialogBackground`
 * views in the binding are shown and hidden across these steps, so their order of calls matters.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.fragment

import android.app.AlertDialog
import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import jp.co.telririx.oneapp.DialogStrings
import jp.co.telririx.oneapp.auth_code_flow.R
import jp.co.telririx.oneapp.auth_code_flow.databinding.AuthFragmentOneIdBinding
import jp.co.telririx.oneapp.auth_code_flow.one_id.AuthManager
import jp.co.telririx.oneapp.auth_code_flow.one_id.showWithdrawalError
import jp.co.telririx.oneapp.auth_code_flow.one_id.CustomTabsController
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.DataRepository
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.local.model.VehicleData
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.ApiErrorResponse
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.ApiResponse
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.ApiSuccessResponse
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.HttpRepository
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseTelemaAuth
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.VehicleList
import jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions.VehicleDataException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge
import unnamed.Const

/**
 * Both dialog callback interfaces are implemented so that the child dialog fragments shown through
 * `childFragmentManager` can report their closing back here, and the fragment forwards it to the
 * view model.
 */
class AuthFragment : Fragment(),
    ErrorDialogFragment.Callback,
    DialogFragment.Callback {

    companion object {
        fun newInstance(): AuthFragment {
            return AuthFragment()
        }
    }

    private lateinit var binding: AuthFragmentOneIdBinding
    private val TAG: String = AuthFragment::class.java.name

    /**
     * The view model is scoped to the activity rather than the fragment, so this fragment and the
     * activity share one AuthManager instance. `lazy` delays the `requireActivity()` call until
     * first use, which can only happen after the fragment is attached.
     */
    private val viewModel by lazy {
        val activity = requireActivity()
        ViewModelProvider(activity).get(AuthManager::class.java)
    }
    /**
     * One repository instance serves the whole fragment. Each call to returnVehicleData uses it
     * again to request and observe the vehicle division list.
     */
    private val httpRepository = HttpRepository()

    /**
     * This runs after onCreateView, so the `lateinit` binding is already inflated when the view
     * model is attached to it here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.d(TAG, "oneid_auth: call onActivityCreated")
        binding.viewModel = viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "oneid_auth: call onCreate")
        // When the fragment is recreated from saved state, the view model outlives the old
        // fragment and would still point at it. Re-registering here makes callbacks reach the new
        // instance before its view exists.
        if (savedInstanceState != null) {
            viewModel.fragment = this
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Log.d(TAG, "oneid_auth: call onCreateView")

        // The fragment is registered on every view creation, not only on restore, so the view
        // model always calls back into the fragment whose views are current.
        viewModel.fragment = this
        // The binding is inflated without a parent and returned as the root. The container
        // attaches it.
        binding = AuthFragmentOneIdBinding.inflate(inflater)
        // Setting the fragment as lifecycle owner lets data binding expressions that observe view
        // model data refresh while the fragment is active.
        binding.lifecycleOwner = this


        return binding.root
    }

    /**
     * Called by ErrorDialogFragment when the user closes it. The throwable that was shown is
     * passed back so the view model can decide how to proceed.
     */
    override fun onCloseErrorDialog(t: Throwable?) {
        Log.d(TAG, "oneid_auth: onClose")
        viewModel.closeErrorDialog(t)
    }

    /**
     * Called by the plain DialogFragment when it closes, with a message string that the view model
     * uses to decide the next step.
     */
    override fun onCloseDialog(message: String) {
        Log.d(TAG, "oneid_auth: onClose")
        viewModel.closeDialog(message)
    }

    fun showErrorDialog(
        t: Throwable?,
        dialogString: Array<String>
    ) { // 例外発生時はfinishRequestのみ実行
        // A new ErrorDialogFragment is created for each error and shown on the child fragment
        // manager, so it is tied to this fragment's lifecycle.
        try {
            val fragment: ErrorDialogFragment = ErrorDialogFragment()
            fragment.showDialog(dialogString, t, childFragmentManager)
        } catch (e: Exception) {
            Log.d(TAG, "oneid_auth: showErrorDialog Error:$e")
            AuthManager.finishRequest()
        }
    }

    /**
     * Fills one vehicle_info row from the vehicle and appends it to the `vehicle_info_layout`
     * inside the given plan card. The plan card must come from setUpPlanInfo or a layout that
     * contains that id.
     */
    private fun addVehicleInfo(planInfo: View, vehicleData: VehicleData?) {
        val planInfoLayout = planInfo.findViewById<LinearLayout>(R.id.vehicle_info_layout)
        // Inflated with no parent so it can be added to the plan card below. The cast fails if the
        // activity is gone, because the null result is cast to a non-null LinearLayout.
        val vehicleInfo = activity?.layoutInflater?.inflate(
            R.layout.vehicle_info,
            null
        ) as LinearLayout
        if (vehicleData != null) {
            vehicleInfo.findViewById<TextView>(R.id.vehicle_name)?.text = vehicleData.vehicleName
            // Location and group number are joined with one space, so for example location "A" and
            // group "300" display as "A 300". The next field joins kana and serial number the same
            // way.
            vehicleInfo.findViewById<TextView>(R.id.location)?.text =
                vehicleData.location + " " + vehicleData.groupNumber
            vehicleInfo.findViewById<TextView>(R.id.number)?.text =
                vehicleData.kana + " " + vehicleData.serialNumber
        } else {
            // With no vehicle, the name field shows the "no plan" string and the two other fields
            // are blanked, so nothing is left from the layout's defaults.
            vehicleInfo.findViewById<TextView>(R.id.vehicle_name)?.text =
                context?.getString(R.string.vehicle_selection_no_plan)
            vehicleInfo.findViewById<TextView>(R.id.location)?.text = ""
            vehicleInfo.findViewById<TextView>(R.id.number)?.text = ""
        }
        planInfoLayout.addView(vehicleInfo)
    }

    /**
     * Sets both views to INVISIBLE, not GONE. Other paths hide `dialogBackground` with GONE, so
     * the last call decides whether it still takes layout space.
     */
    private fun invisibleProgress() {
        binding.progress2.visibility = View.INVISIBLE
        binding.dialogBackground.visibility = View.INVISIBLE
    }

    /**
     * Sends a `select_content` log event describing the chosen vehicle to ServiceBridge under the
     * key "AUTH". The generation string is supplied by the caller: "0" from the Navi21 dialog, "1"
     * from Navi17 and "99" for the no-vehicle case.
     */
    private fun sendVehicleInfo(vehicleData: VehicleData?, generation: String) {
        val pref = viewModel.app.applicationContext
            .getSharedPreferences(Const.PREF_FILE_NAME_FA.value, Context.MODE_PRIVATE)
        // The OneID `sub` is read from the app-wide preferences file. If it was never stored, the
        // event is sent with a null `oneid_sub`.
        val subValue = pref.getString(Const.PREF_NAME_SUB.value, null)
        val dateFormat: DateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        // The timestamp is always formatted in Asia/Tokyo time, whatever the device time zone is.
        dateFormat.timeZone = TimeZone.getTimeZone("Asia/Tokyo")
        val date = dateFormat.format(Date())
        // With no vehicle, the generation and maker are fixed at "99" and the name is a fixed
        // label, so the `generation` argument is ignored in this branch.
        if (vehicleData == null) {
            val data = Bundle()
            data.putString("type", "log_event")
            data.putString("event_name", "select_content")
            data.putString("content_type", "OneIDログイン情報")
            data.putString("oneid_sub", subValue)
            data.putString("tying_vehicle_generation", "99")
            data.putString("vehicle_maker", "99")
            data.putString("vehicle_name", "車両紐付けなし")
            data.putString("timestamp", date)
            ServiceBridge.putValue("AUTH", data)
        } else {
            val data = Bundle()
            data.putString("type", "log_event")
            data.putString("event_name", "select_content")
            data.putString("content_type", "OneIDログイン情報")
            data.putString("oneid_sub", subValue)
            data.putString("tying_vehicle_generation", generation)
            data.putString("vehicle_maker", vehicleData.vehicleMakerCode)
            data.putString("vehicle_name", vehicleData.vehicleName)
            data.putString("timestamp", date)
            ServiceBridge.putValue("AUTH", data)
        }
    }

    /**
     * Builds one plan card for a vehicle. The text and image depend on the generation, and the
     * card always includes the FAQ link. Only Navi21 and Navi17 set the explanation and image, and
     * any other generation keeps the layout defaults.
     */
    private fun setUpPlanInfo(
        naviGeneration: ResponseTelemaAuth.NavigationGeneration,
        onImageCheck: Boolean = false
    ): View {
        // The card is inflated without a parent. The caller adds it to the frame_layout of a
        // plan_info_frame.
        val planInfo = activity?.layoutInflater?.inflate(R.layout.plan_info, null) as LinearLayout
        when (naviGeneration) {
            ResponseTelemaAuth.NavigationGeneration.Navi21 -> {
                planInfo.findViewById<TextView>(R.id.caution)?.text =
                    context?.getString(R.string.vehicle_selection_display_screen_explanation_21)
                planInfo.findViewById<ImageView>(R.id.carnavi_image)
                    .setImageResource(R.drawable.plan_info_image_21)
            }
            ResponseTelemaAuth.NavigationGeneration.Navi17 -> {
                planInfo.findViewById<TextView>(R.id.caution)?.text =
                    context?.getString(R.string.vehicle_selection_display_screen_explanation_17)
                planInfo.findViewById<ImageView>(R.id.carnavi_image)
                    .setImageResource(R.drawable.plan_info_image_17)
            }
            else -> Unit
        }

        planInfo.run {
            // The link label comes from string resources and is wrapped in an anchor tag.
            // LinkMovementMethod is what makes the anchor respond to taps; without it the text
            // would only look like a link.
            val linkText = findViewById<TextView>(R.id.link_text)
            linkText.text = HtmlCompat.fromHtml(
                "<a href=\"https://www.vendor.example/faq/#E015\" >" +
                    this@AuthFragment.context?.getString(R.string.vehicle_selection_detailed_usage_link) +
                    "</a>",
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
            linkText.movementMethod = LinkMovementMethod.getInstance()
        }
        // The image section stays hidden unless asked for. showVehicleSelectionView asks for it
        // only on the last card of each generation group, so the image appears once below the
        // group.
        if (onImageCheck) {
            planInfo.findViewById<LinearLayout>(R.id.carnavi_image_layout).visibility = View.VISIBLE
        }
        return planInfo
    }


    /**
     * Sets the card's select button label for one of three states and returns it so the caller can
     * attach the click handler. In the login flow every card reads "select", whatever `isSelected`
     * is. Otherwise the current vehicle reads "selected" with a highlighted style, and every other
     * card reads "switch".
     */
    private fun setUpPlanSelectButton(
        planInfo: View,
        isLoginFlow: Boolean,
        isSelected: Boolean
    ): Button {
        val button = planInfo.findViewById<Button>(R.id.select)
        if (isLoginFlow) {
            button.text = context?.getString(R.string.vehicle_selection_button_select)
        } else {
            if (isSelected) {
                button.text = context?.getString(R.string.vehicle_selection_button_selected)
                button.setBackgroundResource(R.drawable.plan_selection_button_select)
                // The colour is resolved through the context, so it is skipped when the fragment
                // is detached and the button keeps its default text colour.
                context?.let { button.setTextColor(it.getColor(R.drawable.plan_selection_button_select_color)) }
            } else {
                button.text = context?.getString(R.string.vehicle_selection_button_switch)
            }
        }
        return button
    }

    /**
     * Shows the confirmation dialog for the chosen generation. Navi21 and Navi17 offer OK and
     * re-select. Other offers only OK and cannot be cancelled. OK sends the log event and
     * continues into returnVehicleData. While any of these dialogs is up, the window dim is
     * replaced by the fragment's own `dialogBackground` view.
     */
    private fun showNoteDialog(
        accessToken: String,
        authorizationCode: String,
        vehicleData: VehicleData?,
        naviGeneration: ResponseTelemaAuth.NavigationGeneration,
        vehicleDiv: String?,
        hasContractLep: Boolean?
    ) {
        Log.d(TAG, "showNoteDialog: $vehicleData")
        when (naviGeneration) {
            ResponseTelemaAuth.NavigationGeneration.Navi21 -> {
                val dialog = AlertDialog.Builder(
                    context,
                    R.style.DialogTheme
                ).create()
                val view = layoutInflater.inflate(R.layout.note_dialog_21, null)
                val linkText = view.findViewById<TextView>(R.id.dialog_message_link)
                val linkHtml = "<a href=\"https://www.vendor.example/faq/#E016\" >" +
                    context?.getString(R.string.vehicle_selection_note_dialog_message_21_link) +
                    "</a>"
                linkText.text = HtmlCompat.fromHtml(
                    linkHtml,
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                )
                linkText.movementMethod = LinkMovementMethod.getInstance()
                // The order matters here. The dismiss listener is removed before dismiss so it
                // does not hide `dialogBackground`, and the progress and background are then shown
                // until returnVehicleData calls invisibleProgress.
                view.findViewById<Button>(R.id.dialog_success_button).setOnClickListener {
                    sendVehicleInfo(vehicleData, "0")
                    Log.d(TAG, "OK押下 : Navi21")
                    dialog.setOnDismissListener(null)
                    dialog.dismiss()
                    binding.progress2.visibility = View.VISIBLE
                    binding.dialogBackground.visibility = View.VISIBLE
                    returnVehicleData(
                        dialog,
                        accessToken,
                        authorizationCode,
                        vehicleData,
                        naviGeneration,
                        vehicleDiv,
                        hasContractLep
                    )
                }

                // Re-select only closes the dialog and leaves the selection screen as it is. The
                // dismiss listener also runs and hides the background a second time.
                view.findViewById<Button>(R.id.dialog_cancel_button).setOnClickListener {
                    Log.d(TAG, "再選択押下 : Navi21")
                    dialog.dismiss()
                    binding.dialogBackground.visibility = View.GONE
                }
                dialog.setView(view)
                // The system dim is turned off because the fragment's `dialogBackground` view
                // plays that role and is toggled by hand in every branch.
                dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                // Every way of dismissing the dialog except OK, which removes this listener first so
                // the background stays behind the progress, ends here and hides the dim background.
                dialog.setOnDismissListener {
                    dialog.dismiss()
                    binding.dialogBackground.visibility = View.GONE
                }
                dialog.show()
                // Set after show, so tapping outside does not close the dialog. The back key can
                // still cancel it, which goes through the dismiss listener.
                dialog.setCanceledOnTouchOutside(false)
                binding.dialogBackground.visibility = View.VISIBLE
            }
            ResponseTelemaAuth.NavigationGeneration.Navi17 -> {
                val dialog = AlertDialog.Builder(context, R.style.DialogTheme).create()
                val view = layoutInflater.inflate(R.layout.note_dialog_17, null)
                // Same sequence as the Navi21 OK button, except the logged generation is "1".
                view.findViewById<Button>(R.id.dialog_success_button).setOnClickListener {
                    Log.d(TAG, "OK押下 : Navi17")
                    sendVehicleInfo(vehicleData, "1")
                    dialog.setOnDismissListener(null)
                    dialog.dismiss()
                    binding.progress2.visibility = View.VISIBLE
                    binding.dialogBackground.visibility = View.VISIBLE
                    returnVehicleData(
                        dialog,
                        accessToken,
                        authorizationCode,
                        vehicleData,
                        naviGeneration,
                        vehicleDiv,
                        hasContractLep
                    )
                }

                view.findViewById<Button>(R.id.dialog_cancel_button).setOnClickListener {
                    Log.d(TAG, "再選択押下 : Navi17")
                    dialog.dismiss()
                    binding.dialogBackground.visibility = View.GONE
                }
                dialog.setView(view)
                dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                dialog.setOnDismissListener {
                    dialog.dismiss()
                    binding.dialogBackground.visibility = View.GONE
                }
                dialog.show()
                dialog.setCanceledOnTouchOutside(false)
                binding.dialogBackground.visibility = View.VISIBLE
            }
            // Used when the user has no Navi21 or Navi17 vehicle. The log event is sent with no
            // vehicle, and the result carries no vehicle data.
            ResponseTelemaAuth.NavigationGeneration.Other -> {
                val dialog = AlertDialog.Builder(context, R.style.DialogTheme).create()
                val view = layoutInflater.inflate(R.layout.note_dialog_notcar, null)
                val linkText = view.findViewById<TextView>(R.id.dialog_message_link)
                val linkHtml =
                    "<a href=\"https://vendor.example/faq/connectable_product_list.pdf\" >" +
                        context?.getString(R.string.vehicle_selection_note_dialog_message_not_cars_link) +
                        "</a>"
                linkText.text = HtmlCompat.fromHtml(
                    linkHtml,
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                )
                linkText.movementMethod = LinkMovementMethod.getInstance()
                view.findViewById<Button>(R.id.dialog_success_button).setOnClickListener {
                    sendVehicleInfo(null, "99")
                    Log.d(TAG, "OK押下 : Other")
                    // Unlike the other generations, returnVehicleData is called while the dialog
                    // is still open. The dismiss listener is kept, so dismissing afterwards hides
                    // the background, and no progress is shown.
                    returnVehicleData(
                        dialog,
                        accessToken,
                        authorizationCode,
                        vehicleData,
                        naviGeneration,
                        vehicleDiv,
                        hasContractLep
                    )
                    dialog.dismiss()
                    binding.dialogBackground.visibility = View.GONE
                }
                dialog.setView(view)
                // This dialog has no re-select button and cannot be cancelled, so OK is the only
                // way out.
                dialog.setCancelable(false)
                dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                dialog.setOnDismissListener {
                    dialog.dismiss()
                    binding.dialogBackground.visibility = View.GONE
                }
                dialog.show()

                binding.dialogBackground.visibility = View.VISIBLE
            }
            else -> Unit
        }
    }

    /**
     * Resolves the vehicle division for the chosen vehicle and hands everything to the view model.
     * For Navi21 and Navi17, the division list is requested and each response is observed with
     * this fragment as owner. On success the list is cached in preferences. On failure the cached
     * copy is read instead, and if none exists an error dialog is shown. For Other, the view model
     * receives only the tokens, and every vehicle field is null.
     */
    fun returnVehicleData(
        dialog: AlertDialog,
        accessToken: String,
        authorizationCode: String,
        vehicleData: VehicleData?,
        naviGeneration: ResponseTelemaAuth.NavigationGeneration,
        vehicleDiv: String?,
        hasContractLep: Boolean?
    ) {
        Log.d(TAG, "returnVehicleData: input vehicleData $vehicleData")
        when (naviGeneration) {
            ResponseTelemaAuth.NavigationGeneration.Navi21, ResponseTelemaAuth.NavigationGeneration.Navi17 -> {
                Log.d(TAG, "NavigationGeneration: 17 or 21")
                httpRepository.getVehicleDivList_2()
                // The observer is registered with the fragment as owner, so its callback only runs
                // while the fragment's lifecycle allows it. Each call to returnVehicleData
                // registers one more observer.
                httpRepository.getVehicleDivList().observe(this) {
                    when (it) {
                        is ApiSuccessResponse -> {
                            Log.d(TAG, "getVehicleDivList: SUCCEED")
                            // A Moshi instance with the Kotlin reflection adapter is needed to
                            // serialise the Kotlin VehicleList class to JSON for the cache.
                            val moshi = Moshi.Builder()
                                .add(KotlinJsonAdapterFactory()).build()
                            val jsonAdapter = moshi.adapter(VehicleList::class.java)

                            Log.d(TAG, "toJson: " + jsonAdapter.toJson(it.body))
                            // The successful body is saved as JSON under VEHICLE_DIV_LIST_KEY in
                            // the "VehicleDivList" file, which is what the failure branch below
                            // reads. `apply` writes in the background, so the save does not delay
                            // the hand-off.
                            val preferences =
                                context?.getSharedPreferences("VehicleDivList", MODE_PRIVATE)
                            val editor = preferences?.edit()
                            editor?.putString(Const.VEHICLE_DIV_LIST_KEY.value, jsonAdapter.toJson(it.body))
                            editor?.apply()
                            Log.d(TAG, "saved to preference")

                            val divList = (it.body as VehicleList).vehicleDivisionList
                            Log.d(TAG, "getVehicleDivList: $divList")
                            // A model type missing from the map maps to "0". For example, with a
                            // map of {"M1": "2"}, model "M1" gives "2" and model "M9" gives "0".
                            val div = if (divList.containsKey(vehicleData?.modelType)) {
                                divList[vehicleData?.modelType]
                            } else {
                                "0"
                            }
                            Log.d(TAG, "model = ${vehicleData?.modelType}")
                            Log.d(TAG, "div = $div")

                            // 車両情報をViewModelに渡す
                            viewModel.returnVehicleData(
                                accessToken,
                                authorizationCode,
                                vehicleData?.passport,
                                listOf(vehicleData!!.vehicleName),
                                vehicleData.serverConnectionInfo,
                                div,
                                hasContractLep,
                                vehicleData.relationId
                            )
                            Log.d(TAG, "非表示処理")
                            invisibleProgress()
                        }
                        is ApiErrorResponse -> {
                            Log.d(TAG, "getVehicleDivList: FAILED : $it")
                            Log.d(TAG, "get from preference")
                            // Reads the copy saved by an earlier successful response, from the
                            // same preferences file and key written in the success branch.
                            val preferences = context?.getSharedPreferences("VehicleDivList", MODE_PRIVATE)
                            val vehicleDivListJson: String? = preferences?.getString(Const.VEHICLE_DIV_LIST_KEY.value, null)
                            if (vehicleDivListJson != null) {
                                val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
                                val jsonAdapter: JsonAdapter<VehicleList?>? = moshi.adapter(
                                    VehicleList::class.java)

                                val divGetFromPreference: VehicleList? = jsonAdapter?.fromJson(vehicleDivListJson)
                                Log.d(TAG, "divGetFromPref: $divGetFromPreference")

                                // Here a missing key and a failed or empty parse both fall through
                                // to "0" through the elvis operator.
                                val div = divGetFromPreference?.vehicleDivisionList?.get(vehicleData?.modelType) ?: "0"
                                Log.d(TAG, "model = ${vehicleData?.modelType}")
                                Log.d(TAG, "div = $div")

                                // 車両情報をViewModelに渡す
                                viewModel.returnVehicleData(
                                    accessToken,
                                    authorizationCode,
                                    vehicleData?.passport,
                                    listOf(vehicleData!!.vehicleName),
                                    vehicleData.serverConnectionInfo,
                                    div,
                                    hasContractLep,
                                    vehicleData.relationId
                                )
                                Log.d(TAG, "非表示処理")
                                invisibleProgress()
                            } else {
                                Log.d(TAG, "非表示処理")
                                invisibleProgress()
                                Log.d(TAG, "getVehicleDivList: no-data at preference")
                                showErrorDialog(
                                    VehicleDataException("failure to receive Vehicle Data"),
                                    DialogStrings.TLBS_WAR_MSG_0001.value
                                )
                            }
                        }
                        else -> Unit
                    }
                }
            }
            // No division lookup happens here and no progress is hidden, because this path is
            // reached from the Other dialog, which never shows the progress.
            ResponseTelemaAuth.NavigationGeneration.Other -> {
                viewModel.returnVehicleData(
                    accessToken,
                    authorizationCode,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
                )
            }
            else -> Unit
        }
    }

    /**
     * Builds the vehicle selection screen inside `vehicleSelectionLayout`. It adds one framed
     * group of plan cards for Navi21 vehicles and one for Navi17 vehicles. It adds a "does not
     * work with cars" card when only Navi17 vehicles exist, and shows the Other note dialog
     * directly when neither kind exists. A shown back button means a vehicle switch, and a hidden
     * one means the login flow.
     */
    fun showVehicleSelectionView(
        accessToken: String,
        authorizationCode: String,
        vehicleDataList: List<VehicleData>?,
        vehicleInfo: ResponseTelemaAuth.AttributesVehicle?,
        passport: String?,
        isVisibleBackButton: Boolean
    ) {
        Log.d(TAG, "showVehicleSelectionView: 車両選択（画面表示開始）")
        // The progress is shown, the view building is posted to the main looper, and the progress
        // is hidden at the end of this method. The hide therefore runs right after posting, before
        // the posted block builds the views.
        binding.progress2.visibility = View.VISIBLE
        Handler(Looper.getMainLooper()).post {
            layoutInflater.inflate(R.layout.vehicle_selection, binding.vehicleSelectionLayout)
            val toolbar =
                binding.vehicleSelectionLayout.findViewById<Toolbar>(R.id.vehicle_selection_toolbar)
            val actionLayout =
                binding.vehicleSelectionLayout.findViewById<LinearLayout>(R.id.plan_info_layout)
            // The back button only appears when the caller asks for it, and it cancels the
            // selection through the view model instead of returning any vehicle.
            if (isVisibleBackButton) {
                toolbar.setNavigationIcon(R.drawable.nav_hmi_toolbar_back_default)
                toolbar.setNavigationOnClickListener {
                    viewModel.cancelVehicleSelection()
                }
            }

            // Vehicles are grouped by comparing `serverConnectionInfo` with each generation's
            // `value`. Vehicles that match neither value appear in no group.
            val vehicleDataList21 =
                vehicleDataList?.filter { it.serverConnectionInfo == ResponseTelemaAuth.NavigationGeneration.Navi21.value }
            val vehicleDataList17 =
                vehicleDataList?.filter { it.serverConnectionInfo == ResponseTelemaAuth.NavigationGeneration.Navi17.value }

            // 選択中の車両と一致するものがなければ true
            var isVinNotMatch = true

            // Cards are numbered from 1 and compared with the group size, so only the last card
            // gets the image. For example, with 3 vehicles, cards 1 and 2 have no image and card 3
            // has one.
            if (vehicleDataList21 != null && vehicleDataList21.isNotEmpty()) {
                val planInfoCount = vehicleDataList21.size
                val planInfoFrame =
                    activity?.layoutInflater?.inflate(R.layout.plan_info_frame, null) as LinearLayout
                var planInfoFrameCount = 1
                for (vehicleData in vehicleDataList21) {
                    val planInfo = if (planInfoFrameCount == planInfoCount) {
                        setUpPlanInfo(
                            ResponseTelemaAuth.NavigationGeneration.Navi21,
                            onImageCheck = true
                        )
                    } else {
                        setUpPlanInfo(
                            ResponseTelemaAuth.NavigationGeneration.Navi21,
                            onImageCheck = false
                        )
                    }
                    // A card counts as the current vehicle only when both the VIN and the model
                    // type match the vehicle info from the view model.
                    val selected =
                        (vehicleInfo?.vin == vehicleData.vin && vehicleInfo?.dispatchModelType == vehicleData.modelType)

                    if (selected) isVinNotMatch = false
                    val planSelectButton =
                        setUpPlanSelectButton(planInfo, !isVisibleBackButton, selected)

                    // This division comes from the "vehicleDiv" preferences keyed by model type,
                    // defaulting to "0". It is a different file from the "VehicleDivList" cache
                    // that returnVehicleData uses.
                    val pref: SharedPreferences? =
                        activity?.getSharedPreferences("vehicleDiv", MODE_PRIVATE)
                    val div: String? = pref?.getString(vehicleData.modelType, "0")
                    // True when any entry in the list equals "F". For example, ["A", "F"] gives
                    // true, while an empty or null list gives false.
                    var hasContractLep = false
                    vehicleData.hasContractLepList?.forEach {
                        if (it == "F") hasContractLep = true
                    }

                    // The click handler captures this iteration's vehicle, division and flag, so
                    // each card confirms its own vehicle.
                    planSelectButton.setOnClickListener {
                        Log.d(TAG, "車両区分設定(21): planSelect押下")
                        showNoteDialog(
                            accessToken,
                            authorizationCode,
                            vehicleData,
                            ResponseTelemaAuth.NavigationGeneration.Navi21,
                            div,
                            hasContractLep
                        )
                    }
                    // The button is disabled by comparing its label with the "selected" string.
                    // This only matches outside the login flow, on the card for the current
                    // vehicle.
                    if (planSelectButton.text == context?.getString(R.string.vehicle_selection_button_selected)) {
                        planSelectButton.isClickable = false
                    }

                    addVehicleInfo(planInfo, vehicleData)
                    val frameLayout = planInfoFrame.findViewById<LinearLayout>(R.id.frame_layout)
                    frameLayout.addView(planInfo)
                    planInfoFrameCount++
                }
                actionLayout.addView(planInfoFrame)
            }

            // Mirrors the Navi21 block for Navi17 vehicles, including the last-card image and the
            // selection check. It is added after the Navi21 group, so it appears below it.
            if (vehicleDataList17 != null && vehicleDataList17.isNotEmpty()) {
                val planInfoCount = vehicleDataList17.size
                val planInfoFrame =
                    activity?.layoutInflater?.inflate(R.layout.plan_info_frame, null) as LinearLayout
                var planInfoFrameCount = 1
                for (vehicleData in vehicleDataList17) {
                    val planInfo = if (planInfoFrameCount == planInfoCount) {
                        setUpPlanInfo(
                            ResponseTelemaAuth.NavigationGeneration.Navi17,
                            onImageCheck = true
                        )
                    } else {
                        setUpPlanInfo(
                            ResponseTelemaAuth.NavigationGeneration.Navi17,
                            onImageCheck = false
                        )
                    }
                    val selected =
                        (vehicleInfo?.vin == vehicleData.vin && vehicleInfo?.dispatchModelType == vehicleData.modelType)

                    if (selected) isVinNotMatch = false
                    val planSelectButton =
                        setUpPlanSelectButton(planInfo, !isVisibleBackButton, selected)

                    val pref: SharedPreferences? =
                        activity?.getSharedPreferences("vehicleDiv", MODE_PRIVATE)
                    val div: String? = pref?.getString(vehicleData.modelType, "0")
                    var hasContractLep = false
                    vehicleData.hasContractLepList?.forEach {
                        if (it == "F") hasContractLep = true
                    }

                    planSelectButton.setOnClickListener {
                        Log.d(TAG, "車両区分設定(17): planSelect押下")
                        showNoteDialog(
                            accessToken,
                            authorizationCode,
                            vehicleData,
                            ResponseTelemaAuth.NavigationGeneration.Navi17,
                            div,
                            hasContractLep
                        )
                    }
                    if (planSelectButton.text == context?.getString(R.string.vehicle_selection_button_selected)) {
                        planSelectButton.isClickable = false
                    }

                    addVehicleInfo(planInfo, vehicleData)
                    val frameLayout = planInfoFrame.findViewById<LinearLayout>(R.id.frame_layout)
                    frameLayout.addView(planInfo)
                    planInfoFrameCount++
                }
                actionLayout.addView(planInfoFrame)
            }

            // Only when Navi17 vehicles exist and there are no Navi21 vehicles, an extra card is
            // offered for using the service without a car.
            if (vehicleDataList17 != null && vehicleDataList17.isNotEmpty() && (vehicleDataList21 == null || vehicleDataList21.isEmpty())) {
                val planInfoFrame =
                    activity?.layoutInflater?.inflate(R.layout.plan_info_frame, null) as LinearLayout
                val planInfo =
                    activity?.layoutInflater?.inflate(R.layout.does_not_work_with_cars, null) as LinearLayout
                // This card counts as selected when none of the listed vehicles matched the
                // current one, so it shows "selected" when the user is currently on no listed
                // vehicle.
                val planSelectButton =
                    setUpPlanSelectButton(planInfo, !isVisibleBackButton, isVinNotMatch)
                // Choosing this card skips the note dialog and the division lookup, and returns
                // the tokens with every vehicle field null.
                planSelectButton.setOnClickListener {
                    viewModel.returnVehicleData(
                        accessToken,
                        authorizationCode,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null
                    )
                }
                if (planSelectButton.text == context?.getString(R.string.vehicle_selection_button_selected)) {
                    planSelectButton.isClickable = false
                }

                val frameLayout = planInfoFrame.findViewById<LinearLayout>(R.id.frame_layout)
                frameLayout.addView(planInfo)
                actionLayout.addView(planInfoFrame)
            }

            // With no vehicle of either generation, there is nothing to pick. The toolbar is
            // hidden and the Other note dialog opens at once, over the empty screen.
            if (vehicleDataList17 == null || vehicleDataList17.isEmpty()) {
                if (vehicleDataList21 == null || vehicleDataList21.isEmpty()) {
                    toolbar.visibility = View.GONE
                    Log.d(TAG, "車両区分設定(21,17不在)")
                    showNoteDialog(
                        accessToken,
                        authorizationCode,
                        null,
                        ResponseTelemaAuth.NavigationGeneration.Other,
                        null,
                        null
                    )
                }
            }
        }
        invisibleProgress()
        Log.d(TAG, "showVehicleSelectionView: 車両選択（画面表示完了）")
    }

    /**
     * Opens the OneID login page in a Custom Tab. The client and scope are stored first: the
     * redirect that comes back to the activity is exchanged with them.
     */
    fun showOneIdLogin(clientId: String, clientSecret: String, scope: String) {
        val dataRepository = DataRepository.getInstance(requireContext())
        dataRepository.storeAuthInfo(clientId, clientSecret, scope)
        CustomTabsController(requireActivity()).start(dataRepository.getRequestAuthUrl(clientId, scope))
    }

    /**
     * Opens the service withdrawal page (through the session server) in a Custom Tab. Its result
     * comes back as a redirect intent.
     */
    fun showWithdrawal() {
        // The activity is taken on the calling thread before launching. `requireActivity` throws
        // if the fragment has been detached by the time the coroutine resumes.
        val activity = requireActivity()
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val uri = DataRepository.getInstance(activity).getWithdrawalUrl()
                // The URL is fetched on the IO dispatcher, but the Custom Tab has to be started
                // from the main thread.
                withContext(Dispatchers.Main) { CustomTabsController(activity).start(uri) }
            } catch (t: Throwable) {
                // Any failure, from building the URL or from starting the tab, is logged and
                // reported to the view model instead of propagating.
                Log.d(TAG, "showWithdrawal: $t")
                viewModel.showWithdrawalError()
            }
        }
    }

    /**
     * Shows a plain message dialog on the child fragment manager. When it closes, onCloseDialog
     * forwards the result to the view model.
     */
    fun showDialog(
        dialogString: Array<String>
    ) {
        val fragment: DialogFragment = DialogFragment()
        fragment.showDialog(dialogString, childFragmentManager)
    }
}
