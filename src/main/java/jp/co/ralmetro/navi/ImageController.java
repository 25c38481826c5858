/*
 * Exposes image lookup and listener registration as an abstract API. Its only implementation here,
 * the nested CppProxy, holds a native handle and forwards every call to a matching private native
 * method, with that handle as the first argument. Callers get the object through getInstance,
 * which defers to a static native method. getCoreImage returns a list directly, while
 * getCoreImagesAsync returns only an int.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Controller for images held by the engine.
 */
public abstract class ImageController {
    public abstract void addListener(ImageEventListener listener);

    public abstract void removeListener(ImageEventListener listener);

    /**
     * dayNightMode and uri go to native unchanged, and the returned list comes straight back with
     * no Java-side copy or null check.
     */
    public abstract ArrayList<ImgPictInfo> getCoreImage(DayNightMode dayNightMode, String uri);

    public abstract int getCoreImagesAsync(ArrayList<String> uriList, boolean enabled);

    public static ImageController getInstance() {
        return CppProxy.getInstance();
    }

    public static final class CppProxy extends ImageController
    {
        /**
         * Opaque native handle, fixed at construction; it is never zero because the constructor
         * rejects zero.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Fails fast on a zero handle, so no proxy can exist that would pass zero to a native
            // call.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet flips the flag atomically and returns its old value, so only the first
            // caller, explicit or finalize, frees the native object; later or concurrent callers
            // see true and skip it.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Runs when the garbage collector finalizes the proxy, releasing the native side if
         * _djinni_private_destroy was not already called.
         */
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public void addListener(ImageEventListener listener)
        {
            native_addListener(this.nativeRef, listener);
        }
        private native void native_addListener(long _nativeRef, ImageEventListener listener);

        @Override
        public void removeListener(ImageEventListener listener)
        {
            native_removeListener(this.nativeRef, listener);
        }
        private native void native_removeListener(long _nativeRef, ImageEventListener listener);

        @Override
        public ArrayList<ImgPictInfo> getCoreImage(DayNightMode dayNightMode, String uri)
        {
            return native_getCoreImage(this.nativeRef, dayNightMode, uri);
        }
        private native ArrayList<ImgPictInfo> native_getCoreImage(long _nativeRef, DayNightMode dayNightMode, String uri);

        @Override
        public int getCoreImagesAsync(ArrayList<String> uriList, boolean enabled)
        {
            return native_getCoreImagesAsync(this.nativeRef, uriList, enabled);
        }
        private native int native_getCoreImagesAsync(long _nativeRef, ArrayList<String> uriList, boolean enabled);

        /**
         * The constructor is private, so Java code outside CppProxy cannot build a proxy;
         * instances come back from this native method.
         */
        public static native ImageController getInstance();
    }
}
