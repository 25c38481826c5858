// Stand-in for the native navigation engine (libpresenter): the option and condition objects of its create() factories.
package naviengine;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ralmetro.navi.*;

/**
 * Stand-in for the native engine (libpresenter): plain Java holders for the option and condition
 * objects that the engine hands out from its create() factories. Generated from the abstract classes.
 */
public final class Beans {
    private Beans() {
    }

    public static class CarRouteSectionConditionBean extends CarRouteSectionCondition {
        private CarCostModel mCostModel;
        private boolean mUseHighway;
        private boolean mUseTollRoads;
        private boolean mUseSmartIC;
        private boolean mUseFerry;
        private int mAlleyFactor;
        private HighwayTollsCalculationMode mHighwayTollsCalculationMode;
        private RoadKind mArrivingRoadKind;
        private boolean mAvoidSeasonalRegulation;

        @Override
        public CarCostModel getCostModel() {
            return mCostModel;
        }

        @Override
        public void setCostModel(CarCostModel val) {
            mCostModel = val;
        }

        @Override
        public boolean getUseHighway() {
            return mUseHighway;
        }

        @Override
        public void setUseHighway(boolean val) {
            mUseHighway = val;
        }

        @Override
        public boolean getUseTollRoads() {
            return mUseTollRoads;
        }

        @Override
        public void setUseTollRoads(boolean val) {
            mUseTollRoads = val;
        }

        @Override
        public boolean getUseSmartIC() {
            return mUseSmartIC;
        }

        @Override
        public void setUseSmartIC(boolean val) {
            mUseSmartIC = val;
        }

        @Override
        public boolean getUseFerry() {
            return mUseFerry;
        }

        @Override
        public void setUseFerry(boolean val) {
            mUseFerry = val;
        }

        @Override
        public int getAlleyFactor() {
            return mAlleyFactor;
        }

        @Override
        public void setAlleyFactor(int val) {
            mAlleyFactor = val;
        }

        @Override
        public HighwayTollsCalculationMode getHighwayTollsCalculationMode() {
            return mHighwayTollsCalculationMode;
        }

        @Override
        public void setHighwayTollsCalculationMode(HighwayTollsCalculationMode val) {
            mHighwayTollsCalculationMode = val;
        }

        @Override
        public RoadKind getArrivingRoadKind() {
            return mArrivingRoadKind;
        }

        @Override
        public void setArrivingRoadKind(RoadKind val) {
            mArrivingRoadKind = val;
        }

        @Override
        public boolean getAvoidSeasonalRegulation() {
            return mAvoidSeasonalRegulation;
        }

        @Override
        public void setAvoidSeasonalRegulation(boolean val) {
            mAvoidSeasonalRegulation = val;
        }
    }

    public static class CarRouteViaPointBean extends CarRouteViaPoint {
        private PointOfInterest mPoint;
        private CarRouteSectionCondition mCarRoutsSectionCondition;

        @Override
        public PointOfInterest getPoint() {
            return mPoint;
        }

        @Override
        public void setPoint(PointOfInterest val) {
            mPoint = val;
        }

        @Override
        public CarRouteSectionCondition getCarRoutsSectionCondition() {
            return mCarRoutsSectionCondition;
        }

        @Override
        public void setCarRoutsSectionCondition(CarRouteSectionCondition val) {
            mCarRoutsSectionCondition = val;
        }
    }

    public static class CostConditionsBean extends CostConditions {
        private CarSize mCarSize;

        @Override
        public CarSize getCarSize() {
            return mCarSize;
        }

        @Override
        public void setCarSize(CarSize val) {
            mCarSize = val;
        }
    }

    public static class CreateMapOptionsBean extends CreateMapOptions {
    }

    public static class DirectScaleBean extends DirectScale {
        private float mDirectScale;
        private boolean mAnimation;

        @Override
        public float getDirectScale() {
            return mDirectScale;
        }

        @Override
        public void setDirectScale(float val) {
            mDirectScale = val;
        }

        @Override
        public boolean getAnimation() {
            return mAnimation;
        }

        @Override
        public void setAnimation(boolean val) {
            mAnimation = val;
        }
    }

    public static class DisplayRouteOptionsBean extends DisplayRouteOptions {
        private boolean mOverview;
        private boolean mTrafficJamVisibility;
        private boolean mHeavyTrafficVisibility;
        private boolean mLightTrafficVisibility;
        private boolean mTrafficRegulationVisibility;

        @Override
        public boolean getOverview() {
            return mOverview;
        }

        @Override
        public void setOverview(boolean val) {
            mOverview = val;
        }

