/*
 * Builds a developer diagnostics preference screen from the diag_development_menu resource and
 * fills in the titles that depend on runtime data: the framework version, the device's ANDROID_ID,
 * the connection URL read from ConfigData, and the names of up to ten experimental-function
 * switches. onCreatePreferences inflates the XML before initView runs, so every lookup depends on
 * keys defined in that resource. Clicks go through onPreferenceTreeClick, which toggles the map
 * info view, opens the internal debug or log dump screens, asks before deleting logs, or forwards
 * a switch's state as 1 or 0 to ExperimentalFunctionManager. On Android 15 and later,
 * onViewCreated pads the list once so it clears the system bars and the action bar.
 */
package jp.co.ralmetro.navi.platform;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import java.nio.charset.StandardCharsets;

import jp.co.ralmetro.navi.R;

public class DevelopmentDiagFragment extends PreferenceFragmentCompat {

    private static final String TAG = "DevelopmentDiagFragment";

    /**
     * Holds the bytes of the latest URL read; getCurrentConnectServer replaces it with a larger
     * array on each attempt.
     */
    private byte[] serverInfoBuffer;
    private static final int SERVER_INFO_DIALOG_REQUEST_CODE = 1;
    /**
     * Number of read attempts, and the multiplier for the largest buffer tried: 3 × 4096 = 12288
     * bytes.
     */
    private static final int URL_RETRY = 3;
    /**
     * Status sent with an experimental switch's id: 1 when the switch is checked, 0 when it is
     * not.
     */
    private static final int EXPERIMENTAL_FUNCTION_STATE_ON = 1;
    private static final int EXPERIMENTAL_FUNCTION_STATE_OFF = 0;

    private ConfigData configData = ConfigData.getInstance();
    /**
     * A one-element array, so getConfigDataURLString can hand a length back through it. Each
     * attempt first sets it to the buffer size; after a zero status, its value is the number of
     * bytes decoded into the URL.
     */
    private int [] serverInfoLength = new int[1];

