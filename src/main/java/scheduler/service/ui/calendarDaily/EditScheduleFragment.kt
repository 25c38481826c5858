/*
 * Shows one schedule as a small panel: a background from its colour id, a one-line subject and,
 * when allowed, a one-line destination. newInstance stores the schedule in the fragment arguments,
 * and onCreateView reads it back, inflates the binding, marks the view as set and calls
 * initialize. The font-size setting is read from Realm once and is used by both
 * checkShowDestination and setFontSize. If the destination text is too tall for its view, both
 * texts are shrunk, at once when layout is done or on the next layout pass.
 */
package scheduler.service.ui.calendarDaily

import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import scheduler.service.databinding.SchItemScheduleViewBinding
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.TSettingsDao
import scheduler.service.ui.common.ScheduleData
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.LogUtils
import scheduler.service.utils.UnitUtils

/**
 * The font-size flag is loaded in a property initializer, so it holds the setting from when the
 * fragment object was created, not from each initialize call; use closes the Realm instance right
 * after the read.
 */
class EditScheduleFragment : Fragment() {
    /**
     * フォントサイズフラグ
     */
    private var mFontSizeFlag: Int? = RealmFactory.getRealm().use { realm ->
        return@use TSettingsDao(realm).getSettingsFontSize()
    }
    /**
     * スケジュールデータ
     */
    lateinit var scheduleData: TimeScheduleData
    /**
     * ViewがセットされたかどうかFlag
     */
    var isViewSeted: Boolean = false

    /**
     * Assigned only in onCreateView; initialize checks isViewSeted so it does not touch this
     * before it is assigned.
     */
    private lateinit var binding: SchItemScheduleViewBinding

    companion object {
        /**
         * スケジュールデータを設定したBundleを設定し、自身のFragmentインスタンスを作成して返します。
         *
         * @param scheduleData スケジュールデータ
         * @return 生成されたFragmentインスタンス
         */
        fun newInstance(scheduleData: TimeScheduleData) : EditScheduleFragment {
            val fragment = EditScheduleFragment()
            // 画面を回転させた際にこのデータも復活させます。
            val bundleArgs = Bundle()
            // putSerializable only accepts Serializable values, so TimeScheduleData must implement
            // it for this to compile.
            bundleArgs.putSerializable(BUNDLE_KEY_SCHEDULE_DATA, scheduleData)
            fragment.arguments = bundleArgs
            return fragment
        }

        /**
         * スケジュールデータをBundleに保存する際のキー
         */
        private const val BUNDLE_KEY_SCHEDULE_DATA = "ScheduleData"

        /**
         * フォントサイズのフラグのうち、「大」を表す値
         */
        private const val SCHEDULE_FONT_SIZE_LARGE = 3
        /**
         * フォントサイズ「大」で目的地を表示するために必要なスケジュールの表示時間(分)
         */
        private const val SCHEDULE_SHOW_DESTINATION_MINUTE = 40
        /**
         * フォントサイズのフラグのうち、「大」の拡大比率
         */
        private const val SCHEDULE_FONT_SIZE_SCALE_RATIO = 1.25f
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogUtils.d("start")

        // requireArguments throws if the fragment was not created through newInstance, and the
        // cast throws if the stored value is another type.
        scheduleData = requireArguments().get(Companion.BUNDLE_KEY_SCHEDULE_DATA) as TimeScheduleData
        binding = SchItemScheduleViewBinding.inflate(inflater, container, false)
        // Must be set before initialize, which skips its whole body while this flag is false.
        isViewSeted = true
        initialize()
        return binding.root
    }

