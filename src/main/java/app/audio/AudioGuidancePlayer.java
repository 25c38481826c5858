/*
 * Plays spoken guidance and advertisement clips from WAV data through one shared AudioTrack, and
 * can hand guidance off through NaviEventManager instead of playing it. saveMediaData writes
 * incoming clips to the app files directory, and playVoiceGuidance reads them back by id. Track
 * setup takes the audio format from the first usable WAV header and requests audio focus. PCM
 * writing runs on a background handler thread. A delayed message on the main looper then gives up
 * focus and releases the track. All methods share the track and playbackState under trackLock, and
 * a guidance request stops and blocks advertisement playback.
 */
package app.audio;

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

import app.guidance.BaseGuidanceListener;
import app.log.Logger;
import app.map.SettingsStore;
import app.session.SessionManager2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.ralmetro.navi.MediaData;

public class AudioGuidancePlayer {
    public static final String TAG = "k.l";

    /**
     * Created eagerly, set to null by release(), and built again lazily by getInstance().
     */
    private static AudioGuidancePlayer instance = new AudioGuidancePlayer();
    private static final Object instanceLock = new Object();

    /**
     * Delay in milliseconds between the end of the PCM writes and the release message that
     * abandons focus and frees the track.
     */
    private final int stopDelayMs = 1000;
    private final int releaseMessage = 1;

    /**
     * Gate for saveMediaData, set only by markStarted and never cleared here.
     */
    private boolean started;
    /**
     * When false, playVoiceGuidance and playAdvertisement return without doing anything.
     */
    private boolean enabled = false;
    private AudioManager audioManager = null;
    private AudioFocusRequestCompat focusRequest = null;

    private AudioTrack audioTrack = null;
    private HandlerThread voiceThread = null;
    private Handler voiceHandler = null;
    private Handler releaseHandler = null;

    private AudioManager.OnAudioFocusChangeListener focusListener =
            focusChange -> Logger.debug(TAG, "onAudioFocusChange " + focusChange);

    /**
     * Serializes writing and reading of the VoiceId files, so a clip is not read while
     * saveMediaData is still writing it.
     */
    private final Object fileLock = new Object();
    /**
     * Guards audioTrack and the writes to playbackState, which the caller thread, the voice thread
     * and the main-looper release handler all touch.
     */
    private final Object trackLock = new Object();

    /**
     * GUIDANCE_AUDIO_STOP asks a running guidance loop to break before its next clip.
     * GUIDANCE_AUDIO_PLAYING and GUIDANCE_AUDIO_STOP also make playAdvertisement and stopAudio
     * return early.
     */
    private enum PlaybackState {
        NONE, GUIDANCE_AUDIO_PLAYING, ADVERTISEMENT_AUDIO_PLAYING, GUIDANCE_AUDIO_STOP
    }

    private PlaybackState playbackState = PlaybackState.NONE;

    private AudioGuidancePlayer() {
    }

    /**
     * Tears down focus, track and thread, then drops the singleton so the next getInstance()
     * builds a fresh player with started false.
     */
    public void release() {
        Logger.traceIn();
        if (audioManager != null && focusRequest != null) {
            AudioManagerCompat.abandonAudioFocusRequest(audioManager, focusRequest);
        }
        synchronized (trackLock) {
            if (audioTrack != null) {
                audioTrack.release();
                audioTrack = null;
            }
        }
        // quit() ends the looper, so any posted playback runnables that have not started yet are
        // dropped.
        if (voiceThread != null) {
            voiceThread.quit();
        }
        audioManager = null;
        focusRequest = null;
        focusListener = null;
        audioTrack = null;
        voiceThread = null;
        voiceHandler = null;
        releaseHandler = null;
        AudioGuidancePlayer.clearInstance();
        Logger.traceOut();
    }

    private static void clearInstance() {
        instance = null;
    }

    /**
     * Only creation is done under the lock; the field is read again after the lock is released.
     */
    public static AudioGuidancePlayer getInstance() {
        synchronized(instanceLock) {
            if(instance == null) {
                instance = new AudioGuidancePlayer();
            }
        }
        return instance;
    }


