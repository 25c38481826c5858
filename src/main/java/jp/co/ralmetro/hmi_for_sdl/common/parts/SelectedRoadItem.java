/*
 * Fills a route-summary row from a RouteSummary. The row shows departure and arrival clock times,
 * the required time, the departure-condition text, distance, cost and a row of transport icons.
 * Each constructor inflates a layout through the overridable inflateLayout, so a subclass can
 * supply its own layout and still reuse the same view ids and binding code. setData does the
 * binding and hides the row when the summary is null. setDataWithCost runs setData and then
 * adjusts the distance, cost and separator visibility. bindTimeViews runs only for
 * SelectedRoadItemWithBreakdown instances and overwrites the times with per-segment values.
 */
package jp.co.ralmetro.hmi_for_sdl.common.parts;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.ralmetro.hmi.common.RouteSummary;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.navi.RoadPreferenceKey;
import jp.co.ralmetro.navi.TransportationMeansDetail;

import jp.co.ralmetro.hmi.util.HmiLog;

/**
 * A RelativeLayout showing one route candidate; it has no fields of its own, so all displayed
 * state lives in its child views and is set through the public setters after construction.
 */
public class SelectedRoadItem extends RelativeLayout {

    /**
     * 表示に使う文字列リソースIDを束ねるデータクラス
     */
    public static class TextResources {
        /** 時間単位(時)の文字列リソースID */
        final int hourUnitRes;
        /** 時間単位(分)の文字列リソースID */
        final int minuteUnitRes;
        /** 時間単位(秒)の文字列リソースID */
        final int secondUnitRes;
        /** 時間単位(日)の文字列リソースID */
        final int dayUnitRes;

        /** 0:00 形式の文字列リソースID */
        final int clockFormat = R.string.nav_hmi_cmn_clock_for_sdl;
        /** km単位の小数入り形式の文字列リソースID */
        final int kilometersLongFormat = R.string.nav_hmi_cmn_distance_km2_for_sdl;
        /** km単位の形式の文字列リソースID */
        final int kilometersFormat = R.string.nav_hmi_cmn_distance_km_for_sdl;
        /** m単位の形式の文字列リソースID */
        final int metersFormat = R.string.nav_hmi_cmn_distance_m_for_sdl;

        /**
         * コンストラクタ
         * @param hourUnitRes 時間単位(時)の文字列リソースID
         * @param minuteUnitRes 時間単位(分)の文字列リソースID
         * @param secondUnitRes 時間単位(秒)の文字列リソースID
         * @param dayUnitRes 時間単位(日)の文字列リソースID
         */
        public TextResources(int hourUnitRes, int minuteUnitRes,
                             int secondUnitRes, int dayUnitRes) {
            // Only the four time units vary per caller; the clock and distance format ids are
            // fixed for every instance.
            this.hourUnitRes = hourUnitRes;
            this.minuteUnitRes = minuteUnitRes;
            this.secondUnitRes = secondUnitRes;
            this.dayUnitRes = dayUnitRes;
        }
    }

    /**
     * Every constructor calls inflateLayout right after super, so the children exist before any
     * setter runs; the call is dispatched to a subclass override even from here.
     */
    public SelectedRoadItem(Context context) {
        super(context);
        inflateLayout(context);
    }

    protected void inflateLayout(Context context) {
        // Passing this as root attaches the layout's children directly under this view, which is
        // why findViewById on this view finds them in every setter.
        inflate(context, R.layout.nav_hmi_selected_road_item_for_sdl, this);
    }