    /**
     * [TimeScheduleData] の設定を反映します。
     */
    fun initialize() {
        try {
            // initialize is public, so this guard keeps a call made before onCreateView away from
            // the uninitialized scheduleData and binding.
            if (isViewSeted) {
                val color = scheduleData.colorId
                binding.root.background = CommonUtils.createScheduleViewDrawable(color)
                // タイトル
                binding.subject.text = scheduleData.subject
                // Base size 5; with the large flag it becomes 5 × 1.25 = 6.25 before conversion.
                binding.subject.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setFontSize(5F))
                binding.subject.ellipsize = TextUtils.TruncateAt.END
                binding.subject.maxLines = 1
                if (checkShowDestination(scheduleData)) {
                    binding.destination.text = scheduleData.destinationName
                    binding.destination.visibility = View.VISIBLE
                    binding.destination.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setFontSize(4F))
                    // レイアウト済みの場合はすぐに高さを判定し、未レイアウトの場合はレイアウト後に判定する
                    if (binding.destination.isLaidOut && !binding.destination.isLayoutRequested) {
                        // A text layout taller than the view means the destination does not fit,
                        // so the subject drops from 5 to 4 and the destination from 4 to 3 (5 and
                        // 3.75 with the large flag).
                        if (binding.destination.height < binding.destination.layout.height) {
                            // 文字サイズを小さくする
                            binding.subject.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP,
                                setFontSize(4F))
                            binding.destination.setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP,
                                setFontSize(3F))
                        }
                    } else {
                        binding.destination.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(
                                v: View?,
                                left: Int,
                                top: Int,
                                right: Int,
                                bottom: Int,
                                oldLeft: Int,
                                oldTop: Int,
                                oldRight: Int,
                                oldBottom: Int
                            ) {
                                // Removes itself on the first callback, so the shrink check runs
                                // once per initialize and not on every later relayout.
                                v?.removeOnLayoutChangeListener(this)
                                if (v is TextView) {
                                    if (v.height < v.layout.height) {
                                        // 文字サイズを小さくする
                                        binding.subject.setTextSize(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            setFontSize(4F)
                                        )
                                        binding.destination.setTextSize(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            setFontSize(3F)
                                        )
                                    }
                                }
                            }

                        })

                    }
                    binding.destination.ellipsize = TextUtils.TruncateAt.END
                    binding.destination.maxLines = 1
                }
                else {
                    // GONE rather than INVISIBLE, so the hidden destination takes no space in the
                    // layout.
                    binding.destination.visibility = View.GONE
                }
            }
        }
        catch (e: Exception) {
            // Logs and then rethrows, so the caller still sees the failure.
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * スケジュールの目的地表示を行うかチェックし、ステータスを返します。
     *
     * スケジュールの目的地表示を行う条件
     * 　・関連付けが 移動 でない
     * 　・目的地が設定されている
     * 　・フォントサイズが「大」ではない、またはスケジュールの表示時間が[SCHEDULE_SHOW_DESTINATION_MINUTE]分以上である
     *
     * @param scheduleData スケジュール
     * @return 表示ステータス
     */
    private fun checkShowDestination(scheduleData: TimeScheduleData) : Boolean {
        // Move schedules never show a destination, whatever the font size.
        if (scheduleData.dataKind == ScheduleData.DataKind.Move) return false

        if(scheduleData.destinationName.isNullOrEmpty()) return false

        // Example with the large flag: a schedule from 600 to 630 spans 30 minutes, which is below
        // 40, so it shows no destination; one from 600 to 640 spans 40 and passes.
        if (mFontSizeFlag != null && mFontSizeFlag == SCHEDULE_FONT_SIZE_LARGE) {
            // スケジュール表示時間をチェック
            if (scheduleData.endMinute - scheduleData.startMinute
                < SCHEDULE_SHOW_DESTINATION_MINUTE) {
                return false
            }
        }
        return true
    }

    /**
     * 設定したフォントサイズに応じて指定されたサイズを拡大し、ピクセルに変換します。
     *
     * @param srcFontSize 元のフォントサイズ(dp)
     * @return 拡大比率を適用したサイズ(px)
     */
    private fun setFontSize(srcFontSize : Float) : Float {
        var fontSize : Float = srcFontSize
        if (mFontSizeFlag != null) {
            if (mFontSizeFlag == SCHEDULE_FONT_SIZE_LARGE) {
                fontSize = srcFontSize * SCHEDULE_FONT_SIZE_SCALE_RATIO
            }
        }
        // Scaling happens before UnitUtils.convertDpToPixelFloat, and only the large flag (3)
        // changes the size; any other value, including null, keeps the size as given.
        return UnitUtils.convertDpToPixelFloat(fontSize)
    }
}
