/*
 * Validates a list of destination Bundles and turns it into route points, a transport type and a
 * cost-model label. The constructor parses each Bundle into a DestinationPoint, skipping entries
 * whose coordinates are missing or out of range. It then derives the transport type from the
 * points' transport means and finally maps the cost model, which depends on that type. Any other
 * malformed input aborts construction with a plain Exception after logging.
 */
package jp.co.ralmetro.hmi.common;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.PoiType;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.RoadKind;
import jp.co.ralmetro.navi.Unit;

public class RouteDestinationList {
    // ログ出力用のタグ
    private static final String TAG = RouteDestinationList.class.getSimpleName();

    /**
     * One waypoint: a POI with its transport means, "car" or "walk", and its arrival road, all
     * fixed at construction.
     */
    public static class DestinationPoint {
        private final PointOfInterest poi;
        private final String transportationMeans;
        private final RoadKind arrivalRoad;

        public RoadKind getArrivalRoad() {
            return arrivalRoad;
        }

        public PointOfInterest getPoi() {
            return poi;
        }

        public String getTransportationMeans() {
            return transportationMeans;
        }

        /**
         * 経由地情報
         *
         * @param poi 経由地情報POI
         * @param transportationMeans 自動車指定:"car" or 徒歩指定:"walk"
         * @param arrivalRoad 入場経路指定の引数
         * @throws Exception エラー発生
         */
        private DestinationPoint(PointOfInterest poi, String transportationMeans, RoadKind arrivalRoad) throws Exception{
            HmiLog.traceIn(poi, transportationMeans, arrivalRoad);
            // Any null argument throws. parseDestinations has already rejected null means and
            // roads before calling this.
            if(poi != null && transportationMeans != null && arrivalRoad != null) {
                this.poi = poi;
                this.transportationMeans = transportationMeans;
                this.arrivalRoad = arrivalRoad;
            } else {
                throw new Exception();
            }
            HmiLog.traceOut();
        }
    }

    /**
     * Raw list of DestinationPoint elements; getDestinationPoints and getDestinations hand out
     * this same list object.
     */
    private ArrayList destinationPoints;
    private final String costModel;
    private final int transportationType;

    /**
     * コンストラクタ
     *
     * @param destinationList 経由地の情報を持つリスト
     * @param costModel コストモデル指定
     * @throws Exception エラー発生
     */
    public RouteDestinationList(ArrayList destinationList , String costModel) throws Exception {
        this.destinationPoints = new ArrayList();
        HmiLog.traceIn(destinationList, costModel);
        // A null list throws here. An empty list passes this check but fails in
        // calculateTransportationType.
        if(destinationList == null) {
            HmiLog.logError(TAG, "destinationList is null");
            throw new Exception();
        }
        // Order matters: the transport type needs the parsed points, and the cost label reads
        // transportationType.
        parseDestinations(destinationList);
        transportationType = calculateTransportationType();
        this.costModel = getCostModelLabel(costModel);
        HmiLog.traceOut();
    }

    public String getCostModel() {
        return costModel;
    }

    public ArrayList getDestinationPoints() {
        return destinationPoints;
    }

    public int getTransportationType() {
        return transportationType;
    }

    private void parseDestinations(ArrayList destinationList) throws Exception {
        for(int i = 0; i < destinationList.size(); i++) {
            Object obj = destinationList.get(i);
            // A non-Bundle entry aborts the whole list rather than being skipped.
            if(obj instanceof Bundle == false) {
                HmiLog.logError(TAG, "destinationParam is not Bundle");
                throw new Exception();
            }
            Bundle destinationParam = (Bundle) obj;
            PointOfInterest destinationPoi = parseDestinationPoint(destinationParam);
            // Entries with invalid coordinates are skipped after logging, while the other failures
            // throw. If every entry is skipped, the list is empty and construction fails in the
            // next step.
            if(destinationPoi != null) {
                String transportationMeans = parseTransportationMeans(destinationParam);
                if(transportationMeans == null) {
                    HmiLog.logError(TAG, "transportationMeans is null");
                    throw new Exception();
                }
                RoadKind arrivalRoad = parseArrivalRoad(destinationParam, transportationMeans);
                if(arrivalRoad == null) {
                    HmiLog.logError(TAG, "arrivalRoad is null");
                    throw new Exception();
                }
                DestinationPoint destinationPoint = new DestinationPoint(destinationPoi, transportationMeans, arrivalRoad);
                destinationPoints.add(destinationPoint);
            }
        }
    }