    /**
     * Needs audioManager to be set first, which createAudioTrack does before calling this.
     */
    private void requestAudioFocus() {
        final int focusDuration = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
        boolean isPlanned = SessionManager2.getInstance().isConnected();
        // The request is built once and reused on later calls until the release handler or
        // release() clears it. A change in connection state only takes effect after that.
        if(focusRequest == null) {
            AudioFocusRequestCompat.Builder builder = new AudioFocusRequestCompat.Builder(focusDuration).setOnAudioFocusChangeListener(focusListener);
            // Navigation-guidance speech attributes are set only while the session is connected;
            // otherwise the builder keeps its default attributes.
            if(isPlanned) {
                builder.setAudioAttributes(new AudioAttributesCompat.Builder()
                        .setUsage(AudioAttributesCompat.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                        .setContentType(AudioAttributesCompat.CONTENT_TYPE_SPEECH)
                        .build());
            }
            focusRequest = builder.build();
        }
        AudioManagerCompat.requestAudioFocus(audioManager, focusRequest);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Must be called before saveMediaData will store anything.
     */
    public void markStarted() {
        started = true;
    }

    // Sets up the track from the format of the first RIFF/WAVE entry in the list.
    private boolean createAudioTrack(Context context, ArrayList<byte[]> dataList) {
        // Streaming mode lets the playback loop feed PCM with write() after play(), using only a
        // minimum-size buffer.
        int mode = AudioTrack.MODE_STREAM;
        boolean isPlanned = false;

        for(byte[] data: dataList) {
            // 0x2e is the 46-byte header that the playback loops also skip, so shorter entries
            // cannot hold a format block and are skipped.
            if (data.length < 0x2e) {
                continue;
            }
            // Bytes 0..3 are read big-endian so that they compare directly against the
            // four-character tag constant.
            long riffTag =
                    ((data[0]  & 0xffL) << 24) | ((data[1]  & 0xffL) << 16) |
                            ((data[2]  & 0xffL) <<  8) | ((data[3]  & 0xffL)      );
            if (riffTag != 0x52494646L) {
                continue;
            }
            long waveTag =
                    ((data[8]  & 0xffL) << 24) | ((data[9]  & 0xffL) << 16) |
                            ((data[10] & 0xffL) <<  8) | ((data[11] & 0xffL)      );
            if (waveTag == 0x57415645L) {
                int ch;
                // The channel count is a little-endian 16-bit value at offset 22. A value of 2
                // selects stereo, and any other value, including 0, falls back to mono.
                ch = (0xff & data[22]) | ((data[23] & 0xff) << 8);

                int channel =
                        (ch == 2) ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;

                // The sample rate is a little-endian 32-bit value at offset 24. For example, bytes
                // 80 3E 00 00 give 0x3E80 = 16000 Hz.
                int rate =
                        (int)(((data[27] & 0xffL) << 24) | ((data[26] & 0xffL) << 16) |
                                ((data[25] & 0xffL) << 8) | ((data[24] & 0xffL)));
                // Only the minimum buffer size is used. This works because stream mode accepts
                // data in pieces while the track is playing.
                int minSize = AudioTrack.getMinBufferSize(rate, channel, AudioFormat.ENCODING_PCM_16BIT);

                try {

                    // A connected session plays as navigation guidance; otherwise the track uses
                    // media usage.
                    isPlanned = SessionManager2.getInstance().isConnected();
                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setUsage(isPlanned ? AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE : AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build();
                    AudioFormat audioFormat = new AudioFormat.Builder()
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setSampleRate(rate)
                            .setChannelMask(channel).build();

                    if (audioManager == null) {
                        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    }

                    // Focus is requested each time a track is built. The delayed release message
                    // abandons it again.
                    requestAudioFocus();

                    int session = audioManager.generateAudioSessionId();
                    // The volume level comes from the saved navigation settings and is scaled by
                    // getVolumeForLevel. For example, level 4 gives the full track maximum when no
                    // session is connected.
                    float volume = getVolumeForLevel(SettingsStore.loadNaviSetting(context).voiceVolumeLevel);

                    synchronized (trackLock) {
                        audioTrack = new AudioTrack(audioAttributes, audioFormat, minSize, mode, session);
                        audioTrack.setVolume(volume);
                    }
                } catch (IllegalStateException|NullPointerException e) {
                    synchronized (trackLock) {
                        if (audioTrack != null) {
                            audioTrack.release();
                            audioTrack = null;
                        }
                        playbackState = PlaybackState.NONE;
                    }
                    Logger.error(TAG, "set audio track is failure");
                    return false;
                }
                // Only the first qualifying entry sets the format, so every later clip is assumed
                // to share its rate and channel layout.
                break;
            }
        }
        // Also returns true when no entry qualifies; audioTrack then stays null, and the playback
        // loop logs and returns at its first valid clip.
        return true;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Stores each clip as VoiceId<id>_.wav in the files directory, the same path pattern
     * playVoiceGuidance and the transfer branch use. A clip with an existing id overwrites the old
     * file.
     */
    public void saveMediaData(Context context, ArrayList<MediaData> mediaData) {
        Logger.traceIn(mediaData);
        if (!started) {
            Logger.traceOut();
            return;
        }
        if (mediaData == null) {
            Logger.error(TAG, "onMediaDataUpdated mediaData is null");
            Logger.traceOut();
            return;
        }

        // The voice thread is created here or in playAdvertisement. The local playVoiceGuidance
        // path and the transfer path post to voiceHandler without creating it, so one of these
        // must run first.
        if (voiceThread == null) {
            voiceThread = new HandlerThread("voiceThread");
            voiceThread.start();
            voiceHandler = new Handler((voiceThread.getLooper()));
        }

        for(int i=0; i<mediaData.size(); i++) {
            synchronized (fileLock) {
                String filename = context.getFilesDir().getPath() + "/VoiceId" + mediaData.get(i).getId() + "_.wav";
                File file = new File(filename);
                // If one clip fails to write, only that clip is logged and skipped; the loop goes
                // on with the rest.
                try (var os = new BufferedOutputStream(new FileOutputStream(file))) {
                    byte[] data = mediaData.get(i).getData();
                    Logger.info(TAG, "data:" + mediaData.get(i) + " filename:" + filename);
                    os.write(data, 0, data.length);
                    os.flush();
                } catch (IOException e) {
                    Logger.error(TAG, e.toString(), e);
                    Logger.error(TAG, "data:" + mediaData.get(i) + " filename:" + filename);
                }
            }
        }
        Logger.traceOut();
    }

    /**
     * Plays the saved clips in list order, either locally or, when a destination transfer is
     * ready, by sending their file paths on.
     */
    public void playVoiceGuidance(Context context, ArrayList<Integer> dataIdList) {
        Logger.traceIn(dataIdList);
        if (dataIdList == null) {
            Logger.error(TAG, "dataIdList is null");
            Logger.traceOut();
            return;
        }

        if (!enabled) {
            Logger.traceOut();
            return;
        }

        // The transfer-ready check picks between local playback and the hand-off branch below.
        boolean isPlanned = NaviEventManager.getInstance().isDestinationTransferReady();
        if(!isPlanned) {
            try {
                // A pending release from earlier playback is cancelled, so it cannot stop the
                // track about to be built. The field is cleared and set again by
                // createReleaseHandler.
                if(releaseHandler != null) {
                    releaseHandler.removeMessages(releaseMessage);
                    releaseHandler = null;
                }
            } catch(IllegalStateException|NullPointerException e) {
                releaseHandler = null;
            }

            // Guidance takes priority over an advertisement that is playing, so its track is
            // stopped and freed first.
            if (playbackState == PlaybackState.ADVERTISEMENT_AUDIO_PLAYING) {
                Logger.debug(TAG, "stop advertisement audio because guidance audio start playing");

                synchronized (trackLock) {
                    try {
                        if(audioTrack != null) {
                            audioTrack.stop();
                            audioTrack.release();
                            audioTrack = null;
                        }
                    } catch(IllegalStateException | NullPointerException e) {
                        audioTrack = null;
                    }
                    playbackState = PlaybackState.NONE;
                }
            }

            // Setting STOP before stop() lets a guidance loop still running on the voice thread
            // break at its next clip. PLAYING is then set so this new request owns the state.
            synchronized(trackLock) {
                try {
                    if (audioTrack != null) {
                        playbackState = PlaybackState.GUIDANCE_AUDIO_STOP;
                        audioTrack.stop();
                        audioTrack.release();
                        audioTrack = null;
                    }
                } catch (IllegalStateException | NullPointerException e) {
                    audioTrack = null;
                }
                playbackState = PlaybackState.GUIDANCE_AUDIO_PLAYING;
            }

            ArrayList<byte[]> dataList = new ArrayList<>();

            // Ids whose file is missing or unreadable are logged and left out. An empty file adds
            // nothing, so dataList may end up shorter than dataIdList.
            for (int i = 0; i < dataIdList.size(); i++) {
                synchronized (fileLock) {
                    String filename =
                            context.getFilesDir().getPath() + "/VoiceId" + dataIdList.get(i) + "_.wav";
                    File file = new File(filename);
                    try (ByteArrayOutputStream byteData = new ByteArrayOutputStream();
                         InputStream is = new BufferedInputStream(new FileInputStream(file))) {

                        byte[] bImg = new byte[1024];
                        int length = 0;
                        // read() returns -1 at end of stream, which ends the loop. A return of 0
                        // just loops again without writing.
                        do {
                            length = is.read(bImg);
                            if (length > 0) {
                                byteData.write(bImg, 0, length);
                            }
                        } while (length >= 0);

                        if (byteData.size() != 0) {
                            dataList.add(byteData.toByteArray());
                        }
                    } catch (IOException e) {
                        Logger.error(TAG, e.toString(), e);
                        Logger.error(TAG, "data:" + dataIdList.get(i) + " filename:" + filename);
                    }
                }
            }

            // A failed setup has already reset the state to NONE and freed the track, so nothing
            // is posted.
            if(!createAudioTrack(context, dataList)) {
                Logger.traceOut();
                return;
            }

            // The handler must exist before the runnable runs, because the runnable schedules the
            // release through it after the last write.
            createReleaseHandler();
            // Runs on the voice thread so that the blocking stream writes stay off the caller's
            // thread.
            voiceHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        for(int i=0; i<dataList.size(); i++) {
                            // Another guidance request sets STOP while swapping tracks, and this
                            // ends the old loop at the next clip boundary.
                            if(PlaybackState.GUIDANCE_AUDIO_STOP == playbackState) {
                                break;
                            }
                            byte[] data = dataList.get(i);
                            if (data.length < 0x2e) {
                                continue;
                            }

                            long riffTag =
                                    ((data[0]  & 0xffL) << 24) | ((data[1]  & 0xffL) << 16) |
                                            ((data[2]  & 0xffL) <<  8) | ((data[3]  & 0xffL)      );
                            if (riffTag != 0x52494646L) {
                                continue;
                            }
                            long waveTag =
                                    ((data[8]  & 0xffL) << 24) | ((data[9]  & 0xffL) << 16) |
                                            ((data[10] & 0xffL) <<  8) | ((data[11] & 0xffL)      );
                            if (waveTag != 0x57415645L) {
                                continue;
                            }
                            // Bytes 4..7 hold the little-endian RIFF size used to cap how much PCM
                            // is written.
                            long riffSizeTag =
                                    ((data[7]  & 0xffL) << 24) | ((data[6]  & 0xffL) << 16) |
                                            ((data[5]  & 0xffL) <<  8) | ((data[4]  & 0xffL)      );

                            // For example, a 1046-byte clip whose RIFF size field is 1038 gives
                            // min(1038, 1046) - 46 = 992 bytes of PCM. A size field of 46 or less
                            // skips the clip.
                            long pcmSize = Math.min(riffSizeTag, (long)data.length) - 0x2e;
                            if (pcmSize <= 0) {
                                continue;
                            }

                            AudioTrack track;
                            // The track is read under the lock because another request may have
                            // released and nulled it. In that case this loop ends without
                            // scheduling a release.
                            synchronized(trackLock) {
                                track = audioTrack;
                                if (track != null) {
                                    track.play();
                                } else {
                                    Logger.info(TAG, "another thread interrupted");
                                    Logger.traceOut();
                                    return;
                                }
                            }
                            // PCM samples start after the 46-byte header
                            track.write(data, 0x2e, (int)pcmSize);
                        }

                        // Scheduled only after every clip has been written, so focus and the track
                        // are held until 1000 ms after the last write returns.
                        if (releaseHandler != null) {
                            releaseHandler.sendEmptyMessageDelayed(releaseMessage, (long)stopDelayMs);
                        }
                    } catch (IllegalStateException | NullPointerException e) {
                        synchronized (trackLock) {
                            audioTrack = null;
                            playbackState = PlaybackState.NONE;
                        }
                        releaseHandler = null;
                        Logger.error(TAG, e.toString(), e);
                        Logger.traceOut();
                        return;
                    }
                }
            });
        } else {
            // When a destination transfer is ready, nothing plays locally and the saved file paths
            // go through NaviEventManager. STOP is set first so a local guidance loop ends at its next
            // clip.
            synchronized(trackLock) {
                playbackState = PlaybackState.GUIDANCE_AUDIO_STOP;
            }

            ArrayList<String> fileList = new ArrayList<>();
            // The paths are built on the voice thread, behind any playback already posted. The
            // state is set to PLAYING there, so advertisements are refused until the send returns
            // and resets it to NONE.
            voiceHandler.post(new Runnable() {
                @Override
                public void run() {

                    synchronized(trackLock) {
                        playbackState = PlaybackState.GUIDANCE_AUDIO_PLAYING;
                    }

                    // No check is made that each file exists here; paths are built only from the
                    // ids.
                    for(int i: dataIdList) {
                        synchronized (fileLock) {
                            String filename = context.getFilesDir().getPath() + "/VoiceId" + i + "_.wav";
                            fileList.add(filename);
                        }
                    }
                    Logger.info(TAG, "send voice guidance to SDL");
                    NaviEventManager.getInstance().sendVoiceGuidance(fileList);
                    synchronized(trackLock) {
                        playbackState = PlaybackState.NONE;
                    }
                }
            });
        }
        Logger.traceOut();
    }

