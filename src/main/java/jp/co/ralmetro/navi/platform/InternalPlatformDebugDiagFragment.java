/*
 * Backs a debug settings screen whose process-wide static flags are kept as JSON in
 * navi_data/InternalPlatformDebugSettings.json under the app's files directory. onCreate captures
 * the activity. onCreateView loads the file into the statics, then binds each switch to a listener
 * and sets the switch from its flag. The listeners update a flag, set settingsChanged and call
 * saveSettings. onDestroyView saves once more. Because a listener is attached before setChecked, a
 * switch whose state differs from its loaded flag fires its listener, which marks the settings
 * dirty and rewrites the file.
 */
package jp.co.ralmetro.navi.platform;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.JsonReader;
import android.util.JsonWriter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import jp.co.ralmetro.navi.R;

public class InternalPlatformDebugDiagFragment extends Fragment {
    /**
     * Each flag is saved under one JSON key. All except backupFileDelete also have a switch on
     * this screen.
     */
    public static boolean backupFileDelete = false;
    public static boolean debugLog = false;
    public static boolean memDebugLog = false;
    public static boolean motionHistoryMode = false;
    public static boolean displayInfoLocation = false;
    public static boolean displayInfoMemory = false;
    public static boolean displayInfoBattery = false;
    public static boolean displayInfoPosDebugInfo = false;
    public static boolean analyticsEventSuppress = false;
    public static boolean debugLogDisp = false;

    /**
     * Dirty flag: saveSettings writes only while it is true, the listeners set it, and only a
     * complete load clears it. saveSettings never resets it.
     */
    public static boolean settingsChanged = false;
    /**
     * Stays null until onCreate runs, and saveSettings needs it to be non-null.
     */
    public FragmentActivity activity = null;

