/*
 * Read-mostly handle to a GeoJSON entry held in native code: it reports the entry's URI, key and
 * GeoJsonInfoStatus, and lets the caller pick the display layer. The CppProxy forwards each call
 * to a native method along with its handle. Its constructor is private and the class declares no
 * factory, so proxies are created only from native code.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class GeoJsonInfo {
    public abstract String getJsonUri();

    public abstract GeoJsonInfoStatus getStatus();

    public abstract String getKey();

    public abstract void setDisplayLayer(GeoJsonDisplayLayerType layerType);


    public static final class CppProxy extends GeoJsonInfo
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet ensures nativeDestroy runs once even if destroy is called explicitly and
            // again by finalize.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public String getJsonUri()
        {
            return native_getJsonUri(this.nativeRef);
        }
        private native String native_getJsonUri(long _nativeRef);

        @Override
        public GeoJsonInfoStatus getStatus()
        {
            // The status is read fresh from native code on every call, not cached.
            return native_getStatus(this.nativeRef);
        }
        private native GeoJsonInfoStatus native_getStatus(long _nativeRef);

        @Override
        public String getKey()
        {
            return native_getKey(this.nativeRef);
        }
        private native String native_getKey(long _nativeRef);

        @Override
        public void setDisplayLayer(GeoJsonDisplayLayerType layerType)
        {
            native_setDisplayLayer(this.nativeRef, layerType);
        }
        private native void native_setDisplayLayer(long _nativeRef, GeoJsonDisplayLayerType layerType);
    }
}
