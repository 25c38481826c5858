/*
 * Holds one set of map settings fixed at construction: a geographic position, a scale id, display
 * and camera heading modes, a tilt angle, seven traffic and advice visibility flags, two route
 * lists, a bounding box, a map area, a center offset in pixels and in percent, and a width and
 * height. Both constructors fill all twenty-one fields. The seventeen-argument one sets the jam,
 * heavy, light and regulation flags to false. There are no setters, so a changed value needs a new
 * instance, although the two lists stay shared with whoever passed them in.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;

public final class MapCarData {

    /**
     * Every field is final and package-private, so same-package code can read it directly without
     * the getter. Whichever constructor runs assigns each field exactly once.
     */
    final GeoCoordinates mCoordinates;

    /**
     * A short, so a caller holding an int must cast it. No range check is made here.
     */
    final short mScaleId;

    final boolean mFollowCarMode;

    final DisplayType mDisplayType;

    /**
     * Stored as given, with no bounds or unit check. The same holds for mWidth and mHeight.
     */
    final int mTiltAngle;

    final CameraHeadingModeType mCameraHeadingModeType;

    final boolean mVisibilityDrivingAdvices;

    final boolean mVisibilityTrafficFlow;

    /**
     * This flag and the next three are the only fields the seventeen-argument constructor does not
     * take from its caller.
     */
    final boolean mVisibilityTrafficJam;

    final boolean mVisibilityHeavyTraffic;

    final boolean mVisibilityLightTraffic;

    final boolean mVisibilityTrafficRegulation;

    final boolean mVisibilityTrafficIcon;

    /**
     * Final fixes only the reference. The list passed in is kept, not copied, so later edits by
     * the caller or by a getter's user show up in this object.
     */
    final ArrayList<RouteInfo> mRouteList;

    final ArrayList<Boolean> mRouteSelectFlag;

    final GeoRectangle mBoundingBox;

    final MapArea mMapAreaProp;

    final PixelCoordinates mCenterOffsetPixel;

    final PixelPercentage mCenterOffsetPercentage;

    final int mWidth;

    final int mHeight;

    // Traffic jam, heavy/light traffic and regulation visibility default to false.
    public MapCarData(
            GeoCoordinates mCoordinates,
            short mScaleId,
            boolean mFollowCarMode,
            DisplayType mDisplayType,
            int mTiltAngle,
            CameraHeadingModeType mCameraHeadingModeType,
            boolean mVisibilityDrivingAdvices,
            boolean mVisibilityTrafficFlow,
            boolean mVisibilityTrafficIcon,
            ArrayList<RouteInfo> mRouteList,
            ArrayList<Boolean> mRouteSelectFlag,
            GeoRectangle mBoundingBox,
            MapArea mMapAreaProp,
            PixelCoordinates mCenterOffsetPixel,
            PixelPercentage mCenterOffsetPercentage,
            int mWidth,
            int mHeight) {
        // No argument is checked, so null objects are stored as they are and later returned, or
        // printed as "null" by toString.
        this.mCoordinates = mCoordinates;
        this.mScaleId = mScaleId;
        this.mFollowCarMode = mFollowCarMode;
        this.mDisplayType = mDisplayType;
        this.mTiltAngle = mTiltAngle;
        this.mCameraHeadingModeType = mCameraHeadingModeType;
        this.mVisibilityDrivingAdvices = mVisibilityDrivingAdvices;
        this.mVisibilityTrafficFlow = mVisibilityTrafficFlow;
        this.mVisibilityTrafficJam = false;
        this.mVisibilityHeavyTraffic = false;
        this.mVisibilityLightTraffic = false;
        this.mVisibilityTrafficRegulation = false;
        this.mVisibilityTrafficIcon = mVisibilityTrafficIcon;
        // Both lists are stored by reference, so this object and the caller share the same list
        // instances.
        this.mRouteList = mRouteList;
        this.mRouteSelectFlag = mRouteSelectFlag;
        this.mBoundingBox = mBoundingBox;
        this.mMapAreaProp = mMapAreaProp;
        this.mCenterOffsetPixel = mCenterOffsetPixel;
        this.mCenterOffsetPercentage = mCenterOffsetPercentage;
        this.mWidth = mWidth;
        this.mHeight = mHeight;
    }

    /**
     * Takes all twenty-one values. It differs from the first constructor only by the four booleans
     * after mVisibilityTrafficFlow, and overload choice is by argument count (21 against 17).
     * Neighbouring booleans share a type, so a shifted argument still compiles. Keep the declared
     * order: flow, jam, heavy, light, regulation, icon.
     */
    public MapCarData(
            GeoCoordinates mCoordinates,
            short mScaleId,
            boolean mFollowCarMode,
            DisplayType mDisplayType,
            int mTiltAngle,
            CameraHeadingModeType mCameraHeadingModeType,
            boolean mVisibilityDrivingAdvices,
            boolean mVisibilityTrafficFlow,
            boolean mVisibilityTrafficJam,
            boolean mVisibilityHeavyTraffic,
            boolean mVisibilityLightTraffic,
            boolean mVisibilityTrafficRegulation,
            boolean mVisibilityTrafficIcon,
            ArrayList<RouteInfo> mRouteList,
            ArrayList<Boolean> mRouteSelectFlag,
            GeoRectangle mBoundingBox,
            MapArea mMapAreaProp,
            PixelCoordinates mCenterOffsetPixel,
            PixelPercentage mCenterOffsetPercentage,
            int mWidth,
            int mHeight) {
        this.mCoordinates = mCoordinates;
        this.mScaleId = mScaleId;
        this.mFollowCarMode = mFollowCarMode;
        this.mDisplayType = mDisplayType;
        this.mTiltAngle = mTiltAngle;
        this.mCameraHeadingModeType = mCameraHeadingModeType;
        this.mVisibilityDrivingAdvices = mVisibilityDrivingAdvices;
        this.mVisibilityTrafficFlow = mVisibilityTrafficFlow;
        this.mVisibilityTrafficJam = mVisibilityTrafficJam;
        this.mVisibilityHeavyTraffic = mVisibilityHeavyTraffic;
        this.mVisibilityLightTraffic = mVisibilityLightTraffic;
        this.mVisibilityTrafficRegulation = mVisibilityTrafficRegulation;
        this.mVisibilityTrafficIcon = mVisibilityTrafficIcon;
        this.mRouteList = mRouteList;
        this.mRouteSelectFlag = mRouteSelectFlag;
        this.mBoundingBox = mBoundingBox;
        this.mMapAreaProp = mMapAreaProp;
        this.mCenterOffsetPixel = mCenterOffsetPixel;
        this.mCenterOffsetPercentage = mCenterOffsetPercentage;
        this.mWidth = mWidth;
        this.mHeight = mHeight;
    }

    public GeoCoordinates getCoordinates() {
        return mCoordinates;
    }

    public short getScaleId() {
        return mScaleId;
    }

    public boolean getFollowCarMode() {
        return mFollowCarMode;
    }

    public DisplayType getDisplayType() {
        return mDisplayType;
    }

    public int getTiltAngle() {
        return mTiltAngle;
    }

    public CameraHeadingModeType getCameraHeadingModeType() {
        return mCameraHeadingModeType;
    }

    public boolean getVisibilityDrivingAdvices() {
        return mVisibilityDrivingAdvices;
    }

    public boolean getVisibilityTrafficFlow() {
        return mVisibilityTrafficFlow;
    }

    public boolean getVisibilityTrafficJam() {
        return mVisibilityTrafficJam;
    }

    public boolean getVisibilityHeavyTraffic() {
        return mVisibilityHeavyTraffic;
    }

    public boolean getVisibilityLightTraffic() {
        return mVisibilityLightTraffic;
    }

    public boolean getVisibilityTrafficRegulation() {
        return mVisibilityTrafficRegulation;
    }

    public boolean getVisibilityTrafficIcon() {
        return mVisibilityTrafficIcon;
    }

    /**
     * Returns the stored list itself, so mutating the result changes what this object reports
     * afterwards, including in toString.
     */
    public ArrayList<RouteInfo> getRouteList() {
        return mRouteList;
    }

    /**
     * Shares its list in the same way as getRouteList. The caller gets this object's own list of
     * Boolean flags, which may hold null elements because nothing filters them.
     */
    public ArrayList<Boolean> getRouteSelectFlag() {
        return mRouteSelectFlag;
    }

    public GeoRectangle getBoundingBox() {
        return mBoundingBox;
    }

    public MapArea getMapAreaProp() {
        return mMapAreaProp;
    }

    public PixelCoordinates getCenterOffsetPixel() {
        return mCenterOffsetPixel;
    }

    public PixelPercentage getCenterOffsetPercentage() {
        return mCenterOffsetPercentage;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public String toString() {
        // Joins every field in declaration order with a comma and no space. Null references print
        // as null, and lists use ArrayList formatting. For example, a select-flag list holding
        // true then false appears as "mRouteSelectFlag=[true, false]", and a scale id of 3 appears
        // as "mScaleId=3".
        return "MapCarData{" +
                "mCoordinates=" + mCoordinates +
                "," + "mScaleId=" + mScaleId +
                "," + "mFollowCarMode=" + mFollowCarMode +
                "," + "mDisplayType=" + mDisplayType +
                "," + "mTiltAngle=" + mTiltAngle +
                "," + "mCameraHeadingModeType=" + mCameraHeadingModeType +
                "," + "mVisibilityDrivingAdvices=" + mVisibilityDrivingAdvices +
                "," + "mVisibilityTrafficFlow=" + mVisibilityTrafficFlow +
                "," + "mVisibilityTrafficJam=" + mVisibilityTrafficJam +
                "," + "mVisibilityHeavyTraffic=" + mVisibilityHeavyTraffic +
                "," + "mVisibilityLightTraffic=" + mVisibilityLightTraffic +
                "," + "mVisibilityTrafficRegulation=" + mVisibilityTrafficRegulation +
                "," + "mVisibilityTrafficIcon=" + mVisibilityTrafficIcon +
                "," + "mRouteList=" + mRouteList +
                "," + "mRouteSelectFlag=" + mRouteSelectFlag +
                "," + "mBoundingBox=" + mBoundingBox +
                "," + "mMapAreaProp=" + mMapAreaProp +
                "," + "mCenterOffsetPixel=" + mCenterOffsetPixel +
                "," + "mCenterOffsetPercentage=" + mCenterOffsetPercentage +
                "," + "mWidth=" + mWidth +
                "," + "mHeight=" + mHeight +
                "}";
    }

}
