/*
 * Builds the log-dump diagnostics settings screen from the diag_log_dump XML. It restores each
 * switch from DiagPreferences or from native diagnostic state, then attaches a change listener to
 * each one. Clicking the GENIVI kind or type entry opens a dialog on the parent fragment manager,
 * and its result comes back through the fragment-result listeners registered in initView. Clicking
 * the copy entry first checks storage permission and then shows CopyLogConfirmFragment. That
 * dialog stores a timestamped folder name and the source and destination paths in package-visible
 * static fields before its OK button can be pressed.
 */
package jp.co.ralmetro.navi.platform;

import android.Manifest;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import jp.co.ralmetro.navi.R;

public class LogDumpDiagFragment extends PreferenceFragmentCompat {

    private static final String TAG = LogDumpDiagFragment.class.getSimpleName();
    /**
     * Both permissions are requested together when the copy entry is clicked and write permission
     * is not yet granted.
     */
    private static final String[] PERMISSION_ITEMS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Used as the request code, and also returned by checkStoragePermission to signal that a
     * request was just started.
     */
    private static final int REQUEST_PERMISSION = 2;
    private static final int CLICK_PREF_LOG_COPY = 10;
    /**
     * These three fields are null until CopyLogConfirmFragment builds its dialog, and are
     * overwritten each time it does.
     */
    static String mDebugLogCopyFromPath = null;
    static String mDebugLogCopyToPath = null;
    static String mDebugLogCopyFolderName = null;
    private static final int GENIVI_FLUSHTYPE_DIALOG_REQUEST_CODE = 1;
    private static final int GENIVI_LOGOUTKIND_DIALOG_REQUEST_CODE = 2;

    /**
     * Returns REQUEST_PERMISSION after starting a permission request, or 0 when none is needed.
     * Above API level S_V2, write permission counts as granted without any check.
     */
    private int checkStoragePermission() {

        final boolean arePermissionsGranted =
                (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2 ||
                        PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(requireActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE));

        if (!arePermissionsGranted) {
            // This only starts the system prompt; the current click ends here and the confirmation
            // dialog is not shown.
            ActivityCompat.requestPermissions(getActivity(), PERMISSION_ITEMS,
                    REQUEST_PERMISSION);
            return REQUEST_PERMISSION;
        }
        return 0;
    }

    /**
     * Each call starts a new thread for CopyLogTask and returns immediately, without waiting for
     * the copy.
     */
    static void copyDebugLogToStrage() {
        Thread copyLogThread = new Thread(new CopyLogTask());
        copyLogThread.start();
    }

