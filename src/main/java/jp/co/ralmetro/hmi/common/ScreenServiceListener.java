/*
 * Base ServiceListener that keeps the ScreenEventListener handed over at start until stop; the
 * other callbacks do nothing unless a subclass overrides them.
 */
package jp.co.ralmetro.hmi.common;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import jp.co.telririx.oneapp.lib.screen.ScreenEventListener;
import jp.co.telririx.oneapp.lib.service.ServiceListener;

public abstract class ScreenServiceListener implements ServiceListener {

    private ScreenEventListener mScreenEventListener;

    /**
     * Returns null before the two-argument onStart, after onStop, and when only the one-argument
     * onStart was called.
     */
    public ScreenEventListener getScreenEventListener() {
        return mScreenEventListener;
    }

    @Override
    public void onStart(Fragment fragment) {

    }

    @Override
    public void onStart(Fragment fragment, ScreenEventListener screenEventListener) {
        mScreenEventListener = screenEventListener;
    }

    @Override
    public void onStop(Fragment fragment, Object callback) {
        mScreenEventListener = null;
    }

    @Override
    public void onReplace(Fragment fragment, String name, Bundle data) {

    }

    @Override
    public void onReceived(Object data) {

    }
}
