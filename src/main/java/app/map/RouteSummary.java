/*
 * Wraps a navigation engine RouteInfo and turns it into display values: cost, tolls, fares, times,
 * distance, transport means and a cost model label. setRouteInfo stores the route and rebuilds the
 * segment list from its sub route processes. Each RouteSegment in turn expands its own sub
 * processes into RouteSegmentDetail entries. Cost lookups build a CostConditions with the car size
 * loaded from SettingsStore for the given Context. Engine times are read as UTC and converted to
 * the device's default time zone by toLocalHourAndMinute and toLocalCalendar.
 */
package app.map;

import android.content.Context;
import android.content.res.Resources;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import app.audio.RoutingManager2;
import app.log.Logger;
import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.navi.CostConditions;
import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.Money;
import jp.co.ralmetro.navi.MoneyAttribute;
import jp.co.ralmetro.navi.ReSearchCarRouteCondition;
import jp.co.ralmetro.navi.ReSearchMultiRouteCondition;
import jp.co.ralmetro.navi.ReSearchRouteCondition;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RouteProcess;
import jp.co.ralmetro.navi.RouteSegmentsPointType;
import jp.co.ralmetro.navi.TimeData;
import jp.co.ralmetro.navi.TransportationMeansDetail;

/**
 * ルート概要情報
 */
public class RouteSummary {
    public static final String TAG = RouteSummary.class.getName();
    /**
     * This is replaced by setRouteInfo. Most getters use it without a null check, so it must be
     * set to a non-null route before they run.
     */
    private RouteInfo routeInfo;
    /**
     * Rebuilt by updateRouteSegments. getSegments hands out this same list instance, so callers
     * see later rebuilds. When a new route has no process, the old entries are kept.
     */
    private final ArrayList segments = new ArrayList();// (実経路の) セグメント
    private final RouteSearchSetting costModels;
    private final RoutingManager2.RouteRequest selectionCallback;
    /**
     * Set from the name table by index in the indexed constructor. It may then be overwritten from
     * the route's re-search condition by updateCostModelFromCondition.
     */
    private String costModelName;
    private int index; // コストモデル名リストのインデックス

    /**
     * コンストラクタ
     */
    public RouteSummary(Context context, RouteInfo routeInfo, RouteSearchSetting costModels, RoutingManager2.RouteRequest selectionCallback) {
        // Delegates with index 0, so the label first comes from the first table entry. It is then
        // replaced from the route's re-search condition when one exists.
        this(context, routeInfo, costModels, selectionCallback, 0);
        updateCostModelFromCondition();
    }

    /**
     * コストモデル設定ラベルの内容を更新する
     */
    public void updateCostModelFromCondition() {
        // getRouteInfo() must not be null here. If the condition is null, or is neither a car nor
        // a multi condition, the previous label is left unchanged.
        ReSearchRouteCondition condition = getRouteInfo().getReSearchRouteCondition();
        if (condition != null) {
            if (condition instanceof ReSearchCarRouteCondition) {
                costModelName = RouteSearchSetting.getCostModelLabel(((ReSearchCarRouteCondition) condition).getCostModel().name());
            } else if (condition instanceof ReSearchMultiRouteCondition) {
                // A multi-route cost model is first mapped to its car equivalent, so both
                // condition kinds resolve through the same label lookup.
                costModelName = RouteSearchSetting.getCostModelLabel(RouteSearchSetting.toCarCostModel(((ReSearchMultiRouteCondition) condition).getCostModel()).name());
            }
        }
    }

