package jp.co.telririx.oneapp.car_connection.lockscreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import jp.co.telririx.oneapp.car_connection.R;

/**
 * The phone screen shown while the car screen is in use: it covers the app and takes every touch.
 */
public class SDLLockScreenFragment extends Fragment {

    public SDLLockScreenFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.carconn_lock_screen, container, false);
    }
}
