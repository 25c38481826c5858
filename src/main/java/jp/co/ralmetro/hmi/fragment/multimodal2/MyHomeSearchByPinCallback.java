/*
 * On a successful save from the pin-search home screen, this callback lets the base callback
 * handle the result, marks the fragment's progress as ready, and then requests a deferred change
 * to the route guide screen.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.util.SparseArray;

import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;

class MyHomeSearchByPinCallback extends  AbsFragment.SavePointCallback {
    final MyHomeSearchByPinFragment fragment;
    MyHomeSearchByPinCallback(MyHomeSearchByPinFragment fragment) {
        // SavePointCallback is an inner class of AbsFragment, so the qualified super call passes
        // the fragment in as its enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }
    @Override
    protected void onSavePointSucceeded(final int reqID,
                                      final MemoryPointControllerResultCode result, final MemoryPoint point) {
        super.onSavePointSucceeded(reqID, result, point);
        fragment.markProgressReady();

        SparseArray<Integer> args = new SparseArray<>();
        args.put(100, 1);
        if (fragment.isAdded())fragment.requestScreenChangeDeferred(fragment.getParentFragmentManager(),"RouteGuideFragment", args);
    }
}
