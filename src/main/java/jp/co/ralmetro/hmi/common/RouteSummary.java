/*
 * Wraps one RouteInfo and turns it into display data for a route summary. That data is a cost
 * model label, formatted distance, duration and cost text, fares and tolls, local departure and
 * arrival times, and a list of RouteSegment objects. The segments come from the route process's
 * sub-processes, and each one holds RouteSegmentDetail children built from its own sub-processes.
 * setRouteInfo rebuilds the segment list, so it must run whenever the route changes; the
 * constructors call it first. TimeData values are read as UTC and converted to the device's
 * default time zone.
 */
package jp.co.ralmetro.hmi.common;

import android.content.Context;
import android.content.res.Resources;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.event.RoutingManager;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.CarCostModel;
import jp.co.ralmetro.navi.CostConditions;
import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.Money;
import jp.co.ralmetro.navi.MoneyAttribute;
import jp.co.ralmetro.navi.ReSearchCarRouteCondition;
import jp.co.ralmetro.navi.ReSearchMultiRouteCondition;
import jp.co.ralmetro.navi.ReSearchRouteCondition;
import jp.co.ralmetro.navi.RoadType;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RouteProcess;
import jp.co.ralmetro.navi.RouteSegmentsPointType;
import jp.co.ralmetro.navi.TimeData;
import jp.co.ralmetro.navi.TransportationMeansDetail;

public class RouteSummary {

  public static final String TAG = "jp.co.ralmetro.hmi.common.B";
  /**
   * Replaced only through setRouteInfo, which keeps routeSegments in step with it.
   */
  private RouteInfo routeInfo;
  private final RouteSearchSettings2 registry;
  private final RoutingManager.RouteRequest listener;
  /**
   * Same list object for the whole life of the summary: buildRouteSegments clears and refills it
   * in place, and getRouteSegments hands it out directly, so callers see later rebuilds.
   */
  private final ArrayList routeSegments = new ArrayList();
  /**
   * First set from the cost model table by index in the five-argument constructor;
   * updateCostModelNameFromCondition may replace it afterwards.
   */
  private String costModelName;
  private CarCostModel costModel;
  private int costModelIndex;


  /**
   * Delegates with index 0, so the first cost model is used when the table is not empty. It then
   * replaces the label from the route's re-search condition when a car or multi-route condition is
   * present.
   */
  public RouteSummary(Context context, RouteInfo routeInfo, RouteSearchSettings2 registry, RoutingManager.RouteRequest listener) {
    this(context, routeInfo, registry, listener, 0);
    updateCostModelNameFromCondition();
  }

  private static String formatDistance(Resources resources, int distance) {
    return TimeDistanceFormatter.formatDistance(resources, distance);
  }

  public CarCostModel getCostModel() {
    return costModel;
  }

  public String getCostModelName() {
    return costModelName;
  }

  /**
   * A route without a process gives null; a process with a null departure time gives a zeroed
   * HourAndMinute.
   */
  public HourAndMinute getDepartureHourAndMinute() {
    RouteProcess routeProcess = routeInfo.getRouteProcess();
    HourAndMinute hourAndMinute;
    if (routeProcess != null) {
      hourAndMinute = toLocalHourAndMinute(routeProcess.getDepartureTime());
    } else {
      HmiLog.logError(TAG,"routeProcess is null at getDepartureTime");
      hourAndMinute = null;
    }
    return hourAndMinute;
  }

  /**
   * Raw departure TimeData, or null when routeInfo or its route process is missing.
   */
  public TimeData getDepartureTime() {
    if(routeInfo != null) {

      RouteProcess routeProcess = routeInfo.getRouteProcess();
      if (routeProcess != null) {
        return routeProcess.getDepartureTime();
      } else {
        HmiLog.logError(TAG, "routeProcess is null at getArrivalTimeData");
      }
    }else{
      HmiLog.logError(TAG, "mRouteInfo is null at getArrivalTimeData");
    }

    return null;
  }


