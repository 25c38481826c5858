package jp.co.telririx.oneapp.car_connection;

import android.os.Bundle;

import androidx.car.app.Screen;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telririx.oneapp.lib.screen.ScreenEventListener;
import jp.co.telririx.oneapp.lib.service.ServiceListener;

/** A host or NAVI listener as the car connection sees it: it records what it is told. */
class RecordingListener implements ServiceListener {
    final List<Bundle> events = new ArrayList<>();
    final List<Fragment> fragments = new ArrayList<>();
    /** Handed back when Android Auto connects, as NAVI hands its map screen. */
    Screen screen;

    List<String> types() {
        List<String> types = new ArrayList<>();
        for (Bundle b : events) {
            types.add(b.getString("type") + (b.containsKey("status") ? ":" + b.getString("status") : ""));
        }
        return types;
    }

    Bundle last(String type) {
        Bundle found = null;
        for (Bundle b : events) {
            if (type.equals(b.getString("type"))) {
                found = b;
            }
        }
        return found;
    }

    @Override
    public void onStart(Fragment fragment) {
    }

    @Override
    public void onStart(Fragment fragment, ScreenEventListener eventListener) {
    }

    @Override
    public void onStop(Fragment fragment, Object results) {
        Bundle bundle = (Bundle) results;
        events.add(bundle);
        fragments.add(fragment);
        if (screen != null && "androidauto_change_connect_status".equals(bundle.getString("type"))
                && "connected".equals(bundle.getString("status"))) {
            Map<String, Object> map = new HashMap<>();
            map.put("return", screen);
            bundle.putSerializable("return", new Object[]{map});
        }
    }

    @Override
    public void onCompleted(Object results) {
    }

    @Override
    public void onReceived(Object data) {
    }

    @Override
    public void onReplace(Fragment fragment, String category, Bundle param) {
    }

    static Bundle request(String category, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("type", type);
        return bundle;
    }
}
