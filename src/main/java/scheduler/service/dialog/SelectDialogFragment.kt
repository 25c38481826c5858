/*
 * Shows a single-choice list dialog with radio buttons, optional per-row icons and, for the repeat
 * setting, an extra end-date row below the list. A caller builds it through newFragment, which
 * stores the view id, the starting index, the caller kind, a calendar and an optional item list in
 * the arguments Bundle. onCreateDialog picks the listener, calls initParam to read that Bundle and
 * to choose the title and items by caller kind and view id, then builds the list. Row clicks, the
 * end-date picker and the OK and Cancel buttons all read and write the shared fields selected and
 * calendar. OK and Cancel report the final choice through SelectDialogInterface.
 */
package scheduler.service.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import scheduler.service.R
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.TRouteDao
import scheduler.service.schedulerConst.CalendarConst
import scheduler.service.schedulerConst.DialogConst.ClassName
import scheduler.service.schedulerConst.OptionMenuConst
import scheduler.service.schedulerConst.SettingsConst
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.DateUtils
import scheduler.service.utils.LogUtils
import java.util.Calendar

class SelectDialogFragment : BaseDialogFragment(), DateDialogFragment.DateDialogInterface {
    // メンバーフィールド
    private var mContext: Context? = null
    /**
     * Set only after builder.create() returns, so listener calls made before that receive null as
     * the dialog.
     */
    private var mAlertDialog: AlertDialog? = null
    /**
     * Stays null if neither setOnClickListener was called nor the target fragment or activity
     * implements SelectDialogInterface; every callback is then skipped through the safe call.
     */
    private var mOnClickListener: SelectDialogInterface? = null

    // ダイアログを開いたView
    private var viewId: Int = 0
    // タイトル
    private var title: String? = null
    // リストアイテム
    private var itemList: Array<String?>? = null
    // 選択中のindex
    private var selected = 0
    // リストアイテムのアイコン
    private var itemIconList: Array<Drawable?>? = null
    // 繰り返し終了日のView
    private var repeatEndView: View? = null
    // 繰り返し終了日の表示領域
    private var repeatEndDateView: TextView? = null
    // 繰り返し終了日のデータ
    private var calendar: Calendar? = null

