/*
 * Collects string key/value pairs for one navigation log event into a single Bundle. Each put
 * method derives values from its arguments or from the EventManager and OperationLogger
 * singletons, writes them with putString and returns this, so calls chain. A later call that
 * writes the same key replaces the earlier value. Coordinates are cut, not rounded, to three
 * decimals and joined as latitude・longitude. getBundle and build hand back the builder's own
 * Bundle, so puts made after that still change it.
 */
package jp.co.ralmetro.hmi.util;

import android.os.Bundle;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.common.RouteSummary;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.state.guidance.GuidanceState;
import jp.co.ralmetro.navi.CurrentPositionInfo;
import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.EtaInfo;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.HighwayTollsCalculationMode;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.ReSearchCarRouteCondition;
import jp.co.ralmetro.navi.ReSearchRouteCondition;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RoutePointInfo;
import jp.co.ralmetro.navi.RoutePointType;
import jp.co.ralmetro.navi.RouteProcess;
import jp.co.ralmetro.navi.SearchCarRoutesCondition;
import jp.co.ralmetro.navi.SearchCarRoutesConditionForMultiSection;
import jp.co.ralmetro.navi.SearchMultiRoutesCondition;
import jp.co.ralmetro.navi.SearchMultiRoutesConditionForMultiSection;
import jp.co.ralmetro.navi.SearchRoutesCondition;
import jp.co.ralmetro.navi.SearchWalkRoutesCondition;
import jp.co.ralmetro.navi.TransportationMeansDetail;
import jp.co.ralmetro.navi.Unit;

/**
 * NaviLog作成ヘルパ。
 */
public class LogBuilder {

    /**
     * Tag passed to HmiLog when putGuidanceEndInfo finds no ETA entries.
     */
    public static final String TAG = "jp.co.ralmetro.hmi.util.b";

    /**
     * One Bundle per builder, created with it. Every put writes here, and only string values are
     * stored.
     */
    Bundle bundle = new Bundle();

    /**
     * pointType 1 writes departure_ keys and 2 writes arrival_ keys; any other value writes
     * unprefixed keys such as "point_name". A departure whose name and address are both empty is
     * recorded with the current-position label in name, area and type. Its coordinates are still
     * read from the POI, so getCoordinates must be non-null.
     */
    public LogBuilder putPointInfo(int pointType, PointOfInterest pointOfInterest) {
        String prefix = "";
        if(pointType == 1) {
            prefix = "departure_";
        } else if(pointType == 2){
            prefix = "arrival_";
        }

        if(pointType == 1 && pointOfInterest.getAddress().isEmpty() && pointOfInterest.getName().isEmpty()) {
            bundle.putString(prefix + "point_name", "現在地");
            bundle.putString(prefix + "point_area", "現在地");
            bundle.putString(prefix + "point_type", "現在地");
        } else {
            bundle.putString(prefix + "point_name", pointOfInterest.getName());
            bundle.putString(prefix + "point_area", pointOfInterest.getAddress());
            bundle.putString(prefix + "point_type", getPoiTypeLabel(pointOfInterest));
        }

        // For example, latitude 35.68129 becomes "35.681" and -35.6819 becomes "-35.681", because
        // RoundingMode.DOWN cuts toward zero.
        String pointCoordinateLatitude = formatCoordinate(pointOfInterest.getCoordinates().getLatitude(), 3);
        String pointCoordinateLongitude = formatCoordinate(pointOfInterest.getCoordinates().getLongitude(), 3);
        bundle.putString(prefix + "point_latitude_longitude", pointCoordinateLatitude + "・" + pointCoordinateLongitude);
        return this;
    }

    /**
     * DESTINATION and UNKNOWN share the destination label. A constant not listed keeps pointType
     * empty, so route_point_type is left unwritten rather than set to "". A null argument throws
     * NullPointerException at the switch.
     */
    public LogBuilder putRoutePointType(EventManager.RoutePointType2 routePointType2) {
        String pointType = "";
        switch (routePointType2) {
            case DESTINATION:
            case UNKNOWN:
                pointType = "目的地設定";
                break;
            case VIA:
                pointType = "経由地設定";
                break;
            case OUTING_PLAN:
                pointType = "お出かけプラン";
                break;
            case CHARGING_STATION:
                pointType = "充電施設設定";
                break;
        }
        if(!pointType.equals("")) {
            bundle.putString("route_point_type", pointType);
        }
        return this;
    }

