/*
 * Holds one route search's inputs (start, destination, via and parking points, a time mode and
 * route options) and converts between them and the navigation library's search condition types.
 * fromRouteSearchCondition loads the stored setting and then replaces its points, time and car
 * options with values read from a condition. getArrivalTime and getDepartureTime turn the time
 * setting back into TimeData. A table shared by all instances pairs display names with car cost
 * models. setCostModelTable and reorderCostModels rearrange that table into a saved name order,
 * and saveCostModelNames writes the order through SettingsStore.
 */
package app.map;

import android.content.Context;

import app.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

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
 * 検索条件
 */
public class RouteSearchSetting {
    public static final String TAG = "j.D";

    /**
     * A null start point, or one with a latitude or longitude of exactly 0.0, makes
     * isStartPointInvalid return true. fromRouteSearchCondition fills it as a START point.
     */
    public RoutePointInfo startPoint;
    public PointOfInterest poi;
    /**
     * Raw list of RoutePointInfo entries. extractViaPoints only appends to it, so
     * fromRouteSearchCondition empties it before each conversion. clear() empties the list and
     * then drops the reference.
     */
    public List viaPoints;
    public RoutePointInfo destinationPoint;
    /**
     * Starts at -1 and is left out of equals and hashCode.
     */
    public int selectedIndex = -1;
    /**
     * Filled from a multi-route condition's own parking point, or from the last via point of a
     * multi-section multi-route condition.
     */
    public RoutePointInfo parkingPoint;
    /**
     * Mode 1 means departure now, 2 a stored departure time and 3 a stored arrival time.
     * getDepartureTime and getArrivalTime read these modes, and fromRouteSearchCondition writes
     * them.
     */
    public RouteSearchSetting.TimeSetting timeSetting;
    public RouteSearchSetting.CarRouteOptions carOptions;
    public RouteSearchSetting.RouteOptions routeOptions;
    /**
     * getSearchType gives 4 for both multi-route condition types, 2 for walk conditions and 1
     * otherwise. extractViaPoints changes it to 5 when a multi-section multi-route condition
     * supplies a parking point. The constructor starts it at 1.
     */
    public int searchType;
    /**
     * Saved cost model name order, shared by every instance. setCostModelTable sets it to null
     * when it no longer matches a newly installed table.
     */
    private static String[] savedCostModelNames;
    /**
     * Shared name/model table. It is volatile, so each read sees the latest assigned reference.
     * clear() can set it to null, so readers go through getCostModelTable or repeat its null check
     * before use.
     */
    private static volatile CostModelTable costModelTable = new CostModelTable(new ArrayList(), new ArrayList());

    public static void setSavedCostModelNames(String[] costModelNames) {
        // The array is cloned, so later writes to the caller's array do not change the stored
        // order. A null argument throws NullPointerException.
        savedCostModelNames = costModelNames.clone();
    }

    private static void clearCostModelTable() {
        // Dropping the reference is enough. getCostModelTable, loadSetting and reorderCostModels
        // each build an empty table when they next find it null.
        costModelTable = null;
    }

    public static CostModelTable getCostModelTable() {
        // Lazy rebuild after clearCostModelTable, so this getter never returns null.
        if (costModelTable == null) {
            costModelTable = new CostModelTable(new ArrayList(), new ArrayList());
        }
        return costModelTable;
    }

    public TimeData getArrivalTime() {
        TimeSetting setting = this.timeSetting;
        // Only mode 3 passes a calendar; modes 1 and 2 hand null to createTimeData and get null
        // back. For any one mode, at most one of getArrivalTime and getDepartureTime returns a
        // time.
        return this.createTimeData(setting.mode == 3 ? setting.dateTimeInUTC : null);
    }

    public TimeData getDepartureTime() {
        TimeSetting setting = this.timeSetting;
        int mode = setting.mode;
        Object calendar;
        // Mode 1 reads the current instant in UTC at call time, so two calls a minute apart
        // differ. Mode 2 uses the stored calendar, and any other mode yields null.
        if (mode == 1) {
            calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        } else {
            calendar = null;
            if (mode == 2) {
                calendar = setting.dateTimeInUTC;
            }
        }

        return this.createTimeData((Calendar) calendar);
    }