    /**
     * コンストラクタ
     *
     * @param context           コンテキスト
     * @param routeInfo         ルート
     * @param costModels        ルート探索設定
     * @param selectionCallback ルートリクエスト
     * @param index             コストモデル名リストのインデックス
     */
    public RouteSummary(Context context, RouteInfo routeInfo, RouteSearchSetting costModels, RoutingManager2.RouteRequest selectionCallback, int index) {
        // setRouteInfo runs first and builds the segments before the other fields are assigned. It
        // uses only the context and the route, so this order does not matter to it.
        setRouteInfo(context, routeInfo);
        this.costModels = costModels;
        this.selectionCallback = selectionCallback;
        this.index = index;
        ArrayList cmList = RouteSearchSetting.getCostModelTable().getNames();
        // An index past the end of the name table falls back to the unknown cost model string. For
        // example, index 5 with three names gives the fallback.
        if (cmList.size() > index) {
            costModelName = (String)cmList.get(index);
        } else {
            costModelName = context.getString(R.string.nav_hmi_search_route_cost_model_name_unknown_for_sdl);
        }
    }

    /**
     * 距離表示
     * @param resources リソース
     * @param value 値
     * @return 文字列
     */
    private static String formatValue(Resources resources, int strYear, int strMonth, int strDay, int value) {
        // The three int arguments are forwarded unchanged to FormatUtil.formatDistanceFixed, with
        // the value widened to float.
        return FormatUtil.formatDistanceFixed(resources, strYear, strMonth, strDay, (float) value);
    }

    /**
     * 料金を数量表記の文字列にする
     */
    private static String formatNumber(int value) {
        // Zero and negative amounts give null rather than a string, so callers must handle null.
        // For example, 1234 becomes "1,234" in a locale that groups by thousands.
        if (value > 0) {
            // ロケールにあった数量表記フォーマットを取得
            final NumberFormat mNumberFormat = NumberFormat.getNumberInstance();
            final String numberString = mNumberFormat.format(value);
            return numberString;
        }
        return null;
    }

    private static String formatLabel(Resources resources, int hour, int min, int sec, int timeRequiredValue) {
        return FormatUtil.formatDuration(resources, hour, min, sec, (int) timeRequiredValue);
    }


    /**
     * ルートの料金を取得する
     * @param context コンテキスト
     * @return 料金
     */
    public int getCost(Context context) {
        // A fresh CostConditions with the stored car size is built on each call. The method
        // returns 0 when the condition cannot be created or the route has no process, so 0 does
        // not tell a free route from missing data.
        CostConditions condition = CostConditions.create();
        if(condition != null) {
            // 設定済みの車サイズを条件に設定
            condition.setCarSize(SettingsStore.loadCarSizeSetting(context).carSize);
            final RouteProcess routeProcess = routeInfo.getRouteProcess();
            if (null != routeProcess) {
                int cost = routeProcess.getCost(condition).getValue();
                return cost;
            }
        } else {
              Logger.debug(TAG, "conditions is nul at getCost");
            }
        return 0;
    }

    /**
     * ルートIDを取得する
     * @return ルートID
     */
    public int getId() {
        return routeInfo.getID();
    }

    public RouteInfo getRouteInfo() {
        return routeInfo;
    }

    public RouteSearchSetting getCostModels() {
        return costModels;
    }

    public ArrayList getSegments() {
        return segments;
    }

    /**
     * 交通手段詳細を保存するArrayListを取得する
     * @return 交通手段詳細ArrayList
     */
    public ArrayList getTransportationMeansDetails() {
        // Returns a new list on each call. For a COMPOSITION route, all modes are returned if any
        // of them is not ON_FOOT, and only the first is returned if every mode is ON_FOOT. Any
        // other route gives its single mode. An empty list means there is no route process.
        final ArrayList result = new ArrayList();
        final RouteProcess routeProcess = routeInfo.getRouteProcess();
        if (routeProcess != null) {
            final TransportationMeansDetail transportationMeansDetail = routeProcess.getTransportationMeansDetail();
            if (TransportationMeansDetail.COMPOSITION == transportationMeansDetail) {
                // 複合経路
                for (TransportationMeansDetail tmDetail : routeProcess.getAllTransportationMeansDetail()) {
                    // For example, [ON_FOOT, BY_TRAIN, ON_FOOT] returns all three as soon as
                    // BY_TRAIN is seen, while [ON_FOOT, ON_FOOT] falls through to just its first
                    // entry.
                    if (TransportationMeansDetail.ON_FOOT != tmDetail) {
                        // 徒歩以外を含む場合は全交通手段を設定する
                        result.addAll(routeProcess.getAllTransportationMeansDetail());
                        return result;
                    }
                }
                // 徒歩のみの経路は先頭の交通手段のみ設定する
                result.add(routeProcess.getAllTransportationMeansDetail().get(0));
                return result;
            }
            // 他交通手段、単一経路
            result.add(transportationMeansDetail);
        }
        return result;
    }

