/*
 * Declares the platform-side hooks that the onboard service layer calls for settings, time values,
 * guidance view handling and resume-route data. HmiOnboardService gets an implementation from
 * SessionManager. start() uses createInitNaviParam() to build the native init options. The
 * init-finished listener reads the driving caution settings through
 * loadDrivingCautionSettingsFromNaviSetting(). getMapTheme() bases its choice on getMapTintType().
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

import java.util.ArrayList;

public abstract class HmiOBSUtilsDependOnOS {
    abstract public HmiOBSResult captureGuidanceView();
    abstract public void clearDataForResumeRoute();
    abstract public void clearGuidanceView();
    abstract public void callOnUIThread(HmiOBSCallback callback);
    abstract public InitNaviParam  createInitNaviParam();
    abstract public ArrayList<Long> getActivePoiCategoryIds();
    abstract public AutoZoomSetting getAutoZoomSetting();
    abstract public MapFontSize getMapFontSize();
    abstract public String getMapStyleJson(MapStyleJsonType mapStyleJsonType, boolean isWalking);
    abstract public MapTintType getMapTintType();
    abstract public YearDateTime getCurrentTime();
    abstract public YearDateTime getArrivalTime(int elapsedTimeSec);
    abstract public RouteSearchMode getRouteSearchMode();
    abstract public RouteSearchSettings getRouteSearchSetting();
    abstract public void saveDataForResumeRoute(byte[] data);
    abstract public HmiOBSCarSize loadCarSizeFromNaviSetting();
    abstract public DrivingCautionNaviSettings loadDrivingCautionSettingsFromNaviSetting();
    abstract public GuidanceViewSurface getGuidanceViewSurface();
}