  public int getId() {
    return routeInfo.getID();
  }

  public RouteInfo getRouteInfo() {
    return routeInfo;
  }

  public RouteSearchSettings2 getRegistry() {
    return registry;
  }

  public ArrayList getRouteSegments() {
    return this.routeSegments;
  }

  public boolean isIpdRoute() {
    return routeInfo.isIpd();
  }

  private static String formatTimeText(Resources resources, int unitFlag, int defaultUnitFlag, int format, int calculatedTimeRequired) {
    return TimeDistanceFormatter.formatDuration(resources, unitFlag, defaultUnitFlag, format, calculatedTimeRequired);
  }


  /**
   * setRouteInfo runs first so the segments are built from the given route before the other fields
   * are set. The index must lie in 0..size-1 of the shared label list. Example: with three labels,
   * index 2 picks the third model and label, while index 3 or -1 leaves costModel null and uses
   * the unknown-model string.
   */
  public RouteSummary(Context context, RouteInfo routeInfo, RouteSearchSettings2 registry, RoutingManager.RouteRequest listener, int costModelIndex) {
    setRouteInfo(context, routeInfo);
    this.registry = registry;
    this.listener = listener;
    this.costModelIndex = costModelIndex;
    final ArrayList costModelLabels = RouteSearchSettings2.getCostModels().getLabels();
    if (costModelIndex >= 0 && costModelLabels.size() > costModelIndex) {
      costModel = (CarCostModel) RouteSearchSettings2.getCostModels().getModels().get(costModelIndex);
      costModelName = (String) costModelLabels.get(costModelIndex);
    } else {
      costModel = null;
      costModelName = context.getString(R.string.nav_hmi_search_route_cost_model_name_unknown);
    }

  }

  /**
   * Changes only the label; costModel keeps the value chosen by index. A null condition, or one of
   * another type, leaves the label as it was. The multi-route model is first converted to a
   * CarCostModel so that both branches look the label up by the same enum name.
   */
  public void updateCostModelNameFromCondition(){
    ReSearchRouteCondition reSearchRouteCondition = getRouteInfo().getReSearchRouteCondition();
    if(reSearchRouteCondition != null) {
      if (reSearchRouteCondition instanceof ReSearchCarRouteCondition) {
        ReSearchCarRouteCondition reSearchCarRouteCondition = (ReSearchCarRouteCondition) reSearchRouteCondition;

        costModelName = RouteSearchSettings2.findLabelByModelName(reSearchCarRouteCondition.getCostModel().name());
      } else if (reSearchRouteCondition instanceof ReSearchMultiRouteCondition) {
        CarCostModel carCostModel = RouteSearchSettings2.toCarCostModel(((ReSearchMultiRouteCondition) reSearchRouteCondition).getCostModel());
        costModelName = RouteSearchSettings2.findLabelByModelName(carCostModel.name());
      }
    }
  }

  /**
   * The list is cleared only when a route process exists; without one, the previous segments stay
   * in place.
   */
  private void buildRouteSegments(Context context) {
    RouteProcess routeProcess = routeInfo.getRouteProcess();
    if (routeProcess != null) {
      routeSegments.clear();
      Iterator subRouteProcessIterator = routeProcess.getSubRouteProcesses().iterator();

      while (subRouteProcessIterator.hasNext()) {
        RouteProcess subRouteProcess = (RouteProcess) subRouteProcessIterator.next();
        routeSegments.add(new RouteSegment(context, subRouteProcess));
      }
    } else {

      HmiLog.logDebug(TAG, "updateRouteSegments mRouteInfo.getRouteProcess() is null");

    }

  }

  /**
   * A non-positive cost, including the 0 returned when nothing could be computed, shows as "0". A
   * positive cost uses the default locale's grouping, so 12345 becomes "12,345" in an English
   * locale.
   */
  public String getCostText(Context context) {
    int cost = getCost(context);
    return cost > 0 ? formatCost(cost) : "0";
  }

