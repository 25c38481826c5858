/*
 * Display settings for a name view, stored in a native object: create asks native code for one,
 * and the CppProxy accessors read or write the text ratio, the day/night body and style colours
 * and the NameStyle through nativeRef. No value is copied into Java fields, so each getter returns
 * the native value current at the call. The native peer is released at most once, by
 * _djinni_private_destroy or by finalization.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class NameViewCustomize {
    public abstract float getTextRatio();

    public abstract void setTextRatio(float val);

    public abstract DayNightColors getBodyColor();

    public abstract void setBodyColor(DayNightColors val);

    public abstract DayNightColors getStyleColor();

    public abstract void setStyleColor(DayNightColors val);

    public abstract NameStyle getNameStyle();

    public abstract void setNameStyle(NameStyle val);

    /**
     * Starting values come from native code; none are set on the Java side.
     */
    public static NameViewCustomize create() {
        return CppProxy.create();
    }

    public static final class CppProxy extends NameViewCustomize
    {
        /**
         * Handle to the native settings object; the constructor throws when it is zero.
         */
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
            // getAndSet makes release happen once even when destroy runs both explicitly and from
            // finalize.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public float getTextRatio()
        {
            return native_getTextRatio(this.nativeRef);
        }
        private native float native_getTextRatio(long _nativeRef);

        @Override
        public void setTextRatio(float val)
        {
            // The float is forwarded without a range check; negative or zero ratios are not
            // rejected here.
            native_setTextRatio(this.nativeRef, val);
        }
        private native void native_setTextRatio(long _nativeRef, float val);

        @Override
        public DayNightColors getBodyColor()
        {
            return native_getBodyColor(this.nativeRef);
        }
        private native DayNightColors native_getBodyColor(long _nativeRef);

        @Override
        public void setBodyColor(DayNightColors val)
        {
            // DayNightColors is handed to native code unchanged; the proxy does not split day and
            // night values.
            native_setBodyColor(this.nativeRef, val);
        }
        private native void native_setBodyColor(long _nativeRef, DayNightColors val);

        @Override
        public DayNightColors getStyleColor()
        {
            return native_getStyleColor(this.nativeRef);
        }
        private native DayNightColors native_getStyleColor(long _nativeRef);

        @Override
        public void setStyleColor(DayNightColors val)
        {
            native_setStyleColor(this.nativeRef, val);
        }
        private native void native_setStyleColor(long _nativeRef, DayNightColors val);

        @Override
        public NameStyle getNameStyle()
        {
            return native_getNameStyle(this.nativeRef);
        }
        private native NameStyle native_getNameStyle(long _nativeRef);

        @Override
        public void setNameStyle(NameStyle val)
        {
            native_setNameStyle(this.nativeRef, val);
        }
        private native void native_setNameStyle(long _nativeRef, NameStyle val);

        public static native NameViewCustomize create();
    }
}
