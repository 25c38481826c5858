/*
 * Tree of lifecycle dispatchers tied to one AbsFragment. Each dispatch method forwards its call,
 * with the arguments unchanged, to every child in the order the children were added. Children can
 * hold children of their own, so one call on the root reaches the whole tree depth first. A
 * subclass that overrides a dispatch method must call super for its own children to keep receiving
 * that event. There is no removal and no duplicate check, so a child added twice receives every
 * event twice.
 */
package jp.co.ralmetro.hmi.fragment;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

/*
  登録された子のディスパッチャへライフサイクルイベントを伝播する
*/
public class LifecycleDispatcher {
    /**
     * Children must be added outside dispatch calls, because the for-each loops here use
     * ArrayList's fail-fast iterator.
     */
    private final ArrayList<LifecycleDispatcher> children = new ArrayList<>();
    /**
     * Owning fragment, fixed at construction and shared by the whole subtree only if each child is
     * built with it.
     */
    protected final AbsFragment fragment;

    public LifecycleDispatcher(AbsFragment fragment) {
        this.fragment = fragment;
    }

    protected AbsFragment getFragment() {
        return fragment;
    }

    /**
     * The same bundle, null on a first creation under Android's convention, goes to every child.
     */
    protected void dispatchCreate(final Bundle savedInstanceState) {
        for (LifecycleDispatcher child : children) {
            child.dispatchCreate(savedInstanceState);
        }
    }
    protected void dispatchViewCreated(final Bundle savedInstanceState) {
        for (LifecycleDispatcher child : children) {
            child.dispatchViewCreated(savedInstanceState);
        }
    }
    protected void dispatchSaveState(final Bundle outState) {
        for (LifecycleDispatcher child : children) {
            child.dispatchSaveState(outState);
        }
    }
    protected void dispatchResume() {
        for (LifecycleDispatcher child : children) {
            child.dispatchResume();
        }
    }
    protected void dispatchPause() {
        for (LifecycleDispatcher child : children) {
            child.dispatchPause();
        }
    }
    /**
     * Null is ignored and duplicates are kept.
     */
    public void addChild(final LifecycleDispatcher child) {
        if (child != null)
            children.add(child);
    }
    /**
     * The message string is not interpreted here. A child that reacts must override this and match
     * the text itself.
     */
    protected void dispatchMessage(final String message) {
        //lifecycle間での相互通信用
        for (final LifecycleDispatcher child : children)
            child.dispatchMessage(message);
    }

    protected void dispatchStart() {
        for (LifecycleDispatcher child : children) {
            child.dispatchStart();
        }
    }
    protected void dispatchStop() {
        for (LifecycleDispatcher child : children) {
            child.dispatchStop();
        }
    }
    protected void dispatchDestroy() {
        for (LifecycleDispatcher child : children) {
            child.dispatchDestroy();
        }
    }
    protected void dispatchRestoreState(final Bundle savedInstanceState) {
        for (LifecycleDispatcher child : children) {
            child.dispatchRestoreState(savedInstanceState);
        }
    }
    /**
     * No filtering by layout type or orientation. Every child gets both values.
     */
    protected void dispatchLayoutChanged(final int layoutType, final int orientation) {
        for (LifecycleDispatcher child : children) {
            child.dispatchLayoutChanged(layoutType, orientation);
        }
    }
    protected void dispatchAttach(final Context context) {
        for (LifecycleDispatcher child : children) {
            child.dispatchAttach(context);
        }
    }
    protected void dispatchVisibility(final boolean visibility) {
        for (LifecycleDispatcher child : children) {
            child.dispatchVisibility(visibility);
        }
    }
    protected void dispatchSizeChanged(final int areaBottom, final int footerHeight) {
        for (LifecycleDispatcher child : children) {
            child.dispatchSizeChanged(areaBottom, footerHeight);
        }
    }
    /**
     * Same as addChild, including ignoring null.
     */
    public void addDispatcher(final LifecycleDispatcher dispatcher) {
        addChild(dispatcher);
    }
    protected void dispatchHiddenChanged(final boolean hidden) {
        for (LifecycleDispatcher child : children) {
            child.dispatchHiddenChanged(hidden);
        }
    }
    protected void dispatchRouteGuidanceStarted(final int requestId, final int result) {
        for (LifecycleDispatcher child : children) {
            child.dispatchRouteGuidanceStarted(requestId, result);
        }
    }
    /**
     * The parameters are result then requestId, the reverse of dispatchRouteGuidanceStarted.
     * Overrides must keep this order.
     */
    protected void dispatchRouteGuidanceStopped(final int result, final int requestId) {
        for (LifecycleDispatcher child : children) {
            child.dispatchRouteGuidanceStopped(result, requestId);
        }
    }
    protected void dispatchFragmentStart(final Bundle arguments) {
        for (LifecycleDispatcher child : children) {
            child.dispatchFragmentStart(arguments);
        }
    }
    protected void dispatchFragmentResume(final Bundle arguments) {
        for (LifecycleDispatcher child : children) {
            child.dispatchFragmentResume(arguments);
        }
    }
    protected void dispatchFragmentBack(final Bundle arguments) {
        for (LifecycleDispatcher child : children) {
            child.dispatchFragmentBack(arguments);
        }
    }
    protected void dispatchScreenChange(final String tag) {
        for (LifecycleDispatcher child : children) {
            child.dispatchScreenChange(tag);
        }
    }
}
