/*
 * Lets the user pick a route-search date and time, and in some layouts whether it is a departure
 * or an arrival time, then writes the choice back to RouteSearchSettings2. setOptions is expected
 * to run before the view is built, because setupViews and loadTimeSetting read its flags to choose
 * the title, the buttons and how the pickers are seeded. onCreate snapshots savedSetting,
 * currentSetting and minTime. onCreateView then builds the views, seeds the pickers from the
 * arguments or the clock, and only after that attaches the listeners. Each picker or radio change
 * goes through saveSetting, which rewrites currentSetting in UTC and re-evaluates which buttons
 * are enabled; confirm and cancel persist currentSetting and leave the screen.
 */
package jp.co.ralmetro.hmi.fragment.multimodal;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import java.util.Calendar;
import java.util.TimeZone;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2.TimeSetting;
import jp.co.ralmetro.hmi.common.TimeDistanceFormatter;
import jp.co.ralmetro.hmi.fragment.multimodal2.MultiModalFragment;
import jp.co.ralmetro.hmi.util.CompatUtils;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogItem;

// Time types: 1 = now, 2 = departure, 3 = arrival
public class MultiModalTimeSettingFragment extends BaseSettingFragment
{
    /**
     * When true, a departure/arrival radio pair is shown and its checked button decides the time
     * type; otherwise isDeparture alone decides it.
     */
    private boolean hasKindSelection;
    /**
     * Used only when hasKindSelection is false: true gives a single confirm button and no cancel
     * button, so cancelButton stays null.
     */
    private boolean isSingleButton;
    private boolean isDeparture;
    /**
     * Seconds added to the current time to seed the pickers on an arrival screen when the loaded
     * setting is type 1; zero turns this off.
     */
    private int offsetSeconds;
    /**
     * The setting as persisted when the fragment was created; currentSetting is compared against
     * it to decide whether confirm and cancel are enabled.
     */
    private TimeSetting savedSetting;
    private TimeSetting currentSetting;
    /**
     * Creation time truncated to the minute; outside the default case, a picked time must be
     * strictly later than this before confirm is enabled.
     */
    private Calendar minTime;
    /**
     * Null in the single-button layout, so every use of it is null-checked.
     */
    private View cancelButton;
    private View confirmButton;
    private DatePicker datePicker;
    private TimePicker timePicker;
    /**
     * True until the first onCreateView finishes; after that, a missing arguments bundle no longer
     * forces the time type back to 1.
     */
    private boolean firstLoad = true;
    /**
     * True when the loaded setting is type 1 (now); any picker change clears it, and from then on
     * the normal time checks apply.
     */
    private boolean isDefaultSetting;
    /**
     * Set once a radio listener fires while currentSetting holds the other kind; nothing in this
     * class clears it.
     */
    private boolean isUserChanged;

    public MultiModalTimeSettingFragment()
    {
        // The pickers stay null until setupViews finds them; isTimeAfterMinimum treats null
        // pickers as not valid.
        this.datePicker = null;
        this.timePicker = null;
    }

    /**
     * Confirm follows isSettingChanged and cancel follows isKindValid; saveSetting calls this
     * after every change, so both buttons track the latest picker and radio state.
     */
    private void updateButtons() {
        confirmButton.setEnabled(isSettingChanged());
        if (cancelButton != null) {
            cancelButton.setEnabled(isKindValid());
        }
    }

    /**
     * Rebuilds the picked moment in the default time zone with seconds and milliseconds zeroed, so
     * it compares on whole minutes like minTime; for example, with minTime 10:30, a picked 10:30
     * gives false and 10:31 gives true.
     */
    private boolean isTimeAfterMinimum() {
        if (datePicker == null || timePicker == null || minTime == null) {
            return false;
        }

        Calendar currentTime = Calendar.getInstance();
        currentTime.set(Calendar.SECOND, 0);
        currentTime.set(Calendar.MILLISECOND, 0);
        currentTime.set(
                datePicker.getYear(),
                datePicker.getMonth(),
                datePicker.getDayOfMonth(),
                timePicker.getHour(),
                timePicker.getMinute());

        return currentTime.compareTo(minTime) > 0;
    }

