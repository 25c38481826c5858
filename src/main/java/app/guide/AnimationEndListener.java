/*
 * Runs when the route list's slide-in animation ends: scrolls the list to its last item, then
 * tells the fragment the list is shown.
 */
package app.guide;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
    final SlideAnimationListener slide;

    AnimationEndListener(SlideAnimationListener slideListener) {
        this.slide = slideListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The position is the adapter's count minus one, so with an empty adapter this passes -1.
        slide.recyclerView.scrollToPosition(slide.fragment.listAdapter.getItemCount() - 1);
        slide.fragment.onRouteListShown();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
