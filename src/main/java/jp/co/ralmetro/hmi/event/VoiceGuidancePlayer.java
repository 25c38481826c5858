/*
 * Plays voice guidance and advertisement WAV clips through one shared AudioTrack, or hands
 * guidance file paths to EventManager when it reports the device ready. saveMediaData writes each
 * MediaData payload to VoiceId<id>_.wav in the app files directory, and playVoiceGuidance reads
 * those files back by id. Both local play paths read the bytes on the caller's thread, build the
 * track with prepareAudioTrack, then post the PCM writes to a background HandlerThread. A
 * main-looper stop handler, fired one second after the writes finish or by stop(), abandons focus
 * and releases the track. playbackState, written under trackLock, lets guidance pre-empt
 * advertisements, and new advertisement requests are refused while a guidance state is set.
 */
package jp.co.ralmetro.hmi.event;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.media.AudioAttributesCompat;
import androidx.media.AudioFocusRequestCompat;
import androidx.media.AudioManagerCompat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.MediaData;

/**
 * Class for playing voice guidance audio.
 */
public class VoiceGuidancePlayer {

    /**
     * Tag passed to the HmiLog debug, info and error calls in this class.
     */
    public static final String TAG = "jp.co.ralmetro.hmi.event.i";

    /**
     * Milliseconds between queuing the last clip (or calling stop) and the delayed stop message
     * that releases the track and focus.
     */
    private final int stopDelay = 1000;
    /**
     * Streaming mode: the track is created with only the minimum buffer, and PCM is pushed with
     * write() on the voice thread rather than loaded up front.
     */
    private final int mode = AudioTrack.MODE_STREAM;
    private AudioManager audioManager = null;
    /**
     * Built once in requestAudioFocus and reused; the stop handler clears it after abandoning
     * focus, so the next playback builds a fresh request.
     */
    private AudioFocusRequestCompat focusRequest = null;
    /**
     * The one track shared by guidance and advertisement playback; every create, stop, release and
     * null-out happens under trackLock, and the playback jobs treat finding it null as having been
     * pre-empted.
     */
    private AudioTrack audioTrack = null;
    /**
     * Created lazily by saveMediaData or playAdvertisement; voiceHandler posts to its looper, so
     * playback jobs run one after another in posting order.
     */
    private HandlerThread voiceThread = null;
    private Handler voiceHandler = null;
    /**
     * Set by setEnabled; both play methods return without doing anything while it is false.
     */
    private boolean enabled = false;
    /**
     * Main-looper handler recreated by createStopHandler for each playback; message 1 is its only
     * use, and removing that message cancels a pending stop.
     */
    private Handler stopHandler = null;
    /**
     * Created eagerly; release() sets it to null and getInstance() then builds a new player.
     */
    private static VoiceGuidancePlayer instance = new VoiceGuidancePlayer();
    private static final Object instanceLock = new Object();
    /**
     * Serialises writing and reading of the VoiceId files, so a clip is not read while
     * saveMediaData is rewriting it.
     */
    private final Object fileLock = new Object();
    /**
     * Guards audioTrack and every playbackState write, so a new playback cannot tear the track
     * down between a job's null check and its play() call.
     */
    private final Object trackLock = new Object();
    /**
     * Set by start(); saveMediaData ignores data until it is true, and nothing in this class
     * resets it.
     */
    private boolean started = false;

    /// Current playing audio status
    private AudioPlaybackState playbackState = AudioPlaybackState.NONE;

    /**
     * GUIDANCE_AUDIO_STOP marks a guidance request that is replacing current audio or being handed
     * to EventManager; both guidance states make stop() and new advertisements return early.
     */
    public enum AudioPlaybackState {
        NONE,
        GUIDANCE_AUDIO_PLAYING,
        ADVERTISEMENT_AUDIO_PLAYING,
        GUIDANCE_AUDIO_STOP
    }

    /**
     * Constructor of Class for playing voice guidance audio.
     */
    private VoiceGuidancePlayer() {
    }