  /**
   * Reads the stored car size on every call, so the value follows the current preference. Returns
   * 0 when CostConditions cannot be created or the route has no process.
   */
  public int getCost(Context context) {
    CostConditions conditions = CostConditions.create();
    if(conditions != null){
      conditions.setCarSize(AppPreferences.getCarSize(context).carSize);
      RouteProcess routeProcess = routeInfo.getRouteProcess();
      if (routeProcess != null) {

        return routeProcess.getCost(conditions).getValue();
      }
    }else{
      HmiLog.logDebug(TAG,"conditions is nul at getCost");
    }

    return 0;
  }

  /**
   * Returns null for a cost of 0 or less; getCostText handles that case before calling this.
   */
  private static String formatCost(int cost) {
    String retString = null;
    if (cost > 0) {

      NumberFormat nf = NumberFormat.getNumberInstance();

      retString = nf.format(cost);
    }

    return retString;
  }

  public String getDistanceText(Resources resources) {
    RouteProcess routeProcess = routeInfo.getRouteProcess();

    // Metres are truncated to an int before formatting (1234.9 becomes 1234); the result is an
    // empty string when there is no route process.
    return routeProcess != null ? formatDistance(resources, (int) routeProcess.getDistance().getMValue()) : "";
  }

  public String getTimeText(Resources resources, int unitFlag, int defaultUnitFlag, int format, int calculatedTimeRequired) {
    return formatTimeText(resources, unitFlag, defaultUnitFlag, format, calculatedTimeRequired);
  }


  /**
   * The TimeData fields are set as UTC, with the 1-based month shifted to Calendar's 0-based
   * month. Lenient mode lets out-of-range fields roll over. getTime fixes the instant before the
   * zone is switched; without it, the fields would be read again as local time. After the switch,
   * get calls report local fields for the same instant.
   */
  public static Calendar toCalendar(TimeData timeData) {
    Calendar utcCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    utcCal.setLenient(true);
    utcCal.set(timeData.getYear(), timeData.getMonth() - 1, timeData.getDay(), timeData.getHour(), timeData.getMinute(), timeData.getSecond());
    utcCal.getTime();
    utcCal.setTimeZone(TimeZone.getDefault());//ローカルタイムに戻すために設定

    return utcCal;
  }

  /**
   * Same lookup as getCost but returns the cost attribute; null when CostConditions cannot be
   * created or the route has no process.
   */
  public MoneyAttribute getCostAttribute(Context context) {
    CostConditions conditions = CostConditions.create();
    if(conditions != null){
      conditions.setCarSize(AppPreferences.getCarSize(context).carSize);
      RouteProcess routeProcess = routeInfo.getRouteProcess();
      if (routeProcess != null) {

        return routeProcess.getCost(conditions).getAttribute();
      }
    }else{
      HmiLog.logDebug(TAG,"conditions is null at getAttribute");
    }

    return null;
  }

  /**
   * 有料道路料金を取得する
   * @param context コンテキスト
   * @return 料金値
   */
  public int getHighwayTollValue(Context context){
    // A new condition is built on every call with the stored car size; returns 0 when the
    // condition or the route process is missing.
    CostConditions condition = CostConditions.create();
    if(condition != null) {
      // 設定済みの車サイズを条件に設定
      condition.setCarSize(AppPreferences.getCarSize(context).carSize);
      final RouteProcess routeProcess = routeInfo.getRouteProcess();
      if (null != routeProcess) {
        return routeProcess.getHighwayTolls(condition).getValue();
      }
    } else {
      HmiLog.logDebug(TAG, "conditions is null at getBreakdownHighway");
    }
    return 0;
  }

