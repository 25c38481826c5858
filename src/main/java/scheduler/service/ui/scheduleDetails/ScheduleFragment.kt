/*
 * Runs the plan entry and edit screen on ScheduleViewModel through data binding. Each tapped field
 * opens a date, time or select dialog, or the location registration screen, and each answer is
 * written back into the view model under the id of the view that opened it. Saving checks the
 * subject and the view model's own errors, and for a repeating plan may first ask whether the
 * change covers later plans too. It then calls PlanService; on success it stores an updated plan,
 * refreshes the scheduler screen and closes. registerTarget ties each location request to the
 * result that comes back.
 */
package scheduler.service.ui.scheduleDetails

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import java.io.Serializable
import java.util.Calendar
import okhttp3.Response
import scheduler.service.R
import scheduler.service.databinding.SchFragmentScheduleBinding
import scheduler.service.dialog.AlertDialogFragment
import scheduler.service.dialog.DateDialogFragment
import scheduler.service.dialog.SelectDialogFragment
import scheduler.service.dialog.TimeDialogFragment
import scheduler.service.httpService.HttpServiceManager
import scheduler.service.httpService.PlanService
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.TPlanDao
import scheduler.service.schedulerConst.CommonConst
import scheduler.service.schedulerConst.DialogConst
import scheduler.service.schedulerConst.OptionMenuConst
import scheduler.service.ui.base.BaseFragment
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.LogUtils

/**
 * 予定登録・編集画面
 *
 * A plan id of 0 or less in the ScheduleParam makes a new plan, otherwise the stored plan is
 * edited. Saving sends the plan to the add_plan or update_plan API and closes the screen.
 */
class ScheduleFragment : BaseFragment(), DateDialogFragment.DateDialogInterface, TimeDialogFragment.TimeDialogInterface {

    /** 過去の目的地（地点登録画面の候補） */
    class DestinationData(
        val name: String?,
        val lat: String?,
        val lng: String?,
        val address: String?,
        val calc_latlng_flg: Boolean?
    ) : Serializable

    companion object {
        /**
         * Argument keys written by newInstance; KEY_PARAM is read back in onCreateView.
         */
        private const val KEY_PARAM = "param"
        private const val KEY_EXTRA = "extra"
        /** 地点登録の対象: 目的地 */
        const val REGISTER_DESTINATION = 1
        /** 地点登録の対象: 出発地 */
        const val REGISTER_DEPARTURE = 2
        /**
         * Dialog id of every check alert and API error alert on this screen.
         */
        private const val DIALOG_ID_ERROR = 30001

        /**
         * Packs the plan parameters, which must be Serializable, and an optional extra bundle into
         * the arguments, so they are restored with the fragment.
         */
        fun newInstance(param: ScheduleParam, bundle: Bundle? = null): ScheduleFragment {
            val fragment = ScheduleFragment()
            fragment.arguments = Bundle().apply {
                putSerializable(KEY_PARAM, param)
                putBundle(KEY_EXTRA, bundle)
            }
            return fragment
        }
    }

