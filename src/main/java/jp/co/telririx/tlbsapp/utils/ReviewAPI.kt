/*
 * Decides when to show the Google Play in-app review prompt by keeping two usage counters, one for
 * LAUNCH and one for NAVI, in a private SharedPreferences file. Callers go through
 * reviewApiCallJudgment, which raises the matching counter through updateCounter and, on LAUNCH,
 * reads both through getCounter. When both reach 3, it calls reviewLaunch, which starts the review
 * flow asynchronously and sets both counters back to 0 so the prompt does not return on every
 * later launch.
 */
package jp.co.telririx.tlbsapp.utils

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import com.google.android.play.core.review.ReviewManagerFactory
import timber.log.Timber

/**
 * 簡単なアプリレビュー方法
 *
 * Counter(動作回数)をSharedPreferenceに保存
 * launch,naviの動作回数がそれぞれ3回以上になったらreviewLaunch()をコール.
 * ループが起きないように,SharedPreferenceのCounterを、0リセット.
 */


class ReviewAPI {
    companion object {
        private const val TAG = "ReviewAPI"
        private const val FILE_NAME = "reviewCounter"
        private const val TCSNS_LAUNCHER_REVIEW_COUNT = "Tcsns_LauncherReviewCount"
        private const val TCSNS_NAVI_REVIEW_COUNT = "Tcsns_NaviReviewCount"
        private const val CATEGORY_NAVI = "NAVI"
        private const val CATEGORY_LAUNCH = "LAUNCH"

        fun reviewApiCallJudgment(
            bundle:Bundle,
            category: String,
            mActivity:Activity){

            // The counters live in the application-wide preferences file, so they survive activity
            // recreation and every caller shares them.
            val preferences = mActivity.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
            // A missing "countup" key reads as false, so a NAVI event without it is not counted.
            val plusFlag = bundle.getBoolean("countup")

            when(category){
                CATEGORY_NAVI -> {
                    if (plusFlag) {
                        //カウントアップ
                        updateCounter(preferences, category)
                    }
                }
                CATEGORY_LAUNCH -> {
                    //launch起動時、常にカウントアップ
                    updateCounter(preferences, category)
                    // This read comes after updateCounter, so the current launch is included;
                    // apply() updates the in-memory values at once, so the new count is seen
                    // before the disk write finishes.
                    val launchCount = getCounter(preferences, CATEGORY_LAUNCH)
                    val naviCount = getCounter(preferences, CATEGORY_NAVI)
                    // Example: launch is stored as 2 and navi as 3; this launch makes launch 3,
                    // both checks pass and the review is requested. With navi at 2, nothing
                    // happens and launch keeps growing.
                    if (launchCount >= 3 && naviCount >= 3) {
                        // launch,naviの使用回数が、それぞれ3回以上ならレビューを表示し、カウンターを初期化.
                        reviewLaunch(preferences, mActivity.applicationContext, mActivity, category)
                    }
                }
            }
        }

        private fun getCounter(preferences: SharedPreferences, category: String): Int {
            val plusKey: String? = when(category) {
                CATEGORY_NAVI -> {
                    TCSNS_NAVI_REVIEW_COUNT
                }
                CATEGORY_LAUNCH-> {
                    TCSNS_LAUNCHER_REVIEW_COUNT
                }
                else -> {
                    null
                }
            }

            val all = preferences.all
            // Both keys are seeded with 0 only when the file holds no entries at all; on the very
            // first call this returns 0, and updateCounter then writes 1.
            if (all.isEmpty()) {
                val edit = preferences.edit()
                edit.putInt(TCSNS_LAUNCHER_REVIEW_COUNT, 0)
                edit.putInt(TCSNS_NAVI_REVIEW_COUNT, 0)
                edit.apply()
                return 0
            }
            return preferences.getInt(plusKey, 0)
        }

        private fun updateCounter(preferences: SharedPreferences, category: String) {
            val counter = getCounter(preferences, category)
            // Incrementing stops at Integer.MAX_VALUE so that counter + 1 cannot wrap to a
            // negative number.
            if (counter < Integer.MAX_VALUE) {
                val plusKey: String? = when(category) {
                    CATEGORY_NAVI -> {
                        TCSNS_NAVI_REVIEW_COUNT
                    }
                    CATEGORY_LAUNCH-> {
                        TCSNS_LAUNCHER_REVIEW_COUNT
                    }
                    else -> {
                        null
                    }
                }
                if (plusKey != null) {
                    preferences.edit().putInt(plusKey, counter + 1).apply()
                }
            }
        }

        /**
         * Sets one category's counter back to 0; any category other than NAVI or LAUNCH writes
         * nothing.
         */
        fun initializationCounter(preferences: SharedPreferences, category: String) {
            val plusKey: String? = when(category) {
                CATEGORY_NAVI -> {
                    TCSNS_NAVI_REVIEW_COUNT
                }
                CATEGORY_LAUNCH-> {
                    TCSNS_LAUNCHER_REVIEW_COUNT
                }
                else -> {
                    null
                }
            }
            if (plusKey != null) {
                preferences.edit().putInt(plusKey, 0).apply()
            }
        }

        private fun reviewLaunch(
            preferences: SharedPreferences,
            context: Context,
            activity: Activity,
            category: String,
        ) {
            Timber.d("[ReviewAPI], reviewLaunch")
            val manager = ReviewManagerFactory.create(context)
            // requestReviewFlow returns a Task, and the prompt is launched only from its
            // completion listener, once a ReviewInfo has arrived.
            val request = manager.requestReviewFlow()
            request.addOnCompleteListener { request ->
                if (request.isSuccessful) {
                    val reviewInfo = request.result
                    val flow = manager.launchReviewFlow(activity, reviewInfo!!)
                    flow.addOnCompleteListener {
                        Timber.d("[ReviewAPI] review success")
                    }
                } else {
                    Timber.d("[ReviewAPI] review error")
                }
            }

            // The reset runs as soon as the request is queued, before the listener fires, so the
            // counters return to 0 whether or not the review flow succeeds.
            if(category == CATEGORY_LAUNCH){
                initializationCounter(preferences,CATEGORY_NAVI)
                initializationCounter(preferences,CATEGORY_LAUNCH)
            }
        }
    }
}