    /**
     * Stops audio playing.
     */
    public void stop() {
        HmiLog.traceIn();

        // do nothing while guidance audio is playing or being stopped
        if (AudioPlaybackState.GUIDANCE_AUDIO_STOP == playbackState ||
                AudioPlaybackState.GUIDANCE_AUDIO_PLAYING == playbackState) {
            HmiLog.traceOut();
            return;
        }

        // send delay stop message
        if (null != stopHandler) {
            // Schedules the stop handler's cleanup (focus abandon and advertisement callback) one
            // second later, while the track itself is stopped at once below; a later advertisement
            // or local guidance playback cancels this message before it fires.
            stopHandler.sendEmptyMessageDelayed(1, stopDelay);
        }

        // Stopping and releasing under trackLock means a running playback job finds a null track
        // at its next clip and exits.
        synchronized (trackLock) {
            try {
                if (null != audioTrack) {
                    audioTrack.stop();
                    audioTrack.release();
                    audioTrack = null;
                }
            } catch (IllegalStateException | NullPointerException ex) {
                // Do nothing.
                audioTrack = null;
            }
            // Setup playback state
            playbackState = AudioPlaybackState.NONE;
        }

        HmiLog.traceOut();
    }

    /**
     * Destroys current instance.
     */
    private static void clearInstance() {
        // Only release() calls this; getInstance() then lazily builds a new player.
        instance = null;
    }

