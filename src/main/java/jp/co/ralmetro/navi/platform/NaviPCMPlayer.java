/*
 * Plays one 16-bit mono PCM clip at a time through an AudioTrack and reports the outcome to native
 * code through playFinished and playFailed. The calls are expected in order. startPCMDevice builds
 * the track for the sample rate, sets mDelayed and starts a short silence clip. setPCMData stores
 * one clip. playPCM checks call state, applies volume, waits on mPlayback while mDelayed is set,
 * takes audio focus and writes the samples on a new thread. stopPCM stops playback, and
 * endPCMDevice releases focus and tracks and drops the clip. mDelayed and mPlayback are shared
 * with the listener and notifier objects that receive this instance.
 */
package jp.co.ralmetro.navi.platform;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.telecom.TelecomManager;

import androidx.core.app.ActivityCompat;
import androidx.media.AudioAttributesCompat;
import androidx.media.AudioFocusRequestCompat;
import androidx.media.AudioManagerCompat;

class NaviPCMPlayer {

	private static final String TAG = "NaviPCMPlayer";

	private static final int CURRENT_STREAM_TYPE = AudioManager.STREAM_MUSIC;

	private static final int NAVI_GUIDE_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
	private static final int NAVI_GUIDE_CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
	/**
	 * The silence track always runs at this fixed rate, independent of the clip's sample rate.
	 */
	private static final int SILENCE_SAMPLE_RATE = 8000;
	private static final float SOUND_AMPLIFY_AMOUNT = 2.0F;

	/* 戻り値の定義 */
	private static final int SPAL_IF_RESULT_SOUND_FAILURE = -1;
	/**
	 * Returned by playPCM instead of playing when a phone call is active.
	 */
	private static final int SPAL_IF_RESULT_SOUND_CALLING = -2;
	private static final int SPAL_IF_RESULT_SOUND_SUCCESS = 0;
	/**
	 * A zero delay posts PlaybackNotifier for the next turn of the handler's looper.
	 */
	private static final int PLAYBACK_DELAY_TIME = 0;

	private int mCurrentSampleRate = 0;

	private static final NaviPCMPlayer mInstance = new NaviPCMPlayer();
	private static final int RESULT_OK = 0;
	private static final int RESULT_NG = -1;
	/**
	 * Set once initialize has called setNativeInstance; release checks it before releasing the
	 * native side.
	 */
	private boolean mJniInitialized = false;

	/**
	 * Null between cleanup and the next setSampleRate. playPCM and setPCMData refuse to work while
	 * it is null.
	 */
	AudioTrack mAudioTrack = null;
	/** PCMデバイスの使用状態 **/
	private boolean mStartDeviceEnabled = false;
	byte[] mUserdata;
	/**
	 * Holds at most one clip: setPCMData refuses while it is set, and only endPCMDevice clears it,
	 * so playPCM can replay the same clip.
	 */
	byte[] mAudioData = null;

	/** コンテキスト **/
	private Context mContext = null;

	byte[] mNotifyPCMStatus;
	/** PCMの開始/無音データ再生用 **/
	final Object mPlayback = new Object();
	/**
	 * Bound to the looper of the thread that creates the singleton; the silence notifier is posted
	 * to it and removed from it.
	 */
	private final Handler mHandler = new Handler(Looper.myLooper());
	AudioTrack mAudioTrackSilence = null;
	short[] mDataSilence = null;
	/**
	 * True from startPCMDevice until the silence phase is marked done. playPCM waits on mPlayback
	 * while it is set.
	 */
	boolean mDelayed = false;

	/**
	 * Makes repeated focus requests and releases act once. It is set even when no AudioManager is
	 * available yet.
	 */
	private boolean isFocused = false;
	private AudioManager mAudioManager = null;
	private static final AudioManager.OnAudioFocusChangeListener
			mAudioFocusChangeListener = new NoOpAudioFocusListener();

	private static final int AF_REQUEST_TYPE_DUCK = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;

	/**
	 * One shared request object, so abandonAudioFocusRequest receives the same request that was
	 * granted.
	 */
	private static final AudioFocusRequestCompat mAudioFocusRequest =
			new AudioFocusRequestCompat.Builder(AF_REQUEST_TYPE_DUCK)
					.setAudioAttributes(new AudioAttributesCompat.Builder()
							.setLegacyStreamType(AudioManager.STREAM_MUSIC)
							.build())
					.setOnAudioFocusChangeListener(mAudioFocusChangeListener)
					.build();

