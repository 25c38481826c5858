/*
 * Runs the traffic screen. On start it turns off follow-car mode on the shared map, and while the
 * fragment is resumed a main-thread task asks EventManager for the target point once a second.
 * onGetTargetPointFinished stores each good reply together with the last scale reported by
 * onMapViewDirectScaleChanged. setupViews builds a day-of-week selector and a quarter-hour time
 * SeekBar, and both start at the current time. Taps and slider moves go through highlightDay,
 * setCalendarDay and formatProgressTime, which keep the calendar field holding a January 2000 date
 * on the chosen weekday at the chosen time.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.Locale;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.MapViewProfileRequest;
import jp.co.ralmetro.hmi.fragment.parts.IconMenuFragment;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.ScaleChangedCause;

/**
 * 渋滞予測画面
 */
public class TrafficJamFragment extends RouteDisplayFragment {


    @Override
    protected void onFragmentStart(@Nullable Bundle savedInstanceState) {
        // Runs before the superclass start, but requestDefaultDispMode does nothing unless this
        // fragment is already the top visible one.
        requestDefaultDispMode();
        setFollowCarModeVisibility(true);
        super.onFragmentStart(savedInstanceState);
    }

    @Override                                                                   //PRQA S 1542
    protected void requestDefaultDispMode() {
        if (!isTopVisibleFragment()) {
            return;
        }
        // The MapData held by the shared view state is edited in place, and that same object is
        // sent in the request. If there is no map data yet, nothing is sent.
        MapData mapViewState = EventManager.getInstance().getViewState().getMapData();
        if (mapViewState != null) {
            // FollowCarMode解除
            mapViewState.setFollowCarMode(false);
            mapViewState.setHeadingType(EventManager.getInstance().getViewState()
                                                               .getHeadingType(false));
            MapViewProfileRequest mapViewProfileRequest = new MapViewProfileRequest(mapViewState, null);
            EventManager.getInstance().requestSetMapData(mapViewProfileRequest);
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Always returns false, so this method never consumes a back press; the screen's own back
        // button calls goBack in setupViews instead.
        return false;
    }
    //PRQA L:L1542

    @Override
    public void onClickSetFollowCarMode() {
        if (!isTopVisibleFragment()) {
            return;
        }
        MapInfo mapInfo = EventManager.getInstance().getMapInfo();
        // The vehicle's current position is sent as the new target point for the map described by
        // mapInfo.
        GeoCoordinates edittedPoint = EventManager.getInstance().getCurrentPosition()
                                                  .getGeoCoordinates();
        EventManager.getInstance().requestSetTargetPoint(mapInfo, edittedPoint);
    }

    private static final String CLASS_NAME = "TrafficJamFragment";
    /**
     * Last enabled target point received in onGetTargetPointFinished; it stays null until the
     * first successful reply.
     */
    private GeoCoordinates targetPoint;
    /**
     * Scale from the most recent onMapViewDirectScaleChanged; it is 0 until the first report
     * arrives.
     */
    private float currentScale;
    /**
     * Snapshot of currentScale taken at the moment targetPoint was last replaced, so the point and
     * its scale stay paired.
     */
    private float targetScale;
    /**
     * Rebuilt on every onResume and removed in onPause; it is null before the first resume.
     */
    private Runnable pollTask;
    /**
     * Holds the weekday and time chosen on screen: setCalendarDay writes its date and
     * formatProgressTime writes its hour and minute. It is a different object from the local
     * calendar in setupViews.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Bound to the main looper, so the polling task and each of its reposts run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        HmiLog.traceIn();                                           //[debug]

        // setupViews needs the inflated view and the fragment arguments before the view is
        // returned.
        View fragmentView = inflater.inflate(R.layout.nav_hmi_fragment_traffic_jam, container, false);
        setupViews(fragmentView, getArguments());

        HmiLog.traceOut();                                          //[debug]
        return fragmentView;
    }

    @Override
    public String getFragmentName() {
        return CLASS_NAME;
    }

    @Override
    public void onDestroy() {
        HmiLog.traceIn();                                                            //[debug]

        super.onDestroy();

        HmiLog.traceOut();                                                           //[debug]
    }

    @Override
    public void onMapDisplayChanged(boolean enable) {
        super.onMapDisplayChanged(enable);

    }

    @Override                                                                                                    //PRQA S 1503
    public void onClickCompass() {
        if (!isTopVisibleFragment()) {
            return;
        }
        // A compass tap is dropped while EventManager is not ready; no request is queued for
        // later.
        if (EventManager.getInstance().isReady()) {
            requestNorthUpCamera();
        }
    }

    @Override                                                                                                    //PRQA S 1503
    public void onSetCameraHeadingModeFinished(int responseId, int resultCode, MapInfo mapInfo, CameraHeadingModeType cameraHeadingMode) {
        if (!isTopVisibleFragment()) {
            return;
        }
        updateHeadingModeIcon(findIconMenuFragment(), false, cameraHeadingMode);
    }

    @Override
    public void onCreateMapSafeFinished(int responseId, int resultCode, MapInfo mapInfo) {
        super.onCreateMapSafeFinished(responseId, resultCode, mapInfo);
    }

    @Override                                                                                        //PRQA S 1503
    public void onSetMapDataFinished(int responseId, int result, MapInfo mapInfoAfter) {
        if (!isTopVisibleFragment()) {
            return;
        }
        // MapDataの取得
        MapData nextMapData = EventManager.getInstance().getViewState().getMapData();
        updateHeadingModeByMapData(findIconMenuFragment(), nextMapData);
    }

    @Override
    public void onMapViewDirectScaleChanged(MapInfo mapInfo, DirectScale scale, ScaleChangedCause changeCause) {
        // Only records the scale; it is copied into targetScale when the next successful
        // target-point reply arrives.
        currentScale = scale.getDirectScale();
    }

    @Override                                        //PRQA S 1503
    public void onGetTargetPointFinished(int responseId, int result, MapInfo mapInfo, GeoCoordinates coordinate) {                                                                                                                                     //PRQA S 1503
        // If the result is non-zero or the coordinate is disabled, the previous targetPoint and
        // targetScale are kept.
        if (result == 0 && coordinate.getIsEnable()) {
            targetPoint = coordinate;
            targetScale = currentScale;
        } else {
            HmiLog.logError(CLASS_NAME, "result is Error at onGetTargetPointFinished");
        }
    }

    @Override
    public void onPause() {
        HmiLog.traceIn();

        super.onPause();
        // タイマータスクの停止
        handler.removeCallbacks(pollTask);

        HmiLog.traceOut();
    }

    @Override
    public void onResume() {
        HmiLog.traceIn();

        super.onResume();
        // タイマータスク
        pollTask = new Runnable() {                        //PRQA S 3235
            @Override
            public void run() {
                // 目標地点取得のRequest発行
                EventManager.getInstance().getTargetPoint();
                handler.postDelayed(this, 1000);
            }
        };
        // Posted with no delay, so the first request goes out right after resume.
        handler.post(pollTask);

        HmiLog.traceOut();
    }

    @Override
    public void onStart() {
        HmiLog.traceIn();

        super.onStart();
        EventManager.getInstance().notifyScreenChanged(getScreenName());
        setHomeMenuOpen(false);
        HmiLog.traceOut();
    }

    /**
     * 画面設定
     */
    private void setupViews(View fragmentView, Bundle arguments) {
        // The icon menu may be absent; in that case the menu and compass setup is skipped, but the
        // rest of the screen is still built.
        IconMenuFragment iconMenuFragment = findIconMenuFragment();
        if (iconMenuFragment != null) {
            // Hide Menu Icons
            iconMenuFragment.setViewVisibility(R.id.home_menu_btn, View.INVISIBLE);
            iconMenuFragment.setViewVisibility(R.id.search_btn, View.INVISIBLE);
            iconMenuFragment.setViewVisibility(R.id.stop_voice_guide_btn, View.INVISIBLE);
            iconMenuFragment.setClickIconMenuListener(this);
            MapData mapData = EventManager.getInstance().getViewState().getMapData();
            if (mapData != null) {
                // The initial compass direction is taken from the stored camera heading angle.
                iconMenuFragment.setCompassDirection(mapData.getCameraHeadingAngle());
            }

        }
        // 戻るボタン
        fragmentView.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        SeekBar seekBar = fragmentView.findViewById(R.id.time_seek_bar);
        final TextView timeTxt = fragmentView.findViewById(R.id.time_txt);
        // calendarを取得
        final Calendar calendar = Calendar.getInstance();
        // 現在時刻と現在曜日セット
        // 1:日曜 - 7:土曜
        highlightDay(fragmentView, calendar.get(Calendar.DAY_OF_WEEK));
        setCalendarDay(calendar.get(Calendar.DAY_OF_WEEK));
        // Example: at 09:20 the slider starts at 38, and the label shows 09:30.
        int progress = calculateProgress(calendar);
        seekBar.setProgress(progress);
        timeTxt.setText(formatProgressTime(progress));

        // SeekBar の設定
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows the slider, but formatProgressTime also stores the new
                // hour and minute in the calendar field. The start-tracking and stop-tracking
                // callbacks do nothing.
                timeTxt.setText(formatProgressTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        final TextView titleTxt = fragmentView.findViewById(R.id.title_txt);
        titleTxt.setVisibility(View.VISIBLE);
        titleTxt.setText(R.string.nav_hmi_xmt004_mim_00_txt_traffic_info);
        ImageView sundayImg = fragmentView.findViewById(R.id.sunday_img);
        ImageView mondayImg = fragmentView.findViewById(R.id.monday_img);
        ImageView tuesdayImg = fragmentView.findViewById(R.id.tuesday_img);
        ImageView wednesdayImg = fragmentView.findViewById(R.id.wednesday_img);
        ImageView thursdayImg = fragmentView.findViewById(R.id.thursday_img);
        ImageView fridayImg = fragmentView.findViewById(R.id.friday_img);
        ImageView saturdayImg = fragmentView.findViewById(R.id.saturday_img);

        // Each weekday icon moves the highlight and sets the calendar field's date, the same pair
        // of calls used for the initial day above.
        sundayImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightDay(fragmentView, Calendar.SUNDAY);
                setCalendarDay(Calendar.SUNDAY);
            }
        });
        mondayImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightDay(fragmentView, Calendar.MONDAY);
                setCalendarDay(Calendar.MONDAY);
            }
        });
        tuesdayImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightDay(fragmentView, Calendar.TUESDAY);
                setCalendarDay(Calendar.TUESDAY);
            }
        });
        wednesdayImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightDay(fragmentView, Calendar.WEDNESDAY);
                setCalendarDay(Calendar.WEDNESDAY);
            }
        });
        thursdayImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightDay(fragmentView, Calendar.THURSDAY);
                setCalendarDay(Calendar.THURSDAY);
            }
        });
        fridayImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightDay(fragmentView, Calendar.FRIDAY);
                setCalendarDay(Calendar.FRIDAY);
            }
        });
        saturdayImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightDay(fragmentView, Calendar.SATURDAY);
                setCalendarDay(Calendar.SATURDAY);
            }
        });
    }

    /**
     * Maps a Calendar weekday constant to the day of January 2000 that falls on that weekday.
     * Because January 1 is a Saturday, Sunday (1) to Friday (6) become day w+1, for example Sunday
     * to Jan 2 and Friday to Jan 7, and Saturday becomes day 1. The weekday constants are reused
     * here as plain day numbers.
     */
    private void setCalendarDay(int day) {
        int calendarDay;
        switch (day) {
        case Calendar.SUNDAY:
            calendarDay = Calendar.MONDAY;
            break;
        case Calendar.MONDAY:
            calendarDay = Calendar.TUESDAY;
            break;
        case Calendar.TUESDAY:
            calendarDay = Calendar.WEDNESDAY;
            break;
        case Calendar.WEDNESDAY:
            calendarDay = Calendar.THURSDAY;
            break;
        case Calendar.THURSDAY:
            calendarDay = Calendar.FRIDAY;
            break;
        case Calendar.FRIDAY:
            calendarDay = Calendar.SATURDAY;
            break;
        case Calendar.SATURDAY:
            calendarDay = Calendar.SUNDAY;
            break;
        // An unknown value is logged and falls back to day 1, which is the Saturday.
        default:
            HmiLog.logError(CLASS_NAME, "current day is UNKOWN");
            calendarDay = Calendar.SUNDAY;
        }
        // 2000年1月のうち指定曜日に当たる日付をセット (2000/1/1は土曜日)
        calendar.set(2000, Calendar.JANUARY, calendarDay);
    }

    private void highlightDay(View fragmentView, int currentDay) {
        TextView dayTxt = fragmentView.findViewById(R.id.day_of_week_txt);
        ImageView sundayImg = fragmentView.findViewById(R.id.sunday_img);
        ImageView mondayImg = fragmentView.findViewById(R.id.monday_img);
        ImageView tuesdayImg = fragmentView.findViewById(R.id.tuesday_img);
        ImageView wednesdayImg = fragmentView.findViewById(R.id.wednesday_img);
        ImageView thursdayImg = fragmentView.findViewById(R.id.thursday_img);
        ImageView fridayImg = fragmentView.findViewById(R.id.friday_img);
        ImageView saturdayImg = fragmentView.findViewById(R.id.saturday_img);
        // All seven icons are cleared first, so a valid day ends with exactly one icon selected.
        // An unknown value leaves no icon selected and the label unchanged.
        mondayImg.setSelected(false);
        tuesdayImg.setSelected(false);
        wednesdayImg.setSelected(false);
        thursdayImg.setSelected(false);
        fridayImg.setSelected(false);
        saturdayImg.setSelected(false);
        sundayImg.setSelected(false);

        switch (currentDay) {
        case Calendar.SUNDAY:
            HmiLog.logDebug(CLASS_NAME, "set Sunday at setDay");
            sundayImg.setSelected(true);
            dayTxt.setText(R.string.nav_hmi_xmt004_mim_00_day_of_week_txt_sunday);
            break;
        case Calendar.MONDAY:
            HmiLog.logDebug(CLASS_NAME, "set Monday at setDay");
            mondayImg.setSelected(true);
            dayTxt.setText(R.string.nav_hmi_xmt004_mim_00_day_of_week_txt_monday);
            break;
        case Calendar.TUESDAY:
            HmiLog.logDebug(CLASS_NAME, "set Tuesday at setDay");
            tuesdayImg.setSelected(true);
            dayTxt.setText(R.string.nav_hmi_xmt004_mim_00_day_of_week_txt_tuesday);
            break;
        case Calendar.WEDNESDAY:
            HmiLog.logDebug(CLASS_NAME, "set Wednesday at setDay");
            wednesdayImg.setSelected(true);
            dayTxt.setText(R.string.nav_hmi_xmt004_mim_00_day_of_week_txt_wednesday);
            break;
        case Calendar.THURSDAY:
            HmiLog.logDebug(CLASS_NAME, "set Thursday at setDay");
            thursdayImg.setSelected(true);
            dayTxt.setText(R.string.nav_hmi_xmt004_mim_00_day_of_week_txt_thursday);
            break;
        case Calendar.FRIDAY:
            HmiLog.logDebug(CLASS_NAME, "set Friday at setDay");
            fridayImg.setSelected(true);
            dayTxt.setText(R.string.nav_hmi_xmt004_mim_00_day_of_week_txt_friday);
            break;
        case Calendar.SATURDAY:
            HmiLog.logDebug(CLASS_NAME, "set Saturday at setDay");
            saturdayImg.setSelected(true);
            dayTxt.setText(R.string.nav_hmi_xmt004_mim_00_day_of_week_txt_saturday);
            break;
        default:
            HmiLog.logError(CLASS_NAME, "mDayOfTheWeek is Unknown at setDay");
            break;
        }
    }

    private String formatProgressTime(int progress) { //PRQA S 1532
        // Each slider step is a quarter hour: progress / 4 gives the hour and progress % 4 gives
        // the quarter. Example: 37 gives hour 9, remainder 1, minute 15, and the text 09:15. The
        // hour and minute are also written into the calendar field.
        int hourOfDay = progress / 4;
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);

        int minute = 0;
        switch (progress % 4) {
        case 1:
            minute = 15;
            break;
        case 2:
            minute = 30;
            break;
        case 3:
            minute = 45;
            break;
        case 0:
            minute = 0;
            break;
        // Not reached for non-negative progress, because % 4 then yields 0 to 3; minute stays 0.
        default:
            HmiLog.logError(CLASS_NAME, "progress % NUM_OF_SET_SEEKBAR_IN_HOUR is undefined");
            break;
        }

        calendar.set(Calendar.MINUTE, minute);

        // Locale.ROOT keeps the digits ASCII whatever the device locale is.
        return String.format(Locale.ROOT, "%02d:%02d", hourOfDay, minute);
    }

    private int calculateProgress(Calendar carDisplayCalendar) { //PRQA S 1532
        //calendarで現在の時間と分を取得
        //デフォルトは現在時刻をセットバーにセット
        int minuteScale = carDisplayCalendar.get(Calendar.MINUTE) / 15; //PRQA S 3400,4400
        // Any partial quarter is rounded up. Example: 09:20 gives 9*4 + 20/15 = 37, and the
        // 5-minute remainder adds 1 for 38. At 23:50 the result is 92 + 3 + 1 = 96, which
        // formatProgressTime renders as 24:00.
        int result = carDisplayCalendar.get(Calendar.HOUR_OF_DAY) * 4 + minuteScale; //PRQA S 3400,4400
        //分が15で割り切れれない場合は切り上げする（あとだし）
        if (carDisplayCalendar.get(Calendar.MINUTE) % 15 != 0) { //PRQA S 3400,4400
            result = result + 1;
        }
        return result;
    }
}
