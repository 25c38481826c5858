/*
 * Immutable value pairing a ServiceDataType with a TurnInfoFacilityType and a shop image URI
 * string, all set once in the constructor and read through getters.
 */
package jp.co.ralmetro.navi;

public final class ServiceData {

    final ServiceDataType mServiceDataType;
    final TurnInfoFacilityType mTurnInfoFacilityType;
    final String mShopImgUri;

    /**
     * Stores the three arguments as given; no null or format check is applied to the URI string.
     */
    public ServiceData(ServiceDataType serviceDataType, TurnInfoFacilityType turnInfoFacilityType, String shopImgUri) {
        this.mServiceDataType = serviceDataType;
        this.mTurnInfoFacilityType = turnInfoFacilityType;
        this.mShopImgUri = shopImgUri;
    }

    public ServiceDataType getServiceDataType() {
        return mServiceDataType;
    }

    public TurnInfoFacilityType getTurnInfoFacilityType() {
        return mTurnInfoFacilityType;
    }

    public String getShopImgUri() {
        return mShopImgUri;
    }

    @Override
    public String toString() {
        // Lists all three fields for logging; a null URI prints as the text null.
        return "ServiceData{" +
                "mServiceDataType=" + mServiceDataType +
                ", " +
                "mTurnInfoFacilityType=" + mTurnInfoFacilityType +
                ", " +
                "mShopImgUri=" + mShopImgUri +
                "}";
    }
}