        @Override
        public boolean getTrafficJamVisibility() {
            return mTrafficJamVisibility;
        }

        @Override
        public void setTrafficJamVisibility(boolean val) {
            mTrafficJamVisibility = val;
        }

        @Override
        public boolean getHeavyTrafficVisibility() {
            return mHeavyTrafficVisibility;
        }

        @Override
        public void setHeavyTrafficVisibility(boolean val) {
            mHeavyTrafficVisibility = val;
        }

        @Override
        public boolean getLightTrafficVisibility() {
            return mLightTrafficVisibility;
        }

        @Override
        public void setLightTrafficVisibility(boolean val) {
            mLightTrafficVisibility = val;
        }

        @Override
        public boolean getTrafficRegulationVisibility() {
            return mTrafficRegulationVisibility;
        }

        @Override
        public void setTrafficRegulationVisibility(boolean val) {
            mTrafficRegulationVisibility = val;
        }
    }

    public static class DrivingCautionSettingsBean extends DrivingCautionSettings {
        private boolean mMergingTrafficAheadCautionEnabled;
        private boolean mLanesCautionEnabled;
        private boolean mStopSignCautionEnabled;
        private boolean mRailwayCrossingCautionEnabled;
        private boolean mAccidentBlackSpotCautionEnabled;

        @Override
        public boolean getMergingTrafficAheadCautionEnabled() {
            return mMergingTrafficAheadCautionEnabled;
        }

        @Override
        public void setMergingTrafficAheadCautionEnabled(boolean val) {
            mMergingTrafficAheadCautionEnabled = val;
        }

        @Override
        public boolean getLanesCautionEnabled() {
            return mLanesCautionEnabled;
        }

        @Override
        public void setLanesCautionEnabled(boolean val) {
            mLanesCautionEnabled = val;
        }

        @Override
        public boolean getStopSignCautionEnabled() {
            return mStopSignCautionEnabled;
        }

        @Override
        public void setStopSignCautionEnabled(boolean val) {
            mStopSignCautionEnabled = val;
        }

        @Override
        public boolean getRailwayCrossingCautionEnabled() {
            return mRailwayCrossingCautionEnabled;
        }

        @Override
        public void setRailwayCrossingCautionEnabled(boolean val) {
            mRailwayCrossingCautionEnabled = val;
        }

        @Override
        public boolean getAccidentBlackSpotCautionEnabled() {
            return mAccidentBlackSpotCautionEnabled;
        }

        @Override
        public void setAccidentBlackSpotCautionEnabled(boolean val) {
            mAccidentBlackSpotCautionEnabled = val;
        }
    }

    public static class FacilityAlongTheRouteSearchConditionBean extends FacilityAlongTheRouteSearchCondition {
        private int mStartingPoint;
        private int mSectionLength;
        private AlongTheRouteStartingBaseType mStartingBaseType;

        @Override
        public int getStartingPoint() {
            return mStartingPoint;
        }

        @Override
        public void setStartingPoint(int val) {
            mStartingPoint = val;
        }

        @Override
        public int getSectionLength() {
            return mSectionLength;
        }

        @Override
        public void setSectionLength(int val) {
            mSectionLength = val;
        }

        @Override
        public AlongTheRouteStartingBaseType getStartingBaseType() {
            return mStartingBaseType;
        }

        @Override
        public void setStartingBaseType(AlongTheRouteStartingBaseType val) {
            mStartingBaseType = val;
        }
    }

    public static class FacilitySearchConditionBean extends FacilitySearchCondition {
        private GeoCoordinates mGeoCoordinates;
        private int mStartingPoint;
        private int mSectionLength;

        @Override
        public GeoCoordinates getGeoCoordinates() {
            return mGeoCoordinates;
        }

        @Override
        public void setGeoCoordinates(GeoCoordinates val) {
            mGeoCoordinates = val;
        }

        @Override
        public int getStartingPoint() {
            return mStartingPoint;
        }

        @Override
        public void setStartingPoint(int val) {
            mStartingPoint = val;
        }

        @Override
        public int getSectionLength() {
            return mSectionLength;
        }

        @Override
        public void setSectionLength(int val) {
            mSectionLength = val;
        }
    }

    public static class InitNaviOptionsBean extends InitNaviOptions {
        private String mAuthorizationType;
        private ArrayList<String> mAuthPara;
        private ArrayList<String> mAuthParaWithExpiration;
        private Language mLanguage;

        @Override
        public String getAuthorizationType() {
            return mAuthorizationType;
        }