    /**
     * Scans every route point once: the last START and the last DESTINATION found win, and each
     * VIA adds one to the count. For example, START, VIA, VIA, DESTINATION gives
     * transit_point_number "2".
     */
    public LogBuilder putRoutePoints(RouteInfo routeInfo, boolean isNeedToPutTransitPointNumber) {
        PointOfInterest departure = null;
        PointOfInterest arrival = null;
        int transitCount = 0;
        List<RoutePointInfo> routePointInfos = routeInfo.getRoutePointInfo();
        for (RoutePointInfo routePointInfo : routePointInfos) {
            if(routePointInfo.getRoutePointType() == RoutePointType.START) {
                departure = routePointInfo.getPoi();
            }
            if(routePointInfo.getRoutePointType() == RoutePointType.DESTINATION) {
                arrival = routePointInfo.getPoi();
            }
            if(routePointInfo.getRoutePointType() == RoutePointType.VIA) {
                transitCount++;
            }
        }

        if(departure != null) {
            bundle.putString("departure_point_name", departure.getName());
            bundle.putString("departure_point_area", departure.getAddress());
            bundle.putString("departure_point_type", getPoiTypeLabel(departure));

            String departureCoorinateLatitude = formatCoordinate(departure.getCoordinates().getLatitude(), 3);
            String departureCoorinateLongitude = formatCoordinate(departure.getCoordinates().getLongitude(), 3);
            bundle.putString("departure_point_latitude_longitude", departureCoorinateLatitude + "・" + departureCoorinateLongitude);
        } else {
            // With no START point, departure gets the current-position labels. Its coordinates
            // come from the route process when one exists; otherwise no departure coordinate key
            // is written.
            bundle.putString("departure_point_name", "現在地");
            bundle.putString("departure_point_area", "現在地");
            bundle.putString("departure_point_type", "現在地");

            RouteProcess routeProcess = routeInfo.getRouteProcess();
            if(routeProcess != null) {
                String departureCoorinateLatitude = formatCoordinate(routeProcess.getDepartureCoordinate().getLatitude(), 3);
                String departureCoorinateLongitude = formatCoordinate(routeProcess.getDepartureCoordinate().getLongitude(), 3);
                bundle.putString("departure_point_latitude_longitude", departureCoorinateLatitude + "・" + departureCoorinateLongitude);
            }
        }

        // Unlike departure, a missing DESTINATION writes no arrival keys at all.
        if(arrival != null) {
            bundle.putString("arrival_point_name", arrival.getName());
            bundle.putString("arrival_point_area", arrival.getAddress());
            bundle.putString("arrival_point_type", getPoiTypeLabel(arrival));

            String arrivalCoorinateLatitude = formatCoordinate(arrival.getCoordinates().getLatitude(), 3);
            String arrivalCoorinateLongitude = formatCoordinate(arrival.getCoordinates().getLongitude(), 3);
            bundle.putString("arrival_point_latitude_longitude", arrivalCoorinateLatitude + "・" + arrivalCoorinateLongitude);
        }

        if(isNeedToPutTransitPointNumber) {
            bundle.putString("transit_point_number", String.valueOf(transitCount));
        }
        return this;
    }

    /**
     * Chooses the label from the runtime class of the stored search condition. For a class not
     * matched, or a null condition, every instanceof is false, and transportation_type is then
     * written as an empty string.
     */
    public LogBuilder putTransportationType(RouteInfo routeInfo) {
        SearchRoutesCondition condition = routeInfo.getSearchRoutesCondition();
        String type = "";
        if(condition instanceof SearchCarRoutesCondition
                || condition instanceof SearchCarRoutesConditionForMultiSection) {
            type = "車";
        } else if(condition instanceof SearchWalkRoutesCondition) {
            type = "徒歩";
        } else if(condition instanceof SearchMultiRoutesConditionForMultiSection
                || condition instanceof SearchMultiRoutesCondition) {
            type = "Lastmile";
        }
        bundle.putString("transportation_type", type);
        return this;
    }

