/*
 * Lets the user choose a departure, destination or settings location by searching facilities as
 * they type, or by tapping a history entry, home, the current setting, the default departure or a
 * previous destination. The full newInstance stores the mode, the current location JSON and the
 * plan list in companion fields, and onViewCreated reads them to set the header and to show or
 * hide the shortcut rows. Typing triggers a facility search whose callback fills the candidate
 * list, while the history list is rebuilt from preferences on each resume. Every selection path
 * ends in submit, which saves the choice to preferences, adds it to history unless it is home,
 * posts a fragment result and leaves the screen.
 */
package scheduler.service.ui.registerLocation

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.setFragmentResult
import com.google.android.gms.tasks.CancellationTokenSource
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import scheduler.service.R
import scheduler.service.databinding.SchFragmentRegisterLocationBinding
import scheduler.service.dialog.EditTextDialogFragment
import scheduler.service.httpService.HttpServiceManager
import scheduler.service.httpService.NaviService
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.TSettingsDao
import scheduler.service.ui.base.BaseFragment
import scheduler.service.ui.scheduleDetails.ScheduleFragment
import scheduler.service.ui.setSafeClickListener
import scheduler.service.ui.setSafeItemClickListener
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.LocationServiceUtils
import scheduler.service.utils.LogUtils
import scheduler.service.utils.PreferenceUtils
import scheduler.service.utils.UnitUtils

/**
 * Implements the edit-text dialog interface so a dialog can hand back a typed name; that callback
 * starts the timed progress and keeps the name.
 */