    /**
     * IPDルートかチェック
     * @return IPDルート：true
     */
    public boolean isIpdRoute() {
        return routeInfo.isIpd();
    }

    public static int getCostStringResId(int cost, MoneyAttribute costAttribute) {
        // メッセージ表示
        int stringId;
        // NON and OVER each have their own string. UNKNOWN and any other attribute share the third
        // string.
        switch (costAttribute) {
            case NON:
                stringId = R.string.nav_hmi_mmdl003_fsm_00_14_for_sdl;
                break;
            case OVER:
                stringId = R.string.nav_hmi_mmdl003_fsm_00_14_1_for_sdl;
                break;
            case UNKNOWN:
            default:
                stringId = R.string.nav_hmi_mmdl003_fsm_00_14_2_for_sdl;
                break;
        }
        return stringId;
    }

    /**
     * 所要時間表示文字列を取得する
     * @param resources リソース
     * @return 所要時間表示文字列
     */
    public String getTimeRequiredText(Resources resources, int hour, int min, int sec) {
        final RouteProcess routeProcess = routeInfo.getRouteProcess();
        if (null != routeProcess) {
            // When the engine reports a required time of 0, the format string with resource id sec
            // is filled with 0 directly, skipping formatDuration. Otherwise every id and the time
            // go to formatLabel. An empty string is returned when there is no route process.
            return (routeProcess.getTimeRequired() == 0) ? String.format(resources.getText(sec).toString(), 0) : formatLabel(resources, hour, min, sec, routeProcess.getTimeRequired());
        }
        return "";
    }

    public static int getBreakdownStringResId(int cost, MoneyAttribute costAttribute) {
        // メッセージ表示
        int stringId;
        // Uses the same NON and OVER strings as getCostStringResId. UNKNOWN and any other
        // attribute map to the common unknown cost string instead.
        switch (costAttribute) {
            case NON:
                stringId = R.string.nav_hmi_mmdl003_fsm_00_14_for_sdl;
                break;
            case OVER:
                stringId = R.string.nav_hmi_mmdl003_fsm_00_14_1_for_sdl;
                break;
            case UNKNOWN:
                stringId = R.string.nav_hmi_mmdl_common_unknown_cost_for_sdl;
                break;
            default:
                stringId = R.string.nav_hmi_mmdl_common_unknown_cost_for_sdl;
                break;
        }
        return stringId;
    }

    /**
     * 経路情報を設定し、セグメント情報を更新する
     *
     * @param routeInfo 経路情報
     */
    public void setRouteInfo(Context context, RouteInfo routeInfo) {
        // routeInfo must not be null, because updateRouteSegments reads its process straight away.
        // The context is also used at once, for the car size in segment costs.
        this.routeInfo = routeInfo;
        updateRouteSegments(context);
    }

    /**
     * 到着時刻を取得する
     * @return 時・分
     */
    public HourAndMinute getArrivalHourAndMinute() {
        final RouteProcess routeProcess = routeInfo.getRouteProcess();
        if (null != routeProcess) {
            // Returns null when there is no route process. A missing arrival time from the engine
            // instead gives an empty HourAndMinute (0:00), so callers must handle both cases.
            return toLocalHourAndMinute(routeProcess.getArrivalTime());
        }
        Logger.error(TAG, "routeProcess is null at getArrivalTime");
        return null;
    }

