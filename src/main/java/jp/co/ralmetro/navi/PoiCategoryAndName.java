/*
 * Mostly read-only view of a POI category held in native code: the class has no factory, so
 * instances arrive from native calls such as getSubPoiCategories, and each getter fetches its
 * value through nativeRef. Categories form a tree, since every node returns its children as a list
 * of the same type. Visibility is the only setting Java can change.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PoiCategoryAndName {
    public abstract int getID();

    public abstract String getName();

    public abstract int getVersion();

    public abstract Visibility getVisibility();

    public abstract void setVisibility(Visibility visibility);

    public abstract ArrayList<PoiCategoryAndName> getSubPoiCategories();


    public static final class CppProxy extends PoiCategoryAndName
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private and with no Java factory, so only native code creates these proxies.
         */
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // The first destroy call frees the peer; later calls and finalize do nothing more.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public int getID()
        {
            return native_getID(this.nativeRef);
        }
        private native int native_getID(long _nativeRef);

        @Override
        public String getName()
        {
            return native_getName(this.nativeRef);
        }
        private native String native_getName(long _nativeRef);

        @Override
        public int getVersion()
        {
            return native_getVersion(this.nativeRef);
        }
        private native int native_getVersion(long _nativeRef);

        @Override
        public Visibility getVisibility()
        {
            return native_getVisibility(this.nativeRef);
        }
        private native Visibility native_getVisibility(long _nativeRef);

        @Override
        public void setVisibility(Visibility visibility)
        {
            // Forwards the new visibility to the native category; the proxy caches nothing, so
            // getVisibility reads it back from native code.
            native_setVisibility(this.nativeRef, visibility);
        }
        private native void native_setVisibility(long _nativeRef, Visibility visibility);

        @Override
        public ArrayList<PoiCategoryAndName> getSubPoiCategories()
        {
            // Each call crosses into native code for the list; what a leaf returns, an empty list
            // or null, is decided there.
            return native_getSubPoiCategories(this.nativeRef);
        }
        private native ArrayList<PoiCategoryAndName> native_getSubPoiCategories(long _nativeRef);
    }
}
