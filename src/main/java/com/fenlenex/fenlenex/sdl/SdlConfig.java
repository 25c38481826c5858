/*
 * Supplies the settings the SDL service needs. It reads the app identity from default shared
 * preferences into a Bundle and names the remote display class. It also provides the audio-stream
 * and push-to-talk listeners and the audio pass-through request. The push-to-talk listener shares
 * one lazily created PTTUtil per instance, so one recording spans every saveRecord call up to and
 * including the one with lastOne set.
 */
package com.fenlenex.fenlenex.sdl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.fenlenex.fenlenex.util.PTTUtil;
import com.smartdevicelink.managers.CompletionListener;
import com.smartdevicelink.proxy.rpc.PerformAudioPassThru;
import com.smartdevicelink.proxy.rpc.TTSChunk;
import com.smartdevicelink.proxy.rpc.enums.AudioType;
import com.smartdevicelink.proxy.rpc.enums.BitsPerSample;
import com.smartdevicelink.proxy.rpc.enums.SamplingRate;
import com.smartdevicelink.proxy.rpc.enums.SpeechCapabilities;

import java.util.Vector;

public class SdlConfig {
    // 設定値の保存キー
    public final static String EXTRA_APP_ID = "DALinkSDLService.extra.APP_ID";
    public final static String EXTRA_APP_NAME = "DALinkSDLService.extra.APP_NAME";
    public final static String EXTRA_APP_LOGO_RES_ID = "DALinkSDLService.extra.APP_LOGO_RES_ID";

    // SDLに追加するアプリ情報を格納するBundleKey
    public final static String APP_ID = "APP_ID";
    public final static String APP_NAME = "APP_NAME";
    public final static String APP_ICON_NAME = "APP_ICON_NAME";
    public final static String APP_LAUNCHER_PNG = "APP_LAUNCHER_PNG";
    private static final String ICON_FILENAME = "app_logo.png";

    private Context mContext;
    private PTTUtil mPTTUtil = null;

    public SdlConfig(Context context_) {
        mContext = context_;
    }

    /**
     * Missing preferences fall back to empty strings for the id and name and to 0 for the logo
     * resource, while the icon name is always the fixed file name.
     */
    public static Bundle getSdlInfo(Context context) {
        Bundle appCfgBundle = new Bundle();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        appCfgBundle.putString(APP_ID, prefs.getString(EXTRA_APP_ID, ""));
        appCfgBundle.putString(APP_NAME, prefs.getString(EXTRA_APP_NAME, ""));
        appCfgBundle.putString(APP_ICON_NAME, ICON_FILENAME);
        appCfgBundle.putInt(APP_LAUNCHER_PNG, prefs.getInt(EXTRA_APP_LOGO_RES_ID, 0));

        return appCfgBundle;
    }

    public Class<? extends com.smartdevicelink.streaming.video.SdlRemoteDisplay> getRemoteDisplayClass() {
        return DALinkSDLPresenter.class;
    }

    public CompletionListener getAudioStreamCompletionListener() {
        return new CompletionListener() {
            @Override
            public void onComplete(boolean success) {

            }
        };
    }

    /**
     * Every listener from this instance shares mPTTUtil; after a lastOne call it is closed and
     * cleared, so the next chunk opens a fresh PTTUtil, which starts the same file over again.
     */
    public DALinkSDLService.PTTListener getPttListener() {
        return new DALinkSDLService.PTTListener() {
            @Override
            public void saveRecord(byte[] data, boolean lastOne) {
                if (mPTTUtil == null) {
                    mPTTUtil = new PTTUtil(mContext.getApplicationContext());
                }
                // A null chunk is skipped but lastOne is still honoured, so a final call with no
                // data just closes the file.
                if (data != null)
                    mPTTUtil.storeData(data);
                if (lastOne) {
                    mPTTUtil.exit();
                    mPTTUtil = null;
                }
            }
        };
    }

    /**
     * Asks for 16 kHz, 16-bit PCM for at most 10000 ms; at 2 bytes per sample that is 32,000 bytes
     * per second, so up to 320,000 bytes per channel.
     */
    public PerformAudioPassThru getPerformAudioPassThru() {
        PerformAudioPassThru passThru = new PerformAudioPassThru(
                SamplingRate._16KHZ
                , 10000
                , BitsPerSample._16_BIT
                , AudioType.PCM);

        // createSimpleTTSChunks returns null for null text, so the initial prompt is set to null
        // here.
        passThru.setInitialPrompt(createSimpleTTSChunks(null));
        passThru.setAudioPassThruDisplayText1("audioPassThruDisplayText1");
        passThru.setAudioPassThruDisplayText2("audioPassThruDisplayText2");
        passThru.setMuteAudio(false);

        return passThru;
    }

    private Vector<TTSChunk> createSimpleTTSChunks(String text) {
        if (text == null) return null;
        Vector<TTSChunk> chunks = new Vector<>();
        chunks.add(new TTSChunk(text, SpeechCapabilities.TEXT));
        return  chunks;
    }

    public static void startAudioStreamRequest(Context context, boolean enable, int id) {
        DALinkSDLService.startAudioStreamRequest(context, enable, id);
    }
}
