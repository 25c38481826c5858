/*
 * A singleton that passes a fault's category, reason and text to native code; sendFaultEvent drops
 * the int the native call returns.
 */
package jp.co.ralmetro.navi.platform;

class FaultEvent {
    private static final String TAG = "FaultEvent";

    private static final FaultEvent mInstance = new FaultEvent();

    private FaultEvent() {

    }

    public static FaultEvent getInstance() {
        return mInstance;
    }

    public void sendFaultEvent(String category, String reason, String text) {
        nativeSendFaultEvent(category, reason, text);
    }

    private native int nativeSendFaultEvent(String category, String reason, String text);


}
