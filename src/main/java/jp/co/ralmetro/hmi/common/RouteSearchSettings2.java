/*
 * Holds the settings for one route search (departure, destination, via and parking points, time
 * choice, car options and section flags) and converts between them and the navigation library's
 * SearchRoutesCondition types. fromCondition gets an instance from create, which hands it to
 * AppPreferences.loadRouteSearchSetting, then fills points, time, car options and via points from
 * a condition; persist and saveTo write it back with the cost-model order. A static CostModelTable
 * of parallel label and model lists is shared by every instance. restoreCostModels fills that
 * table and applies the order stored by setSortOrder, so setSortOrder must run first for a saved
 * order to take effect. toTimeData and the nested TimeSetting turn the stored UTC Calendar into
 * the library's TimeData.
 */
package jp.co.ralmetro.hmi.common;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.ArrivalRoadInfo;
import jp.co.ralmetro.navi.CarCostModel;
import jp.co.ralmetro.navi.CarRouteSectionCondition;
import jp.co.ralmetro.navi.CarRouteViaPoint;
import jp.co.ralmetro.navi.DayOfTheWeek;
import jp.co.ralmetro.navi.HighwayTollsCalculationMode;
import jp.co.ralmetro.navi.MultiCostModel;
import jp.co.ralmetro.navi.MultiRouteSectionCondition;
import jp.co.ralmetro.navi.MultiRouteViaPoint;
import jp.co.ralmetro.navi.PoiType;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.RoadKind;
import jp.co.ralmetro.navi.RoutePointInfo;
import jp.co.ralmetro.navi.RoutePointType;
import jp.co.ralmetro.navi.SearchCarRoutesCondition;
import jp.co.ralmetro.navi.SearchCarRoutesConditionForMultiSection;
import jp.co.ralmetro.navi.SearchMultiRoutesCondition;
import jp.co.ralmetro.navi.SearchMultiRoutesConditionForMultiSection;
import jp.co.ralmetro.navi.SearchRoutesCondition;
import jp.co.ralmetro.navi.SearchWalkRoutesCondition;
import jp.co.ralmetro.navi.TimeData;

/**
 * ルート検索に必要な設定値
 */
public class RouteSearchSettings2 {
    /**
     * Log tag passed to HmiLog for the messages this class writes; TimeSetting keeps its own tag.
     */
    public static final String TAG = "jp.co.ralmetro.hmi.common.C";

    // 選択しているインデックス
    // 下記を参照すること
    // @see CostModelTable
    public int selectedIndex = 0;
    /**
     * Starts as, and is reset to, the empty string rather than null; it takes part in equals and
     * hashCode but not in isSearchEqual.
     */
    private String label = "";
    // 出発地
    public RoutePointInfo departure;
    // 地点
    public PointOfInterest point;
    // 中継地点
    public List viaPoints = new ArrayList();
    // 目的地
    public RoutePointInfo destination;
    // 駐車地点
    public RoutePointInfo parking;
    // ルート探索タイプ（1:車、2:徒歩、4:マルチ）
    public int searchType = 1;
    // ルート走行区間
    public SectionFlags sectionFlags = new SectionFlags();
    // 時間設定
    public TimeSetting time = new TimeSetting();
    // BEV (battery car) charging conditions of the search; null when none were given
    public BevCondition bevCondition;
    // 条件設定
    public CarRouteOptions carOptions = new CarRouteOptions();
    // コストモデルの表示名とモデルの一覧
    private static volatile CostModelTable costModels = new CostModelTable(new ArrayList(), new ArrayList());
    // コストモデルの並び順
    private static String[] sortOrder;

    /**
     * コンストラクタ
     */
    private RouteSearchSettings2() {
    }

    /**
     * Stores the order that restoreCostModels applies, and restore reads this field at once, so
     * call this first.
     */
    public static void setSortOrder(String[] strings) {
        // clone() keeps later writes to the caller's array from changing the stored order; a null
        // argument throws here.
        sortOrder = strings.clone();
    }

    /**
     * コストモデル名に対応する表示名を取得する
     *
     * @param modelName CarCostModelの名前
     * @return 表示名、該当がなければnull
     */
    public static String findLabelByModelName(String modelName) {
        // Scans every row without stopping, so when two models share a name the later row's label
        // wins; returns null when no row matches.
        String found = null;
        CostModelTable table = getCostModels();
        for (int i = 0; i < table.size(); i++) {
            // Each model is cast to CarCostModel, so the table is expected to hold only
            // CarCostModel values.
            if (((CarCostModel) table.getModels().get(i)).name().equals(modelName)) {
                found = (String) table.getLabels().get(i);
            }
        }
        return found;
    }

    /**
     * Drops the shared table for every instance; getCostModels, create and reorderCostModels build
     * an empty one on next use.
     */
    private static void clearCostModels() {
        costModels = null;
    }

    /**
     * Lazily replaces a cleared table with an empty one, so callers never get null from here.
     */
    public static CostModelTable getCostModels() {
        if (costModels == null) {
            costModels = new CostModelTable(new ArrayList(), new ArrayList());
        }
        return costModels;
    }

    /**
     * Only time type 3 yields a value; types 1 and 2 give null, as does type 3 with a null
     * utcDateTime.
     */
    public TimeData getArrivalTime() {
        Calendar source = null;
        // 3:到着時刻指定
        if (time.timeType == 3) {
            source = time.utcDateTime;
        }
        return toTimeData(source);
    }

    public String getLabel() {
        return label;
    }

    /**
     * Compares searchType, the four point fields, viaPoints, time, carOptions, sectionFlags and
     * label; selectedIndex and bevCondition take no part. The nested types supply their own
     * equals, so two times in the same minute count as equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if (this == o) return true;
        // getClass() rather than instanceof means a subclass instance never equals a plain one.
        if (null != o && getClass() == o.getClass()) {
            RouteSearchSettings2 c = (RouteSearchSettings2) o;
            ret = searchType == c.searchType && Objects.equals(departure, c.departure) && Objects.equals(point, c.point) && Objects.equals(viaPoints, c.viaPoints) && Objects.equals(destination, c.destination) && Objects.equals(parking, c.parking) && Objects.equals(time, c.time) && Objects.equals(carOptions, c.carOptions) && Objects.equals(sectionFlags, c.sectionFlags) && Objects.equals(label, c.label);
        }
        return ret;
    }

    /**
     * 出発時間を抽出する
     */
    public TimeData getDepartureTime() {
        // Type 1 reads the current instant in UTC on each call, so two calls a minute apart give
        // different TimeData; type 2 uses the stored time; type 3 or any other value gives null.
        Calendar source = null;
        // 1:現在時刻、2:出発時刻指定
        if (time.timeType == 1) {
            source = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        } else if (time.timeType == 2) {
            source = time.utcDateTime;
        }
        return toTimeData(source);
    }

