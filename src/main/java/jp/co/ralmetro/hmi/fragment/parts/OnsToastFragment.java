/*
 * Hosts on-screen messages and a re-route confirmation view inside this fragment's root
 * FrameLayout. Callers store a message with setToast and display it with showPending or
 * showMessage. showToast then lets a message replace one already showing only when its level is
 * not lower, and shows it either as a snack bar or, when shouldUseSdl is true, as a view added
 * under the on_screen_snack_bar container. The resumed, showing, currentToast and pendingToast
 * fields are shared across these paths, and the public entry points lock on this instance.
 */
package jp.co.ralmetro.hmi.fragment.parts;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.SdlAwareFragment;
import jp.co.ralmetro.hmi.util.HmiLog;

public class OnsToastFragment extends SdlAwareFragment {
    /**
     * Cleared in onPause and set in onResume and onCreateView. showToast does nothing while it is
     * false, leaving the pending message stored.
     */
    private boolean resumed = false;
    /**
     * True while a message or the re-route view counts as on screen. It subjects a later message
     * to the level check and makes showReRouteToast build a fresh dialog view.
     */
    private boolean showing = false;

    private OnsToastObject currentToast;
    /**
     * Holds the message to show next. setToast replaces it and a re-route clears it, but
     * displaying it does not.
     */
    private AtomicReference pendingToast = new AtomicReference<OnsToastObject>();
    /**
     * Held weakly, so the view survives only while something else references it, such as its
     * parent once added. A non-null value together with reRouteCallBack makes showToast show the
     * re-route view instead of a message.
     */
    private WeakReference reRouteDialogRef;
    private CallBack reRouteCallBack;

    /**
     * Shared by all instances and bound to the main looper, so the delayed removal runs on the UI
     * thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * With a null view every child of parent is removed; the hideIt runnable uses this to clear
     * the container.
     */
    private static void removeToastView(ViewGroup parent, View toastView) {
        if (toastView != null) {
            parent.removeView(toastView);
        } else {
            parent.removeAllViews();
        }
    }

    /**
     * Looks the fragment up by the on_screen_snack_bar container ID; returns null when no fragment
     * is there.
     */
    public static OnsToastFragment find(FragmentManager fm) {
        return (OnsToastFragment) fm.findFragmentById(R.id.on_screen_snack_bar);
    }

