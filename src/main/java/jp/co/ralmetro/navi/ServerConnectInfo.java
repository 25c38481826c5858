/*
 * Carries server connection settings (server type, API key and passport string) held in a native
 * object. The abstract class declares the accessors. CppProxy implements each one as a call that
 * passes its native handle to a matching native method, so nothing is cached in Java. Instances
 * come from create() and are released at most once through _djinni_private_destroy or finalize.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ServerConnectInfo {
    public abstract ServerType getServerType();

    public abstract void setServerType(ServerType val);

    /**
     * The key is held only on the native side; the proxy fetches it afresh on each call.
     */
    public abstract String getAPIKey();

    public abstract void setAPIKey(String val);

    public abstract String getPassport();

    public abstract void setPassport(String val);

    /**
     * Instances come only from the native factory, because the proxy's constructor is private.
     */
    public static ServerConnectInfo create() {
        return CppProxy.create();
    }

    public static final class CppProxy extends ServerConnectInfo
    {
        /**
         * Native handle used by every accessor; it is final and never zero once construction
         * succeeds.
         */
        private final long nativeRef;
        /**
         * Prevents a second release when both explicit destruction and finalization occur.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Construction fails with RuntimeException if native code supplies a zero handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet makes the check and the marking one atomic step, so concurrent callers
            // cannot both call nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Covers proxies dropped without explicit destruction by releasing the native object
         * during finalization.
         */
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public ServerType getServerType()
        {
            return native_getServerType(this.nativeRef);
        }
        private native ServerType native_getServerType(long _nativeRef);

        @Override
        public void setServerType(ServerType val)
        {
            native_setServerType(this.nativeRef, val);
        }
        private native void native_setServerType(long _nativeRef, ServerType val);

        @Override
        public String getAPIKey()
        {
            return native_getAPIKey(this.nativeRef);
        }
        private native String native_getAPIKey(long _nativeRef);

        @Override
        public void setAPIKey(String val)
        {
            // The string is forwarded as is; Java does no null or format check before native code
            // receives it.
            native_setAPIKey(this.nativeRef, val);
        }
        private native void native_setAPIKey(long _nativeRef, String val);

        @Override
        public String getPassport()
        {
            return native_getPassport(this.nativeRef);
        }
        private native String native_getPassport(long _nativeRef);

        @Override
        public void setPassport(String val)
        {
            native_setPassport(this.nativeRef, val);
        }
        private native void native_setPassport(long _nativeRef, String val);

        /**
         * Native factory called by ServerConnectInfo.create.
         */
        public static native ServerConnectInfo create();
    }
}
