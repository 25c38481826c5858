/*
 * Immutable record of a facility's details: phone number, info, service, business hours, closing
 * text, parking text, a reservation URL, a list of strings named CpInfo and a list of EV charging
 * station entries. The constructor stores each argument as given and each getter returns it
 * unchanged; toString joins them all for logging.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;

public final class FacilityInfo {

    final String mMTelNumber;
    final String mMInfo;
    final String mMService;
    final String mMBusinessHours;
    final String mMClosed;
    final String mMPoiParkingText;
    final String mMReservationUrl;
    /**
     * The two lists are kept by reference, not copied: a caller that changes the ArrayList it
     * passed in, or got back from a getter, changes what this object holds despite the final
     * fields.
     */
    final ArrayList<String> mMCpInfo;
    final ArrayList<EVChargingStationInfo> mMEVChargingStationInfo;

    public FacilityInfo(String MTelNumber, String MInfo, String MService, String MBusinessHours, String MClosed, String MPoiParkingText, String MReservationUrl, ArrayList<String> MCpInfo, ArrayList<EVChargingStationInfo> MEVChargingStationInfo) {
        this.mMTelNumber = MTelNumber;
        this.mMInfo = MInfo;
        this.mMService = MService;
        this.mMBusinessHours = MBusinessHours;
        this.mMClosed = MClosed;
        this.mMPoiParkingText = MPoiParkingText;
        this.mMReservationUrl = MReservationUrl;
        this.mMCpInfo = MCpInfo;
        // No null checks are made; a null list stays null and toString prints it as null.
        this.mMEVChargingStationInfo = MEVChargingStationInfo;
    }

    public String getMTelNumber() {
        return mMTelNumber;
    }

    public String getMInfo() {
        return mMInfo;
    }

    public String getMService() {
        return mMService;
    }

    public String getMBusinessHours() {
        return mMBusinessHours;
    }

    public String getMClosed() {
        return mMClosed;
    }

    public String getMPoiParkingText() {
        return mMPoiParkingText;
    }

    public String getMReservationUrl() {
        return mMReservationUrl;
    }

    public ArrayList<String> getMCpInfo() {
        return mMCpInfo;
    }

    public ArrayList<EVChargingStationInfo> getMEVChargingStationInfo() {
        return mMEVChargingStationInfo;
    }

    @Override
    public String toString() {
        // ArrayList.toString prints elements in brackets, each EVChargingStationInfo through its
        // own toString.
        return "FacilityInfo{" +
                "mMTelNumber=" + mMTelNumber +
                ", " +
                "mMInfo=" + mMInfo +
                ", " +
                "mMService=" + mMService +
                ", " +
                "mMBusinessHours=" + mMBusinessHours +
                ", " +
                "mMClosed=" + mMClosed +
                ", " +
                "mMPoiParkingText=" + mMPoiParkingText +
                ", " +
                "mMReservationUrl=" + mMReservationUrl +
                ", " +
                "mMCpInfo=" + mMCpInfo +
                ", " +
                "mMEVChargingStationInfo=" + mMEVChargingStationInfo +
                "}";
    }
}