    private PointOfInterest parseDestinationPoint(Bundle destinationParam) {
        // NaN as the default makes a missing key fail the check. The bounds are inclusive:
        // latitude 90.0 passes and 90.1 fails.
        double latitude = destinationParam.getDouble("latitude", Double.NaN);
        double longitude = destinationParam.getDouble("longitude", Double.NaN);
        if (Double.isNaN(latitude) || Double.isNaN(longitude)
                || -90.0 > latitude || 90.0 < latitude || -180.0 > longitude || 180.0 < longitude) {
            HmiLog.logError(TAG, "latitude is " + latitude);
            HmiLog.logError(TAG, "longitude is " + longitude);
            return null;
        }
        String name = destinationParam.getString("name", "");
        GeoCoordinates geoCoordinates = new GeoCoordinates(latitude, longitude, true);
        // A missing or empty name becomes the coordinates at five decimals, for example
        // "35.00000°,139.00000°" in a locale that uses a dot.
        if (name.isEmpty()) {
            name = String.format(Locale.getDefault(),"%.5f°,%.5f°", latitude, longitude);
        }
        // Distance from the current position is set to 0 km, and the other POI fields are empty or
        // default values.
        Distance fromPosDistance = new Distance(0.0f, Unit.KM);
        PointOfInterest destinationPoi = new PointOfInterest(PoiType.UNKNOWN,
                geoCoordinates,
                name,
                "",
                fromPosDistance,
                "",
                "",
                false,
                new byte[0],
                -1);
        return destinationPoi;
    }

    private String parseTransportationMeans(Bundle destinationParam) {
        String transportationMeans = destinationParam.getString("transportation_means", "");
        // Matching is case-sensitive. "none" or a missing value defaults to car, and anything
        // else, such as "Car", returns null so the caller throws.
        if (transportationMeans.equals("car") || transportationMeans.equals("walk")) {
            return transportationMeans;
        } else if (transportationMeans.equals("none") || transportationMeans.isEmpty()) {
            return "car";
        } else {
            HmiLog.logError(TAG, "transportationMeans is " + transportationMeans);
            return null;
        }
    }

    private RoadKind parseArrivalRoad(Bundle destinationParam, String transportationMeans) {
        // Walking points ignore arrival_road entirely.
        if (transportationMeans.equals("walk")) {
            return RoadKind.NONE;
        }
        String arrivalRoadParam = destinationParam.getString("arrival_road", "");
        // A missing or empty arrival_road means no road preference, the same as "none".
        if (arrivalRoadParam.isEmpty()) {
            return RoadKind.NONE;
        }
        switch (arrivalRoadParam) {
            case "none" :
                return RoadKind.NONE;
            case "highway" :
                return RoadKind.HIGHWAY;
            case "regularroad" :
                return RoadKind.REGULARROAD;
            default:
                HmiLog.logError(TAG, "arrivalRoadParam is " + arrivalRoadParam);
                return null;
        }
    }

    /**
     * Public, but it relies on destinationPoints already being filled by parseDestinations.
     */
    public int calculateTransportationType() throws Exception {
        if(destinationPoints.isEmpty()) {
            HmiLog.logError(TAG, "mDestinationPointDataList is Empty");
            throw new Exception();
        }
        DestinationPoint destinationPoint = (DestinationPoint) destinationPoints.get(0);
        String transportationMeansFirst = destinationPoint.getTransportationMeans();
        int transportationType;
        // Type 1 means every point is by car, 2 every point on foot, and 5 car for every point
        // except a walking last one.
        if(transportationMeansFirst.equals("car")) {
            transportationType = 1;
        } else if(transportationMeansFirst.equals("walk")) {
            transportationType = 2;
        } else {
            HmiLog.logError(TAG, "transportationMeansFirst is " + transportationMeansFirst);
            throw new Exception();
        }

        for(int i = 1; i<destinationPoints.size(); i++) {
            destinationPoint = (DestinationPoint)destinationPoints.get(i);
            String transportationMeans = destinationPoint.getTransportationMeans();
            if (transportationMeans.equals(transportationMeansFirst) == false) {
                // For example, car, car, walk gives 5; car, walk, car throws at index 1; and walk,
                // walk, car throws because only a car-first list may change at its last point.
                if (i == destinationPoints.size() - 1 && transportationMeansFirst.equals("car")) {
                    transportationType = 5;
                } else {
                    HmiLog.logError(TAG, "Not equals element number = " + i);
                    throw new Exception();
                }
            }
        }
        return transportationType;
    }

    /**
     * Walking routes (type 2) always get おすすめ whatever the parameter. For other types, a null
     * costModelParam throws NullPointerException from equals.
     */
    public String getCostModelLabel(String costModelParam) throws Exception{
        String costModel = "";
        if(2 == transportationType) {
            costModel = "おすすめ";
        } else if(costModelParam.equals("none") || costModelParam.isEmpty()) {
            costModel = "おすすめ";
        } else {
            // Matching is case-sensitive; balanced, none and an empty value all give the same
            // recommended label, and unknown names throw.
            switch (costModelParam) {
                case "balanced":
                    costModel = "おすすめ";
                    break;
                case "fastest":
                    costModel = "早さ優先";
                    break;
                case "shortest":
                    costModel = "距離優先";
                    break;
                case "expensive":
                    costModel = "有料優先";
                    break;
                case "cheapest":
                    costModel = "安さ優先";
                    break;
                default:
                    HmiLog.logError(TAG, "Cost Model Name is invalid");
                    throw new Exception();
            }
        }
        return costModel;
    }

    /**
     * Returns the same list object as getDestinationPoints.
     */
    public ArrayList getDestinations() {
        return getDestinationPoints();
    }
}
