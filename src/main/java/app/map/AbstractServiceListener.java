/*
 * Provides do-nothing implementations of every ServiceListener callback, so a subclass overrides
 * only the callbacks it needs.
 */
package app.map;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import jp.co.telririx.oneapp.lib.screen.ScreenEventListener;
import jp.co.telririx.oneapp.lib.service.ServiceListener;

/**
 * Abstract although it declares nothing abstract, so it is only used through subclasses.
 */
public abstract class AbstractServiceListener implements ServiceListener {

    @Override
    public void onStart(Fragment fragment, ScreenEventListener eventListener) {

    }

    @Override
    public void onReplace(Fragment fragment, String target, Bundle data) {

    }

    @Override
    public void onStart(Fragment fragment) {

    }

    @Override
    public void onStop(Fragment fragment, Object data) {

    }

    @Override
    public void onReceived(Object data) {

    }

}
