/*
 * Provides empty implementations of the map callbacks below on top of HmiMapEventListener, so a
 * subclass overrides only the map events it cares about. The first group reports changes such as
 * heading, tilt, scale, scroll or station floor, each passing a MapInfo with the changed value.
 * The second group, whose names all end in Finished, passes a request code, a response code and a
 * MapInfo, sometimes with one extra value. Every body is empty, so an event that no subclass
 * overrides has no effect.
 */
package jp.co.ralmetro.hmi.event;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ralmetro.hmi.common.HmiMapEventListener;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.DisplayType;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.HeadingType;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MapObjectType;
import jp.co.ralmetro.navi.ScaleChangedCause;
import jp.co.ralmetro.navi.StationFloor;

/**
 * HMILib用の共通で使用するBaseMapEventListener
 */
public abstract class BaseMapEventListener extends HmiMapEventListener {
    /**
     * 各クラスでメッセージを表示する場所を絞ります
     */
    static final String TAG = "jp.co.ralmetro.hmi.even.BassEventHandler#BaseMapEventListener";

    /**
     * Calls only the HmiMapEventListener constructor; no fields are set here.
     */
    public BaseMapEventListener() {
        super();
    }

    /**
     * State-change callbacks start here; each passes a MapInfo plus the changed value, and these
     * bodies ignore both.
     */
    @Override
    public void onCameraHeadingChanged(MapInfo mapInfo, HeadingType headingType, int angle) {

    }

    @Override
    public void onCameraTiltAngleChanged(MapInfo mapInfo, int angle) {

    }

    @Override
    public void onFollowCarModeChanged(MapInfo mapInfo, boolean followCarModeEnabled) {

    }

    @Override
    public void onSelectedStationFloorChanged(MapInfo mapInfo, StationFloor station) {

    }

    @Override
    public void onMapViewDirectScaleChanged(MapInfo mapInfo, DirectScale scale, ScaleChangedCause cause) {

    }

    @Override
    public void onScrollFinished(MapInfo mapInfo, GeoCoordinates coordinates) {

    }

    @Override
    public void onStationFloorAvailabilityChanged(MapInfo mapInfo, boolean available, ArrayList<StationFloor> stationFloors) {

    }

    @Override
    public void onMapObjectVisibilityChanged(MapInfo mapInfo, HashMap<MapObjectType, Boolean> changesVisibility) {

    }

    /**
     * Completion callbacks from here to the end share the shape (requestCode, responceCode,
     * MapInfo, optional extra value). All of them are ignored unless a subclass overrides them.
     */
    @Override
    public void onCreateMapFinished(int requestCode, int responceCode, MapInfo mapInfo) {

    }

    @Override
    public void onCreateMapSafeFinished(int requestCode, int responceCode, MapInfo mapInfo) {

    }

    @Override
    public void onSetDispModeFinished(int requestCode, int responceCode, MapInfo mapInfo, DisplayType displayType) {

    }

    @Override
    public void onSetMapDataFinished(int requestCode, int responceCode, MapInfo mapInfo) {

    }

    @Override
    public void onDeleteMapFinished(int requestCode, int responceCode, MapInfo mapInfo) {

    }

    @Override
    public void onShowMapFinished(int requestCode, int responceCode, MapInfo mapInfo) {

    }

    /**
     * gp is the only coordinate this callback yields, and it is dropped unless a subclass
     * overrides the method.
     */
    @Override
    public void onGetTargetPointFinished(int requestCode, int responceCode, MapInfo mapInfo, GeoCoordinates gp) {

    }

    @Override
    public void onSetFollowCarModeFinished(int requestCode, int responceCode, MapInfo mapInfo) {

    }

    @Override
    public void onDisplayRoutesFinished(int requestCode, int responceCode, MapInfo mapInfo) {

    }

    @Override
    public void onHideRoutesFinished(int requestCode, int responceCode, MapInfo mapInfo) {

    }

    @Override
    public void onSetCameraHeadingModeFinished(int requestCode, int responceCode, MapInfo mapInfo, CameraHeadingModeType cameraHeadingModeType) {

    }

    @Override
    public void onSetMapViewSaveAreaFinished(int requestCode, int responceCode, MapInfo mapInfo) {

    }

    @Override
    public void onSetMapViewSaveAreaForCurrentPositionIconFinished(int requestCode, int responceCode, MapInfo mapInfo) {

    }

    @Override
    public void onSetALLInfoFinished(int requestCode, int responceCode, MapInfo mapInfo) {

    }

    @Override
    public void onSetMapViewBoundingBoxFinished(int requestCode, int responceCode, MapInfo mapInfo) {

    }

    @Override
    public void onSetMapViewBoundingBoxByCenterPointFinished(int requestCode, int responceCode, MapInfo mapInfo) {

    }
}