        @Override
        public void setAuthorizationType(String val) {
            mAuthorizationType = val;
        }

        @Override
        public ArrayList<String> getAuthPara() {
            return mAuthPara;
        }

        @Override
        public void setAuthPara(ArrayList<String> val) {
            mAuthPara = val;
        }

        @Override
        public ArrayList<String> getAuthParaWithExpiration() {
            return mAuthParaWithExpiration;
        }

        @Override
        public void setAuthParaWithExpiration(ArrayList<String> val) {
            mAuthParaWithExpiration = val;
        }

        @Override
        public Language getLanguage() {
            return mLanguage;
        }

        @Override
        public void setLanguage(Language val) {
            mLanguage = val;
        }
    }

    public static class IntersectionIconInfoBean extends IntersectionIconInfo {
        private IntersectionDetailInfo mIntersectionInfo;
        private String mIconUri;
        private IconPosition mIconPosition;

        @Override
        public IntersectionDetailInfo getIntersectionInfo() {
            return mIntersectionInfo;
        }

        @Override
        public void setIntersectionInfo(IntersectionDetailInfo val) {
            mIntersectionInfo = val;
        }

        @Override
        public String getIconUri() {
            return mIconUri;
        }

        @Override
        public void setIconUri(String val) {
            mIconUri = val;
        }

        @Override
        public IconPosition getIconPosition() {
            return mIconPosition;
        }

        @Override
        public void setIconPosition(IconPosition val) {
            mIconPosition = val;
        }
    }

    public static class MapDataBean extends MapData {
        private GeoCoordinates mCoordinates;
        private short mScaleId;
        private boolean mFollowCarMode;
        private int mTiltAngle;
        private boolean mVisibilityDrivingAdvices;
        private boolean mVisibilityTrafficFlow;
        private TrafficFlowVisibilitySettings mVisibilityTrafficFlows;
        private boolean mVisibilityTrafficIcon;
        private GeoRectangle mBoundingBox;
        private MapArea mMapAreaProp;
        private PixelCoordinates mCenterOffsetPixel;
        private PixelPercentage mCenterOffsetPercentage;
        private int mWidth;
        private int mHeight;
        private HeadingType mHeadingType;
        private int mCameraHeadingAngle;
        private DistributedContentVisibilitySettings mVisibilityDistributedContents;
        private DirectScale mDirectScale;

        @Override
        public GeoCoordinates getCoordinates() {
            return mCoordinates;
        }

        @Override
        public void setCoordinates(GeoCoordinates val) {
            mCoordinates = val;
        }

        @Override
        public short getScaleId() {
            return mScaleId;
        }

        @Override
        public void setScaleId(short val) {
            mScaleId = val;
        }

        @Override
        public boolean getFollowCarMode() {
            return mFollowCarMode;
        }

        @Override
        public void setFollowCarMode(boolean val) {
            mFollowCarMode = val;
        }

        @Override
        public int getTiltAngle() {
            return mTiltAngle;
        }

        @Override
        public void setTiltAngle(int val) {
            mTiltAngle = val;
        }

        @Override
        public boolean getVisibilityDrivingAdvices() {
            return mVisibilityDrivingAdvices;
        }

        @Override
        public void setVisibilityDrivingAdvices(boolean val) {
            mVisibilityDrivingAdvices = val;
        }

        @Override
        public boolean getVisibilityTrafficFlow() {
            return mVisibilityTrafficFlow;
        }

        @Override
        public void setVisibilityTrafficFlow(boolean val) {
            mVisibilityTrafficFlow = val;
        }

        @Override
        public TrafficFlowVisibilitySettings getVisibilityTrafficFlows() {
            return mVisibilityTrafficFlows;
        }

        @Override
        public void setVisibilityTrafficFlows(TrafficFlowVisibilitySettings val) {
            mVisibilityTrafficFlows = val;
        }

        @Override
        public boolean getVisibilityTrafficIcon() {
            return mVisibilityTrafficIcon;
        }

        @Override
        public void setVisibilityTrafficIcon(boolean val) {
            mVisibilityTrafficIcon = val;
        }

        @Override
        public GeoRectangle getBoundingBox() {
            return mBoundingBox;
        }

        @Override
        public void setBoundingBox(GeoRectangle val) {
            mBoundingBox = val;
        }

        @Override
        public MapArea getMapAreaProp() {
            return mMapAreaProp;
        }

        @Override
        public void setMapAreaProp(MapArea val) {
            mMapAreaProp = val;
        }

        @Override
        public PixelCoordinates getCenterOffsetPixel() {
            return mCenterOffsetPixel;
        }