class RegisterLocationFragment :
    BaseFragment(),
    EditTextDialogFragment.EditTextDialogInterface {
    private lateinit var binding: SchFragmentRegisterLocationBinding
    /**
     * Read from the arguments in onCreateView; decides whether leaving pops the parent's child
     * back stack or calls close.
     */
    private var isDialogFragment = false
    /**
     * Default departure settings row loaded from Realm in onViewCreated; null hides the default
     * departure row and makes its click do nothing.
     */
    private var mDefaultLocationData: JSONObject? = null
    /**
     * Pending timeout posted by showTimeLimitProgress; cancelRunnable treats non-null as a timed
     * progress that still needs closing.
     */
    private var mRunnable: Runnable? = null
    /**
     * Position from the one-shot location request; it stays null until the fix arrives and is
     * passed as is to the facility search, so a search typed before then goes without a position.
     */
    private var presentLatLng: Pair<Double, Double>? = null
    private var mInputHerePlaceName = ""
    /**
     * Bound to the main looper so the timeout runnable closes progress and shows dialogs on the UI
     * thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Replaced in each onViewCreated and cancelled in onDestroyView, so each view's location
     * request can be stopped with its own token.
     */
    private var cancellationTokenSource = CancellationTokenSource()

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LogUtils.d("start")
        LogUtils.sendLogInfo(
            "screen_view",
            Pair("場所登録", "LocationRegister")
        )

        // Without arguments isDialogFragment stays false and leaving goes through close.
        arguments?.let {
            isDialogFragment = it.getBoolean(BUNDLE_KEY_IS_DIALOG)
        }

        binding = SchFragmentRegisterLocationBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtils.d("start")
        try {
            // onSaveInstanceState writes this flag as true every time, so any instance restored
            // from saved state closes at once and the return skips all view setup.
            if (savedInstanceState != null && savedInstanceState.getBoolean(
                    BUNDLE_KEY_DESTROY
                )
            ) {
                // 再生成された場合は画面を閉じる
                close()
                return
            }

            // The header title follows gWhichFragment, the same value the when below uses to
            // choose which rows to show.
            settingHeader()

            initView()

            setEventListener()

            // use closes the Realm once the settings row is read, so only the returned JSON is
            // kept.
            RealmFactory.getRealm().use { sLocalDB ->
                mDefaultLocationData = TSettingsDao(sLocalDB).selSettingDataAll()
            }

            // 1: 出発地, 2: 目的地, 3: 設定
            when (gWhichFragment) {
                1 -> setFromDeparture()
                // Mode 2, mode 3 and any unknown value all hide the default departure and previous
                // destination rows; mode 3 differs only in calling setNowSetting first.
                2 -> setFromArrival()
                3 -> setFromSetting()
                else -> setFromArrival()
            }
            // 現在地の取得
            cancellationTokenSource = CancellationTokenSource()
            // The callback only stores the fix and refreshes nothing, so the position is first
            // used by the next facility search typed after it arrives.
            LocationServiceUtils.getCurrentLocation(cancellationTokenSource.token) { location ->
                presentLatLng = Pair(location.latitude, location.longitude)
                LogUtils.d("位置情報取得成功 lat: ${location.latitude}, lng: ${location.longitude}")
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * History is read again on every resume rather than once, so the list reflects the stored
     * preferences at that moment.
     */
    override fun onFragmentResume() {
        super.onFragmentResume()
        LogUtils.d("start")
        try {
            setHistoryLocation()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    override fun onPause() {
        super.onPause()
        LogUtils.d("start")
        try {
            // Removes the pending timeout and closes its progress so the runnable cannot fire and
            // show an alert while the fragment is paused.
            cancelRunnable()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onViewCreated to close the restored instance.
        outState.putBoolean(BUNDLE_KEY_DESTROY, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        try {
            // Stops the current-location request started in onViewCreated.
            cancellationTokenSource.cancel()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    override fun onEditTextDialogOKClick(requestCode: Int, str: String) {
        LogUtils.d("start")
        try {
            // An empty name changes nothing and shows no progress.
            if (str.isEmpty()) {
                return
            }
            // Starts the 30-second timeout; if progress is still showing when it fires, the
            // runnable closes it and shows the location error dialog.
            showTimeLimitProgress()
            mInputHerePlaceName = str
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * The delete icon starts hidden until afterTextChanged sees text; setFragment hands this
     * fragment to the input view.
     */
    private fun initView() {
        binding.iconDelete.visibility = View.GONE
        binding.location.visibility = View.VISIBLE
        binding.inputLocationName.setFragment(this)
    }

    /**
     * Both lists share one item listener, which tells history from candidates by the isCandidate
     * flag rather than by which list was tapped.
     */
    private fun setEventListener() {
        val headerLeftArrowBtn: ImageButton = binding.header.headerLeftArrowBtn
        headerLeftArrowBtn.setSafeClickListener(onClickBackButtonListener)

        binding.inputLocationName.setOnKeyListener(onKeyListener)
        binding.inputLocationName.setOnEditorActionListener(onEditorActionListener)
        binding.inputLocationName.addTextChangedListener(textChangeListener)

        val iconDelete: ImageView = binding.iconDelete
        iconDelete.setSafeClickListener(onClickDeleteButtonListener)

        val locationHome: LinearLayout = binding.locationHome
        locationHome.setSafeClickListener(onClickLocationHomeListener)

        val historyList: ListView = binding.historyList
        historyList.setSafeItemClickListener(onItemClickListener)

        val candidateList: ListView = binding.candidateList
        candidateList.setSafeItemClickListener(onItemClickListener)

        val registerLocationView = binding.registerLocationView
        // The same touch listener on the container and on both lists takes focus off the input and
        // hides the keyboard on each press, and returns false so scrolling and item clicks still
        // work.
        registerLocationView.setOnTouchListener(onTouchListener)

        binding.historyList.setOnTouchListener(onTouchListener)

        binding.candidateList.setOnTouchListener(onTouchListener)

        val locationNowLayout: LinearLayout = binding.locationNowLayout
        locationNowLayout.setSafeClickListener(onClickWasLocationListener)

        val locationDefaultDepartureLayout: LinearLayout = binding.locationDefaultDepartureLayout
        locationDefaultDepartureLayout.setSafeClickListener(onClickDefaultLocationListener)
    }

    /**
     * Modes 1 to 3 each get their own title; any other value falls back to the destination title,
     * matching the fallback to setFromArrival in onViewCreated.
     */
    private fun settingHeader() {
        try {
            val headerText: TextView = binding.header.headerTitle
            when (gWhichFragment) {
                1 -> {
                    headerText.text =
                        CommonUtils.getString(R.string.sch_input_departure_title)
                }

                2 -> {
                    headerText.text =
                        CommonUtils.getString(R.string.sch_input_destination_title)
                }

                3 -> {
                    headerText.text =
                        CommonUtils.getString(R.string.sch_input_setting_departure_title)
                }

                else -> {
                    headerText.text =
                        CommonUtils.getString(R.string.sch_input_destination_title)
                }
            }
            // Only the left arrow stays visible, wired to the back listener in setEventListener.
            binding.header.headerRightBtn.visibility = View.GONE
            binding.header.headerLeftCancelBtn.visibility = View.GONE
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    private fun setFromDeparture() {
        // デフォルトの出発地点
        setDefaultDeparture()
        // 前の目的地
        setWasPlan()
        // 現在の設定
        setNowSetting()
    }

    /**
     * Destination mode hides the default departure and previous destination rows, leaving only the
     * current setting row.
     */
    private fun setFromArrival() {
        binding.locationDefaultDepartureLayout.visibility = View.GONE
        binding.locationBeforeDestinationArea.visibility = View.GONE
        setNowSetting()
    }

    private fun setFromSetting() {
        setNowSetting()
        binding.locationDefaultDepartureLayout.visibility = View.GONE
        binding.locationBeforeDestinationArea.visibility = View.GONE
    }

    /**
     * mPlanData is the value set by the most recent full newInstance call; null hides the area,
     * while an empty list shows the area with no rows.
     */
    private fun setWasPlan() {
        mPlanData?.let { planData ->

            binding.locationBeforeDestinationArea.visibility = View.VISIBLE

            // One tappable row per plan entry, each submitting that entry's name, address,
            // "lat,lng" text and flag; a null name or address becomes empty text and a null flag
            // counts as false. For lat 35.0 and lng 139.5 the submitted text is "35.0,139.5".
            planData.forEach { data ->
                val view = createBeforeDestinationView(data.name.orEmpty())
                view.setOnClickListener {
                    val params = mutableMapOf<String, String>()
                    params["content_type"] = "場所登録"
                    params["item_id"] = "前の目的地"
                    params["feature"] = "スケジューラ"
                    view.setPadding(UnitUtils.convertDpToPixel(16f), 0, UnitUtils.convertDpToPixel(16f), 0)
                    LogUtils.sendLogInfo("select_content", null, params)

                    val latLng = "${data.lat},${data.lng}"
                    val location = data.name.orEmpty() // nullableなので nullだった場合部空文字で置き換える
                    val address = data.address.orEmpty()
                    val calcLatLngFlg = data.calc_latlng_flg ?: false
                    submit(location, address, latLng, calcLatLngFlg)
                }
                binding.locationBeforeDestinationArea.addView(view)
            }
        } ?: apply {
            binding.locationBeforeDestinationArea.visibility = View.GONE
        }
    }

    // デフォルトの出発地点
    private fun setDefaultDeparture() {
        // A missing departure_name makes getString throw, which reaches the catch in onViewCreated
        // and skips the remaining setup, including the other rows and the location request.
        mDefaultLocationData?.let { defaultData ->
            val departure = defaultData.getString("departure_name")
            binding.locationDefaultDepartureLayout.visibility = View.VISIBLE
            // The row is shown only for a non-empty default departure name.
            if (departure != "") {
                binding.locationDefaultDeparture.text = departure
            } else {
                binding.locationDefaultDepartureLayout.visibility = View.GONE
            }
        } ?: apply {
            binding.locationDefaultDepartureLayout.visibility = View.GONE
        }
    }

    // 現在の設定
    @SuppressLint("SetTextI18n")
    private fun setNowSetting() {
        try {
            // Mode 1 reads before_departure, mode 2 before_place and any other mode
            // departure_name; an empty value keeps the row but shows the blank-setting text. A
            // missing key throws before the row is made visible, so the catch leaves the row as
            // the layout set it.
            gLocationData?.let { locationData ->
                val departure = when (gWhichFragment) {
                    1 -> locationData.getString("before_departure")
                    2 -> locationData.getString("before_place")
                    else -> locationData.getString("departure_name")
                }
                binding.locationNowLayout.visibility = View.VISIBLE
                if (departure != "") {
                    binding.locationNow.text = departure
                } else {
                    binding.locationNow.text =
                        CommonUtils.getString(R.string.sch_current_setting_blank)
                }
            } ?: apply {
                binding.locationNowLayout.visibility = View.GONE
            }
        } catch (e: Exception) {
            LogUtils.d("before_place is null")
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setHistoryLocation() {
        // 履歴取得
        try {
            // Each history key is a location name, and its JSON value holds address, latLng and
            // calc_latlng_flg; the order comes from PreferenceUtils.getKeys.
            val history = PreferenceUtils.getHistory()
            val historyKeys = PreferenceUtils.getKeys(history)
            val listTemp = mutableListOf<RegisterLocationItem>()
            for (key in historyKeys) {
                val historyJson = history.getJSONObject(key)

                // "自宅"の履歴は表示しない
                if (key == requireContext().getString(R.string.sch_home_location)) {
                    LogUtils.d("自宅の履歴情報は表示しない")
                    continue
                }
                // An entry missing any of these keys throws, so the whole list is abandoned and
                // the catch shows the location error dialog instead.
                val address: String = historyJson.getString("address")
                val latLng: String = historyJson.getString("latLng")
                val calcLatLngFlg: Boolean = historyJson.getBoolean("calc_latlng_flg")
                listTemp.add(
                    RegisterLocationItem(
                        key,
                        address,
                        latLng,
                        calcLatLngFlg
                    )
                )
            }

            val adapter = RegisterLocationAdapter(
                listTemp,
                R.drawable.sc_ic_history,
                RegisterLocationAdapter.Type.History
            )
            binding.historyList.setAdapter(adapter)
            // Marks the history list as the last one filled so the shared item listener logs taps
            // as history; setCandidate sets it back to true.
            isCandidate = false
        } catch (e: Exception) {
            LogUtils.e("location == null")
            LocationServiceUtils.showLocationErrorAlertDialog(this,R.id.history_list)
        }
    }

    /**
     * Home coordinates come from ServiceBridge.getValue with a Bundle whose type is get_home_info;
     * a null result, or a missing or empty latitude, shows the error dialog and submits nothing. A
     * result that is not a Bundle throws in the cast and is only logged.
     */
    private fun setHomeLocation() {
        LogUtils.d("start")
        val params = mutableMapOf<String, String>()
        params["content_type"] = "場所登録"
        params["item_id"] = "自宅"
        params["feature"] = "スケジューラ"
        LogUtils.sendLogInfo("select_content", null, params)
        try {
            val bundle = Bundle().apply {
                putString("type", LOCATION_HOME_INFO)
            }
            LogUtils.d("param : $LOCATION_HOME_INFO")
            val result = ServiceBridge.getValue(
                "LAUNC",
                bundle
            )
            LogUtils.d("result: $result")
            val homeInfo = (result as Bundle?)
            if (homeInfo?.getString("latitude") == null || homeInfo.getString("latitude") == "") {
                LogUtils.e("homeInfoLat == null")
                LocationServiceUtils.showLocationErrorAlertDialog(this,R.id.location_home)
                return
            }

            LogUtils.d("homeInfo lat:${homeInfo.getString("latitude")} lng:${homeInfo.getString("longitude")}")
            val submitLatLng = "${homeInfo.getString("latitude")},${homeInfo.getString("longitude")}"
            // Home is submitted under the home name string with an empty address and flag true,
            // and submit leaves it out of history because of that name.
            submit(requireContext().getString(R.string.sch_home_location), "", submitLatLng, true)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setCandidate(facilities: JSONArray) {
        try {
            val listTemp = mutableListOf<RegisterLocationItem>()
            for (i in 0 until facilities.length()) {
                val facility = facilities.getJSONObject(i)

                val facilityName: String = facility.getString("facility_name")
                val address: String = facility.getString("facility_address")

                //緯度と経度をカンマで結合する
                val latLng: String = facility.getString("facility_latitude") + "," + facility.getString("facility_longitude")
                listTemp.add(
                    RegisterLocationItem(
                        facilityName,
                        address,
                        latLng,
                        true
                    )
                )
            }

            val adapter =
                RegisterLocationAdapter(
                    listTemp,
                    R.drawable.sc_ic_place_blue,
                    RegisterLocationAdapter.Type.Candidate
                )
            binding.candidateList.setAdapter(adapter)
            // Set only after the adapter is in place, so a facility missing a key leaves the
            // previous list and flag unchanged.
            isCandidate = true
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    private fun showTimeLimitProgress() {
        try {
            // The runnable checks isShowingProgress first, so if progress was already closed some
            // other way, firing does nothing.
            mRunnable = Runnable {
                if (isShowingProgress()) {
                    closeProgress()
                    mRunnable = null
                    LocationServiceUtils.showLocationErrorAlertDialog(this,R.id.location_home)
                }
            }
            // The same runnable instance is posted and kept in mRunnable, which lets
            // cancelRunnable remove it with removeCallbacks.
            mHandler.postDelayed(
                mRunnable!!,
                LOCATION_GET_TIME_LIMIT
            )
            showProgress(CommonUtils.getString(R.string.sch_registering_message))
        } catch (e: Exception) {
            LogUtils.e(e)
            cancelRunnable()
        }
    }

    /**
     * Does nothing without a pending runnable, so closeProgress is called only for a progress this
     * fragment put under a time limit.
     */
    private fun cancelRunnable() {
        if (mRunnable == null) {
            return
        }
        closeProgress()
        mHandler.removeCallbacks((mRunnable)!!)
        mRunnable = null
    }

    private fun requestFocus() {
        try {
            // Moving focus to the container takes it off the input before the keyboard is hidden.
            binding.registerLocationView.requestFocus()
            hideKeyBoard()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Shared end point of every selection: saves the choice through setDeptDestPlaceLatLng, adds
     * it to history unless the name equals the home string, posts the result and leaves. Any
     * exception is logged and the screen stays open.
     */
    private fun submit(
        locationName: String, address: String, latLng: String, calcLatLngFlg: Boolean
    ) {
        try {
            PreferenceUtils.setDeptDestPlaceLatLng(locationName, address, latLng, calcLatLngFlg)
            if (locationName != requireContext().getString(R.string.sch_home_location)) {
                PreferenceUtils.setHistory(locationName, address, latLng, calcLatLngFlg)
            } else {
                LogUtils.d("自宅は履歴に登録しない")
            }
            // The result Bundle carries no data; the chosen place itself is what was saved to
            // preferences above.
            setFragmentResult(
                "request_key_register_location",
                Bundle(),
            )
            goToPrevFragment()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    private fun goToPrevFragment() {
        // As a dialog child the fragment pops its parent's child back stack; with no parent
        // fragment the safe calls do nothing.
        if (isDialogFragment) {
            parentFragment?.childFragmentManager?.popBackStack()
        } else {
            close()
        }
    }

    /**
     * Builds a 50 dp single-line row whose text is the last-destination label followed by the
     * name, cut with an ellipsis at the end when too long, with a 2 dp bottom margin between rows.
     */
    private fun createBeforeDestinationView(destinationName: String): TextView {
        val formatText = CommonUtils.getString(R.string.sch_location_last_destination) + destinationName
        val weatherMarginView =
            TextView(requireContext()).apply {
                background = CommonUtils.getDrawable(R.drawable.sch_shape_corners_radius_location_home)
                text = formatText
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                val param =
                    android.widget.LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                        UnitUtils.convertDpToPixel(50f),
                    )
                param.setMargins(
                    0,
                    0,
                    0,
                    UnitUtils.convertDpToPixel(2f),
                )
                layoutParams = param
                gravity = android.view.Gravity.CENTER_VERTICAL
                setPadding(UnitUtils.convertDpToPixel(10f), 0, 0, 0)
                setTextColor(CommonUtils.getColor(R.color.sch_color_black))

                ellipsize = android.text.TextUtils.TruncateAt.END
                setSingleLine(true)
            }
        return weatherMarginView
    }

    /**
     * gWhichFragment, gLocationData and mPlanData belong to the class, not to an instance; the
     * short newInstance leaves them as the last full call set them, and onViewCreated reads
     * whatever they hold then.
     */
    companion object {
        private const val BUNDLE_KEY_IS_DIALOG = "isDialog"
        private const val BUNDLE_KEY_DESTROY = "destroy"
        private const val LOCATION_HOME_INFO = "get_home_info"
        /**
         * Delay in milliseconds before showTimeLimitProgress gives up and shows the location
         * error.
         */
        private const val LOCATION_GET_TIME_LIMIT = 30000L // 30s
        private var gWhichFragment = 0
        private var gLocationData: JSONObject? = null
        private var mPlanData: ArrayList<ScheduleFragment.DestinationData>? = null
        fun newInstance(
            isDialogFragment: Boolean = false,
        ): RegisterLocationFragment {
            val fragment = RegisterLocationFragment()
            val args = Bundle().apply {
                putBoolean(BUNDLE_KEY_IS_DIALOG, isDialogFragment)
            }
            fragment.arguments = args
            return fragment
        }

        /**
         * Sets the shared companion fields before returning, so a later call with other values
         * changes what an earlier instance reads when its view is next created.
         */
        fun newInstance(
            whichFragment: Int,
            locationData: JSONObject?,
            isDialogFragment: Boolean = false,
            planData: ArrayList<ScheduleFragment.DestinationData>? = null,
        ): RegisterLocationFragment {
            val fragment = RegisterLocationFragment()
            this.gLocationData = locationData
            this.gWhichFragment = whichFragment
            this.mPlanData = planData
            fragment.arguments = Bundle().apply {
                putBoolean(BUNDLE_KEY_IS_DIALOG, isDialogFragment)
            }
            return fragment
        }

        /**
         * Also class-wide, so the history or candidate label used for item taps is shared by all
         * instances.
         */
        private var isCandidate = false
    }

    private val onTouchListener =
        View.OnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                requestFocus()
            }
            // Returning false lets the touched view go on handling the event.
            false
        }

    private val onClickBackButtonListener =
        View.OnClickListener {
            LogUtils.d("start")
            try {
                hideKeyBoard()
                goToPrevFragment()
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }

    private val onKeyListener =
        View.OnKeyListener { _, keyCode, event ->
            LogUtils.d("start")
            // Only the key-down of Enter drops focus; returning false lets the input handle the
            // key too.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                requestFocus()
            }
            false
        }

    private val onEditorActionListener =
        TextView.OnEditorActionListener { _, actionId, _ ->
            LogUtils.d("start")
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                requestFocus()
            }
            // Returns true for every action, so the input's default handling of any editor action
            // is consumed, not only Done.
            true
        }

    private val onClickDeleteButtonListener =
        View.OnClickListener {
            LogUtils.d("start")
            val inputLocationName = binding.inputLocationName
            // Clearing the text fires afterTextChanged with empty text, which swaps back to the
            // not-entered area and hides this icon.
            inputLocationName.editableText.clear()
            inputLocationName.requestFocus()
        }

    private val onClickLocationHomeListener =
        View.OnClickListener {
            LogUtils.d("start")
            try {
                setHomeLocation()
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }

    private val textChangeListener: TextWatcher =
        object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
                LogUtils.d("start")
                // Switches to the threshold colour before each change; afterTextChanged switches
                // back to black when text remains.
                binding.inputLocationName
                    .setTextColor(
                        resources.getColor(R.color.sch_color_Threshold)
                    )
            }

            // Replaced and inserted lengths from the last onTextChanged; when both are 0
            // afterTextChanged skips the search.
            private var before = 0
            private var count = 0

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                LogUtils.d("start")
                this.before = before
                this.count = count
            }

            override fun afterTextChanged(s: Editable?) {
                LogUtils.d("start")
                try {
                    if (s != null && s.toString().isNotEmpty()) {
                        binding.iconDelete.visibility = View.VISIBLE
                        binding.inputLocationName
                            .setTextColor(
                                resources.getColor(R.color.sch_color_text_black)
                            )

                        // A search runs only when no UnderlineSpan remains and the last change
                        // replaced or inserted at least one character. For example, typing one
                        // character gives before 0 and count 1, which passes when no underline is
                        // present; the same edit with an underline span returns early.
                        val spans: Array<Any>? = s.getSpans(0, s.length, Any::class.java)
                        var isUnderlineSpanRemoved = true
                        if (spans != null) {
                            for (span in spans) {
                                if (span is UnderlineSpan) {
                                    isUnderlineSpanRemoved = false
                                }
                            }
                        }

                        if (!(isUnderlineSpanRemoved && (before != 0 || count != 0))) {
                            return
                        }
                        binding.enteredArea.visibility = View.VISIBLE
                        binding.notEnteredArea.visibility = View.GONE

                        // The candidate list is cleared before the request so old results do not
                        // stay while the search runs; results arrive through candidateCallBack.
                        setCandidate(JSONArray())
                        NaviService().callApiSearchFacility(s.toString(), presentLatLng, candidateCallBack) // 施設検索を行う
                    } else {
                        binding.enteredArea.visibility = View.GONE
                        binding.notEnteredArea.visibility = View.VISIBLE
                        binding.iconDelete.visibility = View.GONE
                        binding.inputLocationName
                            .setTextColor(
                                resources.getColor(R.color.sch_color_Threshold)
                            )
                    }
                } catch (e: Exception) {
                    LogUtils.e(e)
                }
            }
        }

    /**
     * Failure shows the location error dialog anchored to the input's id; success parses the
     * content as JSON and fills the candidate list from its facilities array.
     */
    private val candidateCallBack = object : HttpServiceManager.AsyncCallback {
        override fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?) {
            LogUtils.e("施設検索失敗")
            LocationServiceUtils.showLocationErrorAlertDialog(this@RegisterLocationFragment,R.id.input_location_name)
        }

        override fun onSuccess(response: Response, content: String) {
            LogUtils.d("施設検索成功")
            try {
                // Content that is not valid JSON throws and is only logged, as does a facilities
                // value that is not an array, leaving the list cleared by afterTextChanged empty.
                val json = JSONObject(content)
                // 画面が破棄されている場合は何もしない
                if (view == null || json.isNull("facilities")) return
                val facilities = JSONObject(content).getJSONArray("facilities")
                setCandidate(facilities)
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
    }

    /**
     * Submits the destination fields of gLocationData in every mode; null data makes the click do
     * nothing, and a missing key is only logged.
     */
    private val onClickWasLocationListener =
        View.OnClickListener {
            LogUtils.d("start")
            try {
                gLocationData?.let { locationData ->
                    val location = locationData.getString("destination_name")
                    val lat = locationData.getString("destination_lat")
                    val lng = locationData.getString("destination_lng")
                    val address = locationData.getString("destination_addres")
                    val calcLatLngFlg = locationData.getBoolean("destination_calc_latlng_flg")
                    submit(location, address, "$lat,$lng", calcLatLngFlg)
                }
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }

    /**
     * The analytics event is sent before the null check, so it is logged even when no default data
     * was loaded.
     */
    private val onClickDefaultLocationListener =
        View.OnClickListener {
            LogUtils.d("start")
            val params = mutableMapOf<String, String>()
            params["content_type"] = "場所登録"
            params["item_id"] = "既定の出発地"
            params["feature"] = "スケジューラ"
            LogUtils.sendLogInfo("select_content", null, params)
            try {
                mDefaultLocationData?.let { defaultData ->
                    val location = defaultData.getString("departure_name")
                    val lat = defaultData.getString("departure_lat")
                    val lng = defaultData.getString("departure_lng")
                    val address = defaultData.getString("departure_address")
                    val calcLatLngFlg = defaultData.getBoolean("departure_calc_latlng_flg")
                    submit(location, address, "$lat,$lng", calcLatLngFlg)
                }
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }

    /**
     * The item is taken from the tapped list's own adapter, so history and candidate taps share
     * this code and only the logged item id depends on isCandidate.
     */
    private val onItemClickListener =
        AdapterView.OnItemClickListener { parent, _, position, _ ->
            LogUtils.d("start")
            val params = mutableMapOf<String, String>()
            params["content_type"] = "場所登録"
            params["item_id"] =
                if (isCandidate) "検索候補"
                else "履歴"
            params["feature"] = "スケジューラ"
            LogUtils.sendLogInfo("select_content", null, params)
            try {
                val adapter = parent.adapter
                val item = adapter.getItem(position) as RegisterLocationItem
                submit(item.location, item.addressText, item.latLng, item.calcLatLngFlg)
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
}
