/*
 * Shows the splash layout, then hands over to SplashFragment once the view exists. It does this by
 * posting the fragment swap to the main thread's queue and passing its own arguments along
 * unchanged.
 */
package scheduler.service.ui.splash

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import scheduler.service.R
import scheduler.service.ui.base.BaseFragment
import scheduler.service.utils.LogUtils

class SplashAuthFragment : BaseFragment() {

    companion object {
        /**
         * コンストラクタ
         */
        fun newInstance(param: Bundle?): SplashAuthFragment {

            val fragment = SplashAuthFragment()

            fragment.arguments = param

            return fragment

        }
    }

    /**
     * Bound to the main looper, so the posted replacement runs on the UI thread after the current
     * view setup has returned. This lets the splash layout be shown first.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
    : View? {

        LogUtils.d("start")

        return inflater.inflate(R.layout.sch_fragment_splash, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        LogUtils.d("start")

        try {

            // スプラッシュ表示のため、ポストで次画面呼び出し
            mHandler.post {

                // スプラッシュ
                val fragment = SplashFragment.newInstance(this.arguments)

                // replaceFragment comes from BaseFragment. The new fragment receives the same
                // arguments Bundle, which may be null.
                this.replaceFragment(fragment)
            }
        }
        catch (e: Exception) {
            // Only exceptions thrown while posting are caught here. The posted block runs later,
            // outside this try, so any failure inside it is not logged here.
            LogUtils.e(e)
        }

    }
}
