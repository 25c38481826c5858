/*
 * Remote display shown on the head unit's video stream. It hosts whatever view DALinkSDLManager
 * hands over. onCreate sets a black FrameLayout as content, registers this instance with the
 * manager singleton (which installs any view parked before the presenter existed) and records the
 * presenter's Display. changeView then replaces the children of the main view, either from a
 * layout resource on the calling thread or from an existing View posted to the main looper. The
 * stream frame rate is fixed at 30.
 */
package com.fenlenex.fenlenex.sdl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DALinkSDLPresenter extends SdlRemoteDisplay {
    private static final String TAG = "DALinkSDLPresenter";

    private View baseView;

    public DALinkSDLPresenter(Context context, Display display){
        super(context, display);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // The black FrameLayout is the content view that later views are placed into.
        FrameLayout baseLayout = new FrameLayout(getContext());
        baseLayout.setBackgroundColor(getResources().getColor(android.R.color.black));
        baseView = baseLayout;
        setContentView(baseLayout);

        // Must run after setContentView, because onPresenterPrepared may call changeView straight
        // away on this instance.
        DALinkSDLManager.getInstance().onPresenterPrepared(this);
        DALinkSDLManager.getInstance().setDisplay(getDisplay());

        if (baseView != null) {
            Log.d(TAG, "method: onCreate, baseView: " + baseView.getResources().getDisplayMetrics());
        }
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();

        if (baseView != null) {
            Log.d(TAG, "method: onStart, baseView: "+ baseView.getResources().getDisplayMetrics());
        }
    }

    @Override
    public void onAttachedToWindow() {
        Log.d(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();

        getMainView().postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 1000);
        if (baseView != null) {
            Log.d(TAG, "method: onAttachedToWindow, baseView: " + baseView.getResources().getDisplayMetrics());
        }
    }

    @Override
    public void onUpdateDisplay() {

    }

    /**
     * Clears the main view and inflates the layout into it on the calling thread. It does nothing
     * beyond a log if the main view is not a ViewGroup.
     */
    void changeView(final int layoutResId) {
        if (getMainView() instanceof ViewGroup) {
            ((ViewGroup) getMainView()).removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            inflater.inflate(layoutResId, (ViewGroup) getMainView());
        } else {
            Log.d(TAG, "changeView: main view is not extended ViewGroup");
        }
    }

    void changeView(final View view) {
        if (baseView != null) {
            Log.d(TAG, "method: changeView start, baseView: " + baseView.getResources().getDisplayMetrics());
        }
        if (view == null) {
            return;
        }
        Log.d(TAG, "method: changeView start, view: " + view.getResources().getDisplayMetrics());

        // The swap is posted to the main looper so that the view hierarchy is changed on the UI
        // thread whichever thread calls this.
        Handler handler = new Handler(Looper.getMainLooper());

        try{
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getMainView() instanceof ViewGroup) {
                        ((ViewGroup) getMainView()).removeAllViews();

                        // A view can have only one parent, so it is detached from its current one
                        // before being added here.
                        if(view.getParent() != null){
                            ((ViewGroup)view.getParent()).removeView(view);
                        }

                        ((ViewGroup) getMainView()).addView(view);

                        if (baseView != null) {
                            Log.d(TAG, "method: changeView end, baseView: " + baseView.getResources().getDisplayMetrics());
                        }
                        Log.d(TAG, "method: changeView end, view: " + view.getResources().getDisplayMetrics());
                    } else {
                        Log.d(TAG, "changeView: main view is not extended ViewGroup");
                    }
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewResized(int width, int height) {

    }

    @Override
    public long getFps() {
        // Fixed at 30 frames per second.
        return 30;
    }
}
