/*
 * Wraps one route search's RouteInfo with its destination and preference type, and turns it into
 * ETAData and a Toll for display. The route info may be null or lack a route process; each
 * converter then returns its default value instead of failing. updateRouteProcess() swaps in a
 * newer RouteInfo and raises the done flag that isGettingRouteProcessDone() reports, so later
 * getETAData() and getToll() calls read the new route.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.navi.CarSize;
import jp.co.ralmetro.navi.CostConditions;
import jp.co.ralmetro.navi.DayOfTheWeek;
import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.Money;
import jp.co.ralmetro.navi.MoneyAttribute;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.RoadPreferenceKey;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RoutePointInfo;
import jp.co.ralmetro.navi.RouteProcess;
import jp.co.ralmetro.navi.TimeData;
import jp.co.ralmetro.navi.UnitsOfCurrency;

public class RouteSearchResult {
	private final PointOfInterest mDestinationPoint;
	private final PreferenceType mPreferenceType;
	private RouteInfo mRouteInfo;
	private boolean mIsGettingRouteProcessDone = false;
	/**
	 * Maps the navigation library's weekdays to java.util.Calendar constants, SUNDAY as 1 through
	 * SATURDAY as 7.
	 */
	private final HashMap<DayOfTheWeek, Integer> mDayOfTheWeekConvertTable = new HashMap<>();

	public RouteSearchResult(RouteInfo routeInfo, PointOfInterest destinationPoint, PreferenceType type) {
		mDayOfTheWeekConvertTable.put(DayOfTheWeek.SUNDAY, Calendar.SUNDAY);
		mDayOfTheWeekConvertTable.put(DayOfTheWeek.MONDAY, Calendar.MONDAY);
		mDayOfTheWeekConvertTable.put(DayOfTheWeek.TUESDAY, Calendar.TUESDAY);
		mDayOfTheWeekConvertTable.put(DayOfTheWeek.WEDNESDAY, Calendar.WEDNESDAY);
		mDayOfTheWeekConvertTable.put(DayOfTheWeek.THURSDAY, Calendar.THURSDAY);
		mDayOfTheWeekConvertTable.put(DayOfTheWeek.FRIDAY, Calendar.FRIDAY);
		mDayOfTheWeekConvertTable.put(DayOfTheWeek.SATURDAY, Calendar.SATURDAY);
		mRouteInfo = routeInfo;
		mDestinationPoint = destinationPoint;
		mPreferenceType = type;
	}

	public String getDestinationAddress() {
		return mDestinationPoint.getAddress();
	}

	public String getDestinationName() {
		return mDestinationPoint.getName();
	}

	public ETAData getETAData() {
		// Invalid placeholder, returned when the route, its process or its arrival time is
		// missing.
		ETAData data = new ETAData(false, 0, 0, new YearDateTime(false, 0, 0, 0, 0, 0, 0, 0), "", "");
		if (mRouteInfo != null) {
			RouteProcess routeProcess = mRouteInfo.getRouteProcess();
			ArrayList<RoutePointInfo> routePointInfo = mRouteInfo.getRoutePointInfo();

			String destinationName = "";
			String destinationAddress = "";
			// Name and address come from the last route point, not from mDestinationPoint; an
			// empty point list leaves them empty.
			if (!routePointInfo.isEmpty()) {
				destinationName = routePointInfo.get(routePointInfo.size() - 1).getPoi().getName();
				destinationAddress = routePointInfo.get(routePointInfo.size() - 1).getPoi().getAddress();
			}

			if (routeProcess != null) {
				TimeData arrivalTime = routeProcess.getArrivalTime();
				if (arrivalTime != null) {
					// Integer division, so 150 becomes 2 and any remainder below 60 is dropped.
					int duration = routeProcess.getTimeRequired() / 60;
					Distance distance = routeProcess.getDistance();
					int distanceMeter = (int)distance.getMValue();
					DayOfTheWeek day = arrivalTime.getDayOfTheWeek();
					Integer dayOfTheWeek = mDayOfTheWeekConvertTable.get(day);
					// An unmapped weekday falls back to 1, the Calendar value for Sunday.
					if (dayOfTheWeek == null) {
						// convert error : Unknown type.
						dayOfTheWeek = 1;
					}
					data = new ETAData(true, distanceMeter, duration, new YearDateTime(true,
							arrivalTime.getYear(), arrivalTime.getMonth(), arrivalTime.getDay(),
							arrivalTime.getHour(), arrivalTime.getMinute(), arrivalTime.getSecond(),
							dayOfTheWeek),
							destinationName, destinationAddress);
				}
			}
		}
		return data;
	}

	/**
	 * PreferenceType of the searched route.
	 * @return PreferenceType
	 */
	public PreferenceType getPreferenceType() {
		return mPreferenceType;
	}

	/**
	 * RouteInfo NAVIGATION's route info.
	 * @return RouteInfo
	 */
	public RouteInfo getRouteInfo() {
		return mRouteInfo;
	}

	public Toll getToll() {
		Toll toll = new Toll(0, TollAttribute.UNKNOWN, TollUnit.UNKNOWN);
		if (mRouteInfo != null) {
			RouteProcess routeProcess = mRouteInfo.getRouteProcess();
			if (routeProcess != null) {
				// STANDARD stays when the stored car size matches none of the cases below.
				CarSize carsize = CarSize.STANDARD;
				HmiOBSCarSize hmiObsCarSize = SessionManager.getInstance().getUtilsForAndroid().loadCarSizeFromNaviSetting();
				switch (hmiObsCarSize) {
					case ANCARSIZESMALL:
						carsize = CarSize.SMALL;
						break;
					case ANCARSIZEMEDIUM:
						carsize = CarSize.MEDIUM;
						break;
					case ANCARSIZELARGESPECIAL:
						carsize = CarSize.LARGE_SPECIAL;
						break;
					case ANCARSIZECOMPACT:
						carsize = CarSize.COMPACT;
						break;
					case ANCARSIZELARGE:
						carsize = CarSize.LARGE;
						break;
					case ANCARSIZEOVERSIZED:
						carsize = CarSize.OVERSIZED;
						break;
					default:
						break;
				}
				CostConditions costConditions = CostConditions.create();
				// If no cost conditions can be created, the unknown zero toll is kept.
				if (costConditions != null) {
					costConditions.setCarSize(carsize);
					Money money = routeProcess.getCost(costConditions);
					// A route using a ferry has an incomplete toll
					for(RoadPreferenceKey key : mRouteInfo.getRoadPreferenceKeyList()) {
						if (RoadPreferenceKey.FERRY != key) {
							continue;
						}
						if(money.getValue() > 0){
							money = new Money(money.getValue(), MoneyAttribute.OVER, money.getUnit());
						}else{
							money = new Money(0, MoneyAttribute.UNKNOWN, UnitsOfCurrency.UNKNOWN);
						}
						break;
					}
					// Any attribute other than OVER or UNKNOWN maps to NON, and any currency other
					// than yen or US dollar maps to UNKNOWN.
					TollAttribute tollAttr = TollAttribute.NON;
					if(MoneyAttribute.OVER == money.getAttribute()){
						tollAttr = TollAttribute.OVER;
					}else if(MoneyAttribute.UNKNOWN == money.getAttribute()){
						tollAttr = TollAttribute.UNKNOWN;
					}
					TollUnit unit = TollUnit.UNKNOWN;
					if(UnitsOfCurrency.YEN == money.getUnit()){
						unit = TollUnit.YEN;
					}else if(UnitsOfCurrency.US_DOLLAR == money.getUnit()){
						unit = TollUnit.US_DOLLAR;
					}
					toll = new Toll(money.getValue(), tollAttr, unit);
				}
			}
		}
		return toll;
	}

	public boolean isGettingRouteProcessDone(){
		return mIsGettingRouteProcessDone;
	}

	public void updateRouteProcess(RouteInfo routeInfo) {
		// The flag starts false and this is the only place it changes, so it stays true once any
		// update has arrived.
		mIsGettingRouteProcessDone = true;
		mRouteInfo = routeInfo;
	}
}
