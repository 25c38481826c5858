package jp.co.ralmetro.hmi.androidauto.HmiOBS;

/**
 * 车辆尺寸
 */
public enum HmiOBSCarSize {
    /**
     * 标准车辆
     */
    ANCARSIZESTANDARD,
    /** 大型车辆 */
    ANCARSIZELARGE,
    /** 中型车辆 */
    ANCARSIZEMEDIUM,
    /** 小型车辆 */
    ANCARSIZESMALL,
    /** 紧凑型车辆 */
    ANCARSIZECOMPACT,
    /** 超大型车辆 */
    ANCARSIZEOVERSIZED,
    /** 大型特殊车辆 */
    ANCARSIZELARGESPECIAL
}