        @Override
        public void setCenterOffsetPixel(PixelCoordinates val) {
            mCenterOffsetPixel = val;
        }

        @Override
        public PixelPercentage getCenterOffsetPercentage() {
            return mCenterOffsetPercentage;
        }

        @Override
        public void setCenterOffsetPercentage(PixelPercentage val) {
            mCenterOffsetPercentage = val;
        }

        @Override
        public int getWidth() {
            return mWidth;
        }

        @Override
        public void setWidth(int val) {
            mWidth = val;
        }

        @Override
        public int getHeight() {
            return mHeight;
        }

        @Override
        public void setHeight(int val) {
            mHeight = val;
        }

        @Override
        public HeadingType getHeadingType() {
            return mHeadingType;
        }

        @Override
        public void setHeadingType(HeadingType val) {
            mHeadingType = val;
        }

        @Override
        public int getCameraHeadingAngle() {
            return mCameraHeadingAngle;
        }

        @Override
        public void setCameraHeadingAngle(int val) {
            mCameraHeadingAngle = val;
        }

        @Override
        public DistributedContentVisibilitySettings getVisibilityDistributedContents() {
            return mVisibilityDistributedContents;
        }

        @Override
        public void setVisibilityDistributedContents(DistributedContentVisibilitySettings val) {
            mVisibilityDistributedContents = val;
        }

        @Override
        public DirectScale getDirectScale() {
            return mDirectScale;
        }

        @Override
        public void setDirectScale(DirectScale val) {
            mDirectScale = val;
        }
    }

    public static class MapTouchSettingsBean extends MapTouchSettings {
        private boolean mFlickGesturesEnabled;

        @Override
        public boolean getFlickGesturesEnabled() {
            return mFlickGesturesEnabled;
        }

        @Override
        public void setFlickGesturesEnabled(boolean val) {
            mFlickGesturesEnabled = val;
        }
    }

    public static class MarkerBean extends Marker {
        private String mTag;
        private String mName;
        private GeoCoordinates mCoordinates;
        private String mIconUri;
        private IconPosition mIconPosition;
        private DirectScale mMinDirectScale;
        private DirectScale mMaxDirectScale;
        private DirectScale mNameMinDirectScale;
        private DirectScale mNameMaxDirectScale;
        private short mDisplayPriority;
        private NameViewCustomize mNameViewCustomize;

        @Override
        public String getTag() {
            return mTag;
        }

        @Override
        public void setTag(String val) {
            mTag = val;
        }

        @Override
        public String getName() {
            return mName;
        }

        @Override
        public void setName(String val) {
            mName = val;
        }

        @Override
        public GeoCoordinates getCoordinates() {
            return mCoordinates;
        }

        @Override
        public void setCoordinates(GeoCoordinates val) {
            mCoordinates = val;
        }

        @Override
        public String getIconUri() {
            return mIconUri;
        }

        @Override
        public void setIconUri(String val) {
            mIconUri = val;
        }

        @Override
        public IconPosition getIconPosition() {
            return mIconPosition;
        }

        @Override
        public void setIconPosition(IconPosition val) {
            mIconPosition = val;
        }

        @Override
        public DirectScale getMinDirectScale() {
            return mMinDirectScale;
        }

        @Override
        public void setMinDirectScale(DirectScale val) {
            mMinDirectScale = val;
        }

        @Override
        public DirectScale getMaxDirectScale() {
            return mMaxDirectScale;
        }

        @Override
        public void setMaxDirectScale(DirectScale val) {
            mMaxDirectScale = val;
        }

        @Override
        public DirectScale getNameMinDirectScale() {
            return mNameMinDirectScale;
        }

        @Override
        public void setNameMinDirectScale(DirectScale val) {
            mNameMinDirectScale = val;
        }

        @Override
        public DirectScale getNameMaxDirectScale() {
            return mNameMaxDirectScale;
        }

        @Override
        public void setNameMaxDirectScale(DirectScale val) {
            mNameMaxDirectScale = val;
        }

        @Override
        public short getDisplayPriority() {
            return mDisplayPriority;
        }

        @Override
        public void setDisplayPriority(short val) {
            mDisplayPriority = val;
        }

        @Override
        public NameViewCustomize getNameViewCustomize() {
            return mNameViewCustomize;
        }

        @Override
        public void setNameViewCustomize(NameViewCustomize val) {
            mNameViewCustomize = val;
        }
    }

