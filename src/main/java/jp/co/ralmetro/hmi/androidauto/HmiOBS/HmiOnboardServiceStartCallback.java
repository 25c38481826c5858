package jp.co.ralmetro.hmi.androidauto.HmiOBS;

public abstract class HmiOnboardServiceStartCallback {
    public abstract void onOBSStartCompleted(HmiOBSResult result);
}