    /**
     * 出発時刻を取得する
     * @return 時・分
     */
    public HourAndMinute getDepartureHourAndMinute() {
        final RouteProcess routeProcess = routeInfo.getRouteProcess();
        if (null != routeProcess) {
            // Same null and 0:00 cases as getArrivalHourAndMinute.
            return toLocalHourAndMinute(routeProcess.getDepartureTime());
        }
        Logger.error(TAG, "routeProcess is null at getDepartureTime");
        return null;
    }

    /**
     * 燃料費を取得
     * @return 燃料費
     */
    public int getFuelExpenses(){
        final RouteProcess routeProcess = routeInfo.getRouteProcess();
        if (null != routeProcess) {
            // Returns 0 when there is no route process.
            return routeProcess.getFuelExpenses().getValue();
        }
        return 0;
    }

    /**
     * 有料道路料金を取得する
     * @param context コンテキスト
     * @return 料金値
     */
    public int getHighwayTollValue(Context context){
        // Builds the same car-size condition as getCost but asks for highway tolls. It returns 0
        // when the condition or the process is missing.
        CostConditions condition = CostConditions.create();
        if(condition != null) {
            // 設定済みの車サイズを条件に設定
            condition.setCarSize(SettingsStore.loadCarSizeSetting(context).carSize);
            final RouteProcess routeProcess = routeInfo.getRouteProcess();
            if (null != routeProcess) {
                return routeProcess.getHighwayTolls(condition).getValue();
            }
        } else {
            Logger.debug(TAG, "conditions is null at getBreakdownHighway");
        }
        return 0;
    }

    /**
     * 有料道路料金の属性を取得
     * @param context コンテキスト
     * @return 料金属性
     */
    public MoneyAttribute getHighwayTollAttribute(Context context){
        // Returns null, not UNKNOWN, when the condition or process is missing. Callers that switch
        // on the result, as getCostStringResId does, must check for null first.
        CostConditions condition = CostConditions.create();
        if(condition != null) {
            // 設定済みの車サイズを条件に設定
            condition.setCarSize(SettingsStore.loadCarSizeSetting(context).carSize);
            final RouteProcess routeProcess = routeInfo.getRouteProcess();
            if (null != routeProcess) {
                return routeProcess.getHighwayTolls(condition).getAttribute();
            }
        } else {
            Logger.debug(TAG, "conditions is null at getBreakdownHighwayAttribute");
        }
        return null;
    }

    /**
     * 料金の属性を取得する
     * @param context コンテキスト
     * @return 料金の属性
     */
    public MoneyAttribute getCostAttribute(Context context){
        // Uses the same condition as getCost, so the attribute matches the value getCost returns.
        // It returns null when the condition or process is missing.
        CostConditions condition = CostConditions.create();
        if(condition != null) {
            // 設定済みの車サイズを条件に設定
            condition.setCarSize(SettingsStore.loadCarSizeSetting(context).carSize);
            final RouteProcess routeProcess = routeInfo.getRouteProcess();
            if (null != routeProcess) {
                return routeProcess.getCost(condition).getAttribute();
            }
        } else {
              Logger.debug(TAG, "conditions is null at getAttribute");
            }
        return null;
    }

    /**
     * 出発時刻のTimeDataを取得する。
     * @return 出発時刻のTimeData
     */
    public TimeData getDepartureTimeData(){
        // Unlike the other route getters, this one checks routeInfo for null first. It returns the
        // raw engine TimeData with no time zone conversion.
        if (this.routeInfo != null){
            final RouteProcess routeProcess = this.routeInfo.getRouteProcess();
            if (null != routeProcess) {
                return routeProcess.getDepartureTime();
            }else{
                Logger.error(TAG, "routeProcess is null at getArrivalTimeData");
            }
        }else{
            Logger.error(TAG, "mRouteInfo is null at getArrivalTimeData");
        }
        return null;
    }

