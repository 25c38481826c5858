package jp.co.ralmetro.navi.platform;

/**
 * Result codes shared with the native HTTP session layer.
 */
final class UrlConConstants {
    private UrlConConstants() {
    }

    /**
     * The code the native side returns for success.
     */
    static long getSuccessCode() {
        return 0L;
    }
}