    /**
     * Hashes the same ten fields that equals compares, so equal settings hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(searchType, departure, point, viaPoints, destination, parking, time, carOptions, sectionFlags, label);
    }

    /**
     * 出発地が未設定、または座標が0かどうかを判定する
     *
     * @return true:未設定または座標が0
     */
    public boolean isDepartureInvalid() {
        // A latitude or longitude of exactly 0.0 counts as unset, so (35.6, 0.0) is reported
        // invalid. A non-null departure is expected to carry a POI with coordinates, as both are
        // read without checks.
        return departure == null || 0.0 == departure.getPoi().getCoordinates().getLatitude() || 0.0 == departure.getPoi().getCoordinates().getLongitude();
    }

    /**
     * インスタンスを構築する
     */
    public static RouteSearchSettings2 create(Context context) {
        // The constructor is private, so this method and fromCondition are the ways to get an
        // instance.
        RouteSearchSettings2 setting = new RouteSearchSettings2();
        // Ensures the shared table exists before preferences are loaded into the new setting.
        if (costModels == null) {
            costModels = new CostModelTable(new ArrayList(), new ArrayList());
        }
        // The field initializers have already run, so any field this call does not assign keeps
        // its default.
        AppPreferences.loadRouteSearchSetting(context, setting);
        return setting;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * An out-of-range selectedIndex falls back to the first label: index 5 with three labels gives
     * label 0. With no table, or an empty one, it returns a fixed default string.
     */
    public String getSelectedName() {
        if (costModels == null) {
        } else if (selectedIndex >= 0 && selectedIndex < costModels.size()) {
            return (String) costModels.getLabels().get(selectedIndex);
        } else if (costModels.size() > 0) {
            return (String) costModels.getLabels().get(0);
        }
        return "\u304a\u3059\u3059\u3081";
    }

    /**
     * Nulls every point, time, carOptions and sectionFlags and empties the shared cost-model
     * table; methods that read those fields, such as getDepartureTime, need them assigned again
     * first. selectedIndex, searchType and bevCondition keep their values.
     */
    public void reset() {
        departure = null;
        point = null;
        if (viaPoints != null) {
            // The list is emptied before the reference is dropped, so any other holder of the same
            // list also sees it empty.
            viaPoints.clear();
            viaPoints = null;
        }
        destination = null;
        parking = null;
        time = null;
        carOptions = null;
        sectionFlags = null;
        label = "";
        // The table is static, so this clears it for all instances, not just this one.
        clearCostModels();
    }

    /**
     * @param c 対象の設定
     */
    public static void saveTo(Context context, RouteSearchSettings2 c) {
        // Delegates to persist on the given setting, which must not be null.
        c.persist(context);
    }

    /**
     * 検索条件が等しいかどうかを判定する。
     *
     * @param o 比較対象のオブジェクト
     * @return true:等しい
     */
    public boolean isSearchEqual(Object o) {
        // Narrower than equals: only searchType, time and sectionFlags count, so settings with
        // different points, label or carOptions can still be search-equal.
        boolean ret = false;
        if (this == o) return true;
        if (null != o && getClass() == o.getClass()) {
            ret = searchType == ((RouteSearchSettings2) o).searchType && Objects.equals(time, ((RouteSearchSettings2) o).time) && Objects.equals(sectionFlags, ((RouteSearchSettings2) o).sectionFlags);
        }
        return ret;
    }

    /**
     * TimeData生成関数
     *
     * @param calendar 変換元
     * @return TimeData
     */
    private TimeData toTimeData(Calendar calendar) {
        // A null calendar gives null; a null from TimeData.create is logged and also gives null.
        if (calendar != null) {
            TimeData timeData = TimeData.create();
            if (timeData == null) {
                HmiLog.logDebug(TAG, "timeData is null at createTimeData");
                return null;
            }
            int year = calendar.get(Calendar.YEAR);
            timeData.setYear(year);
            int month = calendar.get(Calendar.MONTH);
            // Calendar months count from 0 and TimeData months from 1: March is MONTH 2 and is
            // stored as 3. The debug string below prints the raw 0-based value.
            timeData.setMonth(month + 1);
            int day = calendar.get(Calendar.DATE);
            timeData.setDay(day);
            DayOfTheWeek dayOfTheWeek;
            // Maps each Calendar weekday constant to its DayOfTheWeek; UNKNOWN is used only if the
            // calendar reports a value outside SUNDAY to SATURDAY.
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    dayOfTheWeek = DayOfTheWeek.SUNDAY;
                    break;
                case Calendar.MONDAY:
                    dayOfTheWeek = DayOfTheWeek.MONDAY;
                    break;
                case Calendar.TUESDAY:
                    dayOfTheWeek = DayOfTheWeek.TUESDAY;
                    break;
                case Calendar.WEDNESDAY:
                    dayOfTheWeek = DayOfTheWeek.WEDNESDAY;
                    break;
                case Calendar.THURSDAY:
                    dayOfTheWeek = DayOfTheWeek.THURSDAY;
                    break;
                case Calendar.FRIDAY:
                    dayOfTheWeek = DayOfTheWeek.FRIDAY;
                    break;
                case Calendar.SATURDAY:
                    dayOfTheWeek = DayOfTheWeek.SATURDAY;
                    break;
                default:
                    dayOfTheWeek = DayOfTheWeek.UNKNOWN;
                    break;
            }
            timeData.setDayOfTheWeek(dayOfTheWeek);
            // HOUR_OF_DAY runs 0 to 23; seconds and milliseconds are not carried over, so TimeData
            // holds the time to the minute.
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            timeData.setHour(hour);
            int minute = calendar.get(Calendar.MINUTE);
            timeData.setMinute(minute);
            // Builds a debug line of the form year/month/day hour:minute(weekday) from the values
            // read above.
            StringBuilder sb = new StringBuilder();
            sb.append(year);
            sb.append("/");
            sb.append(month);
            sb.append("/");
            sb.append(day);
            sb.append(" ");
            sb.append(hour);
            sb.append(":");
            sb.append(minute);
            sb.append("(");
            sb.append(dayOfTheWeek);
            sb.append(")");
            HmiLog.logDebug(TAG, sb.toString());
            return timeData;
        }
        return null;
    }

