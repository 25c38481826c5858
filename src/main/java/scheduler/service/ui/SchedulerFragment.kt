/*
 * Hosts a stack of child screens in one container and routes lifecycle, back-key, activity-result,
 * new-intent and value events to the visible child, which is the last non-hidden BaseFragment in
 * the child manager. Children are pushed with addChildFragment, which can hide the previous child
 * and always records a back-stack entry, so the close and replace helpers work by popping entries
 * and then adding. The companion keeps the latest instance, a service manager held across state
 * saving, and a flag that makes the next onResume skip its refresh after Google authorization.
 * Startup always begins with SplashAuthFragment, and later resumes reload settings and then resync
 * a shown calendar.
 */
package scheduler.service.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import jp.co.telririx.oneapp.lib.screen.ScreenOrientation

import okhttp3.Response

import scheduler.service.R
import scheduler.service.SchedulerServiceManager
import scheduler.service.authentication.OAuthGoogleBySignIn
import scheduler.service.dialog.AlertDialogFragment
import scheduler.service.httpService.HttpServiceManager
import scheduler.service.httpService.SettingService
import scheduler.service.schedulerConst.AlertDialogConst
import scheduler.service.ui.base.BaseFragment
import scheduler.service.ui.base.CalendarAndFeedBaseFragment
import scheduler.service.ui.base.CalendarBaseFragment
import scheduler.service.ui.splash.SplashAuthFragment
import scheduler.service.ui.splash.SplashFragment
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.LogUtils

class SchedulerFragment : Fragment() {

    /**
     * Set by newInstance, or taken from tmpServiceManager in onCreateView after recreation;
     * reading it before either has happened throws UninitializedPropertyAccessException.
     */
    internal lateinit var serviceManager: SchedulerServiceManager