	private NaviPCMPlayer() {
		super();
		this.initialize();

	}

	/**
	 * Doubles each 16-bit little-endian sample in place and clamps it to the short range: 1000
	 * becomes 2000, 20000 becomes 32767, and -20000 becomes -32768. The array must have even
	 * length. It writes back into the array it is given, so playPCM passes it a copy of
	 * mAudioData.
	 */
	private byte[] adjustVolume(final byte[] audio) {

		// 整数型に変換し、ガイド再生レベルにおいて扱いやすいように２倍して
		// 最大値・最小値を超える場合はその値に固定する

		int gain = 2;
		final short MAX = Short.MAX_VALUE;

		for (int i = 0; i < audio.length; i += 2) {
			// Masking with 0xff stops the sign bit of a byte from spreading when the two bytes are
			// combined little-endian, low byte first.
			short low = (short) audio[i];
			low &= 0xff;
			short high = (short) audio[i + 1];
			high &= 0xff;
			short val = (short) (high << 8 | low);
			int tmp = val * gain;

			if (tmp > MAX) {
				tmp = MAX;
			}

			// -MAX - 1 is -32768, the smallest short.
			if (tmp < -MAX - 1) {
				tmp = -MAX - 1;
			}

			val = (short) tmp;

			audio[i] = (byte) (val);
			audio[i + 1] = (byte) (val >> 8);

		}

		return audio;
	}

	/**
	 * Resetting the rate to 0 makes the next setSampleRate build a new track.
	 */
	private synchronized void cleanup() {
		if (this.mAudioTrack != null) {
			this.mCurrentSampleRate = 0;
			this.mAudioTrack.stop();
			this.mAudioTrack.flush();
			this.mAudioTrack.release();
			this.mAudioTrack = null;
		}
	}

	/**
	 * Stops the silence track if running and rewinds its marker to the end of the silence buffer,
	 * so the next play fires the marker listener again. It also drops any pending notifier post
	 * and clears mDelayed.
	 */
	private void cleanupSilence() {
		if (AudioTrack.PLAYSTATE_STOPPED != this.mAudioTrackSilence
				.getPlayState()) {
			this.mAudioTrackSilence.stop();
			this.mAudioTrackSilence.flush();
			this.mAudioTrackSilence
					.setNotificationMarkerPosition(this.mDataSilence.length);
		}

		if (this.mDelayed) {
			mHandler.removeCallbacksAndMessages(null);
			mDelayed = false;
		}

	}

	private synchronized void getAudioFocus() {
		if (!isFocused) {
			if (mAudioManager != null) {
				AudioManagerCompat.requestAudioFocus(mAudioManager, mAudioFocusRequest);
			}
			isFocused = true;
		}
	}

	public static NaviPCMPlayer getInstance() {
		return mInstance;
	}

	private void initSoundSilence() {

		// 無音データ生成および再生用オブジェクト作成
		int minBufSize = AudioTrack.getMinBufferSize(SILENCE_SAMPLE_RATE,
				AudioFormat.CHANNEL_OUT_MONO, NAVI_GUIDE_AUDIO_FORMAT);
		// getMinBufferSize returns bytes but is used here as a count of shorts. The silence
		// therefore holds that many samples, twice the minimum bytes, and the track buffer is
		// sized minBufSize * 2 bytes to match.
		this.mDataSilence = new short[minBufSize];

		this.mAudioTrackSilence = new AudioTrack(new AudioAttributes.Builder()
				.setLegacyStreamType(CURRENT_STREAM_TYPE).build(),
				new AudioFormat.Builder().setSampleRate(SILENCE_SAMPLE_RATE)
						.setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
						.setEncoding(NAVI_GUIDE_AUDIO_FORMAT).build(), minBufSize * 2,
				AudioTrack.MODE_STREAM, 0);
		// When playback reaches the end of the silence samples, SilenceMarkerListener is notified.
		this.mAudioTrackSilence
				.setPlaybackPositionUpdateListener(new SilenceMarkerListener(this));
		this.mAudioTrackSilence
				.setNotificationMarkerPosition(this.mDataSilence.length);

	}

	private void initialize() {

		// Runs only once, so the native instance and silence track are not set up twice.
		if (!this.mJniInitialized) {

			this.setNativeInstance();
			this.initSoundSilence();
			this.mJniInitialized = true;
		}
	}