    /**
     * 探索条件とコストモデルの並び順を保存する。
     *
     * @param context Context
     */
    public void persist(Context context) {
        // The saved order is just the table's current label order, so reorderCostModels or
        // restoreCostModels must run before this for a new order to be stored.
        CostModelTable table = getCostModels();
        // This local array shadows the static sortOrder field, which this method leaves unchanged.
        String[] sortOrder = new String[table.size()];
        for (int i = 0; i < table.size(); i++) {
            sortOrder[i] = (String) table.getLabels().get(i);
        }
        AppPreferences.saveRouteSearchSetting(context, this, sortOrder);
    }

    /**
     * Rebuilds the shared table so its labels follow the given order, each model moving with its
     * label. Example: labels [A,B,C] with strings [C,A,B] give [C,A,B] and the models reordered
     * the same way. Unlike restoreCostModels it neither checks the order nor saves anything.
     */
    public static void reorderCostModels(String[] strings) {
        if (costModels == null) {
            costModels = new CostModelTable(new ArrayList(), new ArrayList());
        }
        ArrayList labels = new ArrayList();
        ArrayList models = new ArrayList();
        int length = strings.length;
        for (int i = 0; i < length; i++) {
            // A label already at position i is kept by index; otherwise the table is searched and
            // the first row with that label is taken.
            if (!((String) costModels.getLabels().get(i)).equals(strings[i])) {
                for (int j = 0; j < costModels.size(); j++) {
                    if (((String) costModels.getLabels().get(j)).equals(strings[i])) {
                        labels.add(i, costModels.getLabels().get(j));
                        models.add(i, costModels.getModels().get(j));
                        break;
                    }
                }
            } else {
                labels.add(i, costModels.getLabels().get(i));
                models.add(i, costModels.getModels().get(i));
            }
        }
        costModels = new CostModelTable(labels, models);
    }

    /**
     * 中継地点を抽出する<br> SearchRoutesConditionの中継地点から取得する
     *
     * @param c 設定
     * @param condition SearchRoutesConditionのサブクラス
     * @return c
     */
    private static RouteSearchSettings2 addViaPoints(RouteSearchSettings2 c, SearchRoutesCondition condition) {
        // Appends to c.viaPoints without clearing it, so the caller empties the list first, as
        // fromCondition does. Condition types without a branch here, such as
        // SearchCarRoutesCondition, add nothing.
        if (c == null) {
            return c;
        }
        if (condition instanceof SearchCarRoutesConditionForMultiSection) {
            HmiLog.logDebug(TAG, "condition is SearchCarRoutesConditionForMultiSection at extractViaPoints");
            List viaPointList = ((SearchCarRoutesConditionForMultiSection) condition).getViaPoints();
            Iterator it = viaPointList.iterator();
            while (it.hasNext()) {
                CarRouteViaPoint carRouteViaPoint = (CarRouteViaPoint) it.next();
                // Entries whose POI type is PARKING are skipped with an error log and not added.
                if (carRouteViaPoint.getPoint().getPoiType() != PoiType.PARKING) {
                    HmiLog.logDebug(TAG, "condition has viaPoints at extractViaPoints");
                    // An arriving road kind other than UNKNOWN is carried in an ArrivalRoadInfo;
                    // otherwise the two-argument RoutePointInfo is built.
                    RoadKind arrivingRoadKind = RoadKind.UNKNOWN;
                    CarRouteSectionCondition carRouteSection = carRouteViaPoint.getCarRoutsSectionCondition();
                    if (carRouteSection != null) {
                        arrivingRoadKind = carRouteSection.getArrivingRoadKind();
                    }
                    RoutePointInfo viaPointInfo = arrivingRoadKind != RoadKind.UNKNOWN ? new RoutePointInfo(carRouteViaPoint.getPoint(), RoutePointType.VIA, RoadKind.UNKNOWN, new ArrivalRoadInfo(arrivingRoadKind, false, false)) : new RoutePointInfo(carRouteViaPoint.getPoint(), RoutePointType.VIA);
                    c.viaPoints.add(viaPointInfo);
                } else {
                    HmiLog.logError(TAG, "viaPoints is null at extractViaPoints");
                }
            }
        } else if (condition instanceof SearchWalkRoutesCondition) {
            HmiLog.logDebug(TAG, "condition is SearchWalkRoutesCondition at extractViaPoints");
            ArrayList<PointOfInterest> viaPointList = ((SearchWalkRoutesCondition) condition).getViaPoints();
            // An empty list only logs, and the setting keeps the via points it already had.
            if (viaPointList.size() > 0) {
                HmiLog.logDebug(TAG, "condition has viaPoints at extractViaPoints");
                for (PointOfInterest pointOfInterest : viaPointList) {
                    c.viaPoints.add(new RoutePointInfo(pointOfInterest, RoutePointType.VIA));
                }
            } else {
                HmiLog.logError(TAG, "viaPoints is null at extractViaPoints");
            }
        } else if (condition instanceof SearchMultiRoutesConditionForMultiSection) {
            ArrayList viaPointList = ((SearchMultiRoutesConditionForMultiSection) condition).getViaPoints();
            RoutePointInfo viaPointInfo;
            MultiRouteViaPoint smrvp;
            MultiRouteSectionCondition multiSection;
            RoadKind arrivingRoadKind;
            for (int i = 0; i < viaPointList.size(); i++) {
                smrvp = (MultiRouteViaPoint) viaPointList.get(i);
                arrivingRoadKind = RoadKind.UNKNOWN;
                multiSection = smrvp.getMultiRoutsSectionCondition();
                if (multiSection != null) {
                    arrivingRoadKind = multiSection.getArrivingRoadKind();
                }
                // Every entry but the last becomes a via point; the last becomes the parking
                // point. Example: three entries give two via points plus parking; one entry gives
                // parking only.
                if (i < viaPointList.size() - 1) {
                    viaPointInfo = arrivingRoadKind != RoadKind.UNKNOWN ? new RoutePointInfo(smrvp.getPoint(), RoutePointType.VIA, RoadKind.UNKNOWN, new ArrivalRoadInfo(arrivingRoadKind, false, false)) : new RoutePointInfo(smrvp.getPoint(), RoutePointType.VIA);
                    c.viaPoints.add(viaPointInfo);
                } else {
                    // 最後の中継地点は駐車地点として扱う
                    viaPointInfo = arrivingRoadKind != RoadKind.UNKNOWN ? new RoutePointInfo(smrvp.getPoint(), RoutePointType.PARKING, RoadKind.UNKNOWN, new ArrivalRoadInfo(arrivingRoadKind, false, false)) : new RoutePointInfo(smrvp.getPoint(), RoutePointType.PARKING);
                    c.parking = viaPointInfo;
                    // This replaces the 4 that fromCondition set through getSearchType just
                    // before; an empty list leaves searchType as it was.
                    c.searchType = 5;
                }
                HmiLog.logDebug(TAG, "condition has viaPoints at extractViaPoints");
            }
        }
        return c;
    }

