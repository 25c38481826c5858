/*
 * Supplies callbacks for map events, each with an empty body, so a subclass overrides only the
 * ones it needs and the rest do nothing. Methods taking taskId and requestCode report that a
 * request on a MapInfo finished. The others report a change in map state, such as heading, scale,
 * follow mode, tilt, object visibility or station floor.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The class is abstract but declares no abstract method, so using it takes a subclass, even an
 * empty anonymous one. The annotation only silences unused-declaration warnings for these no-op
 * methods.
 */
@SuppressWarnings("UnusedDeclaration")
public abstract class MapEventListener
{
	public MapEventListener() {}
	/**
	 * State-change callbacks carry the MapInfo concerned and the new value, with no task
	 * identifiers.
	 */
	public void onCameraHeadingChanged(MapInfo map, HeadingType headingType, int angle) {}
	public void onFollowCarModeChanged(MapInfo map, boolean followCarMode) {}
	public void onMapViewScaleChanged(MapInfo map, short scale, ScaleChangedCause cause) {}
	public void onMapViewDirectScaleChanged(MapInfo map, DirectScale scale, ScaleChangedCause cause) {}
	/**
	 * Completion callbacks carry the taskId and requestCode of the finished request and the
	 * MapInfo it concerned.
	 */
	public void onDeleteMapFinished(int taskId, int requestCode, MapInfo map) {}
	public void onDeleteMapSafeFinished(int taskId, int requestCode, MapInfo map) {}
	public void onShowMapFinished(int taskId, int requestCode, MapInfo map) {}
	public void onSetMapDataFinished(int taskId, int requestCode, MapInfo map) {}
	public void onSetDispModeFinished(int taskId, int requestCode, MapInfo map, DisplayType type) {}
	public void onSetCameraHeadingModeFinished(int taskId, int requestCode, MapInfo map, CameraHeadingModeType type) {}
	public void onDisplayRoutesFinished(int taskId, int requestCode, MapInfo map) {}
	public void onHideRoutesFinished(int taskId, int requestCode, MapInfo map) {}
	public void onSetMapViewSaveAreaFinished(int taskId, int requestCode, MapInfo map) {}
	public void onSetMapViewSaveAreaForCurrentPositionIconFinished(int taskId, int requestCode, MapInfo map) {}
	public void onSetMapViewBoundingBoxFinished(int taskId, int requestCode, MapInfo map) {}
	public void onSetMapViewBoundingBoxByCenterPointFinished(int taskId, int requestCode, MapInfo map) {}
	public void onGetTargetPointFinished(int taskId, int requestCode, MapInfo map, GeoCoordinates coord) {}
	public void onSetALLInfoFinished(int taskId, int requestCode, MapInfo map) {}
	public void onSetFollowCarModeFinished(int taskId, int requestCode, MapInfo map) {}
	public void onCreateMapFinished(int taskId, int requestCode, MapInfo map) {}
	public void onScrollFinished(MapInfo map, GeoCoordinates mouseCoord) {}
	public void onCreateMapSafeFinished(int taskId, int requestCode, MapInfo map) {}
	/**
	 * Keys are MapObjectType values, and each Boolean gives that type's visibility.
	 */
	public void onMapObjectVisibilityChanged(MapInfo map, HashMap<MapObjectType,Boolean> visibility) {}
	public void onStationFloorAvailabilityChanged(MapInfo map, boolean availability, ArrayList<StationFloor> stationFloorList) {}
	public void onCameraTiltAngleChanged(MapInfo map, int angle) {}
	public void onSelectedStationFloorChanged(MapInfo map, StationFloor stationFloor) {}
}
