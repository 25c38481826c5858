/*
 * Receives routing callbacks for one MultiModalFragment and moves the work onto the UI thread.
 * Each single route result goes to a RouteFoundRunnable, and the final notice goes to a
 * RoutesFinishedRunnable. nextIndex and sortParams are shared with RouteFoundRunnable, which reads
 * and advances them. The listener resets them to -1 and null after the final notice and on an
 * accepted close. Route callbacks are dropped while the fragment is closing or closed, or when it
 * has no activity. The guidance callbacks and onRouteSearchFailed have empty bodies.
 */
package app.fragment;

import android.app.Activity;

import app.audio.NaviEventManager;
import app.audio.RoutingManager2;
import app.log.Logger;

import java.util.ArrayList;
import java.util.Dictionary;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.navi.RouteInfo;

class RouteSearchListener implements RoutingManager2.RouteRequestListener {

    final MultiModalFragment fragment;

    // 次に追加するルートの番号
    int nextIndex;
    // コストモデルでの並び替え情報
    Dictionary sortParams;
    /**
     * Starting nextIndex at -1 makes the first RouteFoundRunnable pick its own number.
     */
    RouteSearchListener(MultiModalFragment fragment) {

        this.fragment = fragment;
        // 既定値の設定
        this.nextIndex = -1;
        this.sortParams = null;
    }


    @Override
    public void onResumeGuidanceFinished(int requestCode, int resultCode, RouteInfo routeInfo) {
    }

    @Override
    public void onStartGuidanceFinished(int requestCode, int resultCode, RouteInfo routeInfo) {
    }

    @Override
    public void onCloseRequestAccepted() {
        // Acts only in the CLOSING state, and moving to CLOSED makes any repeat call do nothing.
        // It clears the summaries, the search flag and the route info, shows the search-failed
        // message, and then applies any pending sort before the cover view is shown again.
        if(fragment.closeState == MultiModalFragment.CloseState.CLOSING) {
            // クローズ状態を示す(以降の処理を受け付けないように)
            fragment.closeState = MultiModalFragment.CloseState.CLOSED;
            NaviEventManager.getInstance().setDisplayMode(NaviEventManager.DisplayMode.DISPLAY_ROUTES);
            if (fragment.routeSummaries != null) {
                fragment.routeSummaries.clear();
            }
            // Locks on the same array as onSearchRouteFinished, so the flag is updated
            // consistently between the callback thread and other users of the lock.
            synchronized (fragment.searchFlags) {
                fragment.searchFlags[0] = false;
            }
            fragment.showErrorMessage(fragment.getString(R.string.nav_hmi_gpu002_ons_17_search_route_failed_for_sdl));
            fragment.routesReady = false;
            fragment.attachRouteInfoFragment.clear();
            if (-1 != fragment.pendingSortIndex) {
                fragment.selectRouteIndex(fragment.pendingSortIndex);
                fragment.pendingSortIndex = -1;
            }
            fragment.setCoverViewHidden(false);
            this.nextIndex = -1;
            this.sortParams = null;
        }
    }

    @Override
    public void onRouteSearchFailed(ArrayList searchParams) {
    }

    // ルートサーチの終了通知
    @Override
    public void onSearchRoutesFinished(int requestCode, int resultCode,
                                       ArrayList scoredRoutes, boolean isModified) {
        // Notices with isModified false are ignored and leave nextIndex and sortParams unchanged.
        if (!isModified) {
            return;
        }
        if (MultiModalFragment.CloseState.CLOSING == fragment.closeState
                || MultiModalFragment.CloseState.CLOSED == fragment.closeState) {
            return;
        }
        Activity activity = fragment.getActivity();
        if(activity == null) {
            Logger.error("MultiModalFragment","getActivity() is null !!! at onSearchRoutesFinished");
            return;
        }
        // RoutesFinishedRunnable reads only the fragment's state, so resetting the counters right
        // after posting does not affect it. They are ready for the next search.
        activity.runOnUiThread(new RoutesFinishedRunnable(this, requestCode, resultCode));
        this.nextIndex = -1;
        this.sortParams = null;
        return;
    }

    // ルートサーチの終了通知
    @Override
    public void onSearchRouteFinished(int requestCode, int resultCode,
                                      RouteInfo routeInfo) {
        if((MultiModalFragment.CloseState.CLOSING == fragment.closeState) ||
                (MultiModalFragment.CloseState.CLOSED == fragment.closeState)) {
            // The condition is dropped here as well, so it cannot be matched by a later result.
            if (fragment.searchCondition != null) {
                fragment.searchCondition = null;
            }
            return;
        }
        // The search flag is cleared on the callback thread before the result is posted, even if
        // the activity turns out to be missing.
        synchronized (fragment.searchFlags) {
            fragment.searchFlags[0] = false;
        }
        Activity activity = fragment.getActivity();
        if(activity == null) {
            Logger.error("MultiModalFragment","getActivity() is null !!! at onSearchRoutesFinished");
            if (fragment.searchCondition != null) {
                fragment.searchCondition = null;
            }
            return;
        }
        activity.runOnUiThread(new RouteFoundRunnable(this, requestCode, resultCode, routeInfo));
    }
}