    /**
     * 探索条件を復元する
     *
     * @param names names
     * @param models models
     */
    public static void restoreCostModels(ArrayList names, ArrayList models, Context context) {
        // The new table is installed first, so even when the saved order is rejected the names and
        // models stay in the order given.
        costModels = new CostModelTable(names, models);
        if (sortOrder != null && costModels != null) {
            boolean isValidSortOrder = false;
            int sortArrayLength = sortOrder.length;
            ArrayList sortOrderLabels = new ArrayList();
            ArrayList sortOrderModels = new ArrayList();
            // A saved order of a different length leaves isValidSortOrder false, which leads to
            // the branch that discards the order.
            if (sortOrder.length == costModels.size()) {
                isValidSortOrder = true;
                // Example: labels [A,B,C] and saved order [C,A,B]: A is not C so C is found at
                // j=2, B is not A so A is found at j=0, C is not B so B is found at j=1, giving
                // [C,A,B]. An entry with no matching label stops the loop and marks the order
                // invalid.
                for (int i = 0; i < sortArrayLength; i++) {
                    if (!((String) costModels.getLabels().get(i)).equals(sortOrder[i])) {
                        boolean isValidLabel = false;
                        for (int j = 0; j < sortArrayLength; j++) {
                            if (((String) costModels.getLabels().get(j)).equals(sortOrder[i])) {
                                isValidLabel = true;
                                sortOrderLabels.add(i, costModels.getLabels().get(j));
                                sortOrderModels.add(i, costModels.getModels().get(j));
                                break;
                            } else if (sortArrayLength - 1 == j) {
                                isValidLabel = false;
                            }
                        }
                        if (!isValidLabel) {
                            isValidSortOrder = false;
                            break;
                        }
                    } else {
                        sortOrderLabels.add(i, costModels.getLabels().get(i));
                        sortOrderModels.add(i, costModels.getModels().get(i));
                    }
                }
            }
            // Only a complete valid pass replaces the table; a partly built result is dropped.
            if (isValidSortOrder) {
                costModels = new CostModelTable(sortOrderLabels, sortOrderModels);
            } else {

                // 並び替えデータが不正なため削除する
                sortOrder = null;
                // After the in-memory order is cleared, AppPreferences.saveRouteSearchSetting is
                // called with null for both the setting and the order.
                AppPreferences.saveRouteSearchSetting(context, null, null);
            }
        }
    }

    /**
     * CHEAPEST and SHORTEST map directly; every other constant is looked up by the same name in
     * MultiCostModel, and Enum.valueOf throws IllegalArgumentException if that enum has no
     * constant of that name.
     */
    public static MultiCostModel toMultiCostModel(CarCostModel carCostModel) {
        MultiCostModel multiCostModel = MultiCostModel.BALANCED;
        switch (carCostModel) {
            case CHEAPEST:
                multiCostModel = MultiCostModel.CHEAPEST;
                break;
            case SHORTEST:
                multiCostModel = MultiCostModel.SHORTEST;
                break;
            default:
                multiCostModel = MultiCostModel.valueOf(String.valueOf(carCostModel));
                break;
        }
        return multiCostModel;
    }

