package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The closure information
 */
public abstract class RegulationInfo {
    /**
     * Get the length of the closure (in meters).
     * @return Returns the length (in meters) of the closure.
     */
    public abstract Distance getLength();

    /**
     * Get the distance to live traffic information (in meters).
     * @return Returns the distance to the starting point (in meters) of live traffic information.
     */
    public abstract Distance getDistanceToStartingPoint();

    /**
     * Get the closure code.
     * @return the regulation type
     */
    public abstract RegulationCode getRegulationCode();

    /**
     * Get the closure causing code.
     * @return Returns the cause type
     */
    public abstract CauseCode getCauseCode();

    /**
     * Get the regulation details code.
     * @return Returns detailed regulation information
     */
    public abstract RegulationDetailCode getRegulationDetailCode();

    /**
     * Get the cause detail code.
     * @return Returns the cause detail code
     */
    public abstract CauseDetailCode getCauseDetailCode();

    /** Proxy for the native implementation. */
    public static final class CppProxy extends RegulationInfo
    {
        /**
         * Handle of the native object this proxy reads from. It is fixed for the proxy's life and
         * passed to every native getter.
         */
        private final long nativeRef;
        /**
         * Starts false and is set once, so the native object is released at most one time.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is refused here, so no getter below ever has to check nativeRef before
            // passing it on.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy()
        {
            // getAndSet does the check and the set in one atomic step, so an explicit call racing
            // with finalize() still frees the native object only once.
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            // Goes through the same once-only guard, so an earlier explicit
            // _djinni_private_destroy() makes this a no-op.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public CauseCode getCauseCode()
        {
            // Each getter asks the native side afresh. Nothing is cached on the Java side.
            return native_getCauseCode(this.nativeRef);
        }
        private native CauseCode native_getCauseCode(long _nativeRef);

        @Override
        public CauseDetailCode getCauseDetailCode()
        {
            return native_getCauseDetailCode(this.nativeRef);
        }
        private native CauseDetailCode native_getCauseDetailCode(long _nativeRef);

        @Override
        public Distance getDistanceToStartingPoint()
        {
            return native_getDistanceToStartingPoint(this.nativeRef);
        }
        private native Distance native_getDistanceToStartingPoint(long _nativeRef);

        @Override
        public Distance getLength()
        {
            return native_getLength(this.nativeRef);
        }
        private native Distance native_getLength(long _nativeRef);

        @Override
        public RegulationCode getRegulationCode()
        {
            return native_getRegulationCode(this.nativeRef);
        }
        private native RegulationCode native_getRegulationCode(long _nativeRef);

        @Override
        public RegulationDetailCode getRegulationDetailCode()
        {
            return native_getRegulationDetailCode(this.nativeRef);
        }
        private native RegulationDetailCode native_getRegulationDetailCode(long _nativeRef);

        private native void nativeDestroy(long nativeRef);
    }
}