    /**
     * Decides whether cancel is enabled. It is false for a default (now) setting and for the
     * single-button layout; otherwise the current kind must still equal the saved kind, and any
     * type other than 2 or 3 gives false.
     */
    private boolean isKindValid()
    {
        boolean isValid;
        if (isDefaultSetting) {
            isValid = false;
        } else {
            isValid = true;
            if (!hasKindSelection && isSingleButton) {
                isValid = false;
            } else {
                switch (currentSetting.timeType) {
                    case 2: {
                        if (hasKindSelection) {
                            isValid = currentSetting.timeType == savedSetting.timeType;
                        } else {
                            // Without the radio pair, the kind must also match the screen's mode;
                            // for example, saved and current type 2 on an arrival screen gives
                            // false.
                            isValid = currentSetting.timeType == savedSetting.timeType && isDeparture;
                        }
                    }
                    break;
                    case 3: {
                        if (hasKindSelection) {
                            isValid = currentSetting.timeType == savedSetting.timeType;
                        } else {
                            isValid = currentSetting.timeType == savedSetting.timeType && !isDeparture;
                        }
                    }
                    break;
                    default:
                        isValid = false;
                        break;
                }
            }
        }

        return isValid;
    }

    /**
     * Decides whether confirm is enabled by comparing the current setting with the one saved at
     * creation.
     */
    private boolean isSettingChanged()
    {
        boolean isValid = true;

        // In the default case, only a user switch away from departure enables confirm, and the
        // picker time is not checked against minTime.
        if (isDefaultSetting) {
            // only a kind change made by the user counts here
            if (!isUserChanged || currentSetting.timeType == 2) {
                return false;
            }
        } else if (!isTimeAfterMinimum()) {
            return false;
        }

        // Compares the two stored instants field by field down to the minute, each read in its own
        // Calendar time zone; seconds are ignored, so an edit within the same minute counts as a
        // change only when the kind differs.
        if (savedSetting.utcDateTime != null && currentSetting.utcDateTime != null) {
            int savedYear = savedSetting.utcDateTime.get(Calendar.YEAR);
            int savedMonth = savedSetting.utcDateTime.get(Calendar.MONTH);
            int savedDay = savedSetting.utcDateTime.get(Calendar.DAY_OF_MONTH);
            int savedHour = savedSetting.utcDateTime.get(Calendar.HOUR_OF_DAY);
            int savedMinute = savedSetting.utcDateTime.get(Calendar.MINUTE);
            int currentYear = currentSetting.utcDateTime.get(Calendar.YEAR);
            int currentMonth = currentSetting.utcDateTime.get(Calendar.MONTH);
            int currentDay = currentSetting.utcDateTime.get(Calendar.DAY_OF_MONTH);
            int currentHour = currentSetting.utcDateTime.get(Calendar.HOUR_OF_DAY);
            int currentMinute = currentSetting.utcDateTime.get(Calendar.MINUTE);

            if (savedYear != currentYear || savedMonth != currentMonth || savedDay != currentDay
                    || savedHour != currentHour || savedMinute != currentMinute) {
                isValid = true;
            } else {
                isValid = savedSetting.timeType != currentSetting.timeType;
            }
        } else {
            // Reached when at least one side is null: true when exactly one side has a time, false
            // when both are null.
            isValid = savedSetting.utcDateTime != null || currentSetting.utcDateTime != null;
        }

        return isValid;
    }

    private void setCurrentTime() {
        final Calendar calendar = Calendar.getInstance();
        updatePickers(calendar);
    }

