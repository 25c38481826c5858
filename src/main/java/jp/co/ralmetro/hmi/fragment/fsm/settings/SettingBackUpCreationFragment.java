/*
 * Shows the backup creation screen: guidance texts rendered from HTML resources, and a result row
 * that starts a backup when tapped. A tap shows a progress dialog, registers a listener with the
 * MemoryPointBackup singleton and calls backUp. When the store callback arrives, the listener
 * unregisters itself and ends the progress. On a zero result it also saves the current time in
 * seconds to AppPreferences and shows it. The stored time is read again each time the view is
 * built, and formatBackUpDate turns it into the displayed line, or into the "none" text when no
 * time is set.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.BackUpMemoryPointListener;
import jp.co.ralmetro.hmi.common.MemoryPointBackup;
import jp.co.ralmetro.hmi.fragment.multimodal.BaseSettingFragment;
import jp.co.ralmetro.hmi.util.CompatUtils;
import jp.co.ralmetro.hmi.util.HmiLog;

public class SettingBackUpCreationFragment extends BaseSettingFragment {
    private static final String FRAGMENT_NAME = "SettingBackUpCreationFragment";
    /**
     * Held in a field so the callback can hand this same instance to clearListener; a new listener
     * replaces it on every tap.
     */
    private BackUpMemoryPointListener backUpListener = null;

    @Override
    public String getFragmentName() {
        return FRAGMENT_NAME;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.traceIn();

        final View v = inflater.inflate(R.layout.nav_hmi_fragment_setting_back_up_creation, container, false);
        bindView(v);

        HmiLog.traceOut();

        return v;
    }

    private void bindView(View v) {
        v.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackButtonClicked();
            }
        });

        TextView titleView = (TextView) v.findViewById(R.id.title_txt);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.nav_hmi_nts001_fsm_00_create_backup);
        TextView backUpGuidelineContentView = (TextView) v.findViewById(R.id.txt_setting_create_backup_guideline_content);
        // LinkMovementMethod makes links inside the HTML text tappable; the before-backup text
        // below sets it too, the after-backup text does not.
        backUpGuidelineContentView.setMovementMethod(LinkMovementMethod.getInstance());
        backUpGuidelineContentView.setText(CompatUtils.fromHtmlCompat(this.getString(R.string.nav_hmi_nts001_fsm_00_create_backup_guideline_content), Html.FROM_HTML_MODE_COMPACT));

        TextView backUpBeforeContentView = (TextView) v.findViewById(R.id.txt_setting_before_create_backup_content);
        backUpBeforeContentView.setMovementMethod(LinkMovementMethod.getInstance());
        backUpBeforeContentView.setText(CompatUtils.fromHtmlCompat(this.getString(R.string.nav_hmi_nts001_fsm_00_create_backup_before_content), Html.FROM_HTML_MODE_COMPACT));

        TextView backUpAfterContentView = (TextView) v.findViewById(R.id.txt_setting_after_create_backup_content);
        backUpAfterContentView.setText(CompatUtils.fromHtmlCompat(this.getString(R.string.nav_hmi_nts001_fsm_00_create_backup_after_content), Html.FROM_HTML_MODE_COMPACT));

        final TextView backUpResultView = (TextView) v.findViewById(R.id.txt_setting_create_backup_result_line2);
        LinearLayout backUpResultLayout = v.findViewById(R.id.layout_setting_create_backup_result);
        backUpResultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens before the backup starts; the store callback below calls
                // markProgressReady whichever way the result goes.
                showProgressDialog(getString(R.string.nav_hmi_nts001_fsm_00_create_backup_message_processing), null, null, null);
                backUpListener = new BackUpMemoryPointListener() {
                    @Override
                    public void catchStoreBackUpDataFinished(int isSucceeded) {
                        // Unregistering first means later callbacks from the singleton no longer
                        // reach this listener.
                        MemoryPointBackup.getInstance().clearListener(backUpListener);
                        markProgressReady();
                        // A result of zero counts as success; any other value leads only to the
                        // failure toast, and the stored time is left unchanged.
                        if (isSucceeded == 0) {
                            // The thread the callback runs on is not fixed here, so the
                            // preference, view and toast work is posted through runOnUiThreadSafe.
                            runOnUiThreadSafe(new Runnable() {
                                @Override
                                public void run() {
                                    // Stored as whole seconds in an int, e.g. 1,700,000,000,123 ms
                                    // becomes 1,700,000,000; formatBackUpDate multiplies it back
                                    // by 1000L.
                                    int backUpTime = (int) (System.currentTimeMillis() / 1000L);
                                    Context context = getContext();
                                    // Without a context the time is not saved, but it is still
                                    // shown in the result line.
                                    if (context != null) {
                                        AppPreferences.BackUpTimeSetting setting = AppPreferences.getBackUpTime(context);
                                        setting.backUpTime = backUpTime;
                                        AppPreferences.saveBackUpTime(context, setting);
                                    }
                                    String backUpTimeStr = formatBackUpDate(backUpTime);
                                    backUpResultView.setText(backUpTimeStr);
                                    showToast(getString(R.string.nav_hmi_nts001_fsm_00_create_backup_success_message));
                                }
                            });
                        } else {
                            runOnUiThreadSafe(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(getString(R.string.nav_hmi_nts001_fsm_00_create_backup_failed_message));
                                }
                            });
                        }
                    }
                    // Only store results matter on this screen; restore results are ignored.
                    @Override
                    public void catchRestoreBackUpDataFinished(int isSucceeded) {
                        // No action
                    }
                };
                MemoryPointBackup.getInstance().setListener(backUpListener);
                MemoryPointBackup.getInstance().backUp();
            }
        });

        // show the stored backup time
        Context context = this.getContext();
        // Default for when there is no context: the detail template filled with the "none" string,
        // the same text formatBackUpDate gives for a time of zero or less.
        String backUpDetail = String.format(this.getString(R.string.nav_hmi_nts001_fsm_00_create_backup_sub_detail),
                getString(R.string.nav_hmi_nts001_fsm_00_create_backup_none));
        if (this.getContext() != null) {
            AppPreferences.BackUpTimeSetting backUpTimeSetting = AppPreferences.getBackUpTime(context);
            backUpDetail = formatBackUpDate(backUpTimeSetting.backUpTime);
        }
        backUpResultView.setText(backUpDetail);
    }

    private String formatBackUpDate(int backUpTime) {
        String backUpTimeStr;
        // Zero or a negative value means no backup time is stored, e.g. 0 gives the template
        // filled with the "none" string, while 1,700,000,000 is formatted as a date.
        if (backUpTime > 0) {
            // A new formatter on each call, in the default locale and time zone, so the time shows
            // as local year/month/day hour:minute.
            DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
            // Converts seconds back to milliseconds; the 1000L keeps the multiplication in long so
            // it cannot overflow int.
            Date date = new Date(backUpTime * 1000L);
            sdf.setTimeZone(TimeZone.getDefault());
            backUpTimeStr = String.format(this.getString(R.string.nav_hmi_nts001_fsm_00_create_backup_sub_detail), sdf.format(date));
        } else {
            backUpTimeStr = String.format(this.getString(R.string.nav_hmi_nts001_fsm_00_create_backup_sub_detail),
                    getString(R.string.nav_hmi_nts001_fsm_00_create_backup_none));
        }
        return backUpTimeStr;
    }
}
