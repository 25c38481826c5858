/*
 * A bottom-sheet style modal built on ConstraintLayout: a header and a ListView slide vertically
 * by setting translationY on the modal body and its shadow together. Touches on the header and
 * list go through onTouch, which either drags the modal or yields to list scrolling, then snaps to
 * a ViewingSize on release. ViewingSize maps each snap state to a translation, and some of those
 * translations are measured from the adapter's item heights. ModalAdapter records the item pressed
 * on ACTION_DOWN, and the modal's onTouch later fires or cancels that press.
 */
package scheduler.service.ui.customView

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.BaseAdapter
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.abs
import scheduler.service.databinding.SchContentModalBinding
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.LogUtils

class ModalView: ConstraintLayout, View.OnTouchListener {
	constructor(context: Context) : super(context) {
		init(context)
	}

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
		init(context)
	}

	private lateinit var binding: SchContentModalBinding

	var titleText: CharSequence
		get() = binding.textTitleHeader.text
		set(value) {
			binding.textTitleHeader.text = value
		}
	var subText: CharSequence
		get() = binding.textSubHeader.text
		set(value) {
			binding.textSubHeader.text = value
		}
	var adapter: ModalAdapter<*>?
		get() = binding.listOfModal.adapter as? ModalAdapter<*>
		set(value) {
			binding.listOfModal.adapter = value
			if (value != null) {
				// Gives the list all the space below the header, less the hidden bottom area, so
				// it can show every row when the modal is fully open.
				binding.listOfModal.layoutParams.height = height - binding.baseModalHeader.height - hiddenBottomAreaSize
				// Re-assigns TWO_ITEM so it animates again, because that state's translation
				// depends on the item heights of the new adapter.
				if (viewingSize == ViewingSize.TWO_ITEM) viewingSize = ViewingSize.TWO_ITEM
			}
		}
	/**
	 * Before the binding exists only the field is stored; the global layout listener applies it
	 * later.
	 */
	var viewingSize = ViewingSize.HIDDEN
		set(value) {
			if (::binding.isInitialized) {
				ObjectAnimator.ofFloat(binding.baseModal, "translationY", value.getModalTranslate(this)).apply { duration = ANIMATION_DURATION; start() }
				ObjectAnimator.ofFloat(binding.modalShadow, "translationY", value.getModalTranslate(this)).apply { duration = ANIMATION_DURATION; start() }
				// This reads the old state, because getListScrollHeight checks viewingSize and the
				// field is assigned only afterwards. That is why `field = value` must stay last:
				// leaving FULL scrolls the list back by its current scroll amount.
				if (field == ViewingSize.FULL && value != ViewingSize.FULL) binding.listOfModal.smoothScrollBy(-getListScrollHeight(), ANIMATION_DURATION.toInt())
				if (value == ViewingSize.HIDDEN) binding.listOfModal.adapter = null
			}
			field = value
		}

	/**
	 * モーダル領域以下を隠す
	 */
	var hiddenBottomAreaSize = 0
		set(value) {
			field = value
			// Re-assigning the adapter re-runs its setter, which recomputes the list height with
			// the new bottom area.
			if (::binding.isInitialized) adapter = adapter
		}

	/**
	 * モーダル操作の可否フラグ
	 * 例外発生時にfalseとなり, 次のACTION_UPで解除される.
	 */
	private var isTouchableModal = true

	private fun init(@Suppress("NAME_SHADOWING") context: Context) {
		if (isInEditMode) return
		binding = SchContentModalBinding.inflate(LayoutInflater.from(context), this, true)

		// Waits for the first layout with a non-zero size. It then starts both views off-screen at
		// the view's height and re-applies the current viewingSize so it animates from there.
		viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
			override fun onGlobalLayout() {
				if (this@ModalView.measuredWidth > 0 && this@ModalView.measuredHeight > 0) {
					this@ModalView.viewTreeObserver.removeOnGlobalLayoutListener(this)
					this@ModalView.binding.baseModal.translationY = this@ModalView.height.toFloat()
					this@ModalView.binding.modalShadow.translationY = this@ModalView.height.toFloat()
					this@ModalView.viewingSize = this@ModalView.viewingSize
				}
			}
		})
		binding.baseModalHeader.setOnTouchListener(this)
		binding.listOfModal.setOnTouchListener(this)
	}

	private var lastTransY = 0f
	private var tapStartY = 0f
	private var tapStartForCheckDrag = 0f
	private var tapStartTime = 0L
	private var lastScrollY = 0
	private var isDragged = false   // ModalViewの中をスクロールしている状態

	@Suppress("DEPRECATION")
	override fun onTouch(v: View?, event: MotionEvent): Boolean {
		try {
			// Keeps the parent from taking over the gesture while the modal is handling it.
			parent.requestDisallowInterceptTouchEvent(true)
			val isListTouched = v != null && v.id == binding.listOfModal.id   // listViewをタッチしている場合true
			when (event.action and MotionEvent.ACTION_MASK) {
				MotionEvent.ACTION_DOWN -> {
					if (!isTouchableModal) return true
					// ModalViewの操作が無効になっている場合は帰る
					lastTransY = binding.baseModal.translationY
					// The list's scroll offset is counted only when the touch starts on the list;
					// it is non-zero only in FULL.
					lastScrollY = if (isListTouched) getListScrollHeight() else 0
					tapStartY = event.rawY
					tapStartForCheckDrag = event.rawY
					tapStartTime = System.currentTimeMillis()
					isDragged = false
					// The header consumes the gesture. The list returns false so the ListView
					// still receives the event.
					return !isListTouched
				}
				MotionEvent.ACTION_MOVE -> {
					if (!isTouchableModal) return true
					// A pending item press is cancelled once the finger has moved TAP_MAX_Y or
					// more from where it went down.
					adapter?.takeIf { it.isRemainPressedViewAction() && abs(event.rawY - tapStartForCheckDrag) >= TAP_MAX_Y }
						   ?.removePressedViewAction()
					// タップ(画面上に指を置いている状態)とみなせる許容範囲
					val move = event.rawY - tapStartY    // 移動量
					// 移動量を算出
					val isListScrolled = binding.listOfModal.let {
						it.firstVisiblePosition == 0 && (it.paddingTop - (it.getChildAt(0)?.top ?: it.paddingTop)) == 0
					}   // listViewのスクロールが無い状態の場合true
					// The list keeps the gesture while it is scrolled, or while the downward move
					// has not yet used up the scroll offset minus the modal's translation. The
					// modal is pinned at 0, and the start point is rebased so a later drag begins
					// from this position.
					if (isListTouched && ((lastScrollY - lastTransY - move) > 0f || !isListScrolled)) {
						// viewのスクロール量も、modalの移動量も無い状態なら
						// viewのスクロールを優先させたいので、modal操作を無効にする
						binding.baseModal.translationY = 0f          // リセット
						binding.modalShadow.translationY = 0f
						lastTransY = 0f
						lastScrollY = 0
						tapStartY = event.rawY
						return false
					}
					// For example, lastTransY 500, lastScrollY 0 and move -120 give 380. The
					// result is clamped at 0 so the modal never rises above fully open.
					val mutableTrans = (lastTransY + move - lastScrollY).coerceAtLeast(0f)   // 次の移動
					binding.baseModal.translationY = mutableTrans
					binding.modalShadow.translationY = mutableTrans
					return (lastScrollY - lastTransY - move) <= 0f
				}
				MotionEvent.ACTION_UP -> {
					if (!isTouchableModal) {   // モーダル操作が無効
						LogUtils.d("モーダル操作の禁止を解除")
						isTouchableModal = true
						return true
					}
					adapter?.invokePressedViewAction()
					val moveDistance = event.rawY - tapStartY
					val flickTime = System.currentTimeMillis() - tapStartTime
					// The result is a Float, so a flickTime of 0 gives Infinity rather than an
					// exception; that counts as a flick.
					val flickVelocity = abs(moveDistance) * 1000 / flickTime
					if (flickTime < FLICK_MAX_TIME && FLICK_THRESHOLD_VELOCITY < flickVelocity) {
						// フリックとみなす時
						if (moveDistance > 0f) {   // 上から下にフリック
							// A downward flick steps to the next, smaller state (FULL, HALF,
							// TWO_ITEM, HIDDEN). From HIDDEN, next is null and nothing changes.
							if (lastScrollY <= 0) viewingSize.next?.let { viewingSize = it }
							else {
								binding.listOfModal.scrollBy(0, 0)   // スクロールを止める
								// When the list was scrolled, the modal re-animates to its current
								// state instead of collapsing.
								viewingSize = viewingSize
							}
						} else {   // 下から上にフリック
							viewingSize.previous?.let { viewingSize = it }
						}
					} else {
						// フリックとみなさない（フリックの作用で起きたスクロールも含む）場合
						viewingSize = ViewingSize.getNearlySize(this)
					}
					// Slow drags fall to the else branch above and snap with getNearlySize.
					return !isListTouched
				}
			}
			return !isListTouched
		} catch (e: Exception) {
			LogUtils.d("${e::class.simpleName}が発生したのでモーダル操作を禁止する.")
			isTouchableModal = false
			return true   // 例外が発生したら無効化する.
		}
	}

	/**
	 * リストのスクロール量を返します
	 */
	private fun getListScrollHeight(): Int {
		// Outside FULL the list's scroll offset is treated as 0.
		if (viewingSize != ViewingSize.FULL) return 0
		val height =
			getItemHeightSum(0, binding.listOfModal.firstVisiblePosition - 1) + binding.listOfModal.paddingTop
		// For example, with first visible row 3, rows of 100 px, no divider or padding, and a
		// first child top of -40, the offset is 300 + 40 = 340.
		return height - (binding.listOfModal.getChildAt(0)?.top ?: binding.listOfModal.paddingTop)
	}

	internal fun getTranslateShowItemsOf(itemNum: Int): Float {
		val adapter = this.adapter.takeIf { it?.count != null && it.count > 0 }
		val itemHeight = when {
			adapter == null || itemNum == 0 -> 0
			// When itemNum exceeds the item count, the else branch estimates from the average item
			// height using integer division.
			itemNum in 1..adapter.count     -> getItemHeightSum(0, itemNum - 1)
			else                            -> getItemHeightSum() / adapter.count * itemNum
		}
		// For example, height 2000, header 200, two 150 px rows and a bottom area of 0 give 1500.
		return height.toFloat() - binding.baseModalHeader.height - itemHeight - hiddenBottomAreaSize
	}

	/**
	 * Measures each row by inflating it through the adapter with unspecified size specs, adding
	 * the divider height per row. Indices outside the adapter are skipped, and with no adapter the
	 * sum is 0.
	 */
	private fun getItemHeightSum(from: Int = 0, to: Int = adapter?.count?.minus(1) ?: 0): Int {
		var sumHeight = 0
		if (adapter != null) {
			val tempMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
			for (i in from..to) {
				if (i in 0 until adapter!!.count) {
					val tempView = adapter!!.getView(i, null, binding.listOfModal)
					tempView.measure(tempMeasureSpec, tempMeasureSpec)
					sumHeight += (tempView.measuredHeight + binding.listOfModal.dividerHeight)
				}
			}
		}
		return sumHeight
	}

	/**
	 * borderOfArea is the upper bound of each state's band, as a fraction of the view height.
	 * translateFunc is the translationY the modal animates to.
	 */
	enum class ViewingSize(val borderOfArea: Float, private val translateFunc: (ModalView) -> Float) {
		FULL(0.25f, { 0f }),
		HALF(0.625f, { it.height * 0.5f }),
		TWO_ITEM(0.875f, { it.getTranslateShowItemsOf(2) }),
		HIDDEN(1f, { it.height.toFloat() });

		/**
		 * previous and next follow declaration order and are null at either end.
		 */
		val previous get() = values().getOrNull(ordinal - 1)
		val next get() = values().getOrNull(ordinal + 1)
		fun getModalTranslate(modal: ModalView) = translateFunc(modal)

		companion object {
			// With height 1000 the bands are FULL 0–250, HALF 250–625, TWO_ITEM 625–875 and HIDDEN
			// 875–1000; a translation of 400 gives HALF. Anything beyond every band falls back to
			// HIDDEN.
			fun getNearlySize(modal: ModalView) = values().firstOrNull {
				(it.previous?.borderOfArea ?: 0f) * modal.height <= modal.binding.baseModal.translationY &&
				modal.binding.baseModal.translationY <= it.borderOfArea * modal.height
			} ?: HIDDEN
		}
	}

	/**
	 * このモーダルViewが持つ基礎的なアダプタです。
	 */
	open class ModalAdapter<ITEM: Any>(var layoutId: Int): BaseAdapter(), View.OnTouchListener {
		// ListViewやGridViewを仮定しているので適当に書き換えれば使えないことはなさそう。
		// 無理なら好きな方に拡張してね。RecyclerViewはこれ使わないで。

		private val mItems = ArrayList<ITEM>()
		fun setItems(vararg item: ITEM) {
			mItems.clear()
			mItems.addAll(item.toList())
		}
		fun <C: Collection<ITEM>> setItems(items: C) {
			mItems.clear()
			mItems.addAll(items)
		}
		fun addItems(vararg item: ITEM) {
			mItems.addAll(item.toList())
		}

		private var mOnItemFocusedListener = {v: View, i: ITEM -> }
		private var mOnItemUnfocusedListener = {v: View, i: ITEM -> }
		private var mOnItemClickListener = {v: View, i: ITEM -> }

		/** アイテムのviewにタッチイベントが発生した時に、viewIDを介してアイテムを参照して実行されます。 */
		open fun setOnItemFocusedListener(block: (view: View, item: ITEM)->Unit) { mOnItemFocusedListener = block }
		open fun setOnItemUnfocusedListener(block: (view: View, item: ITEM)->Unit) { mOnItemUnfocusedListener = block }
		open fun setOnItemClickListener(block: (view: View, item: ITEM)->Unit) { mOnItemClickListener = block }

		/**
		 * A non-null assignment fires the focused listener. Null fires the unfocused listener for
		 * the previous pair, which is still readable because the field is written last.
		 */
		private var pressedCollection: Pair<View, ITEM>? = null
			set(value) {
				if (value != null) mOnItemFocusedListener(value.first, value.second)
				else pressedCollection?.let { mOnItemUnfocusedListener(it.first, it.second) }
				field = value
			}
		fun isRemainPressedViewAction(): Boolean = pressedCollection != null
		/**
		 * Fires the click for the recorded press, then clears it, which also fires unfocused.
		 */
		fun invokePressedViewAction() {
			pressedCollection?.let { mOnItemClickListener(it.first, it.second) }
			pressedCollection = null
		}
		fun removePressedViewAction() {
			pressedCollection = null
		}

		/**
		 * ListView then gives rows no selection state; clicks arrive only through the press
		 * tracking.
		 */
		final override fun isEnabled(position: Int): Boolean = false   // 選択効果などのフォーカスを当てる部分を設けない
		final override fun getCount(): Int = mItems.size
		final override fun getItem(position: Int): ITEM? = if (position in 0 until mItems.size) mItems[position] else null
		final override fun getItemId(position: Int): Long = getItem(position)?.hashCode()?.toLong() ?: -1L
		override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
			if (position < 0 || position >= mItems.size) throw IndexOutOfBoundsException()
			// A recycled convertView is reused. The row's id is set to the item's hashCode so
			// onTouch can find the item again.
			return (convertView ?: LayoutInflater.from(CommonUtils.appContext).inflate(layoutId, parent, false)).also {
				it.id = mItems[position].hashCode()
				it.setOnTouchListener(this)
			}
		}
		final override fun onTouch(v: View, event: MotionEvent): Boolean {
			when (event.action and MotionEvent.ACTION_MASK) {
				MotionEvent.ACTION_DOWN -> {
					// Items with equal hashCodes resolve to the first one in the list.
					mItems.firstOrNull { it.hashCode() == v.id }?.let { pressedCollection = v to it }
				}
			}
			// Returns false so the touch still reaches the modal's list handler.
			return false
		}
	}
	private companion object {
		@Deprecated("デバッグしやすいようにモーダルのアニメーションを遅くするためのデバッグ用変数") const val ANIMATION_DURATION = 100L
		@Deprecated("デバッグしやすいようにモーダルに対するタップ＆フリックの挙動を緩めるためのデバッグ用変数") const val FLICK_MAX_TIME = 200L
		@Deprecated("デバッグしやすいようにモーダルに対するタップ＆フリックの挙動を緩めるためのデバッグ用変数") const val FLICK_THRESHOLD_VELOCITY = 1400f
		@Deprecated("デバッグしやすいようにモーダルに対するタップ＆フリックの挙動を緩めるためのデバッグ用変数") const val TAP_MAX_Y = 10f
	}
}
