package jp.co.ralmetro.hmi.androidauto.HmiOBS;

/**
 * 服务数据类型
 */
public enum HmiOBSServiceDataType {
    /**
     * 无
     */
    NON,
    /**
     * 服务
     */
    SERVICE,
    /**
     * 商店
     */
    SHOP
}