    public LogBuilder putNaviErrorInfo(RouteSearchSettings2 routeSearchSettings) {
        String transportationType = "";
        // searchType 1, 2 and 5 map to car, walk and Lastmile; any other value writes an empty
        // transportation_type.
        switch (routeSearchSettings.searchType) {
            case 1:
                transportationType = "車";
                break;
            case 2:
                transportationType = "徒歩";
                break;
            case 5:
                transportationType = "Lastmile";
                break;
        }
        String hmiState = EventManager.getInstance().getNaviState().getTag();
        // Formats the running time to two decimals in the device locale, so the decimal mark may
        // be a comma.
        String elapsedTime = String.format(Locale.getDefault(), "%.2f", OperationLogger.getInstance().getApplicationRunningTime());
        String naviLog = "";
        // A null cost-model state throws NullPointerException at this switch; an unlisted state
        // leaves navi_log empty.
        switch(EventManager.getInstance().getRoutingManager().getCostModelState()) {
            case NOT_REQUEST:
                naviLog = "拡張コスト未取得";
                break;
            case REQUESTING:
                naviLog = "拡張コスト取得中";
                break;
            case REQUESTING_FINISHED:
                naviLog = "拡張コスト取得済";
                break;
        }
        // These two fixed values replace any content_type or item_id set earlier on this builder.
        bundle.putString("content_type", "エラー");
        bundle.putString("item_id", "探索できない");
        bundle.putString("navi_log", naviLog);
        bundle.putString("transportation_type", transportationType);
        bundle.putString("uptime", elapsedTime);
        bundle.putString("state", hmiState);
        return this;
    }

    /**
     * Records how guidance ended: the mode label, the seconds and stored distance since guidance
     * began, and the remaining route distance in meters summed over every ETA entry. When the flag
     * is set it also adds transit data: the transport mode, the time since the last transit pass,
     * the distance to the first ETA entry, the stored count of passed transit points and the
     * number of entries left minus one.
     */
    @SuppressWarnings("ConstantConditions")
    public LogBuilder putGuidanceEndInfo(ArrayList<EtaInfo> etaInfoList, boolean isNeedToPutTransitPointNumber) {
        EventManager eventManager = EventManager.getInstance();

        GuidanceState.GuidanceMode guidanceModeType = eventManager.getGuidanceState().getGuidanceMode();
        String guidanceMode = "";
        // Only ACTUAL counts as normal guidance; any other mode, including null, is logged as
        // demo.
        if(guidanceModeType == GuidanceState.GuidanceMode.ACTUAL) {
            guidanceMode = "通常案内";
        } else {
            guidanceMode = "デモ案内";
        }
        bundle.putString("guidance_normal_or_demo", guidanceMode);

        // Reads the routing manager's timer under this key as seconds since guidance started and
        // writes it to two decimals.
        float departureFromDepart = eventManager.getRoutingManager().getElapsedSeconds("TIMER_GUIDANCE_STARTED");
        bundle.putString("elapsed_time_from_depart", String.format(Locale.getDefault(), "%.2f", departureFromDepart));

        String routeDistanceFromDepart = eventManager.getRoutingManager().loadStringPreference("DISTANCE_FROM_DEPART");
        bundle.putString("elapsed_distance_route_to_arrive", routeDistanceFromDepart);

        float distanceFromArrival = 0f;
        float distanceFromTransitPoint = 0f;
        int etaInfoListCount = 0;
        if(etaInfoList != null) {
            etaInfoListCount = etaInfoList.size();
            if(etaInfoListCount > 0) {
                // Converts each distance to meters before adding; only KM is scaled, and other
                // units are added as they are. For example, entries of 1.5 km and 800 m give
                // 2300.00 in total and 1500.00 to the first entry.
                for(EtaInfo etaInfo : etaInfoList) {
                    Distance distance = etaInfo.getRouteDistance();
                    float routeDistance = distance.getMValue();
                    if(Unit.KM == distance.getMUnit()) {
                        routeDistance *= 1000f;
                    }
                    distanceFromArrival += routeDistance;
                }

                Distance distance = etaInfoList.get(0).getRouteDistance();
                distanceFromTransitPoint = distance.getMValue();
                if(Unit.KM == distance.getMUnit()) {
                    distanceFromTransitPoint *= 1000f;
                }
            } else {
                // For a null or empty list both distances stay 0, so 0.00 is still written for
                // remaining_distance_to_arrive.
                HmiLog.logError(TAG, "etaInfoList is empty at putGuidanceEndInfo");
            }
        } else {
            HmiLog.logError(TAG, "etaInfoList is empty at putGuidanceEndInfo");
        }
        bundle.putString("remaining_distance_to_arrive", String.format(Locale.getDefault(), "%.2f", distanceFromArrival));

        if(isNeedToPutTransitPointNumber) {
            TransportationMeansDetail mode = eventManager.getGuidanceState().getTransportationMeansDetail();
            String guidanceTransportationType = "";
            // A mode other than BY_CAR or ON_FOOT writes an empty guidance_transportation_type.
            if(TransportationMeansDetail.BY_CAR == mode) {
                guidanceTransportationType = "車";
            } else if(TransportationMeansDetail.ON_FOOT == mode) {
                guidanceTransportationType = "徒歩";
            }
            bundle.putString("guidance_transportation_type", guidanceTransportationType);

            float elapsedTimeFromTransit = eventManager.getRoutingManager().getElapsedSeconds("TIMER_GUIDANCE_TRANSIT_PASS");
            bundle.putString("elapsed_time_from_transit_point", String.format(Locale.getDefault(), "%.2f", elapsedTimeFromTransit));

            bundle.putString("remaining_distance_to_transit_point", String.format(Locale.getDefault(), "%.2f", distanceFromTransitPoint));

            String numberOfTransitFromDepart = eventManager.getRoutingManager().loadStringPreference("NUMBER_OF_TRANSIT_FROM_DEPART");
            bundle.putString("transit_point_number_from_depart", numberOfTransitFromDepart);

            // Entries left minus one, so three ETA entries give "2". An empty or null list gives
            // "0" rather than -1.
            int numberOfTransit = etaInfoListCount > 0 ? etaInfoListCount - 1 : 0;
            bundle.putString("transit_point_number_to_stop", String.valueOf(numberOfTransit));
        }
        return this;
    }

