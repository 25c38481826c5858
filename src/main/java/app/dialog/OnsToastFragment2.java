/*
 * Hosts on-screen toasts in a remote SDL view: callers store a Toast2 with setToast and then call
 * showCurrent, and showLocked adds the toast's view to the first child of the remote
 * on_screen_snack_bar container. Toasts are shown only while the fragment is flagged resumed,
 * which onCreateView and onResume set and onPause clears. While a toast is showing, a pending
 * toast with a lower ToastLevel ordinal is dropped. SnackBarToast views are removed after 2750 ms
 * by a main-thread Handler.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import java.util.concurrent.atomic.AtomicReference;

import app.log.Logger;
import app.navi.fragment.SdlOverlayFragment;
import jp.co.ralmetro.hmi.R;

public class OnsToastFragment2 extends SdlOverlayFragment {
    private boolean resumed = false;
    /**
     * Holds the toast last passed to setToast; showLocked reads it but never clears it, so a
     * second showCurrent shows the same toast again.
     */
    private AtomicReference pendingToast = new AtomicReference();

    private Toast2 currentToast;
    /**
     * True while a toast's view is in the container; cleared by the finished callback, by the
     * delayed removal, or right after a non-SnackBarToast view is added.
     */
    private boolean showing = false;
    /**
     * Static and bound to the main looper, so delayed removals run on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());


    public static OnsToastFragment2 find(FragmentManager fragmentManager) {
        return (OnsToastFragment2)fragmentManager.findFragmentById(R.id.on_screen_snack_bar);
    }

    public static enum ToastLevel {
        LEVEL_1,
        LEVEL_2,
        LEVEL_3,
        LEVEL_4,
        LEVEL_5
    }

    public static interface Toast2 {
        public abstract View createView(LayoutInflater inflater, Runnable finished);

        public abstract ToastLevel level();
    }

    private static void removeToastView(ViewGroup parent, View view) {
        if (view == null) {
            parent.removeAllViews();
        } else {
            parent.removeView(view);
        }
    }

    public OnsToastFragment2() {
    }

    public void showCurrent() {
        // Locks on this, the same monitor onCreateView holds, so a show and a view rebuild do not
        // interleave.
        synchronized (this) {
            View view = this.getView();
            if (view != null) {
                this.showLocked(view, false);
            } else {
                Logger.debug("OnsToastFragment", "show : fragmentView is null");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.traceIn();
        super.onCreate(savedInstanceState);
        Logger.traceOut();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.traceIn();
        super.onCreateView(inflater, container, savedInstanceState);
        // Set before showLocked so that a toast already showing can be added to the new view
        // straight away.
        this.resumed = true;
        synchronized (this) {
            View returnView = new FrameLayout(this.getContext());
            // -1 for both dimensions is MATCH_PARENT, so the frame fills its parent.
            returnView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            if (this.showing) {
                this.showLocked(returnView, true);
            }
            Logger.traceOut();
            return returnView;
        }
    }

    @Override
    public void onPause() {
        Logger.traceIn();
        super.onPause();
        this.resumed = false;
        Logger.traceOut();
    }

    @Override
    public void onResume() {
        Logger.traceIn();
        super.onResume();
        this.resumed = true;
        Logger.traceOut();
    }

    public OnsToastFragment2 setToast(Toast2 toast) {
        this.pendingToast.set(toast);
        return this;
    }

    private void showLocked(View fragmentView, boolean init) {
        if (!this.resumed) {
            Logger.debug("OnsToastFragment", "showLocked :can not show");
        } else {
            Toast2 pending = (Toast2)this.pendingToast.get();
            // With init set or nothing showing, the pending toast is taken as is, even when null,
            // in which case nothing is drawn below.
            if (init || !this.showing) {
                this.currentToast = pending;
            } else if (pending != null) {
                // 表示中のトーストより優先度が低い場合は表示しない
                Logger.debug("OnsToastFragment", "showLocked level:" + this.currentToast.level() + " -> " + pending.level());
                // A larger ordinal means higher priority: current LEVEL_3 (ordinal 2) with pending
                // LEVEL_1 (ordinal 0) returns here, while a pending LEVEL_3 or LEVEL_5 replaces
                // it.
                if (this.currentToast.level().ordinal() > pending.level().ordinal()) {
                    Logger.debug("OnsToastFragment", "showLocked :low level");
                    return;
                }

                this.currentToast = pending;
            } else {
                Logger.error("OnsToastFragment", "mOnsToastShowing is null at showLocked");
                this.currentToast = pending;
            }

            if (this.isSdlAvailable() && this.currentToast != null) {
                final ViewGroup container = (ViewGroup)this.getRemoteView().findViewById(R.id.on_screen_snack_bar);
                LayoutInflater inflater =  LayoutInflater.from(this.getContext());
                final View toastView = this.currentToast.createView(inflater,
                    new Runnable() {
                        public void run() {
                            // Clears every view in the host child, not only this toast's view.
                            OnsToastFragment2.removeToastView((ViewGroup) container.getChildAt(0), (View) null);
                            OnsToastFragment2.this.showing = false;
                        }
                });
                Context context = this.getContext();
                if(context != null) {
                    toastView.setBackgroundColor(context.getResources().getColor(R.color.nav_hmi_brand_white_for_sdl, context.getTheme()));
                }
                ViewGroup.LayoutParams params = container.getLayoutParams();
                FrameLayout.LayoutParams flparams = new FrameLayout.LayoutParams(params);
                flparams.gravity = Gravity.BOTTOM;
                // Copies the container's size into FrameLayout params with BOTTOM gravity, so the
                // host child sits at the bottom of the container.
                container.getChildAt(0).setLayoutParams(flparams);

                ((ViewGroup)container.getChildAt(0)).addView(toastView);
                this.showing = true;
                // Only a SnackBarToast keeps showing true; any other toast counts as not showing
                // at once and so never blocks a lower-level toast.
                if (!(this.currentToast instanceof SnackBarToast)) {
                    this.showing = false;
                } else {
                    final Toast2 shownToast = this.currentToast;
                    this.handler.postDelayed(new Runnable() {
                        public void run() {
                            OnsToastFragment2.removeToastView((ViewGroup)container.getChildAt(0), toastView);
                            // If a newer toast replaced this one in the meantime, showing is left
                            // as the newer toast set it, though this toast's view is still
                            // removed.
                            if (OnsToastFragment2.this.currentToast == shownToast) {
                                OnsToastFragment2.this.showing = false;
                            }
                        }
                    }, 2750L);
                }

            }
        }
    }

}
