/*
 * Save-success callback for the home search-result detail screen. After the base callback handles
 * the result, it requests a deferred switch to the route guide screen with a one-entry argument
 * array.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.util.SparseArray;

import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;

class MyHomeSearchResultDetailCallback extends  AbsFragment.SavePointCallback {
    final MyHomeSearchResultDetailFragment fragment;
    MyHomeSearchResultDetailCallback(MyHomeSearchResultDetailFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }
    @Override
    protected void onSavePointSucceeded(final int reqID,
                                      final MemoryPointControllerResultCode result, final MemoryPoint point) {
        super.onSavePointSucceeded(reqID, result, point);
        SparseArray<Integer> args = new SparseArray<>();
        args.put(100, 1);
        // The screen change is only requested while the fragment is attached, because
        // getParentFragmentManager throws when the fragment has no manager.
        if (fragment.isAdded())fragment.requestScreenChangeDeferred(fragment.getParentFragmentManager(),"RouteGuideFragment", args);
    }
}
