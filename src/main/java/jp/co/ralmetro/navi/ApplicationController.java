package jp.co.ralmetro.navi;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.ralmetro.navi.platform.TouchControllerForAndroid;

/**
 * Controller for Application.
 *
 */
public abstract class ApplicationController {

    /**
     * Initialize libraries.
     *
     * @param path Path of configuration file
     * @param options To specify options
     * @return result code
     */
    public abstract int initNavi(String path, InitNaviOptions options);

    /**
     * Initialize libraries.
     *
     * @param path Path of configuration file
     * @param options To specify options
     * @param voiceMediaSetting setting for voice media
     * @return result code
     */
    public abstract int initNavi(String path, InitNaviOptions options, VoiceMediaSetting voiceMediaSetting);

    /**
     * Get API version.
     *
     * @return version string
     */
    public abstract String getVersion();

    /**
     * Ends navi.
     *
     * @param info ApplicationInfo
     * @return result code
     */
    public abstract int endNavi(ApplicationInfo info);

    /**
     * Obtains map version.
     *
     * @return map version
     */
    public abstract MapInfoData getMapVersion();

    /**
     * Update authorization info.
     *
     * @param authInfo Authorization token information
     * @return result code
     */
    public abstract int updateAuthInfo(ArrayList<String> authInfo);

    /**
     * Update authorization information that has expiration date.
     *
     * @param authInfo Authorization information that has expiration information
     * @return result code
     */
    public abstract int updateAuthInfoWithExpiration(ArrayList<String> authInfo);

    /**
     * Get supported language.
     *
     * @return Language list supported by the engine
     */
    public abstract ArrayList<Language> getSupportedLanguage();

    /**
     * Get supported volume level.
     *
     * @return Voice volume setting list supported by the engine
     */
    public abstract ArrayList<VolumeLevel> getSupportedVolumeLevel();

    /**
     * Set volume level.
     *
     * @param volume Selected volume setting
     * @return result code
     */
    public abstract int setVolumeLevel(VolumeLevel volume);

    /**
     * Get whether an optional feature is enabled.
     *
     * @param info ApplicationInfo object
     * @param type Optional feature type
     * @return true if the feature is enabled
     */
    public abstract boolean getOptionalFeaturesEnable(ApplicationInfo info, OptionType type);

    /**
     * Request traffic data availability.
     */
    public abstract void getTrafficDataAvailability();

    /**
     * Enable or disable real-time traffic jam information.
     *
     * @param info ApplicationInfo
     * @param provide Whether to provide or not.
     */
    public abstract void setOnlineTrafficJamEnabled(ApplicationInfo info, boolean provide);

    /**
     * Set the acceptability of probe data upload.
     *
     * @param info ApplicationInfo
     * @return result code
     */
    public abstract int setUploadProbeData(ApplicationInfo info, boolean accuracy, String info_version, String score_version);

    /**
     * Set the acceptability of probe data upload.
     *
     * @param info ApplicationInfo
     * @param settings probe data tag settings
     * @return result code
     */
    public abstract int setUploadProbeData(ApplicationInfo info, boolean accuracy, UploadProbeDataTagSettings settings);

    /**
     * Returns the instance supplied by native code. Nothing is cached on the Java side; every call
     * goes to native code.
     */
    public static ApplicationController getInstance() {
        return CppProxy.getInstance();
    }

    public abstract void addListener(ApplicationEventListener listener);
    public abstract void removeListener(ApplicationEventListener listener);

    /**
     * Native-backed implementation of the controller. Each call forwards to native code with the
     * handle.
     */
    public static final class CppProxy extends ApplicationController
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected. Instances are created from native code, since the
            // constructor is private.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // The release runs at most once. A second call, whether explicit, from finalize or
            // from another thread, sees true and returns.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            // Guarded release on collection; it does nothing after an explicit destroy.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public int initNavi(String dataPath, InitNaviOptions options, VoiceMediaSetting voiceMediaSetting)
        {
            // The result is discarded; the call only makes sure the touch controller instance has
            // been obtained before the native engine starts. Both initNavi overloads do this
            // first, so keep it ahead of the native call.
            TouchControllerForAndroid.getInstance();
            return native_initNavi(this.nativeRef, dataPath, options, voiceMediaSetting);
        }
        private native int native_initNavi(long _nativeRef, String dataPath, InitNaviOptions options, VoiceMediaSetting voiceMediaSetting);