    /**
     * Does nothing until onCreateView has returned a view, since getView is null before that.
     */
    public void showPending() {
        synchronized (this) {
            View fragmentView = getView();
            if (fragmentView != null) {
                showToast(fragmentView, false);
            } else {
                HmiLog.logDebug("OnsToastFragment", "show : fragmentView is null");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreate(savedInstanceState);
        HmiLog.traceOut();
    }

    /**
     * Sets resumed here as well, so a view created ahead of onResume can show at once. If showing
     * was left true by an earlier view, the current message is shown again in the new root with
     * isFlush set, which skips the level check.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreateView(inflater, container, savedInstanceState);
        resumed = true;
        synchronized (this) {
            FrameLayout root = new FrameLayout(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            root.setLayoutParams(params);

            if (showing) {
                showToast(root, true);
            }
            HmiLog.traceOut();
            return root;
        }
    }

    /**
     * Blocks new messages while paused; messages already on screen stay.
     */
    @Override
    public void onPause() {
        HmiLog.traceIn();
        super.onPause();
        resumed = false;
        HmiLog.traceOut();
    }

    @Override
    public void onResume() {
        HmiLog.traceIn();
        super.onResume();
        resumed = true;
        HmiLog.traceOut();
    }

    /**
     * Only stores the message; nothing appears until showPending or showMessage. Returns this for
     * chaining, as in find(fm).setToast(t).showPending().
     */
    public OnsToastFragment setToast(OnsToastObject onsToast) {
        pendingToast.set(onsToast);
        return this;
    }

    /**
     * Uses the given view, or this fragment's view, as the container and resizes it to wrap
     * content at the bottom. It drops any current or pending message. The same layout params
     * object is reused for the dialog view.
     */
    public void showReRouteToast(View view, final CallBack callBack) {
        synchronized (this) {
            View fragmentView = view == null ? getView() : view;
            if (fragmentView != null) {
                Context context = getContext();
                if (context != null) {
                    ViewGroup.LayoutParams existingParams = fragmentView.getLayoutParams();
                    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(existingParams);
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.BOTTOM;
                    fragmentView.setLayoutParams(params);

                    currentToast = null;
                    pendingToast.set(null);
                    // A new dialog view is made when none exists or while something is showing,
                    // after the old one is detached from its parent. Otherwise the kept instance
                    // is reused. If its referent has been collected, get returns null below and
                    // nothing is added.
                    if ((reRouteDialogRef == null) || showing) {
                        View oldDialog = reRouteDialogRef == null ? null : (View) reRouteDialogRef.get();
                        if (oldDialog != null && oldDialog.getParent() instanceof ViewGroup) {
                            ((ViewGroup) oldDialog.getParent()).removeView(oldDialog);
                        }
                        reRouteDialogRef = new WeakReference<>(new ConfirmReRouteDialog(context));
                    }
                    reRouteCallBack = callBack;

                    ConfirmReRouteDialog reRouteDialog = (ConfirmReRouteDialog) reRouteDialogRef.get();
                    if (reRouteDialog != null) {
                        TextView title = reRouteDialog.findViewById(R.id.ons_dialog_title);
                        if (title != null) {
                            title.setText(R.string.nav_hmi_register_reroute);
                        }

                        final View container = fragmentView;
                        // Both buttons forward to the caller and remove the view from the
                        // container captured here. They also clear the stored re-route state so
                        // showToast stops restoring it.
                        reRouteDialog.setCallBack(new ConfirmReRouteDialog.CallBack() {
                            @Override
                            public void onConfirmButtonClicked() {
                                if (callBack != null) {
                                    callBack.onClickConfirmButton();
                                }
                                ((ViewGroup) container).removeView(reRouteDialog);
                                reRouteDialogRef = null;
                                reRouteCallBack = null;
                                showing = false;
                            }

                            @Override
                            public void onCancelButtonClicked() {
                                if (callBack != null) {
                                    callBack.onClickCancelButton();
                                }
                                ((ViewGroup) container).removeView(reRouteDialog);
                                reRouteDialogRef = null;
                                reRouteCallBack = null;
                                showing = false;
                            }
                        });

                        reRouteDialog.setLayoutParams(params);
                        // The horizontal padding dimension is applied on the left, right and
                        // bottom; the top is 0.
                        reRouteDialog.setPadding((int) getResources().getDimension(R.dimen.nav_hmi_on_screen_display_dialog_ons_btn_paddingHorizontal),
                                0,
                                (int) getResources().getDimension(R.dimen.nav_hmi_on_screen_display_dialog_ons_btn_paddingHorizontal),
                                (int) getResources().getDimension(R.dimen.nav_hmi_on_screen_display_dialog_ons_btn_paddingHorizontal));

                        ((ViewGroup) fragmentView).addView(reRouteDialog);
                        showing = true;
                    }
                } else {
                    HmiLog.logDebug("OnsToastFragment", "showReRouteToast : context is null");
                }
            } else {
                HmiLog.logDebug("OnsToastFragment", "showReRouteToast : fragmentView is null");
            }
        }
    }

    /**
     * Both callers hold the lock on this instance.
     */
    private void showToast(View view, boolean isFlush) {
        if (!resumed) {
            HmiLog.logDebug("OnsToastFragment", "showLocked :can not show");
            return;
        }

        OnsToastObject pending;
        pending = (OnsToastObject) pendingToast.get();

        // The level check is skipped on a flush or when nothing is showing. Otherwise a pending
        // message whose ordinal is lower than the current one's is not shown. Example: current
        // LEVEL_3 (ordinal 2) against pending LEVEL_2 (ordinal 1) returns here, while a pending
        // LEVEL_3 or higher replaces it.
        if (!isFlush && showing && currentToast != null) {
            if (null != pending) {
                HmiLog.logDebug("OnsToastFragment", "showLocked level:" + currentToast.level() + " -> " + pending.level());
                if (currentToast.level().ordinal() > pending.level().ordinal()) {
                    HmiLog.logDebug("OnsToastFragment", "showLocked :low level");
                    return;
                }
            } else {
                HmiLog.logError("OnsToastFragment", "mOnsToastShowing is null at showLocked");
            }
        }

        currentToast = pending;

        // Snack bar path, taken when shouldUseSdl is false; only this path calls onShow.
        if (!shouldUseSdl() || currentToast == null) {
            if (null != currentToast) {
                OnScreenSnackBar.make((ViewGroup) view, currentToast.message(), currentToast.duration()).show();
                currentToast.onShow();
                showing = true;
                return;
            }
        }

        // An unfinished re-route takes priority over a message on the view path.
        if (reRouteDialogRef != null && reRouteCallBack != null) {
            showReRouteToast(view, reRouteCallBack);
            return;
        }
        if (currentToast == null) {
            return;
        }
        // The view path adds the message under the first child of the on_screen_snack_bar
        // container found in the host view.
        final ViewGroup container = getHostView().findViewById(R.id.on_screen_snack_bar);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The hideIt runnable given to the message removes every child of that first child and
        // clears showing.
        final View toastView = currentToast.createView(inflater, new Runnable() {
            @Override
            public void run() {
                OnsToastFragment.removeToastView((ViewGroup) container.getChildAt(0), null);
                showing = false;
            }
        });

        Context context = getContext();
        if (context != null) {
            toastView.setBackgroundColor(context.getResources().getColor(R.color.nav_hmi_brand_white, context.getTheme()));
        }

        ViewGroup.LayoutParams existingParams = container.getLayoutParams();
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(existingParams);
        params.gravity = Gravity.BOTTOM;
        container.getChildAt(0).setLayoutParams(params);
        ((ViewGroup) container.getChildAt(0)).addView(toastView);

        showing = true;

        // Only NormalOnsToastObject messages are removed on a timer, after 2750 ms. Other kinds
        // stay until their hideIt runnable runs, yet showing is cleared at once, so the next
        // message skips the level check.
        if (currentToast instanceof NormalOnsToastObject) {
            final OnsToastObject shownToast = currentToast;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeToastView((ViewGroup) container.getChildAt(0), toastView);
                    // A newer toast shown meanwhile keeps its showing state.
                    if (currentToast == shownToast) {
                        showing = false;
                    }
                }
            }, 2750);
        } else {
            showing = false;
        }
    }

    public interface CallBack {
        void onClickConfirmButton();

        void onClickCancelButton();
    }

    /**
     * level drives the replace check, and message and duration feed the snack bar path. createView
     * builds the view for the other path, and onShow runs only on the snack bar path.
     */
    public interface OnsToastObject extends OnShowListener {
        Level level();

        String message();

        int duration();

        View createView(LayoutInflater inflater, Runnable hideIt);
    }

    public interface OnShowListener {
        void onShow();
    }

    /**
     * Compared by ordinal, so declaration order is the priority order, with LEVEL_1 lowest.
     */
    public enum Level {
        LEVEL_1,
        LEVEL_2,
        LEVEL_3,
        LEVEL_4,
        LEVEL_5
    }

    public void showMessage() {
        showPending();
    }
}
