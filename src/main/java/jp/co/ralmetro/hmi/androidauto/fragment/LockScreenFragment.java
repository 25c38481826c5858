/*
 * Inflates the Android Auto lock screen layout as a plain fragment view, with entry and exit trace
 * logs and no other behavior or state.
 */
package jp.co.ralmetro.hmi.androidauto.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.util.HmiLog;

/**
 * ロック画面
 */
public class LockScreenFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.traceIn();
        HmiLog.traceOut();
        // Passing false stops the inflater from attaching the view to the container, because the
        // fragment framework adds the returned view itself.
        return inflater.inflate(R.layout.nav_hmi_android_auto_lock_screen, container, false);
    }
}