    public static class MultiRouteSectionConditionBean extends MultiRouteSectionCondition {
        private MultiCostModel mCostModel;
        private boolean mUseHighway;
        private boolean mUseTollRoads;
        private boolean mUseSmartIC;
        private boolean mUseFerry;
        private int mAlleyFactor;
        private HighwayTollsCalculationMode mHighwayTollsCalculationMode;
        private RoadKind mArrivingRoadKind;
        private boolean mAvoidSeasonalRegulation;
        private boolean mCarRouteAvailable;
        private boolean mWalkingRouteAvailable;

        @Override
        public MultiCostModel getCostModel() {
            return mCostModel;
        }

        @Override
        public void setCostModel(MultiCostModel val) {
            mCostModel = val;
        }

        @Override
        public boolean getUseHighway() {
            return mUseHighway;
        }

        @Override
        public void setUseHighway(boolean val) {
            mUseHighway = val;
        }

        @Override
        public boolean getUseTollRoads() {
            return mUseTollRoads;
        }

        @Override
        public void setUseTollRoads(boolean val) {
            mUseTollRoads = val;
        }

        @Override
        public boolean getUseSmartIC() {
            return mUseSmartIC;
        }

        @Override
        public void setUseSmartIC(boolean val) {
            mUseSmartIC = val;
        }

        @Override
        public boolean getUseFerry() {
            return mUseFerry;
        }

        @Override
        public void setUseFerry(boolean val) {
            mUseFerry = val;
        }

        @Override
        public int getAlleyFactor() {
            return mAlleyFactor;
        }

        @Override
        public void setAlleyFactor(int val) {
            mAlleyFactor = val;
        }

        @Override
        public HighwayTollsCalculationMode getHighwayTollsCalculationMode() {
            return mHighwayTollsCalculationMode;
        }

        @Override
        public void setHighwayTollsCalculationMode(HighwayTollsCalculationMode val) {
            mHighwayTollsCalculationMode = val;
        }

        @Override
        public RoadKind getArrivingRoadKind() {
            return mArrivingRoadKind;
        }

        @Override
        public void setArrivingRoadKind(RoadKind val) {
            mArrivingRoadKind = val;
        }

        @Override
        public boolean getAvoidSeasonalRegulation() {
            return mAvoidSeasonalRegulation;
        }

        @Override
        public void setAvoidSeasonalRegulation(boolean val) {
            mAvoidSeasonalRegulation = val;
        }

        @Override
        public boolean getCarRouteAvailable() {
            return mCarRouteAvailable;
        }

        @Override
        public void setCarRouteAvailable(boolean val) {
            mCarRouteAvailable = val;
        }

        @Override
        public boolean getWalkingRouteAvailable() {
            return mWalkingRouteAvailable;
        }

        @Override
        public void setWalkingRouteAvailable(boolean val) {
            mWalkingRouteAvailable = val;
        }
    }

    public static class MultiRouteViaPointBean extends MultiRouteViaPoint {
        private PointOfInterest mPoint;
        private MultiRouteSectionCondition mMultiRoutsSectionCondition;

        @Override
        public PointOfInterest getPoint() {
            return mPoint;
        }

        @Override
        public void setPoint(PointOfInterest val) {
            mPoint = val;
        }

        @Override
        public MultiRouteSectionCondition getMultiRoutsSectionCondition() {
            return mMultiRoutsSectionCondition;
        }

        @Override
        public void setMultiRoutsSectionCondition(MultiRouteSectionCondition val) {
            mMultiRoutsSectionCondition = val;
        }
    }

    public static class NameViewCustomizeBean extends NameViewCustomize {
        private float mTextRatio;
        private DayNightColors mBodyColor;
        private DayNightColors mStyleColor;
        private NameStyle mNameStyle;

        @Override
        public float getTextRatio() {
            return mTextRatio;
        }

        @Override
        public void setTextRatio(float val) {
            mTextRatio = val;
        }

        @Override
        public DayNightColors getBodyColor() {
            return mBodyColor;
        }

        @Override
        public void setBodyColor(DayNightColors val) {
            mBodyColor = val;
        }

        @Override
        public DayNightColors getStyleColor() {
            return mStyleColor;
        }

        @Override
        public void setStyleColor(DayNightColors val) {
            mStyleColor = val;
        }

        @Override
        public NameStyle getNameStyle() {
            return mNameStyle;
        }

        @Override
        public void setNameStyle(NameStyle val) {
            mNameStyle = val;
        }
    }

    public static class RoutePlanInfoBean extends RoutePlanInfo {
        private String mRoutePlanName;
        private int mDepartureDate;
        private int mDepartureTime;
        private int mArrivalDate;
        private int mArrivalTime;