    /**
     * ラベルを取得する
     * @param resources リソース
     * @param timeRequiredValue 値
     * @return ラベル
     */
    public String getLabel(Resources resources, int hour, int min, int sec, int timeRequiredValue) {
          // Formats any given duration with the same ids as getTimeRequiredText, without its
          // special case for zero.
          return formatLabel(resources, hour, min, sec, timeRequiredValue);
      }

    /**
     *
     * TimeDataをローカルタイムゾーンでのclass HourAndMinuteに変換します。
     * @param timeData 時間データ
     * @return hour時間 minute分
     */
    public static HourAndMinute toLocalHourAndMinute(TimeData timeData){
        // A null TimeData gives hour 0 and minute 0 rather than null.
        if(timeData == null){
            return new HourAndMinute();
        }
        Logger.debug(TAG, "convert2LocalTimeString timeData:"+timeData.toString());
        // The fields are set in UTC, with the month shifted to Calendar's zero-based scale.
        // getTime then fixes the instant before the zone is switched, so get() reads that same
        // instant in local time. If the zone were changed first, the fields would be read as local
        // time. For example, 2:30 UTC read in a UTC+9 zone gives hour 11, minute 30.
        Calendar time = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Lenient mode rolls out-of-range fields over instead of throwing on getTime. For example,
        // minute 60 becomes the next hour.
        time.setLenient(true);
        time.set(timeData.getYear(), timeData.getMonth() - 1, timeData.getDay(), timeData.getHour(), timeData.getMinute(), timeData.getSecond());
        time.getTime(); // UTCとして時刻を確定させる
        time.setTimeZone(TimeZone.getDefault()); // デバイスのデフォルトタイムゾーンに設定
        HourAndMinute hourAndMinute = new HourAndMinute();
        hourAndMinute.hour = time.get(Calendar.HOUR_OF_DAY);
        hourAndMinute.minute = time.get(Calendar.MINUTE);
        Logger.debug(TAG, "convert2LocalTimeString bf hour:"+timeData.getHour() + " minute:"+timeData.getMinute());
        Logger.debug(TAG, "convert2LocalTimeString af hour:"+hourAndMinute.hour + " minute:"+hourAndMinute.minute);
        return hourAndMinute;
    }

    /**
     *
     * TimeDataをローカルタイムゾーンでのcalendarに変換します。
     * @param timeData 時間データ
     * @return time 時間
     */
    public static Calendar toLocalCalendar(TimeData timeData){
        // Same conversion as toLocalHourAndMinute, but it returns the whole Calendar in the device
        // zone. There is no null branch here, so timeData must be non-null.
        Calendar time = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        time.setLenient(true);
        time.set(timeData.getYear(), timeData.getMonth() - 1, timeData.getDay(), timeData.getHour(), timeData.getMinute(), timeData.getSecond());
        time.getTime(); // UTCとして時刻を確定させる
        time.setTimeZone(TimeZone.getDefault()); // デバイスのデフォルトタイムゾーンに設定
        return time;
    }

    /**
     * 距離を取得する
     * @param resources リソース
     * @return 距離
     */
    public String getDistanceText(Resources resources, int hour, int min, int sec) {
        final RouteProcess routeProcess = routeInfo.getRouteProcess();
        if (null != routeProcess) {
            // getMValue is truncated to int before formatting. The time ids are passed through to
            // formatValue unchanged.
            final int distance = (int) routeProcess.getDistance().getMValue();
            return formatValue(resources, hour, min, sec, distance);
        }
        return "";
    }

