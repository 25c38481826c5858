/*
 * Represents a set of options whose values live on the native side: an authorization type string,
 * two string lists and a Language. The nested CppProxy keeps only a handle, and each getter and
 * setter forwards to a private native method with that handle. Instances come from create, which
 * defers to a static native factory. Nothing is cached in Java, so every get reads the native
 * value again.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class InitNaviOptions {
    public abstract String getAuthorizationType();

    public abstract void setAuthorizationType(String val);

    public abstract ArrayList<String> getAuthPara();

    /**
     * Java keeps no reference to val after the call returns, so the effect of editing the list
     * afterwards depends on the native side.
     */
    public abstract void setAuthPara(ArrayList<String> val);

    public abstract ArrayList<String> getAuthParaWithExpiration();

    public abstract void setAuthParaWithExpiration(ArrayList<String> val);

    public abstract Language getLanguage();

    public abstract void setLanguage(Language val);

    /**
     * Static entry point that returns whatever the native factory CppProxy.create produces.
     */
    public static InitNaviOptions create() {
        return CppProxy.create();
    }

    public static final class CppProxy extends InitNaviOptions
    {
        /**
         * Handle to the native options object, passed as the first argument to every native call.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Rejects a zero handle so that every native call receives a nonzero one.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // Only the caller that sees false from getAndSet calls nativeDestroy, so a race
            // between an explicit destroy and finalize frees the native object once.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Frees native memory for proxies dropped without an explicit _djinni_private_destroy
         * call; the shared flag keeps the two paths from freeing it twice.
         */
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public String getAuthorizationType()
        {
            return native_getAuthorizationType(this.nativeRef);
        }
        private native String native_getAuthorizationType(long _nativeRef);

        /**
         * val is passed through unchanged, null included, with no Java-side validation.
         */
        @Override
        public void setAuthorizationType(String val)
        {
            native_setAuthorizationType(this.nativeRef, val);
        }
        private native void native_setAuthorizationType(long _nativeRef, String val);

        @Override
        public ArrayList<String> getAuthPara()
        {
            return native_getAuthPara(this.nativeRef);
        }
        private native ArrayList<String> native_getAuthPara(long _nativeRef);

        @Override
        public void setAuthPara(ArrayList<String> val)
        {
            native_setAuthPara(this.nativeRef, val);
        }
        private native void native_setAuthPara(long _nativeRef, ArrayList<String> val);

        @Override
        public ArrayList<String> getAuthParaWithExpiration()
        {
            return native_getAuthParaWithExpiration(this.nativeRef);
        }
        private native ArrayList<String> native_getAuthParaWithExpiration(long _nativeRef);

        @Override
        public void setAuthParaWithExpiration(ArrayList<String> val)
        {
            native_setAuthParaWithExpiration(this.nativeRef, val);
        }
        private native void native_setAuthParaWithExpiration(long _nativeRef, ArrayList<String> val);

        @Override
        public Language getLanguage()
        {
            return native_getLanguage(this.nativeRef);
        }
        private native Language native_getLanguage(long _nativeRef);

        /**
         * Language declares only JAPANESE, so val is either that constant or null.
         */
        @Override
        public void setLanguage(Language val)
        {
            native_setLanguage(this.nativeRef, val);
        }
        private native void native_setLanguage(long _nativeRef, Language val);

        /**
         * Static native factory; the private constructor leaves this as the way to obtain a proxy.
         */
        public static native InitNaviOptions create();
    }
}