    /**
     * Keeps the host context so getRepeatEndDateView and validateRepeatEnd can inflate views and
     * resolve colors; onDetach clears it again.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // 起動元Activityを取得する
        mContext = context
    }

    /**
     * Any exception while building, such as a null itemList when no branch or argument supplied
     * items, is logged and the result of dismissDialog() is returned in place of the list dialog.
     */
    @SuppressLint("ResourceType")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // ViewIdより詳細復帰する項目を設定
        try {
            val activity = getActivity()
            val builder = AlertDialog.Builder(activity, R.style.SchThemeAlertDialog_dp)
            // ターゲットFragmentが指定されてない場合はActivity
            if (targetFragment != null) {
                // setListener keeps a listener that is already set, so one passed to
                // setOnClickListener before showing wins over the target fragment or activity.
                setListener(targetFragment)
            } else {
                setListener(activity)
            }
            // パラメータ初期化
            initParam()
            // initParam must run before this point, because the adapter, the title and the footer
            // all depend on the fields it fills.
            val context = requireContext()
            // カスタムリストを作成
            val customAdapter = CustomArrayAdapter(context, itemList!!.toList(), itemIconList)
            // 呼出し元Activityのインフレータを取得
            val inflater = LayoutInflater.from(context)
            // インフレーターを元にダイアログのlayoutをViewとして作成
            val dialogView = inflater.inflate(R.layout.sch_dialog_select_container, null)
            val selectDialogContainer: FrameLayout = dialogView.findViewById(R.id.selectDialogContainer)
            val selectDialogContentView = inflater.inflate(R.layout.sch_dialog_select_content, selectDialogContainer, false)
            // The list sits in a separate content layout that is inflated into the container's
            // FrameLayout, and setView is given the outer container.
            val listView = selectDialogContentView.findViewById<ListView>(R.id.dialog_list)
            // 繰り返し終了日の行をリストのフッターとして追加
            getRepeatEndDateView()?.let { listView.addFooterView(it) }
            // The footer is added before the adapter is set, which older platform versions of
            // ListView required.
            listView.adapter = customAdapter

            selectDialogContainer.addView(selectDialogContentView)

            // ダイアログの組み込み
            builder.setPositiveButton(CommonUtils.getString(R.string.sch_ok)) { _, _ -> mOnClickListener?.onClickOk(viewId, mAlertDialog, itemList!![selected]!!, selected, calendar) }
            // Cancel passes the current selection and calendar just as OK does, so the listener
            // can see what was picked before cancelling; the interface's default for it does
            // nothing.
            builder.setNegativeButton(CommonUtils.getString(R.string.sch_cancel)) { _, _ -> mOnClickListener?.onClickCancel(viewId, mAlertDialog, itemList!![selected]!!, selected, calendar) }
            builder.setTitle(title)
            builder.setView(dialogView)
            // AlertDialogを作成
            return builder.create().also { mAlertDialog = it }
        } catch (e: Exception) {
            LogUtils.e(e)
            return dismissDialog()
        }
    }

    /**
     * Closes the dialog whenever the fragment pauses, so the dialog is not restored after the host
     * goes to the background or is recreated.
     */
    override fun onPause() {
        super.onPause()
        dismiss()
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    /**
     * Called back by the date dialog opened from the end-date row; it writes the picked date into
     * the shared calendar, which OK later passes on. With a null calendar or no footer, the !!
     * throws and the exception is only logged.
     */
    override fun onClickDateDialog(id: Int, dialog: DatePickerDialog, year: Int, month: Int, day: Int) {
        try {
            // 正常時の挙動
            calendar!![Calendar.YEAR] = year
            // The month value is stored as given, so the caller must use the same zero-based month
            // numbering as Calendar.MONTH.
            calendar!![Calendar.MONTH] = month
            calendar!![Calendar.DATE] = day

            // 取得した日付を文字列で選択されている子Viewに入れ込む
            repeatEndDateView!!.text = DateUtils.convertCalendarToStr(calendar!!, CommonUtils.getString(R.string.sch_format_yyyy_mm_dd_e))
        } catch(e: Exception) {
            LogUtils.e(e)
        }
    }

    // リスナーの設定
    private fun setListener(target: Any?) {
        // Ignores targets that do not implement the interface, as well as a null target.
        if (target is SelectDialogInterface && mOnClickListener == null) {
            mOnClickListener = target
        }
    }

    fun setOnClickListener(onClickListener: SelectDialogInterface) {
        mOnClickListener = onClickListener
    }

    /**
     * Only onClickOk must be implemented; the other two have empty defaults. id is the viewId from
     * the arguments and which is the row index.
     */
    interface SelectDialogInterface {
        fun onClickOk(id: Int, dialog: Dialog?, itemName: String, which: Int, calendar: Calendar?)
        fun onClickCancel(id: Int, dialog: Dialog?, ItemName: String, which: Int, calendar: Calendar?) {}
        fun onDialogItemClick(id: Int, dialog: Dialog?, title: String, which: Int)  {}
    }

    // パラメータ初期化
    private fun initParam() {
        // Branches that match fill itemList and title; others leave the item list taken from the
        // arguments, and an unmatched view id leaves the title null.
        LogUtils.d("start")
        try {
            // With no arguments every field keeps its default: viewId 0, selected 0 and no items.
            if (arguments == null) {
                LogUtils.e("bundle == null")
                return
            }
            // ViewId取得
            viewId = requireArguments().getInt(KEY_VIEW_ID)
            // 選択位置
            selected = requireArguments().getInt(KEY_INDEX)
            // クラス名取得
            val className = requireArguments().getSerializable(KEY_CLASS) as ClassName?
            // カレンダー情報
            calendar = requireArguments().getSerializable(KEY_CALENDAR) as Calendar?
            // リストアイテム
            this@SelectDialogFragment.itemList = requireArguments().getStringArray(KEY_ITEM_LIST)

            // 呼び出し元毎の分岐
            if (className == null) {
                LogUtils.e("className == null")
                return
            }
            // Exceptions rethrown by the settings, calendar and menu builders end up in this catch
            // and are only logged, so the dialog is still built with whatever fields were set
            // before the failure.
            when (className) {
                ClassName.FRAGMENT_SCHEDULE -> {
                    createScheduleDetailsDialogLayout()
                }

                ClassName.ACTIVITY_CALENDAR_WEEKLY, ClassName.ACTIVITY_CALENDAR_DAILY -> {
                    createCalendarActivityDialogLayout()
                }

                ClassName.ACTIVITY_SETTINGS, ClassName.ACTIVITY_SETTINGS_SERVICE -> {
                    createSettingsDialogLayout()
                }

                ClassName.ACTIVITY_MENU -> {
                    createMenuDialogLayout()
                }

                else -> LogUtils.e("default case")
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Fills itemList, title and sometimes itemIconList for the schedule screen, keyed by the view
     * id that opened the dialog. For the calendar and departure ids only the title is set, so
     * their rows come from the caller's item list.
     */
    private fun createScheduleDetailsDialogLayout() {
        try {
            if (viewId == R.id.repeat) {
                itemList = SettingsConst.ScheduleRepeat.items
                title = CommonUtils.getString(R.string.sch_repeat_setting_title)
            } else if (viewId == R.id.color) {
                itemList = SettingsConst.ScheduleColor.items
                itemIconList = SettingsConst.ScheduleColor.itemIcons
                title = CommonUtils.getString(R.string.sch_color_title)
            } else if (viewId == 1) {
                itemList = SettingsConst.AlertPlan.items
                title = CommonUtils.getString(R.string.sch_alarm_setting_title)
            } else if (viewId == R.id.arrivalTime) {
                itemList = SettingsConst.ArrivalTime.items
                title = CommonUtils.getString(R.string.sch_margin_time_title)
            } else if (viewId == R.id.stamp) {
                itemList = SettingsConst.Stamp.items
                itemIconList = SettingsConst.Stamp.itemIcons
                title = CommonUtils.getString(R.string.sch_stamp_title)
            } else if (viewId == R.id.calendar) {
                title = getString(R.string.sch_calendar_title)
            } else if (viewId == R.id.label_departure) {
                title = getString(R.string.sch_select_departure_title)
            } else if (viewId == R.id.searchType) {
                (RealmFactory.getRealm().use { realm ->
                    try {
                        // The realm is closed by use once the route names are read. If the DAO
                        // fails, the error is logged and itemList keeps the value from the
                        // arguments.
                        itemList = TRouteDao(realm).getRouteDataName().toTypedArray()
                    } catch (e: Exception) {
                        LogUtils.e(e)
                    }
                })
                title = CommonUtils.getString(R.string.sch_search_type_title)
            } else if (viewId == R.id.Schedule_Start_Notification_Reg) {
                itemList = SettingsConst.AlertPlan.items
                title = CommonUtils.getString(R.string.sch_setting_schedule_start_title)
            } else if (viewId == R.id.Schedule_Start_Notification_Alldays_Reg) {
                itemList = SettingsConst.AlertPlanAllDays.items
                title = CommonUtils.getString(R.string.sch_setting_schedule_start_title)
            } else if (viewId == R.id.Move_Start_Time_Reg) {
                itemList = SettingsConst.AlertMove.items
                title = CommonUtils.getString(R.string.sch_setting_move_start_title)
            } else if (viewId == R.id.header_right_btn) {
                itemList = SettingsConst.UpdateRepeat.items
                title = CommonUtils.getString(R.string.sch_regularly_update_title)
            } else if (viewId == R.id.transportation) {
                itemList = SettingsConst.Transportation.items
                title = CommonUtils.getString(R.string.sch_transportation_title)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Unlike the schedule builder, this and the following builders log an exception and then
     * rethrow it to initParam.
     */
    private fun createSettingsDialogLayout() {
        try {
            if (viewId == R.id.settings_font_size) {
                itemList = SettingsConst.FontSize.items
                title = CommonUtils.getString(R.string.sch_setting_font_size_title)
            } else if (viewId == R.id.settings_calendar_type) {
                itemList = SettingsConst.CalendarType.items
                title = CommonUtils.getString(R.string.sch_calendar_type_title)
            } else if (viewId == R.id.settings_start_week) {
                itemList = SettingsConst.StartWeek.items
                title = CommonUtils.getString(R.string.sch_start_of_week_title)
            } else if (viewId == R.id.arrival_time) {
                itemList = SettingsConst.ArrivalTime.items
                title = CommonUtils.getString(R.string.sch_calendar_arrival_time_title)
            } else if (viewId == R.id.Schedule_Start_Notification) {
                itemList = SettingsConst.AlertPlan.items
                title = CommonUtils.getString(R.string.sch_setting_schedule_start_title)
            } else if (viewId == R.id.search_type) {
                (RealmFactory.getRealm().use { realm ->
                    try {
                        itemList = TRouteDao(realm).getRouteDataName().toTypedArray()
                    } catch (e: Exception) {
                        LogUtils.e(e)
                    }
                })
                title = CommonUtils.getString(R.string.sch_setting_search_title)
            } else if (viewId == R.id.settings_schedule_color) {
                itemList = SettingsConst.ScheduleColor.items
                itemIconList = SettingsConst.ScheduleColor.itemIcons
                title = CommonUtils.getString(R.string.sch_color_title)
            } else if (viewId == R.id.settings_schedule_stamp) {
                itemList = SettingsConst.Stamp.items
                itemIconList = SettingsConst.Stamp.itemIcons
                title = CommonUtils.getString(R.string.sch_stamp)
            } else if (viewId == R.id.Move_Start_Time) {
                itemList = SettingsConst.AlertMove.items
                title = CommonUtils.getString(R.string.sch_setting_move_start_title)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * Both repeat-plan ids share the UpdateRepeat items and differ only in title.
     */
    private fun createCalendarActivityDialogLayout() {
        try {
            if (viewId == CalendarConst.SelectDialogId.DeleteRepeatPlan.id) {
                title = CommonUtils.getString(R.string.sch_regularly_delete_title)
                itemList =  SettingsConst.UpdateRepeat.items
            } else if (viewId == CalendarConst.SelectDialogId.UpdateRepeatPlan.id){
                title = CommonUtils.getString(R.string.sch_regularly_update_title)
                itemList =  SettingsConst.UpdateRepeat.items
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    private fun createMenuDialogLayout() {
        try {
            if (viewId == OptionMenuConst.REFRESH_ID) {
                title = CommonUtils.getString(R.string.sch_dialog_title_check)
                itemList = SettingsConst.CalendarRefresh.items
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    private fun createOcrDialogLayout() {
        try {
            if (viewId == R.id.header_left_arrow_btn) {
                title = CommonUtils.getString(R.string.sch_ocr_left_arrow_push)
            } else if (viewId == R.id.calendar) {
                title = CommonUtils.getString(R.string.sch_ocr_save_calendar)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * Builds the end-date row only when the dialog was opened from the repeat view. A null
     * calendar makes the !! throw, which is caught here, so the list then shows without the row.
     */
    private fun getRepeatEndDateView(): View? {
        try {
            if (viewId != R.id.repeat) {
                return null
            }

            // カレンダー日付行を生成
            val inflater = LayoutInflater.from(mContext)
            // The fragment's own view is passed as the parent and may be null at this point;
            // attachToRoot is false, so the row is only attached later through addFooterView.
            repeatEndView = inflater.inflate(R.layout.sch_item_repeat_enddate, view as ViewGroup?, false)
            // 対象View
            repeatEndDateView = repeatEndView!!.findViewById(R.id.repeat_end_date)
            // Shows the stored end date in the same format that onClickDateDialog uses, so the
            // text looks the same before and after picking.
            repeatEndDateView!!.text = DateUtils.convertCalendarToStr(calendar!!, CommonUtils.getString(R.string.sch_format_yyyy_mm_dd_e))

            // 初期状態によって日付によってViewを変える
            validateRepeatEnd()

            return repeatEndView
        } catch (e: Exception) {
            LogUtils.e(e)
            return null
        }
    }

    // 繰り返しが「なし」以外の場合
    private fun validateRepeatEnd() {
        // 繰り返しが「なし」の場合クリックイベント無効、日付のテキスト色をグレーにする
        repeatEndView!!.setOnClickListener(if (selected == 0) null else onClickRepeatEnd)
        repeatEndDateView!!.setTextColor(
                if (selected == 0) ContextCompat.getColor(mContext!!, R.color.sch_color_light_gray) else ContextCompat.getColor(
                mContext!!,
                R.color.sch_color_text_black
            )
        )
    }

    /**
     * The picker gets this fragment as its callback with id 0 and the current calendar. If
     * newFragment returns null, nothing is shown.
     */
    private val onClickRepeatEnd = View.OnClickListener {
        val dialog = DateDialogFragment.newFragment(this, 0, calendar!!) ?: return@OnClickListener
        dialog.isCancelable = false  // 外タッチでダイアログを閉じない
        dialog.show(parentFragmentManager, "DateDialog")
    }

    // リストアイテムに組み込むカスタムAdapter
    inner class CustomArrayAdapter(context: Context, items: List<String?>, private val icons: Array<Drawable?>?) : ArrayAdapter<String?>(context, 0, items) {
        /**
         * Row checked state comes from the outer selected field, which every adapter row shares.
         */
        private var selectedPosition = -1

        /**
         * convertView is reused when given, and the click listener is set again on each call, so
         * it always captures the row's current position.
         */
        @SuppressLint("ViewHolder")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // 状態が復元された場合は既存のViewを再利用して、なかった場合は新しいViewを使用する。
            val inflater = LayoutInflater.from(context)
            val view = convertView ?: inflater.inflate(R.layout.sch_select_dialog, parent, false)

            // 子Viewの初期化
            val text = view.findViewById<TextView>(R.id.text)
            val icon = view.findViewById<ImageView>(R.id.icon)
            // The radio button is made non-clickable below, so all touches go to the row's own
            // click listener and the radio only mirrors the outer selected field.
            val radio = view.findViewById<RadioButton>(R.id.radio)

            // 選択状態を設定
            radio.isChecked = position == selected

            // タッチイベント処理
            view.setOnClickListener { _ ->
                // 選択アイテム更新
                selected = position
                // 繰り返し終了日存在する場合
                if (repeatEndView != null) {
                    // Refreshes the end-date row at once, so choosing the no-repeat row disables
                    // the date and choosing any other row enables it.
                    validateRepeatEnd()
                }
                // Activiyへ通知
                mOnClickListener?.onDialogItemClick(viewId, mAlertDialog, itemList!![position]!!, position)
                // Redraws every row so the old radio is unchecked and only the newly selected
                // position shows as checked.
                notifyDataSetChanged()
            }

            // 各Viewの属性を設定
            radio.isClickable = false
            text.text = getItem(position)
            if (icons != null) {
                // Icons are matched by position, so an icon array must have at least as many
                // entries as there are items.
                icon.setImageDrawable(icons[position])
                icon.visibility = View.VISIBLE
            } else {
                icon.visibility = View.GONE
            }
            return view
        }
    }

    /**
     * Both factories set the target fragment with request code 0 and the same style; they differ
     * only in the list stored under KEY_ITEM_LIST.
     */
    companion object {
        private const val KEY_VIEW_ID = "viewId"
        private const val KEY_INDEX = "index"
        private const val KEY_CLASS = "class"
        private const val KEY_CALENDAR = "calendar"
        private const val KEY_ITEM_LIST = "itemList"

        /**
         * Stores null as the item list, so the rows must come from a matching branch in initParam.
         */
        fun newFragment(target: Fragment,
                        viewId: Int,
                        index: Int,
                        className: ClassName,
                        calendar: Calendar?): SelectDialogFragment {
            val frag = SelectDialogFragment()
            frag.setTargetFragment(target, 0)
            frag.setStyle(STYLE_NORMAL, R.style.SchAppTheme)

            val args = Bundle()
            args.putInt(KEY_VIEW_ID, viewId) // どのテキストボックスかの識別
            args.putInt(KEY_INDEX, index) // 選択するアイテムのインデックス
            args.putSerializable(KEY_CLASS, className)
            args.putSerializable(KEY_CALENDAR, calendar)
            args.putSerializable(KEY_ITEM_LIST, null)
            frag.arguments = args
            return frag
        }

        /**
         * Caller-supplied items are used as they are unless initParam finds a branch for the view
         * id that sets its own list.
         */
        fun newFragment(target: Fragment,
                        viewId: Int,
                        index: Int,
                        className: ClassName,
                        calendar: Calendar?,
                        items: Array<String?>): SelectDialogFragment {
            val frag = SelectDialogFragment()
            frag.setTargetFragment(target, 0)
            frag.setStyle(STYLE_NORMAL, R.style.SchAppTheme)

            val args = Bundle()
            args.putInt(KEY_VIEW_ID, viewId) // どのテキストボックスかの識別
            args.putInt(KEY_INDEX, index) // 選択するアイテムのインデックス
            args.putSerializable(KEY_CLASS, className)
            args.putSerializable(KEY_CALENDAR, calendar)
            args.putSerializable(KEY_ITEM_LIST, items)
            frag.arguments = args
            return frag
        }
    }
}
