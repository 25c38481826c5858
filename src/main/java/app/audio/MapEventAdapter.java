/*
 * Implements every map callback with an empty body, so a subclass can watch selected map events
 * without handling the rest. The callbacks come in two kinds: completions of map requests, which
 * carry a request code, a result code and the affected MapInfo, and state changes such as heading,
 * scroll, scale, tilt, follow-car mode and station floors, which carry the MapInfo and the new
 * value but no codes.
 */
package app.audio;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ralmetro.hmi.common.HmiMapEventListener;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.DisplayType;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.HeadingType;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.ScaleChangedCause;
import jp.co.ralmetro.navi.StationFloor;

public abstract class MapEventAdapter extends HmiMapEventListener {

    /**
     * The completions of show, hide, display and delete requests follow; each ignores its request
     * code, result code and MapInfo by default.
     */
    @Override
    public void onShowMapFinished(int requestCode, int resultCode, MapInfo mapInfo) {
    }

    @Override
    public void onHideRoutesFinished(int requestCode, int resultCode, MapInfo mapInfo) {
    }

    @Override
    public void onDisplayRoutesFinished(int requestCode, int resultCode, MapInfo mapInfo) {
    }

    @Override
    public void onDeleteMapFinished(int requestCode, int resultCode, MapInfo mapInfo) {
    }

    @Override
    public void onSetFollowCarModeFinished(int requestCode, int resultCode, MapInfo mapInfo) {
    }

    /**
     * The visibility map arrives as a raw HashMap with no key or value types, so an override must
     * cast.
     */
    @Override
    public void onMapObjectVisibilityChanged(MapInfo mapInfo, HashMap map) {
    }

    /**
     * Heading changes report the heading type together with its angle as an int; both are ignored
     * by default.
     */
    @Override
    public void onCameraHeadingChanged(MapInfo mapInfo, HeadingType headingType, int headingAngle) {
    }

    @Override
    public void onScrollFinished(MapInfo mapInfo, GeoCoordinates centerPoint) {
    }

    @Override
    public void onMapViewDirectScaleChanged(MapInfo mapInfo, DirectScale directScale, ScaleChangedCause scaleChangedCause) {
    }

    @Override
    public void onCreateMapSafeFinished(int requestCode, int resultCode, MapInfo mapInfo) {
    }

    @Override
    public void onCreateMapFinished(int requestCode, int resultCode, MapInfo mapInfo) {
    }

    @Override
    public void onGetTargetPointFinished(int requestCode, int resultCode, MapInfo mapInfo, GeoCoordinates geoCoordinates) {
    }

    @Override
    public void onSetMapDataFinished(int requestCode, int resultCode, MapInfo mapInfo) {
    }

    @Override
    public void onSetDispModeFinished(int requestCode, int resultCode, MapInfo mapInfo, DisplayType displayType) {
    }

    @Override
    public void onSetALLInfoFinished(int requestCode, int resultCode, MapInfo mapInfo) {
    }

    @Override
    public void onFollowCarModeChanged(MapInfo mapInfo, boolean followCarModeEnabled) {
    }

    @Override
    public void onSetCameraHeadingModeFinished(int requestCode, int resultCode, MapInfo mapInfo, CameraHeadingModeType cameraHeadingModeType) {
    }

    @Override
    public void onCameraTiltAngleChanged(MapInfo mapInfo, int tiltAngle) {
    }

    @Override
    public void onSelectedStationFloorChanged(MapInfo mapInfo, StationFloor stationFloor) {
    }

    /**
     * Floor availability comes with a raw ArrayList of floors, which is left untyped like the
     * other list parameters.
     */
    @Override
    public void onStationFloorAvailabilityChanged(MapInfo mapInfo, boolean stationFloorAvailable, ArrayList stationFloorList) {
    }

    /**
     * The four bounding-box and save-area completions that close the list are all no-ops.
     */
    @Override
    public void onSetMapViewBoundingBoxFinished(int requestCode, int resultCode, MapInfo mapInfo) {
    }

    @Override
    public void onSetMapViewBoundingBoxByCenterPointFinished(int requestCode, int resultCode, MapInfo mapInfo) {
    }

    @Override
    public void onSetMapViewSaveAreaFinished(int requestCode, int resultCode, MapInfo mapInfo) {
    }

    @Override
    public void onSetMapViewSaveAreaForCurrentPositionIconFinished(int requestCode, int resultCode, MapInfo mapInfo) {
    }
}
