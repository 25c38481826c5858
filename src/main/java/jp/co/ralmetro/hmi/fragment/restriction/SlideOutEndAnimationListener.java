/*
 * Final step of the slide-out chain: after the sliding view's 200 ms animation ends, it has the
 * fragment hide the stored targetView, then signals that the slide-out finished.
 */
package jp.co.ralmetro.hmi.fragment.restriction;

import android.view.animation.Animation;

class SlideOutEndAnimationListener implements Animation.AnimationListener {
    final SlideOutAnimationListener slideOutListener;

    SlideOutEndAnimationListener(SlideOutAnimationListener slideOutAnimationListener) {
        this.slideOutListener = slideOutAnimationListener;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationEnd(Animation animation) {
        // hideSlideOutView is called before onSlideOutFinished, so follow-up work in the callback
        // starts only after the hide call returns.
        RouteGuideFragment.hideSlideOutView(this.slideOutListener.fragment, this.slideOutListener.targetView);
        this.slideOutListener.fragment.onSlideOutFinished();
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationRepeat(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationStart(Animation animation) {
    }
}