  /**
   * 有料道路料金の属性を取得
   * @param context コンテキスト
   * @return 料金属性
   */
  public MoneyAttribute getHighwayTollAttribute(Context context){
    // Null when the condition or the route process is missing.
    CostConditions condition = CostConditions.create();
    if(condition != null) {
      // 設定済みの車サイズを条件に設定
      condition.setCarSize(AppPreferences.getCarSize(context).carSize);
      final RouteProcess routeProcess = routeInfo.getRouteProcess();
      if (null != routeProcess) {
        return routeProcess.getHighwayTolls(condition).getAttribute();
      }
    } else {
      HmiLog.logDebug(TAG, "conditions is null at getBreakdownHighwayAttribute");
    }
    return null;
  }

  /**
   * 燃料費を取得
   * @return 燃料費
   */
  public int getFuelExpenses(){
    // Returns 0 when the route has no process.
    final RouteProcess routeProcess = routeInfo.getRouteProcess();
    if (null != routeProcess) {
      return routeProcess.getFuelExpenses().getValue();
    }
    return 0;
  }

  /**
   * 合計運賃を取得する
   * @return 電車＋バス＋飛行機＋フェリー の総合金額
   *         いずれかの料金が負の場合はマイナス表記
   */
  public int getTotalFare(){

    // Absolute values are summed, and the sign is flipped if any fare was negative. Example: train
    // 200, bus -1, air 0 and ferry 0 sum to 201, which is returned as -201.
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
   * 交通手段詳細を保存するArrayListを取得する
   * @return 交通手段詳細ArrayList
   */
  public ArrayList<TransportationMeansDetail> getTransportationMeansDetails() {
    // Always returns a new list, empty when there is no route process. Example for a composite
    // route: [ON_FOOT, BY_TRAIN] returns both entries, while [ON_FOOT, ON_FOOT] returns only the
    // first ON_FOOT. A non-composite route returns its single mode.
    final ArrayList<TransportationMeansDetail> result = new ArrayList<>();
    final RouteProcess routeProcess = routeInfo.getRouteProcess();
    if (routeProcess != null) {
      final TransportationMeansDetail transportationMeansDetail = routeProcess.getTransportationMeansDetail();
      if (TransportationMeansDetail.COMPOSITION == transportationMeansDetail) {
        // 複合経路
        for (TransportationMeansDetail tmDetail : routeProcess.getAllTransportationMeansDetail()) {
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
   * Raw arrival TimeData, or null when routeInfo or its route process is missing.
   */
  public TimeData getArrivalTime() {
    if(routeInfo != null) {

      RouteProcess routeProcess = routeInfo.getRouteProcess();
      if (routeProcess != null) {
        return routeProcess.getArrivalTime();
      } else {
        HmiLog.logError(TAG, "routeProcess is null at getArrivalTimeData");
      }
    }else{
      HmiLog.logError(TAG, "mRouteInfo is null at getArrivalTimeData");
    }

    return null;
  }


  public String getTimeRequiredText(Resources resources, int unitFlag, int defaultUnitFlag, int format) {
    RouteProcess routeProcess = routeInfo.getRouteProcess();

    // A zero duration skips the formatter and fills the format string resource directly with 0; a
    // missing route process gives an empty string.
    return routeProcess != null ? (routeProcess.getTimeRequired() == 0 ? String.format(resources.getText(format).toString(), Integer.valueOf(0)) : formatTimeText(resources, unitFlag, defaultUnitFlag, format, routeProcess.getTimeRequired())) : "";
  }

  public void setRouteInfo(Context context, RouteInfo routeInfo) {
    // Must be assigned before buildRouteSegments, which reads the field to rebuild the list.
    this.routeInfo = routeInfo;
    this.buildRouteSegments(context);
  }

  /**
   * Returns null when the route has no process, in contrast to a null arrival time, which gives
   * 0:00.
   */
  public HourAndMinute getArrivalHourAndMinute() {
    HourAndMinute hourAndMinute;
    RouteProcess routeProcess = routeInfo.getRouteProcess();
    if (routeProcess != null) {
      hourAndMinute = toLocalHourAndMinute(routeProcess.getArrivalTime());
    } else {
      HmiLog.logError(TAG,"routeProcess is null at getArrivalTime");
      hourAndMinute = null;
    }
    return hourAndMinute;
  }

  /**
   * Null input gives hour 0 and minute 0. Otherwise the conversion matches toCalendar. Example:
   * 15:30 UTC on a device at UTC+9 yields hour 0 and minute 30, because the day rolls over.
   */
  public static HourAndMinute toLocalHourAndMinute(TimeData timeData) {
    HourAndMinute ret = new HourAndMinute();
    if(timeData == null) {
      return ret;
    }
    HmiLog.logDebug(TAG, "convert2LocalTimeString timeData:" + timeData.toString());
    Calendar utcCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    utcCal.setLenient(true);
    utcCal.set(timeData.getYear(), timeData.getMonth() - 1, timeData.getDay(), timeData.getHour(), timeData.getMinute(), timeData.getSecond());
    utcCal.getTime();
    utcCal.setTimeZone(TimeZone.getDefault());

    // HOUR_OF_DAY gives 0..23, so the hour is in 24-hour form.
    ret.hour = utcCal.get(Calendar.HOUR_OF_DAY);
    ret.minute = utcCal.get(Calendar.MINUTE);
    HmiLog.logDebug(TAG, "convert2LocalTimeString bf hour:" + timeData.getHour() + " minute:" + timeData.getMinute());
    HmiLog.logDebug(TAG, "convert2LocalTimeString af hour:" + ret.hour + " minute:" + ret.minute);
    return ret;
  }

  /**
   * The label depends only on the attribute: OVER and NON each have their own string, and every
   * other attribute gets the unknown-cost string.
   */
  public static int getCostLabelResId(int cost, MoneyAttribute moneyAttribute) {
    int ret = R.string.nav_hmi_mmdl_common_unknown_cost;
    switch (moneyAttribute){
      case OVER:
        ret = R.string.nav_hmi_mmdl003_fsm_00_14_1;
        break;

      case NON:
        ret = R.string.nav_hmi_mmdl003_fsm_00_14;
        break;
      default:
        ret = R.string.nav_hmi_mmdl_common_unknown_cost;
        break;
    }


    return ret;
  }

  /**
   * Mutable 24-hour local time, filled in by toLocalHourAndMinute.
   */
  public static class HourAndMinute {
    public int hour;
    public int minute;

    public HourAndMinute() {
    }

    @Override
    public String toString() {
      return "HourAndMinute { hour:" + this.hour + " minute:" + this.minute;
    }
  }

  /**
   * One top-level step of the route, with its values read from its RouteProcess once at
   * construction. Its own sub-processes become RouteSegmentDetail entries.
   */
  public static class RouteSegment {
    public boolean highlighted = false;
    private TransportationMeansDetail transportationMeansDetail;
    private String departureName;
    private String arrivalName;
    private TimeData departureTime;
    private TimeData arrivalTime;
    private Distance distance;
    private int timeRequired;
    private Money cost;
    private Money parkingCharge;
    private String roadName;
    private String directionName;
    private GeoCoordinates transitCoordinate;
    private GeoCoordinates passingCoordinate;
    private RouteSegmentsPointType routeSegmentsPointType;
    private final ArrayList subSegments = new ArrayList();


    public RouteSegment(Context context, RouteProcess routeProcess) {
      this.transportationMeansDetail = routeProcess.getTransportationMeansDetail();
      this.departureName = routeProcess.getDepartureName();
      this.arrivalName = routeProcess.getArrivalName();
      this.departureTime = routeProcess.getDepartureTime();
      this.arrivalTime = routeProcess.getArrivalTime();
      this.distance = routeProcess.getDistance();
      this.timeRequired = routeProcess.getTimeRequired();

      // cost stays null if CostConditions cannot be created; the car size used is the one stored
      // when the segment was built.
      CostConditions conditions = CostConditions.create();
      if(conditions != null){
        conditions.setCarSize(AppPreferences.getCarSize(context).carSize);
        this.cost = routeProcess.getCost(conditions);
      }else{
        HmiLog.logDebug(TAG,"conditions is null at RouteSegment");
      }

      this.parkingCharge = routeProcess.getParkingCharge();
      this.roadName = routeProcess.getRoadName();
      this.directionName = routeProcess.getDirectionName();
      this.transitCoordinate = routeProcess.getTransitCoordinate();
      this.passingCoordinate = routeProcess.getPassingCoordinate();
      this.routeSegmentsPointType = routeProcess.getRouteSegmentsPointType();

      RouteProcess subRouteProcess;
      // The update clause appends a detail after the body has fetched the next sub-process, so
      // each child is added once, in iteration order.
      for (Iterator subRouteProcessIterator = routeProcess.getSubRouteProcesses().iterator(); subRouteProcessIterator.hasNext(); this.subSegments.add(new RouteSegmentDetail(context, subRouteProcess))) {
        subRouteProcess = (RouteProcess) subRouteProcessIterator.next();
      }

    }

    public String getDistanceText(Resources resources) {
      // Truncates the metres to an int before formatting, as the summary's own distance text does.
      return formatDistance(resources, (int) this.distance.getMValue());
    }

    public String getArrivalName() {
      return this.arrivalName;
    }

    public HourAndMinute getArrivalHourAndMinute() {

      return toLocalHourAndMinute(this.arrivalTime);
    }

    /**
     * Calendar in the device's default zone for the same UTC instant, via toCalendar.
     */
    public Calendar getArrivalCalendar() {
      return toCalendar(this.arrivalTime);
    }

    public HourAndMinute getDepartureHourAndMinute() {
      return toLocalHourAndMinute(this.departureTime);
    }

    public Calendar getDepartureCalendar() {
      return toCalendar(this.departureTime);
    }

    public float getDistanceMeters() {
      return this.distance.getMValue();
    }

    public int getTimeRequired() {
      return this.timeRequired;
    }

    public TransportationMeansDetail getTransportationMeansDetail() {
      return this.transportationMeansDetail;
    }

    public ArrayList getSubSegments() {
      return this.subSegments;
    }
  }

  /**
   * Second-level step of a segment. Its constructor is package-private, so instances are made
   * within this package, as RouteSegment does.
   */
  public static class RouteSegmentDetail {
    private String departureName;
    private String arrivalName;
    private TimeData arrivalTime;
    private Distance distance;
    private RoadType roadType;
    private String roadName;
    private Money cost;

    RouteSegmentDetail(Context context, RouteProcess routeProcess) {
      this.departureName = routeProcess.getDepartureName();
      this.arrivalName = routeProcess.getArrivalName();
      this.roadName = routeProcess.getRoadName();
      this.distance = routeProcess.getDistance();
      this.arrivalTime = routeProcess.getArrivalTime();
      this.roadType = routeProcess.getRoadType();

      // cost stays null when CostConditions cannot be created.
      CostConditions conditions = CostConditions.create();
      if(conditions != null) {
        conditions.setCarSize(AppPreferences.getCarSize(context).carSize);
        this.cost = routeProcess.getCost(conditions);
      }else{
        HmiLog.logDebug(TAG,"conditions is nul at RouteSegmentDetail");
      }

    }

    public String getArrivalName() {
      return this.arrivalName;
    }

    public String getRoadName() {
      return this.roadName;
    }

    public RoadType getRoadType() {
      return this.roadType;
    }

    public HourAndMinute getArrivalHourAndMinute() {
      return toLocalHourAndMinute(this.arrivalTime);
    }

  }
}
