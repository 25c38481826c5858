package jp.co.ralmetro.navi.platform;

/**
 * Servers the engine can be pointed at, by the number stored on the native side.
 */
public enum ServerType {
    AW_DEVELOP(1),
    TSC_INSPECTION(2);

    public final int value;

    ServerType(int value) {
        this.value = value;
    }
}
