/*
 * Collects analytics event parameters as string entries in one Android Bundle. Callers fill it by
 * chaining the put methods, each of which returns this, and then read it with getBundle. Several
 * methods write the same departure_point_*, arrival_point_*, route_setting, transportation_type
 * and transit_point_number keys, so a later call replaces the earlier value. Coordinates, point
 * types and car options go through shared helpers, so every method renders them the same way. Some
 * methods read live state from the NaviEventManager and OperationLogger singletons, so their
 * output depends on when they are called.
 */
package app.log;

import android.content.res.Resources;
import android.os.Bundle;

import app.map.RouteSearchSetting;
import app.map.RouteSummary;
import app.map.SettingsStore;
import app.audio.NaviEventManager;
import app.audio.RoutingManager2;
import app.guidance.BaseGuidanceListener;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.util.OperationLogger;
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

public class AnalyticsBundleBuilder {

    /**
     * Passed as the class name to every Logger call in this class.
     */
    public static final String TAG = "w.b";

    /**
     * Owned by this builder, and every put method writes into it. getBundle returns this same
     * instance, so puts made after getBundle still show up in the Bundle the caller already holds.
     */
    Bundle params = new Bundle();

    /**
     * Only HOME, FAVORITE and DEST_HISTORY get their own labels; every other point type falls to
     * the default label. poi must be non-null.
     */
    private String poiTypeName(final PointOfInterest poi) {
        String typeName;
        switch (poi.getPoiType()) {
            case HOME:
                typeName = "自宅";

                break;
            case FAVORITE:
                typeName = "お気に入り";

                break;
            case DEST_HISTORY:
                typeName = "目的地の履歴";

                break;
            default:
                typeName = "その他";

                break;
        }
        return typeName;
    }

    /**
     * Builds the car-option part of route_setting, writing each flag as "1" or "0". narrow_road is
     * "1" only for an alley factor of exactly 4. Example: smart IC on, factor 3, a MEDIUM car,
     * ferry off and ETC tolls give "smart_ic:1, narrow_road:0, car_type:中型車, ferry_road:0,
     * etc_fee:1".
     */
    private String buildRouteSettingText(
            boolean isUseSmartIc,
            int alleyFactor,
            SettingsStore.CarSizeSetting carSizeSetting,
            boolean isUseFerry,
            HighwayTollsCalculationMode highwayTollsCalculationMode) {
        // smart_ic
        String smartIc = isUseSmartIc ? "1" : "0";

        // narrow_road
        String narrowRoad = alleyFactor == 4 ? "1" : "0";

        // car_type
        String carType = "普通車";
        // A car size not listed below keeps the default label assigned above; carSizeSetting must
        // be non-null.
        switch (carSizeSetting.carSize) {
            case OVERSIZED:
                carType = "特大車";

                break;
            case LARGE_SPECIAL:
                carType = "大型特殊自動車";

                break;
            case LARGE:
                carType = "大型車";

                break;
            case MEDIUM:
                carType = "中型車";

                break;
            case SMALL:
                carType = "小型車";

                break;
            case COMPACT:
                carType = "軽自動車";

                break;
            default:
                break;
        }

        // ferry_road
        String ferryRoad = isUseFerry ? "1" : "0";

        // etc_fee
        String etcFee = highwayTollsCalculationMode == HighwayTollsCalculationMode.ETC ? "1" : "0";

        return String.format(
                "smart_ic:%s, narrow_road:%s, car_type:%s, ferry_road:%s, etc_fee:%s",
                smartIc,
                narrowRoad,
                carType,
                ferryRoad,
                etcFee);
    }