        @Override
        public int initNavi(String dataPath, InitNaviOptions options)
        {
            TouchControllerForAndroid.getInstance();
            // The two-argument overload is bound to native_initNavi002, not native_initNavi. Keep
            // this pairing when renaming, because JNI binds native methods by name and signature.
            return native_initNavi002(this.nativeRef, dataPath, options);
        }
        private native int native_initNavi002(long _nativeRef, String dataPath, InitNaviOptions options);

        @Override
        public String getVersion()
        {
            return native_getVersion(this.nativeRef);
        }
        private native String native_getVersion(long _nativeRef);

        @Override
        public int endNavi(ApplicationInfo info)
        {
            return native_endNavi(this.nativeRef, info);
        }
        private native int native_endNavi(long _nativeRef, ApplicationInfo info);

        @Override
        public void addListener(ApplicationEventListener listener)
        {
            // The listener is handed to native code. Events arrive through the
            // ApplicationEventListener callbacks, whose default bodies do nothing.
            native_addListener(this.nativeRef, listener);
        }
        private native void native_addListener(long _nativeRef, ApplicationEventListener listener);

        @Override
        public void removeListener(ApplicationEventListener listener)
        {
            native_removeListener(this.nativeRef, listener);
        }
        private native void native_removeListener(long _nativeRef, ApplicationEventListener listener);

        @Override
        public MapInfoData getMapVersion()
        {
            return native_getMapVersion(this.nativeRef);
        }
        private native MapInfoData native_getMapVersion(long _nativeRef);

        @Override
        public int updateAuthInfo(ArrayList<String> authInfo)
        {
            // The authInfo list is passed as is; no null or empty check is made here.
            return native_updateAuthInfo(this.nativeRef, authInfo);
        }
        private native int native_updateAuthInfo(long _nativeRef, ArrayList<String> authInfo);

        @Override
        public int updateAuthInfoWithExpiration(ArrayList<String> authInfo)
        {
            return native_updateAuthInfoWithExpiration(this.nativeRef, authInfo);
        }
        private native int native_updateAuthInfoWithExpiration(long _nativeRef, ArrayList<String> authInfo);

        @Override
        public ArrayList<Language> getSupportedLanguage()
        {
            return native_getSupportedLanguage(this.nativeRef);
        }
        private native ArrayList<Language> native_getSupportedLanguage(long _nativeRef);

        @Override
        public ArrayList<VolumeLevel> getSupportedVolumeLevel()
        {
            return native_getSupportedVolumeLevel(this.nativeRef);
        }
        private native ArrayList<VolumeLevel> native_getSupportedVolumeLevel(long _nativeRef);

        @Override
        public int setVolumeLevel(VolumeLevel volume)
        {
            return native_setVolumeLevel(this.nativeRef, volume);
        }
        private native int native_setVolumeLevel(long _nativeRef, VolumeLevel volume);

        @Override
        public boolean getOptionalFeaturesEnable(ApplicationInfo info, OptionType type)
        {
            return native_getOptionalFeaturesEnable(this.nativeRef, info, type);
        }
        private native boolean native_getOptionalFeaturesEnable(long _nativeRef, ApplicationInfo info, OptionType type);

        @Override
        public void getTrafficDataAvailability()
        {
            // Nothing is returned here. ApplicationEventListener declares
            // onGetTrafficDataAvailabilityFinished for reporting the answer.
            native_getTrafficDataAvailability(this.nativeRef);
        }
        private native void native_getTrafficDataAvailability(long _nativeRef);

        @Override
        public void setOnlineTrafficJamEnabled(ApplicationInfo info, boolean provide)
        {
            native_setOnlineTrafficJamEnabled(this.nativeRef, info, provide);
        }
        private native void native_setOnlineTrafficJamEnabled(long _nativeRef, ApplicationInfo info, boolean provide);

        @Override
        public int setUploadProbeData(ApplicationInfo info, boolean accuracy, String info_version, String score_version)
        {
            // The version-string overload is bound to native_setUploadProbeData002 and the
            // tag-settings overload to native_setUploadProbeData. Swapping them would call the
            // wrong native entry.
            return native_setUploadProbeData002(this.nativeRef, info, accuracy, info_version, score_version);
        }
        private native int native_setUploadProbeData002(long _nativeRef, ApplicationInfo info, boolean accuracy, String info_version, String score_version);

        @Override
        public int setUploadProbeData(ApplicationInfo info, boolean accuracy, UploadProbeDataTagSettings settings)
        {
            return native_setUploadProbeData(this.nativeRef, info, accuracy, settings);
        }
        private native int native_setUploadProbeData(long _nativeRef, ApplicationInfo info, boolean accuracy, UploadProbeDataTagSettings settings);

        /**
         * Native static factory behind ApplicationController.getInstance().
         */
        public static native ApplicationController getInstance();
    }
}