	private synchronized void releaseAudioFocus() {
		if (isFocused) {
			if (mAudioManager != null) {
				AudioManagerCompat.abandonAudioFocusRequest(mAudioManager, mAudioFocusRequest);
			}
			isFocused = false;
		}
	}

	private void setSampleRate(final int sampleRate) {

		// 再生中でかつ引数のサンプルレートと内部で保持しているサンプルレートが一致する場合は
		// AudioTrackを生成せず処理を終える
		if (null != this.mAudioTrack && AudioTrack.PLAYSTATE_PLAYING == this.mAudioTrack.getPlayState()
				&& sampleRate == this.mCurrentSampleRate) {
			// A track already playing at the same rate is reused instead of rebuilt.
			return;
		}

		this.mCurrentSampleRate = sampleRate;

		if (null != this.mAudioTrack) {
			this.cleanup();
		}

		int minBufSize = AudioTrack.getMinBufferSize(this.mCurrentSampleRate,
				AudioFormat.CHANNEL_OUT_MONO, NAVI_GUIDE_AUDIO_FORMAT);
		
		// The track buffer is twice the platform minimum.
		final int mbufSize = minBufSize * 2;
		this.mAudioTrack = new AudioTrack(new AudioAttributes.Builder()
				.setLegacyStreamType(CURRENT_STREAM_TYPE).build(),
				new AudioFormat.Builder()
						.setSampleRate(this.mCurrentSampleRate)
						.setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
						.setEncoding(NAVI_GUIDE_AUDIO_FORMAT).build(), mbufSize,
				AudioTrack.MODE_STREAM, 0);

	}

	public native void playFailed(byte[] NotifyPCMStatus, byte[] Userdata);

	public native void playFinished(byte[] NotifyPCMStatus, byte[] Userdata);

	/**
	 * Returns -1 if the device was not started. Focus is released before the tracks are torn down.
	 */
	public int endPCMDevice() {
		int result = RESULT_OK;

		if (this.mStartDeviceEnabled) {

			this.releaseAudioFocus();
			this.cleanup();
			this.cleanupSilence();

			this.mStartDeviceEnabled = false;
			this.mAudioData = null;

		} else {
			result = RESULT_NG;
		}

		return result;
	}


	public native void releaseNativeInstance();

	public native void setNativeInstance();

