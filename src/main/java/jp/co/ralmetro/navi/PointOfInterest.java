/*
 * Immutable description of a place: type, coordinates, name, address, distance, phone, icon URI, a
 * detail flag, a byte array, a location handle and, optionally, an id string and facility info. It
 * is a plain Java value with no native peer, carried by MemoryPoint and the via-point types.
 */
package jp.co.ralmetro.navi;

public final class PointOfInterest {

    final PoiType mPoiType;
    final GeoCoordinates mCoordinates;
    final String mName;
    final String mAddress;
    final Distance mDistance;
    final String mTelNumber;
    final String mIconUri;
    final boolean mHasDetailInfo;
    /**
     * Held by reference; getGuideMetaData returns this same array, so writes through it change
     * this object's bytes.
     */
    final byte[] mGuideMetaData;
    /**
     * An int handle whose meaning is not defined here; it is stored and returned unchanged.
     */
    final int mLocationHandle;
    final String mPoiId;
    final FacilityInfo mFacilityInfo;

    /**
     * Short form for points without an id or facility data: mPoiId and mFacilityInfo are set to
     * null, so getPoiId and getFacilityInfo return null.
     */
    public PointOfInterest(PoiType poiType, GeoCoordinates coordinates, String name, String address, Distance distance, String telNumber, String iconUri, boolean hasDetailInfo, byte[] guideMetaData, int locationHandle) {
        this.mPoiType = poiType;
        this.mCoordinates = coordinates;
        this.mName = name;
        this.mAddress = address;
        this.mDistance = distance;
        this.mTelNumber = telNumber;
        this.mIconUri = iconUri;
        this.mHasDetailInfo = hasDetailInfo;
        this.mGuideMetaData = guideMetaData;
        this.mLocationHandle = locationHandle;
        this.mPoiId = null;
        this.mFacilityInfo = null;
    }

    /**
     * Full form; every argument is stored as given, with no null checks.
     */
    public PointOfInterest(PoiType poiType, GeoCoordinates coordinates, String name, String address, Distance distance, String telNumber, String iconUri, boolean hasDetailInfo, byte[] guideMetaData, int locationHandle, String poiId, FacilityInfo facilityInfo) {
        this.mPoiType = poiType;
        this.mCoordinates = coordinates;
        this.mName = name;
        this.mAddress = address;
        this.mDistance = distance;
        this.mTelNumber = telNumber;
        this.mIconUri = iconUri;
        this.mHasDetailInfo = hasDetailInfo;
        this.mGuideMetaData = guideMetaData;
        this.mLocationHandle = locationHandle;
        this.mPoiId = poiId;
        this.mFacilityInfo = facilityInfo;
    }

    public PoiType getPoiType() {
        return mPoiType;
    }

    public GeoCoordinates getCoordinates() {
        return mCoordinates;
    }

    public String getName() {
        return mName;
    }

    public String getAddress() {
        return mAddress;
    }

    public Distance getDistance() {
        return mDistance;
    }

    public String getTelNumber() {
        return mTelNumber;
    }

    public String getIconUri() {
        return mIconUri;
    }

    public boolean getHasDetailInfo() {
        return mHasDetailInfo;
    }

    public byte[] getGuideMetaData() {
        return mGuideMetaData;
    }

    public int getLocationHandle() {
        return mLocationHandle;
    }

    /**
     * null when the ten-argument constructor was used.
     */
    public String getPoiId() {
        return mPoiId;
    }

    /**
     * Also null after the ten-argument constructor; callers must check before use.
     */
    public FacilityInfo getFacilityInfo() {
        return mFacilityInfo;
    }

    @Override
    public String toString() {
        // Absent strings print as the word null, and mGuideMetaData shows the array's type and
        // identity hash, not its bytes.
        return "PointOfInterest{" +
                "mPoiType=" + mPoiType +
                ", " +
                "mCoordinates=" + mCoordinates +
                ", " +
                "mName=" + mName +
                ", " +
                "mAddress=" + mAddress +
                ", " +
                "mDistance=" + mDistance +
                ", " +
                "mTelNumber=" + mTelNumber +
                ", " +
                "mIconUri=" + mIconUri +
                ", " +
                "mHasDetailInfo=" + mHasDetailInfo +
                ", " +
                "mGuideMetaData=" + mGuideMetaData +
                ", " +
                "mLocationHandle=" + mLocationHandle +
                ", " +
                "mPoiId=" + mPoiId +
                ", " +
                "mFacilityInfo=" + mFacilityInfo +
                "}";
    }
}