    /**
     * RoundingMode.DOWN truncates toward zero instead of rounding, and trailing zeros are dropped.
     * With digit 3: 35.68789 gives "35.687", -139.7699 gives "-139.769", and 35.1 stays "35.1".
     * The default-locale NumberFormat decides the decimal separator.
     */
    private String formatCoordinate(double p, int digit) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(digit);
        nf.setRoundingMode(RoundingMode.DOWN);
        String retStr = nf.format(p);
        return retStr;
    }

    private static final int CM_SEARCH_ROUTE = 1; // 出発地
    private static final int CM_POINT_ROUTE = 2; // 到着地

    public AnalyticsBundleBuilder putPoint(int cm, final PointOfInterest poi) {
        // CM_POINT_ROUTE gives the "arrival_" prefix and CM_SEARCH_ROUTE gives "departure_". Any
        // other cm writes unprefixed keys such as "point_name".
        final String pfx = cm == CM_POINT_ROUTE ? "arrival_" : cm == CM_SEARCH_ROUTE ? "departure_" : "";
        // Only a departure point whose name and address are both empty is labelled as the current
        // location. Because of the short-circuit, an arrival point never has getAddress called
        // here. The coordinates below are read from poi in both branches.
        if ((cm == CM_SEARCH_ROUTE) && poi.getAddress().isEmpty() && poi.getName().isEmpty()) {
            params.putString(pfx + "point_name", "現在地");
            params.putString(pfx + "point_area", "現在地");
            params.putString(pfx + "point_type", "現在地");
        } else {
            params.putString(pfx + "point_name", poi.getName());
            params.putString(pfx + "point_area", poi.getAddress());
            params.putString(pfx + "point_type", poiTypeName(poi));
        }
        String lat = formatCoordinate(poi.getCoordinates().getLatitude(), 3);
        String lon = formatCoordinate(poi.getCoordinates().getLongitude(), 3);
        // Latitude and longitude are joined with "・" into one value, for example "35.687・139.769".
        params.putString(pfx + "point_latitude_longitude", lat + "・" + lon);
        return this;
    }


    /**
     * Records a failed route search. content_type and item_id get fixed labels, replacing any
     * earlier values. A searchType other than 1, 2 or 5 leaves transportation_type as an empty
     * string.
     */
    public AnalyticsBundleBuilder putNaviState(final RouteSearchSetting rss) {
        String transportationType = "";
        // 1: 車, 2: 徒歩, 5: Lastmile
        switch (rss.searchType) {
            case 1:
                transportationType = "車";
                break;
            case 2:
                transportationType = "徒歩";
                break;
            case 5:
                transportationType = "Lastmile";
                break;
            default:
                break;
        }
        // The state name, app running time and cost-model request state come from singletons at
        // call time, not from rss.
        String naviState = NaviEventManager.getInstance().getNaviFunction().getStateName();
        float uptime = OperationLogger.getInstance().getApplicationRunningTime();
        String strNaviLog = "";
        RoutingManager2.RequestState naviLogCostModel = NaviEventManager.getInstance().getRoutingManager().getCostModelState();
        switch (naviLogCostModel) {
            case NOT_REQUEST:
                strNaviLog = "拡張コスト未取得";
                break;
            case REQUESTING:
                strNaviLog = "拡張コスト取得中";
                break;
            case REQUESTING_FINISHED:
                strNaviLog = "拡張コスト取得済";
                break;
            default:
                break;
        }

        params.putString("content_type", "エラー");
        params.putString("item_id", "探索できない");
        params.putString("navi_log", strNaviLog);
        params.putString("transportation_type", transportationType);
        // Formatted to two decimals in the default locale with half-up rounding, so 12.3456
        // becomes "12.35".
        params.putString("uptime", String.format(Locale.getDefault(), "%.2f", uptime));
        params.putString("state", naviState);
        return this;
    }

    /**
     * UNKNOWN shares the destination label. The key is written only when a label matched, so any
     * other purpose leaves an earlier route_point_type in place.
     */
    public AnalyticsBundleBuilder putRoutePointType(final NaviEventManager.RoutePurpose routePurpose) {
        String pt = "";
        switch (routePurpose) {
            case DESTINATION:
                pt = "目的地設定";
                break;
            case VIA:
                pt = "経由地設定";
                break;
            case CHARGING_STATION:
                pt = "充電施設設定";
                break;
            case OUTING_PLAN:
                pt = "お出かけプラン";
                break;
            case UNKNOWN:
                pt = "目的地設定";
                break;
            default:
                break;
        }

        if (!pt.equals("")) {
            params.putString("route_point_type", pt);
        }
        return this;
    }

    /**
     * Scans the route points once. If START or DESTINATION repeats, the last one wins, and each
     * VIA point adds one to the count. transit_point_number is written only when checkViaPt is
     * true.
     */
    public AnalyticsBundleBuilder putRouteInfo(final RouteInfo routeInfo, boolean checkViaPt) {
        PointOfInterest departurePoi = null;
        PointOfInterest arrivalPoi = null;
        int numTransits = 0;
        for (RoutePointInfo rpi : routeInfo.getRoutePointInfo()) {
            if (rpi.getRoutePointType() == RoutePointType.START) {
                departurePoi = rpi.getPoi();
            }
            if (rpi.getRoutePointType() == RoutePointType.DESTINATION) {
                arrivalPoi = rpi.getPoi();
            }
            if (rpi.getRoutePointType() == RoutePointType.VIA) {
                ++numTransits;
            }
        }
        if (departurePoi != null) {
            params.putString("departure_point_name", departurePoi.getName());
            params.putString("departure_point_area", departurePoi.getAddress());
            params.putString("departure_point_type",
                    poiTypeName(departurePoi));
            String lat = formatCoordinate(departurePoi.getCoordinates().getLatitude(), 3);
            String lon = formatCoordinate(departurePoi.getCoordinates().getLongitude(), 3);
            params.putString("departure_point_latitude_longitude", lat + "・" + lon);
        } else {
            params.putString("departure_point_name", "現在地");
            params.putString("departure_point_area", "現在地");
            params.putString("departure_point_type", "現在地");
            // Coordinates come from the RouteProcess, and without one no
            // departure_point_latitude_longitude is written.
            RouteProcess process = routeInfo.getRouteProcess();
            if (process != null) {
                String lat = formatCoordinate(process.getDepartureCoordinate().getLatitude(), 3);
                String lon = formatCoordinate(process.getDepartureCoordinate().getLongitude(), 3);
                params.putString("departure_point_latitude_longitude", lat + "・" + lon);
            }
        }
        // The arrival keys are written only when a DESTINATION point was found.
        if (arrivalPoi != null) {
            params.putString("arrival_point_name", arrivalPoi.getName());
            params.putString("arrival_point_area", arrivalPoi.getAddress());
            params.putString("arrival_point_type",
                    poiTypeName(arrivalPoi));
            String lat = formatCoordinate(arrivalPoi.getCoordinates().getLatitude(), 3);
            String lon = formatCoordinate(arrivalPoi.getCoordinates().getLongitude(), 3);
            params.putString("arrival_point_latitude_longitude", lat + "・" + lon);
        }
        if (checkViaPt) {
            params.putString("transit_point_number",
                    String.valueOf(numTransits));
        }
        return this;
    }

    /**
     * Picks the label from the runtime class of the search condition. Car and multi-section car
     * conditions give the car label, walk gives the walk label, and both multi-route classes give
     * "Lastmile". A null or other condition writes an empty string.
     */
    public AnalyticsBundleBuilder putTransportationType(final RouteInfo routeInfo) {
        final SearchRoutesCondition c = routeInfo.getSearchRoutesCondition();
        String transportationType = "";
        if (c instanceof SearchCarRoutesCondition
                || c instanceof SearchCarRoutesConditionForMultiSection) {
            transportationType = "車";
        } else if (c instanceof SearchWalkRoutesCondition) {
            transportationType = "徒歩";
        } else if (c instanceof SearchMultiRoutesConditionForMultiSection
                || c instanceof SearchMultiRoutesCondition) {
            transportationType = "Lastmile";
        }
        params.putString("transportation_type", transportationType);
        return this;
    }

    public AnalyticsBundleBuilder putGuidanceEndInfo(final ArrayList<EtaInfo> etaInfoList,
            boolean checkViaPt) {
        final NaviEventManager naviEventManager = NaviEventManager.getInstance();
        String guidanceModeStr = "";
        // Every mode other than ACTUAL is labelled as demo guidance.
        if (naviEventManager.getGuidanceState().getMode() == BaseGuidanceListener.GuidanceMode.ACTUAL) {
            guidanceModeStr = "通常案内";
        } else {
            guidanceModeStr = "デモ案内";
        }
        params.putString("guidance_normal_or_demo", guidanceModeStr);
        // The timer and stored strings are looked up by name in the routing manager, so they
        // reflect whatever was recorded there before this call.
        float elapsedTimePlanned = naviEventManager.getRoutingManager().getElapsedSecondsSince("TIMER_GUIDANCE_STARTED");
        params.putString("elapsed_time_from_depart", String.format(Locale.getDefault(), "%.2f", elapsedTimePlanned));

        String distanceFromDepart = naviEventManager.getRoutingManager().loadString("DISTANCE_FROM_DEPART");
        params.putString("elapsed_distance_route_to_arrive", distanceFromDepart);

        // 全区間の合計距離(m)
        float remainingDistNumeric = 0f;
        // 最初の区間の距離(m)
        float remainingDistToTransit = 0f;
        int numRemainingPts = 0;
        // Each section distance is converted to meters: KM values are multiplied by 1000 and any
        // other unit is used as is. Example: entries of 1.5 km and 800 m give a total of 2300,
        // written "2300.00", and a first section of 1500.
        if (etaInfoList != null) {
            numRemainingPts = etaInfoList.size();
            if (numRemainingPts > 0) {
                for (EtaInfo etaInfo : etaInfoList) {
                    Distance sectDistance = etaInfo.getRouteDistance();
                    float sectDistanceVal = sectDistance.getMValue();
                    if (Unit.KM == sectDistance.getMUnit()) {
                        sectDistanceVal *= 1000f;
                    }
                    remainingDistNumeric += sectDistanceVal;
                }
                Distance firstSectDistance = etaInfoList.get(0).getRouteDistance();
                float firstSectDistanceVal = firstSectDistance.getMValue();
                if (Unit.KM == firstSectDistance.getMUnit()) {
                    firstSectDistanceVal *= 1000f;
                }
                remainingDistToTransit = firstSectDistanceVal;
            } else {
                // An empty list only logs an error, so both distances stay 0 and "0.00" is still
                // written.
                Logger.error(TAG, "etaInfoList is empty at putGuidanceEndInfo");
            }
        } else {
            // A null list is handled the same way as an empty one.
            Logger.error(TAG, "etaInfoList is empty at putGuidanceEndInfo");
        }
        params.putString("remaining_distance_to_arrive",
                String.format(Locale.getDefault(), "%.2f", remainingDistNumeric));

        // The via-point and transit keys below are written only when checkViaPt is true.
        if (checkViaPt) {
            String tmean = "";
            TransportationMeansDetail meansDetail = naviEventManager.getGuidanceState().getDefaultTransportationMeansDetail();
            // Any means other than car or on foot writes an empty string.
            if (TransportationMeansDetail.BY_CAR == meansDetail) {
                tmean = "車";
            } else if (TransportationMeansDetail.ON_FOOT == meansDetail) {
                tmean = "徒歩";
            }
            params.putString("guidance_transportation_type", tmean);

            float elT = naviEventManager.getRoutingManager().getElapsedSecondsSince("TIMER_GUIDANCE_TRANSIT_PASS");
            params.putString("elapsed_time_from_transit_point", String.format(Locale.getDefault(), "%.2f", elT));
            params.putString("remaining_distance_to_transit_point",
                    String.format(Locale.getDefault(), "%.2f", remainingDistToTransit));
            String numberOfTransitFromDepart = naviEventManager.getRoutingManager().loadString("NUMBER_OF_TRANSIT_FROM_DEPART");
            params.putString("transit_point_number_from_depart", numberOfTransitFromDepart);
            // The number of ETA entries minus one, never below zero: three entries give "2" and an
            // empty list gives "0".
            params.putString("transit_point_number_to_stop", String.valueOf(numRemainingPts > 0 ? numRemainingPts - 1 : 0));
        }
        return this;
    }

    public AnalyticsBundleBuilder putRoutePoints(final RouteSearchSetting rss, final SettingsStore.CarSizeSetting carSettings) {
        // 出発地
        if (rss.startPoint != null) {
            // When a start point exists, putPoint writes the departure keys from its POI,
            // including the current-location case for an empty name and address.
            putPoint(CM_SEARCH_ROUTE, rss.startPoint.getPoi());
        } else {
            params.putString("departure_point_name", "現在地");
            params.putString("departure_point_area", "現在地");
            params.putString("departure_point_type", "現在地");
            // Without a start point, the coordinates come from the live current position, and the
            // key is skipped when none is available.
            CurrentPositionInfo cpi = NaviEventManager.getInstance().getCurrentPositionInfo();
            if (cpi != null) {
                final GeoCoordinates geoCoordinates = cpi.getGeoCoordinates();
                String lat = formatCoordinate(geoCoordinates.getLatitude(), 3);
                String lon = formatCoordinate(geoCoordinates.getLongitude(), 3);
                params.putString("departure_point_latitude_longitude", lat + "・" + lon);
            }
        }
        // 到着地
        if (rss.destinationPoint != null) {
            // The arrival keys are written only when a destination is set.
            putPoint(CM_POINT_ROUTE, rss.destinationPoint.getPoi());
        }
        // 2: 出発時刻指定, 3: 到着時刻指定
        String timeFlag;
        // Type 2 maps to depart, type 3 to arrive, and every other value to soon.
        if (rss.timeSetting.type == 2) {
            timeFlag = "depart";
        } else if (rss.timeSetting.type == 3) {
            timeFlag = "arrive";
        } else {
            timeFlag = "soon";
        }
        String routeSetting = "";
        // Only a car search (type 1) adds the car options. The avoid flags are inverted into use
        // flags, and avoidAlley maps to alley factor 3 (narrow_road "0") or 4 (narrow_road "1").
        // Example with nothing avoided, the default size and a non-ETC mode: "time:soon,
        // smart_ic:1, narrow_road:1, car_type:普通車, ferry_road:1, etc_fee:0".
        if (rss.searchType == 1) {
            routeSetting = String.format("time:%s, %s", timeFlag,
                    buildRouteSettingText(
                            !rss.carOptions.avoidSmartIC,
                            rss.carOptions.avoidAlley ? 3 : 4,
                            carSettings,
                            !rss.carOptions.avoidFerry,
                            rss.carOptions.highwayTollsCalculationMode));
        } else {
            routeSetting = "time:" + timeFlag;
        }
        params.putString("route_setting", routeSetting);
        // The value is the number of entries in rss.viaPoints, which must be non-null.
        params.putString("transit_point_number", String.valueOf(rss.viaPoints.size()));
        return this;
    }

    public AnalyticsBundleBuilder putRouteSetting(final RouteSummary route, final SettingsStore.CarSizeSetting carSizeSetting, final boolean addRouteType) {
        // Unlike putRoutePoints, the car branch here writes no "time:" part, only the car options.
        if (route.getCostModels().searchType == 1) {
            final ReSearchRouteCondition rrc = route.getRouteInfo().getReSearchRouteCondition();
            // With no re-search condition, the options and route_type come from the route's own
            // cost models.
            if (rrc == null) {
                String routeSetting = buildRouteSettingText(
                        !route.getCostModels().carOptions.avoidSmartIC,
                        route.getCostModels().carOptions.avoidAlley ? 3 : 4,
                        carSizeSetting,
                        !route.getCostModels().carOptions.avoidFerry,
                        route.getCostModels().carOptions.highwayTollsCalculationMode);
                params.putString("route_setting", routeSetting);
                if (addRouteType) {
                    params.putString("route_type", route.getCostModelName());
                }
            } else {
                // A re-search condition of any other class writes nothing, leaving route_setting
                // and route_type unchanged.
                if (rrc instanceof ReSearchCarRouteCondition) {
                    ReSearchCarRouteCondition carRoute = (ReSearchCarRouteCondition) rrc;
                    String routeSetting = buildRouteSettingText(
                            carRoute.getUseSmartIC(),
                            carRoute.getAlleyFactor(),
                            carSizeSetting,
                            carRoute.getUseFerry(),
                            carRoute.getHighwayTollsCalculationMode());
                    params.putString("route_setting", routeSetting);
                    if (addRouteType) {
                        // The route_type label is looked up by the cost model's enum constant
                        // name.
                        params.putString("route_type", RouteSearchSetting.getCostModelLabel(carRoute.getCostModel().name()));
                    }
                }
            }
        } else {
            // Uses the same time mapping as putRoutePoints: 2 gives depart, 3 gives arrive, and
            // anything else gives soon.
            String timeFlag = route.getCostModels().timeSetting.type == 2
                    ? "depart" : route.getCostModels().timeSetting.type == 3
                            ? "arrive" : "soon";
            String routeSetting = String.format("time:%s", timeFlag);
            params.putString("route_setting", routeSetting);
        }
        return this;
    }

    /**
     * Writes any key directly, replacing an existing value under the same key.
     */
    public AnalyticsBundleBuilder putEntry(final String key, final String value) {
        params.putString(key, value);
        return this;
    }

    public AnalyticsBundleBuilder putRouteType(final RouteSearchSetting rss) {
        String routeType = "";
        // Only a car search writes route_type; other search types leave any earlier value in
        // place.
        if (rss.searchType == 1) {
            routeType = RouteSearchSetting.getFirstSavedCostModelName();
            params.putString("route_type", routeType);
        }
        return this;
    }

    // おすすめ施設

    public AnalyticsBundleBuilder putRecommendedFacility(final String facilityId, final String operationInfo, final String undisplayType) {
        // operationInfo "1" writes the show label, and "2" writes the hide label plus
        // undisplay_type. Any other value writes no item_id, but facility_id is always written.
        // operationInfo must be non-null because equals is called on it.
        params.putString("content_type", "位置連動");
        if (operationInfo.equals("1")) {
            params.putString("item_id", "おすすめ施設表示");
        } else if (operationInfo.equals("2")) {
            params.putString("item_id", "おすすめ施設消去");
            params.putString("undisplay_type", undisplayType);
        }
        params.putString("facility_id", facilityId);
        return this;
    }

    public AnalyticsBundleBuilder putChargingStation(final String name, final String operationInfo, final GeoCoordinates geoCoordinates) {
        params.putString("content_type", "位置連動");
        // Coordinates are added only for "1" and only when geoCoordinates is non-null. The name is
        // stored under facility_id.
        if (operationInfo.equals("1")) {
            params.putString("item_id", "充電施設表示");
            if (geoCoordinates != null) {
                String lat = formatCoordinate(geoCoordinates.getLatitude(), 3);
                String lon = formatCoordinate(geoCoordinates.getLongitude(), 3);
                params.putString("charging_station_latitude_longitude", lat + "・" + lon);
            }
        } else if (operationInfo.equals("2")) {
            params.putString("item_id", "充電施設消去");
        }
        params.putString("facility_id", name);
        return this;
    }

    public Bundle getBundle() {
        return params;
    }

    /**
     * 自動昼夜変更通知をテキストに変換します。
     * @param mode 昼夜モード (0: 自動, 2: 夜, それ以外: 昼)
     * @return String
     */
    public static String getAutoDayNightString(Resources resource, int mode) {
        String autoDayNight = null;
        switch (mode) {
        case 0:
            autoDayNight = resource.getString(R.string.nav_hmi_nts001_fsm_auto_for_sdl);
            break;
        case 2:
            autoDayNight = resource.getString(R.string.nav_hmi_nts001_fsm_night_for_sdl);
            break;
        default:
            autoDayNight = resource.getString(R.string.nav_hmi_nts001_fsm_day_for_sdl);
            break;
        }
        return autoDayNight;
    }
}
