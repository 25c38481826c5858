/*
 * Owns the MapData the camera works with, together with the free and guidance heading modes, a
 * camera-lock flag, a guidance-active flag and two HMI modes, all guarded by one lock. While
 * guidanceActive is true, most mutators do nothing and getDisplayMapData hands out a fresh flat
 * overview copy in place of the stored data. updateHeadingMode turns a map HeadingType into a
 * CameraHeadingModeType stored for guidance or free mode. applyHeadingMode does the reverse,
 * writing a heading type into mapData. The private helpers run only while a public caller holds
 * the lock.
 */
package app.audio;

import app.log.Logger;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.HeadingType;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.ScaleChangedCause;
import jp.co.ralmetro.navi.TrafficFlowVisibilitySettings;

public class MapCameraController {
    /**
     * guidanceHeadingMode is initialized after this field, so both modes start as NORTH_UP.
     */
    private CameraHeadingModeType freeHeadingMode = CameraHeadingModeType.NORTH_UP;
    private CameraHeadingModeType guidanceHeadingMode = this.freeHeadingMode;
    private boolean cameraLocked = false;
    private boolean guidanceActive = false;
    private HmiMode primaryHmiMode = HmiMode.NORTH_UP_HMI;
    private HmiMode secondaryHmiMode = this.primaryHmiMode;
    private final Object lock = new Object();
    private MapData mapData = MapData.create();

    public enum HmiMode {
        NORTH_UP_HMI,
        HEADING_UP_HMI,
        FREE_UP_HMI
    }

    public boolean isEnableCameraHeadingMode = false;

    public void setEnableCameraHeadingMode(boolean enable) {
        this.isEnableCameraHeadingMode = enable;
    }

    public boolean isGuidanceActive() {
        boolean z;
        synchronized (this.lock) {
            z = this.guidanceActive;
        }
        return z;
    }

    public void setGuidanceActive(boolean flag) {
        synchronized (this.lock) {
            this.guidanceActive = flag;
        }
    }

    public void setCameraLocked(boolean flag) {
        synchronized (this.lock) {
            this.cameraLocked = flag;
        }
    }

    public Boolean isTilted() {
        synchronized (this.lock) {
            if (this.mapData == null) {
                return Boolean.FALSE;
            }
            // Any angle other than exactly 90 counts as tilted, so 60 gives TRUE. 90 is the angle
            // createOverviewMapData uses for its flat copy.
            return Boolean.valueOf(90 == this.mapData.getTiltAngle() ? false : true);
        }
    }

    public void updateMapData(MapData mapData, Boolean guidance) {
        synchronized (this.lock) {
            // Input is ignored during guidance and when null. Otherwise the reference is replaced
            // and the heading mode is recorded from the new data's heading type.
            if (!this.guidanceActive && mapData != null) {
                this.mapData = mapData;
                updateHeadingMode(this.mapData.getHeadingType(), guidance);
            }
        }
    }

    public MapData getDisplayMapData() {
        synchronized (this.lock) {
            if (this.guidanceActive) {
                // A new object is built on every call, so changes made to it never reach the
                // stored mapData.
                return createOverviewMapData();
            }
            return this.mapData;
        }
    }

    public void prepareMapDataForGuidance() {
        Logger.traceIn();
        synchronized (this.lock) {
            MapData currentMapData = this.mapData;
            if (currentMapData == null) {
                Logger.traceOut("mapData is null at prepareMapDataForGuidance");
                return;
            }
            // The heading angle is reset, the heading type is taken from the guidance event state
            // and follow-car is switched on. updateHeadingMode returns early once guidanceActive
            // is true, so this method must run before setGuidanceActive(true) for the guidance
            // heading mode to be recorded.
            currentMapData.setCameraHeadingAngle(0);
            HeadingType headingType = NaviEventManager.getInstance().getGuidanceEventState().getHeadingType(true);
            currentMapData.setHeadingType(headingType);
            currentMapData.setFollowCarMode(true);
            updateHeadingMode(headingType, Boolean.TRUE);
        }
        Logger.traceOut();
    }