	/**
	 * Returns -1 when the device is not started, there is no track or no clip is stored. Returns
	 * -2 when READ_PHONE_STATE is granted and a call is active. Otherwise it returns 0, even when
	 * play throws and playFailed is reported instead. The volume is applied to a copy, so the
	 * stored clip stays unchanged.
	 */
	public int playPCM(byte[] NotifyPCMStatus, byte[] Userdata) {

		if (!this.mStartDeviceEnabled) {
			return RESULT_NG;

		} else if (this.mAudioTrack == null) {
			return RESULT_NG;
		} else if (this.mAudioData == null) {
			return RESULT_NG;

		} else if (this.mContext != null
				&& ActivityCompat.checkSelfPermission(this.mContext,
				Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

			TelecomManager tm = (TelecomManager) this.mContext.getSystemService(Context.TELECOM_SERVICE);

			if (tm != null && tm.isInCall()) {
				return SPAL_IF_RESULT_SOUND_CALLING;
			}
		}

		// 引数を自身のメンバ変数へ格納
		this.mNotifyPCMStatus = NotifyPCMStatus.clone();
		// Copies the caller's arrays; these copies are what playFinished and playFailed later
		// receive.
		this.mUserdata = Userdata.clone();


		// ガイド再生レベルセット
		final float vol = NaviSoundManager.getInstance().getSoundVolume();
		// The track volume comes from the 0.0–1.0 level kept by NaviSoundManager, on top of the
		// sample doubling below.
		this.mAudioTrack.setVolume(vol);

		// リニアPCMデータ音量調整処理の実施
		byte[] audioDataAdj = this.adjustVolume(this.mAudioData.clone());


		// 前回のPCM再生が完了していない場合は完了を待つ
		if (this.mDelayed) {
			try {
				synchronized (this.mPlayback) {
					while(this.mDelayed){
						// Loops until mDelayed is cleared and mPlayback is notified. An interrupt
						// ends the wait without clearing the flag.
						this.mPlayback.wait();
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Drops any still-pending notifier post from the silence phase.
			this.mHandler.removeCallbacksAndMessages(null);
		}

		// 無音再生が停止していない場合は停止
		if (AudioTrack.PLAYSTATE_STOPPED != this.mAudioTrackSilence
				.getPlayState()) {
			// The marker is rewound so a later silence run fires the listener again.
			this.mAudioTrackSilence.stop();
			this.mAudioTrackSilence.flush();
			this.mAudioTrackSilence
					.setNotificationMarkerPosition(this.mDataSilence.length);
		}


		getAudioFocus();

		// PCM再生位置更新イベントリスナ登録
		this.mAudioTrack
				.setPlaybackPositionUpdateListener(new PlaybackMarkerListener(this));

		// PCM再生開始する（すでに再生していたら何もしない）
		if (AudioTrack.PLAYSTATE_PLAYING != this.mAudioTrack.getPlayState()) {
			try {
				// Playback starts before the writer thread begins feeding samples. A track that is
				// already playing is left running.
				this.mAudioTrack.play();
			} catch (final IllegalStateException e) {
				e.printStackTrace();
				this.playFailed(this.mNotifyPCMStatus, this.mUserdata);
			}
		}

		// PCMのバッファ書き込みスレッド起動
		new Thread(new AudioWriteTask(this, audioDataAdj)).start();

		return SPAL_IF_RESULT_SOUND_SUCCESS;
	}

	public void release() {

		if (this.mJniInitialized) {
			releaseNativeInstance();

		}

		if (this.mAudioTrackSilence != null) {
			this.mAudioTrackSilence.release();
			this.mAudioTrackSilence = null;
		}

		if (this.mDataSilence != null) {
			this.mDataSilence = null;
		}

	}

	public synchronized void setContext(final Context pContext) {
		this.mContext = pContext;
		this.mAudioManager = (AudioManager) pContext.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Accepts a clip only after startPCMDevice and only while no clip is stored; otherwise returns
	 * -1.
	 */
	public int setPCMData(byte[] audioData) {
		int result = RESULT_OK;

		if (!this.mStartDeviceEnabled || this.mAudioTrack == null
				|| this.mAudioData != null) {

			result = RESULT_NG;

		} else {

			// PCM格納済みデータがなければ、引数のオーディオデータを保存
			this.mAudioData = audioData.clone();
		}

		return result;
	}

	/**
	 * Only pSampling is used; the track is always mono 16-bit. Returns -1 if the device is already
	 * started.
	 */
	public int startPCMDevice(final int pSampling, final int pChannel,
			final int pQuan) {
		int result = RESULT_OK;

		if (this.mStartDeviceEnabled) {
			result = RESULT_NG;
		} else {

			this.setSampleRate(pSampling);

			// Starts a silence phase only when none is pending; playPCM later waits for it to
			// finish.
			if (!this.mDelayed) {
				this.mDelayed = true;

				if (this.mAudioTrackSilence == null) {
					this.initSoundSilence();
				}

				// 無音PCMの再生開始
				if (AudioTrack.PLAYSTATE_PLAYING != this.mAudioTrackSilence
						.getPlayState()) {
					try {
						// PCM再生開始
						this.mAudioTrackSilence.play();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
				try {
					// AudioTrackへ無音データ書き込み
					this.mAudioTrackSilence.write(this.mDataSilence, 0,
							this.mDataSilence.length);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Posts the notifier through the handler with zero delay.
				this.mHandler.postDelayed(new PlaybackNotifier(this),
						PLAYBACK_DELAY_TIME);
			}

			// Set even if the silence track fails to play or write, since those exceptions are
			// only printed.
			this.mStartDeviceEnabled = true;
		}
		return result;

	}

	/**
	 * Returns 0 only when the track was not stopped and is stopped here, after playFinished is
	 * reported; otherwise -1. Silence cleanup runs whenever the device is started.
	 */
	public int stopPCM() {

		int result = RESULT_NG;

		if (this.mStartDeviceEnabled) {

			if (this.mAudioTrack != null) {

				if (AudioTrack.PLAYSTATE_STOPPED != this.mAudioTrack
						.getPlayState()) {

					this.mAudioTrack.stop();
					this.mAudioTrack.flush();

					this.playFinished(this.mNotifyPCMStatus, this.mUserdata);
					result = RESULT_OK;

				}
			}

			this.cleanupSilence();
		}

		return result;
	}
}