    /**
     * Compares searchType and every point, time and option field, but not selectedIndex. viaPoints
     * goes through List.equals, so the same points in a different order are unequal.
     */
    @Override
    public boolean equals(Object object) {
        boolean result = true;

        RouteSearchSetting other;
        if (this != object) {
            compare:
            {
                checkType:
                {
                    // getClass equality rather than instanceof means only exact RouteSearchSetting
                    // instances can match.
                    if (object != null && this.getClass() == object.getClass()) {
                        other = (RouteSearchSetting) object;
                        break checkType;
                    }

                    result = false;
                    break compare;
                }

                if (this.searchType == other.searchType && Objects.equals(this.startPoint, other.startPoint) && Objects.equals(this.poi, other.poi) && Objects.equals(this.viaPoints, other.viaPoints) && Objects.equals(this.destinationPoint, other.destinationPoint) && Objects.equals(this.parkingPoint, other.parkingPoint) && Objects.equals(this.timeSetting, other.timeSetting) && Objects.equals(this.carOptions, other.carOptions) && Objects.equals(this.routeOptions, other.routeOptions)) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Example: latitude 35.0 with longitude 0.0 returns true, because either coordinate being
     * exactly zero is enough. A present start point must have a non-null POI and coordinates, or
     * this throws NullPointerException.
     */
    public boolean isStartPointInvalid() {
        RoutePointInfo start = this.startPoint;
        if (start == null) {
            return true;
        } else {
            boolean latitudeIsZero;
            if (0.0D == start.getPoi().getCoordinates().getLatitude()) {
                latitudeIsZero = true;
            } else {
                latitudeIsZero = false;
            }

            return latitudeIsZero || 0.0D == this.startPoint.getPoi().getCoordinates().getLongitude();
        }
    }

    /**
     * Hashes the same fields equals compares, so equal settings hash alike. TimeSetting's hash
     * ignores seconds, matching its equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.searchType, this.startPoint, this.poi, this.viaPoints, this.destinationPoint, this.parkingPoint, this.timeSetting, this.carOptions, this.routeOptions);
    }

    /**
     * Scans the whole table and compares each model's enum constant name with the argument. It
     * returns the label at the matching index; if several match, the last one wins. No match, or
     * an empty table, gives null.
     */
    public static String getCostModelLabel(String costModelName) {
        String label = null;

        // Reads the table through getCostModelTable.
        CostModelTable table = getCostModelTable();
        for (int index = 0; index < table.size(); ++index) {
            String candidateLabel;
            // names and costModels are parallel lists, so the matching index picks the label for
            // that model.
            if (((CarCostModel) table.costModels.get(index)).name().equals(costModelName)) {
                candidateLabel = (String) table.names.get(index);
            } else {
                candidateLabel = label;
            }

            label = candidateLabel;
        }

        return label;
    }

    /**
     * Falls back to a fixed default label only when no saved order was ever set or it was cleared.
     * An empty saved array throws ArrayIndexOutOfBoundsException at index 0.
     */
    public static String getFirstSavedCostModelName() {
        String[] names = savedCostModelNames;
        String name;
        if (names != null) {
            name = names[0];
        } else {
            name = "おすすめ";
        }

        return name;
    }

    public void saveCostModelNames(Context context) {
        CostModelTable table = getCostModelTable();
        // table.size() counts names only, so the array gets one slot per label in current table
        // order.
        String[] names = new String[table.size()];

        for (int index = 0; index < table.size(); ++index) {
            names[index] = (String) table.getNames().get(index);
        }

        // Passes this setting together with the label order, so both are stored in one call.
        SettingsStore.saveRouteSearchSetting(context, this, names);
    }

    /**
     * The private constructor makes this, and fromRouteSearchCondition which calls it, the only
     * ways to obtain an instance. Constructor defaults apply first, and SettingsStore then
     * overwrites fields from storage.
     */
    public static RouteSearchSetting loadSetting(Context context) {
        RouteSearchSetting setting = new RouteSearchSetting();
        if (costModelTable == null) {
            costModelTable = new CostModelTable(new ArrayList(), new ArrayList());
        }

        SettingsStore.loadRouteSearchSetting(context, setting);
        return setting;
    }

    /**
     * Rebuilds the table so position i holds the entry named costModelNames[i]. Example: table [A,
     * B, C] with names [C, A, B]. Index 0 finds C at candidate 2, index 1 finds A at 0, and index
     * 2 finds B at 1, giving [C, A, B]. Every name must exist in the table, and the table needs at
     * least as many entries as there are names, or the get and add calls throw
     * IndexOutOfBoundsException. Unlike setCostModelTable, this never discards the saved names.
     */
    public static void reorderCostModels(String[] costModelNames) {
        if (costModelTable == null) {
            costModelTable = new CostModelTable(new ArrayList(), new ArrayList());
        }

        ArrayList reorderedNames = new ArrayList();
        ArrayList reorderedModels = new ArrayList();
        int count = costModelNames.length;

        for (int index = 0; index < count; ++index) {
            // An entry already in place is copied directly, without the inner search.
            if (!((String) costModelTable.getNames().get(index)).equals(costModelNames[index])) {
                // The inner search only looks at the first count entries of the current table.
                for (int candidate = 0; candidate < count; ++candidate) {
                    if (((String) costModelTable.getNames().get(candidate)).equals(costModelNames[index])) {
                        reorderedNames.add(index, costModelTable.getNames().get(candidate));
                        reorderedModels.add(index, costModelTable.getCostModels().get(candidate));
                        break;
                    }
                }
            } else {
                reorderedNames.add(index, costModelTable.getNames().get(index));
                reorderedModels.add(index, costModelTable.getCostModels().get(index));
            }
        }

        // A new table object replaces the old one instead of changing its lists, so code holding
        // the previous table keeps the old order.
        costModelTable = new CostModelTable(reorderedNames, reorderedModels);
    }

    /**
     * Afterwards timeSetting, carOptions and routeOptions are null, so getArrivalTime and
     * getDepartureTime on this instance throw NullPointerException until the fields are set again.
     * The shared table is dropped for every instance, not just this one.
     */
    public void clear() {
        this.startPoint = null;
        this.poi = null;
        List points = this.viaPoints;
        if (points != null) {
            // The list is emptied before its reference is dropped, so any other holder of the same
            // list also sees it empty.
            points.clear();
            this.viaPoints = null;
        }
        this.destinationPoint = null;
        this.parkingPoint = null;
        this.timeSetting = null;
        this.carOptions = null;
        this.routeOptions = null;
        clearCostModelTable();
    }

    private RouteSearchSetting() {
        // Defaults are search type 1, an empty via list, fresh option objects and time mode 1 with
        // no stored time.
        this.searchType = 1;
        this.viaPoints = new ArrayList();
        this.routeOptions = new RouteOptions();
        this.timeSetting = new TimeSetting();
        this.carOptions = new CarRouteOptions();
    }

    /**
     * Writes this setting and the current table order through saveCostModelNames.
     */
    public static void save(Context context, RouteSearchSetting setting) {
        setting.saveCostModelNames(context);
    }

    /**
     * Like equals, but only searchType, timeSetting and routeOptions count. Two settings with
     * different start, via or destination points, or different carOptions, can still return true.
     */
    public boolean isSameTimeAndOptions(Object object) {
        boolean result = true;

        RouteSearchSetting other;
        if (this != object) {
            compare:
            {
                checkType:
                {
                    if (object != null && this.getClass() == object.getClass()) {
                        other = (RouteSearchSetting) object;
                        break checkType;
                    }

                    result = false;
                    break compare;
                }

                if (this.searchType == other.searchType && Objects.equals(this.timeSetting, other.timeSetting) && Objects.equals(this.routeOptions, other.routeOptions)) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Reads calendar fields in the calendar's own time zone; for the UTC calendars used in this
     * class, that is UTC wall time. Null input, or a null from TimeData.create, gives null.
     */
    private TimeData createTimeData(Calendar cal) {
        TimeData result;
        if (cal != null) {
            TimeData timeData = TimeData.create();
            result = timeData;
            if (timeData == null) {
                Logger.debug(TAG, "timeData is null at createTimeData");
                return null;
            }

            // These are the standard Calendar field numbers: 1 YEAR, 2 MONTH, 5 DAY_OF_MONTH, 7
            // DAY_OF_WEEK, 11 HOUR_OF_DAY and 12 MINUTE.
            int year = cal.get(1);
            timeData.setYear(year);
            int month = cal.get(2);
            // Calendar counts months from 0, so MONTH 2 becomes month 3 in TimeData.
            // fromRouteSearchCondition subtracts 1 on the way back.
            timeData.setMonth(month + 1);
            int day = cal.get(5);
            timeData.setDay(day);
            DayOfTheWeek dayOfTheWeek;
            // Calendar numbers weekdays 1 for Sunday through 7 for Saturday. Any other value maps
            // to UNKNOWN.
            switch (cal.get(7)) {
                case 1:
                    dayOfTheWeek = DayOfTheWeek.SUNDAY;
                    break;
                case 2:
                    dayOfTheWeek = DayOfTheWeek.MONDAY;
                    break;
                case 3:
                    dayOfTheWeek = DayOfTheWeek.TUESDAY;
                    break;
                case 4:
                    dayOfTheWeek = DayOfTheWeek.WEDNESDAY;
                    break;
                case 5:
                    dayOfTheWeek = DayOfTheWeek.THURSDAY;
                    break;
                case 6:
                    dayOfTheWeek = DayOfTheWeek.FRIDAY;
                    break;
                case 7:
                    dayOfTheWeek = DayOfTheWeek.SATURDAY;
                    break;
                default:
                    dayOfTheWeek = DayOfTheWeek.UNKNOWN;
            }

            timeData.setDayOfTheWeek(dayOfTheWeek);
            // HOUR_OF_DAY runs from 0 to 23. Seconds are not copied, so TimeData keeps minute
            // precision.
            int hour = cal.get(11);
            timeData.setHour(hour);
            int minute = cal.get(12);
            timeData.setMinute(minute);
            // The logged month is the raw Calendar value, one less than the month stored into
            // TimeData.
            Logger.debug(TAG, year + "/" + month + "/" + day + " " + hour + ":" + minute + "(" + dayOfTheWeek + ")");
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Appends converted points to setting.viaPoints without clearing it first. Only car
     * multi-section, walk and multi-route multi-section conditions are read; any other type leaves
     * the setting unchanged. A null setting is returned as null.
     */
    private static RouteSearchSetting extractViaPoints(RouteSearchSetting setting, SearchRoutesCondition condition) {
        if (setting != null) {
            RoutePointType pointType;
            if (condition instanceof SearchCarRoutesConditionForMultiSection) {
                Logger.debug(TAG, "condition is SearchCarRoutesConditionForMultiSection at extractViaPoints");
                Iterator iterator = ((SearchCarRoutesConditionForMultiSection) condition).getViaPoints().iterator();

                while (iterator.hasNext()) {
                    CarRouteViaPoint viaPoint = (CarRouteViaPoint) iterator.next();
                    // Via points whose POI type is PARKING are not added as via points here. A car
                    // multi-section condition therefore never fills parkingPoint.
                    if (viaPoint.getPoint().getPoiType() != PoiType.PARKING) {
                        Logger.debug(TAG, "condition has viaPoints at extractViaPoints");
                        RoadKind unknownKind = RoadKind.UNKNOWN;
                        CarRouteSectionCondition sectionCondition = viaPoint.getCarRoutsSectionCondition();

                        RoadKind arrivingRoadKind;
                        // The section condition is optional. Without one, or with an UNKNOWN
                        // arriving road kind, the two-argument RoutePointInfo constructor is used.
                        if (sectionCondition != null) {
                            arrivingRoadKind = sectionCondition.getArrivingRoadKind();
                        } else {
                            arrivingRoadKind = unknownKind;
                        }

                        RoutePointInfo pointInfo;
                        // A known arriving road kind is stored only inside ArrivalRoadInfo, with
                        // both flags false, while the third constructor argument stays UNKNOWN.
                        if (arrivingRoadKind != unknownKind) {
                            PointOfInterest poi = viaPoint.getPoint();
                            pointType = RoutePointType.VIA;
                            pointInfo = new RoutePointInfo(poi, pointType, unknownKind, new ArrivalRoadInfo(arrivingRoadKind, false, false));
                        } else {
                            pointInfo = new RoutePointInfo(viaPoint.getPoint(), RoutePointType.VIA);
                        }

                        setting.viaPoints.add(pointInfo);
                    } else {
                        Logger.error(TAG, "viaPoints is null at extractViaPoints");
                    }
                }
            } else if (condition instanceof SearchWalkRoutesCondition) {
                Logger.debug(TAG, "condition is SearchWalkRoutesCondition at extractViaPoints");
                ArrayList walkViaPoints = ((SearchWalkRoutesCondition) condition).getViaPoints();
                // An empty walk via list adds nothing and only logs.
                if (walkViaPoints.size() > 0) {
                    Logger.debug(TAG, "condition has viaPoints at extractViaPoints");
                    Iterator walkIterator = walkViaPoints.iterator();

                    while (walkIterator.hasNext()) {
                        PointOfInterest walkViaPoint = (PointOfInterest) walkIterator.next();
                        pointType = RoutePointType.VIA;
                        setting.viaPoints.add(new RoutePointInfo(walkViaPoint, pointType));
                    }
                } else {
                    Logger.error(TAG, "viaPoints is null at extractViaPoints");
                }
            } else if (condition instanceof SearchMultiRoutesConditionForMultiSection) {
                ArrayList multiViaPoints = ((SearchMultiRoutesConditionForMultiSection) condition).getViaPoints();

                // Example: three via points give VIA entries from indexes 0 and 1 and a parking
                // point from index 2. A single via point becomes only the parking point. An empty
                // list leaves parkingPoint and searchType untouched.
                for (int index = 0; index < multiViaPoints.size(); ++index) {
                    RoutePointInfo viaPointInfo;
                    MultiRouteViaPoint multiViaPoint = (MultiRouteViaPoint) multiViaPoints.get(index);
                    RoadKind unknownKind = RoadKind.UNKNOWN;
                    MultiRouteSectionCondition multiSectionCondition = multiViaPoint.getMultiRoutsSectionCondition();

                    RoadKind arrivingRoadKind;
                    if (multiSectionCondition != null) {
                        arrivingRoadKind = multiSectionCondition.getArrivingRoadKind();
                    } else {
                        arrivingRoadKind = unknownKind;
                    }

                    // the last via point is the parking point
                    if (index < multiViaPoints.size() - 1) {
                        if (arrivingRoadKind != unknownKind) {
                            PointOfInterest poi = multiViaPoint.getPoint();
                            pointType = RoutePointType.VIA;
                            viaPointInfo = new RoutePointInfo(poi, pointType, unknownKind, new ArrivalRoadInfo(arrivingRoadKind, false, false));
                        } else {
                            viaPointInfo = new RoutePointInfo(multiViaPoint.getPoint(), RoutePointType.VIA);
                        }

                        setting.viaPoints.add(viaPointInfo);
                    } else {
                        if (arrivingRoadKind != unknownKind) {
                            setting.parkingPoint = new RoutePointInfo(multiViaPoint.getPoint(), RoutePointType.PARKING, unknownKind, new ArrivalRoadInfo(arrivingRoadKind, false, false));
                        } else {
                            setting.parkingPoint = new RoutePointInfo(multiViaPoint.getPoint(), RoutePointType.PARKING);
                        }

                        // This replaces the 4 that fromRouteSearchCondition set through
                        // getSearchType before calling this method.
                        setting.searchType = 5;
                    }

                    Logger.debug(TAG, "condition has viaPoints at extractViaPoints");
                }
            }
        }

        return setting;
    }

    /**
     * Installs the given parallel lists, then tries to rearrange them into the saved order when
     * one exists. A mismatch is either a saved array of a different length or a saved name missing
     * from the new table. On a mismatch, the table keeps the given order, the saved names are
     * cleared, and SettingsStore is called with a null setting and null names. Example: table [A,
     * B] with saved [A, D]. At index 1 neither candidate is D, so the last candidate sets the
     * mismatch.
     */
    public static void setCostModelTable(ArrayList names, ArrayList costModels, Context context) {
        costModelTable = new CostModelTable(names, costModels);
        String[] savedNames = savedCostModelNames;
        if (savedNames != null) {
            CostModelTable table = costModelTable;
            if (table != null) {
                int savedCount = savedNames.length;
                ArrayList reorderedNames = new ArrayList();
                ArrayList reorderedModels = new ArrayList();
                int savedLength = savedCostModelNames.length;
                boolean mismatch = false;
                // Equal length is required because the loop below reads the table at every saved
                // index.
                if (savedLength != table.size()) {
                    mismatch = true;
                }

                if (!mismatch) {
                    // The loop stops at the first mismatch, and the partly filled lists are then
                    // thrown away.
                    for (int index = 0; index < savedCount && !mismatch; ++index) {
                        if (!((String) costModelTable.getNames().get(index)).equals(savedCostModelNames[index])) {
                            // Each candidate is first tested for a match, which breaks out. A miss
                            // on the final candidate sets mismatch, and the next pass of the loop
                            // ends the search.
                            int candidate = 0;

                            while (true) {
                                if (candidate >= savedCount) {
                                    break;
                                }

                                if (((String) costModelTable.getNames().get(candidate)).equals(savedCostModelNames[index])) {
                                    reorderedNames.add(index, costModelTable.getNames().get(candidate));
                                    reorderedModels.add(index, costModelTable.getCostModels().get(candidate));
                                    break;
                                }

                                // a saved name that no longer exists
                                if (savedCount - 1 == candidate) {
                                    mismatch = true;
                                }

                                ++candidate;
                            }
                        } else {
                            reorderedNames.add(index, costModelTable.getNames().get(index));
                            reorderedModels.add(index, costModelTable.getCostModels().get(index));
                        }
                    }
                }

                if (!mismatch) {
                    // Example: table [A, B, C] with saved [B, C, A] is replaced by a table in
                    // order [B, C, A].
                    costModelTable = new CostModelTable(reorderedNames, reorderedModels);
                } else {
                    savedCostModelNames = null;
                    SettingsStore.saveRouteSearchSetting(context, null, null);
                }
            }
        }

    }

    /**
     * Builds a new condition of the same kind and copies fields from the original's getters into
     * the new object's setters. Branches are tried in the order shown, and the first instanceof
     * match decides. An unsupported type logs and returns null, and a null from any create() also
     * yields null.
     */
    public static SearchRoutesCondition reCreateCondition(SearchRoutesCondition originalCondition) {
        SearchCarRoutesCondition newCarRouteCondition;
        Object newCondition;
        Object result;
        Object newWalkRouteCondition;
        if (originalCondition instanceof SearchCarRoutesCondition) {
            newCarRouteCondition = SearchCarRoutesCondition.create();
            result = newCarRouteCondition;
            if (newCarRouteCondition != null) {
                // Fields every SearchRoutesCondition has (times and both end points) are copied
                // first, then the car-specific ones.
                newCarRouteCondition.setArrivalTime(originalCondition.getArrivalTime());
                newCarRouteCondition.setDepartureTime(originalCondition.getDepartureTime());
                newCarRouteCondition.setDeparturePoint(originalCondition.getDeparturePoint());
                newCarRouteCondition.setDestinationPoint(originalCondition.getDestinationPoint());
                SearchCarRoutesCondition originalCarCondition = (SearchCarRoutesCondition) originalCondition;
                newCarRouteCondition.setAlleyFactor(originalCarCondition.getAlleyFactor());
                newCarRouteCondition.setHighwayTollsCalculationMode(originalCarCondition.getHighwayTollsCalculationMode());
                newCarRouteCondition.setAllowsArrivingOnOppositeSide(originalCarCondition.getAllowsArrivingOnOppositeSide());
                newCarRouteCondition.setArrivingRoadKind(originalCarCondition.getArrivingRoadKind());
                newCarRouteCondition.setCostModelList(originalCarCondition.getCostModelList());
                newCarRouteCondition.setUseFerry(originalCarCondition.getUseFerry());
                newCarRouteCondition.setUseHighway(originalCarCondition.getUseHighway());
                newCarRouteCondition.setUseSmartIC(originalCarCondition.getUseSmartIC());
                newCarRouteCondition.setUseTollRoads(originalCarCondition.getUseTollRoads());
            }
        } else if (originalCondition instanceof SearchMultiRoutesCondition) {
            // Multi-route copies carry the car fields plus the parking point and the car and
            // walking availability flags.
            newCondition = SearchMultiRoutesCondition.create();
            result = newCondition;
            if (newCondition != null) {
                ((SearchMultiRoutesCondition) newCondition).setArrivalTime(originalCondition.getArrivalTime());
                ((SearchMultiRoutesCondition) newCondition).setDepartureTime(originalCondition.getDepartureTime());
                ((SearchMultiRoutesCondition) newCondition).setDeparturePoint(originalCondition.getDeparturePoint());
                ((SearchMultiRoutesCondition) newCondition).setDestinationPoint(originalCondition.getDestinationPoint());
                SearchMultiRoutesCondition originalMultiRouteCondition = (SearchMultiRoutesCondition) originalCondition;
                ((SearchMultiRoutesCondition) newCondition).setAlleyFactor(originalMultiRouteCondition.getAlleyFactor());
                ((SearchMultiRoutesCondition) newCondition).setHighwayTollsCalculationMode(originalMultiRouteCondition.getHighwayTollsCalculationMode());
                ((SearchMultiRoutesCondition) newCondition).setAllowsArrivingOnOppositeSide(originalMultiRouteCondition.getAllowsArrivingOnOppositeSide());
                ((SearchMultiRoutesCondition) newCondition).setArrivingRoadKind(originalMultiRouteCondition.getArrivingRoadKind());
                ((SearchMultiRoutesCondition) newCondition).setCostModelList(originalMultiRouteCondition.getCostModelList());
                ((SearchMultiRoutesCondition) newCondition).setUseFerry(originalMultiRouteCondition.getUseFerry());
                ((SearchMultiRoutesCondition) newCondition).setUseHighway(originalMultiRouteCondition.getUseHighway());
                ((SearchMultiRoutesCondition) newCondition).setUseSmartIC(originalMultiRouteCondition.getUseSmartIC());
                ((SearchMultiRoutesCondition) newCondition).setUseTollRoads(originalMultiRouteCondition.getUseTollRoads());
                ((SearchMultiRoutesCondition) newCondition).setParkingPoint(originalMultiRouteCondition.getParkingPoint());
                ((SearchMultiRoutesCondition) newCondition).setCarRouteAvailable(originalMultiRouteCondition.getCarRouteAvailable());
                ((SearchMultiRoutesCondition) newCondition).setWalkingRouteAvailable(originalMultiRouteCondition.getWalkingRouteAvailable());
            }
        } else if (originalCondition instanceof SearchWalkRoutesCondition) {
            // Walk copies add the straight-route flag and the via-point list.
            result = SearchWalkRoutesCondition.create();
            if (result != null) {
                ((SearchWalkRoutesCondition) result).setArrivalTime(originalCondition.getArrivalTime());
                ((SearchWalkRoutesCondition) result).setDepartureTime(originalCondition.getDepartureTime());
                ((SearchWalkRoutesCondition) result).setDeparturePoint(originalCondition.getDeparturePoint());
                ((SearchWalkRoutesCondition) result).setDestinationPoint(originalCondition.getDestinationPoint());
                newWalkRouteCondition = (SearchWalkRoutesCondition) originalCondition;
                ((SearchWalkRoutesCondition) result).setStraightRoute(((SearchWalkRoutesCondition) newWalkRouteCondition).isStraightRoute());
                ((SearchWalkRoutesCondition) result).setViaPoints(((SearchWalkRoutesCondition) newWalkRouteCondition).getViaPoints());
            }
        } else if (originalCondition instanceof SearchCarRoutesConditionForMultiSection) {
            // The destination is set twice: first plainly, then with the destination's section
            // condition when one exists. The second call therefore supplies the section settings.
            newWalkRouteCondition = SearchCarRoutesConditionForMultiSection.create();
            result = newWalkRouteCondition;
            if (newWalkRouteCondition != null) {
                ((SearchCarRoutesConditionForMultiSection) newWalkRouteCondition).setArrivalTime(originalCondition.getArrivalTime());
                ((SearchCarRoutesConditionForMultiSection) newWalkRouteCondition).setDepartureTime(originalCondition.getDepartureTime());
                ((SearchCarRoutesConditionForMultiSection) newWalkRouteCondition).setDeparturePoint(originalCondition.getDeparturePoint());
                ((SearchCarRoutesConditionForMultiSection) newWalkRouteCondition).setDestinationPoint(originalCondition.getDestinationPoint());
                SearchCarRoutesConditionForMultiSection originalMultiCarCondition = (SearchCarRoutesConditionForMultiSection) originalCondition;
                ((SearchCarRoutesConditionForMultiSection) newWalkRouteCondition).setViaPoints(originalMultiCarCondition.getViaPoints());
                CarRouteSectionCondition sectionCondition = originalMultiCarCondition.getDestinationPointCondition();
                if (sectionCondition != null) {
                    ((SearchCarRoutesConditionForMultiSection) newWalkRouteCondition).setDestinationPoint(originalCondition.getDestinationPoint(), sectionCondition);
                }
            }
        } else {
            // A null argument also ends here, since instanceof is false for null.
            if (!(originalCondition instanceof SearchMultiRoutesConditionForMultiSection)) {
                Logger.error(TAG, "Invalid SearchRouteCondition at reCreateInstance");
                return null;
            }

            // Multi-section multi-route copies add the via points, the car position and, when
            // present, the destination's section condition.
            newWalkRouteCondition = SearchMultiRoutesConditionForMultiSection.create();
            result = newWalkRouteCondition;
            if (newWalkRouteCondition != null) {
                ((SearchMultiRoutesConditionForMultiSection) newWalkRouteCondition).setArrivalTime(originalCondition.getArrivalTime());
                ((SearchMultiRoutesConditionForMultiSection) newWalkRouteCondition).setDepartureTime(originalCondition.getDepartureTime());
                ((SearchMultiRoutesConditionForMultiSection) newWalkRouteCondition).setDeparturePoint(originalCondition.getDeparturePoint());
                ((SearchMultiRoutesConditionForMultiSection) newWalkRouteCondition).setDestinationPoint(originalCondition.getDestinationPoint());
                SearchMultiRoutesConditionForMultiSection originalMultiCondition = (SearchMultiRoutesConditionForMultiSection) originalCondition;
                ((SearchMultiRoutesConditionForMultiSection) newWalkRouteCondition).setViaPoints(originalMultiCondition.getViaPoints());
                ((SearchMultiRoutesConditionForMultiSection) newWalkRouteCondition).setCarPosition(originalMultiCondition.getCarPosition());
                MultiRouteSectionCondition multiSectionCondition = originalMultiCondition.getDestinationPointCondition();
                if (multiSectionCondition != null) {
                    ((SearchMultiRoutesConditionForMultiSection) newWalkRouteCondition).setDestinationPoint(originalCondition.getDestinationPoint(), multiSectionCondition);
                }
            }
        }

        return (SearchRoutesCondition) result;
    }

    /**
     * CHEAPEST and SHORTEST map directly. Every other constant is looked up by name, so valueOf
     * throws IllegalArgumentException if MultiCostModel has no constant of that name. A null
     * argument makes the switch throw NullPointerException.
     */
    public static MultiCostModel toMultiCostModel(CarCostModel carCostModel) {
        MultiCostModel result = MultiCostModel.BALANCED;
        switch (carCostModel) {
            case CHEAPEST:
                result = MultiCostModel.CHEAPEST;
                break;
            case SHORTEST:
                result = MultiCostModel.SHORTEST;
                break;
            default:
                result = MultiCostModel.valueOf(String.valueOf(carCostModel));
        }

        return result;
    }

    /**
     * The reverse of toMultiCostModel, with the same name lookup and the same exceptions for
     * unknown names or null.
     */
    public static CarCostModel toCarCostModel(MultiCostModel multiCostModel) {
        CarCostModel result = CarCostModel.BALANCED;
        switch (multiCostModel) {
            case CHEAPEST:
                result = CarCostModel.CHEAPEST;
                break;
            case SHORTEST:
                result = CarCostModel.SHORTEST;
                break;
            default:
                result = CarCostModel.valueOf(String.valueOf(multiCostModel));
        }

        return result;
    }

    /**
     * Starts from the stored setting, so routeOptions and any car options the condition does not
     * carry keep their saved values. Points, search type, time and car options are then replaced
     * from the condition. A null condition returns the loaded setting with every point cleared.
     */
    public static RouteSearchSetting fromRouteSearchCondition(Context context, SearchRoutesCondition pCondition) {
        RouteSearchSetting setting = loadSetting(context);
        setting.startPoint = null;
        setting.destinationPoint = null;
        // This clearing is needed because extractViaPoints only appends.
        setting.viaPoints.clear();
        setting.parkingPoint = null;
        if (pCondition != null) {
            // Set before extractViaPoints runs, which may change it to 5.
            setting.searchType = getSearchType(pCondition);
            setting.startPoint = new RoutePointInfo(pCondition.getDeparturePoint(), RoutePointType.START);
            RoadKind unknownRoadKind = RoadKind.UNKNOWN;
            RoadKind roadKind;
            // Single-section condition types supply the road kind directly. Multi-section types
            // supply it through the destination's section condition. Walk conditions keep UNKNOWN.
            if (pCondition instanceof SearchCarRoutesCondition) {
                roadKind = ((SearchCarRoutesCondition) pCondition).getArrivingRoadKind();
            } else if (pCondition instanceof SearchMultiRoutesCondition) {
                roadKind = ((SearchMultiRoutesCondition) pCondition).getArrivingRoadKind();
            } else {
                MultiRouteSectionCondition mrsCondition;
                if (pCondition instanceof SearchCarRoutesConditionForMultiSection) {
                    CarRouteSectionCondition condition = ((SearchCarRoutesConditionForMultiSection) pCondition).getDestinationPointCondition();
                    if (condition != null) {
                        roadKind = condition.getArrivingRoadKind();
                    } else {
                        roadKind = unknownRoadKind;
                    }
                } else {
                    roadKind = unknownRoadKind;
                    if (pCondition instanceof SearchMultiRoutesConditionForMultiSection) {
                        mrsCondition = ((SearchMultiRoutesConditionForMultiSection) pCondition).getDestinationPointCondition();
                        if (mrsCondition != null) {
                            roadKind = mrsCondition.getArrivingRoadKind();
                        } else {
                            roadKind = unknownRoadKind;
                        }
                    }
                }
            }
            // UNKNOWN means no arrival road info is attached, and the destination uses the
            // two-argument constructor.
            if (roadKind != unknownRoadKind) {
                setting.destinationPoint = new RoutePointInfo(pCondition.getDestinationPoint(), RoutePointType.DESTINATION, unknownRoadKind, new ArrivalRoadInfo(roadKind, false, false));
            } else {
                setting.destinationPoint = new RoutePointInfo(pCondition.getDestinationPoint(), RoutePointType.DESTINATION);
            }
            // Arrival time wins: when both times are present, mode becomes 3 and the arrival time
            // is stored. With neither, mode becomes 1, and dateTimeInUTC keeps whatever value was
            // loaded from storage.
            TimeData timeData = pCondition.getArrivalTime();
            if (timeData == null) {
                timeData = pCondition.getDepartureTime();
                if (timeData != null) {
                    Logger.debug(TAG, "condition has DepartureTime");
                    setting.timeSetting.mode = 2;
                } else {
                    setting.timeSetting.mode = 1;
                }
            } else {
                Logger.debug(TAG, "condition has ArrivalTime");
                setting.timeSetting.mode = 3;
            }
            if (timeData != null) {
                Calendar utcTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                // TimeData months count from 1 and Calendar months from 0, hence the minus one.
                // Seconds are set to 0, while milliseconds keep those of the current instant;
                // TimeSetting.equals clears both before comparing.
                utcTime.set(timeData.getYear(), timeData.getMonth() - 1, timeData.getDay(), timeData.getHour(), timeData.getMinute(), 0);
                setting.timeSetting.dateTimeInUTC = utcTime;
            }
            // Car options are read before via points. Both helpers return the same setting object
            // they receive.
            setting = extractCarOption(setting, pCondition);
            setting = extractViaPoints(setting, pCondition);
            // For a plain multi-route condition, the parking point comes from the condition and
            // reuses the arriving road kind already read for the destination.
            if (pCondition instanceof SearchMultiRoutesCondition) {
                RoadKind kind = ((SearchMultiRoutesCondition) pCondition).getArrivingRoadKind();
                if (kind != unknownRoadKind) {
                    setting.parkingPoint = new RoutePointInfo(((SearchMultiRoutesCondition) pCondition).getParkingPoint(), RoutePointType.PARKING, unknownRoadKind, new ArrivalRoadInfo(kind, false, false));
                } else {
                    setting.parkingPoint = new RoutePointInfo(((SearchMultiRoutesCondition) pCondition).getParkingPoint(), RoutePointType.PARKING);
                }
            }
        } else {
            Logger.error(TAG, "condition is null at convertRouteSearchSetting");
        }
        return setting;
    }

    /**
     * Both multi-route condition types map to 4, walk conditions to 2, and anything else,
     * including car conditions, to 1.
     */
    private static int getSearchType(SearchRoutesCondition pCondition) {
        int searchType;
        if ((pCondition instanceof SearchMultiRoutesCondition) || (pCondition instanceof SearchMultiRoutesConditionForMultiSection))
            searchType = 4;
        else if (pCondition instanceof SearchWalkRoutesCondition)
            searchType = 2;
        else
            searchType = 1;
        return searchType;
    }

    /**
     * Turns the library's use flags into avoid flags, so useTollRoads true gives avoidTollRoads
     * false. Only an alley factor of exactly 3 sets avoidAlley. routeOptions is never touched.
     * Walk and other types without car settings leave carOptions as loaded.
     */
    private static RouteSearchSetting extractCarOption(RouteSearchSetting setting, SearchRoutesCondition condition) {
        if (setting != null) {
            if (condition instanceof SearchCarRoutesConditionForMultiSection) {
                Logger.debug(TAG, "condition is SearchCarRoutesConditionForMultiSection at extractCarOption");
                // Multi-section car conditions take their options from the destination's section
                // condition; a missing one leaves carOptions as loaded and logs.
                CarRouteSectionCondition sectionCondition = ((SearchCarRoutesConditionForMultiSection) condition).getDestinationPointCondition();
                if (sectionCondition != null) {
                    setting.carOptions.avoidTollRoads = !sectionCondition.getUseTollRoads();
                    setting.carOptions.avoidHighway = !sectionCondition.getUseHighway();
                    setting.carOptions.avoidSmartIC = !sectionCondition.getUseSmartIC();
                    setting.carOptions.avoidFerry = !sectionCondition.getUseFerry();
                    if (3 == sectionCondition.getAlleyFactor()) {
                        setting.carOptions.avoidAlley = true;
                    } else {
                        setting.carOptions.avoidAlley = false;
                    }

                    setting.carOptions.highwayTollsCalculationMode = sectionCondition.getHighwayTollsCalculationMode();
                } else {
                    Logger.error(TAG, "sectionCondition is null");
                }
            } else if (condition instanceof SearchCarRoutesCondition) {
                Logger.debug(TAG, "condition is SearchCarRoutesCondition at extractCarOption");
                SearchCarRoutesCondition carCondition = (SearchCarRoutesCondition) condition;
                setting.carOptions.avoidTollRoads = !carCondition.getUseTollRoads();
                setting.carOptions.avoidHighway = !carCondition.getUseHighway();
                setting.carOptions.avoidSmartIC = !carCondition.getUseSmartIC();
                setting.carOptions.avoidFerry = !carCondition.getUseFerry();
                if (3 == carCondition.getAlleyFactor()) {
                    setting.carOptions.avoidAlley = true;
                } else {
                    setting.carOptions.avoidAlley = false;
                }

                setting.carOptions.highwayTollsCalculationMode = carCondition.getHighwayTollsCalculationMode();
            } else if (condition instanceof SearchMultiRoutesConditionForMultiSection) {
                Logger.debug(TAG, "condition is SearchMultiRoutesConditionForMultiSection at extractCarOption");
                ArrayList viaPoints = ((SearchMultiRoutesConditionForMultiSection) condition).getViaPoints();
                // Multi-section multi-route conditions take their options from the first via
                // point's section condition. An empty via list or a missing section condition
                // leaves the loaded options.
                if (!viaPoints.isEmpty()) {
                    MultiRouteSectionCondition mrsCondition = ((MultiRouteViaPoint) viaPoints.get(0)).getMultiRoutsSectionCondition();
                    if (mrsCondition != null) {
                        setting.carOptions.avoidTollRoads = !mrsCondition.getUseTollRoads();
                        setting.carOptions.avoidHighway = !mrsCondition.getUseHighway();
                        setting.carOptions.avoidSmartIC = !mrsCondition.getUseSmartIC();
                        setting.carOptions.avoidFerry = !mrsCondition.getUseFerry();
                        if (3 == mrsCondition.getAlleyFactor()) {
                            setting.carOptions.avoidAlley = true;
                        } else {
                            setting.carOptions.avoidAlley = false;
                        }

                        setting.carOptions.highwayTollsCalculationMode = mrsCondition.getHighwayTollsCalculationMode();
                    } else {
                        Logger.error(TAG, "sectionCondition is null");
                    }
                }
            } else if (condition instanceof SearchMultiRoutesCondition) {
                Logger.debug(TAG, "condition is SearchMultiRoutesCondition at extractCarOption");
                SearchMultiRoutesCondition carCondition = (SearchMultiRoutesCondition) condition;
                setting.carOptions.avoidTollRoads = !carCondition.getUseTollRoads();
                setting.carOptions.avoidHighway = !carCondition.getUseHighway();
                setting.carOptions.avoidSmartIC = !carCondition.getUseSmartIC();
                setting.carOptions.avoidFerry = !carCondition.getUseFerry();
                if (3 == carCondition.getAlleyFactor()) {
                    setting.carOptions.avoidAlley = true;
                } else {
                    setting.carOptions.avoidAlley = false;
                }
                setting.carOptions.highwayTollsCalculationMode = carCondition.getHighwayTollsCalculationMode();
            }
        } else {
            Logger.error(TAG, "Setting is null at extractCarOption");
        }

        return setting;
    }

    /**
     * Two parallel raw lists, where names.get(i) is the label for costModels.get(i). size counts
     * names only, and a null names list counts as 0. The getters return the stored lists
     * themselves, so changes through them alter this table.
     */
    public static class CostModelTable {
        private ArrayList names;
        private ArrayList costModels;

        public int size() {
            return this.names != null ? this.names.size() : 0;
        }

        private CostModelTable(ArrayList names, ArrayList costModels) {
            this.names = names;
            this.costModels = costModels;
        }

        public ArrayList getCostModels() {
            return this.costModels;
        }

        public ArrayList getNames() {
            return this.names;
        }
    }

    /**
     * Compared field by field by equals here and by the outer isSameTimeAndOptions. The
     * constructor sets avoidance of toll roads, highways and smart ICs to true, and every other
     * flag starts false.
     */
    public static class RouteOptions implements Serializable {
        public boolean avoidTollRoads;
        public boolean avoidHighway;
        public boolean avoidSmartIC;
        public boolean avoidFerry;
        public boolean avoidAlley;
        public boolean arrivingOnOppositeSide;
        public boolean allowsOppositeSide;

        @Override
        public boolean equals(Object object) {
            boolean result = true;

            RouteOptions other;
            if (this != object) {
                compare:
                {
                    checkType:
                    {
                        if (object != null && this.getClass() == object.getClass()) {
                            other = (RouteOptions) object;
                            break checkType;
                        }

                        result = false;
                        break compare;
                    }

                    if (this.avoidTollRoads == other.avoidTollRoads
                            && this.avoidHighway == other.avoidHighway
                            && this.avoidSmartIC == other.avoidSmartIC
                            && this.avoidFerry == other.avoidFerry
                            && this.avoidAlley == other.avoidAlley
                            && this.arrivingOnOppositeSide == other.arrivingOnOppositeSide
                            && this.allowsOppositeSide == other.allowsOppositeSide) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
            }

            return result;
        }

        @Override
        public int hashCode() {
            return Objects.hash(this.avoidTollRoads, this.avoidHighway, this.avoidSmartIC,
                    this.avoidFerry, this.avoidAlley, this.arrivingOnOppositeSide,
                    this.allowsOppositeSide);
        }

        private RouteOptions() {
            this.avoidTollRoads = true;
            this.avoidHighway = true;
            this.avoidSmartIC = true;
        }
    }

    /**
     * mode selects how dateTimeInUTC is read by the outer time getters, and dateTimeInUTC may be
     * null.
     */
    public static class TimeSetting implements Serializable {
        public static final String TAG = "j.D$d";
        public int mode;
        public Calendar dateTimeInUTC;
        static final Calendar utcBase;

        /**
         * Works on a clone, so the stored calendar stays in UTC. Changing the zone keeps the
         * instant and recomputes the fields. Example: 15:00 UTC read with a UTC+9 default zone
         * gives 00:00 on the next day.
         */
        public Calendar getLocalDateTime() {
            Calendar localDateTime;
            if (this.dateTimeInUTC != null) {
                localDateTime = (Calendar) this.dateTimeInUTC.clone();
                localDateTime.setTimeZone(TimeZone.getDefault());
            } else {
                Logger.error(TAG, "dateTimeInUTC is null at getLocalDateTime");
                localDateTime = null;
            }

            return localDateTime;
        }

        /**
         * Returns to departure-now with no stored time, the same state the constructor creates.
         */
        public void reset() {
            this.mode = 1;
            this.dateTimeInUTC = null;
        }

        /**
         * mode is compared only when both times are present. Two settings with no time are equal
         * whatever their modes.
         */
        @Override
        public boolean equals(Object object) {
            boolean result = true;

            TimeSetting other;
            if (this != object) {
                if (object != null && this.getClass() == object.getClass()) {
                    other = (TimeSetting) object;
                    if (this.dateTimeInUTC == null || other.dateTimeInUTC == null) {
                        // without both times only two missing times count as equal
                        result = this.dateTimeInUTC == null && other.dateTimeInUTC == null;
                    } else {
                        // Seconds and milliseconds are cleared on clones so the stored calendars keep their own
                        // values. Calendar.equals also compares the time zone and week settings,
                        // not only the instant.
                        Calendar thisTime = (Calendar) this.dateTimeInUTC.clone();
                        Calendar otherTime = (Calendar) other.dateTimeInUTC.clone();
                        thisTime.set(13, 0);
                        otherTime.set(13, 0);
                        thisTime.set(14, 0);
                        otherTime.set(14, 0);
                        if (this.mode != other.mode || !thisTime.equals(otherTime)) {
                            result = false;
                        }
                    }
                } else {
                    result = false;
                }
            }

            return result;
        }

        /**
         * Mirrors equals. Any setting without a time hashes to 0 regardless of mode. Seconds and
         * milliseconds are cleared on a clone, so times within the same minute hash alike.
         */
        @Override
        public int hashCode() {
            if (this.dateTimeInUTC == null) {
                return 0;
            }
            Calendar time = (Calendar) this.dateTimeInUTC.clone();
            time.set(13, 0);
            time.set(14, 0);
            return Objects.hash(this.mode, time);
        }

        private TimeSetting() {
            this.mode = 1;
        }

        static {
            utcBase = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            utcBase.set(2000, 0, 1, 0, 0);
        }
    }

    /**
     * Filled by extractCarOption from library conditions. Unlike RouteOptions, it does not
     * implement Serializable. Its defaults avoid ferries and alleys but not toll roads, highways
     * or smart ICs, and use the ETC toll calculation mode.
     */
    public static class CarRouteOptions {
        public boolean avoidTollRoads;
        public boolean avoidHighway;
        public boolean avoidSmartIC;
        public boolean avoidFerry;
        public boolean avoidAlley;
        public HighwayTollsCalculationMode highwayTollsCalculationMode;

        @Override
        public boolean equals(Object object) {
            boolean result = true;

            CarRouteOptions other;
            if (this != object) {
                compare:
                {
                    checkType:
                    {
                        if (object != null && this.getClass() == object.getClass()) {
                            other = (CarRouteOptions) object;
                            break checkType;
                        }

                        result = false;
                        break compare;
                    }

                    // highwayTollsCalculationMode is compared by reference with ==, while hashCode
                    // feeds it to Objects.hash.
                    if (this.avoidTollRoads == other.avoidTollRoads
                            && this.avoidHighway == other.avoidHighway
                            && this.avoidSmartIC == other.avoidSmartIC
                            && this.avoidFerry == other.avoidFerry
                            && this.avoidAlley == other.avoidAlley
                            && this.highwayTollsCalculationMode == other.highwayTollsCalculationMode) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
            }

            return result;
        }

        @Override
        public int hashCode() {
            return Objects.hash(this.avoidTollRoads, this.avoidHighway, this.avoidSmartIC,
                    this.avoidFerry, this.avoidAlley, this.highwayTollsCalculationMode);
        }

        public CarRouteOptions() {
            this.avoidTollRoads = false;
            this.avoidHighway = false;
            this.avoidSmartIC = false;
            this.avoidFerry = true;
            this.avoidAlley = true;
            this.highwayTollsCalculationMode = HighwayTollsCalculationMode.ETC;
        }
    }
}
