/*
 * Chains two animations. When the hide animation ends, it hides one view and slides the other down
 * into place over 500 ms, then passes control to AnimationEndListener, which scrolls the list and
 * notifies the fragment. The fragment's skipNextAnimationEnd flag lets one end event be dropped
 * while another animation is pending.
 */
package app.guide;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.RecyclerView;

class SlideAnimationListener implements Animation.AnimationListener {
    final View hideView;
    final View showView;
    final RecyclerView recyclerView;
    final RouteGuideFragment2 fragment;

    SlideAnimationListener(RouteGuideFragment2 fragment, View hideView, View showView, RecyclerView recyclerView) {
        this.fragment = fragment;
        this.hideView = hideView;
        this.showView = showView;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // compareAndSet clears the flag whenever it was set, even when no animation is pending.
        // The swap is skipped only when the flag was set and a pending animation exists.
        if (fragment.skipNextAnimationEnd.compareAndSet(true, false) && fragment.pendingAnimation != null) {
            return;
        }
        hideView.setVisibility(View.INVISIBLE);
        // Y moves from minus the view's measured height to 0, so a 300 px view starts 300 px above
        // its place. An unmeasured view has height 0 and does not move.
        Animation slideUpAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, -showView.getMeasuredHeight(),
                Animation.ABSOLUTE, 0.0f);
        slideUpAnimation.setDuration(500);
        slideUpAnimation.setAnimationListener(new AnimationEndListener(this));
        showView.startAnimation(slideUpAnimation);
        showView.setVisibility(View.VISIBLE);
        // routeAdapter may be null; it is refreshed only when present.
        if (fragment.routeAdapter != null) {
            fragment.routeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
