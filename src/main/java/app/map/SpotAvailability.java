package app.map;

public enum SpotAvailability {

    /**
     * AVAILABLE needs just one free spot. UNAVAILABLE means every spot is in use.
     */
    AVAILABLE, /** 一つ以上利用可能 */
    UNAVAILABLE, /** 全てのスポットが利用中 */
    UNKNOWN, /** 不明 */
}