    /**
     * SearchRoutesConditionのインスタンスを生成する<br>
     *
     * @param condition SearchRoutesCondition
     * @return SearchRoutesCondition
     */
    public static SearchRoutesCondition copyCondition(SearchRoutesCondition condition) {
        // Builds a new condition of the same kind and gives it the values the source's getters
        // return. The type checks run in this order and the first match returns; null comes back
        // when create gives null or no type matches.
        if (condition instanceof SearchCarRoutesCondition) {
            SearchCarRoutesCondition setCondition = SearchCarRoutesCondition.create();
            if (setCondition != null) {
                setCondition.setArrivalTime(condition.getArrivalTime());
                setCondition.setDepartureTime(condition.getDepartureTime());
                setCondition.setDeparturePoint(condition.getDeparturePoint());
                setCondition.setDestinationPoint(condition.getDestinationPoint());
                setCondition.setAlleyFactor(((SearchCarRoutesCondition) condition).getAlleyFactor());
                setCondition.setHighwayTollsCalculationMode(((SearchCarRoutesCondition) condition).getHighwayTollsCalculationMode());
                setCondition.setAllowsArrivingOnOppositeSide(((SearchCarRoutesCondition) condition).getAllowsArrivingOnOppositeSide());
                setCondition.setArrivingRoadKind(((SearchCarRoutesCondition) condition).getArrivingRoadKind());
                setCondition.setCostModelList(((SearchCarRoutesCondition) condition).getCostModelList());
                setCondition.setUseFerry(((SearchCarRoutesCondition) condition).getUseFerry());
                setCondition.setUseHighway(((SearchCarRoutesCondition) condition).getUseHighway());
                setCondition.setUseSmartIC(((SearchCarRoutesCondition) condition).getUseSmartIC());
                setCondition.setUseTollRoads(((SearchCarRoutesCondition) condition).getUseTollRoads());
                setCondition.setAvoidSeasonalRegulation(((SearchCarRoutesCondition) condition).getAvoidSeasonalRegulation());
                return setCondition;
            }
            return null;
        }
        if (condition instanceof SearchMultiRoutesCondition) {
            SearchMultiRoutesCondition setCondition = SearchMultiRoutesCondition.create();
            if (setCondition != null) {
                setCondition.setArrivalTime(condition.getArrivalTime());
                setCondition.setDepartureTime(condition.getDepartureTime());
                setCondition.setDeparturePoint(condition.getDeparturePoint());
                setCondition.setDestinationPoint(condition.getDestinationPoint());
                setCondition.setAlleyFactor(((SearchMultiRoutesCondition) condition).getAlleyFactor());
                setCondition.setHighwayTollsCalculationMode(((SearchMultiRoutesCondition) condition).getHighwayTollsCalculationMode());
                setCondition.setAllowsArrivingOnOppositeSide(((SearchMultiRoutesCondition) condition).getAllowsArrivingOnOppositeSide());
                setCondition.setArrivingRoadKind(((SearchMultiRoutesCondition) condition).getArrivingRoadKind());
                setCondition.setCostModelList(((SearchMultiRoutesCondition) condition).getCostModelList());
                setCondition.setUseFerry(((SearchMultiRoutesCondition) condition).getUseFerry());
                setCondition.setUseHighway(((SearchMultiRoutesCondition) condition).getUseHighway());
                setCondition.setUseSmartIC(((SearchMultiRoutesCondition) condition).getUseSmartIC());
                setCondition.setUseTollRoads(((SearchMultiRoutesCondition) condition).getUseTollRoads());
                setCondition.setAvoidSeasonalRegulation(((SearchMultiRoutesCondition) condition).getAvoidSeasonalRegulation());
                // Multi conditions also carry the parking point and the car and walking
                // availability flags.
                setCondition.setParkingPoint(((SearchMultiRoutesCondition) condition).getParkingPoint());
                setCondition.setCarRouteAvailable(((SearchMultiRoutesCondition) condition).getCarRouteAvailable());
                setCondition.setWalkingRouteAvailable(((SearchMultiRoutesCondition) condition).getWalkingRouteAvailable());
                return setCondition;
            }
            return null;
        }
        if (condition instanceof SearchWalkRoutesCondition) {
            SearchWalkRoutesCondition setCondition = SearchWalkRoutesCondition.create();
            if (setCondition != null) {
                setCondition.setArrivalTime(condition.getArrivalTime());
                setCondition.setDepartureTime(condition.getDepartureTime());
                setCondition.setDeparturePoint(condition.getDeparturePoint());
                setCondition.setDestinationPoint(condition.getDestinationPoint());
                // Besides the shared time and point fields, walk conditions carry only the
                // straight-route flag and the via points.
                setCondition.setStraightRoute(((SearchWalkRoutesCondition) condition).isStraightRoute());
                setCondition.setViaPoints(((SearchWalkRoutesCondition) condition).getViaPoints());
                return setCondition;
            }
            return null;
        }
        if (condition instanceof SearchCarRoutesConditionForMultiSection) {
            SearchCarRoutesConditionForMultiSection setCondition = SearchCarRoutesConditionForMultiSection.create();
            if (setCondition != null) {
                setCondition.setArrivalTime(condition.getArrivalTime());
                setCondition.setDepartureTime(condition.getDepartureTime());
                setCondition.setDeparturePoint(condition.getDeparturePoint());
                setCondition.setDestinationPoint(condition.getDestinationPoint());
                // The car option getters are not copied for section conditions; those values sit
                // in the destination's section condition handled below.
                setCondition.setViaPoints(((SearchCarRoutesConditionForMultiSection) condition).getViaPoints());
                // 目的地の区間条件をコピーする
                CarRouteSectionCondition crsCondition = ((SearchCarRoutesConditionForMultiSection) condition).getDestinationPointCondition();
                if (crsCondition != null) {
                    // Sets the destination again with its section condition, replacing the plain
                    // one set above; without a section condition the plain destination stays.
                    setCondition.setDestinationPoint(condition.getDestinationPoint(), crsCondition);
                }
                return setCondition;
            }
            return null;
        }
        if (condition instanceof SearchMultiRoutesConditionForMultiSection) {
            SearchMultiRoutesConditionForMultiSection setCondition = SearchMultiRoutesConditionForMultiSection.create();
            if (setCondition != null) {
                setCondition.setArrivalTime(condition.getArrivalTime());
                setCondition.setDepartureTime(condition.getDepartureTime());
                setCondition.setDeparturePoint(condition.getDeparturePoint());
                setCondition.setDestinationPoint(condition.getDestinationPoint());
                setCondition.setViaPoints(((SearchMultiRoutesConditionForMultiSection) condition).getViaPoints());
                setCondition.setCarPosition(((SearchMultiRoutesConditionForMultiSection) condition).getCarPosition());
                // 目的地の区間条件をコピーする
                MultiRouteSectionCondition mrsCondition = ((SearchMultiRoutesConditionForMultiSection) condition).getDestinationPointCondition();
                if (mrsCondition != null) {
                    setCondition.setDestinationPoint(condition.getDestinationPoint(), mrsCondition);
                }
                return setCondition;
            }
            return null;
        } else {
            // Only this branch logs; the cases where create gives null return null silently.
            HmiLog.logError(TAG, "Invalid SearchRouteCondition at reCreateInstance");
            return null;
        }
    }

    /**
     * Inverse of toMultiCostModel with the same rules: two direct cases, every other constant
     * matched by name, throwing IllegalArgumentException when CarCostModel has no such name.
     */
    public static CarCostModel toCarCostModel(MultiCostModel multiCostModel) {
        CarCostModel carCostModel = CarCostModel.BALANCED;
        switch (multiCostModel) {
            case CHEAPEST:
                carCostModel = CarCostModel.CHEAPEST;
                break;
            case SHORTEST:
                carCostModel = CarCostModel.SHORTEST;
                break;
            default:
                carCostModel = CarCostModel.valueOf(String.valueOf(multiCostModel));
                break;
        }
        return carCostModel;
    }

