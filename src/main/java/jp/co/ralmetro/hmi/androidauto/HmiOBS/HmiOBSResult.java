package jp.co.ralmetro.hmi.androidauto.HmiOBS;

/**
 * OBS 处理结果
 */
public enum HmiOBSResult {
    /**
     * 正常结束
     */
    SUCCESS,
    /**
     * 错误结束
     */
    ERROR,
    /**
     * 未知的错误
     */
    UNKNOWN_ERROR,
    /**
     * 参数错误
     */
    PARAM_ERROR,
    /**
     * 状态错误
     */
    STATE_ERROR,
    /**
     * 忙碌
     */
    BUSY,
    /**
     * 等待中
     */
    PENDING,
    /**
     * 无数据
     */
    EMPTY
}
