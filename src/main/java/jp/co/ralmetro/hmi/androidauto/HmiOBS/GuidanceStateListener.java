package jp.co.ralmetro.hmi.androidauto.HmiOBS;

/*! 车辆引导状态监听器 */
public abstract class GuidanceStateListener {
    /**
     * Notify completion of vehicle processing.
     */
    public abstract void onCarProcessCompleted();

    /*! ETA 信息更新 */
    /**
     * Notify arrival notice information.
     */
    public abstract void onEtaChanged();

    /**
     * Notify completion of guidance.
     */
    public abstract void onGuidanceCompleted();

    /**
     * Notifies that the guidance view was hidden.
     */
    public abstract void onGuidanceViewHidden();

    /** Notifies the display of the guide view screen. */
    public abstract void onGuidanceViewShown();

    /** Notify a change of the guide direction. */
    public abstract void onGuideDirectionChanged();
    /*! 路口更新 */

    /** Notify the intersection information. */
    public abstract void onIntersectionInfoChanged();

    /*! 宣布备用路线可用性 */
    /**
     * Notify a change in availability of switching to an alternative road.
     */
    public abstract void onSwitchToAlternativeRoadAvailabilityChanged();

    /*! 切换到备用路线完成 */
    /**
     * Notify that switching to an alternative road has finished.
     */
    public abstract void onSwitchToAlternativeRoadFinished();
}