    public GeoCoordinates getCurrentCoordinates() {
        synchronized (this.lock) {
            // The latest coordinates are copied from NaviEventManager's map data into the stored
            // data before they are returned. If that map data is null, the stored coordinates are
            // returned unchanged. setCoordinates takes the same lock again, which Java's reentrant
            // monitors allow.
            MapData currentMapData = NaviEventManager.getInstance().getMapData();
            if (currentMapData != null) {
                setCoordinates(currentMapData.getCoordinates());
            }
            return this.mapData.getCoordinates();
        }
    }

    /**
     * Ignored while guidance is active. This method and setFreeHeadingMode both write the heading
     * type into the same mapData, whichever slot changed.
     */
    public void setGuidanceHeadingMode(CameraHeadingModeType newMode) {
        synchronized (this.lock) {
            if (this.guidanceActive) {
                return;
            }
            this.guidanceHeadingMode = newMode;
            applyHeadingMode(newMode);
        }
    }

    public void setFreeHeadingMode(CameraHeadingModeType newMode) {
        synchronized (this.lock) {
            if (this.guidanceActive) {
                return;
            }
            this.freeHeadingMode = newMode;
            applyHeadingMode(newMode);
        }
    }

    public void setTrafficIconVisible(boolean show) {
        synchronized (this.lock) {
            this.mapData.setVisibilityTrafficIcon(show);
        }
    }

    public void setFollowCar(boolean followCar) {
        synchronized (this.lock) {
            // The camera lock blocks only follow-car and heading-angle changes; tilt, scale and
            // coordinates still apply.
            if (this.cameraLocked) {
                return;
            }
            this.mapData.setFollowCarMode(followCar);
        }
    }

    public HmiMode getPrimaryHmiMode() {
        HmiMode hmiMode;
        synchronized (this.lock) {
            hmiMode = this.primaryHmiMode;
        }
        return hmiMode;
    }

    public HmiMode getSecondaryHmiMode() {
        HmiMode hmiMode;
        synchronized (this.lock) {
            hmiMode = this.secondaryHmiMode;
        }
        return hmiMode;
    }

    public void setSecondaryHmiMode(HmiMode mode) {
        synchronized (this.lock) {
            this.secondaryHmiMode = mode;
        }
    }

    // Builds a flat, north-up copy of the current map data
    private MapData createOverviewMapData() {
        // If the stored data is null, the freshly created, unfilled MapData is returned. Otherwise
        // the copy is flat (tilt 90), constant-angle, not following the car and at heading angle
        // 0, and takes over coordinates, bounds, offsets, size, area and driving-advice
        // visibility. Scale and traffic-flow visibility are copied only when non-null.
        MapData newMapData = MapData.create();
        if (this.mapData != null && newMapData != null) {
            newMapData.setTiltAngle(90);
            newMapData.setHeadingType(HeadingType.CONSTANT_ANGLE);
            newMapData.setFollowCarMode(false);
            newMapData.setCoordinates(this.mapData.getCoordinates());
            DirectScale scale = this.mapData.getDirectScale();
            if (scale != null) {
                newMapData.setDirectScale(scale);
            }
            newMapData.setBoundingBox(this.mapData.getBoundingBox());
            newMapData.setCameraHeadingAngle(0);
            newMapData.setCenterOffsetPercentage(this.mapData.getCenterOffsetPercentage());
            newMapData.setCenterOffsetPixel(this.mapData.getCenterOffsetPixel());
            newMapData.setHeight(this.mapData.getHeight());
            newMapData.setMapAreaProp(this.mapData.getMapAreaProp());
            newMapData.setVisibilityDrivingAdvices(this.mapData.getVisibilityDrivingAdvices());
            TrafficFlowVisibilitySettings flowVisible = this.mapData.getVisibilityTrafficFlows();
            if (flowVisible != null) {
                newMapData.setVisibilityTrafficFlows(flowVisible);
            }
            newMapData.setWidth(this.mapData.getWidth());
        }
        return newMapData;
    }

    /**
     * Tilt changes are dropped while guidance is active.
     */
    public void setTiltAngle(int tiltAngle) {
        synchronized (this.lock) {
            if (this.guidanceActive) {
                return;
            }
            this.mapData.setTiltAngle(tiltAngle);
        }
    }