    /**
     * Returns the shared instance.
     */
    public static VoiceGuidancePlayer getInstance() {
        // The lock makes concurrent callers after release() share one new player instead of each
        // building their own.
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new VoiceGuidancePlayer();
            }
        }
        return instance;
    }

    /**
     * Only logs focus changes; playback does not react to losing or ducking focus.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> {
        HmiLog.logDebug(TAG, "onAudioFocusChange " + focusChange);
    };

    /**
     * Request Audio focus.
     */
    private void requestAudioFocus() {
        // Speech navigation attributes are attached only if isConnectingToAndroidAuto() is true
        // when the request is first built; later calls reuse the cached request unchanged until it
        // is cleared.
        boolean isConnectingToAA = SessionManager.getInstance().isConnectingToAndroidAuto();

        if (null == focusRequest) {
            AudioFocusRequestCompat.Builder builder =
                    new AudioFocusRequestCompat
                            .Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                            .setOnAudioFocusChangeListener(focusListener);

            if (isConnectingToAA) {
                AudioAttributesCompat.Builder audioBuilder =
                        new AudioAttributesCompat.Builder()
                                .setUsage(AudioAttributesCompat.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                                .setContentType(AudioAttributesCompat.CONTENT_TYPE_SPEECH);
                builder.setAudioAttributes(audioBuilder.build());
            }

            focusRequest = builder.build();
        }

        // The grant result is not read; playback continues whichever way the request resolves.
        AudioManagerCompat.requestAudioFocus(audioManager, focusRequest);
    }

    /**
     * Gets current playback state.
     *
     * @return current playback state
     */
    public AudioPlaybackState getPlaybackState() {
        return playbackState;
    }

    /**
     *
     * @return VoiceGuidance status
     */
    public boolean isStarted() {
        return started;
    }

    /**
     * Start Voice Guidance Player
     */
    public void start() {
        // Only saveMediaData checks this flag; the play methods do not.
        started = true;
    }

    /*
      Set audio track for playback, using the format of the first valid WAV data.
     */
    private boolean prepareAudioTrack(final Context context, ArrayList<byte[]> audioData) {
        // Builds the track from the first entry that passes the header checks and returns true; if
        // no entry passes or the list is empty, no track is created and true is still returned,
        // and the playback job then skips the same entries and only schedules the stop message.
        for (int idx = 0; idx < audioData.size(); idx++) {
            byte[] data = audioData.get(idx);

            // Empty byte arrays are skipped without affecting the result.
            if (data.length == 0) {
                continue;
            }

            // "RIFF" header
            if (((long) (((data[0] & 0xff) << 24) | ((data[1] & 0xff) << 16) |
                    ((data[2] & 0xff) << 8) | (data[3] & 0xff))) != 1380533830) {
                // Bytes 0–3 are read big-endian, in file order, and compared with the constant
                // named above; a mismatch skips the entry rather than failing.
                continue;
            }

            // "WAVE" format
            if (((long) (((data[8] & 0xff) << 24) | ((data[9] & 0xff) << 16) |
                    ((data[10] & 0xff) << 8) | (data[11] & 0xff))) != 1463899717) {
                // Bytes 8–11 are checked the same way against the second constant.
                continue;
            }

            // get audio format
            int channelMode = ((data[22] & 0xff) | ((data[23] & 0xff) << 8));

            // Channel count comes from bytes 22–23, little-endian: 2 selects stereo, and any other
            // count, including 1 or 0, falls back to mono.
            int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
            if (2 == channelMode) {
                channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
            }

            // Sample rate from bytes 24–27, little-endian: for example 44 AC 00 00 gives
            // 0x0000AC44 = 44100 Hz. Encoding is always taken as 16-bit PCM; the file's own
            // bits-per-sample field is not read.
            int audioFrequency =
                    (int) ((long) (((data[27] & 0xff) << 24) | ((data[26] & 0xff) << 16) |
                            ((data[25] & 0xff) << 8) | (data[24] & 0xff)));

            // Minimum audio buffer size in bytes.
            final int minBufferSize =
                    AudioTrack.getMinBufferSize(audioFrequency, channelConfig, AudioFormat.ENCODING_PCM_16BIT);

            try {
                boolean isConnectingToAA = SessionManager.getInstance().isConnectingToAndroidAuto();

                // Usage switches to navigation guidance only while isConnectingToAndroidAuto() is
                // true; otherwise the clip plays with media usage.
                int audioUsage = AudioAttributes.USAGE_MEDIA;
                if (isConnectingToAA) {
                    audioUsage = AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE;
                }

                AudioAttributes audioAttributes =
                        new AudioAttributes.Builder().setUsage(audioUsage)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();

                AudioFormat audioFormat =
                        new AudioFormat.Builder()
                                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                .setSampleRate(audioFrequency)
                                .setChannelMask(channelConfig)
                                .build();

                // Get audio manager instance and request audio focus.
                if (null == audioManager) {
                    // The AudioManager is fetched once from the first context passed and kept
                    // until release().
                    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                }

                // Focus is requested as a transient may-duck gain before the track exists, once
                // for each prepared playback.
                requestAudioFocus();

                // Generate audio session id.
                int audioSsesionId = audioManager.generateAudioSessionId();

                // Volume follows the stored navigation volume level, mapped through getVolume.
                float volume = getVolume(AppPreferences.getNaviSettings(context).volume);

                // Both callers have already stopped and released any earlier track before this
                // point, so the assignment replaces a null reference.
                synchronized (trackLock) {
                    audioTrack =
                            new AudioTrack(audioAttributes, audioFormat, minBufferSize, mode, audioSsesionId);
                    audioTrack.setVolume(volume);
                }
            } catch (IllegalStateException | NullPointerException ex) {
                // Do nothing.
                synchronized (trackLock) {
                    // On failure the half-built track is released and the state reset to NONE, so
                    // a guidance state set by the caller does not keep blocking stop() and
                    // advertisements.
                    if (null != audioTrack) {
                        audioTrack.release();
                        audioTrack = null;
                    }

                    // Setup playback state
                    playbackState = AudioPlaybackState.NONE;
                }
                HmiLog.logError(TAG, "set audio track is failure");
                return false;
            }
            // Only the first usable entry configures the track; later clips are written in this
            // same format whatever their own headers say.
            break;
        }

        return true;
    }

    /**
     * Plays voice guidance audio.
     *
     * @param context  application context
     * @param dataList list of data ID
     */
    public void playVoiceGuidance(final Context context, ArrayList<Integer> dataList) {
        HmiLog.traceIn(dataList);

        // A null list is logged and ignored; an empty list still goes through the full path below.
        if (null == dataList) {
            HmiLog.logError(TAG, "dataIdList is null");
            HmiLog.traceOut();
            return;
        }

        // Checked before the branch, so a disabled player also drops guidance that would have been
        // forwarded to EventManager.
        if (!enabled) {
            HmiLog.traceOut();
            return;
        }

        // Play on the HMI speaker while the device is not ready.
        if (!EventManager.getInstance().isDeviceReady()) {
            // If an advertisement is playing, stop playing the advertisement since playing from HMI
            // has the priority.
            // Remove remaining stop audio message.
            try {
                // Cancelling the pending stop message keeps an earlier playback's delayed cleanup
                // from tearing down the track built below; the handler is dropped here and
                // recreated by createStopHandler.
                if (null != stopHandler) {
                    stopHandler.removeMessages(1);
                    stopHandler = null;
                }
            } catch (IllegalStateException | NullPointerException ex) {
                // Do nothing.
                stopHandler = null;
            }

            if (AudioPlaybackState.ADVERTISEMENT_AUDIO_PLAYING == playbackState) {
                HmiLog.logDebug(TAG, "stop advertisement audio because guidance audio start playing");
                synchronized (trackLock) {
                    try {
                        if (null != audioTrack) {
                            audioTrack.stop(); // stop playing advertisement
                            audioTrack.release();
                            audioTrack = null;
                        }
                    } catch (IllegalStateException | NullPointerException ex) {
                        // Do nothing.
                        audioTrack = null;
                    }

                    // Setup playback state
                    playbackState = AudioPlaybackState.NONE;
                }
            }

            // If guidance audio is already playing, stop it first.
            synchronized (trackLock) {
                try {
                    if (null != audioTrack) {
                        // Marks the replacement while the previous guidance track is torn down;
                        // either way the state ends as GUIDANCE_AUDIO_PLAYING, which blocks stop()
                        // and new advertisements until the stop handler resets it.
                        playbackState = AudioPlaybackState.GUIDANCE_AUDIO_STOP;

                        audioTrack.stop();
                        audioTrack.release();
                        audioTrack = null;
                    }
                } catch (IllegalStateException | NullPointerException ex) {
                    // Do nothing.
                    audioTrack = null;
                }
                // Set playback state.
                playbackState = AudioPlaybackState.GUIDANCE_AUDIO_PLAYING;
            }

            // All clips are read on the calling thread before posting, so the voice thread only
            // writes PCM.
            final ArrayList<byte[]> audioData = new ArrayList<>();

            for (int index = 0; index < dataList.size(); index++) {
                synchronized (fileLock) {
                    // Names match what saveMediaData wrote, e.g. id 12 maps to <files
                    // dir>/VoiceId12_.wav; a missing or unreadable file is logged and left out of
                    // the list.
                    String fileName = context.getFilesDir().getPath() + "/VoiceId" + dataList.get(index) + "_.wav";
                    File file = new File(fileName);
                    try (BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file));
                         ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                        byte[] buf = new byte[1024];
                        int len = 0;
                        // Copies in 1 KB chunks until read() returns -1; a zero-length file adds
                        // nothing to audioData.
                        do {
                            len = inputStream.read(buf);
                            if (len > 0) {
                                outputStream.write(buf, 0, len);
                            }
                        } while (len >= 0);

                        if (0 != outputStream.size()) {
                            audioData.add(outputStream.toByteArray());
                        }
                    } catch (IOException ex) {
                        HmiLog.logError(TAG, ex.toString(), ex);
                        HmiLog.logError(TAG, "data:" + dataList.get(index) + " filename:" + fileName);
                    }
                }
            }

            // On false the state was already reset to NONE inside prepareAudioTrack, and neither a
            // stop handler nor a job is created.
            boolean isSuccess = prepareAudioTrack(context, audioData);
            if (!isSuccess) {
                HmiLog.traceOut();
                return;
            }

            // Create the stop handler, then start to play audio.
            createStopHandler(null);
            // This path does not create the voice thread; voiceHandler comes from an earlier
            // saveMediaData or playAdvertisement call.
            voiceHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (int index = 0; index < audioData.size(); index++) {
                            // A newer guidance request sets GUIDANCE_AUDIO_STOP; it is checked
                            // only between clips.
                            if (AudioPlaybackState.GUIDANCE_AUDIO_STOP == playbackState) {
                                break;
                            }

                            byte[] data = audioData.get(index);

                            if (data.length == 0) {
                                continue;
                            }

                            // Same header checks as prepareAudioTrack, so entries it skipped are
                            // skipped here too.
                            if (((long) (((data[0] & 0xff) << 24) | ((data[1] & 0xff) << 16) |
                                    ((data[2] & 0xff) << 8) | (data[3] & 0xff))) != 1380533830) {
                                continue;
                            }

                            if (((long) (((data[8] & 0xff) << 24) | ((data[9] & 0xff) << 16) |
                                    ((data[10] & 0xff) << 8) | (data[11] & 0xff))) != 1463899717) {
                                continue;
                            }

                            // The little-endian value in bytes 4–7, less 46, is the byte count
                            // written from offset 46; e.g. a stored 1046 writes 1000 bytes.
                            int audioSize = (int) ((long) (((data[7] & 0xff) << 24) | ((data[6] & 0xff) << 16) |
                                    ((data[5] & 0xff) << 8) | (data[4] & 0xff)));

                            AudioTrack track;
                            synchronized (trackLock) {
                                // play() is called under trackLock on a non-null snapshot; null
                                // means another call released the track, so this job ends without
                                // scheduling the stop message.
                                track = audioTrack;
                                if (null != track) {
                                    track.play();
                                } else {
                                    HmiLog.logInfo(TAG, "another thread interrupted");
                                    HmiLog.traceOut();
                                    return;
                                }
                            }
                            // write() runs outside the lock; in streaming mode this byte-array
                            // write blocks until the bytes are queued, so clips play back to back
                            // on the voice thread.
                            track.write(data, 46, audioSize - 46);
                        }

                        // Fires the stop handler one second after the last clip is queued, giving
                        // the buffered tail time to play before the track is released.
                        if (null != stopHandler) {
                            stopHandler.sendEmptyMessageDelayed(1, stopDelay);
                        }
                    } catch (IllegalStateException | NullPointerException ex) {
                        // Do nothing.
                        synchronized (trackLock) {
                            // On failure the track reference and stop handler are dropped and the
                            // state reset to NONE, so stop() and advertisements are no longer
                            // blocked.
                            audioTrack = null;

                            // Setup playback state
                            playbackState = AudioPlaybackState.NONE;
                        }
                        stopHandler = null;
                        HmiLog.logError(TAG, ex.toString(), ex);
                        HmiLog.traceOut();
                        return;
                    }
                }
            });
        } else { // by using projection, send voice guidance to SDL
            // GUIDANCE_AUDIO_STOP makes a running advertisement job break at its next clip and
            // keeps stop() and new advertisements out until the posted job finishes.
            synchronized (trackLock) {
                playbackState = AudioPlaybackState.GUIDANCE_AUDIO_STOP;
            }

            final ArrayList<String> fileNameList = new ArrayList<>();
            voiceHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (trackLock) {
                        playbackState = AudioPlaybackState.GUIDANCE_AUDIO_PLAYING;
                    }
                    // The lock only orders this with saveMediaData; no file is opened, and a path
                    // is added even if its file does not exist.
                    for (int dataId : dataList) { // synchronize to save guidance files
                        synchronized (fileLock) {
                            String fileName = context.getFilesDir().getPath() + "/VoiceId" + dataId + "_.wav";
                            fileNameList.add(fileName);
                        }
                    }
                    HmiLog.logInfo(TAG, "send voice guidance to SDL");
                    // Called once with every path in list order; the state returns to NONE as soon
                    // as this call returns.
                    EventManager.getInstance().notifyStartVoiceGuidance(fileNameList);
                    synchronized (trackLock) {
                        playbackState = AudioPlaybackState.NONE;
                    }
                }
            });
        }

        HmiLog.traceOut();
    }

    /**
     * Abandons audio focus, releases the track, quits the voice thread and drops references; the
     * next getInstance builds a new player.
     */
    public void release() {
        HmiLog.traceIn();
        // stopHandler is only dropped, not cleared of messages, so a pending stop message can
        // still run its callback but finds no focus request or track to release.
        if ((null != audioManager) && (null != focusRequest)) {
            AudioManagerCompat.abandonAudioFocusRequest(audioManager, focusRequest);
        }
        // release object
        audioManager = null;
        focusRequest = null;
        focusListener = null;
        synchronized (trackLock) {
            if (null != audioTrack) {
                audioTrack.release();
                audioTrack = null;
            }
        }
        if (null != voiceThread) {
            // quitSafely lets jobs already due on the voice thread finish before it stops.
            voiceThread.quitSafely();
            voiceThread = null;
        }
        voiceHandler = null;
        stopHandler = null;
        // After this the object is detached; getInstance() builds a new player whose enabled and
        // started flags start false.
        clearInstance();
        HmiLog.traceOut();
    }

    /**
     * Sets flag whether play with HMI speaker.
     *
     * @param enabled whether play with HMI speaker
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Saves MediaData.
     *
     * @param context   application context.
     * @param mediaData MediaData to save.
     */
    public void saveMediaData(final Context context, ArrayList<MediaData> mediaData) {
        HmiLog.traceIn(mediaData);

        // Ignored until start(): nothing is written and no voice thread is created.
        if (!started) {
            HmiLog.traceOut();
            return;
        }

        if (null == mediaData) {
            HmiLog.logError(TAG, "onMediaDataUpdated mediaData is null");
            HmiLog.traceOut();
            return;
        }

        // The voice thread is created on first save, which gives local guidance playback a handler
        // to post to.
        if (null == voiceThread) {
            voiceThread = new HandlerThread("voiceThread");
            voiceThread.start();
            voiceHandler = new Handler(voiceThread.getLooper());
        }

        // Save mediaData.
        for (int index = 0; index < mediaData.size(); index++) {
            synchronized (fileLock) {
                // An existing file for the same id is overwritten; fileLock keeps
                // playVoiceGuidance from reading it mid-write.
                String fileName = context.getFilesDir().getPath() + "/VoiceId" + mediaData.get(index).getId() + "_.wav";
                File file = new File(fileName);

                try (BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));) {
                    byte[] data = mediaData.get(index).getData();

                    HmiLog.logInfo(TAG, "data:" + mediaData.get(index) + " filename:" + fileName);
                    // Payload bytes are stored unchanged; the WAV header checks happen only at
                    // playback.
                    outputStream.write(data, 0, data.length);
                    outputStream.flush();
                } catch (IOException ex) {
                    HmiLog.logError(TAG, ex.toString(), ex);
                    HmiLog.logError(TAG, "data:" + mediaData.get(index) + " filename:" + fileName);
                }
            }
        }

        HmiLog.traceOut();
    }

    /**
     * Passes all arguments unchanged to playAdvertisement.
     */
    public void play(Context context, String wavFile1, String wavFile2, Runnable playAdsCompleteCallback) {
        playAdvertisement(context, wavFile1, wavFile2, playAdsCompleteCallback);
    }

    /**
     * Plays advertisement audio.
     *
     * @param context                 application context
     * @param wavFile1                first audio file name, empty to skip
     * @param wavFile2                second audio file name, empty to skip
     * @param playAdsCompleteCallback run when the audio is stopped
     */
    public void playAdvertisement(Context context, String wavFile1, String wavFile2, Runnable playAdsCompleteCallback) {
        HmiLog.traceIn(wavFile1, wavFile2);

        // Advertisements play only through the local track: they are refused whenever the device
        // is ready or isConnectingToAndroidAuto() is true.
        if (EventManager.getInstance().isDeviceReady() ||
                SessionManager.getInstance().isConnectingToAndroidAuto()) { // If device is connected, don't play advertisement
            HmiLog.traceOut();
            return;
        }

        if (!enabled) {
            HmiLog.traceOut();
            return;
        }

        // If guidance audio is already playing, don't play advertisement audio.
        if (AudioPlaybackState.GUIDANCE_AUDIO_PLAYING == playbackState ||
                AudioPlaybackState.GUIDANCE_AUDIO_STOP == playbackState) {
            HmiLog.logDebug(TAG, "stop advertisement audio because mAudioPlaybackState=" + playbackState);
            HmiLog.traceOut();
            return;
        }

        // Both names must be non-null; an empty string skips that file.
        boolean isWavFile1Empty = wavFile1.equals("");
        boolean isWavFile2Empty = wavFile2.equals("");

        // Remove remaining stop audio message.
        try {
            // Cancels the previous playback's pending stop so its cleanup cannot release the track
            // created below.
            if (null != stopHandler) {
                stopHandler.removeMessages(1);
                stopHandler = null;
            }
        } catch (IllegalStateException | NullPointerException ex) {
            // Do nothing.
            stopHandler = null;
        }

        // A track here belongs to an earlier advertisement or finished guidance; it is cut off and
        // the state set to ADVERTISEMENT_AUDIO_PLAYING, which stop() may later tear down.
        synchronized (trackLock) {
            try {
                if (null != audioTrack) {
                    HmiLog.logDebug(TAG, "stop advertisement audio because advertisement audio start playing");
                    audioTrack.stop();
                    audioTrack.release();
                    audioTrack = null;
                }
            } catch (IllegalStateException | NullPointerException ex) {
                // Do nothing.
                audioTrack = null;
            }

            // Setup playback state
            playbackState = AudioPlaybackState.ADVERTISEMENT_AUDIO_PLAYING;
        }

        // Up to two clips, file 1 then file 2, each read whole; if both are dropped as unreadable
        // or empty, the job still runs and schedules the stop handler, so the completion callback
        // runs about one second later.
        final ArrayList<byte[]> audioData = new ArrayList<>();
        if (!isWavFile1Empty) {
            File file = new File(wavFile1);
            try (BufferedInputStream inputStream =
                         new BufferedInputStream(new FileInputStream(file));
                 ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                byte[] buf = new byte[1024];
                int len = 0;
                do {
                    len = inputStream.read(buf);
                    if (len > 0) {
                        outputStream.write(buf, 0, len);
                    }
                } while (len >= 0);

                if (0 != outputStream.size()) {
                    audioData.add(outputStream.toByteArray());
                }
            } catch (IOException ex) {
                HmiLog.logError(TAG, ex.toString(), ex);
            }
        }

        if (!isWavFile2Empty) {
            File file = new File(wavFile2);
            try (BufferedInputStream inputStream =
                         new BufferedInputStream(new FileInputStream(file));
                 ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                byte[] buf = new byte[1024];
                int len = 0;
                do {
                    len = inputStream.read(buf);
                    if (len > 0) {
                        outputStream.write(buf, 0, len);
                    }
                } while (len >= 0);

                if (0 != outputStream.size()) {
                    audioData.add(outputStream.toByteArray());
                }
            } catch (IOException ex) {
                HmiLog.logError(TAG, ex.toString(), ex);
            }
        }

        // On false the callback is never run, since no stop handler exists.
        boolean isSuccess = prepareAudioTrack(context, audioData);
        if (!isSuccess) {
            HmiLog.traceOut();
            return;
        }

        // Create the stop handler, then start to play audio.
        createStopHandler(playAdsCompleteCallback);

        // Unlike local guidance playback, this path creates the voice thread itself if
        // saveMediaData has not.
        if (null == voiceThread) {
            voiceThread = new HandlerThread("voiceThread");
            voiceThread.start();
            voiceHandler = new Handler(voiceThread.getLooper());
        }

        voiceHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int index = 0; index < audioData.size(); index++) {
                        // Breaks between clips once either guidance state is set.
                        if ((AudioPlaybackState.GUIDANCE_AUDIO_PLAYING == playbackState) ||
                                (AudioPlaybackState.GUIDANCE_AUDIO_STOP == playbackState)) {
                            break;
                        }

                        byte[] data = audioData.get(index);

                        if (data.length == 0) {
                            continue;
                        }

                        if (((long) (((data[0] & 0xff) << 24) | ((data[1] & 0xff) << 16) |
                                ((data[2] & 0xff) << 8) | (data[3] & 0xff))) != 1380533830) {
                            continue;
                        }

                        if (((long) (((data[8] & 0xff) << 24) | ((data[9] & 0xff) << 16) |
                                ((data[10] & 0xff) << 8) | (data[11] & 0xff))) != 1463899717) {
                            continue;
                        }

                        int audioSize = (int) ((long) (((data[7] & 0xff) << 24) | ((data[6] & 0xff) << 16) |
                                ((data[5] & 0xff) << 8) | (data[4] & 0xff)));

                        AudioTrack track;
                        synchronized (trackLock) {
                            track = audioTrack;
                            if (null != track) {
                                track.play();
                            } else {
                                HmiLog.logInfo(TAG, "another thread interrupted");
                                HmiLog.traceOut();
                                return;
                            }
                        }
                        // Same offset and length rule as the guidance job: from byte 46, stored
                        // length minus 46.
                        track.write(data, 46, audioSize - 46);
                    }

                    if (null != stopHandler) {
                        stopHandler.sendEmptyMessageDelayed(1, stopDelay);
                    }
                } catch (IllegalStateException | NullPointerException ex) {
                    // Do nothing.
                    synchronized (trackLock) {
                        audioTrack = null;

                        // Setup playback state
                        playbackState = AudioPlaybackState.NONE;
                    }
                    stopHandler = null;
                    HmiLog.logError(TAG, ex.toString(), ex);
                    HmiLog.traceOut();
                    return;
                }
            }
        });

        HmiLog.traceOut();
    }

    /**
     * Ratio of AudioTrack.getMaxVolume(): levels 0–4 map to 0.25, 0.30, 0.35, 0.60 and 1.00, any
     * other level to 0.35, and the level is replaced by a fixed 0.35 while
     * isConnectingToAndroidAuto() is true; e.g. level 3 gives 0.60 × max.
     */
    private float getVolume(int level) {
        float ratio;
        boolean isConnectingToAA = SessionManager.getInstance().isConnectingToAndroidAuto();
        float musicMax = AudioTrack.getMaxVolume();

        if (isConnectingToAA) {
            ratio = 0.35f;
        } else {
            switch (level) {
                case 0:
                    ratio = 0.25f;
                    break;
                case 1:
                    ratio = 0.30f;
                    break;
                case 2:
                    ratio = 0.35f;
                    break;
                case 3:
                    ratio = 0.60f;
                    break;
                case 4:
                    ratio = 1.00f;
                    break;
                default:
                    ratio = 0.35f;
                    break;
            }
        }
        return musicMax * ratio;
    }

    /**
     * Each call replaces stopHandler with a main-looper handler bound to this callback;
     * handleMessage ignores msg.what, so any message stops playback.
     */
    private void createStopHandler(Runnable callback) {
        stopHandler =
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        // Focus is abandoned and the request cleared so the next playback builds
                        // and requests a fresh one.
                        if ((null != audioManager) && (null != focusRequest)) {
                            AudioManagerCompat.abandonAudioFocusRequest(audioManager, focusRequest);
                            focusRequest = null;
                        }

                        synchronized (trackLock) {
                            // The callback runs on the main thread while holding trackLock, before
                            // the track is stopped, so it must not wait on a thread that needs
                            // trackLock.
                            if (callback != null) {
                                callback.run();
                            }

                            try {
                                if (null != audioTrack) {
                                    HmiLog.logDebug(TAG, "stop advertisement audio because release audio focus");
                                    audioTrack.stop();
                                    audioTrack.release();
                                    audioTrack = null;
                                }
                            } catch (IllegalStateException | NullPointerException ex) {
                                // Do nothing.
                                audioTrack = null;
                            }

                            // Setup playback state
                            playbackState = AudioPlaybackState.NONE;
                        }
                    }
                };
    }
}
