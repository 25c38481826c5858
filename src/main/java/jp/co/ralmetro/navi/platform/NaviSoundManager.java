/*
 * Holds the guide volume as a float picked from a nine-step table. NaviPCMPlayer reads it with
 * getSoundVolume before each playback. The constructor creates the native instance.
 */
package jp.co.ralmetro.navi.platform;

/**
 * Sound Utility<br>
 * <br>
 * <p>
 * 音量の制御、取得を行うクラス<br>
 */

class NaviSoundManager {


    private static final String TAG = "NaviSoundManager";
    /**
     * SoundManagerオブジェクト(シングルトン)
     **/
    private static final NaviSoundManager mInstance = new NaviSoundManager();

    private static final int RESULT_OK = 0;
    private static final int RESULT_NG = -1;
    /**
     * Indexed by volume level 0–8; level 4 gives 0.5, the same as the default below.
     */
    private static final float[] SOUND_VOLUME = {0.0f, 0.25f, 0.325f, 0.4f, 0.5f, 0.6f, 0.675f, 0.75f, 1.0f};
    private float mCurrentVolume = 0.5f;
    private boolean mJniInitialized = false;

    private NaviSoundManager() {
        super();
        this.setNativeInstance();
        this.mJniInitialized = true;
    }

    /**
     * オブジェクト取得<br>
     * <br>
     * <p>
     * {@link NaviSoundManager}オブジェクトを取得する。<br>
     *
     * @return NaviSoundManagerオブジェクト
     */
    public static NaviSoundManager getInstance() {
        return mInstance;
    }

    /**
     * nativeオブジェクト解放
     */
    public native void releaseNativeInstance();

    /**
     * 音量取得
     */

    public float getSoundVolume() {
        return this.mCurrentVolume;
    }

    /**
     * native Object生成
     */
    public native void setNativeInstance();

    /**
     * Out-of-range levels are clamped, so -3 gives 0.0 and 12 gives 1.0. It always returns 0.
     */
    public int setSoundVolume(final int pVolume) {
        if (pVolume < 0) {
            this.mCurrentVolume = SOUND_VOLUME[0];

        } else if (pVolume > SOUND_VOLUME.length - 1) {
            this.mCurrentVolume = SOUND_VOLUME[SOUND_VOLUME.length - 1];

        } else {
            this.mCurrentVolume = SOUND_VOLUME[pVolume];
        }
        return RESULT_OK;

    }

}
