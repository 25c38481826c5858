/*
 * Detects a vertical fling on the route-select scroll view. When the scroll view was at its bottom
 * at touch-down, it asks the attached route-info fragment to show the route.
 */
package app.fragment;

import android.view.GestureDetector;
import android.view.MotionEvent;

//ScrollViewのフリックジェスチャー処理を取得
class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ScrollTouchListener scrollListener;
    FlingGestureListener(ScrollTouchListener scrollListener) {
        this.scrollListener = scrollListener;
    }



    /**
     * Returning true claims the down event, so the touch listener keeps receiving the gesture and
     * onFling can fire.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }



    /**
     * e1 is the start and e2 the end of the fling. Screen Y grows downward, so an e1 Y larger than
     * e2 means the finger moved up.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // 下部に移動かつフリックジェスチャーが下から上に移動の場合
        if((e1.getY()>e2.getY()) && scrollListener.atBottom && (scrollListener.uiState.fragment.attachRouteInfoFragment != null)) {
            scrollListener.uiState.fragment.attachRouteInfoFragment.showRoute(scrollListener.view);
        }
        return true;
    }
}
