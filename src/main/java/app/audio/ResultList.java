/*
 * A list that calls its completion listener at most once: notifyComplete forwards the given list
 * and then drops the listener, so any later call does nothing.
 */
package app.audio;

import java.util.ArrayList;

public class ResultList extends ArrayList {
    public interface CompletionListener2 {
        void onComplete(ArrayList arg);
    }
    private transient CompletionListener2 listener;
    public ResultList(CompletionListener2 listener) {
        this.listener=listener;
    }

    public void notifyComplete(ArrayList arg) {
        if(listener != null) {
            listener.onComplete(arg);
            listener = null;
        }
    }
}