    public static RouteSearchSettings2 fromCondition(Context context, SearchRoutesCondition condition) {
        // create loads the stored settings first, so carOptions, sectionFlags and selectedIndex
        // keep their stored values unless the condition sets them; the point fields are cleared so
        // none carry over from storage.
        RouteSearchSettings2 c = create(context);
        c.departure = null;
        c.destination = null;
        c.viaPoints.clear();
        c.parking = null;
        if (condition != null) {
            // 1 for car conditions, 2 for walk, 4 for either multi type; addViaPoints may later
            // change 4 to 5.
            c.searchType = getSearchType(condition);
            c.departure = new RoutePointInfo(condition.getDeparturePoint(), RoutePointType.START);
            // The destination's arriving road kind comes from the condition itself for the plain
            // car and multi types, and from the destination section condition for the
            // multi-section types; a missing section condition leaves UNKNOWN.
            RoadKind arrivingRoadKind = RoadKind.UNKNOWN;
            if (condition instanceof SearchCarRoutesCondition) {
                arrivingRoadKind = ((SearchCarRoutesCondition) condition).getArrivingRoadKind();
            } else if (condition instanceof SearchMultiRoutesCondition) {
                arrivingRoadKind = ((SearchMultiRoutesCondition) condition).getArrivingRoadKind();
            } else if (condition instanceof SearchCarRoutesConditionForMultiSection) {
                CarRouteSectionCondition sectionCondition = ((SearchCarRoutesConditionForMultiSection) condition).getDestinationPointCondition();
                if (sectionCondition != null) {
                    arrivingRoadKind = sectionCondition.getArrivingRoadKind();
                }
            } else if (condition instanceof SearchMultiRoutesConditionForMultiSection) {
                MultiRouteSectionCondition sectionCondition = ((SearchMultiRoutesConditionForMultiSection) condition).getDestinationPointCondition();
                if (sectionCondition != null) {
                    arrivingRoadKind = sectionCondition.getArrivingRoadKind();
                }
            }
            if (arrivingRoadKind != RoadKind.UNKNOWN) {
                c.destination = new RoutePointInfo(condition.getDestinationPoint(), RoutePointType.DESTINATION, RoadKind.UNKNOWN, new ArrivalRoadInfo(arrivingRoadKind, false, false));
            } else {
                c.destination = new RoutePointInfo(condition.getDestinationPoint(), RoutePointType.DESTINATION);
            }
            // 時間設定（1:現在時刻、2:出発時刻指定、3:到着時刻指定）
            TimeData timeData = condition.getArrivalTime();
            // Arrival time wins when both times are set; with neither, type 1 is chosen and
            // utcDateTime keeps the value loaded by create.
            if (timeData != null) {
                HmiLog.logDebug(TAG, "condition has ArrivalTime");
                c.time.timeType = 3;
            } else {
                timeData = condition.getDepartureTime();
                if (timeData != null) {
                    HmiLog.logDebug(TAG, "condition has DepartureTime");
                    c.time.timeType = 2;
                } else {
                    c.time.timeType = 1;
                }
            }
            if (timeData != null) {
                Calendar dateTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                // TimeData months count from 1 and Calendar months from 0, so month 3 becomes
                // MONTH 2. Seconds are set to 0 while milliseconds keep the current instant's
                // value, which TimeSetting.equals ignores.
                dateTime.set(timeData.getYear(), timeData.getMonth() - 1, timeData.getDay(), timeData.getHour(), timeData.getMinute(), 0);
                c.time.utcDateTime = dateTime;
            }
            // Options are applied before via points; both helpers return the setting they were
            // given, so c is null afterwards only if it was null before.
            c = applyCarOptions(c, condition);
            if (c != null) {
                c = addViaPoints(c, condition);
            }
            // For multi conditions the parking point comes from getParkingPoint and takes the same
            // arriving road kind that the destination got above.
            if (condition instanceof SearchMultiRoutesCondition) {
                RoadKind ak = ((SearchMultiRoutesCondition) condition).getArrivingRoadKind();
                if (ak != RoadKind.UNKNOWN) {
                    c.parking = new RoutePointInfo(((SearchMultiRoutesCondition) condition).getParkingPoint(), RoutePointType.PARKING, RoadKind.UNKNOWN, new ArrivalRoadInfo(ak, false, false));
                } else {
                    c.parking = new RoutePointInfo(((SearchMultiRoutesCondition) condition).getParkingPoint(), RoutePointType.PARKING);
                }
            }
        } else {
            // A null condition still returns the loaded instance, with its points cleared.
            HmiLog.logError(TAG, "condition is null at convertRouteSearchSetting");
        }
        return c;
    }

    /**
     * Car conditions and any other type not tested here give 1.
     */
    private static int getSearchType(SearchRoutesCondition condition) {
        int type = 1;
        if ((condition instanceof SearchMultiRoutesCondition) || (condition instanceof SearchMultiRoutesConditionForMultiSection)) {
            type = 4;
        } else if (condition instanceof SearchWalkRoutesCondition) {
            type = 2;
        }
        return type;
    }

