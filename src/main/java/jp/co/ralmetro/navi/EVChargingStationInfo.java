/*
 * Immutable description of an EV charging station: a free-text note and whether fast charging is
 * offered.
 */
package jp.co.ralmetro.navi;

public final class EVChargingStationInfo {

    /**
     * Stored as passed; may be null, which toString prints as the text null.
     */
    final String mNote;
    final boolean mHasFastCharging;

    public EVChargingStationInfo(String note, boolean hasFastCharging) {
        this.mNote = note;
        this.mHasFastCharging = hasFastCharging;
    }

    public String getNote() {
        return mNote;
    }

    public boolean getHasFastCharging() {
        return mHasFastCharging;
    }

    @Override
    public String toString() {
        return "EVChargingStationInfo{" +
                "mNote=" + mNote +
                ", " +
                "mHasFastCharging=" + mHasFastCharging +
                "}";
    }
}
