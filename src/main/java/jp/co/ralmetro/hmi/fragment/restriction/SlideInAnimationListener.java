/*
 * Second stage of the fragment's slide-in: when an earlier animation ends, it hides one view,
 * drops another in from above, and chains ScrollToEndAnimationListener to finish. The fragment's
 * cancel flag and pending content decide whether this stage runs.
 */
package jp.co.ralmetro.hmi.fragment.restriction;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.RecyclerView;

class SlideInAnimationListener implements Animation.AnimationListener {
    final RouteGuideFragment fragment;
    final View hiddenView;
    final View slidingView;
    final RecyclerView recyclerView;

    SlideInAnimationListener(RouteGuideFragment routeGuideFragment, View hiddenView, View slidingView, RecyclerView recyclerView) {
        this.fragment = routeGuideFragment;
        this.hiddenView = hiddenView;
        this.slidingView = slidingView;
        this.recyclerView = recyclerView;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationEnd(Animation animation) {
        // The stage is skipped only when the flag was true and pendingContent is non-null.
        // compareAndSet clears the flag whenever it was true, even when the slide then runs
        // because pendingContent is null.
        if (!this.fragment.slideInCancelled.compareAndSet(true, false) || this.fragment.pendingContent == null) {
            this.hiddenView.setVisibility(View.INVISIBLE);
            // The view starts one measured height above its place and ends at zero over 500 ms, so
            // a 300 px view begins at a y offset of -300.
            Animation translateAnimation = new TranslateAnimation(0.0f, 0.0f, (float) (-this.slidingView.getMeasuredHeight()), 0.0f);
            translateAnimation.setDuration(500);
            translateAnimation.setAnimationListener(new ScrollToEndAnimationListener(this));
            this.slidingView.startAnimation(translateAnimation);
            this.slidingView.setVisibility(View.VISIBLE);
            if (this.fragment.guideListAdapter != null) {
                this.fragment.guideListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationRepeat(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationStart(Animation animation) {
    }
}