    /**
     * Copies route options into carOptions; each avoid flag is the negation of the matching
     * getter, so getUseHighway() true gives avoidHighway false. alleyFactorThree is true only for
     * an alley factor of exactly 3.
     */
    private static RouteSearchSettings2 applyCarOptions(RouteSearchSettings2 setting, SearchRoutesCondition condition) {
        if (setting == null) {
            HmiLog.logError(TAG, "Setting is null at extractCarOption");
            return setting;
        }
        // Multi-section types are tested before the plain ones, so a condition matching both takes
        // the section path.
        if (condition instanceof SearchCarRoutesConditionForMultiSection) {
            HmiLog.logDebug(TAG, "condition is SearchCarRoutesConditionForMultiSection at extractCarOption");
            // For car multi-section searches the options come from the destination's section
            // condition; without one, carOptions keep their loaded values.
            CarRouteSectionCondition sectionCondition = ((SearchCarRoutesConditionForMultiSection) condition).getDestinationPointCondition();
            if (sectionCondition != null) {
                setting.carOptions.avoidTolls = !sectionCondition.getUseTollRoads();
                setting.carOptions.avoidHighway = !sectionCondition.getUseHighway();
                setting.carOptions.avoidSmartIc = !sectionCondition.getUseSmartIC();
                setting.carOptions.avoidSeasonalRegulation = !sectionCondition.getAvoidSeasonalRegulation();
                setting.carOptions.avoidFerry = !sectionCondition.getUseFerry();
                if (sectionCondition.getAlleyFactor() == 3) {
                    setting.carOptions.alleyFactorThree = true;
                } else {
                    setting.carOptions.alleyFactorThree = false;
                }
                setting.carOptions.tollsCalculationMode = sectionCondition.getHighwayTollsCalculationMode();
            } else {
                HmiLog.logError(TAG, "sectionCondition is null");
            }
        } else if (condition instanceof SearchCarRoutesCondition) {
            HmiLog.logDebug(TAG, "condition is SearchCarRoutesCondition at extractCarOption");
            setting.carOptions.avoidTolls = !((SearchCarRoutesCondition) condition).getUseTollRoads();
            setting.carOptions.avoidHighway = !((SearchCarRoutesCondition) condition).getUseHighway();
            setting.carOptions.avoidSmartIc = !((SearchCarRoutesCondition) condition).getUseSmartIC();
            setting.carOptions.avoidSeasonalRegulation = !((SearchCarRoutesCondition) condition).getAvoidSeasonalRegulation();
            setting.carOptions.avoidFerry = !((SearchCarRoutesCondition) condition).getUseFerry();
            if (3 == ((SearchCarRoutesCondition) condition).getAlleyFactor()) {
                setting.carOptions.alleyFactorThree = true;
            } else {
                setting.carOptions.alleyFactorThree = false;
            }
            setting.carOptions.tollsCalculationMode = ((SearchCarRoutesCondition) condition).getHighwayTollsCalculationMode();
        } else if (condition instanceof SearchMultiRoutesConditionForMultiSection) {
            HmiLog.logDebug(TAG, "condition is SearchMultiRoutesConditionForMultiSection at extractCarOption");
            ArrayList tempViaPoints = ((SearchMultiRoutesConditionForMultiSection) condition).getViaPoints();
            // For multi multi-section searches the options come from the first via point's
            // section; an empty list or a missing section leaves carOptions unchanged.
            if (!tempViaPoints.isEmpty()) {
                MultiRouteSectionCondition sectionCondition = ((MultiRouteViaPoint) tempViaPoints.get(0)).getMultiRoutsSectionCondition();
                if (sectionCondition != null) {
                    setting.carOptions.avoidTolls = !sectionCondition.getUseTollRoads();
                    setting.carOptions.avoidHighway = !sectionCondition.getUseHighway();
                    setting.carOptions.avoidSmartIc = !sectionCondition.getUseSmartIC();
                    setting.carOptions.avoidSeasonalRegulation = !sectionCondition.getAvoidSeasonalRegulation();
                    setting.carOptions.avoidFerry = !sectionCondition.getUseFerry();
                    if (3 == sectionCondition.getAlleyFactor()) {
                        setting.carOptions.alleyFactorThree = true;
                    } else {
                        setting.carOptions.alleyFactorThree = false;
                    }
                    setting.carOptions.tollsCalculationMode = sectionCondition.getHighwayTollsCalculationMode();
                } else {
                    HmiLog.logError(TAG, "sectionCondition is null");
                }
            }
        } else if (condition instanceof SearchMultiRoutesCondition) {
            HmiLog.logDebug(TAG, "condition is SearchMultiRoutesCondition at extractCarOption");
            setting.carOptions.avoidTolls = !((SearchMultiRoutesCondition) condition).getUseTollRoads();
            setting.carOptions.avoidHighway = !((SearchMultiRoutesCondition) condition).getUseHighway();
            setting.carOptions.avoidSmartIc = !((SearchMultiRoutesCondition) condition).getUseSmartIC();
            setting.carOptions.avoidSeasonalRegulation = !((SearchMultiRoutesCondition) condition).getAvoidSeasonalRegulation();
            setting.carOptions.avoidFerry = !((SearchMultiRoutesCondition) condition).getUseFerry();
            if (((SearchMultiRoutesCondition) condition).getAlleyFactor() == 3) {
                setting.carOptions.alleyFactorThree = true;
            } else {
                setting.carOptions.alleyFactorThree = false;
            }
            setting.carOptions.tollsCalculationMode = ((SearchMultiRoutesCondition) condition).getHighwayTollsCalculationMode();
        }
        // Walk conditions match no branch, so their carOptions are returned as loaded.
        return setting;
    }

    /**
     * Java's remainder keeps the sign of n: 7 gives 1 and -7 gives -1.
     */
    public int mod3(int n) {
        return n % 3;
    }

    /**
     * Sets the same empty string that reset uses, rather than null.
     */
    public void clearLabel() {
        this.label = "";
    }

