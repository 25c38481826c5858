/*
 * Holds three GPIO signal types, OPTION1, OPTION2 and REV, and a default level array of the same
 * length with every entry -1.
 */
package jp.co.ralmetro.navi.platform;

/**
 * default config
 */
public abstract class GpioDefaults {

    public static final Peripherals.GpioSignalType[] signalTypes = new Peripherals.GpioSignalType[]{
            Peripherals.GpioSignalType.OPTION1,
            Peripherals.GpioSignalType.OPTION2,
            Peripherals.GpioSignalType.REV
    };

    public static final int[] defaultLevels = new int[]{-1, -1, -1};
}
