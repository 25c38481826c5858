/*
 * Runs a plan search screen with a keyword field, a start and end date, a saved search history
 * list and a result list. When the keyword field gains focus or its text changes, the history is
 * reloaded or filtered. A search reads the fields, checks the date order, queries Realm through
 * TPlanDao and shows the hits grouped under one header row per day. A non-empty keyword with hits
 * is written back to the history. Tapping a plan opens the confirm screen and records its id in
 * selectId, so the search runs again when the screen resumes.
 */
package scheduler.service.ui.scheduleLists

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.TextView
import io.realm.RealmResults
import java.util.Calendar
import java.util.LinkedList
import scheduler.service.R
import scheduler.service.databinding.SchFragmentScheduleListsBinding
import scheduler.service.dialog.AlertDialogFragment
import scheduler.service.dialog.DateDialogFragment
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.TPlanDao
import scheduler.service.realm.dao.TSettingsDao
import scheduler.service.realm.model.TPlan
import scheduler.service.ui.base.BaseFragment
import scheduler.service.ui.common.ScheduleData
import scheduler.service.ui.common.ScheduleListItem
import scheduler.service.ui.scheduleConfirm.ScheduleConfirmFragment
import scheduler.service.ui.scheduleDetails.ScheduleParam
import scheduler.service.ui.setSafeClickListener
import scheduler.service.ui.setSafeItemClickListener
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.DateUtils
import scheduler.service.utils.LogUtils
import scheduler.service.utils.PreferenceUtils

/**
 * Fragment for the search screen; every listener below is stored in a field so it can be
 * re-attached when the adapters are rebuilt.
 */
class ScheduleListsFragment : BaseFragment() {
    companion object {
        /**
         * Marker for "no plan opened from the list"; onFragmentResume compares selectId against it
         * to decide whether to search again.
         */
        private const val ID_NOT_SELECT = -1L
        fun newInstance(): ScheduleListsFragment {
            return ScheduleListsFragment()
        }
    }

    private lateinit var binding: SchFragmentScheduleListsBinding
    /**
     * Copied into every result row built by setPlanListData; it is refreshed from the settings
     * table on each resume.
     */
    private var mIsShowCalendarIcon = false

    /**
     * Full history as last read from preferences; setNarrowSearchHistoryList filters this list,
     * not the shown one.
     */
    private var searchHistoryList = LinkedList<String>()
    /**
     * The exact list behind the current history adapter, full or filtered, so a tapped position
     * indexes the same entry the user saw.
     */
    private var showingSearchHistoryList = LinkedList<String>()
    /**
     * Holds the id of the plan last opened from the results until the next resume consumes it and
     * resets it to ID_NOT_SELECT.
     */
    private var selectId: Long = ID_NOT_SELECT