    /**
     * Needs the XML from onCreatePreferences already inflated. Every key looked up here must exist
     * in diag_development_menu, because each result is used directly.
     */
    private void initView() {
        // バージョン情報をセット
        Preference preference = findPreference(getString(R.string.diag_menu_navi_framework_version_key));
        NaviFrameworkVersionInfo naviFrameworkVersionInfo = NaviFrameworkVersionInfo.getInstance();
        preference.setSummary(naviFrameworkVersionInfo.getNaviFrameworkVersion());

        // UUIDを取得
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        Preference uuidPreference = preferenceScreen.findPreference(getString(R.string.setting_system_device_id_key));
        // Lint flags ANDROID_ID as a hardware identifier, hence the suppression; the value is
        // shown as the title of the device id preference.
        @SuppressLint("HardwareIds") String uuid = Settings.Secure.getString(requireActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        uuidPreference.setTitle(uuid);

        //ConfigDataから接続先を取得
        getCurrentConnectServer();

        //実験的機能の名称を初期化
        ExperimentalFunctionManager experimentalFunctionManager = ExperimentalFunctionManager.getInstance();

        // Ids 1 to 10 match the suffixes of the keys diag_menu_experimental_function_key_1 to _10.
        // An empty name leaves the title from the XML, and with the manager as shown that is the
        // case for every id.
        for (int i = 1; i <= 10; i++) {
            if (!(experimentalFunctionManager.getExperimentalFunctionName(i).isEmpty())) {
                // The key is built by concatenation here, so it has to equal the string resources
                // compared in onPreferenceTreeClick for each id.
                SwitchPreferenceCompat experimentalSwitch =  findPreference("diag_menu_experimental_function_key_" + i);
                experimentalSwitch.setTitle(experimentalFunctionManager.getExperimentalFunctionName(i));
            }
        }
    }

    /**
     * Reads the connection URL and shows it as the title of the reshuffling preference. It makes
     * up to URL_RETRY attempts with buffers of 4096, 8192 and 12288 bytes and stops at the first
     * zero status. If all three attempts fail, the title is set to the empty starting value of
     * connectTo.
     */
    private void getCurrentConnectServer(){
        String connectTo = "";
        for (int i = 0; i < URL_RETRY; i++) {
            serverInfoLength[0] = 4096 * (i + 1);
            serverInfoBuffer = new byte[serverInfoLength[0]];
            // A non-zero status counts as a failed attempt, and the loop retries with the next,
            // larger buffer.
            int status = configData.getConfigDataURLString(serverInfoBuffer, serverInfoLength);

            if (status == 0) {
                // Decodes only the reported byte count as UTF-8, so unused bytes at the end of the
                // buffer do not reach the title.
                connectTo = new String(this.serverInfoBuffer, 0, this.serverInfoLength[0], StandardCharsets.UTF_8);
                break;
            }
        }
        Preference switchServer = findPreference(getString(R.string.diag_menu_connection_url_reshuffling_key));
        switchServer.setTitle(connectTo);
    }

    /**
     * Inflating has to come before initView, whose lookups need the preferences this resource
     * creates.
     */
    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
        addPreferencesFromResource(R.xml.diag_development_menu);
        initView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Dispatches on the clicked preference's key, testing the string resources in order and acting
     * on the first match. For switches, the checked state read here is already the new one,
     * because a SwitchPreferenceCompat toggles itself before the tree click is dispatched. The
     * method returns true for every key, which marks the click as handled, so the base class does
     * nothing further with it.
     */
    @Override
    public boolean onPreferenceTreeClick(Preference preference){

        if (preference.getKey().equals(getString(R.string.diag_menu_map_info_key))) {
            // プリファレンスから状態を取得する
            boolean isChecked = ((SwitchPreferenceCompat)preference).isChecked();
            // 画面表示を切り替える
            MapInfoViewSwitcher viewSwitcher = new MapInfoViewSwitcher();
            // A new MapInfoViewSwitcher is created for each click and given the switch's new
            // state.
            viewSwitcher.switchMapInfoViewState(isChecked);
        } else if (preference.getKey().equals(getString(R.string.diag_menu_internal_platform_debug_key))) {
            // 内部デバッグ診断へ遷移する
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            // Replaces whatever fills the activity's content root, not just this fragment's
            // container as DevelopDiagOpenListener does; the back stack entry lets Back return to
            // this screen.
            transaction.replace(android.R.id.content, new InternalPlatformDebugDiagFragment());
            transaction.addToBackStack(null);
            transaction.commit();
        } else if (preference.getKey().equals(getString(R.string.diag_menu_log_delete_key))) {
            // ログ削除のダイアログを表示する
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity());
            dialogBuilder.setTitle(getString(R.string.str_dialog_confirm_title));
            dialogBuilder.setMessage(getString(R.string.str_dialog_logdelete_message));
            // OK hands the deletion to LogDeleteConfirmListener with this fragment; Cancel has no
            // listener, so it only dismisses the dialog.
            dialogBuilder.setPositiveButton(getString(android.R.string.ok), new LogDeleteConfirmListener(this));
            dialogBuilder.setNegativeButton(getString(android.R.string.cancel), null);
            dialogBuilder.show();
        } else if (preference.getKey().equals(getString(R.string.diag_menu_log_dump_key))) {
            // ログダンプ画面へ遷移
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            // Same transition as the internal debug screen: it covers the full content area, and
            // Back returns here.
            transaction.replace(android.R.id.content, new LogDumpDiagFragment());
            transaction.addToBackStack(null);
            transaction.commit();
        }else if (preference.getKey().equals(getString(R.string.diag_menu_experimental_function_key_1))) {
            // Each of the ten switch branches maps checked to 1 and unchecked to 0 and sends the
            // result with the id taken from its key's suffix; for example, unchecking switch 3
            // sends (3, 0). The branches differ only in that id.
            boolean isChecked = ((SwitchPreferenceCompat)preference).isChecked();
            int status = EXPERIMENTAL_FUNCTION_STATE_OFF;
            if(isChecked){
                status = EXPERIMENTAL_FUNCTION_STATE_ON;
            }
            ExperimentalFunctionManager experimentalFunctionManager = ExperimentalFunctionManager.getInstance();
            experimentalFunctionManager.sendExperimentalFunctionState(1, status);
        }else if (preference.getKey().equals(getString(R.string.diag_menu_experimental_function_key_2))) {
            boolean isChecked = ((SwitchPreferenceCompat)preference).isChecked();
            int status = EXPERIMENTAL_FUNCTION_STATE_OFF;
            if(isChecked){
                status = EXPERIMENTAL_FUNCTION_STATE_ON;
            }
            ExperimentalFunctionManager experimentalFunctionManager = ExperimentalFunctionManager.getInstance();
            experimentalFunctionManager.sendExperimentalFunctionState(2, status);
        }else if (preference.getKey().equals(getString(R.string.diag_menu_experimental_function_key_3))) {
            boolean isChecked = ((SwitchPreferenceCompat)preference).isChecked();
            int status = EXPERIMENTAL_FUNCTION_STATE_OFF;
            if(isChecked){
                status = EXPERIMENTAL_FUNCTION_STATE_ON;
            }
            ExperimentalFunctionManager experimentalFunctionManager = ExperimentalFunctionManager.getInstance();
            experimentalFunctionManager.sendExperimentalFunctionState(3, status);
        }else if (preference.getKey().equals(getString(R.string.diag_menu_experimental_function_key_4))) {
            boolean isChecked = ((SwitchPreferenceCompat)preference).isChecked();
            int status = EXPERIMENTAL_FUNCTION_STATE_OFF;
            if(isChecked){
                status = EXPERIMENTAL_FUNCTION_STATE_ON;
            }
            ExperimentalFunctionManager experimentalFunctionManager = ExperimentalFunctionManager.getInstance();
            experimentalFunctionManager.sendExperimentalFunctionState(4, status);
        }else if (preference.getKey().equals(getString(R.string.diag_menu_experimental_function_key_5))) {
            boolean isChecked = ((SwitchPreferenceCompat)preference).isChecked();
            int status = EXPERIMENTAL_FUNCTION_STATE_OFF;
            if(isChecked){
                status = EXPERIMENTAL_FUNCTION_STATE_ON;
            }
            ExperimentalFunctionManager experimentalFunctionManager = ExperimentalFunctionManager.getInstance();
            experimentalFunctionManager.sendExperimentalFunctionState(5, status);
        }else if (preference.getKey().equals(getString(R.string.diag_menu_experimental_function_key_6))) {
            boolean isChecked = ((SwitchPreferenceCompat)preference).isChecked();
            int status = EXPERIMENTAL_FUNCTION_STATE_OFF;
            if(isChecked){
                status = EXPERIMENTAL_FUNCTION_STATE_ON;
            }
            ExperimentalFunctionManager experimentalFunctionManager = ExperimentalFunctionManager.getInstance();
            experimentalFunctionManager.sendExperimentalFunctionState(6, status);
        }else if (preference.getKey().equals(getString(R.string.diag_menu_experimental_function_key_7))) {
            boolean isChecked = ((SwitchPreferenceCompat)preference).isChecked();
            int status = EXPERIMENTAL_FUNCTION_STATE_OFF;
            if(isChecked){
                status = EXPERIMENTAL_FUNCTION_STATE_ON;
            }
            ExperimentalFunctionManager experimentalFunctionManager = ExperimentalFunctionManager.getInstance();
            experimentalFunctionManager.sendExperimentalFunctionState(7, status);
        }else if (preference.getKey().equals(getString(R.string.diag_menu_experimental_function_key_8))) {
            boolean isChecked = ((SwitchPreferenceCompat)preference).isChecked();
            int status = EXPERIMENTAL_FUNCTION_STATE_OFF;
            if(isChecked){
                status = EXPERIMENTAL_FUNCTION_STATE_ON;
            }
            ExperimentalFunctionManager experimentalFunctionManager = ExperimentalFunctionManager.getInstance();
            experimentalFunctionManager.sendExperimentalFunctionState(8, status);
        }else if (preference.getKey().equals(getString(R.string.diag_menu_experimental_function_key_9))) {
            boolean isChecked = ((SwitchPreferenceCompat)preference).isChecked();
            int status = EXPERIMENTAL_FUNCTION_STATE_OFF;
            if(isChecked){
                status = EXPERIMENTAL_FUNCTION_STATE_ON;
            }
            ExperimentalFunctionManager experimentalFunctionManager = ExperimentalFunctionManager.getInstance();
            experimentalFunctionManager.sendExperimentalFunctionState(9, status);
        }else if (preference.getKey().equals(getString(R.string.diag_menu_experimental_function_key_10))) {
            boolean isChecked = ((SwitchPreferenceCompat)preference).isChecked();
            int status = EXPERIMENTAL_FUNCTION_STATE_OFF;
            if(isChecked){
                status = EXPERIMENTAL_FUNCTION_STATE_ON;
            }
            ExperimentalFunctionManager experimentalFunctionManager = ExperimentalFunctionManager.getInstance();
            experimentalFunctionManager.sendExperimentalFunctionState(10, status);
        }
        return true;
    }

    /**
     * Runs once the list view exists. The title is cleared on every Android version, while the
     * inset handling runs only on API 35 (Android 15) and later.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Android15のedge-to-edge対応
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Asks for dark status-bar icons, suited to a light background drawn behind the bar.
            WindowInsetsControllerCompat windowInsetsControllerCompat = new WindowInsetsControllerCompat(getActivity().getWindow(), view);
            windowInsetsControllerCompat.setAppearanceLightStatusBars(true);

            ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
            // Padding waits for the first pre-draw because the root window insets are only known
            // once the view is attached; the listener removes itself after a single run.
            PaddingPreDrawListener preDrawListener = new PaddingPreDrawListener(this, view);
            viewTreeObserver.addOnPreDrawListener(preDrawListener);
        }

        //タイトル文字列の初期化
        requireActivity().setTitle("");
    }

}
