/*
 * Connects callers to Android text-to-speech. Callers set the language ID, utterance ID and text
 * through the setters, then call speak. speak skips speech during a phone call, applies the locale
 * and navigation volume, takes ducking audio focus, attaches a TtsUtteranceListener built with
 * this controller, and speaks the text. Most methods return small integer codes, with SPAL_IF_TRUE
 * and SPAL_IF_FALSE meaning yes and no. activateClass runs at class load, and activateObject runs
 * once the constructor has set every field.
 */
package jp.co.ralmetro.navi.platform;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.telecom.TelecomManager;

import androidx.core.app.ActivityCompat;
import androidx.media.AudioAttributesCompat;
import androidx.media.AudioFocusRequestCompat;
import androidx.media.AudioManagerCompat;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * 音声合成コネクタ
 */

class TTSController {
    private TextToSpeech    mTTS;
    private static final int CURRENT_STREAM_TYPE    = AudioManager.STREAM_MUSIC;
    private Context     mContext;
    private AudioManager        mAudioManager;
    private final LocaleCode mLangToLoc;

    private int             mLangID;
    private String          mCountFlg;

    static {
        activateClass();
    }

    private static final String TAG = "TTSController";

    public TTSController(Context context) {
        // AndroidのロケールとC++側のパラメータの対応関係。
        LocaleCode[] table = LocaleCode.VALUES;
        // Fills the shared LocaleCode.VALUES array in place at entries 0 to 12, so every new
        // controller rewrites the same table. Each entry pairs a native language ID with a
        // language and country, for example ID 2 with plain "en" and ID 1 with en-US.
        LocaleCode first = table[0] = new LocaleCode(0, "ja", "JP");
        table[1] = new LocaleCode(2, "en", "");
        table[2] = new LocaleCode(1, "en", "US");
        table[3] = new LocaleCode(40, "en", "IN");
        table[4] = new LocaleCode(25, "ar", "SA");
        table[5] = new LocaleCode(32, "es", "MX");
        table[6] = new LocaleCode(31, "fr", "CA");
        table[7] = new LocaleCode(26, "th", "TH");
        table[8] = new LocaleCode(41, "hi", "IN");
        table[9] = new LocaleCode(16, "zh", "CN");
        table[10] = new LocaleCode(17, "zh", "HK");
        table[11] = new LocaleCode(39, "zh", "TW");
        table[12] = new LocaleCode(18, "ko", "KR");
        mLangToLoc = first;

        isFocused = false;

        mSpeechText = null;
        // mCountFlg is the utterance ID passed to speak; it stays "UtteranceId" until setCountFlg
        // replaces it with the decimal text of a number.
        mCountFlg = "UtteranceId";
        mContext = context;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        mTTS = new TextToSpeech(context, null);

        activateObject();
    }

    private final static float SPEECH_VOLUME = 1.0f;

    /**
     * Activate audio focus.
     */
    private synchronized void getAudioFocus() {
        // isFocused records that a request was made, not that focus was granted, so repeated calls
        // request focus only once until releaseAudioFocus clears the flag.
        if (!isFocused) {
            if (mAudioManager != null) {
                AudioManagerCompat.requestAudioFocus(mAudioManager, mAudioFocusRequest);
            }
            isFocused = true;
        }
    }

    private static final int AF_REQUEST_TYPE_DUCK           = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
    private static final AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioFocusNoOpListener();
    /**
     * One shared request asks for transient focus that lets other audio duck, tagged with the
     * music stream as its legacy stream type.
     */
    private static final AudioFocusRequestCompat mAudioFocusRequest = new AudioFocusRequestCompat
            .Builder(AF_REQUEST_TYPE_DUCK)
            .setAudioAttributes(new AudioAttributesCompat.Builder()
            .setLegacyStreamType(CURRENT_STREAM_TYPE) // convenience method
            .build())
            .setOnAudioFocusChangeListener(mAudioFocusChangeListener)
            .build();

    /**
     * Release audio focus.
     */
    final synchronized void releaseAudioFocus() {
        if (isFocused) {
            if (mAudioManager != null) {
                // Focus is abandoned with the same request object that was used to obtain it.
                AudioManagerCompat.abandonAudioFocusRequest(mAudioManager, mAudioFocusRequest);

            }
            isFocused = false;
        }
    }

    private boolean isFocused;

    private String mSpeechText;

    /**
     * Set TTS listener.
     */
    private void setTtsListener() {
        mTTS.setOnUtteranceProgressListener(new TtsUtteranceListener(this));
    }

    @Override
    public void finalize() throws Throwable {
        if (mTTS != null) {
            // Shuts the engine down when the controller is garbage collected.
            mTTS.shutdown();
        }
        super.finalize();
    }

    private static final int SPAL_IF_TRUE = 1;
    private static final int SPAL_IF_FALSE = 0;