    /**
     * 合計運賃を取得する
     * @return 電車＋バス＋飛行機＋フェリー の総合金額
     *         いずれかの料金が負の場合はマイナス表記
     */
    public int getTotalFare(){

        // Sums the absolute values of the train, bus, air and ferry fares, and negates the whole
        // sum if any fare is negative. For example, train 200, bus -150, air 0 and ferry 0 give
        // 350, then -350. Returns 0 when there is no route process.
        int totalValue = 0;

        final RouteProcess routeProcess = routeInfo.getRouteProcess();
        if (null != routeProcess) {

            //電車の料金
            int fareValue = routeProcess.getTrainFare().getValue();
            boolean bMaFree = false;
            if(fareValue < 0) {
                bMaFree = true;
            }
            totalValue += Math.abs(fareValue);

            //バスの料金
            fareValue = routeProcess.getBusFare().getValue();
            if(fareValue < 0) {
                bMaFree = true;
            }
            totalValue += Math.abs(fareValue);

            //飛行機の料金
            fareValue = routeProcess.getAirFare().getValue();
            if(fareValue < 0) {
                bMaFree = true;
            }
            totalValue += Math.abs(fareValue);

            //フェリーの料金
            fareValue = routeProcess.getFerryFare().getValue();
            if(fareValue < 0) {
                bMaFree = true;
            }
            totalValue += Math.abs(fareValue);

            //マイナス表記
            if(bMaFree) {
                totalValue *= -1;
            }
        }
        return totalValue;
    }

    /**
     * 経路のセグメントの表示に必要な情報を展開して保持する
     */
    private void updateRouteSegments(Context context) {
        // Clears and refills the shared list only when a route process exists. Otherwise the
        // earlier segments stay in place. Each sub process becomes one RouteSegment, in the
        // engine's order.
        final RouteProcess routeProcess = routeInfo.getRouteProcess();
        if (null != routeProcess) {
            segments.clear();
            for (RouteProcess subRouteProcess : routeProcess.getSubRouteProcesses()) {
                segments.add(new RouteSegment(context, subRouteProcess));
            }
        } else {
            Logger.debug(TAG, "updateRouteSegments mRouteInfo.getRouteProcess() is null");
        }
    }

    public String getCostModelName() {
          return costModelName;
      }

    /**
     * 料金の文字列を取得する
     * @return 料金文字列
     */
    public String getCostText(Context context) {
          int cost = getCost(context);

        // Costs of 0 or below are shown as "0" rather than the null that formatNumber would return
        // for them.
        if (cost > 0) {
            return formatNumber(cost);
        } else {
            return "0";
        }
      }

    /**
     * セグメント内のサブ経路の詳細情報
     */
    public  static class RouteSegmentDetail {
        private String departureName; // 出発 場所名称
        private String arrivalName; // 目的 場所名称
        private String roadName; // 経路の名称
        private Distance distance; // 距離
        private TimeData arrivalTime; // 到着時刻
        private Money cost; // 料金

        /**
         * コンストラクタ
         * @param context コンテキスト
         * @param routeProcess ルートプロセス
         */
        RouteSegmentDetail(Context context, final RouteProcess routeProcess) {
            // Values are read once here and kept. Nothing in this class queries the process again
            // later.
            departureName = routeProcess.getDepartureName();
            arrivalName = routeProcess.getArrivalName();
            roadName = routeProcess.getRoadName();
            distance = routeProcess.getDistance();
            arrivalTime = routeProcess.getArrivalTime();
            // cost stays null if CostConditions cannot be created. getCostValue then gives 0 and
            // getCostAttribute gives UNKNOWN.
            CostConditions condition = CostConditions.create();
            if(condition != null) {
                // 設定済みの車サイズを条件に設定
                condition.setCarSize(SettingsStore.loadCarSizeSetting(context).carSize);
                cost = routeProcess.getCost(condition);
            } else {
              Logger.debug(TAG, "conditions is nul at RouteSegmentDetail");
            }
        }

        /**
         * 距離を表す文字列を取得する
         * @return 距離文字列
         */
        public String getDistanceText(Resources resources, int hour, int min, int sec) {
            // The distance read in the constructor is truncated to int and passed with the ids to
            // formatValue.
            return formatValue(resources, hour, min, sec, (int) distance.getMValue());
        }

        /**
         * 料金を取得する
         * @return 料金
         */
        public int getCostValue() {
            if (cost == null) {
                return 0;
            }
            return cost.getValue();
        }

