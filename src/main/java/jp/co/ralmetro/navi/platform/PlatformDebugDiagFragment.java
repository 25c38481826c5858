/*
 * Debug settings screen for location logging and log playback. The settings live in static fields
 * shared by all instances, are loaded lazily from a JSON file at the StorageManager path, are
 * changed through synchronized setters that mark them modified, and are written back only when
 * modified. Switches, the file picker and confirmation dialogs feed these setters or start
 * background copies, and updateMenuEnableState mirrors storage and playback state into the
 * controls.
 */
package jp.co.ralmetro.navi.platform;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.JsonReader;
import android.util.JsonWriter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import jp.co.ralmetro.navi.R;

public class PlatformDebugDiagFragment extends Fragment implements FileSelectDialogFragment.OnFileSelectDialogListener {
	private static final String TAG = "PlatformDebugDiagFragment";
	/**
	 * Context for loading and saving settings; set in onCreate and replaced by
	 * setDebugSettingSwitch.
	 */
	Context mContext = null;
	/**
	 * Codes kept in mPrefClick so the file picker callback knows which menu opened it.
	 */
	private static final int CLICK_PREF_LOG_COPY = 10;
	private static final int CLICK_PREF_PLAYLOG_REGIST = 11;
	private static final int CLICK_PREF_SENSOR_SET = 12;
	/**
	 * Static, so it outlives the fragment; read by showFileSelectDialogFragment and
	 * onClickFileSelect.
	 */
	static int mPrefClick = 0;
	/**
	 * Filled by CopyLogConfirmDialogFragment before the copy can be confirmed.
	 */
	static String mDebugLogCopyFromPath = null;
	static String mDebugLogCopyToPath = null;
	static String mDebugLogCopyFolderName = null;
	static String sLogPlayFileName = "";
	/**
	 * -1 means no start time; updateMenuEnableState treats any value of 0 or less as unset.
	 */
	private static long sLogPlayStartTime = -1;
	/**
	 * Written as the file version; stored booleans are applied on load only when the version read
	 * so far equals this.
	 */
	private static final double curVersion = 1.0;
	/**
	 * Set only after a file is parsed, so until then every getter retries the load.
	 */
	private static boolean bLoaded = false;
	static boolean bLocLogging = false;
	static boolean bLocLogPlay = false;
	/**
	 * Set by each setter and cleared by a load; saveDebugSetting writes nothing while it is false.
	 */
	static boolean bModify = false;
	private static final int REQUEST_PERMISSION = 2;
	private static final String[] PERMISSION_ITEMS = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	/**
	 * Returns REQUEST_PERMISSION when it had to request storage access and 0 otherwise. Only API
	 * 32 and below are checked; the grant result arrives through the activity's permission
	 * callback, not here.
	 */
	final int checkStoragePermission() {
		int nRet = 0;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
			if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(getActivity(), PERMISSION_ITEMS, REQUEST_PERMISSION);
				nRet = REQUEST_PERMISSION;
			}
		}
		return (nRet);
	}
	
	/**
	 * Copies on a new thread and returns at once, leaving the file work off the calling thread.
	 */
	static void copyDebugLogToStrage(Activity activity) {
        Thread thread;

        thread = new Thread(new CopyDebugLogRunnable(activity));
		thread.start();
	}

    static void copyLocationPlayLog(String fileName, ConfirmedListener listener) {
        Thread thread;

        thread = new Thread(new CopyLocationLogRunnable(fileName,listener));
        thread.start();
    }

	/**
	 * Returns -1 for a null context, a null settings path, or any key other than the play start
	 * time.
	 */
	public static long getDebugSettingLongValue(Context context, int nRes) {
		long ret;
		ret = -1;
		if (context == null) {
			return (ret);
		}
		if (!bLoaded) {
			if (!loadDebugSetting(context)) {
				return (ret);
			}
		}
		if (nRes == R.string.key_debugsetting_location_play_start_time) {
			ret = sLogPlayStartTime;
		}
		return (ret);
	}
	/**
	 * Returns false for a null context, a null settings path, or any unknown key.
	 */
	public static boolean isDebugSettingValue(Context context, int nRes) {
		boolean ret = false;

		if (context == null) {
			return (false);
		}
		if (!bLoaded) {
			if (!loadDebugSetting(context)) {
				return (false);
			}
		}
		if (nRes == R.string.key_debugsetting_location_logging) {
			ret = bLocLogging;
		}
		else if (nRes == R.string.key_debugsetting_location_play_setting) {
			ret = bLocLogPlay;
		}
		return (ret);
	}

	/**
	 * Returns false only when there is no settings path. On an I/O error it still returns true
	 * with bLoaded left false, so callers get the current values and the next call tries again.
	 */
	private static boolean loadDebugSetting(Context context){
		String debugSetting = StorageManager.getInstance().getPlatformDbgSettingPathName();
		if(debugSetting == null){
			return false;
		}
        try (JsonReader reader = new JsonReader(new InputStreamReader(new FileInputStream(debugSetting), StandardCharsets.UTF_8))) {

            reader.beginObject();
            double ver = curVersion;
            while (reader.hasNext()) {
                String setting_name = reader.nextName();
                // File keys are matched against string resources, so the stored names must equal
                // those resource values.
                if (setting_name.equals(context.getString(R.string.key_debugsetting_file_version))) {
                    ver = reader.nextDouble();
                }
                else if (setting_name.equals(context.getString(R.string.key_debugsetting_location_play_start_time))) {
                    sLogPlayStartTime = reader.nextLong();
                }
                else if (setting_name.equals(context.getString(R.string.key_debugsetting_location_play_file_name))) {
                    sLogPlayFileName = reader.nextString();
                }
                else {
                    // Every other key is read as a boolean; only the two known keys are kept, and
                    // only under a matching version.
                    boolean settingValue = reader.nextBoolean();
                    if (ver == curVersion) {
                        if (setting_name.equals(context.getString(R.string.key_debugsetting_location_logging))) {
                            bLocLogging = settingValue;
                        } else if (setting_name.equals(context.getString(R.string.key_debugsetting_location_play_setting))) {
                            bLocLogPlay = settingValue;
                        }
                    }
                }
            }
            reader.endObject();
            reader.close();
            // Just-loaded values count as unchanged, so they are not written back until a setter
            // changes one.
            bModify = false;
            bLoaded = true;
        }
		catch (IOException e) {
			// a missing or unreadable file keeps the current values
        }
        return (true);
    }

	/**
	 * Rewrites the whole file with all five keys. The version comes first, so a later load has
	 * already read it when it checks the booleans. Write errors are ignored.
	 */
	static void saveDebugSetting(Context context) {
        String debugSetting = StorageManager.getInstance().getPlatformDbgSettingPathName();
        if (!bModify || debugSetting == null) {
            return;
        }
        try (JsonWriter writer = new JsonWriter(new OutputStreamWriter(new FileOutputStream(debugSetting), StandardCharsets.UTF_8))) {
            writer.setIndent("    ");
            writer.beginObject();
            writer.name(context.getString(R.string.key_debugsetting_file_version)).value(curVersion);
            writer.name(context.getString(R.string.key_debugsetting_location_logging)).value(bLocLogging);
            writer.name(context.getString(R.string.key_debugsetting_location_play_setting)).value(bLocLogPlay);
            writer.name(context.getString(R.string.key_debugsetting_location_play_start_time)).value(sLogPlayStartTime);
            writer.name(context.getString(R.string.key_debugsetting_location_play_file_name)).value(sLogPlayFileName);
            writer.endObject();
            writer.close();
        }
		catch (IOException e) {

        }
    }

	/**
	 * Loads before setting, so the full rewrite in saveDebugSetting keeps the other values already
	 * on file.
	 */
	public static void setDebugSettingLongValue(Context context, int nRes, long value) {
		if (context == null)
			return;
		if (!bLoaded) {
			loadDebugSetting(context);
		}
		setDebugSettingLongValue(nRes,value);
		saveDebugSetting(context);
	}
	public static void setDebugSettingStringValue(Context context, int nRes, String value) {
		if (context == null)
			return;
		if (!bLoaded) {
			loadDebugSetting(context);
		}
		setDebugSettingStringValue(nRes,value);
		saveDebugSetting(context);
	}
	/**
	 * The three setters lock on the class; an unknown nRes still marks the settings modified and
	 * so still forces a save.
	 */
	private static synchronized void setDebugSettingValue(int nRes, boolean value) {
		if (nRes == R.string.key_debugsetting_location_logging) {
			bLocLogging = value;
		}
		else if(nRes == R.string.key_debugsetting_location_play_setting){
			bLocLogPlay = value;
		}
		bModify = true;
	}
	/**
	 * Returns an empty string for a null context, a null settings path, or any other key.
	 */
	public static String getDebugSettingStringValue(Context context, int nRes) {
		String ret = "";
		if (context == null) {
			return (ret);
		}
		if (!bLoaded) {
			if (!loadDebugSetting(context)) {
				return (ret);
			}
		}
		if (nRes == R.string.key_debugsetting_location_play_file_name) {
			ret = sLogPlayFileName;
		}
		return (ret);
	}
	private static synchronized void setDebugSettingLongValue(int nRes, long value) {
		if (nRes == R.string.key_debugsetting_location_play_start_time) {
			sLogPlayStartTime = value;
		}

		bModify = true;
	}
	private static synchronized void setDebugSettingStringValue(int nRes, String value) {
		if (nRes == R.string.key_debugsetting_location_play_file_name) {
			sLogPlayFileName = value;
		}

		bModify = true;
	}

	/**
	 * Builds a folder suffix of "_" plus the current time as 14 digits (yyyyMMddHHmmss). It stores
	 * the source and destination paths in the static fields before showing the dialog, so the OK
	 * listener can read them. The message shows destination + "/navi_debug" + suffix.
	 */
	public static class CopyLogConfirmDialogFragment extends DialogFragment {
		@Override
		public final @NonNull Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyyMMddHHmmss",Locale.US);
			Date date = new Date(System.currentTimeMillis());
			mDebugLogCopyFolderName = "_" + sdf.format(date);
            mDebugLogCopyFromPath = StorageManager.getInstance().getDebugLogCopyFromPath(requireActivity());
            mDebugLogCopyToPath = StorageManager.getInstance().getDebugLogCopyToPath(requireContext());
			builder.setTitle(getString(R.string.str_dialog_confirm_title));
			builder.setMessage(getString(R.string.str_dialog_logcopy_message) + "\n" +
					                   mDebugLogCopyToPath + "/navi_debug" +
					                   mDebugLogCopyFolderName);
			builder.setPositiveButton(getString(android.R.string.ok), new CopyDebugLogStorageClickListener(this));
			builder.setNegativeButton(getString(android.R.string.cancel), null);

			return builder.create();
		}
	}

	/**
	 * The listener is a plain field set by the caller after construction; only the file path goes
	 * into the arguments Bundle.
	 */
	static public class RegistPlayLogDialogFragment extends DialogFragment {
		public LogPlayFileConfirmedListener listener;
		@Override
		public final @NonNull Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
			builder.setTitle(getString(R.string.str_dialog_confirm_title));
			builder.setMessage(getString(R.string.str_dialog_registplaylog_message));
			builder.setPositiveButton(getString(android.R.string.ok), new LogPlayRegisterClickListener(this));
			builder.setNegativeButton(getString(android.R.string.cancel), null);

			return builder.create();
		}
	}

	final void showCopyLogConfirmFragment() {
		DialogFragment dialog = new CopyLogConfirmDialogFragment();
		dialog.show(requireActivity().getSupportFragmentManager(), "CopyLogConfirmFragment");
	}

	/**
	 * Play log registration filters the picker to "csv"; other menus pass an empty extension.
	 */
	final void showFileSelectDialogFragment(Activity activity) {
		FileSelectDialogFragment dialog = new FileSelectDialogFragment();
		if(mPrefClick != CLICK_PREF_PLAYLOG_REGIST) {
			dialog.setFileExtension("");
		}else{
			dialog.setFileExtension("csv");
		}
		dialog.setOnFileSelectDialogListener(activity, this);
		// Browsing starts at the app-specific external files directory. It is null while shared
		// storage is unavailable, and then no dialog is shown.
		File dir = activity.getExternalFilesDir(null);
		if (dir == null) {
			return;
		}
		dialog.show(dir.toString());
	}

	@Override
	public void onClickFileSelect(File selectedFile) {
		if(selectedFile != null) {
			if (mPrefClick == CLICK_PREF_PLAYLOG_REGIST) {
				showRegistPlayLogConfirmFragment(selectedFile);
			}
		}
	}

	/**
	 * Builds the confirm dialog with a listener for the chosen file and passes its path under the
	 * "path" argument.
	 */
	private void showRegistPlayLogConfirmFragment(File file){
		DialogFragment dialog = new RegistPlayLogDialogFragment();
		((RegistPlayLogDialogFragment)dialog).listener = new LogPlayFileConfirmedListener(this, file);
		Bundle args = new Bundle();
		args.putString("path", file.getPath());
		dialog.setArguments(args);
		dialog.show(requireActivity().getSupportFragmentManager(), "RegistPlayLogConfirmDialogFragment");
	}

	/**
	 * Callback that receives a PlaybackState; copyLocationPlayLog hands it to the copy thread.
	 */
	public interface ConfirmedListener{
        void confirmedNotify(PlaybackState state);
    }

	/**
	 * Casts the given context to FragmentActivity, or uses the host activity when it is null. It
	 * adds the debug_setting_frame layout over the content view and returns a controller for the
	 * first fragment. It returns null when there are no fragments or when any step throws, since
	 * every exception is swallowed.
	 */
	public DisplayInfoController addDebugInfoView(Context activity) {
		FragmentActivity base_activity = null;
		DisplayInfoController ret = null;

		try {
			if(activity != null){
				base_activity = (FragmentActivity)activity;
			}
			else {
				base_activity = getActivity();
			}
			FrameLayout parent_view = Objects.requireNonNull(base_activity)
										 .findViewById(android.R.id.content);
			FragmentManager fm = base_activity.getSupportFragmentManager();
			fm.getFragments();

			if (fm.getFragments().size() > 0) {
				Fragment parent_fragment = fm.getFragments().get(0);
				ViewGroup base_view = (ViewGroup)parent_view.getChildAt(0);
				DisplayInfoController controller = new DisplayInfoController(parent_fragment);
				LayoutInflater layoutInflater = parent_fragment.getActivity().getLayoutInflater();
				// attachToRoot is false, so base_view only supplies layout params; the view is
				// added to the content frame instead.
				View view = layoutInflater.inflate(R.layout.debug_setting_frame, base_view, false);
				parent_view.addView(view);
				ret = controller;
			}
		}
		catch(Exception e){

		}

		return(ret);
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}
	
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.diag_platform_debug_layout, container, false);
		// Loads before the switches are set, so they show the stored values.
		loadDebugSetting(mContext);
		CompoundButton locationLogging = view.findViewById(R.id.sw_debugsetting_location_logging);
		// Listeners are attached before setChecked, so restoring a value that differs from the
		// layout's initial state also fires the listener.
		locationLogging.setOnCheckedChangeListener(new LocationLoggingSwitchListener(this));
		locationLogging.setChecked(bLocLogging);
		CompoundButton locationPlaySetting = view.findViewById(R.id.sw_debugsetting_location_play_setting);
		locationPlaySetting.setOnCheckedChangeListener(new LocationPlaySettingSwitchListener(this));
		locationPlaySetting.setChecked(bLocLogPlay);
		view.findViewById(R.id.sw_debugsetting_location_playlog_regist).setOnClickListener(new RegistPlayLogClickListener(this));
		view.findViewById(R.id.sw_debugsetting_location_playlog_begin_time).setOnClickListener(new PlayStartTimeClickListener(this));
		CompoundButton locationPlayLogPlay = view.findViewById(R.id.sw_debugsetting_log_start_stop_title);
		locationPlayLogPlay.setOnCheckedChangeListener(new LocationLogPlayToggleListener());
		view.findViewById(R.id.sw_debugsetting_location_logcopy).setOnClickListener(new CopyLogClickListener(this));
		updateMenuEnableState(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Saves on view teardown; nothing is written unless a setting changed.
		saveDebugSetting(mContext);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        // From API 35 on, switches to dark status bar icons and registers a pre-draw listener
        // given this fragment and the view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowInsetsControllerCompat windowInsetsController = new WindowInsetsControllerCompat(getActivity().getWindow(), view);
            windowInsetsController.setAppearanceLightStatusBars(true);

            ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
            viewTreeObserver.addOnPreDrawListener(new PaddingPreDrawListener(this, view));
        }
		requireActivity().setTitle(R.string.diag_menu_platform_debug);
    }

	/**
	 * A null context falls back to the host activity. The chosen context replaces mContext and is
	 * then used to load if needed, set the value and save.
	 */
	public void setDebugSettingSwitch(Context context, int nRes, boolean value) {
		if (context == null) {
			mContext = getActivity();
		}
		else {
			mContext = context;
		}
		if (!bLoaded) {
			loadDebugSetting(mContext);
		}
		setDebugSettingValue(nRes,value);
		saveDebugSetting(mContext);
	}

	/**
	 * Play controls are enabled only while StorageManager reports a location log path. The start
	 * toggle is enabled unless playback is NOPLAY, and it is checked only while PAUSED.
	 */
	final void updateMenuEnableState(View view) {

		boolean playEnabled = false;
        String logPath = StorageManager.getInstance().getLocationLogPath();

		if (logPath != null) {
			playEnabled = true;
		}

		view.findViewById(R.id.sw_debugsetting_location_play_setting).setEnabled(playEnabled);
		view.findViewById(R.id.txt_debugsetting_location_play_setting_summary).setEnabled(playEnabled);
		view.findViewById(R.id.sw_debugsetting_location_playlog_begin_time).setEnabled(playEnabled);
		view.findViewById(R.id.sw_debugsetting_location_playlog_begin_time_title).setEnabled(playEnabled);
		TextView play_start_time =(TextView)view.findViewById(R.id.sw_debugsetting_location_playlog_begin_time_summary);
		play_start_time.setEnabled(playEnabled);
		long start_time = PlatformDebugDiagFragment.getDebugSettingLongValue(mContext, R.string.key_debugsetting_location_play_start_time);
		// Example: a stored start time shows as yyyy/MM/dd HH:mm:ss in the default time zone, with
		// +1 because Calendar months start at 0. The default -1 shows the fixed notice that no
		// start time is set.
		if(start_time > 0) {
			Calendar initial_date = Calendar.getInstance();
			initial_date.setTimeInMillis(start_time);
			String str = String.format("%04d/%02d/%02d %02d:%02d:%02d",
								  initial_date.get(Calendar.YEAR),
									initial_date.get(Calendar.MONTH) + 1,
									initial_date.get(Calendar.DAY_OF_MONTH),
									initial_date.get(Calendar.HOUR_OF_DAY),
									initial_date.get(Calendar.MINUTE),
									initial_date.get(Calendar.SECOND)) + " から再生開始";
			play_start_time.setText(str);
		}
		else{
			play_start_time.setText("開始時刻は指定されていません");
		}
		PlaybackState state = NaviComponents.getInstance().getLocationLogState();
		CompoundButton toggle = view.findViewById(R.id.sw_debugsetting_log_start_stop_title);
		View summary = view.findViewById(R.id.sw_debugsetting_log_start_stop_summary);
		if(state != PlaybackState.NOPLAY){
			toggle.setEnabled(true);
			summary.setEnabled(true);
		}
		else{
			toggle.setEnabled(false);
			summary.setEnabled(false);
		}
		if(state == PlaybackState.PAUSED){
			toggle.setChecked(true);
		}
		else{
			toggle.setChecked(false);
		}
	}
}
