/*
 * Final step of the slide-in chain: when the sliding view's drop-in ends, it scrolls the list to
 * its last row, then tells the fragment the slide-in is done. It reaches every view and adapter
 * through the SlideInAnimationListener that created it.
 */
package jp.co.ralmetro.hmi.fragment.restriction;

import android.view.animation.Animation;

class ScrollToEndAnimationListener implements Animation.AnimationListener {
    final SlideInAnimationListener slideInListener;

    ScrollToEndAnimationListener(SlideInAnimationListener slideInAnimationListener) {
        this.slideInListener = slideInAnimationListener;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationEnd(Animation animation) {
        // The index is the route adapter's count minus one, so 5 items scroll to index 4, and an
        // empty adapter gives -1.
        this.slideInListener.recyclerView.scrollToPosition(this.slideInListener.fragment.routeListAdapter.getItemCount() - 1);
        this.slideInListener.fragment.onSlideInFinished();
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationRepeat(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationStart(Animation animation) {
    }
}