    /**
     * エンターキーでキーボードを閉じる
     */
    private val onKey = View.OnKeyListener { _, keyCode, event ->
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && event != null && event.action == KeyEvent.ACTION_DOWN) {
            requestFocus()
        }
        // Returning false leaves the Enter key unconsumed, so the field's normal key handling
        // still runs after focus moves away.
        false
    }

    /**
     * 完了キーでキーボードを閉じる
     */
    private val onEditorAction = TextView.OnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            requestFocus()
        }
        // Returns true for every editor action, so the IME does no default handling of any action,
        // not only Done.
        true
    }

    /**
     * バツボタン
     */
    private val onBatsuButtonClickListener = View.OnClickListener {
        // Clearing the text also fires the TextWatcher with length 0, which hides this clear icon.
        binding.inputKeyword.editableText.clear()

        showSearchHistoryResultList(false)
        setSearchHistoryList(searchHistoryList)

        //キーボード表示
        binding.inputKeyword.requestFocus()
        // Focusing the field first also fires the focus listener, which reloads and shows the
        // history before the keyboard opens.
        val inputManager = CommonUtils.appContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(binding.inputKeyword, 0)
    }

    /**
     * 検索ボタン
     */
    private val onClickSearchBtn = View.OnClickListener {
        searchPlan()
    }

    /**
     * 日付欄
     */
    private val onClickDateText = View.OnClickListener{ v ->
        try {
            requestFocus()

            // The tapped view is one of the two date fields; an empty field opens the dialog on
            // today and a filled one on its own date.
            val date = (v as TextView).text.toString()
            val calendar = if (TextUtils.isEmpty(date)) {
                //未選択時は本日表示
                Calendar.getInstance()
            } else {
                //選択時は選択中の日付を表示
                DateUtils.convertStrToCalendar(date, CommonUtils.getString(R.string.sch_format_yyyy_mm_dd))
            }

            // The view id tells the dialog which field, startDate or endDate, the picked date
            // belongs to.
            val mode = v.id
            // If the text does not parse, the !! throws and the catch below only logs it; a null
            // dialog ends the click silently.
            val newFragment = DateDialogFragment.newFragment(this, mode, calendar!!) ?: return@OnClickListener
            newFragment.isCancelable = false
            newFragment.show(parentFragmentManager, "DateDialog")
        } catch (e:Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 予定リストがタップされた時
     */
    private val onClickPlanListItem = AdapterView.OnItemClickListener{ adapterView, _, position, _ ->
        LogUtils.d("start")
        try {
            requestFocus()

            // Rows are either date headers or plans; only plan rows open the confirm screen, so
            // tapping a header does nothing.
            val listItem = adapterView.getItemAtPosition(position) as ScheduleListItem
            if (listItem.dataKind == ScheduleData.DataKind.Plan) {
                //予定をタップした時だけフラグメント遷移する
                val scheduleParam = ScheduleParam(
                        listItem.planOrMoveId,
                        listItem.targetDate
                )
                addFragment(ScheduleConfirmFragment.newInstance(scheduleParam) as BaseFragment)
                // Set after the confirm fragment is added; when this screen resumes, the
                // non-sentinel id triggers a fresh search so edits made there show up.
                selectId = listItem.planOrMoveId
            }
        } catch (e:Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 絞り込みリストがタップされた時、再検索する。
     */
    private val onClickSearchHistoryListItem = AdapterView.OnItemClickListener{ _, _, position, _ ->
        try {
            // Indexes showingSearchHistoryList, which matches the adapter, so the position is
            // correct even when the list is filtered.
            binding.inputKeyword.setText(showingSearchHistoryList[position])
            requestFocus()
            // Sets the keyword and then runs the same path as a tap on the search button,
            // including the date check and saving the history.
            binding.searchBtn.performClick()
        } catch (e:Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * キーワードフォーカス変更リスナ
     * （入力中のキーワードを含まない履歴リストを削除する）<br></br>
     */
    private val onEditTextFocusChangeListener =
        View.OnFocusChangeListener{ _, hasFocus ->
            if (hasFocus) {
                // Reloads from preferences on each focus gain, so keywords saved by an earlier
                // search are included; losing focus changes nothing.
                getSearchHistoryListFromPreference()
                showSearchHistoryResultList(false)
                // With text "meet" and history "meeting", "lunch" and "team meeting", only the two
                // entries containing "meet" are shown.
                val searchWord = binding.inputKeyword.text.toString()
                //入力されてい場合、入力値で履歴を絞り込む
                if (searchWord.isNotEmpty()) {
                    setNarrowSearchHistoryList(searchWord)
                } else {
                    //入力されていない場合、未絞り込みの履歴のみを表示
                    setSearchHistoryList(searchHistoryList)
                }
            }
        }

    /**
     * ヘッダーのボタンタップ
     */
    private val onClickHeaderListener = View.OnClickListener{ _ ->
        try {
            LogUtils.d("start")
            // Both the header arrow and the back key go through cancelInputData, which hides the
            // keyboard before closing.
            cancelInputData()
        } catch (e:Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * バックボタンタップ
     */
    override fun onBackKeyClick() {
        cancelInputData()
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreate(savedInstanceState)
        LogUtils.d("start")

        LogUtils.sendLogInfo("screen_view",
            Pair("予定検索", "ScheduleSearch"))

        binding = SchFragmentScheduleListsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            // Takes focus off the keyword field at start, so its focus listener does not fire and
            // the keyboard stays hidden.
            requestFocus()

            //ヘッダー部
            setHeader()

            //キーワード入力欄
            setKeywordEditTextListener()

            //検索ボタン
            binding.searchBtn.setSafeClickListener(onClickSearchBtn)

            //日付欄
            binding.startDate.setSafeClickListener(onClickDateText)
            // Only the start date is filled in (with today); the end date starts empty.
            binding.startDate.text = DateUtils.convertCalendarToStr(Calendar.getInstance(), CommonUtils.getString(R.string.sch_format_yyyy_mm_dd))
            binding.endDate.setSafeClickListener(onClickDateText) //DefaultなのでセットするのはendDate

            //予定リスト
            binding.resultList.setSafeItemClickListener(onClickPlanListItem)

            //過去の検索履歴リスト
            getSearchHistoryListFromPreference()
            showSearchHistoryResultList(false)
            setSearchHistoryList(searchHistoryList)
            // Passing null installs an empty result adapter so the list is never without one
            // before the first search.
            setPlanListData(null)
        } catch (e:Exception) {
            LogUtils.e(e)
        }
    }

    override fun onFragmentResume() {
        super.onFragmentResume()

        try {
            // Re-search only when coming back from a plan opened here; other resumes keep the
            // current results.
            if (selectId != ID_NOT_SELECT) {
                //予定確認画面から戻った場合は再検索する
                searchPlan()
                selectId = ID_NOT_SELECT
            }
            // The Realm instance is closed by use when the block ends, whether or not the read
            // throws.
            RealmFactory.getRealm().use { innerRealm ->
                mIsShowCalendarIcon = TSettingsDao(innerRealm).getSettingsCalendarIcon()
            }
        } catch (e:Exception) {
            LogUtils.e(e)
            // Any failure while re-searching or reading the settings is logged and then reported
            // with the shutdown dialog.
            showShutdownDialogue()
        }
    }

    /**
     * 文字入力欄セット
     */
    private fun setKeywordEditTextListener() {
        try {
            binding.inputKeyword.apply {
                this.setFragment(this@ScheduleListsFragment)
                this.setOnKeyListener(onKey)
                this.setOnEditorActionListener(onEditorAction)
                this.setOnFocusChangeListener(onEditTextFocusChangeListener)
                // The watcher updates the history only while it is visible, so typing after a
                // search does not bring the history back.
                this.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(editable: Editable) {
                        val text = editable.toString()
                        val length = text.length
                        //バツボタン押下時
                        if (length == 0) {
                            binding.iconBatsu.visibility = View.GONE
                            if (binding.searchHistoryList.visibility == View.VISIBLE) {
                                getSearchHistoryListFromPreference()
                                setSearchHistoryList(searchHistoryList)
                            }
                        } else {
                            binding.iconBatsu.visibility = View.VISIBLE
                            if (binding.searchHistoryList.visibility == View.VISIBLE) {
                                setNarrowSearchHistoryList(editable.toString())
                            }
                        }
                    }

                    override fun beforeTextChanged(charSequence: CharSequence,
                                                   startNum: Int,
                                                   userCount: Int,
                                                   userInputCount: Int) {
                    }

                    override fun onTextChanged(charSequence: CharSequence,
                                               startNum: Int,
                                               userBeforeCount: Int,
                                               userCount: Int) {
                    }
                })
            }
            // The clear icon is hidden or shown by the watcher above according to whether the
            // field has text.
            binding.iconBatsu.setSafeClickListener(onBatsuButtonClickListener)
        } catch (e:Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 予定を検索し、結果をセット
     */
    private fun searchPlan() {
        try {
            val param = mutableMapOf("feature" to "スケジューラ")
            LogUtils.sendLogInfo("schedule_search", null, param)

            RealmFactory.getRealm().use { innerRealm ->
                val daoTplan = TPlanDao(innerRealm)
                //キーボードを隠す
                requestFocus()

                val keyWord = binding.inputKeyword.text.toString()
                // A null text becomes an empty string before conversion, so a blank end date goes
                // through the same conversion path as any other value.
                val startDate = DateUtils.convertDateStrToInt(binding.startDate.text?.toString() ?: "")
                val endDate = DateUtils.convertDateStrToInt(binding.endDate.text?.toString() ?: "")

                // The order check runs only when both converted values are positive, so a blank or
                // unparsed field is never compared.
                if (startDate > 0 && endDate > 0 && startDate > endDate) {
                    showAlertDialog(
                            0, AlertDialogFragment.DialogMode.OK_ONLY,
                            CommonUtils.getString(R.string.sch_dialog_title_error),
                            CommonUtils.getString(R.string.sch_dialog_error_search_plan)
                    )
                    return
                }
                // Switches to the result layout before querying, so the empty-result dialog and
                // the shutdown path both leave the history hidden.
                showSearchHistoryResultList(true)
                // The empty int array is passed as the user list argument of the query.
                val data = daoTplan.selPlanDataSByUserList(keyWord, startDate, endDate, intArrayOf())

                // A null result from the DAO is treated as fatal and shows the shutdown dialog; an
                // empty result is not.
                if (data == null) {
                    showShutdownDialogue()
                    return
                }
                // True when the query returned at least one row; false shows the zero-results
                // dialog and skips saving the history.
                val isExistResultList = setPlanListData(data)
                if (!isExistResultList) {
                    showAlertDialog(
                            0, AlertDialogFragment.DialogMode.OK_ONLY,
                            "",
                            CommonUtils.getString(R.string.sch_search_result_zero)
                    )
                } else {
                    // An empty keyword is never saved, even when a date-only search finds plans.
                    if (keyWord.isNotEmpty()) {
                        //履歴リストを保存
                        PreferenceUtils.setSearchHistory(searchHistoryList, keyWord)
                    }
                }
            }
        } catch (e:Exception) {
            LogUtils.e(e)
            showAlertDialog(
                0, AlertDialogFragment.DialogMode.OK_ONLY,
                CommonUtils.getString(R.string.sch_dialog_title_error),
                CommonUtils.getString(R.string.sch_error_search_schedule)
            )
        }
    }

    /**
     * ヘッダーUIの設定
     */
    private fun setHeader() {
        try {
            binding.header.headerTitle.text = CommonUtils.getString(R.string.sch_search_title)
            binding.header.headerLeftCancelBtn.visibility = View.GONE
            binding.header.headerRightBtn.visibility = View.GONE

            binding.header.headerLeftArrowBtn.setSafeClickListener(onClickHeaderListener)
        } catch (e:Exception) {
            LogUtils.e(e)
        }
    }

    /**
     *  画面に意図しないフォーカスを持っていかない
     */
    private fun requestFocus() {
        // Moving focus to the root layout takes it from the keyword field, so its focus listener
        // runs with hasFocus false and does nothing.
        try {
            //画面に意図しないフォーカスを持っていかない
            binding.ScheduleListMain.requestFocus()
            //キーボードを隠す
            hideKeyBoard()
        } catch (e:Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 過去の検索履歴リストを取得
     */
    private fun getSearchHistoryListFromPreference() {
        try {
            // Replaces the field's list object, so setNarrowSearchHistoryList afterwards filters
            // the fresh list.
            searchHistoryList = PreferenceUtils.getSearchHistory()
        } catch (e:Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 検索履歴リストをセットする
     */
    private fun setSearchHistoryList(searchHistoryList: LinkedList<String>) {
        try {
            // Keeps the list passed in, full or filtered, so taps on the adapter built here index
            // the same entries.
            showingSearchHistoryList = searchHistoryList
            val searchHistoryListItemList: MutableList<SearchHistoryListItem> = ArrayList()
            for (history in searchHistoryList) {
                searchHistoryListItemList.add(SearchHistoryListItem(R.drawable.sc_ic_search_blue, history))
            }


            // A new adapter is built on every call, and the item click listener is attached again
            // with it.
            binding.searchHistoryList.apply {
                val listAdapter =
                    SearchHistoryListAdapter(R.layout.sch_item_schedule_lists_search_history_listview, searchHistoryListItemList)
                this.adapter = listAdapter

                //検索履歴リストをクリックした場合の処理
                this.setSafeItemClickListener(onClickSearchHistoryListItem)
            }
        } catch (e:Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 文字列で検索履歴リストを絞り込んで、再度セットする
     */
    private fun setNarrowSearchHistoryList(searchWord: String) {
        try {
            // Case-sensitive substring match that keeps the history order; an entry equal to the
            // search word is kept.
            val searchHistoryListNarrow = LinkedList<String>()
            for (word in searchHistoryList) {
                if (word.contains(searchWord)) {
                    searchHistoryListNarrow.addLast(word)
                }
            }
            setSearchHistoryList(searchHistoryListNarrow)
        } catch (e:Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 検索結果一覧をセット
     */
    private fun setPlanListData(listData: RealmResults<TPlan>?): Boolean {
        try {
            val listItems: MutableList<ScheduleListItem> = ArrayList<ScheduleListItem>()

            // Null and empty both install an empty adapter, so the previous results are cleared on
            // a search with no hits.
            if (listData == null || listData.size == 0) {
                val adapter = ScheduleListsAdapter()
                adapter.setScheduleListItems(listItems)
                binding.resultList.adapter = adapter

                return false
            }

            // The loop covers the days from the earliest plan start to the latest plan end across
            // all rows, not one range per plan.
            val startCal = DateUtils.convertIntToCalendar(listData.minByOrNull { it.start_date }!!.start_date)
            val endCal = DateUtils.convertIntToCalendar(listData.maxByOrNull { it.end_date }!!.end_date)

            // 開始日からループ
            val loopCal = startCal.clone() as Calendar
            // Adding one day makes before() include the last end day; for plans spanning days 1 to
            // 3 the loop visits days 1, 2 and 3.
            endCal.add(Calendar.DATE, 1)
            while (loopCal.before(endCal)) {
                val date = DateUtils.convertCalendarToInt(loopCal)
                // Each day rescans every row, so a multi-day plan appears once under each day that
                // jugDateVisible accepts.
                val dataList = listData.filter { plan ->
                    jugDateVisible(plan.start_date, plan.end_date, date, plan.end_time, plan.all_day_flg) }

                // リスト数0の場合はスキップ
                if (dataList.isEmpty()) {
                    // Days with no visible plan get neither a header nor rows, so the list has no
                    // empty date sections.
                    loopCal.add(Calendar.DATE, 1)
                    continue
                }

                // 日付行を追加
                listItems.add(createDateData(loopCal))
                // リストに追加
                dataList.forEach {
                    // Each row gets its own copy of the calendar because loopCal keeps moving
                    // forward after the row is added.
                    listItems.add(ScheduleListItem(ScheduleData(it), loopCal.clone() as Calendar, mIsShowCalendarIcon))
                }

                // 翌日に進める
                loopCal.add(Calendar.DATE, 1)
            }

            val adapter = ScheduleListsAdapter()
            adapter.setScheduleListItems(listItems)
            binding.resultList.adapter = adapter
            binding.resultList.setSafeItemClickListener(onClickPlanListItem)

            // Returns true once rows exist, even if jugDateVisible hides them on every day.
            return true
        } catch (e:Exception) {
            LogUtils.e(e)
        }
        return false
    }

    /**
     * 日付行データ作成
     */
    private fun createDateData(calendar: Calendar): ScheduleListItem {
        // Header rows carry only a kind and formatted text; onClickPlanListItem ignores them
        // because their kind is Date.
        return ScheduleListItem(
            ScheduleData.DataKind.Date,
            DateUtils.convertCalendarToStr(calendar, CommonUtils.getString(R.string.sch_format_yyyy_m_d_e))
        )
    }

    /**
     *  検索結果一覧or検索履歴リストの表示
     * @param isShowingResultList true：検索結果一覧表示　false：検索履歴リスト表示
     */
    private fun showSearchHistoryResultList(isShowingResultList: Boolean) {
        // The two layouts are switched together, so exactly one of the history and the results is
        // visible after each call.
        try {
            //Listを表示
            if (isShowingResultList) {
                binding.searchHistoryLayoutList.visibility = View.GONE
                binding.resultLayoutList.visibility = View.VISIBLE
            } else {
                binding.searchHistoryLayoutList.visibility = View.VISIBLE
                binding.resultLayoutList.visibility = View.GONE
            }
        } catch(e:Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 入力済み条件を破棄する
     */
    private fun cancelInputData() {
        //キーボードを隠す
        requestFocus()
        // Hiding the keyboard first keeps it from staying open after the fragment closes.
        close()
    }

    /**
     * 検索項目表示対象
     * @param startDate 予定開始
     * @param endDate 予定終了
     * @param pDate 画面表示
     * @param endTime 終了時間
     * @param allDayFlag オールデイフラグ
     * @return true：表示対象、false：表示対象ではない
     */
    private fun jugDateVisible(
        startDate: Int,
        endDate: Int,
        pDate: Int,
        endTime: Int,
        allDayFlag: Boolean
    ): Boolean {
        // A plan shows when pDate is inside its range, unless it is not all-day, ends at time 0,
        // is on its end day and spans more than one day. With startDate=1, endDate=2 and endTime=0
        // it shows on day 1 but not on day 2.
        return if (startDate <= pDate && pDate <= endDate &&
            (allDayFlag || (endTime != 0 || (endDate != pDate || startDate >= endDate)))
        ) {
            true
        } else {
            false
        }
    }
}
