/*
 * Keeps date and time fields (year, month, day, weekday, hour, minute and second) in a native
 * object, read and written through it. create() returns the proxy built by the native factory.
 * Every accessor forwards to a native method along with the nativeRef handle, so the Java side
 * caches no values. The native object is released at most once, through _djinni_private_destroy or
 * the finalizer.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TimeData {
    public abstract int getYear();

    public abstract void setYear(int val);

    public abstract int getMonth();

    public abstract void setMonth(int val);

    public abstract int getDay();

    public abstract void setDay(int val);

    public abstract DayOfTheWeek getDayOfTheWeek();

    public abstract void setDayOfTheWeek(DayOfTheWeek val);

    public abstract int getHour();

    public abstract void setHour(int val);

    public abstract int getMinute();

    public abstract void setMinute(int val);

    public abstract int getSecond();

    public abstract void setSecond(int val);

    public static TimeData create() {
        return CppProxy.create();
    }

    public static final class CppProxy extends TimeData
    {
        /**
         * Handle of the native object; final and non-zero once constructed, and passed to every
         * native call.
         */
        private final long nativeRef;
        /**
         * Set to true by the first destroy and never cleared, so later destroy calls do nothing.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // No Java code here calls this constructor; a zero handle throws RuntimeException
            // before the field is set.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet returns the old flag and sets it in one atomic step, so of two racing
            // callers exactly one sees false and calls nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            // Releases the native object if no one did so explicitly, then runs Object's
            // finalizer.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public int getYear()
        {
            return native_getYear(this.nativeRef);
        }
        private native int native_getYear(long _nativeRef);

        @Override
        public void setYear(int val)
        {
            native_setYear(this.nativeRef, val);
        }
        private native void native_setYear(long _nativeRef, int val);

        @Override
        public int getMonth()
        {
            return native_getMonth(this.nativeRef);
        }
        private native int native_getMonth(long _nativeRef);

        @Override
        public void setMonth(int val)
        {
            // The Java side checks no ranges: setMonth(13) or setHour(-1) reach native code as
            // given.
            native_setMonth(this.nativeRef, val);
        }
        private native void native_setMonth(long _nativeRef, int val);

        @Override
        public int getDay()
        {
            return native_getDay(this.nativeRef);
        }
        private native int native_getDay(long _nativeRef);

        @Override
        public void setDay(int val)
        {
            native_setDay(this.nativeRef, val);
        }
        private native void native_setDay(long _nativeRef, int val);

        @Override
        public DayOfTheWeek getDayOfTheWeek()
        {
            return native_getDayOfTheWeek(this.nativeRef);
        }
        private native DayOfTheWeek native_getDayOfTheWeek(long _nativeRef);

        @Override
        public void setDayOfTheWeek(DayOfTheWeek val)
        {
            // The weekday is passed separately from year, month and day; nothing here derives it
            // from them or checks that they agree.
            native_setDayOfTheWeek(this.nativeRef, val);
        }
        private native void native_setDayOfTheWeek(long _nativeRef, DayOfTheWeek val);

        @Override
        public int getHour()
        {
            return native_getHour(this.nativeRef);
        }
        private native int native_getHour(long _nativeRef);

        @Override
        public void setHour(int val)
        {
            native_setHour(this.nativeRef, val);
        }
        private native void native_setHour(long _nativeRef, int val);

        @Override
        public int getMinute()
        {
            return native_getMinute(this.nativeRef);
        }
        private native int native_getMinute(long _nativeRef);

        @Override
        public void setMinute(int val)
        {
            native_setMinute(this.nativeRef, val);
        }
        private native void native_setMinute(long _nativeRef, int val);

        @Override
        public int getSecond()
        {
            return native_getSecond(this.nativeRef);
        }
        private native int native_getSecond(long _nativeRef);

        @Override
        public void setSecond(int val)
        {
            native_setSecond(this.nativeRef, val);
        }
        private native void native_setSecond(long _nativeRef, int val);

        public static native TimeData create();
    }
}
