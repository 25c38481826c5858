/*
 * Base for position event callbacks; each of its five handlers has an empty body, so a subclass
 * overrides only the notifications it cares about.
 */
package jp.co.ralmetro.navi;

@SuppressWarnings("UnusedDeclaration")
public abstract class PositionEventListener
{
	public PositionEventListener() {}
	public void onDayNightModeChanged(DayNightMode mode) {}
	public void onCurrentRoadInfoChanged(CurrentRoadInfo currentRoadInfo) {}
	public void onCurrentSpotInfoChanged(SpotType spotType) {}
	public void onDrivingRoadChanged(DrivingRoadType drivingRoadType) {}
	public void onBorderIconChanged(boolean visible, String iconName) {}
}