    /**
     * Departure and destination pass through putPointInfo with types 1 and 2, so its
     * current-position rule and key prefixes apply. With no departure set, the current-position
     * labels are written, and the coordinate key is added only when EventManager reports a current
     * position.
     */
    public LogBuilder putRouteSettingInfo(RouteSearchSettings2 routeSearchSettings, AppPreferences.CarSizeSetting carSizeSetting) {
        if(routeSearchSettings.departure != null) {
            putPointInfo(1, routeSearchSettings.departure.getPoi());
        } else {
            bundle.putString("departure_point_name", "現在地");
            bundle.putString("departure_point_area", "現在地");
            bundle.putString("departure_point_type", "現在地");

            CurrentPositionInfo currentPositionInfo = EventManager.getInstance().getCurrentPosition();
            if(currentPositionInfo != null) {
                GeoCoordinates departureCoordinate = currentPositionInfo.getGeoCoordinates();
                String departureCoordinateLatitude = formatCoordinate(departureCoordinate.getLatitude(), 3);
                String departureCoordinateLongitude = formatCoordinate(departureCoordinate.getLongitude(), 3);
                bundle.putString("departure_point_latitude_longitude", departureCoordinateLatitude + "・" + departureCoordinateLongitude);
            }
        }
        if(routeSearchSettings.destination != null) {
            putPointInfo(2, routeSearchSettings.destination.getPoi());
        }

        String routeSetting = "";
        String routeType;
        String arrivalTimeType = "soon";
        // timeType 2 means depart and 3 means arrive; any other value keeps "soon".
        if(routeSearchSettings.time.timeType == 2) {
            arrivalTimeType = "depart";
        } else if(routeSearchSettings.time.timeType == 3) {
            arrivalTimeType = "arrive";
        }
        if(routeSearchSettings.searchType == 1) {
            // alleyFactor is 4 when alleyFactorThree is false and 3 when it is true, and
            // buildRouteSetting turns 4 into narrow_road:1. The use values invert the avoid
            // options, while the seasonal flag is passed as is.
            int alleyFactor = !routeSearchSettings.carOptions.alleyFactorThree ? 4 : 3;
            HighwayTollsCalculationMode highwayTollsCalculationMode = routeSearchSettings.carOptions.tollsCalculationMode;
            boolean useFerryExtra = !routeSearchSettings.carOptions.avoidFerry;
            boolean avoidSeasonalRegulationExtra = routeSearchSettings.carOptions.avoidSeasonalRegulation;
            boolean useSmartIcExtra = !routeSearchSettings.carOptions.avoidSmartIc;
            // A car search gives, for example, "time:depart, smart_ic:1, narrow_road:0,
            // car_type:普通車, ferry_road:1, etc_fee:0, season_regulation:0". route_type is written
            // only for car searches.
            routeSetting = String.format("time:%s, %s", arrivalTimeType, buildRouteSetting(
                    useSmartIcExtra, alleyFactor, carSizeSetting, useFerryExtra, highwayTollsCalculationMode, avoidSeasonalRegulationExtra));
            routeType = routeSearchSettings.getSelectedName();
            bundle.putString("route_type", routeType);
        } else {
            routeSetting = "time:" + arrivalTimeType;
        }
        bundle.putString("route_setting", routeSetting);

        // Counts the via points configured in the settings, not the VIA points of a computed route
        // as putRoutePoints does.
        bundle.putString("transit_point_number", String.valueOf(routeSearchSettings.viaPoints.size()));
        return this;
    }

