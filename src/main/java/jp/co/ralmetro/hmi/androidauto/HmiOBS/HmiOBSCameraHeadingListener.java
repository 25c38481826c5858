package jp.co.ralmetro.hmi.androidauto.HmiOBS;

/**
 * Interface to listen event of changing camera heading.
 */
public abstract class HmiOBSCameraHeadingListener {
    /**
     * Return new camera heading.
     * @param headingType the type of the new heading
     * @param headingValue the value of the new heading
     */
    public abstract void onCameraHeadingChangedObs(HmiOBSHeadingType headingType, int headingValue);
}
