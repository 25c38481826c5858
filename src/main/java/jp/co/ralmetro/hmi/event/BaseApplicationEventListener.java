/*
 * Gives empty bodies to the application-event callbacks below, so a subclass overrides only the
 * events it handles and inherits a no-op for the rest. Being abstract, the class takes effect only
 * through such a subclass.
 */
package jp.co.ralmetro.hmi.event;

import java.util.ArrayList;

import jp.co.ralmetro.navi.ApplicationEventListener;
import jp.co.ralmetro.navi.MediaData;
import jp.co.ralmetro.navi.MessageType;
import jp.co.ralmetro.navi.VoiceStatus;

/**
 * HMILib用の共通で使用するBaseApplicationEventListener
 */
public abstract class BaseApplicationEventListener extends ApplicationEventListener {
    /**
     * 各クラスでメッセージを表示する場所を絞ります
     */
    static final String TAG = "jp.co.ralmetro.hmi.even.BassEventHandler#BaseApplicationEventListener";

    /**
     * コンストラクタです。<br>
     */
    public BaseApplicationEventListener() {
        super();
    }

    /**
     * Each override below ignores its arguments and returns at once, so any of these events that a
     * subclass does not override is dropped without effect.
     */
    @Override
    public void onVoiceIdListConfirmed(ArrayList<Integer> deletedVoiceIdArray) {

    }

    @Override
    public void onVoiceStatusChanged(VoiceStatus voiceStatus) {

    }

    @Override
    public void onGetTrafficDataAvailabilityFinished(int requestCode, boolean fetching,
                                                     boolean older,long expireDate) {

    }

    @Override
    public void onTrafficDataAvailabilityChanged(int requestCode, boolean fetching,
                                                 boolean older, long expireDate) {

    }

    @Override
    public void onMediaDataUpdated(ArrayList<MediaData> mediaDatas) {

    }

    @Override
    public void onMessageReceived(MessageType messageType) {

    }


}
