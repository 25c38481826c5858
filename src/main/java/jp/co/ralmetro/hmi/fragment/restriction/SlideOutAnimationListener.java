/*
 * Second stage of the slide-out: when the first animation ends, it removes one view from layout,
 * runs a 200 ms drop-in on the sliding view, and hands off to SlideOutEndAnimationListener. That
 * listener hides targetView and reports completion.
 */
package jp.co.ralmetro.hmi.fragment.restriction;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

class SlideOutAnimationListener implements Animation.AnimationListener {
    final RouteGuideFragment fragment;
    final View goneView;
    final View slidingView;
    final View targetView;

    SlideOutAnimationListener(RouteGuideFragment routeGuideFragment, View goneView, View slidingView, View targetView) {
        this.fragment = routeGuideFragment;
        this.goneView = goneView;
        this.slidingView = slidingView;
        this.targetView = targetView;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the removed view stops taking up layout space.
        this.goneView.setVisibility(View.GONE);
        // The offset is the sliding view's height from its last measure pass, so the view starts
        // that many pixels above its place and settles at zero.
        Animation translateAnimation = new TranslateAnimation(0.0f, 0.0f, (float) (-this.slidingView.getMeasuredHeight()), 0.0f);
        translateAnimation.setDuration(200);
        translateAnimation.setAnimationListener(new SlideOutEndAnimationListener(this));
        this.slidingView.startAnimation(translateAnimation);
        if (this.fragment.guideListAdapter != null) {
            this.fragment.guideListAdapter.notifyDataSetChanged();
        }
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationRepeat(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationStart(Animation animation) {
    }
}