    /**
     * Builds a summary by tag: tag 2 joins the labels of enabled DiagLogItem entries, tag 1 gives
     * the current GENIVI type label, and any other tag gives an empty string.
     */
    final String getSummary(int accesstag) {
        String ret = "";

        switch (accesstag) {
            case 2:
                SharedPreferences sprefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                ArrayList<DiagLogItem> logItems = new ArrayList<>();
                for (DiagLogItem item : DiagLogItem.values()) {
                    // An item counts as enabled when its key is absent, because the default is
                    // true, so a fresh install lists every item.
                    if (sprefs.getBoolean(item.prefKey, true /* default*/)) {
                        logItems.add(item);
                    }
                }

                StringBuilder builder = new StringBuilder();
                // Each label is followed by one space, so two enabled items labelled A and B give
                // "A B " with a trailing space.
                for (DiagLogItem item : logItems) {
                    builder.append(getString(item.labelResId));
                    builder.append(" ");
                }
                ret = builder.toString();
                break;
            case 1:
                ret = getString(DiagPreferences.getGeniviType(getContext()).labelResId);
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Every key looked up here must exist in diag_log_dump, because most results are dereferenced
     * without a null check.
     */
    private void initView() {
        SwitchPreferenceCompat pbmsgSw = getPreferenceScreen().findPreference(getString(R.string.diag_log_pbmsg_key));
        SwitchPreferenceCompat cisiSw = getPreferenceScreen().findPreference(getString(R.string.diag_log_cisi_key));
        SwitchPreferenceCompat locationSw = getPreferenceScreen().findPreference(getString(R.string.diag_log_location_key));
        SwitchPreferenceCompat presenterSw = getPreferenceScreen().findPreference(getString(R.string.diag_log_presenter_key));
        SwitchPreferenceCompat geniviSw = getPreferenceScreen().findPreference(getString(R.string.diag_log_genivi_onoff_key));
        Preference geniviDumpKindPref = getPreferenceScreen().findPreference(getString(R.string.diag_log_genivi_kind_key));
        geniviDumpKindPref.setIconSpaceReserved(true);
        geniviDumpKindPref.setSummary(getSummary(2));
        Preference geniviDumpTypePref = getPreferenceScreen().findPreference(getString(R.string.diag_log_genivi_type_key));
        geniviDumpTypePref.setIconSpaceReserved(true);
        DiagPreferences prefs = DiagPreferences.INSTANCE;
        geniviDumpTypePref.setSummary(getString(DiagPreferences.getGeniviType(getContext()).labelResId));
        EditTextPreference geniviKeywordPref = getPreferenceScreen().findPreference(getString(R.string.diag_log_genivi_keyword_key));
        geniviKeywordPref.setIconSpaceReserved(true);
        // An empty stored keyword is filled from DiagPreferences. Otherwise the stored text wins
        // and is copied back into DiagPreferences.keyword, so both agree after init.
        if (TextUtils.isEmpty(geniviKeywordPref.getText())) {
            geniviKeywordPref.setText(prefs.keyword);
            geniviKeywordPref.setSummary(prefs.keyword);
        } else {
            geniviKeywordPref.setSummary(geniviKeywordPref.getText());
            prefs.keyword = geniviKeywordPref.getText();
        }
        Preference loutDumpPref = getPreferenceScreen().findPreference(getString(R.string.diag_log_lout_output_key));

        SwitchPreferenceCompat logDumpHttpClientOnoffSw
                = getPreferenceScreen().findPreference(getString(R.string.diag_log_http_client_onoff_key));
        SwitchPreferenceCompat logDumpHttpBodySw
                = getPreferenceScreen().findPreference(getString(R.string.diag_log_http_body_onoff_key));
        logDumpHttpBodySw.setIconSpaceReserved(true);
        // The body switch is enabled only while the HTTP client switch is checked, and likewise
        // the appcore map switch follows the appcore switch.
        logDumpHttpBodySw.setEnabled(logDumpHttpClientOnoffSw.isChecked());

        SwitchPreferenceCompat appcoreSw = getPreferenceScreen().findPreference(getString(R.string.diag_log_appcore_onoff_key));
        SwitchPreferenceCompat appcoreMapSw = getPreferenceScreen().findPreference(getString(R.string.diag_log_appcore_map_onoff_key));
        appcoreMapSw.setIconSpaceReserved(true);
        appcoreMapSw.setEnabled(appcoreSw.isChecked());

        loutDumpPref.setOnPreferenceClickListener(new CopyLogPreferenceClickListener());

        // Flags 1 to 5 restore the pbmsg, cisi, genivi, presenter and appcore switches in that
        // order; the appcore map switch uses getFlagOrDefault with 6.
        pbmsgSw.setChecked(DiagPreferences.getFlag(1));
        cisiSw.setChecked(DiagPreferences.getFlag(2));
        geniviSw.setChecked(DiagPreferences.getFlag(3));
        presenterSw.setChecked(DiagPreferences.getFlag(4));
        appcoreSw.setChecked(DiagPreferences.getFlag(5));
        appcoreMapSw.setChecked(DiagPreferences.getFlagOrDefault(6));
        // These enable states read the GENIVI switch's restored value, so they must come after its
        // setChecked call above.
        geniviDumpKindPref.setEnabled(geniviSw.isChecked());
        geniviDumpTypePref.setEnabled(geniviSw.isChecked());
        {
            final SharedPreferences sprefs
                    = PreferenceManager.getDefaultSharedPreferences(getContext());
            final String key = "DiagSharedPreference_Keyword";
            // The keyword entry needs both the GENIVI switch and the DiagSharedPreference_Keyword
            // preference, which counts as true when absent.
            geniviKeywordPref.setEnabled(geniviSw.isChecked() && sprefs.getBoolean(key, true));
        }
        // The location switch is read from a fresh MMDiagController's native state, not from a
        // stored preference; only SPAL_IF_ON shows as checked.
        locationSw.setChecked(MMDiagController.SPAL_IF_ON == (new MMDiagController()).getMMDiagState());
        pbmsgSw.setOnPreferenceChangeListener(new PbmsgChangeListener(this));
        cisiSw.setOnPreferenceChangeListener(new CisiChangeListener(this));
        locationSw.setOnPreferenceChangeListener(new MmDiagStateChangeListener(this));
        presenterSw.setOnPreferenceChangeListener(new LogDumpIntervalEnableListener(this));
        geniviSw.setOnPreferenceChangeListener(new LogDumpEnableChangeListener(this, geniviDumpKindPref, geniviDumpTypePref, geniviKeywordPref));
        geniviKeywordPref.setOnPreferenceChangeListener(new LogPathChangeListener(this, geniviKeywordPref));
        logDumpHttpClientOnoffSw.setOnPreferenceChangeListener(new SwitchPreferenceChangeListener(this, logDumpHttpBodySw));
        logDumpHttpBodySw.setOnPreferenceChangeListener(new LogDumpNoticeListener(this));
        appcoreSw.setOnPreferenceChangeListener(new AppcoreChangeListener(this, appcoreMapSw));
        appcoreMapSw.setOnPreferenceChangeListener(new AppcoreMapChangeListener(this));

        // Dialog results arrive under these two keys on the parent manager, the same one
        // onPreferenceTreeClick shows the dialogs on. Passing this fragment as lifecycle owner
        // delivers results only while it is at least started.
        getParentFragmentManager().setFragmentResultListener
                ("REQUEST_KEY_GENIVI_FLUSHTYPE_DIALOG",
                        this, new LogFlushResultListener(this));
        getParentFragmentManager().setFragmentResultListener
                ("REQUEST_KEY_GENIVI_LOGOUTKIND_DIALOG",
                        this, new GeniviLogoutKindResultListener(this));
    }

    /**
     * デバッグログをコピーするかの確認ダイアログを表示する。
     */
    private void showCopyLogConfirmFragment() {
        final CopyLogConfirmFragment dialogFragment = new CopyLogConfirmFragment();
        final FragmentManager manager = requireActivity().getSupportFragmentManager();

        dialogFragment.show(manager, "CopyLogConfirmFragment");
    }

    /**
     * The class is public and static so the framework can re-create the dialog through its
     * no-argument constructor.
     */
    public static class CopyLogConfirmFragment extends DialogFragment {
        @NonNull
        @Override
        public final Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
            // The folder suffix is "_" plus a 14-digit local timestamp in yyyyMMddHHmmss format;
            // Locale.US keeps the digits ASCII.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            // These values are recomputed each time the dialog is created, so a re-created dialog
            // shows and stores a newer timestamp.
            mDebugLogCopyFolderName = "_" + sdf.format(new Date(System.currentTimeMillis()));
            mDebugLogCopyFromPath = StorageManager.getInstance()
                    .getDebugLogCopyFromPath(requireActivity());
            mDebugLogCopyToPath = StorageManager.getInstance()
                    .getDebugLogCopyToPath(requireContext());

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.str_dialog_confirm_title));
            // The message shows the full destination, for example <to-path>/navi_debug_<14
            // digits>.
            builder.setMessage(getString(R.string.str_dialog_logcopy_message) + "\n" + mDebugLogCopyToPath + "/navi_debug" + mDebugLogCopyFolderName);
            builder.setPositiveButton(getString(android.R.string.ok), new CopyDebugLogClickListener());
            // Cancel has no listener, so it only dismisses the dialog and leaves the static paths
            // as they were set.
            builder.setNegativeButton(getString(android.R.string.cancel), null);
            return builder.create();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // initView must run after the XML is loaded, because it finds the preferences of this
        // screen by key.
        addPreferencesFromResource(R.xml.diag_log_dump);
        initView();
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Any preference that reaches here needs a key, because getKey() is dereferenced before it
        // is compared with the string resources.
        if (preference.getKey().equals(getString(R.string.diag_log_genivi_kind_key))) {
            final GeniviLogoutKindDialogFragment dialogFragment = new GeniviLogoutKindDialogFragment();
            dialogFragment.show(getParentFragmentManager(), "GENIVI_LOGOUTKIND_DIALOG_TAG");
        } else if (preference.getKey().equals(getString(R.string.diag_log_genivi_type_key))) {
            final GeniviFlushTypeDialogFragment dialogFragment = new GeniviFlushTypeDialogFragment();
            dialogFragment.show(getParentFragmentManager(), "GENIVI_FLUSHTYPE_DIALOG_TAG");
        } else if (preference.getKey().equals(getString(R.string.diag_log_copy_key))) {
            // When a permission request has just been started, the click is consumed and no dialog
            // is shown.
            if (checkStoragePermission() == REQUEST_PERMISSION) {
                return true;
            }
            showCopyLogConfirmFragment();
        }
        // Returning true for every preference marks the click as handled, so the superclass's
        // default handling is skipped.
        return true;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A PaddingPreDrawListener is attached only on VANILLA_ICE_CREAM and later; older API
        // levels skip it.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)) {
            final ViewTreeObserver vto = view.getViewTreeObserver();
            vto.addOnPreDrawListener(new PaddingPreDrawListener(this, view));
        }

        requireActivity().setTitle(R.string.log_dump_diag_title);
    }
}