    /**
     * For car searches the settings come from the route's re-search condition when it is a
     * ReSearchCarRouteCondition, or from the summary's registry when there is none; any other
     * condition type writes nothing. Unlike putRouteSettingInfo, the car string has no "time:"
     * part, and route_type is added only when asked.
     */
    public LogBuilder putReSearchInfo(RouteSummary routeSummary, AppPreferences.CarSizeSetting carSizeSetting, boolean isNeedToPutRouteType) {
        String routeSetting = "";
        if(routeSummary.getRegistry().searchType == 1) {
            ReSearchRouteCondition reSearchRouteCondition = routeSummary.getRouteInfo().getReSearchRouteCondition();
            if(reSearchRouteCondition == null) {
                int alleyFactor = !routeSummary.getRegistry().carOptions.alleyFactorThree ? 4 : 3;
                HighwayTollsCalculationMode highwayTollsCalculationMode = routeSummary.getRegistry().carOptions.tollsCalculationMode;
                boolean useFerryExtra = !routeSummary.getRegistry().carOptions.avoidFerry;
                boolean avoidSeasonalRegulationExtra = routeSummary.getRegistry().carOptions.avoidSeasonalRegulation;
                boolean useSmartIcExtra = !routeSummary.getRegistry().carOptions.avoidSmartIc;
                routeSetting = buildRouteSetting(useSmartIcExtra, alleyFactor, carSizeSetting, useFerryExtra, highwayTollsCalculationMode, avoidSeasonalRegulationExtra);
                bundle.putString("route_setting", routeSetting);
                if(isNeedToPutRouteType) {
                    String routeType = routeSummary.getCostModelName();
                    bundle.putString("route_type", routeType);
                }
            } else if(reSearchRouteCondition instanceof ReSearchCarRouteCondition){
                ReSearchCarRouteCondition carRouteCondition = (ReSearchCarRouteCondition) reSearchRouteCondition;
                routeSetting = buildRouteSetting(carRouteCondition.getUseSmartIC(), carRouteCondition.getAlleyFactor(),
                        carSizeSetting, carRouteCondition.getUseFerry(), carRouteCondition.getHighwayTollsCalculationMode(),
                        carRouteCondition.getAvoidSeasonalRegulation());
                bundle.putString("route_setting", routeSetting);
                if(isNeedToPutRouteType) {
                    // Turns the cost model constant's name into its display label through
                    // RouteSearchSettings2.
                    String routeType = RouteSearchSettings2.findLabelByModelName(carRouteCondition.getCostModel().name());
                    bundle.putString("route_type", routeType);
                }
            }
        } else {
            // Non-car searches log only the time type, using the same mapping as
            // putRouteSettingInfo.
            String arrivalTimeType = "soon";
            if(routeSummary.getRegistry().time.timeType == 2) {
                arrivalTimeType = "depart";
            } else if(routeSummary.getRegistry().time.timeType == 3) {
                arrivalTimeType = "arrive";
            }
            routeSetting = "time:" + arrivalTimeType;
            bundle.putString("route_setting", routeSetting);
        }
        return this;
    }

    public LogBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    /**
     * Item "1" marks a shown facility and "2" a removed one, which also records undisplay_type.
     * Any other id writes no item_id, and a null id throws. facility_id takes the first argument.
     */
    public LogBuilder putFacilityDisplay(String naviLogContentType, String naviLogItemId, String naviLogUnDisplayType) {
        bundle.putString("content_type", "位置連動");
        if(naviLogItemId.equals("1")) {
            bundle.putString("item_id", "おすすめ施設表示");
        } else if(naviLogItemId.equals("2")) {
            bundle.putString("item_id", "おすすめ施設消去");
            bundle.putString("undisplay_type", naviLogUnDisplayType);
        }
        bundle.putString("facility_id", naviLogContentType);
        return this;
    }