    public void applyHeadingType(HeadingType headingType, Boolean guidance) {
        synchronized (this.lock) {
            // The change applies only outside guidance, when the type actually differs and the map
            // is following the car. Setting TRACK_UP when it is already TRACK_UP does nothing.
            if (!this.guidanceActive && this.mapData.getHeadingType() != headingType && this.mapData.getFollowCarMode()) {
                this.mapData.setHeadingType(headingType);
                updateHeadingMode(headingType, guidance);
            }
        }
    }

    public CameraHeadingModeType getHeadingModeFor(Boolean guidance) {
        synchronized (this.lock) {
            // guidance is unboxed here, so a null argument throws NullPointerException.
            if (guidance) {
                return this.guidanceHeadingMode;
            }
            return this.freeHeadingMode;
        }
    }

    public void setPrimaryHmiMode(HmiMode mode) {
        synchronized (this.lock) {
            this.primaryHmiMode = mode;
        }
    }

    public void setCameraHeadingAngle(int angle) {
        synchronized (this.lock) {
            // The change is dropped during guidance or while the camera is locked.
            if (!this.guidanceActive && !this.cameraLocked) {
                this.mapData.setCameraHeadingAngle(angle);
            }
        }
    }

    public void setDirectScale(DirectScale scale, ScaleChangedCause cause) {
        synchronized (this.lock) {
            // AUTOMATIC scale changes are ignored; only other causes update the stored scale, and
            // only outside guidance.
            if (!this.guidanceActive && ScaleChangedCause.AUTOMATIC != cause) {
                this.mapData.setDirectScale(scale);
            }
        }
    }

    public void setCoordinates(GeoCoordinates coordinates) {
        synchronized (this.lock) {
            this.mapData.setCoordinates(coordinates);
        }
    }

    public void setVisibilityTrafficFlows(TrafficFlowVisibilitySettings settings) {
        synchronized (this.lock) {
            this.mapData.setVisibilityTrafficFlows(settings);
        }
    }

    public HeadingType getHeadingType(boolean guidance) {
        synchronized (this.lock) {
            // During guidance the result is always CONSTANT_ANGLE. Otherwise NORTH_UP maps to
            // CONSTANT_ANGLE, HEADING_UP maps to TRACK_UP, and any other mode value falls back to
            // CONSTANT_ANGLE.
            if (this.guidanceActive) {
                return HeadingType.CONSTANT_ANGLE;
            }
            CameraHeadingModeType headingMode = getHeadingModeFor(Boolean.valueOf(guidance));
            HeadingType headingType = HeadingType.CONSTANT_ANGLE;
            if (CameraHeadingModeType.NORTH_UP == headingMode) {
                headingType = HeadingType.CONSTANT_ANGLE;
            } else if (CameraHeadingModeType.HEADING_UP == headingMode) {
                headingType = HeadingType.TRACK_UP;
            }
            return headingType;
        }
    }

    private void updateHeadingMode(HeadingType headingType, Boolean guidance) {
        // The recorded modes are left untouched during guidance, during demo guidance and when the
        // primary HMI mode is FREE_UP_HMI.
        if (this.guidanceActive || NaviEventManager.GuidanceKind.DEMO_GUIDANCE == NaviEventManager.getInstance().getGuidanceKind() || this.primaryHmiMode == HmiMode.FREE_UP_HMI) {
            return;
        }
        CameraHeadingModeType mode = CameraHeadingModeType.NORTH_UP;
        // TRACK_UP becomes HEADING_UP and every other heading type becomes NORTH_UP. The result is
        // stored in the guidance or the free slot depending on the flag.
        if (HeadingType.TRACK_UP == headingType) {
            mode = CameraHeadingModeType.HEADING_UP;
        }
        if (guidance) {
            this.guidanceHeadingMode = mode;
        } else {
            this.freeHeadingMode = mode;
        }
    }

    private void applyHeadingMode(CameraHeadingModeType headingMode) {
        if (!this.guidanceActive && this.mapData != null) {
            // The inverse mapping: HEADING_UP writes TRACK_UP, and any other mode writes
            // CONSTANT_ANGLE.
            HeadingType headingType = HeadingType.CONSTANT_ANGLE;
            if (CameraHeadingModeType.HEADING_UP == headingMode) {
                headingType = HeadingType.TRACK_UP;
            }
            this.mapData.setHeadingType(headingType);
        }
    }
}