        @Override
        public String getRoutePlanName() {
            return mRoutePlanName;
        }

        @Override
        public void setRoutePlanName(String val) {
            mRoutePlanName = val;
        }

        @Override
        public int getDepartureDate() {
            return mDepartureDate;
        }

        @Override
        public void setDepartureDate(int val) {
            mDepartureDate = val;
        }

        @Override
        public int getDepartureTime() {
            return mDepartureTime;
        }

        @Override
        public void setDepartureTime(int val) {
            mDepartureTime = val;
        }

        @Override
        public int getArrivalDate() {
            return mArrivalDate;
        }

        @Override
        public void setArrivalDate(int val) {
            mArrivalDate = val;
        }

        @Override
        public int getArrivalTime() {
            return mArrivalTime;
        }

        @Override
        public void setArrivalTime(int val) {
            mArrivalTime = val;
        }
    }

    public static class SearchCarRoutesConditionBean extends SearchCarRoutesCondition {
        private ArrayList<CarCostModel> mCostModelList;
        private boolean mUseHighway;
        private boolean mUseTollRoads;
        private boolean mUseSmartIC;
        private boolean mUseFerry;
        private int mAlleyFactor;
        private HighwayTollsCalculationMode mHighwayTollsCalculationMode;
        private boolean mAllowsArrivingOnOppositeSide;
        private RoadKind mArrivingRoadKind;
        private boolean mAvoidSeasonalRegulation;
        private PointOfInterest mDeparturePoint;
        private PointOfInterest mDestinationPoint;
        private TimeData mDepartureTime;
        private TimeData mArrivalTime;
        private ArrayList<RouteInfo> mRecycleRouteList;

        @Override
        public ArrayList<CarCostModel> getCostModelList() {
            return mCostModelList;
        }

        @Override
        public void setCostModelList(ArrayList<CarCostModel> val) {
            mCostModelList = val;
        }

        @Override
        public boolean getUseHighway() {
            return mUseHighway;
        }

        @Override
        public void setUseHighway(boolean val) {
            mUseHighway = val;
        }

        @Override
        public boolean getUseTollRoads() {
            return mUseTollRoads;
        }

        @Override
        public void setUseTollRoads(boolean val) {
            mUseTollRoads = val;
        }

        @Override
        public boolean getUseSmartIC() {
            return mUseSmartIC;
        }

        @Override
        public void setUseSmartIC(boolean val) {
            mUseSmartIC = val;
        }

        @Override
        public boolean getUseFerry() {
            return mUseFerry;
        }

        @Override
        public void setUseFerry(boolean val) {
            mUseFerry = val;
        }

        @Override
        public int getAlleyFactor() {
            return mAlleyFactor;
        }

        @Override
        public void setAlleyFactor(int val) {
            mAlleyFactor = val;
        }

        @Override
        public HighwayTollsCalculationMode getHighwayTollsCalculationMode() {
            return mHighwayTollsCalculationMode;
        }

        @Override
        public void setHighwayTollsCalculationMode(HighwayTollsCalculationMode val) {
            mHighwayTollsCalculationMode = val;
        }

        @Override
        public boolean getAllowsArrivingOnOppositeSide() {
            return mAllowsArrivingOnOppositeSide;
        }

        @Override
        public void setAllowsArrivingOnOppositeSide(boolean val) {
            mAllowsArrivingOnOppositeSide = val;
        }

        @Override
        public RoadKind getArrivingRoadKind() {
            return mArrivingRoadKind;
        }

        @Override
        public void setArrivingRoadKind(RoadKind val) {
            mArrivingRoadKind = val;
        }

        @Override
        public boolean getAvoidSeasonalRegulation() {
            return mAvoidSeasonalRegulation;
        }

        @Override
        public void setAvoidSeasonalRegulation(boolean val) {
            mAvoidSeasonalRegulation = val;
        }

        @Override
        public PointOfInterest getDeparturePoint() {
            return mDeparturePoint;
        }

        @Override
        public void setDeparturePoint(PointOfInterest departurePoint) {
            mDeparturePoint = departurePoint;
        }

        @Override
        public PointOfInterest getDestinationPoint() {
            return mDestinationPoint;
        }

        @Override
        public void setDestinationPoint(PointOfInterest destinationPoint) {
            mDestinationPoint = destinationPoint;
        }

        @Override
        public TimeData getDepartureTime() {
            return mDepartureTime;
        }

        @Override
        public void setDepartureTime(TimeData departureTime) {
            mDepartureTime = departureTime;
        }

