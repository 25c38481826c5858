/*
 * Bundles the data for one intersection guidance: name, distance, road index, lane count, lane
 * guide and icon info. Only the distance can change after construction. LaneGuide pairs a lane
 * data list with a drivable-lane list that must be the same length.
 */
package app.audio;

import java.util.List;

import app.log.Logger;
import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.IntersectionIconInfo;

public class IntersectionGuide {
	public static class LaneGuide {
		public final List laneDataList;
		public final List drivableLaneList;
		
		public LaneGuide(List laneDataList, List drivableLaneList) {
			Logger.traceIn(laneDataList, drivableLaneList);
			
			// When the sizes differ, both lists are cleared in place, which also empties the
			// caller's lists. The guide then keeps the empty lists instead of failing. Null lists
			// throw NullPointerException.
			if (laneDataList.size() != drivableLaneList.size()) {
				Logger.error(TAG, "laneDataList size and isDrivableLaneList size not equal");
				laneDataList.clear();
				drivableLaneList.clear();
			}
			
			this.laneDataList = laneDataList;		
			this.drivableLaneList = drivableLaneList;
			Logger.traceOut();
		}
	}
	
	private static final String TAG = "q";
	private final String name;
	private Distance distance;
	private final int roadIndex;
	private final int laneCount;
	private final LaneGuide lanes;
	private IntersectionIconInfo iconInfo;

	/** Constructor */
	public IntersectionGuide(String name, Distance distance, int roadIndex, int laneCount, LaneGuide lanes, IntersectionIconInfo iconInfo) {
		Logger.traceIn(name, distance, Integer.valueOf(roadIndex), Integer.valueOf(laneCount), lanes, iconInfo);
		
		this.name = name;
		this.distance = distance;
		this.roadIndex = roadIndex;
		this.laneCount = laneCount;
		this.lanes = lanes;
		this.iconInfo = iconInfo;
		
		Logger.traceOut();
	}

	/** Access methods */
	public LaneGuide getLanes() {
		return lanes;
	}

	public Distance getDistance() {
		return distance;
	}

	public int getRoadIndex() {
		return roadIndex;
	}

	public IntersectionIconInfo getIconInfo() {
		return iconInfo;
	}

	public String getName() {
		return name;
	}
	
	public int getLaneCount() {
		return laneCount;
	}
	
	/**
	 * distance is the only field with a setter; everything else is fixed by the constructor.
	 */
	public void setDistance(Distance distance) {
		this.distance = distance;
	}
}
