/*
 * Adapts a stored memory point for display as a recent destination; each getter reads the memory
 * point's POI anew on every call.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.PointOfInterest;

public class RecentDestination {
	
	private final MemoryPoint mMemoryPoint;

	public RecentDestination(MemoryPoint terminalPoint) { mMemoryPoint = terminalPoint; }

	public String getAddress() { return mMemoryPoint.getPoi().getAddress(); }

	public String getName() { return mMemoryPoint.getPoi().getName(); }

	public PointOfInterest getPointOfInterest() { return mMemoryPoint.getPoi(); }
}
