/*
 * Peripheral service kinds, each carrying a numeric code.
 */
package jp.co.ralmetro.navi.platform;

public enum ServiceType {
    IFBOX_USB_SERVICE(0x0001),
    GENERIC_SERVICE(0x1000);

    public final int code;

    ServiceType(int code) {
        this.code = code;
    }

    /**
     * Linear search over the values; an unknown code such as 0x0002 returns null, so callers must
     * check for it.
     */
    public static ServiceType fromCode(int code) {
        for (ServiceType elem : ServiceType.values()) {
            if (elem.code == code) {
                return elem;
            }
        }
        return null;
    }
}
