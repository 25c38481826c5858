/*
 * Debounces UI input: each helper wraps a listener so that an event arriving within 300 ms of an
 * accepted one is dropped, and input is re-enabled by a delayed post to the main looper.
 * getSafeClickListener shares one file-level flag across every view using it, so a tap on one view
 * blocks taps on all of them for the window. The checked-change and item-click variants toggle the
 * view's own isClickable instead, so they block only that view.
 */
@file:JvmName("SchedulerFragmentKt")

package scheduler.service.ui

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.ListView

/**
 * One flag for every view using getSafeClickListener; it is read and reset on the main thread
 * only.
 */
private var isClickable = true
private const val CLICK_DELAY_TIME: Long = 300

/**
 * OnClickListenerにチャタリング対策処理を仕込むた拡張関数
 */
fun View.setSafeClickListener(listener: View.OnClickListener) =
    setOnClickListener { getSafeClickListener(listener).onClick(it) }

/**
 * チャタリング対策を仕込んだ新規のOnClickListenerを取得する
 */
fun getSafeClickListener(listener: View.OnClickListener) = View.OnClickListener {
    if (it != null && isClickable) {
        isClickable = false
        Handler(Looper.getMainLooper()).postDelayed({ isClickable = true }, CLICK_DELAY_TIME)
        listener.onClick(it)
    }
}

/**
 * チャタリング処理を仕込んだOnCheckedChangeListenerを設定する
 */
fun CompoundButton.setSafeCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener) =
    setOnCheckedChangeListener { view, checked ->
        if (view != null && this.isClickable) {
            // A dropped event only skips the listener: the button's checked state has already
            // changed when this callback runs.
            this.isClickable = false
            Handler(Looper.getMainLooper()).postDelayed({ this.isClickable = true }, CLICK_DELAY_TIME)
            listener.onCheckedChanged(view, checked)
        }
    }

/**
 * Uses the list's own isClickable, so one accepted item click blocks every other item of that list
 * for 300 ms.
 */
fun ListView.setSafeItemClickListener(listener: AdapterView.OnItemClickListener) =
    setOnItemClickListener { parent, view, position, id ->
        if (view != null && this.isClickable) {
            this.isClickable = false
            Handler(Looper.getMainLooper()).postDelayed({ this.isClickable = true }, CLICK_DELAY_TIME)
            listener.onItemClick(parent, view, position, id)
        }
    }
