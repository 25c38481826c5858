/*
 * Composite that relays fragment lifecycle callbacks and dimension, scroll and message events to
 * child dispatchers. Each relay method walks the children in the order addChild registered them
 * and passes on the same arguments. The base class does nothing else, so a subclass that overrides
 * a method must call super to keep its children informed. The owner fragment is given once at
 * construction and is exposed to subclasses.
 */
package app.navi.fragment;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 子ディスパッチャへライフサイクルイベントを伝える
 */
public class LifecycleDispatcher {
    /**
     * Raw list of child dispatchers. Duplicates are allowed and get each event once per entry.
     * Adding a child while an event is being relayed makes the iterator throw
     * ConcurrentModificationException.
     */
    private final ArrayList children = new ArrayList();
    /**
     * Final, so the owner is fixed for the dispatcher's lifetime.
     */
    protected final AbsNaviFragment owner;

    /**
     * Only stores the fragment as owner; children added later are not bound to it by this class.
     */
    public LifecycleDispatcher(AbsNaviFragment naviListener) {
        this.owner = naviListener;
    }

    protected AbsNaviFragment getOwner() {
        return owner;
    }

    /**
     * All children write into the same outState bundle, so their keys must not collide.
     */
    protected void onSaveInstanceState(Bundle outState) {
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            LifecycleDispatcher dispatcher = (LifecycleDispatcher) it.next();
            dispatcher.onSaveInstanceState(outState);
        }
    }

    protected void onActivityCreated(Bundle savedInstanceState) {
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            LifecycleDispatcher dispatcher = (LifecycleDispatcher) it.next();
            dispatcher.onActivityCreated(savedInstanceState);
        }
    }

    protected void onViewStateRestored(Bundle savedInstanceStats) {
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            LifecycleDispatcher dispatcher = (LifecycleDispatcher) it.next();
            dispatcher.onViewStateRestored(savedInstanceStats);
        }
    }

    protected void onStop() {
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            LifecycleDispatcher dispatcher = (LifecycleDispatcher) it.next();
            dispatcher.onStop();
        }
    }

    /**
     * Children are kept after onDestroy, so any later event still reaches the same list.
     */
    protected void onDestroy() {
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            LifecycleDispatcher dispatcher = (LifecycleDispatcher) it.next();
            dispatcher.onDestroy();
        }
    }

    /**
     * A null child is ignored. There is no removal method, so a child stays for the dispatcher's
     * lifetime.
     */
    public void addChild(LifecycleDispatcher childDispatcher) {
        if (null != childDispatcher) {
            this.children.add(childDispatcher);
        }
    }

    /**
     * Children get the message string unchanged, including null.
     */
    protected void onMessage(String message) {
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            LifecycleDispatcher dispatcher = (LifecycleDispatcher) it.next();
            dispatcher.onMessage(message);
        }
    }

    protected void onStart() {
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            LifecycleDispatcher dispatcher = (LifecycleDispatcher) it.next();
            dispatcher.onStart();
        }
    }

    protected void onResume() {
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            LifecycleDispatcher dispatcher = (LifecycleDispatcher) it.next();
            dispatcher.onResume();
        }
    }

    protected void onPause() {
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            LifecycleDispatcher dispatcher = (LifecycleDispatcher) it.next();
            dispatcher.onPause();
        }
    }

    protected void onRestoreInstanceState(Bundle state) {
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            LifecycleDispatcher dispatcher = (LifecycleDispatcher) it.next();
            dispatcher.onRestoreInstanceState(state);
        }
    }

    /**
     * Width and height are forwarded without any checks, including zero or negative values.
     */
    protected void onDimensionsChanged(int width, int height) {
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            LifecycleDispatcher dispatcher = (LifecycleDispatcher) it.next();
            dispatcher.onDimensionsChanged(width, height);
        }
    }

    protected void onAttach(Context context) {
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            LifecycleDispatcher dispatcher = (LifecycleDispatcher) it.next();
            dispatcher.onAttach(context);
        }
    }

    protected void onHiddenChanged(boolean hidden) {
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            LifecycleDispatcher dispatcher = (LifecycleDispatcher) it.next();
            dispatcher.onHiddenChanged(hidden);
        }
    }

    protected void onScrolled(int dx, int dy) {
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            LifecycleDispatcher dispatcher = (LifecycleDispatcher) it.next();
            dispatcher.onScrolled(dx, dy);
        }
    }
}
