/*
 * Base class for fragments with no view of their own that run one step of a flow inside another
 * fragment. attachTo adds the instance as a child fragment and keeps a weak reference to that
 * owner. dismissWithResult later reports a result code to the listener and removes the instance
 * from the same owner. The dismissed flag is set at once, but the listener call and the removal
 * are posted to the current thread's looper, so they run after the caller returns. Toasts and
 * operation logs go to the nearest suitable fragment up the parent chain.
 */
package jp.co.ralmetro.hmi.fragment.parts.subview;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.fragment.parts.NormalOnsToastObject;
import jp.co.ralmetro.hmi.fragment.parts.OnsToastFragment;

/**
 * 画面を持たない{@link Fragment}として他のFragmentに追加して処理を進めるクラスのベース<br>
 *
 * {@link #attachTo(Fragment)}で画面に追加する<br>
 * {@link #showToast(int, Runnable)}で親Fragment経由でトースト<br>
 */
public abstract class AbsSubView extends Fragment {
    @Nullable
    private OnDismissListener dismissListener;
    /**
     * Weak, so a sub view that outlives its owner does not keep that fragment alive;
     * getOwnerFragment returns null before attachTo or after the owner has been collected.
     */
    @Nullable
    private WeakReference ownerRef;
    /**
     * Set synchronously by dismissWithResult, before the posted listener call, so subclasses can
     * check isDismissed to ignore late callbacks.
     */
    private boolean dismissed;

    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        dismissListener = listener;
    }

    // dismiss済か
    public final boolean isDismissed() {
        return dismissed;
    }

    @Override
    public @Nullable Context getContext() {
        return super.getContext();
    }

    public @Nullable Fragment getOwnerFragment() {
        return ownerRef != null ? (Fragment)ownerRef.get() : null;
    }

    /**
     * 画面に追加
     * 指定したFragmentの子Fragmentとして追加する<br>
     * @param fragment 追加先のFragment
     */
    public final void attachTo(Fragment fragment) {
        // Set before the transaction so that dismissWithResult can later find the owner whose
        // child manager must do the removal.
        ownerRef = new WeakReference(fragment);
        fragment.getChildFragmentManager().beginTransaction()
                .add(this, null)
                .commitAllowingStateLoss();
    }

    /**
     * dismissのListener
     */
    public interface OnDismissListener {
        /**
         * @param result dismissの理由
         */
        void onDismiss(int result);
    }

    /**
     * 結果をListenerに通知し、追加先のFragmentから取り除く<br>
     */
    protected final void dismissWithResult(int result) {
        dismissed = true;
        // The listener runs and the removal is committed on a later message, not inside the
        // caller's stack. If the owner has been collected by then, the listener still runs but
        // nothing is removed.
        new Handler(Looper.myLooper()).post(() -> {
            if (null != dismissListener) dismissListener.onDismiss(result);
            final Fragment fragment = getOwnerFragment();
            if (null != fragment) fragment.getChildFragmentManager().beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss();
        });
    }

    protected final boolean showToast(@StringRes int messageId, @Nullable Runnable onToastEnd) {
        return showToast(getString(messageId), onToastEnd);
    }

    protected final boolean showToast(@NonNull String message, @Nullable Runnable onToastEnd) {
        // 親を辿ってトースト表示用のFragmentを探す
        OnsToastFragment toastFragment = null;
        Fragment fragment = this;
        // Each pass checks the manager holding the current fragment, then moves up one parent, so
        // the top-level manager is checked last. If no level has a toast fragment, onToastEnd runs
        // at once and false is returned.
        while (null == toastFragment) {
            toastFragment = OnsToastFragment.find(fragment.getParentFragmentManager());
            fragment = fragment.getParentFragment();
            if (null == toastFragment && null == fragment) {
                if (null != onToastEnd) onToastEnd.run();
                return false;
            }
        }

        final NormalOnsToastObject toast = new NormalOnsToastObject(message);
        toastFragment.setToast(toast);
        toastFragment.showPending();
        // onToastEnd is timed by the toast's own duration, not by any callback from the toast
        // fragment.
        if (null != onToastEnd) new Handler(Looper.myLooper()).postDelayed(onToastEnd, toast.duration());
        return true;
    }

    protected final void notifyParent(String operationModule, Bundle param) {
        Fragment parentFragment = this;
        // Stops at the nearest ancestor that is an AbsFragment; if there is none, the log is
        // dropped.
        do {
            parentFragment = parentFragment.getParentFragment();
            if (parentFragment instanceof AbsFragment) {
                ((AbsFragment)parentFragment).sendOperationLog(operationModule, param);
                break;
            }
        } while (null != parentFragment);
    }
}
