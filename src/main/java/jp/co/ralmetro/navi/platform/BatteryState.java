package jp.co.ralmetro.navi.platform;

/**
 * Battery overlay state shared by the debug display: the last level and its time in seconds.
 */
public final class BatteryState {
    public static final BatteryState INSTANCE = new BatteryState();

    public final BatteryStatusReceiver receiver = new BatteryStatusReceiver(this);
    public int level;
    public int time;
    public DisplayInfoController controller;

    private BatteryState() {
    }
}
