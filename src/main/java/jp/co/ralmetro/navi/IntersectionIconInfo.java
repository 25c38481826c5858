/*
 * Bundles an IntersectionDetailInfo with an icon URI and an IconPosition as three native-held
 * properties, each read and written through a get/set pair. The nested CppProxy forwards every
 * accessor to a private native method along with its handle. Instances come from the static native
 * create. The handle is freed once, by whichever comes first of an explicit
 * _djinni_private_destroy call or finalization.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class IntersectionIconInfo {
    public abstract IntersectionDetailInfo getIntersectionInfo();

    public abstract void setIntersectionInfo(IntersectionDetailInfo val);

    public abstract String getIconUri();

    public abstract void setIconUri(String val);

    public abstract IconPosition getIconPosition();

    public abstract void setIconPosition(IconPosition val);

    public static IntersectionIconInfo create() {
        return CppProxy.create();
    }

    public static final class CppProxy extends IntersectionIconInfo
    {
        /**
         * Set once in the constructor and passed unchanged to each native call; zero is ruled out.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Throwing here means a zero handle never reaches a native accessor.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // Atomic getAndSet returns false only for the first caller, so nativeDestroy runs at
            // most once even if two threads race or finalize follows an explicit call.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Runs during garbage collection and shares the destroyed flag with explicit calls, so a
         * handle that is already freed is not freed again.
         */
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public IntersectionDetailInfo getIntersectionInfo()
        {
            return native_getIntersectionInfo(this.nativeRef);
        }
        private native IntersectionDetailInfo native_getIntersectionInfo(long _nativeRef);

        /**
         * The value object, lane list included, goes to native as is; Java holds no reference to
         * it afterwards.
         */
        @Override
        public void setIntersectionInfo(IntersectionDetailInfo val)
        {
            native_setIntersectionInfo(this.nativeRef, val);
        }
        private native void native_setIntersectionInfo(long _nativeRef, IntersectionDetailInfo val);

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
         * IconPositionX and IconPositionY each have one constant, so a non-null position here can
         * only be center horizontally and bottom vertically.
         */
        @Override
        public void setIconPosition(IconPosition val)
        {
            native_setIconPosition(this.nativeRef, val);
        }
        private native void native_setIconPosition(long _nativeRef, IconPosition val);

        /**
         * Static native factory and the source of every proxy of this type.
         */
        public static native IntersectionIconInfo create();
    }
}
