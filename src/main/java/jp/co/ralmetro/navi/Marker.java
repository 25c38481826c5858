/*
 * Describes one map marker whose properties live on the native side and are read or written
 * through get/set pairs: a tag, a name, coordinates, an icon URI and position, four DirectScale
 * bounds, a short display priority and a NameViewCustomize. The nested CppProxy stores only a
 * native handle and a destroyed flag, and each accessor forwards to a private native method with
 * that handle first. Instances come from create, a static native factory. The native object is
 * released once, by _djinni_private_destroy or by finalize, whichever runs first.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Marker {
    /**
     * Accessors come in eleven get/set pairs, and a concrete subclass must implement all
     * twenty-two, as CppProxy does.
     */
    public abstract String getTag();

    public abstract void setTag(String val);

    public abstract String getName();

    public abstract void setName(String val);

    public abstract GeoCoordinates getCoordinates();

    public abstract void setCoordinates(GeoCoordinates val);

    public abstract String getIconUri();

    public abstract void setIconUri(String val);

    public abstract IconPosition getIconPosition();

    public abstract void setIconPosition(IconPosition val);

    /**
     * The min and max scale setters are independent, and nothing in Java keeps min at or below
     * max.
     */
    public abstract DirectScale getMinDirectScale();

    public abstract void setMinDirectScale(DirectScale val);

    public abstract DirectScale getMaxDirectScale();

    public abstract void setMaxDirectScale(DirectScale val);

    /**
     * A second min/max pair, set independently of getMinDirectScale and getMaxDirectScale, again
     * with no ordering check in Java.
     */
    public abstract DirectScale getNameMinDirectScale();

    public abstract void setNameMinDirectScale(DirectScale val);

    public abstract DirectScale getNameMaxDirectScale();

    public abstract void setNameMaxDirectScale(DirectScale val);

    /**
     * A Java short, so values range from -32768 to 32767; a cast from int keeps only the low 16
     * bits, which turns 40000 into -25536.
     */
    public abstract short getDisplayPriority();

    public abstract void setDisplayPriority(short val);

    public abstract NameViewCustomize getNameViewCustomize();

    public abstract void setNameViewCustomize(NameViewCustomize val);

    /**
     * Returns whatever the native factory CppProxy.create produces.
     */
    public static Marker create() {
        return CppProxy.create();
    }

    public static final class CppProxy extends Marker
    {
        /**
         * The only per-instance native state in Java: a handle passed as the first argument to all
         * twenty-two accessors.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle throws at once, so no accessor ever forwards zero.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // Atomic getAndSet returns false only once, so nativeDestroy runs a single time even
            // under concurrent or repeated calls.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Releases the native marker during garbage collection when no explicit destroy happened;
         * the flag prevents a second release.
         */
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * Reads the value from native on every call; Java keeps no copy, so a get after a set
         * returns whatever native stored.
         */
        @Override
        public String getTag()
        {
            return native_getTag(this.nativeRef);
        }
        private native String native_getTag(long _nativeRef);

        /**
         * Forwards val unchanged, null included, with no Java-side check before the call.
         */
        @Override
        public void setTag(String val)
        {
            native_setTag(this.nativeRef, val);
        }
        private native void native_setTag(long _nativeRef, String val);

        @Override
        public String getName()
        {
            return native_getName(this.nativeRef);
        }
        private native String native_getName(long _nativeRef);

        @Override
        public void setName(String val)
        {
            native_setName(this.nativeRef, val);
        }
        private native void native_setName(long _nativeRef, String val);

        /**
         * Returns the object the native method gives back, with no caching on the Java side.
         */
        @Override
        public GeoCoordinates getCoordinates()
        {
            return native_getCoordinates(this.nativeRef);
        }
        private native GeoCoordinates native_getCoordinates(long _nativeRef);

        @Override
        public void setCoordinates(GeoCoordinates val)
        {
            native_setCoordinates(this.nativeRef, val);
        }
        private native void native_setCoordinates(long _nativeRef, GeoCoordinates val);

        @Override
        public String getIconUri()
        {
            return native_getIconUri(this.nativeRef);
        }
        private native String native_getIconUri(long _nativeRef);

        @Override
        public void setIconUri(String val)
        {
            native_setIconUri(this.nativeRef, val);
        }
        private native void native_setIconUri(long _nativeRef, String val);

        @Override
        public IconPosition getIconPosition()
        {
            return native_getIconPosition(this.nativeRef);
        }
        private native IconPosition native_getIconPosition(long _nativeRef);

        /**
         * IconPositionX and IconPositionY each declare one constant, so the only non-null position
         * is center and bottom.
         */
        @Override
        public void setIconPosition(IconPosition val)
        {
            native_setIconPosition(this.nativeRef, val);
        }
        private native void native_setIconPosition(long _nativeRef, IconPosition val);

        @Override
        public DirectScale getMinDirectScale()
        {
            return native_getMinDirectScale(this.nativeRef);
        }
        private native DirectScale native_getMinDirectScale(long _nativeRef);

        @Override
        public void setMinDirectScale(DirectScale val)
        {
            native_setMinDirectScale(this.nativeRef, val);
        }
        private native void native_setMinDirectScale(long _nativeRef, DirectScale val);

        @Override
        public DirectScale getMaxDirectScale()
        {
            return native_getMaxDirectScale(this.nativeRef);
        }
        private native DirectScale native_getMaxDirectScale(long _nativeRef);

        @Override
        public void setMaxDirectScale(DirectScale val)
        {
            native_setMaxDirectScale(this.nativeRef, val);
        }
        private native void native_setMaxDirectScale(long _nativeRef, DirectScale val);

        @Override
        public DirectScale getNameMinDirectScale()
        {
            return native_getNameMinDirectScale(this.nativeRef);
        }
        private native DirectScale native_getNameMinDirectScale(long _nativeRef);

        @Override
        public void setNameMinDirectScale(DirectScale val)
        {
            native_setNameMinDirectScale(this.nativeRef, val);
        }
        private native void native_setNameMinDirectScale(long _nativeRef, DirectScale val);

        @Override
        public DirectScale getNameMaxDirectScale()
        {
            return native_getNameMaxDirectScale(this.nativeRef);
        }
        private native DirectScale native_getNameMaxDirectScale(long _nativeRef);

        @Override
        public void setNameMaxDirectScale(DirectScale val)
        {
            native_setNameMaxDirectScale(this.nativeRef, val);
        }
        private native void native_setNameMaxDirectScale(long _nativeRef, DirectScale val);

        /**
         * Returned as a short straight from native, within -32768 to 32767.
         */
        @Override
        public short getDisplayPriority()
        {
            return native_getDisplayPriority(this.nativeRef);
        }
        private native short native_getDisplayPriority(long _nativeRef);

        /**
         * Takes a short, so callers holding an int must narrow it first, as described for the
         * abstract setter.
         */
        @Override
        public void setDisplayPriority(short val)
        {
            native_setDisplayPriority(this.nativeRef, val);
        }
        private native void native_setDisplayPriority(long _nativeRef, short val);

        /**
         * Returns the native side's NameViewCustomize value for this marker, read afresh on each
         * call.
         */
        @Override
        public NameViewCustomize getNameViewCustomize()
        {
            return native_getNameViewCustomize(this.nativeRef);
        }
        private native NameViewCustomize native_getNameViewCustomize(long _nativeRef);

        @Override
        public void setNameViewCustomize(NameViewCustomize val)
        {
            native_setNameViewCustomize(this.nativeRef, val);
        }
        private native void native_setNameViewCustomize(long _nativeRef, NameViewCustomize val);

        /**
         * Static native factory and the only way to obtain a proxy, since the constructor is
         * private.
         */
        public static native Marker create();
    }
}