    /**
     * Returns 0 for a missing or empty table, an empty string or no match, so 0 cannot tell the
     * first label from a miss: labels [A,B] give 1 for B and 0 for C. str must be non-null, since
     * isEmpty is called on it.
     */
    public static int indexOfLabel(String str) {
        if (costModels == null || costModels.size() == 0) {
            return 0;
        }
        if (str.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < costModels.size(); i++) {
            if (str.equals(costModels.getLabels().get(i))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Parallel lists: the label at index i names the model at index i, and every reorder moves
     * both together. The constructor is private, so only the outer class builds tables.
     */
    public static class CostModelTable {
        private ArrayList labels;
        private ArrayList models;

        /**
         * Size is taken from labels alone; a table whose labels are null reports 0.
         */
        public int size() {
            if (this.labels != null) {
                return labels.size();
            }
            return 0;
        }

        /**
         * Keeps the given lists themselves, so later changes to them show up in the table.
         */
        private CostModelTable(ArrayList sortOrderLabels, ArrayList sortOrderModels) {
            labels = sortOrderLabels;
            models = sortOrderModels;
        }

        /**
         * Returns the stored list itself, so changes made through it alter the shared table.
         */
        public ArrayList getModels() {
            return models;
        }

        public ArrayList getLabels() {
            return labels;
        }
    }

    /**
     * Pairs the time choice read by getDepartureTime and getArrivalTime with the instant it refers
     * to, which the outer class treats as a UTC calendar.
     */
    public static class TimeSetting implements Serializable {
        /**
         * Log tag used by getLocalDateTime.
         */
        public static final String TAG = "jp.co.ralmetro.hmi.common.C$d";
        /**
         * The starting value 1 makes getDepartureTime use the current time.
         */
        public int timeType = 1;
        public Calendar utcDateTime;
        // 基準時刻 2000/01/01 00:00 (UTC)
        static final Calendar baseCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        static {
            baseCalendar.set(2000, Calendar.JANUARY, 1, 0, 0);
        }

        /**
         * The copy holds the same Calendar object, so changing it through one instance changes the
         * other.
         */
        public TimeSetting copy() {
            TimeSetting ret = new TimeSetting();
            ret.timeType = timeType;
            ret.utcDateTime = utcDateTime;
            return ret;
        }

        /**
         * clone followed by setTimeZone keeps the instant and changes only how the fields read:
         * 15:00 UTC reads as 00:00 the next day in a UTC+9 default zone. Logs and returns null
         * when no time is set.
         */
        public Calendar getLocalDateTime() {
            if (utcDateTime != null) {
                Calendar calendar = (Calendar) utcDateTime.clone();
                calendar.setTimeZone(TimeZone.getDefault());
                return calendar;
            }
            HmiLog.logError(TAG, "dateTimeInUTC is null at getLocalDateTime");
            return null;
        }

        /**
         * Returns to type 1 with no time.
         */
        public void reset() {
            timeType = 1;
            utcDateTime = null;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (null == o || getClass() != o.getClass()) return false;
            TimeSetting that = (TimeSetting) o;
            // With both times set they are compared on clones to the minute, so 10:30:05 equals
            // 10:30:59 and the stored calendars stay unchanged. Calendar.equals also compares
            // settings such as the time zone.
            if (utcDateTime != null && that.utcDateTime != null) {
                // 秒を無視して比較する
                Calendar t1 = (Calendar) utcDateTime.clone();
                Calendar t2 = (Calendar) that.utcDateTime.clone();
                t1.set(Calendar.SECOND, 0);
                t2.set(Calendar.SECOND, 0);
                t1.set(Calendar.MILLISECOND, 0);
                t2.set(Calendar.MILLISECOND, 0);
                return timeType == that.timeType && t1.equals(t2);

            } else if (utcDateTime == null && that.utcDateTime == null) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Returns 0 whenever the time is null, matching equals, which ignores timeType in that
            // case.
            if (utcDateTime == null) {
                return 0;
            }
            Calendar t = (Calendar) utcDateTime.clone();
            // Zeroes the same fields equals ignores, so two times in the same minute hash alike.
            t.set(Calendar.SECOND, 0);
            t.set(Calendar.MILLISECOND, 0);
            return Objects.hash(timeType, t.getTimeInMillis());
        }

        /**
         * Private: only the outer class creates instances, through its time field.
         */
        private TimeSetting() {
        }
    }

    /**
     * Seven route flags compared by both equals and isSearchEqual of the outer class; the three
     * use flags start true and the other four false.
     */
    public static class SectionFlags implements Serializable {

        public boolean useTollRoads = true;
        public boolean useHighway = true;
        public boolean useSmartIC = true;
        public boolean avoidSeasonalRegulation;
        public boolean useFerry;
        public boolean alleyFactorThree;
        public boolean avoidHighwayTolls;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (null == o || getClass() != o.getClass()) return false;
            SectionFlags that = (SectionFlags) o;
            return useTollRoads == that.useTollRoads && useHighway == that.useHighway && useSmartIC == that.useSmartIC && avoidSeasonalRegulation == that.avoidSeasonalRegulation && useFerry == that.useFerry && alleyFactorThree == that.alleyFactorThree && avoidHighwayTolls == that.avoidHighwayTolls;
        }

        @Override
        public int hashCode() {
            return Objects.hash(useTollRoads, useHighway, useSmartIC, avoidSeasonalRegulation, useFerry, alleyFactorThree, avoidHighwayTolls);
        }

        /**
         * Private, so the outer class's field initializer is where instances come from.
         */
        private SectionFlags() {
        }
    }

    /**
     * Options filled by applyCarOptions and compared by the outer equals but not by isSearchEqual;
     * by default avoidSeasonalRegulation, avoidFerry and alleyFactorThree are set and the toll
     * mode is ETC.
     */
    public static class CarRouteOptions {
        // 有料道路回避
        public boolean avoidTolls = false;
        // 高速道路回避
        public boolean avoidHighway = false;
        // スマートIC回避
        public boolean avoidSmartIc;
        // 時期による規制回避
        public boolean avoidSeasonalRegulation = true;
        // フェリー回避
        public boolean avoidFerry = true;
        // 裏道回避
        public boolean alleyFactorThree = true;
        // 高速料金計算モード
        public HighwayTollsCalculationMode tollsCalculationMode = HighwayTollsCalculationMode.ETC;

        /**
         * All seven fields take part; the enum field is compared with ==.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (null == o || getClass() != o.getClass()) return false;
            CarRouteOptions that = (CarRouteOptions) o;
            return avoidTolls == that.avoidTolls && avoidHighway == that.avoidHighway && avoidSmartIc == that.avoidSmartIc && avoidSeasonalRegulation == that.avoidSeasonalRegulation && avoidFerry == that.avoidFerry && alleyFactorThree == that.alleyFactorThree && tollsCalculationMode == that.tollsCalculationMode;
        }

        @Override
        public int hashCode() {
            return Objects.hash(avoidTolls, avoidHighway, avoidSmartIc, avoidSeasonalRegulation, avoidFerry, alleyFactorThree, tollsCalculationMode);
        }
    }

    /** Charging conditions for a battery car's route search. */
    public static class BevCondition implements Serializable {
        /**
         * BevCondition defines no equals or hashCode, and the outer class's equals, hashCode and
         * isSearchEqual do not read this object.
         */
        public boolean enabled;
        public int arrivalCharge;
        public int remainingCharge;
        public int chargeMargin;
        public int chargerType;
        public String vehicleModel;
        public int batteryCapacity;
    }
}