    public LogBuilder putChargingStationInfo(String contentType, String itemId, GeoCoordinates departureCoordinate) {
        bundle.putString("content_type", "位置連動");
        // The coordinate is written only for item "1" with a non-null coordinate, truncated to
        // three decimals like the others.
        if(itemId.equals("1")) {
            bundle.putString("item_id", "充電施設表示");
            if(departureCoordinate != null) {
                String destinationCoordinateLatitude = formatCoordinate(departureCoordinate.getLatitude(), 3);
                String destinationCoordinateLongitude = formatCoordinate(departureCoordinate.getLongitude(), 3);
                bundle.putString("charging_station_latitude_longitude", destinationCoordinateLatitude + "・" + destinationCoordinateLongitude);
            }
        } else if(itemId.equals("2")){
            bundle.putString("item_id", "充電施設消去");
        }
        bundle.putString("facility_id", contentType);
        return this;
    }

    /**
     * Turns car search options into one line of key:value pairs, with each flag as "1" or "0" and
     * car size as a Japanese label.
     */
    private String buildRouteSetting(boolean useSmartIcExtra,
                                   int alleyFactor, AppPreferences.CarSizeSetting carSizeSetting,
                                   boolean useFerryExtra, HighwayTollsCalculationMode highwayTollsCalculationMode,
                                   boolean avoidSeasonalRegulationExtra) {
        String useSmartIC = "0";
        if(useSmartIcExtra) {
            useSmartIC = "1";
        }
        String avoidNarrowRoads = "0";
        // Only an alleyFactor of exactly 4 counts as avoiding narrow roads; 3 or any other value
        // gives "0".
        if(alleyFactor == 4) {
            avoidNarrowRoads = "1";
        } else {
            avoidNarrowRoads = "0";
        }
        // Car size constants not listed below keep the 普通車 label.
        String carSize = "普通車";
        switch (carSizeSetting.carSize) {
            case COMPACT:
                carSize = "軽自動車";
                break;
            case SMALL:
                carSize = "小型車";
                break;
            case MEDIUM:
                carSize = "中型車";
                break;
            case LARGE:
                carSize = "大型車";
                break;
            case OVERSIZED:
                carSize = "特大車";
                break;
            case LARGE_SPECIAL:
                carSize = "大型特殊自動車";
                break;
        }
        String useFerry = "0";
        if(useFerryExtra) {
            useFerry = "1";
        }
        String useEtc = "0";
        // etc_fee is "1" only for the ETC toll mode; any other mode, or null, gives "0".
        if(HighwayTollsCalculationMode.ETC == highwayTollsCalculationMode) {
            useEtc = "1";
        }
        String avoidSeasonalRegulation = "0";
        if (avoidSeasonalRegulationExtra) {
            avoidSeasonalRegulation = "1";
        }
        String routeSetting = String.format("smart_ic:%s, narrow_road:%s, car_type:%s, ferry_road:%s, etc_fee:%s, season_regulation:%s",
                useSmartIC, avoidNarrowRoads, carSize, useFerry, useEtc, avoidSeasonalRegulation);
        return routeSetting;
    }

    private String getPoiTypeLabel(PointOfInterest pointOfInterest) {
        String label = "";
        // HOME, FAVORITE and DEST_HISTORY get their own labels; every other type falls to その他.
        switch (pointOfInterest.getPoiType()) {
            case HOME:
                label = "自宅";
                break;
            case FAVORITE:
                label = "お気に入り";
                break;
            case DEST_HISTORY:
                label = "目的地の履歴";
                break;
            default:
                label = "その他";
                break;
        }
        return label;
    }

    public Bundle getBundle() {
        return bundle;
    }

    private String formatCoordinate(double value, int maxFractionDigits) {
        // A new instance in the default locale is made on each call, so output uses that locale's
        // decimal mark and grouping; in an English locale, for example, 1234.5678 becomes
        // "1,234.567".
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(maxFractionDigits);
        nf.setRoundingMode(RoundingMode.DOWN);
        return nf.format(value);
    }

    /**
     * Mode 0 gives the auto label and 2 the night label; every other value, such as 1 or -1, falls
     * back to day.
     */
    public static String getNaviModeLabel(android.content.res.Resources resources, int mode) {
        switch(mode) {
            case 0:
                return resources.getString(R.string.nav_hmi_nts001_fsm_auto);
            case 2:
                return resources.getString(R.string.nav_hmi_nts001_fsm_night);
            default:
                return resources.getString(R.string.nav_hmi_nts001_fsm_day);
        }
    }

    /** The callers' other names for putString and getBundle. */
    public LogBuilder put(String key, String value) {
        return putString(key, value);
    }

    public Bundle build() {
        return getBundle();
    }

}
