/*
 * A singleton that gives the platform layer two device services: magnetic declination from
 * Android's GeomagneticField model, and a vibration pattern of 1 to 10 pulses. setContext must be
 * called before startVibration, because it fetches the Vibrator and AudioManager that
 * startVibration depends on; until then, startVibration returns failure. Results use 0 for success
 * and -1 for failure.
 */
package jp.co.ralmetro.navi.platform;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.media.AudioManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

/**
 * デバイス機能どりまとめ
 */
public class DeviceFunctionManager {
    private static final String TAG = "DeviceFunctionManager";

    /// SPAL_IF_ResultCode_Success
    private static final int SPAL_IF_RESULT_SUCCESS = 0;
    /// SPAL_IF_ResultCode_Failure
    private static final int SPAL_IF_RESULT_FAILURE = -1;

    /**
     * times must lie between 1 and 10 inclusive; any value outside that range returns failure
     * without touching the vibrator.
     */
    private static final int TIMES_MIN = 1;
    private static final int TIMES_MAX = 10;

    /**
     * Each pulse lasts 500 ms at the device's default strength and is followed by a 100 ms pause
     * at zero amplitude.
     */
    private static final long VIBRATE_TIMINGS = 500;
    private static final int VIBRATE_AMPLITUDES = VibrationEffect.DEFAULT_AMPLITUDE;
    private static final long STOP_TIMINGS = 100;
    private static final int STOP_AMPLITUDES = 0;

    /**
     * A repeat index of -1 plays the pattern once.
     */
    private static final int NO_REPEAT = -1;

    static {
        // Static initializers run in textual order, so activateClass finishes before sInstance's
        // constructor calls activateObject.
        activateClass();
    }
    private static final DeviceFunctionManager sInstance = new DeviceFunctionManager();

    private AudioManager     mAudioManager;
    private Vibrator         mVibrator;
    private VibrationEffect  mVibrationEffect;

    private DeviceFunctionManager() {
        mAudioManager = null;
        mVibrator = null;
        mVibrationEffect = null;

        activateObject();
    }

    public static DeviceFunctionManager getInstance() {
        return sInstance;
    }

    /**
     * 磁気偏角取得
     * @param latitude
     *    緯度 N (deg)
     * @param longitude
     *    経度 E (deg)
     * @param altitude
     *    高度 (m)
     * @param timestamp
     *    UTC 時刻 (ミリ秒)
     * @return 磁気偏角
     */
    public float getMagneticDeclination(float latitude, float longitude, float altitude, long timestamp) {
        // Evaluates the world magnetic model for this place and time; getDeclination gives
        // degrees, positive east of true north.
        GeomagneticField field = new GeomagneticField(latitude, longitude, altitude, timestamp);
        return field.getDeclination();
    }

    /**
     * 作成コンテキスト設定
     */
    public void setContext(Context context){
        // From API 31, the vibrator is reached through VibratorManager; older versions get the
        // Vibrator service directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            VibratorManager vibratorManager = (VibratorManager) context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            mVibrator = vibratorManager.getDefaultVibrator();
        } else {
            mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 指定回数だけ振動させる（マナーモード時は振動せずに成功を返す）
     */
    public int startVibration(int times) {
        int result = SPAL_IF_RESULT_FAILURE;

        // The do/while(false) lets each failed check break to the single return with result still
        // at -1.
        do {
            if ((times < TIMES_MIN)
                    || (TIMES_MAX < times)) {
                break;
            }

            // Also covers the case where setContext has not yet been called.
            if (mVibrator == null || mVibrator.hasVibrator() == false) {
                break;
            }

            // Only SILENT skips vibrating and returns success; RINGER_MODE_VIBRATE still vibrates.
            if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                result = SPAL_IF_RESULT_SUCCESS;
                break;
            }

            // Stops any pattern still playing, so the new one starts from its beginning.
            mVibrator.cancel();

            // The arrays hold one leading entry plus an on/off pair per pulse. For times = 2,
            // timings are {0, 500, 100, 500, 100} and amplitudes are {0, default, 0, default, 0}.
            long[] timings = new long[1 + (times * 2)];
            int[] amplitudes = new int[1 + (times * 2)];

            // A zero-length first step puts the first pulse at index 1. This matches the older
            // vibrate(long[], int) format, where the first value is the delay before the vibrator
            // turns on.
            timings[0] = 0;
            amplitudes[0] = STOP_AMPLITUDES;

            for (int time = TIMES_MIN; time <= times; ++time) {
                timings[(time * 2) - 1] = VIBRATE_TIMINGS;
                amplitudes[(time * 2) - 1] = VIBRATE_AMPLITUDES;
                timings[time * 2] = STOP_TIMINGS;
                amplitudes[time * 2] = STOP_AMPLITUDES;
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                mVibrationEffect = VibrationEffect.createWaveform(timings, amplitudes, NO_REPEAT);
                mVibrator.vibrate(mVibrationEffect);
            } else {
                // Before API 26, only the timings are used and the amplitudes array is not read.
                mVibrator.vibrate(timings, NO_REPEAT);
            }
            result = SPAL_IF_RESULT_SUCCESS;

        } while (false);

        return result;
    }
    public static native void activateClass();
    public native void activateObject();
};