        /**
         * 到着時刻
         * @return 時・分
         */
        public HourAndMinute getArrivalHourAndMinute() {
            // A null arrival time gives 0:00 through toLocalHourAndMinute.
            return toLocalHourAndMinute(arrivalTime);
        }

        /**
         * 目的地の名前を取得する
         * @return 目的地の名前
         */
        public String getArrivalName() {
            return arrivalName;
        }

        /**
         * 道路の名前を取得する
         * @return 道路の名前
         */
        public String getRoadName() {
            return roadName;
        }

        /**
         * 料金の属性を取得する
         * @return 料金属性
         */
        public MoneyAttribute getCostAttribute(){
            if (cost == null) {
                return MoneyAttribute.UNKNOWN;
            }
            return cost.getAttribute();
        }
    }

    /**
     * ルートに対して保持するセグメントごとの移動手段、経路情報などの詳細情報
     */
    public static class RouteSegment {
        /**
         * Public and only initialised here. The fold state is changed from outside this class.
         */
        public boolean expanded = false; // 折り畳み展開された状態ならtrue
        /**
         * Holds one RouteSegmentDetail per sub process of this segment, filled once in the
         * constructor.
         */
        private final ArrayList subSegments = new ArrayList(); // セグメント内別ルート

        private TransportationMeansDetail transportationMeansDetail; ///<  移動手段
        private String departureName; ///<  出発 場所名称
        private String arrivalName; ///<  目的 場所名称
        private TimeData departureTime; ///<  出発時刻
        private TimeData arrivalTime; ///<  到着時刻
        private Distance distance; ///<  距離
        private int timeRequired; ///<  所要時間
        private Money cost; ///<  料金
        private Money parkingCharge; ///<  駐車場料金
        private String roadName; ///<  道路の名称
        private String directionName; ///<  道路の方面
        private GeoCoordinates transitCoordinate; ///<  乗換地点座標
        private GeoCoordinates passingCoordinate; ///<  通過地点座標
        private RouteSegmentsPointType routePointType; ///<  乗降地点種別

        /**
         * コンストラクタ
         * @param context コンテキスト。料金取得に用いる
         * @param routeProcess ルートプロセス
         */
        public RouteSegment(Context context, final RouteProcess routeProcess) {
            // Every field is read once from the process. cost depends on the car size setting at
            // construction time, so a later setting change shows up only in segments rebuilt by
            // setRouteInfo.
            transportationMeansDetail = routeProcess.getTransportationMeansDetail();
            departureName = routeProcess.getDepartureName();
            arrivalName = routeProcess.getArrivalName();
            departureTime = routeProcess.getDepartureTime();
            arrivalTime = routeProcess.getArrivalTime();
            distance = routeProcess.getDistance();
            timeRequired = routeProcess.getTimeRequired();
            final CostConditions condition = CostConditions.create();
            if(condition != null) {
                // 設定済みの車サイズを条件に設定
            	  condition.setCarSize(SettingsStore.loadCarSizeSetting(context).carSize);
                // cost stays null if the condition cannot be created. getCostText then returns
                // null and getCostAttribute returns UNKNOWN.
                cost = routeProcess.getCost(condition);
            } else {
            	  Logger.debug(TAG, "conditions is null at RouteSegment");
            }
            parkingCharge = routeProcess.getParkingCharge();
            roadName = routeProcess.getRoadName();
            directionName = routeProcess.getDirectionName();
            transitCoordinate = routeProcess.getTransitCoordinate();
            passingCoordinate = routeProcess.getPassingCoordinate();
            routePointType = routeProcess.getRouteSegmentsPointType();

            // セグメント内のサブ経路を展開する
            for (RouteProcess subRouteProcess : routeProcess.getSubRouteProcesses()) {
                subSegments.add(new RouteSegmentDetail(context, subRouteProcess));
            }
        }

        /**
         * 距離を表す文字列を取得する
         * @return 距離文字列
         */
        public String getDistanceText(Resources resources, int hour, int min, int sec) {
            return formatValue(resources, hour, min, sec, (int) distance.getMValue());
        }