    companion object {
        var mInstance: SchedulerFragment? = null
        /**
         * Filled in onSaveInstanceState so that a fragment the system recreates without
         * newInstance can adopt the manager in onCreateView; newInstance clears it so a fresh
         * start never picks up a stale one.
         */
        var tmpServiceManager: SchedulerServiceManager? = null
        /**
         * Set in onActivityResultFromServiceManager for the Google authorization request and
         * cleared by the next onResume, so exactly one resume is skipped.
         */
        var googleAuthFlag: Boolean = false
        fun newInstance(
            serviceManager: SchedulerServiceManager, bundle: Bundle?
        ): SchedulerFragment {
            tmpServiceManager = null
            val fragment = SchedulerFragment()
            fragment.serviceManager = serviceManager
            fragment.arguments = bundle
            mInstance = fragment
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        LogUtils.d("start")
        // Drops every child back-stack entry on each view creation, so the stack restarts from the
        // splash child added in onViewCreated instead of growing on top of restored children.
        childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        tmpServiceManager?.let {
            this.serviceManager = it
            tmpServiceManager = null
            // The adopted manager is pointed back at this new instance so its calls reach the live
            // fragment.
            it.fragment = this
        }
        return inflater.inflate(R.layout.sch_fragment_scheduler, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtils.d("start")
        // Added with no beforeFragment, so nothing is hidden and this becomes the root entry.
        addChildFragment(SplashAuthFragment.newInstance(arguments) as BaseFragment)
    }

    override fun onResume() {
        super.onResume()
        LogUtils.d("start")
        val showFragment = getShowFragment()
        when {
            // Checked first, so a return from authorization skips the refresh even when a calendar
            // screen is showing.
            googleAuthFlag -> {
                // Googleカレンダー認証から復帰の時は何もしない
                LogUtils.d("Googleカレンダー認証から戻りの時は何もしない")
                googleAuthFlag = false
            }
            showFragment == null ||
            showFragment is SplashFragment ||
            showFragment is SplashAuthFragment -> {
                LogUtils.d("アプリ起動：スプラッシュ画面が起動する場合は、何もしない")
            }
            else -> {
                LogUtils.d("アプリ起動 フォアグラウンド復帰：start")
                // The settings callback runs nextProcess on success and on failure alike, so a
                // shown calendar is resynced whatever the settings result; any other screen type
                // does nothing.
                getUserSetting { if (showFragment is CalendarBaseFragment) {
                    showFragment.syncCalendar(showFragment.syncCalendarCallback)
                } else {
                    // 何もしない
                } }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        LogUtils.d("start")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        LogUtils.d("start")
        // Locks portrait while attached; clearFix in onDetach undoes it.
        ScreenOrientation.fixVertical(this)
    }

    override fun onDetach() {
        super.onDetach()
        LogUtils.d("start")
        ScreenOrientation.clearFix(this)
        //ロック解放
        SchedulerServiceManager.newinstanceSemaphore.release()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        LogUtils.d("start")
        try {
            // If serviceManager was never set, reading it throws; the exception is logged and
            // tmpServiceManager keeps its previous value.
            tmpServiceManager = serviceManager
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    fun onActivityResultFromServiceManager(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // The flag is set before delegating, so the following onResume skips its refresh even when
        // no child handles the result, in which case false is returned.
        if (requestCode == OAuthGoogleBySignIn.REQUEST_AUTHORIZATION_GOOGLE) { googleAuthFlag = true }
        return getShowFragment()?.onActivityResultFromServiceManager(requestCode, resultCode, data)?:false
    }

    fun getValue(category: String, param: Bundle) {
        Log.d("TEST", "SchedulerFragment getValue()")
        getShowFragment()?.getValue(category, param)
    }

    fun onNewIntentFromServiceManager(intent: Intent?): Boolean {
        return getShowFragment()?.onNewIntentFromServiceManager(intent)?:false
    }

    /**
     * バックキー押下
     */
    fun onBackKeyClick() {
        try {
            getShowFragment()?.onBackKeyClick()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * ダイアログ「設定」ボタンタップ時、Android設定アプリ起動
     */
    fun goToAppSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // The package: URI opens this app's own details page; context!! throws
        // NullPointerException if called while detached.
        intent.data = Uri.parse("package:" + context!!.packageName)
        // The settings screen opens in its own task and is kept out of history and recents.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        context!!.startActivity(intent)
    }

    /**
     * 子Fragment追加
     * @param fragment 前面に表示するFragment
     * @param beforeFragment 後ろに回すFragment
     */
    internal fun addChildFragment(fragment: BaseFragment, beforeFragment: BaseFragment? = null) {
        try {
            // With beforeFragment the previous child is hidden rather than removed, so it keeps
            // its state and shows again when this entry is popped and the hide is reversed.
            when(beforeFragment) {
                null -> childFragmentManager.beginTransaction()
                    .add(R.id.sch_container, fragment)
                    .addToBackStack(null)
                    .commit()
                else -> childFragmentManager.beginTransaction()
                    .hide(beforeFragment)
                    .add(R.id.sch_container, fragment)
                    .addToBackStack(null)
                    .commit()
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 子Fragment差し替え
     * @param fragment 新しいFragment
     */
    internal fun replaceChildFragment(fragment: BaseFragment) {
        try {
            // popBackStack only queues the pop, so getBeforeFragment still sees the outgoing top
            // and returns the child beneath it, which the new transaction hides again after the
            // pop has revealed it.
            childFragmentManager.popBackStack()
            addChildFragment(fragment, getBeforeFragment())
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 子Fragment終了
     */
    internal fun closeChildFragment() {
        try {
            // Keeps at least one entry, so the root child is never closed here.
            if (childFragmentManager.backStackEntryCount <= 1)
                return

            // The child about to become visible is told before the pop is queued.
            getBeforeFragment()?.onFragmentResume()
            childFragmentManager.popBackStack()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 子Fragment終了→新しいFragmentを追加
     * @param fragment 追加するFragment
     */
    internal fun replaceToFirstChildFragment(fragment: BaseFragment) {
        try {
            // Count is read once; every entry including the root is popped, then the new child
            // becomes the only one, with nothing hidden.
            val fragmentCount = childFragmentManager.backStackEntryCount
            for (i in 0 until fragmentCount) {
                childFragmentManager.popBackStack()
            }
            addChildFragment(fragment)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 子Fragment終了→新しいFragmentを追加(全OCRFragment削除)
     * @param fragment 追加するFragment
     */
    internal fun replaceToAllOcrFragment(fragment: BaseFragment) {
        try {
            // Minus one keeps the root entry: with 4 entries, 3 are popped and the new child is
            // added over the root without hiding it; with 0 entries the range is empty and nothing
            // is popped.
            val fragmentCount = childFragmentManager.backStackEntryCount - 1
            for (i in 0 until fragmentCount) {
                childFragmentManager.popBackStack()
            }
            addChildFragment(fragment)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * OcrFragmentを閉じる
     */
    internal fun closeAllOcrFragment() {
        try {
            // Takes the first calendar-and-feed child in add order, which is resumed before the
            // pops above it are queued.
            val fragment = childFragmentManager.fragments
                .firstOrNull { it is CalendarAndFeedBaseFragment } as BaseFragment?
            val fragmentCount = childFragmentManager.backStackEntryCount - 1
            fragment?.onFragmentResume()
            for (i in 0 until fragmentCount) {
                childFragmentManager.popBackStack()
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 表示されているFragmentのView更新
     */
    internal fun refreshView() {
        try {
            if (isDetached || !isAdded)
                return

            // A hidden calendar screen is refreshed too, so it is current when revealed; a visible
            // one is not hidden and is refreshed only once, by the next call.
            childFragmentManager.fragments
                .firstOrNull { it is CalendarBaseFragment && it.isHidden }
                ?.let { (it as BaseFragment).refreshView() }

            getShowFragment()?.refreshView()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * オプションメニューの活性非活性
     * @return true:活性 false:非活性
     */
    internal fun judgeOptionMenuEnable() = try {
        // False when no child is visible, when it is not a calendar-and-feed screen, or on any
        // exception.
        getShowFragment()?.let {
            when(it) {
                is CalendarAndFeedBaseFragment -> it.judgeOptionUsable()
                else -> false
            }
        }?:false
    } catch (e: Exception) {
        LogUtils.e(e)
        false
    }

    /**
     * 後ろのFragmentを取得
     * @return 後ろのBaseFragment
     */
    private fun getBeforeFragment(): BaseFragment? {
        try {
            val fragmentList = childFragmentManager.fragments
                .filterIsInstance<BaseFragment>()

            return when {
                // Second-to-last BaseFragment in add order: for [splash, calendar, detail] this is
                // calendar; with one or none it is null.
                fragmentList.size > 1 -> fragmentList[fragmentList.size - 2]
                else -> null
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            return null
        }
    }

    /**
     * 表示されているFragmentを取得
     * @return 表示されているBaseFragment
     */
    private fun getShowFragment(): BaseFragment? {
        try {
            // Children added later sit above hidden ones, so the last non-hidden BaseFragment is
            // the one on screen.
            return childFragmentManager.fragments.lastOrNull{
                it is BaseFragment && !it.isHidden
            } as BaseFragment?
        } catch (e: Exception) {
            LogUtils.e(e)
            return null
        }
    }

    private fun getUserSetting(nextProcess: () -> Unit) {
        try {
            // The trailing lambda is handed to getSettingInfo apart from the callback and, if
            // invoked, shows the restart error dialog.
            val service = SettingService()

            service.getSettingInfo(object: HttpServiceManager.AsyncCallback {
                override fun onSuccess(response: Response, content: String) {
                    LogUtils.d("設定取得成功")
                    nextProcess()
                }

                override fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?) {
                    LogUtils.d("設定取得失敗")
                    nextProcess()
                }
            }) { showShutdownDialogue() }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    private fun showShutdownDialogue() {
        // No buttons are requested and isCancelable is false, so back presses and outside taps do
        // not close it.
        val fragment = AlertDialogFragment.newFragment(
            this, AlertDialogConst.NO_EVENT, AlertDialogFragment.DialogMode.NO_BUTTON,
            CommonUtils.getString(R.string.sch_dialog_title_error),
            CommonUtils.getString(R.string.sch_error_init_data_restart)
        ).apply {
            this.isCancelable = false
            this.setStyle(DialogFragment.STYLE_NORMAL, R.style.SchAppTheme)
        }
        // Uses the same tag as showAlertDialog on the parent manager.
        fragment.show(parentFragmentManager, "alertDialog")
    }

    /**
     * アラートダイアログ表示
     * @param messageId ボタンタップ時のコールバックアクション指定に使用できるID
     * @param mode ダイアログのボタン種別
     * @param title アラートのタイトル
     * @param message アラートのメッセージ
     */
    fun showAlertDialog(messageId: Int, mode: AlertDialogFragment.DialogMode, title: String, message: String) {
        try {
            // messageId is passed through as the identifier for the button callback action, with
            // this fragment as the dialog's owner.
            val fragment = AlertDialogFragment.newFragment(
                this, messageId, mode, title, message
            ).apply {
                this.isCancelable = false
                this.setStyle(DialogFragment.STYLE_NORMAL, R.style.SchAppTheme)
            }
            fragment.show(parentFragmentManager, "alertDialog")

        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

}