    public int isLanguageAvailable(int langID) {

        Locale loc = LocaleCode.toLocale(langID);

        int languageStatus = mTTS.isLanguageAvailable(loc);
        // A missing-data or unsupported status triggers one retry with a freshly created engine.
        // For example, LANG_MISSING_DATA twice becomes LANG_NOT_SUPPORTED and gives SPAL_IF_FALSE,
        // while any other status, such as LANG_COUNTRY_AVAILABLE, gives SPAL_IF_TRUE.
        if ((TextToSpeech.LANG_MISSING_DATA == languageStatus)
                || (TextToSpeech.LANG_NOT_SUPPORTED == languageStatus)) {
            /* TTSを再生成して再確認する */
            mTTS.shutdown();
            // The replacement engine has no utterance listener until the next speak installs one
            // again.
            mTTS = new TextToSpeech(mContext, null);
            languageStatus = mTTS.isLanguageAvailable(loc);
            if ((TextToSpeech.LANG_MISSING_DATA == languageStatus)
                    || (TextToSpeech.LANG_NOT_SUPPORTED == languageStatus)) {
                languageStatus = TextToSpeech.LANG_NOT_SUPPORTED;
            }
        }

        if (TextToSpeech.LANG_NOT_SUPPORTED == languageStatus) {
            return SPAL_IF_FALSE; //再生成しても未サポートの場合は未サポート時の戻り値を返却する
        }
        return SPAL_IF_TRUE;
    }

    public int isSpeaking() {
        if (mTTS.isSpeaking()) {
            return SPAL_IF_TRUE;
        } else {
            return SPAL_IF_FALSE;
        }
    }

    public int setCountFlg(int uterranceId) {
        mCountFlg = String.valueOf(uterranceId);
        return 0; // リターン値はないので固定値
    }

    public int setLanguage(int langID) {
        mLangID = langID;
        return 0; // リターン値はないので固定値
    }

    public int setSpeechText(byte[] text) {
        // Bytes are decoded with the platform default charset, so callers must encode the text the
        // same way.
        mSpeechText = new String(text, Charset.defaultCharset());
        return 0; // リターン値はないので固定値
    }

    private static final int SPAL_IF_RESULT_CONTINUE = 1;
    private static final int SPAL_IF_RESULT_SUCCESS = 0;
    private static final int SPAL_IF_RESULT_FAILURE = -1;
    private static final int SPAL_IF_RESULT_PARAMERR = -2;
    private static final int SPAL_IF_RESULT_SEQERR = -3;
    private static final int SPAL_IF_RESULT_TTS_DONE = 0;
    private static final int SPAL_IF_RESULT_TTS_CANCEL = 1;
    private static final int SPAL_IF_RESULT_TTS_FAILURE = -1;
    private static final int SPAL_IF_RESULT_SOUND_SUCCESS = 0;
    private static final int SPAL_IF_RESULT_SOUND_FAILURE = -1;
    private static final int SPAL_IF_RESULT_SOUND_CALLING = -2;

    public int speak() {
        // The in-call check runs only when READ_PHONE_STATE is granted; without that permission,
        // speech goes ahead even during a call.
        if ((mContext != null) && (ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED)) {
            TelecomManager tm = (TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE);
            if ((tm != null) && (tm.isInCall())) {
                return SPAL_IF_RESULT_SOUND_CALLING; // 通話中は読み上げない
            }
        }

        Locale locale = LocaleCode.toLocale(mLangID);
        mTTS.setLanguage(locale);

        float vol = NaviSoundManager.getInstance().getSoundVolume();

        Bundle params = new Bundle();
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, vol);
        // setSpeechText must be called before speak, since mSpeechText starts null. An empty text
        // skips speaking and still returns 0.
        if (mSpeechText.length() > 0) {
            if (mTTS.isSpeaking()) {
                mTTS.stop();
            }
            // Focus is taken and the listener reinstalled before each utterance. Focus is given
            // back if speak reports ERROR, and the method then returns SPAL_IF_RESULT_FAILURE
            // (-1).
            getAudioFocus();
            setTtsListener();
            if (mTTS.speak(mSpeechText, TextToSpeech.QUEUE_FLUSH, params, mCountFlg) == TextToSpeech.ERROR) {
                releaseAudioFocus();
                return SPAL_IF_RESULT_FAILURE;
            }
        }
        return 0;
    }

    public int stopSpeaking() {
        // Stops speech but does not release audio focus here.
        mTTS.stop();
        return 0; // リターン値はないので固定値
    }

    private static native void activateClass();
    private native void activateObject();
    final native void nativeNotifyTTSSpeakDone(int result);
    final native void nativeNotifyTTSSpeakError(int result);
    final native void nativeNotifyTTSSpeakStop(int result);
}