    private lateinit var binding: SchFragmentScheduleBinding
    private lateinit var viewModel: ScheduleViewModel
    private lateinit var scheduleParam: ScheduleParam
    /**
     * Which location the next location result fills: the click handler sets it just before
     * goToRegisterLocation, and the result listener reads it.
     */
    private var registerTarget = REGISTER_DESTINATION

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        LogUtils.sendLogInfo("screen_view", Pair("予定登録", "Schedule"))
        scheduleParam = getSerializableArgument(KEY_PARAM)
        // The view model is scoped to this fragment and outlives a recreated view, so
        // isGetPlanData makes init run only once; without the guard, a new view would reload the
        // plan over the user's edits.
        viewModel = ViewModelProvider(this)[ScheduleViewModel::class.java]
        if (!viewModel.isGetPlanData) {
            viewModel.init(scheduleParam)
            viewModel.isGetPlanData = true
        }
        binding = SchFragmentScheduleBinding.inflate(inflater, container, false)
        // Ties the layout's bindings to the view's lifecycle rather than to the fragment's.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        // The layout wires these two shared listeners to its fields; both dispatch on the view id.
        binding.onClick = onClick
        binding.onCheckedChange = onCheckedChange
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.header.headerTitle.text = getString(R.string.sch_schedule_setting_title)
        binding.header.headerLeftArrowBtn.setOnClickListener { close() }
        binding.header.headerLeftCancelBtn.setOnClickListener { close() }
        binding.header.headerRightBtn.setOnClickListener { save() }
        binding.subjectClearButton.setOnClickListener { viewModel.subject.set("") }
        // Lets the subject field hide the keyboard and drop focus when back is pressed while
        // typing.
        binding.subject.setFragment(this)
        // 地点登録画面の結果（PreferenceUtilsに保存された地点）を受け取る
        setFragmentResultListener(CommonConst.REQUEST_KEY_REGISTER_LOCATION) { _, _ ->
            if (registerTarget == REGISTER_DEPARTURE) viewModel.setDptPlaceLatLng() else viewModel.setDstPlaceLatLng()
        }
    }

    override fun onBackKeyClick() {
        close()
    }

    /**
     * Each id maps to one action. The view id doubles as the dialog id, so date, time and select
     * answers reach the callbacks below already knowing their field. Any id not listed opens a
     * select dialog seeded with that field's current index.
     */
    private val onClick = View.OnClickListener { view ->
        when (view.id) {
            R.id.input_start_date, R.id.input_end_date ->
                DateDialogFragment.newFragment(this, view.id, viewModel.getCalendar(view.id))?.show(parentFragmentManager, "date")
            R.id.input_start_time, R.id.input_end_time ->
                TimeDialogFragment.newFragment(this, view.id, viewModel.getCalendar(view.id))?.show(parentFragmentManager, "time")
            // The repeat end date is seeded from repeatCalendar, not from getCalendar.
            R.id.repeat_end_date_textView ->
                DateDialogFragment.newFragment(this, view.id, viewModel.repeatCalendar)?.show(parentFragmentManager, "date")
            R.id.destLayout, R.id.text_place -> {
                registerTarget = REGISTER_DESTINATION
                goToRegisterLocation()
            }
            R.id.label_departure, R.id.text_departure -> {
                registerTarget = REGISTER_DEPARTURE
                goToRegisterLocation()
            }
            // The arrow icons call the view model's delete for the place or the departure instead
            // of opening a screen.
            R.id.icon_arrow_place -> viewModel.deletePlace()
            R.id.icon_arrow_departure -> viewModel.deleteDeparture()
            else -> SelectDialogFragment.newFragment(
                this, view.id, viewModel.getSelectedIndex(view.id), DialogConst.ClassName.FRAGMENT_SCHEDULE, null
            ).show(parentFragmentManager, "select")
        }
    }

    private val onCheckedChange = CompoundButton.OnCheckedChangeListener { button, isChecked ->
        when (button.id) {
            R.id.allDaySwitch -> viewModel.setIsAllDay(isChecked)
            R.id.switch_depart_start_time -> viewModel.setDepartureAtStart(isChecked)
        }
    }

    /**
     * The repeat end date is built at midnight of the picked day, and the picker's month is used
     * as is because both the picker and Calendar count months from zero.
     */
    override fun onClickDateDialog(id: Int, dialog: DatePickerDialog, year: Int, month: Int, day: Int) {
        if (id == R.id.repeat_end_date_textView) {
            viewModel.repeatCalendar = Calendar.getInstance().apply { set(year, month, day, 0, 0, 0) }
            viewModel.changeRepeatEndDate.set(true)
            // Applying the chosen repeat again writes the end date field from repeatCalendar.
            viewModel.setSelectedIndex(R.id.repeat, viewModel.getSelectedIndex(R.id.repeat))
        } else {
            // Start and end dates go to setCalendar under their own view id.
            viewModel.setCalendar(id, year, month, day)
        }
    }

    override fun onClickTimeDialog(id: Int, dialog: TimePickerDialog, hour: Int, min: Int) {
        // Only hour and minute are passed; the three date arguments stay null.
        viewModel.setCalendar(id, null, null, null, hour, min)
    }

    override fun onClickOk(dialogId: Int, dialog: Dialog?, ItemName: String, which: Int, calendar: Calendar?) {
        // Only the refresh dialog goes to the base class; every other dialog id here is a view id.
        if (dialogId == OptionMenuConst.REFRESH_ID) {
            super.onClickOk(dialogId, dialog, ItemName, which, calendar)
            return
        }
        // Stored before send() runs, so the series choice is already in the view model when the
        // plan is built.
        viewModel.setSelectedIndex(dialogId, which)
        // The answer to "this plan or this and the later ones" asked by save()
        if (dialogId == R.id.header_right_btn) send()
    }

    /**
     * 入力チェックのうえ、予定をAPIで登録・更新する
     */
    private fun save() {
        // A null, empty or whitespace-only subject stops the save with an alert.
        if (viewModel.subject.get().isNullOrBlank()) {
            showAlertDialog(
                DIALOG_ID_ERROR, AlertDialogFragment.DialogMode.OK_ONLY,
                CommonUtils.getString(R.string.sch_dialog_title_check), CommonUtils.getString(R.string.sch_subject_empty)
            )
            return
        }
        // checkError returns true on any other input error, and getErrorText supplies the message.
        if (viewModel.checkError()) {
            showAlertDialog(
                DIALOG_ID_ERROR, AlertDialogFragment.DialogMode.OK_ONLY,
                CommonUtils.getString(R.string.sch_dialog_title_check), viewModel.getErrorText()
            )
            return
        }
        // A plan of a series first asks whether the change is for it alone or also for the later ones.
        if (viewModel.planId > 0 && viewModel.repeatId != null) {
            // Starts at index 0; the answer reaches onClickOk under header_right_btn, which then
            // calls send().
            SelectDialogFragment.newFragment(
                this, R.id.header_right_btn, 0, DialogConst.ClassName.FRAGMENT_SCHEDULE, null
            ).show(parentFragmentManager, "select")
            return
        }
        send()
    }

    /**
     * 予定をAPIで登録・更新し、画面を閉じる
     */
    private fun send() {
        // isUpdate picks the API, whether the plan is stored here, and the error message below.
        val isUpdate = viewModel.planId > 0
        val plan = viewModel.createPlan(isUpdate)
        val repeat = viewModel.createRepeatPlan()
        val callback = object : HttpServiceManager.AsyncCallback {
            override fun onSuccess(response: Response, content: String) {
                // Both outcomes close the progress shown just before the request.
                closeProgress()
                // add_plan's answer is stored by PlanService; the updated plan is stored here.
                if (isUpdate) RealmFactory.getRealm().use { realm -> TPlanDao(realm).updatePlans(content) }
                // setSubjectList and the scheduler screen's refresh run after storing and before
                // this screen closes.
                viewModel.setSubjectList()
                getSchedulerFragment()?.refreshView()
                close()
            }

            override fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?) {
                closeProgress()
                // The error text names an update or a registration, following isUpdate.
                showApiFailedDialog(
                    DIALOG_ID_ERROR, resultCode,
                    CommonUtils.getString(if (isUpdate) R.string.sch_dialog_error_update_plan else R.string.sch_dialog_error_regist_plan)
                )
            }
        }
        showProgress(getString(R.string.sch_schedule_loading))
        if (isUpdate) {
            // Both calls take the user id, the plan, the repeat data and the same callback.
            PlanService().callApiUpdatePlan(CommonUtils.userId, plan, repeat, callback)
        } else {
            PlanService().callApiAddPlan(CommonUtils.userId, plan, repeat, callback)
        }
    }
}
