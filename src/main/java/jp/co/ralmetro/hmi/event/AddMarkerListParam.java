/*
 * A marker list that also carries a one-shot completion listener: notifyComplete passes a result
 * list to the listener once and then drops it, so later calls do nothing.
 */
package jp.co.ralmetro.hmi.event;

import java.util.ArrayList;

import jp.co.ralmetro.navi.Marker;

public class AddMarkerListParam extends ArrayList<Marker> {
    private transient CompleteListener listener;
    public AddMarkerListParam(CompleteListener listener){
        this.listener = listener;
    }
    public interface CompleteListener {
        void onComplete(ArrayList<Marker> markerIdList);
    }

    public void notifyComplete(ArrayList<Marker> markerIdList){
        if(listener != null){
            listener.onComplete(markerIdList);
            listener = null;
        }
    }
}