    /**
     * Finds the multimodal fragment by its tag in the parent fragment manager and sets its default
     * cost model selection; if the tag is absent or the fragment is of another type, it only logs
     * an error.
     */
    private void navigateBackToMultiModal() {
        if (isAdded()) {
            Fragment multiModalFragment = getParentFragmentManager().findFragmentByTag("MultiModalFragment");
            if (multiModalFragment instanceof MultiModalFragment) {
                HmiLog.logDebug("MultiModalTimeSettingFragment", "back to MultiModalFragment need search");
                ((MultiModalFragment) multiModalFragment).setDefaultCostModelSelection(true);
            } else {
                HmiLog.logError("MultiModalTimeSettingFragment", "Not find back fragment");
            }
        }
    }

    /**
     * Copies picker and radio state into currentSetting. The kind comes from isDeparture unless
     * the radio pair is shown, in which case the departure button decides.
     */
    private void saveSetting() {
        currentSetting.timeType = isDeparture ? 2 : 3;
        View fragmentView = this.getView();

        if (fragmentView != null && hasKindSelection) {
            RadioButton departureBtn = (RadioButton)fragmentView.findViewById(R.id.rb_kind_departure);
            currentSetting.timeType = departureBtn.isChecked() ? 2 : 3;
        }

        int year = datePicker.getYear();
        int month = datePicker.getMonth();
        int day = datePicker.getDayOfMonth();
        int hour = CompatUtils.getPickerHour(timePicker);
        int minute = CompatUtils.getPickerMinute(timePicker);
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute);
        // The summary text is built from the local fields before the zone switch below.
        updateTimeText(fragmentView, calendar);
        // getTime forces the instant to be computed from the local fields first; without it,
        // setTimeZone would let the same year-to-minute fields be read as UTC, shifting the stored
        // moment by the zone offset.
        calendar.getTime();
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        calendar.setTimeZone(timeZone);
        // The stored calendar now reports UTC fields; its seconds and milliseconds come from the
        // clock at this call, not from the picker.
        currentSetting.utcDateTime = calendar;
        updateButtons();
    }

    /**
     * Seeds currentSetting, the radio pair, the pickers and the summary text. A TimeSetting in the
     * arguments replaces currentSetting; a bundle without one, or no bundle on the first load,
     * forces type 1.
     */
    private void loadTimeSetting(View fragmentView) {
        Bundle args = getArguments();
        if (args != null) {
            TimeSetting setting = (TimeSetting) CompatUtils.getSerializableCompat(args, "BUNDLE_TIME_SETTING", TimeSetting.class);
            if (setting != null) {
                currentSetting = setting;
                isDefaultSetting = currentSetting.timeType == 1;
            } else {
                currentSetting.timeType = 1;
                HmiLog.logDebug("MultiModalTimeSettingFragment", "Serializable is null at loadTimeSetting");
            }
        } else {
            if (firstLoad) {
                currentSetting.timeType = 1;
            }
            HmiLog.logDebug("MultiModalTimeSettingFragment", "arguments is null at loadTimeSetting");
        }

        int type = currentSetting.timeType;
        Calendar routeTime = currentSetting.utcDateTime;
        RadioButton arrivalBtn;
        // Any type other than arrival checks departure; the listeners are not attached yet, so
        // this neither runs saveSetting nor sets isUserChanged.
        if (type != 3) {
            arrivalBtn = (RadioButton) fragmentView.findViewById(R.id.rb_kind_departure);
            arrivalBtn.setChecked(true);
        } else {
            arrivalBtn = (RadioButton) fragmentView.findViewById(R.id.rb_kind_arrival);
            arrivalBtn.setChecked(true);
        }

        if (type == 2 ||
                type == 3) {
            // The stored UTC calendar is cloned, its instant is fixed with getTime, and it is then
            // moved to the default zone, so its fields read as local time for the text and the
            // pickers.
            Calendar departureTimeCopy = (Calendar) routeTime.clone();
            TimeZone timeZone = TimeZone.getDefault();
            departureTimeCopy.getTime();
            departureTimeCopy.setTimeZone(timeZone);
            updateTimeText(fragmentView, departureTimeCopy);
            Calendar currentTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            currentTime.getTime();
            currentTime.setTimeZone(timeZone);
            // A stored time at or after now seeds the pickers; a past time leaves the pickers as
            // they are and demotes the setting to type 1, while the text still shows the past
            // time.
            if (departureTimeCopy.getTime().compareTo(currentTime.getTime()) >= 0) {
                updatePickers(departureTimeCopy);
            } else {
                updateButtons();
                currentSetting.timeType = 1;
            }
        } else if (isDeparture || offsetSeconds == 0 || 1 != currentSetting.timeType) {
            setCurrentTime();
            updateTimeText(fragmentView, Calendar.getInstance());
        } else {
            // Arrival screen with an offset: for example, offsetSeconds 1800 at 09:45 seeds 10:15,
            // and the text shows the same shifted time.
            final Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

            calendar.add(Calendar.SECOND, offsetSeconds);
            updatePickers(calendar);
            updateButtons();
            updateTimeText(fragmentView, calendar);
        }
    }

    /**
     * Listeners are attached only after loading, so the programmatic seeding triggers none of
     * them; init reuses the picker's current date and only serves to register the date listener.
     */
    private void bindListeners(View fragmentView) {
        datePicker.init(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Any picker edit leaves the default case, so isSettingChanged applies the minTime
                // check from now on.
                isDefaultSetting = false;
                saveSetting();
            }
        });
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                isDefaultSetting = false;
                saveSetting();
            }
        });
        RadioButton rbArrival = (RadioButton)fragmentView.findViewById(R.id.rb_kind_arrival);
        rbArrival.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is set only when this listener runs while currentSetting still holds
                // the other kind; saveSetting then rewrites the kind from the radio state.
                if (currentSetting.timeType != 3) {
                    isUserChanged = true;
                }
                saveSetting();
            }
        });
        RadioButton rbDeparture = (RadioButton)fragmentView.findViewById(R.id.rb_kind_departure);
        rbDeparture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (currentSetting.timeType != 2) {
                    isUserChanged = true;
                }
                saveSetting();
            }
        });


        // Confirm stores currentSetting as the persisted time, flags the multimodal screen, logs
        // the operation and goes back.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteSearchSettings2 rss = RouteSearchSettings2.create(getContext());
                rss.time = currentSetting;
                rss.persist(getContext());
                navigateBackToMultiModal();
                sendOperationLog("complete_setting", null);
                goBack();
            }
        });

        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel resets currentSetting before persisting it, then leaves the same way
                    // confirm does.
                    currentSetting.reset();
                    RouteSearchSettings2 rss = RouteSearchSettings2.create(getContext());
                    rss.time = currentSetting;
                    rss.persist(getContext());
                    navigateBackToMultiModal();
                    sendOperationLog("complete_setting", null);
                    goBack();
                }
            });
        }
    }

    @Override
    protected LogItem createScreenInfoProvider() {
        return new LogItem("時刻設定", "time_setting", true, false);
    }

    @Override
    public String getFragmentName() {
        return "MultiModalTimeSettingFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreate(savedInstanceState);

        // Both settings are read from the stored route-search settings at creation; minTime is
        // fixed here and is not refreshed while the screen stays open.
        savedSetting = RouteSearchSettings2.create(getContext()).time;
        currentSetting = RouteSearchSettings2.create(getContext()).time;
        minTime = Calendar.getInstance();
        minTime.set(Calendar.SECOND, 0);
        minTime.set(Calendar.MILLISECOND, 0);
        HmiLog.traceOut();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreateView(inflater, container, savedInstanceState);
        View fragmentView = inflater.inflate(R.layout.nav_hmi_fragment_multi_modal_time_setting, container, false);
        // setupViews must run first, because loadTimeSetting and bindListeners use the pickers and
        // buttons it finds.
        setupViews(fragmentView);
        loadTimeSetting(fragmentView);
        bindListeners(fragmentView);
        firstLoad = false;
        HmiLog.traceOut();
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        HmiLog.traceIn();
        super.onDestroyView();
        HmiLog.traceOut();
    }

    /**
     * Chooses one of three button layouts from hasKindSelection and isSingleButton, assigns
     * confirmButton and, except in the single-button layout, cancelButton, and then configures the
     * pickers.
     */
    private void setupViews(View fragmentView) {
        View optionButton = fragmentView.findViewById(R.id.option_btn);
        optionButton.setVisibility(View.GONE);
        TextView titleTextView = (TextView)fragmentView.findViewById(R.id.title_txt);
        titleTextView.setVisibility(View.VISIBLE);
        View backButton = fragmentView.findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MultiModalTimeSettingFragment.this.onBackButtonClicked();
            }
        });
        if (hasKindSelection) {
            titleTextView.setText(getText(R.string.navi_hmi_date_time_setting_title));
            fragmentView.findViewById(R.id.departure_or_arrive_frame).setVisibility(View.VISIBLE);
            fragmentView.findViewById(R.id.one_btn).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.two_btn).setVisibility(View.VISIBLE);
            fragmentView.findViewById(R.id.three_btn).setVisibility(View.GONE);
            cancelButton = fragmentView.findViewById(R.id.two_left_frame);
            cancelButton.setDuplicateParentStateEnabled(false);
            TextView destTextView = (TextView)fragmentView.findViewById(R.id.two_btn_left_txt);
            destTextView.setText(R.string.nav_hmi_mmdl009_fsm_01_b);
            confirmButton = fragmentView.findViewById(R.id.two_right_frame);
            TextView btnText = (TextView)fragmentView.findViewById(R.id.two_btn_right_txt);
            btnText.setText(R.string.nav_hmi_mmdl006_fsm_00_xx_0);
            confirmButton.setDuplicateParentStateEnabled(false);
            View optionRightLayout = fragmentView.findViewById(R.id.right_btn);
            optionRightLayout.setBackgroundResource(R.drawable.nav_hmi_btn_on_screen_secondary);
        } else {
            titleTextView.setText(getText(isDeparture ? R.string.nav_hmi_mmdl009_fsm_01_1 : R.string.nav_hmi_mmdl009_fsm_01_2));
            fragmentView.findViewById(R.id.departure_or_arrive_frame).setVisibility(View.GONE);
            if (isSingleButton) {
                fragmentView.findViewById(R.id.primary_one_btn).setVisibility(View.VISIBLE);
                fragmentView.findViewById(R.id.one_btn).setVisibility(View.GONE);
                fragmentView.findViewById(R.id.two_btn).setVisibility(View.GONE);
                fragmentView.findViewById(R.id.three_btn).setVisibility(View.GONE);
                confirmButton = fragmentView.findViewById(R.id.primary_center_btn_frame);
                TextView redPrimaryOneBtn = (TextView) fragmentView.findViewById(R.id.primary_one_btn_txt);
                redPrimaryOneBtn.setText(R.string.nav_hmi_mmdl006_fsm_00_xx_0);
                confirmButton.setDuplicateParentStateEnabled(false);
            } else {
                fragmentView.findViewById(R.id.one_btn).setVisibility(View.GONE);
                fragmentView.findViewById(R.id.two_btn).setVisibility(View.VISIBLE);
                fragmentView.findViewById(R.id.three_btn).setVisibility(View.GONE);
                cancelButton = fragmentView.findViewById(R.id.two_left_frame);
                cancelButton.setDuplicateParentStateEnabled(false);
                TextView cancelButtonText = (TextView) fragmentView.findViewById(R.id.two_btn_left_txt);
                cancelButtonText.setText(R.string.nav_hmi_mmdl009_fsm_01_b);
                confirmButton = fragmentView.findViewById(R.id.two_right_frame);
                TextView btnText = (TextView) fragmentView.findViewById(R.id.two_btn_right_txt);
                btnText.setText(R.string.nav_hmi_mmdl006_fsm_00_xx_0);
                confirmButton.setDuplicateParentStateEnabled(false);
            }
        }

        // On the first view the pickers are still null here, so isTimeAfterMinimum returns false
        // at this point.
        updateButtons();

        datePicker = fragmentView.findViewById(R.id.dp_date);
        timePicker = fragmentView.findViewById(R.id.tp_time);

        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        // hide the year spinner of the date picker
        int resourceId = Resources.getSystem().getIdentifier("year", "id", "android");
        if (resourceId != 0) {
            View yearSpinner = datePicker.findViewById(resourceId);
            if (yearSpinner != null) {
                yearSpinner.setVisibility(View.GONE);
            }
        }
        timePicker.setIs24HourView(Boolean.TRUE);

        // Selectable dates run from 2000 to the end of 2067
        Calendar c = Calendar.getInstance();
        final Calendar min = Calendar.getInstance();
        final Calendar max = Calendar.getInstance();

        min.set(2000, 0, 1);
        max.set(2067, Calendar.DECEMBER, 31);

        // If the clock is already past the end of 2067, min is raised to max so only that last day
        // can be picked; min and max keep the current time of day from getInstance.
        if(c.compareTo(max) > 0){
            datePicker.setMinDate(max.getTimeInMillis());
        } else {
            datePicker.setMinDate(min.getTimeInMillis());
        }
        datePicker.setMaxDate(max.getTimeInMillis());
    }

    /**
     * Puts the setting into the caller's bundle, which is modified in place; loadTimeSetting reads
     * it back under the same key, and setOptions still has to be called separately.
     */
    public static Fragment newInstance(TimeSetting setting, Bundle arg) {
        Fragment f = new MultiModalTimeSettingFragment();
        arg.putSerializable("BUNDLE_TIME_SETTING", setting);
        f.setArguments(arg);

        return f;
    }

    /**
     * These are plain fields and are not written to the arguments; setupViews and loadTimeSetting
     * read them during onCreateView.
     */
    public void setOptions(boolean hasKindSelection, boolean isSingleButton, boolean isDeparture, int offsetSeconds) {
        this.hasKindSelection = hasKindSelection;
        this.isSingleButton = isSingleButton;
        this.isDeparture = isDeparture;
        this.offsetSeconds = offsetSeconds;
    }

    /**
     * The month is shown as MONTH + 1 because Calendar months start at 0, and the weekday is
     * mapped to a string resource; a null view only logs an error.
     */
    private void updateTimeText(View fragmentView, Calendar time) {
        if (fragmentView != null) {
            TextView dateAndTimeText = fragmentView.findViewById(R.id.date_time_setting_txt);
            String message = String.format(getResources().getString(R.string.nav_hmi_mmdl001_mim_00_16_7), time.get(Calendar.YEAR), time.get(Calendar.MONTH) + 1, time.get(Calendar.DAY_OF_MONTH),
                    getResources().getString(TimeDistanceFormatter.getDayOfWeekResId(time.get(Calendar.DAY_OF_WEEK))),
                    time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
            dateAndTimeText.setText(message);
        } else {
            HmiLog.logError("MultiModalTimeSettingFragment", "fragmentView is null at updateTextViewTimeSettingInfo");
        }
    }

    /**
     * Values are read in the calendar's own zone, so callers pass calendars in local time; the
     * hour and minute are set through CompatUtils.
     */
    private void updatePickers(Calendar time) {
        datePicker.updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
        CompatUtils.setPickerHour(timePicker, time.get(Calendar.HOUR_OF_DAY));
        CompatUtils.setPickerMinute(timePicker, time.get(Calendar.MINUTE));
    }
}