        @Override
        public TimeData getArrivalTime() {
            return mArrivalTime;
        }

        @Override
        public void setArrivalTime(TimeData arrivalTime) {
            mArrivalTime = arrivalTime;
        }

        @Override
        public void setRecycleRouteList(ArrayList<RouteInfo> recycleRouteList) {
            mRecycleRouteList = recycleRouteList;
        }
    }

    public static class SearchCarRoutesConditionForMultiSectionBean extends SearchCarRoutesConditionForMultiSection {
        private ArrayList<CarRouteViaPoint> mViaPoints;
        private CarRouteSectionCondition mDestinationPointCondition;
        private PointOfInterest mDeparturePoint;
        private PointOfInterest mDestinationPoint;
        private TimeData mDepartureTime;
        private TimeData mArrivalTime;
        private ArrayList<RouteInfo> mRecycleRouteList;

        @Override
        public ArrayList<CarRouteViaPoint> getViaPoints() {
            return mViaPoints;
        }

        @Override
        public void setViaPoints(ArrayList<CarRouteViaPoint> val) {
            mViaPoints = val;
        }

        @Override
        public CarRouteSectionCondition getDestinationPointCondition() {
            return mDestinationPointCondition;
        }

        @Override
        public void setDestinationPointCondition(CarRouteSectionCondition val) {
            mDestinationPointCondition = val;
        }

        @Override
        public void setDestinationPoint(PointOfInterest destinationPoint, CarRouteSectionCondition condition) {
        }

        @Override
        public PointOfInterest getDeparturePoint() {
            return mDeparturePoint;
        }

        @Override
        public void setDeparturePoint(PointOfInterest departurePoint) {
            mDeparturePoint = departurePoint;
        }

        @Override
        public PointOfInterest getDestinationPoint() {
            return mDestinationPoint;
        }

        @Override
        public void setDestinationPoint(PointOfInterest destinationPoint) {
            mDestinationPoint = destinationPoint;
        }

        @Override
        public TimeData getDepartureTime() {
            return mDepartureTime;
        }

        @Override
        public void setDepartureTime(TimeData departureTime) {
            mDepartureTime = departureTime;
        }

        @Override
        public TimeData getArrivalTime() {
            return mArrivalTime;
        }

        @Override
        public void setArrivalTime(TimeData arrivalTime) {
            mArrivalTime = arrivalTime;
        }

        @Override
        public void setRecycleRouteList(ArrayList<RouteInfo> recycleRouteList) {
            mRecycleRouteList = recycleRouteList;
        }
    }

    public static class SearchCategoryParkingInfosBean extends SearchCategoryParkingInfos {
    }

    public static class SearchWalkRoutesConditionBean extends SearchWalkRoutesCondition {
        private boolean mStraightRoute;
        private ArrayList<PointOfInterest> mViaPoints;
        private PointOfInterest mDeparturePoint;
        private PointOfInterest mDestinationPoint;
        private TimeData mDepartureTime;
        private TimeData mArrivalTime;
        private ArrayList<RouteInfo> mRecycleRouteList;

        @Override
        public boolean isStraightRoute() {
            return mStraightRoute;
        }

        @Override
        public void setStraightRoute(boolean straightRoute) {
            mStraightRoute = straightRoute;
        }

        @Override
        public ArrayList<PointOfInterest> getViaPoints() {
            return mViaPoints;
        }

        @Override
        public void setViaPoints(ArrayList<PointOfInterest> val) {
            mViaPoints = val;
        }

        @Override
        public PointOfInterest getDeparturePoint() {
            return mDeparturePoint;
        }

        @Override
        public void setDeparturePoint(PointOfInterest departurePoint) {
            mDeparturePoint = departurePoint;
        }

        @Override
        public PointOfInterest getDestinationPoint() {
            return mDestinationPoint;
        }

        @Override
        public void setDestinationPoint(PointOfInterest destinationPoint) {
            mDestinationPoint = destinationPoint;
        }

        @Override
        public TimeData getDepartureTime() {
            return mDepartureTime;
        }

        @Override
        public void setDepartureTime(TimeData departureTime) {
            mDepartureTime = departureTime;
        }

        @Override
        public TimeData getArrivalTime() {
            return mArrivalTime;
        }

        @Override
        public void setArrivalTime(TimeData arrivalTime) {
            mArrivalTime = arrivalTime;
        }

        @Override
        public void setRecycleRouteList(ArrayList<RouteInfo> recycleRouteList) {
            mRecycleRouteList = recycleRouteList;
        }
    }