    /**
     * Stops only advertisement or idle playback; while guidance is playing or stopping, the call
     * does nothing.
     */
    public void stopAudio() {
        Logger.traceIn();
        if (PlaybackState.GUIDANCE_AUDIO_STOP == playbackState ||
            PlaybackState.GUIDANCE_AUDIO_PLAYING == playbackState) {
            Logger.traceOut();
            return;
        }
        // The delayed release still runs after the immediate stop below, so it can abandon audio
        // focus 1000 ms later.
        if (releaseHandler != null) {
            releaseHandler.sendEmptyMessageDelayed(releaseMessage, (long)stopDelayMs);
        }
        synchronized(trackLock) {
            try {
                if (audioTrack != null) {
                    audioTrack.stop();
                    audioTrack.release();
                    audioTrack = null;
                }
            } catch (IllegalStateException|NullPointerException e) {
                audioTrack = null;
            }
            playbackState = PlaybackState.NONE;
        }
        Logger.traceOut();
    }

    /**
     * data2 and data3 are file paths to WAV clips, played in that order. Both must be non-null,
     * since equals is called on each, and an empty string skips that file.
     */
    public void playAdvertisement(Context context, String data2, String data3) {
        Logger.traceIn(data2, data3);

        boolean isPlanned = NaviEventManager.getInstance().isDestinationTransferReady();
        boolean isPairingCompleted = SessionManager2.getInstance().isConnected();
        // Advertisements are suppressed while a destination transfer is ready or a session is
        // connected.
        if(isPlanned || isPairingCompleted) {
            Logger.traceOut();
            return;
        }

        // Plays only when the guidance state reports isDemo() and its mode is not DEMO.
        if (!NaviEventManager.getInstance().getGuidanceState().isDemo()) {
            Logger.traceOut();
            return;
        }
        if (NaviEventManager.getInstance().getGuidanceState().getMode() == BaseGuidanceListener.GuidanceMode.DEMO) {
            Logger.traceOut();
            return;
        }

        if (!enabled) {
            Logger.traceOut();
            return;
        }

        // Guidance always wins: an advertisement never starts while guidance is playing or being
        // swapped.
        if (PlaybackState.GUIDANCE_AUDIO_PLAYING == playbackState ||
            PlaybackState.GUIDANCE_AUDIO_STOP == playbackState) {
            Logger.debug(TAG, "stop advertisement audio because mAudioPlaybackState=" +
                    playbackState);
            Logger.traceOut();
            return;
        }

        boolean data2IsEmpty = data2.equals("");
        boolean data3IsEmpty = data3.equals("");

        // Cancels a pending release from earlier playback so it cannot free the track built below.
        try {
            if(releaseHandler != null) {
                releaseHandler.removeMessages(releaseMessage);
                releaseHandler = null;
            }
        } catch(IllegalStateException|NullPointerException e) {
            releaseHandler = null;
        }

        // Any current track, from an earlier advertisement or a finished guidance, is stopped. The
        // state is then marked as an advertisement so that a later guidance request knows to stop
        // it.
        synchronized (trackLock) {
            try {
                if(audioTrack != null) {
                    Logger.debug(TAG, "stop advertisement audio because advertisement audio start playing");
                    audioTrack.stop();
                    audioTrack.release();
                    audioTrack = null;
                }
            } catch(IllegalStateException|NullPointerException e) {
                audioTrack = null;
            }
            playbackState = PlaybackState.ADVERTISEMENT_AUDIO_PLAYING;
        }

        ArrayList<byte[]> dataList = new ArrayList<>();
        // File read errors are logged and that clip is dropped; the other path is still tried.
        if (!data2IsEmpty) {
            File file = new File(data2);
            try (ByteArrayOutputStream byteData = new ByteArrayOutputStream();
                 InputStream is = new BufferedInputStream(new FileInputStream(file))) {
                byte[] bImg = new byte[1024];
                int length = 0;
                do {
                    length = is.read(bImg);
                    if (length > 0) {
                        byteData.write(bImg, 0, length);
                    }
                } while (length >= 0);

                if (byteData.size() != 0) {
                    dataList.add(byteData.toByteArray());
                }
            } catch (IOException e) {
                Logger.error(TAG, e.toString(), e);
            }
        }

        if (!data3IsEmpty) {
            File file = new File(data3);
            try (ByteArrayOutputStream byteData = new ByteArrayOutputStream();
                 InputStream is = new BufferedInputStream(new FileInputStream(file))) {
                byte[] bImg = new byte[1024];
                int length = 0;
                do {
                    length = is.read(bImg);
                    if (length > 0) {
                        byteData.write(bImg, 0, length);
                    }
                } while (length >= 0);

                if (byteData.size() != 0) {
                    dataList.add(byteData.toByteArray());
                }
            } catch (IOException e) {
                Logger.error(TAG, e.toString(), e);
            }
        }

        if(!createAudioTrack(context, dataList)) {
            Logger.traceOut();
            return;
        }

        createReleaseHandler();

        // Unlike the guidance path, this creates the voice thread itself if saveMediaData has not
        // done so yet.
        if (voiceThread == null) {
            voiceThread = new HandlerThread("voiceThread");
            voiceThread.start();
            voiceHandler = new Handler((voiceThread.getLooper()));
        }
        voiceHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    for(int i=0; i<dataList.size(); i++) {
                        // A guidance request that starts mid-advertisement changes the state, and
                        // this stops the advertisement loop before its next clip.
                        if((PlaybackState.GUIDANCE_AUDIO_PLAYING == playbackState) ||
                           (PlaybackState.GUIDANCE_AUDIO_STOP == playbackState)) {
                            break;
                        }
                        byte[] data = dataList.get(i);
                        if (data.length < 0x2e) {
                            continue;
                        }

                        long riffTag =
                                ((data[0]  & 0xffL) << 24) | ((data[1]  & 0xffL) << 16) |
                                        ((data[2]  & 0xffL) <<  8) | ((data[3]  & 0xffL)      );
                        if (riffTag != 0x52494646L) {
                            continue;
                        }
                        long waveTag =
                                ((data[8]  & 0xffL) << 24) | ((data[9]  & 0xffL) << 16) |
                                        ((data[10] & 0xffL) <<  8) | ((data[11] & 0xffL)      );
                        if (waveTag != 0x57415645L) {
                            continue;
                        }
                        long riffSizeTag =
                                ((data[7]  & 0xffL) << 24) | ((data[6]  & 0xffL) << 16) |
                                        ((data[5]  & 0xffL) <<  8) | ((data[4]  & 0xffL)      );

                        // The same cap as for guidance: the smaller of the RIFF size field and the
                        // real length, minus the 46-byte header.
                        long pcmSize = Math.min(riffSizeTag, (long)data.length) - 0x2e;
                        if (pcmSize <= 0) {
                            continue;
                        }

                        // A null track means a guidance request or stopAudio has already released
                        // it, so the loop ends quietly.
                        AudioTrack track;
                        synchronized (trackLock) {
                            track = audioTrack;
                            if (track != null) {
                                track.play();
                            } else {
                                Logger.info(TAG, "another thread interrupted");
                                Logger.traceOut();
                                return;
                            }
                        }
                        track.write(data, 0x2e, (int)pcmSize);
                    }
                    // The release is scheduled 1000 ms after the last write has returned.
                    if (releaseHandler != null) {
                        releaseHandler.sendEmptyMessageDelayed(releaseMessage, (long)stopDelayMs);
                    }
                } catch (IllegalStateException|NullPointerException e) {
                    synchronized (trackLock) {
                        audioTrack = null;
                        playbackState = PlaybackState.NONE;
                    }
                    releaseHandler = null;
                    Logger.error(TAG, e.toString(), e);
                    Logger.traceOut();
                    return;
                }
            }
        });
        Logger.traceOut();
    }

    /**
     * Returns the track maximum scaled by a fixed factor per level. A connected session always
     * uses 0.35, and an unknown level also maps to 0.35. With a maximum of 1.0, level 0 gives 0.25
     * and level 3 gives 0.6.
     */
    private float getVolumeForLevel(int level) {
        float maxVolume = (float)AudioTrack.getMaxVolume();
        float volume = 0f;
        boolean connected = SessionManager2.getInstance().isConnected();
        if (connected) {
            volume = 0.35f;
        } else {
            switch (level) {
                case 0:
                    volume = 0.25f;
                    break;
                case 1:
                    volume = 0.3f;
                    break;
                case 2:
                    volume = 0.35f;
                    break;
                case 3:
                    volume = 0.6f;
                    break;
                case 4:
                    volume = 1.0f;
                    break;
                default:
                    volume = 0.35f;
                    break;
            }
        }
        float trackMaxVolume = maxVolume * volume;
        return trackMaxVolume;
    }

    // Abandons audio focus and stops the track once playback has finished.
    private void createReleaseHandler() {
        // Runs on the main looper. Clearing focusRequest here makes the next requestAudioFocus
        // build a new request with the current connection state.
        releaseHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if(audioManager != null && focusRequest != null) {
                    AudioManagerCompat.abandonAudioFocusRequest(audioManager, focusRequest);
                    focusRequest = null;
                }
                // Fires after playback or stopAudio, or not at all if a new request removed the
                // message first. It resets the state to NONE so that later advertisements are
                // allowed again.
                synchronized(trackLock) {
                    try {
                        if (audioTrack != null) {
                            Logger.debug(TAG, "stop advertisement audio because release audio focus");
                            audioTrack.stop();
                            audioTrack.release();
                            audioTrack = null;
                        }
                    } catch(IllegalStateException|NullPointerException e) {
                        audioTrack = null;
                    }
                    playbackState = PlaybackState.NONE;
                }
            }
        };
    }
}
