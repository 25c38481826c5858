/*
 * On each touch-down, records whether the route-select ScrollView is scrolled to its bottom in
 * atBottom, which FlingGestureListener reads. Every event is then forwarded to a GestureDetector.
 */
package app.fragment;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import jp.co.ralmetro.hmi.R;

class ScrollTouchListener implements View.OnTouchListener {
    boolean atBottom;
    final View view;
    private GestureDetector gestureDetector;

    final MultiModalFragment.RouteSelectAdapter uiState;

    ScrollTouchListener(MultiModalFragment.RouteSelectAdapter uiState, View view) {
        this.uiState = uiState;
        this.view = view;
        this.atBottom = false;
        // The detector is built once, with the fragment's activity and a fling listener that reads
        // this object's atBottom, view and uiState.
        this.gestureDetector = new GestureDetector(uiState.fragment.getActivity(), new FlingGestureListener(this));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction()==MotionEvent.ACTION_DOWN) {
            // The touched view is cast to ScrollView, so this listener only works when attached to
            // a scroll view.
            ScrollView scrollView = (ScrollView)view;
            //現在のスクロールの位置を取得
            int scrollPosY = scrollView.getScrollY();
            //View高さを取得
            int viewHeight = scrollView.getHeight();
            // フレームの最下部位置を取得
            View bottomFrame = scrollView.findViewById(R.id.multi_modal_route_select_scroll_frame);
            // atBottom is true when scrollY plus the view height reaches the frame's bottom. For
            // example, with height 600 and a bottom of 1000, scrollY 400 counts as at the bottom
            // and scrollY 300 does not.
            int bottomPos = bottomFrame.getBottom();
            // 最下部に到達しているかを判定
            if((scrollPosY + viewHeight)>=bottomPos) {
                this.atBottom = true;
            } else {
                this.atBottom = false;
            }
        }
        // The detector's result is returned. Because onDown returns true, the down event is
        // consumed and the view keeps delivering the rest of the gesture.
        return gestureDetector.onTouchEvent(event);
    }
}