    /**
     * Synchronized on the class, so saves from the listeners and from onDestroyView never
     * interleave. It overwrites the whole file with version 1.0 and ten flags, using keys from
     * string resources. FileOutputStream does not create the navi_data directory; if that
     * directory is missing, the IOException is swallowed and nothing is saved.
     */
    public static synchronized void saveSettings(FragmentActivity activity) {
        String dirPath = activity.getFilesDir().getPath() + "/navi_data";
        String filePath = dirPath + "/InternalPlatformDebugSettings.json";

        if (!settingsChanged)   return;

        try (JsonWriter writer = new JsonWriter(new OutputStreamWriter(new FileOutputStream(filePath), StandardCharsets.UTF_8))) {
            writer.setIndent("    ");
            writer.beginObject();
            // The loader applies flags only when this value equals 1.0.
            writer.name(activity.getString(R.string.key_debugsetting_file_version)).value(1.0);
            writer.name(activity.getString(R.string.key_debugsetting_backupfile_delete)).value(backupFileDelete);
            writer.name(activity.getString(R.string.key_debugsetting_analytics_event_suppress)).value(analyticsEventSuppress);
            writer.name(activity.getString(R.string.key_debugsetting_debuglog_disp)).value(debugLogDisp);
            writer.name(activity.getString(R.string.key_debugsetting_debuglog)).value(debugLog);
            writer.name(activity.getString(R.string.key_debugsetting_mem_debuglog)).value(memDebugLog);
            writer.name(activity.getString(R.string.key_debugsetting_motion_history_mode)).value(motionHistoryMode);
            writer.name(activity.getString(R.string.key_debugsetting_displayinfo_location)).value(displayInfoLocation);
            writer.name(activity.getString(R.string.key_debugsetting_displayinfo_memory)).value(displayInfoMemory);
            writer.name(activity.getString(R.string.key_debugsetting_displayinfo_battery)).value(displayInfoBattery);
            writer.name(activity.getString(R.string.key_debugsetting_displayinfo_pos_debuginfo)).value(displayInfoPosDebugInfo);

            writer.endObject();
            writer.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after the fragment is attached, so getActivity returns the host here.
        activity = getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.diag_back_platform_debug_layout, container, false);

        final Context activity = this.activity;

        // Without an activity, the flags keep their current values and only the switches are
        // bound.
        if (activity != null) {
            String dirPath = activity.getFilesDir().getPath() + "/navi_data";
            String filePath = dirPath + "/InternalPlatformDebugSettings.json";
            // A missing file throws FileNotFoundException, which the IOException catch absorbs, so
            // the defaults stay in place and settingsChanged is unchanged.
            try (JsonReader reader = new JsonReader(new InputStreamReader(new FileInputStream(filePath), StandardCharsets.UTF_8))) {
                String key;
                boolean value;
                double version;

                // The default is 1.0, so files without a version key still apply their flags. Keys
                // are handled in file order, so flags that come before the version key are judged
                // against 1.0.
                version = 1.0;
                reader.beginObject();
                while (reader.hasNext()) {
                    key = reader.nextName();
                    if (key.equals(activity.getString(R.string.key_debugsetting_file_version))) {
                        version = reader.nextDouble();
                        continue;
                    }
                    // This key holds an int, not a boolean. It is consumed and dropped so that
                    // nextBoolean never sees it.
                    if (key.equals(activity.getString(R.string.key_debugsetting_sensor_debuglog)))
                    {
                        reader.nextInt();
                        continue;
                    }

                    // Every other key must hold a boolean, or JsonReader throws
                    // IllegalStateException, which is rethrown below. Unknown keys, and all flags
                    // when the version is not 1.0, are read and ignored.
                    value = reader.nextBoolean();
                    if (version == 1.0) {
                        if (key.equals(activity.getString(R.string.key_debugsetting_backupfile_delete)))
                            backupFileDelete = value;
                        else if (key.equals(activity.getString(R.string.key_debugsetting_debuglog_disp)))
                            debugLogDisp = value;
                        else if (key.equals(activity.getString(R.string.key_debugsetting_debuglog)))
                            debugLog = value;
                        else if (key.equals(activity.getString(R.string.key_debugsetting_mem_debuglog)))
                            memDebugLog = value;
                        else if (key.equals(activity.getString(R.string.key_debugsetting_motion_history_mode)))
                            motionHistoryMode = value;
                        else if (key.equals(activity.getString(R.string.key_debugsetting_displayinfo_location)))
                            displayInfoLocation = value;
                        else if (key.equals(activity.getString(R.string.key_debugsetting_displayinfo_memory)))
                            displayInfoMemory = value;
                        else if (key.equals(activity.getString(R.string.key_debugsetting_displayinfo_battery)))
                            displayInfoBattery = value;
                        else if (key.equals(activity.getString(R.string.key_debugsetting_displayinfo_pos_debuginfo)))
                            displayInfoPosDebugInfo = value;
                        else if (key.equals(activity.getString(R.string.key_debugsetting_analytics_event_suppress)))
                            analyticsEventSuppress = value;
                    }
                }
                reader.endObject();
                reader.close();

                // Reached only after a full parse. Malformed JSON raises an IOException partway
                // through, which can leave some flags updated while settingsChanged stays as it
                // was.
                settingsChanged = false;
            } catch (IOException ignored) {
            } catch (RuntimeException exception) {
                // Runtime exceptions such as a wrong value type escape onCreateView instead of
                // being swallowed.
                throw exception;
            } catch (Exception exception) {
            }
        }

        CompoundButton settingSwitch;

        // For each switch, the listener is attached before setChecked, so a loaded value that
        // changes the switch goes through the listener and triggers a save.
        settingSwitch = view.findViewById(R.id.sw_debugsetting_analytics_event_suppress);
        settingSwitch.setOnCheckedChangeListener(new AnalyticsEventSuppressCheckListener(this));
        File file = new File(StorageManager.getInstance().getPlatformDbgSettingPathName());
        file.exists();
        settingSwitch.setChecked(analyticsEventSuppress);

        settingSwitch = view.findViewById(R.id.sw_str_debugsetting_debuglog_disp);
        settingSwitch.setOnCheckedChangeListener(new DebugLogDispCheckListener(this));
        settingSwitch.setChecked(debugLogDisp);

        settingSwitch = view.findViewById(R.id.sw_str_debugsetting_debuglog);
        settingSwitch.setOnCheckedChangeListener(new DebugLogCheckListener(this));
        settingSwitch.setChecked(debugLog);

        settingSwitch = view.findViewById(R.id.sw_debugsetting_mem_debuglog);
        settingSwitch.setOnCheckedChangeListener(new MemDebugLogCheckListener(this));
        settingSwitch.setChecked(memDebugLog);

        settingSwitch = view.findViewById(R.id.sw_debugsetting_motion_history_mode);
        settingSwitch.setOnCheckedChangeListener(new MotionHistoryCheckListener(this));
        settingSwitch.setChecked(motionHistoryMode);

        settingSwitch = view.findViewById(R.id.sw_debugsetting_displayinfo_location);
        settingSwitch.setOnCheckedChangeListener(new DisplayInfoLocationCheckListener(this));
        settingSwitch.setChecked(displayInfoLocation);

        settingSwitch = view.findViewById(R.id.sw_debugsetting_displayinfo_memory);
        settingSwitch.setOnCheckedChangeListener(new DisplayInfoMemoryCheckListener(this));
        settingSwitch.setChecked(displayInfoMemory);

        settingSwitch = view.findViewById(R.id.sw_debugsetting_displayinfo_battery);
        settingSwitch.setOnCheckedChangeListener(new DisplayInfoBatteryCheckListener(this));
        settingSwitch.setChecked(displayInfoBattery);

        settingSwitch = view.findViewById(R.id.sw_debugsetting_displayinfo_pos_debuginfo);
        settingSwitch.setOnCheckedChangeListener(new PosDebugInfoCheckListener(this));
        settingSwitch.setChecked(displayInfoPosDebugInfo);

        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Writes only when something set settingsChanged since the last complete load.
        saveSettings(activity);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On API 35 and later, a pre-draw listener adjusts padding before the view is drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
            viewTreeObserver.addOnPreDrawListener(new PaddingPreDrawListener(this, view));
        }

        requireActivity().setTitle(R.string.diag_menu_internal_platform_debug);
    }
}