        /**
         * 駐車場料金を表す文字列を取得する
         * @return 駐車場料金文字列
         */
        public String getParkingChargeText() {
            // formatNumber returns null for a charge of 0 or below.
            return formatNumber(parkingCharge.getValue());
        }

        /**
         * 所要時間を表す文字列を取得する
         * @return 所要時間文字列
         */
        public String getTimeRequiredText(Resources resources, int date, int min, int sec) { // 所要時間を表す文字列を取得します。
            // Unlike RouteSummary.getTimeRequiredText, there is no special case for zero here. The
            // stored time goes straight to FormatUtil.formatDuration.
            return formatLabel(resources, date, min, sec, timeRequired);
        }

        /**
         * 交通手段を取得する
         * @return 交通手段
         */
        public TransportationMeansDetail getTransportationMeans() {
            return transportationMeansDetail;
        }

        /**
         * 到着時刻を取得する
         * @return 時・分
         */
        public HourAndMinute getArrivalHourAndMinute() { // セグメントの到着予定、予想時刻です。
            return toLocalHourAndMinute(arrivalTime);
        }

        /**
         * 到着時刻を取得する
         * @return 到着時刻のCalendar
         */
        public Calendar getArrivalCalendar() { // セグメントの到着予定、予想時刻のCalendarです。
            // Returns a Calendar in the device zone. arrivalTime must not be null, because
            // toLocalCalendar has no null branch.
            return toLocalCalendar(arrivalTime);
        }

        /**
         * 出発時刻を取得する
         * @return 時・分
         */
        public HourAndMinute getDepartureHourAndMinute() { // セグメントの出発予定、予想時刻です。
            return toLocalHourAndMinute(departureTime);
        }

        /**
         * 出発時刻を取得する
         * @return 出発時刻のCalendar
         */
        public Calendar getDepartureCalendar() { // セグメントの出発予定、予想時刻のCalendarです。
            return toLocalCalendar(departureTime);
        }

        /**
         * 料金を取得する
         * @return 料金
         */
        public String getCostText() {
          	if (cost == null) {
          	    return null;
          	}
          	// Returns null either when cost is missing or when its value is 0 or below.
          	return formatNumber(cost.getValue());
        }

        /**
         * 料金の種別を取得する
         * @return 料金の種別
         */
        public MoneyAttribute getCostAttribute() {
            if(cost != null) {
                return cost.getAttribute();
            }
            return MoneyAttribute.UNKNOWN;
        }

        /**
         * 出発地名称を取得する
         * @return 出発地名
        */
        public String getDepartureName() { //セグメントの出発地名です。
            return departureName;
        }

        /**
         * 目的地名称を取得する
         * @return 目的地名
         */
        public String getArrivalName() { //セグメントの目的地名です。
            return arrivalName;
        }

        /**
         * 道路の名称を取得する
         * @return 道路の名称
         */
        public String getRoadName() { //セグメントの経路名です。
            return roadName;
        }

        /**
         * 道路の方面を取得する
         * @return 道路の方面
         */
        public String getDirectionName() { //セグメントの方面名です。
            return directionName;
        }

        /**
         * 所要時間を取得する
         * @return 所要時間
         */
        public int getTimeRequired() { //セグメントの所要時間です。
            return timeRequired;
        }

        /**
         * サブセグメントを取得する
         * @return サブセグメント
         */
        public ArrayList getSubSegments() { //セグメント内のサブ経路詳細情報の配列です。
            return subSegments;
        }
    }

    /**
     * 時間・分
     */
    public static class HourAndMinute {
        /**
         * Both stay 0 when built for a null TimeData.
         */
        public int hour;// 時
        public int minute;// 分

        /**
         * String表現
         *
         * @return String表現
         */
        @Override
        public String toString() {
            return "HourAndMinute { hour:" + this.hour + " minute:" + this.minute;
        }
       }
}
