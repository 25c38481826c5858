/*
 * Exposes a mutable set of map settings whose values live in a native object rather than in Java
 * fields. MapData declares get and set pairs for position, scale, follow mode, tilt, visibility
 * options, bounding box, map area, center offset, size, heading and direct scale, and create()
 * hands back an instance. CppProxy keeps a single long handle and forwards every accessor to a
 * private native method, passing that handle first. A set followed by a get therefore reads back
 * whatever the native side now holds. The handle is released once through _djinni_private_destroy,
 * either by an explicit call or from finalize.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MapData {
    /**
     * Unlike MapCarData, these accessors come in get/set pairs and add heading type, camera
     * heading angle, distributed content visibility and direct scale. They have no display type,
     * camera heading mode or route lists.
     */
    abstract public GeoCoordinates getCoordinates();

    abstract public void setCoordinates(GeoCoordinates val);

    abstract public short getScaleId();

    abstract public void setScaleId(short val);

    abstract public boolean getFollowCarMode();

    abstract public void setFollowCarMode(boolean val);

    abstract public int getTiltAngle();

    abstract public void setTiltAngle(int val);

    abstract public boolean getVisibilityDrivingAdvices();

    abstract public void setVisibilityDrivingAdvices(boolean val);

    abstract public boolean getVisibilityTrafficFlow();

    abstract public void setVisibilityTrafficFlow(boolean val);

    /**
     * Separate from the boolean getVisibilityTrafficFlow/setVisibilityTrafficFlow pair. This pair
     * moves a whole settings object through its own native call, and no Java code keeps the two in
     * step.
     */
    abstract public TrafficFlowVisibilitySettings getVisibilityTrafficFlows();

    abstract public void setVisibilityTrafficFlows(TrafficFlowVisibilitySettings val);

    abstract public boolean getVisibilityTrafficIcon();

    abstract public void setVisibilityTrafficIcon(boolean val);

    abstract public GeoRectangle getBoundingBox();

    abstract public void setBoundingBox(GeoRectangle val);

    abstract public MapArea getMapAreaProp();

    abstract public void setMapAreaProp(MapArea val);

    abstract public PixelCoordinates getCenterOffsetPixel();

    abstract public void setCenterOffsetPixel(PixelCoordinates val);

    abstract public PixelPercentage getCenterOffsetPercentage();

    abstract public void setCenterOffsetPercentage(PixelPercentage val);

    abstract public int getWidth();

    abstract public void setWidth(int val);

    abstract public int getHeight();

    abstract public void setHeight(int val);

    abstract public HeadingType getHeadingType();

    abstract public void setHeadingType(HeadingType val);

    abstract public int getCameraHeadingAngle();

    abstract public void setCameraHeadingAngle(int val);

    abstract public DistributedContentVisibilitySettings getVisibilityDistributedContents();

    abstract public void setVisibilityDistributedContents(DistributedContentVisibilitySettings val);

    abstract public DirectScale getDirectScale();

    abstract public void setDirectScale(DirectScale val);
    /**
     * Delegates to the static native CppProxy.create, so construction happens outside Java and the
     * result is whatever MapData that native call returns.
     */
    public static MapData create() {
        return CppProxy.create();
    }

    public static final class CppProxy extends MapData
    {
        /**
         * Handle to the native object, fixed for the proxy's lifetime and passed to every native
         * call. Only native code interprets its value.
         */
        private final long nativeRef;
        /**
         * Starts false and flips to true on the first destroy, so nativeDestroy cannot run twice.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected with a RuntimeException, so every constructed proxy holds
            // a nonzero handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        /**
         * Takes the handle as an argument, as every instance-level native method in this class
         * does.
         */
        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet atomically stores true and returns the old flag. The first caller sees
            // false and frees the native object; any later or concurrent caller sees true and does
            // nothing. For example, an explicit destroy followed by finalize yields false then
            // true, so nativeDestroy runs once.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            // Frees the native object when the collector finalizes the proxy, unless an explicit
            // destroy already did. super.finalize runs afterwards.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public GeoCoordinates getCoordinates()
        {
            // Nothing is cached in Java. Each getter asks native code through the handle and
            // returns what it gives at that moment.
            return native_getCoordinates(this.nativeRef);
        }
        private native GeoCoordinates native_getCoordinates(long _nativeRef);

        @Override
        public void setCoordinates(GeoCoordinates val)
        {
            // The value goes to native code unchanged. Java makes no null or range check on val,
            // here or in any other setter of this class.
            native_setCoordinates(this.nativeRef, val);
        }
        private native void native_setCoordinates(long _nativeRef, GeoCoordinates val);

        @Override
        public short getScaleId()
        {
            // Returned as a short, the same type MapCarData uses for its scale id.
            return native_getScaleId(this.nativeRef);
        }
        private native short native_getScaleId(long _nativeRef);

        @Override
        public void setScaleId(short val)
        {
            native_setScaleId(this.nativeRef, val);
        }
        private native void native_setScaleId(long _nativeRef, short val);

        @Override
        public boolean getFollowCarMode()
        {
            return native_getFollowCarMode(this.nativeRef);
        }
        private native boolean native_getFollowCarMode(long _nativeRef);

        @Override
        public void setFollowCarMode(boolean val)
        {
            native_setFollowCarMode(this.nativeRef, val);
        }
        private native void native_setFollowCarMode(long _nativeRef, boolean val);

        @Override
        public int getTiltAngle()
        {
            return native_getTiltAngle(this.nativeRef);
        }
        private native int native_getTiltAngle(long _nativeRef);

        @Override
        public void setTiltAngle(int val)
        {
            native_setTiltAngle(this.nativeRef, val);
        }
        private native void native_setTiltAngle(long _nativeRef, int val);

        @Override
        public boolean getVisibilityDrivingAdvices()
        {
            return native_getVisibilityDrivingAdvices(this.nativeRef);
        }
        private native boolean native_getVisibilityDrivingAdvices(long _nativeRef);

        @Override
        public void setVisibilityDrivingAdvices(boolean val)
        {
            native_setVisibilityDrivingAdvices(this.nativeRef, val);
        }
        private native void native_setVisibilityDrivingAdvices(long _nativeRef, boolean val);

        @Override
        public boolean getVisibilityTrafficFlow()
        {
            return native_getVisibilityTrafficFlow(this.nativeRef);
        }
        private native boolean native_getVisibilityTrafficFlow(long _nativeRef);

        @Override
        public void setVisibilityTrafficFlow(boolean val)
        {
            native_setVisibilityTrafficFlow(this.nativeRef, val);
        }
        private native void native_setVisibilityTrafficFlow(long _nativeRef, boolean val);

        @Override
        public TrafficFlowVisibilitySettings getVisibilityTrafficFlows()
        {
            return native_getVisibilityTrafficFlows(this.nativeRef);
        }
        private native TrafficFlowVisibilitySettings native_getVisibilityTrafficFlows(long _nativeRef);

        @Override
        public void setVisibilityTrafficFlows(TrafficFlowVisibilitySettings val)
        {
            // Passes the whole settings object in a single native call. The boolean traffic flow
            // flag is set only by its own setter.
            native_setVisibilityTrafficFlows(this.nativeRef, val);
        }
        private native void native_setVisibilityTrafficFlows(long _nativeRef, TrafficFlowVisibilitySettings val);

        @Override
        public boolean getVisibilityTrafficIcon()
        {
            return native_getVisibilityTrafficIcon(this.nativeRef);
        }
        private native boolean native_getVisibilityTrafficIcon(long _nativeRef);

        @Override
        public void setVisibilityTrafficIcon(boolean val)
        {
            native_setVisibilityTrafficIcon(this.nativeRef, val);
        }
        private native void native_setVisibilityTrafficIcon(long _nativeRef, boolean val);

        @Override
        public GeoRectangle getBoundingBox()
        {
            return native_getBoundingBox(this.nativeRef);
        }
        private native GeoRectangle native_getBoundingBox(long _nativeRef);

        @Override
        public void setBoundingBox(GeoRectangle val)
        {
            native_setBoundingBox(this.nativeRef, val);
        }
        private native void native_setBoundingBox(long _nativeRef, GeoRectangle val);

        @Override
        public MapArea getMapAreaProp()
        {
            return native_getMapAreaProp(this.nativeRef);
        }
        private native MapArea native_getMapAreaProp(long _nativeRef);

        @Override
        public void setMapAreaProp(MapArea val)
        {
            native_setMapAreaProp(this.nativeRef, val);
        }
        private native void native_setMapAreaProp(long _nativeRef, MapArea val);

        @Override
        public PixelCoordinates getCenterOffsetPixel()
        {
            return native_getCenterOffsetPixel(this.nativeRef);
        }
        private native PixelCoordinates native_getCenterOffsetPixel(long _nativeRef);

        @Override
        public void setCenterOffsetPixel(PixelCoordinates val)
        {
            native_setCenterOffsetPixel(this.nativeRef, val);
        }
        private native void native_setCenterOffsetPixel(long _nativeRef, PixelCoordinates val);

        @Override
        public PixelPercentage getCenterOffsetPercentage()
        {
            return native_getCenterOffsetPercentage(this.nativeRef);
        }
        private native PixelPercentage native_getCenterOffsetPercentage(long _nativeRef);

        @Override
        public void setCenterOffsetPercentage(PixelPercentage val)
        {
            native_setCenterOffsetPercentage(this.nativeRef, val);
        }
        private native void native_setCenterOffsetPercentage(long _nativeRef, PixelPercentage val);

        @Override
        public int getWidth()
        {
            // Width and height each take a separate native call. Reading both costs two calls, and
            // nothing here makes the pair a single read.
            return native_getWidth(this.nativeRef);
        }
        private native int native_getWidth(long _nativeRef);

        @Override
        public void setWidth(int val)
        {
            native_setWidth(this.nativeRef, val);
        }
        private native void native_setWidth(long _nativeRef, int val);

        @Override
        public int getHeight()
        {
            return native_getHeight(this.nativeRef);
        }
        private native int native_getHeight(long _nativeRef);

        @Override
        public void setHeight(int val)
        {
            native_setHeight(this.nativeRef, val);
        }
        private native void native_setHeight(long _nativeRef, int val);

        @Override
        public HeadingType getHeadingType()
        {
            // HeadingType and the camera heading angle are read and written through separate
            // native calls. Setting one never passes the other.
            return native_getHeadingType(this.nativeRef);
        }
        private native HeadingType native_getHeadingType(long _nativeRef);

        @Override
        public void setHeadingType(HeadingType val)
        {
            native_setHeadingType(this.nativeRef, val);
        }
        private native void native_setHeadingType(long _nativeRef, HeadingType val);

        @Override
        public int getCameraHeadingAngle()
        {
            return native_getCameraHeadingAngle(this.nativeRef);
        }
        private native int native_getCameraHeadingAngle(long _nativeRef);

        @Override
        public void setCameraHeadingAngle(int val)
        {
            native_setCameraHeadingAngle(this.nativeRef, val);
        }
        private native void native_setCameraHeadingAngle(long _nativeRef, int val);

        @Override
        public DistributedContentVisibilitySettings getVisibilityDistributedContents()
        {
            return native_getVisibilityDistributedContents(this.nativeRef);
        }
        private native DistributedContentVisibilitySettings native_getVisibilityDistributedContents(long _nativeRef);

        @Override
        public void setVisibilityDistributedContents(DistributedContentVisibilitySettings val)
        {
            native_setVisibilityDistributedContents(this.nativeRef, val);
        }
        private native void native_setVisibilityDistributedContents(long _nativeRef, DistributedContentVisibilitySettings val);

        @Override
        public DirectScale getDirectScale()
        {
            return native_getDirectScale(this.nativeRef);
        }
        private native DirectScale native_getDirectScale(long _nativeRef);

        @Override
        public void setDirectScale(DirectScale val)
        {
            // Like the other setters, this one forwards val with the handle and returns nothing.
            native_setDirectScale(this.nativeRef, val);
        }
        private native void native_setDirectScale(long _nativeRef, DirectScale val);

        /**
         * Static, so it needs no handle. This is the native entry point that MapData.create()
         * calls.
         */
        public static native MapData create();
    }
}