    public SelectedRoadItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public SelectedRoadItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    public SelectedRoadItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout(context);
    }

    /**
     * ルート情報の表示テキストを設定する
     * {@link R.id#route_info_txt1} {@link R.id#route_info_txt2} のテキストの一括設定と表示/非表示を変更する
     *
     * @param showTxt1 1つ目の表示/非表示フラグ(true: 表示 / else: 非表示)
     * @param showTxt2 2つ目の表示/非表示フラグ(true: 表示 / else: 非表示)
     * @param resourceId 表示するテキストの resource(値)
     */
    public void setRouteInfoText(boolean showTxt1, boolean showTxt2, int resourceId){
        // テキスト 設定
        ((TextView)SelectedRoadItem.this.findViewById(
                R.id.route_info_txt1)).setText(resourceId);
        ((TextView)SelectedRoadItem.this.findViewById(
                R.id.route_info_txt2)).setText(resourceId);

        // テキスト 可視状態 設定
        SelectedRoadItem.this.findViewById(R.id.route_info_txt1).setVisibility(
                showTxt1 ? View.VISIBLE : View.GONE);
        // Both texts always receive the same resource and differ only in visibility; GONE, unlike
        // INVISIBLE, removes a text from layout so neighbouring views close the gap.
        SelectedRoadItem.this.findViewById(R.id.route_info_txt2).setVisibility(
                showTxt2 ? View.VISIBLE : View.GONE);
    }

    /**
     * 有償道路を考慮して表示データを設定する
     * 基本的な振る舞いは {@link SelectedRoadItem#setData} と共通
     *
     * 距離・料金・区切りのTextViewの表示/非表示を制御する
     *
     * @param summary 経路情報
     * @param resources リソース
     * @param isToll 有償道路選択状態
     */
    public void setDataWithCost(RouteSummary summary,
                                TextResources resources,boolean isToll)
    {
        // データ設定
        setData(summary,resources);

        // 有料道路選択状態
        if (isToll){

            // summaryがnullの場合は表示/非表示の処理をしない
            if (summary == null){
                // setData has already hidden the row for a null summary, so returning here only
                // skips the visibility step. On a SelectedRoadItemWithBreakdown the setData call
                // above reaches the throwing override, so this method cannot be used on that
                // subclass.
                return;
            }

            // 表示/非表示を制御するTextView
            TextView driveDistanceTextView = (TextView)findViewById(R.id.car_mode_driving_distance);
            // findViewById returns null when the inflated layout lacks an id, which is why each of
            // these three views is null-checked before use.
            TextView driveCostTextView = (TextView)findViewById(R.id.car_mode_driving_cost);
            TextView costLabelTextView = (TextView)findViewById(R.id.distance_cost_separator);

            // 経路探索条件の存在チェック
            if(summary.getRegistry() != null) {
                // searchType 2 (walking) shows distance only. Any other value shows distance, cost and
                // separator. When getRegistry is null or isToll is false, visibilities are not
                // touched here.
                if (summary.getRegistry().searchType != 2) {
                    // 距離・料金・区切りを表示する
                    if (driveDistanceTextView != null){
                        // Non-walking search types set all three back to VISIBLE, undoing an
                        // earlier walking bind that hid cost and separator on the same row.
                        driveDistanceTextView.setVisibility(View.VISIBLE);
                    }
                    if (driveCostTextView != null){
                        driveCostTextView.setVisibility(View.VISIBLE);
                    }
                    if (costLabelTextView != null){
                        costLabelTextView.setVisibility(View.VISIBLE);
                    }
                }
                else if (summary.getRegistry().searchType == 2) {
                    // 距離のみ表示し、料金と区切りは非表示にする
                    if (driveDistanceTextView != null){
                        driveDistanceTextView.setVisibility(View.VISIBLE);
                    }
                    if (driveCostTextView != null){
                        // GONE rather than INVISIBLE, so the hidden cost and separator take no
                        // layout space next to the distance.
                        driveCostTextView.setVisibility(View.GONE);
                    }
                    if (costLabelTextView != null){
                        costLabelTextView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 表示データを設定する
     * summary が null の場合は非表示(INVISIBLE)にする
     * @param summary 経路情報
     * @param resources リソース
     */
    public void setData(RouteSummary summary, TextResources resources) {
        // データが空かチェック
        if (summary != null) {
            // データが空ではない
            // 可視状態を設定する
            setVisibility(View.VISIBLE);

            Resources res = getResources();
            int specificRes;

            // 出発時刻
            TextView particularText = (TextView) findViewById(R.id.particular_text);
            // The clock format is filled with two arguments in hour, minute order, so the format
            // string's placeholders must follow that order.
            RouteSummary.HourAndMinute hourAndMinute =
                    summary.getDepartureHourAndMinute();
            particularText.setText(String.format(getResources().getText(resources.clockFormat).toString(),
                    hourAndMinute.hour,
                    hourAndMinute.minute));

            // 到着時間
            TextView carModeDestTime =
                    (TextView) findViewById(R.id.car_mode_destination_time);
            // The same HourAndMinute variable is reused for the arrival time, with the same clock
            // format and argument order.
            hourAndMinute = summary.getArrivalHourAndMinute();
            carModeDestTime.setText(String.format(getResources().getText(resources.clockFormat).toString(),
                    hourAndMinute.hour,
                    hourAndMinute.minute));

            // 所要時間
            TextView carModeDrivingTime = (TextView) findViewById(R.id.car_mode_driving_time);
            // The caller's unit resources are passed through so getTimeRequiredText builds the
            // text with those hour, minute and second units.
            String drivingTimeStr = summary.getTimeRequiredText(res,
                    resources.hourUnitRes, resources.minuteUnitRes, resources.secondUnitRes);

            // 所要時間を設定
            carModeDrivingTime.setText(drivingTimeStr);

            // 内訳付きの場合は区間ごとの時刻と所要時間で上書きする
            if (this instanceof SelectedRoadItemWithBreakdown){
                // Runs only when this object is a SelectedRoadItemWithBreakdown, which reaches
                // this point through super.setData in setBreakdownData. It overwrites the three
                // time views just written, or leaves them as set above when the summary has no
                // segments.
                bindTimeViews(summary, resources);
            }

            // 出発日時
            TextView routeSearchConditionDate =
                    (TextView) findViewById(R.id.route_search_condition_date_txt);
            Resources resource = getResources();
            String strDate = "";
            // Without a registry the switch is skipped and the date view is cleared to an empty
            // string. timeType 1 uses a fixed text with no time. Types 2 and 3 each fill their own
            // format with hour then minute of the registry's local date time, and fall back to
            // empty when that Calendar is null.
            if (summary.getRegistry() != null) switch (summary.getRegistry().time.timeType) {
                case 1:
                    strDate = resource.getString(R.string.nav_hmi_mmdl001_mim_00_16_1_for_sdl);
                    break;
                case 2:
                    Calendar dayTime = summary.getRegistry().time.getLocalDateTime();
                    if (null != dayTime) {
                        strDate = String.format(
                                resource.getText(R.string.nav_hmi_mmdl001_mim_00_16_2_for_sdl).toString(),
                                dayTime.get(Calendar.HOUR_OF_DAY),
                                dayTime.get(Calendar.MINUTE));
                    } else {
                        strDate = "";
                    }
                    break;
                case 3:
                    dayTime = summary.getRegistry().time.getLocalDateTime();
                    if (null != dayTime) {
                        strDate = String.format(
                                resource.getText(R.string.nav_hmi_mmdl001_mim_00_16_3_for_sdl).toString(),
                                dayTime.get(Calendar.HOUR_OF_DAY),
                                dayTime.get(Calendar.MINUTE));
                    } else {
                        strDate = "";
                    }
                    break;
                default:
                    // Any other timeType is logged and the text set to empty, so text from an
                    // earlier bind on this row is replaced.
                    HmiLog.logError(
                            "SelectedRoadItem",
                            "mRouteSearchSetting.timeSetting.timeKind is undefined at UIBase::changeUI");
                    strDate = "";
                    break;
            }

            // The date view is optional in the layout and skipped if absent; the distance and cost
            // views below are used without a null check, so any layout used here must contain
            // them.
            if (routeSearchConditionDate != null) {
                routeSearchConditionDate.setText(strDate);
            }

            // 距離
            TextView carModeDrivingDistance = (TextView) findViewById(R.id.car_mode_driving_distance);
            String distanceStr = summary.getDistanceText(res);
            carModeDrivingDistance.setText(distanceStr);

            // 料金設定
            TextView carModeDrivingCost =
                    (TextView) findViewById(R.id.car_mode_driving_cost);
            // 料金と料金属性から表記用のリソースIDを求める
            specificRes = RouteSummary.getCostLabelResId(
                    summary.getCost(getContext()), summary.getCostAttribute(getContext()));

            // フェリー選択判定
            List<RoadPreferenceKey> roadPreferenceKeyList
                    = summary.getRouteInfo().getRoadPreferenceKeyList();
            // specificRes is used only in the non-ferry branch. With FERRY among the road
            // preferences, a cost of 1500 shows the ferry format filled with getCostText, while a
            // cost of 0 or less, or a null Context, shows the unknown-cost text.
            if (roadPreferenceKeyList.contains(RoadPreferenceKey.FERRY)) {
                // フェリーを使用する場合、料金が1以上なら料金表記、それ以外は料金不明表記とする
                String costUnknownTxt
                        = getResources().getString(R.string.nav_hmi_mmdl_common_unknown_cost_for_sdl);
                Context cont = getContext();
                if ((cont != null) && (0 < summary.getCost(cont))) {
                    String costTxt
                            = String.format(getResources().getString(R.string.nav_hmi_mmdl006_fsm_00_j_for_sdl),
                            summary.getCostText(cont));
                    carModeDrivingCost.setText(costTxt);
                } else {
                    carModeDrivingCost.setText(costUnknownTxt);
                }
            } else {
                // Without ferry, the label chosen from cost and cost attribute is filled with the
                // cost text as its single argument.
                carModeDrivingCost.setText(
                        String.format(getResources().getText(specificRes).toString(),
                                summary.getCostText(getContext())));
            }

            ArrayList<TransportationMeansDetail> transportationMeansList
                    = summary.getTransportationMeansDetails();

            int[] imageArray;
            // One icon slot per transport mean, in the same order as the list.
            imageArray = new int[transportationMeansList.size()];

            for (int i = 0; i < transportationMeansList.size(); i++) {
                // BY_TRAIN and PUBLIC_TRANSPORTATION share the metro icon; any unlisted value is
                // logged and drawn as the car icon, so no slot stays at 0.
                switch (transportationMeansList.get(i)) {
                    case BY_CAR:
                        imageArray[i] = R.mipmap.nav_hmi_eta_car_icon_for_sdl;
                        break;
                    case ON_FOOT:
                        imageArray[i] = R.mipmap.nav_hmi_eta_walk_icon_for_sdl;
                        break;
                    case LONG_RANGE_TRAINS:
                        imageArray[i] = R.mipmap.nav_hmi_multi_modal_long_range_icon_for_sdl;
                        break;
                    case PUBLIC_TRANSPORTATION:
                        imageArray[i] = R.mipmap.nav_hmi_multi_modal_metro_icon_for_sdl;
                        break;
                    case BY_BICYCLE:
                        imageArray[i] = R.mipmap.nav_hmi_multi_modal_bicycle_icon_for_sdl;
                        break;
                    case BY_TRUCK:
                        imageArray[i] = R.mipmap.nav_hmi_multi_modal_truck_icon_for_sdl;
                        break;
                    case BY_BUS:
                        imageArray[i] = R.mipmap.nav_hmi_multi_modal_bus_icon_for_sdl;
                        break;
                    case BY_AIRPLANE:
                        imageArray[i] = R.mipmap.nav_hmi_multi_modal_airplane_icon_for_sdl;
                        break;
                    case BY_FERRY:
                        imageArray[i] = R.mipmap.nav_hmi_multi_modal_ferries_icon_for_sdl;
                        break;
                    case BY_TRAIN:
                        imageArray[i] = R.mipmap.nav_hmi_multi_modal_metro_icon_for_sdl;
                        break;
                    default:
                        HmiLog.logError("SelectedRoadItem", "transportationMeansList[" + i + "] is UNKNOWN at setData");
                        imageArray[i] = R.mipmap.nav_hmi_eta_car_icon_for_sdl;
                        break;
                }
            }
            // An empty list would give a zero-length array, so a single car icon is shown instead.
            if (transportationMeansList.size() <= 0) {
                int[] car = {R.mipmap.nav_hmi_eta_car_icon_for_sdl};
                imageArray = car;
            }
            EllipsizeIconLayout transportationCarImg = findViewById(R.id.transportation_car_img);
            transportationCarImg.setIcons(imageArray, true);
        } else {
            // データが空
            // 可視状態を 隠す状態 にする
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 区間ごとの出発・到着時刻と所要時間を設定する
     */
    private void bindTimeViews(RouteSummary summary, TextResources resources) {
        Resources res = getResources();

        // Inside this class only setData calls this method, always with a non-null summary; both
        // branches set visibility the same way setData does.
        if (summary != null) {
            setVisibility(View.VISIBLE);

            // 出発/到着時刻用処理
            ArrayList<RouteSummary.RouteSegment> routeSegments = summary.getRouteSegments();
            // With no segments nothing here changes, so the times written by setData remain.
            if (routeSegments.size() > 0) {
                int routeSegmentsLastIndex = routeSegments.size() - 1;

                // 出発時刻
                RouteSummary.HourAndMinute hourAndMinute =
                        routeSegments.get(0).getDepartureHourAndMinute();

                TextView particularText = (TextView) findViewById(R.id.particular_text);
                particularText.setText(String.format(
                        getResources().getText(resources.clockFormat).toString(),
                        hourAndMinute.hour,
                        hourAndMinute.minute));

                // 到着時間
                hourAndMinute = routeSegments.get(routeSegmentsLastIndex).getArrivalHourAndMinute();

                TextView carModeDestTime = findViewById(R.id.car_mode_destination_time);
                carModeDestTime.setText(String.format(
                        getResources().getText(resources.clockFormat).toString(),
                        hourAndMinute.hour,
                        hourAndMinute.minute));

                // 休憩時間付き所要時間用処理
                TextView carModeDrivingTime = findViewById(R.id.car_mode_driving_time);

                // 結合所要時間を求める
                int timeRequired = 0;
                // timeRequired sums each segment's own time. drivingTimeSeconds below is the
                // wall-clock span from the first segment's departure to the last segment's
                // arrival, so it includes any gaps between segments.
                for (RouteSummary.RouteSegment segment : routeSegments) {
                    timeRequired += segment.getTimeRequired();
                }
                long departureTimeMillis
                        = routeSegments.get(0).getDepartureCalendar().getTimeInMillis();
                long arrivalTimeMillis
                        = routeSegments.get(routeSegmentsLastIndex).getArrivalCalendar().getTimeInMillis();
                // 出発から到着までの経過秒数
                int drivingTimeSeconds = (int) ((arrivalTimeMillis - departureTimeMillis) / 1000);
                // 結合所要時間が経過秒数より60秒以上長い場合は経過秒数に60秒を加える
                if (60 <= timeRequired - drivingTimeSeconds) {
                    // Worked cases: segments of 1800 and 1200 sum to 3000 against a 10:00 to 10:45
                    // span of 2700, and the gap of 300 is at least 60, so 2760 is shown. A sum of
                    // 2730 gives a gap of 30, so 2730 is shown. A sum of 2400 gives a negative
                    // gap, so 2400 is shown.
                    drivingTimeSeconds = drivingTimeSeconds + 60;
                } else {
                    drivingTimeSeconds = timeRequired;
                }

                // The chosen seconds are formatted with the same unit resources that setData used
                // for the summary-level time.
                carModeDrivingTime.setText(summary.getTimeText(res,
                        resources.hourUnitRes, resources.minuteUnitRes, resources.secondUnitRes, drivingTimeSeconds));
            }
        } else {
            setVisibility(View.INVISIBLE);
        }
    }



}
