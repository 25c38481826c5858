package jp.co.telririx.tlbsapp;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import jp.co.telririx.oneapp.lib.screen.ScreenEventListener;
import jp.co.telririx.oneapp.lib.service.ServiceListener;

/** Test helper: a caller of the bridge that keeps what the host answers. */
class RecordingListener implements ServiceListener {
    final List<Object> stopped = new ArrayList<>();
    final List<Object> completed = new ArrayList<>();

    @Override
    public void onStart(Fragment fragment, ScreenEventListener eventListener) {
    }

    @Override
    public void onStop(Fragment fragment, Object results) {
        stopped.add(results);
    }

    @Override
    public void onCompleted(Object results) {
        completed.add(results);
    }

    @Override
    public void onReceived(Object data) {
    }

    @Override
    public void onReplace(Fragment fragment, String category, Bundle param) {
    }

    String lastStopType() {
        return stopped.isEmpty() ? null : ((Bundle) stopped.get(stopped.size() - 1)).getString("type");
    }
}