    public static class ServerConnectInfoBean extends ServerConnectInfo {
        private ServerType mServerType;
        private String mAPIKey;
        private String mPassport;

        @Override
        public ServerType getServerType() {
            return mServerType;
        }

        @Override
        public void setServerType(ServerType val) {
            mServerType = val;
        }

        @Override
        public String getAPIKey() {
            return mAPIKey;
        }

        @Override
        public void setAPIKey(String val) {
            mAPIKey = val;
        }

        @Override
        public String getPassport() {
            return mPassport;
        }

        @Override
        public void setPassport(String val) {
            mPassport = val;
        }
    }

    public static class ShowMapOptionsBean extends ShowMapOptions {
        private DirectScale mDirectScale;
        private int mTiltAngle;
        private HeadingType mHeadingType;

        @Override
        public DirectScale getDirectScale() {
            return mDirectScale;
        }

        @Override
        public void setDirectScale(DirectScale val) {
            mDirectScale = val;
        }

        @Override
        public int getTiltAngle() {
            return mTiltAngle;
        }

        @Override
        public void setTiltAngle(int val) {
            mTiltAngle = val;
        }

        @Override
        public HeadingType getHeadingType() {
            return mHeadingType;
        }

        @Override
        public void setHeadingType(HeadingType val) {
            mHeadingType = val;
        }
    }

    public static class TimeDataBean extends TimeData {
        private int mYear;
        private int mMonth;
        private int mDay;
        private DayOfTheWeek mDayOfTheWeek;
        private int mHour;
        private int mMinute;
        private int mSecond;

        @Override
        public int getYear() {
            return mYear;
        }

        @Override
        public void setYear(int val) {
            mYear = val;
        }

        @Override
        public int getMonth() {
            return mMonth;
        }

        @Override
        public void setMonth(int val) {
            mMonth = val;
        }

        @Override
        public int getDay() {
            return mDay;
        }

        @Override
        public void setDay(int val) {
            mDay = val;
        }

        @Override
        public DayOfTheWeek getDayOfTheWeek() {
            return mDayOfTheWeek;
        }

        @Override
        public void setDayOfTheWeek(DayOfTheWeek val) {
            mDayOfTheWeek = val;
        }

        @Override
        public int getHour() {
            return mHour;
        }

        @Override
        public void setHour(int val) {
            mHour = val;
        }

        @Override
        public int getMinute() {
            return mMinute;
        }

        @Override
        public void setMinute(int val) {
            mMinute = val;
        }

        @Override
        public int getSecond() {
            return mSecond;
        }

        @Override
        public void setSecond(int val) {
            mSecond = val;
        }
    }

    public static class TrafficFlowVisibilitySettingsBean extends TrafficFlowVisibilitySettings {
        private boolean mTrafficJamVisibility;
        private boolean mHeavyTrafficVisibility;
        private boolean mLightTrafficVisibility;
        private boolean mTrafficRegulationVisibility;

        @Override
        public boolean getTrafficJamVisibility() {
            return mTrafficJamVisibility;
        }

        @Override
        public void setTrafficJamVisibility(boolean val) {
            mTrafficJamVisibility = val;
        }

        @Override
        public boolean getHeavyTrafficVisibility() {
            return mHeavyTrafficVisibility;
        }

        @Override
        public void setHeavyTrafficVisibility(boolean val) {
            mHeavyTrafficVisibility = val;
        }

        @Override
        public boolean getLightTrafficVisibility() {
            return mLightTrafficVisibility;
        }

        @Override
        public void setLightTrafficVisibility(boolean val) {
            mLightTrafficVisibility = val;
        }

        @Override
        public boolean getTrafficRegulationVisibility() {
            return mTrafficRegulationVisibility;
        }

        @Override
        public void setTrafficRegulationVisibility(boolean val) {
            mTrafficRegulationVisibility = val;
        }
    }

    public static class SearchResultBean extends SearchResult {
        private SearchCategoryInfos mSearchCategoryInfos;
        private PointOfInterest mPointOfInterest;

        @Override
        public SearchCategoryInfos getSearchCategoryInfos() {
            return mSearchCategoryInfos;
        }

        @Override
        public void setSearchCategoryInfos(SearchCategoryInfos searchCategoryInfo) {
            mSearchCategoryInfos = searchCategoryInfo;
        }

        @Override
        public PointOfInterest getPointOfInterest() {
            return mPointOfInterest;
        }

        @Override
        public void setPointOfInterest(PointOfInterest pointOfInterest) {
            mPointOfInterest = pointOfInterest;
        }
    }
}
