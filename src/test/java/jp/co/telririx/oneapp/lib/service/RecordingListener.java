package jp.co.telririx.oneapp.lib.service;

import android.os.Bundle;

import androidx.car.app.Screen;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telririx.oneapp.lib.screen.ScreenEventListener;

/** Test helper: a caller of a service (the host, NAVI or another part) that records what it is told. */
public class RecordingListener implements ServiceListener {
    /** The results of onStop in order, and the fragment that came with each. */
    public final List<Object> stopped = new ArrayList<>();
    public final List<Fragment> fragments = new ArrayList<>();
    public final List<Object> completed = new ArrayList<>();
    /** Handed back when Android Auto connects, as NAVI hands its map screen. */
    public Screen screen;

    @Override
    public void onStart(Fragment fragment, ScreenEventListener eventListener) {
    }

    @Override
    public void onStop(Fragment fragment, Object results) {
        stopped.add(results);
        fragments.add(fragment);
        if (screen != null && results instanceof Bundle) {
            Bundle bundle = (Bundle) results;
            if ("androidauto_change_connect_status".equals(bundle.getString("type")) && "connected".equals(bundle.getString("status"))) {
                Map<String, Object> map = new HashMap<>();
                map.put("return", screen);
                bundle.putSerializable("return", new Object[]{map});
            }
        }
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

    public String lastStopType() {
        return stopped.isEmpty() ? null : ((Bundle) stopped.get(stopped.size() - 1)).getString("type");
    }

    /** The type of each result, with ":status" where it has one. */
    public List<String> types() {
        List<String> types = new ArrayList<>();
        for (Object o : stopped) {
            Bundle b = (Bundle) o;
            types.add(b.getString("type") + (b.containsKey("status") ? ":" + b.getString("status") : ""));
        }
        return types;
    }

    /** The last result of that type, or null. */
    public Bundle last(String type) {
        Bundle found = null;
        for (Object o : stopped) {
            if (type.equals(((Bundle) o).getString("type"))) {
                found = (Bundle) o;
            }
        }
        return found;
    }

    public static Bundle request(String category, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("type", type);
        return bundle;
    }
}
