/*
 * Gives every application-event callback an empty body, so a subclass can override only the
 * notifications it cares about and leave the rest as no-ops; being abstract, the class is used
 * only through such a subclass.
 */
package app.audio;

import java.util.ArrayList;

import jp.co.ralmetro.navi.ApplicationEventListener;
import jp.co.ralmetro.navi.MessageType;
import jp.co.ralmetro.navi.VoiceStatus;

public abstract class ApplicationEventAdapter extends ApplicationEventListener {
    @Override
    public void onVoiceIdListConfirmed(ArrayList voiceIdList) {
        // do nothing
    }

    @Override
    public void onVoiceStatusChanged(VoiceStatus voiceStatus) {
        // do nothing
    }

    @Override
    public void onGetTrafficDataAvailabilityFinished(int requestCode, boolean available, boolean getTrafficInfo, long trafficInfoTimeStamp) {
        // do nothing.
    }

    @Override
    public void onTrafficDataAvailabilityChanged(int statusCode, boolean available, boolean getTrafficInfo, long trafficInfoTimeStamp) {
        // do nothing.
    }

    @Override
    public void onMessageReceived(MessageType messageType) {
        //do nothing
    }

    /**
     * The updated media list is ignored here as well; a subclass that needs it must override this
     * method.
     */
    @Override
    public void onMediaDataUpdated(ArrayList list) {
    }
}
