package jp.co.ralmetro.hmi.androidauto.HmiOBS;

/**
 * 行驶道路类型
 */
public enum HmiOBSDrivingRoadType {
    /**
     * 未知
     */
    UNKNOWN,
    /**
     * Motorway
     */
    HIGHWAY,
    /** 一般路线
     * 一般路线
     */
    OTHER
}
