/*
 * Receives VICS time updates together with a validity flag and a beacon-continued flag.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

public abstract class HmiOBSVicsStatusCallback {
    public abstract void onVicsTimeUpdated(boolean isValid, long vicsTime, boolean isVicsBeaconContinued);
}
