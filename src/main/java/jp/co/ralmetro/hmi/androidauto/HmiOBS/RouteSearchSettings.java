/*
 * Immutable set of route search options: ferry, highway, smart IC and toll road use, an alley
 * factor, the highway toll calculation mode, and whether to avoid seasonal regulation. Callers
 * pick one of two constructors; the getters only return the stored values, and toString() lists
 * every field in declaration order.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

import jp.co.ralmetro.navi.HighwayTollsCalculationMode;

public final class RouteSearchSettings {
	final boolean mIsUseFerry;
	final boolean mIsUseHighway;
	final boolean mIsUseSmartIC;
	final boolean mIsUseTollRoads;
	/**
	 * Stored and returned as given; no range is checked.
	 */
	final int mAlleyFactor;
	final HighwayTollsCalculationMode mHighwayTollsCalculationMode;
	final boolean mIsAvoidSeasonalRegulation;

	public RouteSearchSettings(boolean isUseFerry, boolean isUseHighway, boolean isUseSmartIC, boolean isUseTollRoads,
			int alleyFactor, HighwayTollsCalculationMode highwayTollsCalculationMode) {
		// The six-argument form defaults seasonal-regulation avoidance to true.
		this(isUseFerry, isUseHighway, isUseSmartIC, isUseTollRoads, alleyFactor, highwayTollsCalculationMode, true);
	}

	/**
	 * Fields are package-private as well as exposed by getters, so code in this package can read
	 * them directly.
	 */
	public RouteSearchSettings(boolean isUseFerry,  boolean isUseHighway, boolean isUseSmartIC, boolean isUseTollRoads,
			int alleyFactor, HighwayTollsCalculationMode highwayTollsCalculationMode, boolean isAvoidSeasonalRegulation) {
		this.mIsUseFerry = isUseFerry;
		this.mIsUseHighway = isUseHighway;
		this.mIsUseSmartIC = isUseSmartIC;
		this.mIsUseTollRoads = isUseTollRoads;
		this.mAlleyFactor = alleyFactor;
		this.mHighwayTollsCalculationMode = highwayTollsCalculationMode;
		this.mIsAvoidSeasonalRegulation = isAvoidSeasonalRegulation;
	}

	/**
	 * mAlleyFactor
	 * @return mAlleyFactor
	 */
	public int getAlleyFactor() {
		return mAlleyFactor;
	}

	/**
	 * HighwayTollsCalculationMode
	 * @return HighwayTollsCalculationMode
	 */
	public HighwayTollsCalculationMode getHighwayTollsCalculationMode() {
		return mHighwayTollsCalculationMode;
	}

	/**
	 * IsAvoidSeasonalRegulation
	 * @return IsAvoidSeasonalRegulation
	 */
	public boolean getIsAvoidSeasonalRegulation() {
		return mIsAvoidSeasonalRegulation;
	}

	/**
	 * IsUseFerry
	 * @return isUseFerry
	 */
	public boolean getIsUseFerry() {
		return mIsUseFerry;
	}

	/**
	 * IsUseHighway
	 * @return isUseHighway
	 */
	public boolean getIsUseHighway() {
		return mIsUseHighway;
	}

	/**
	 * IsUseSmartIC
	 * @return isUseSmartIC
	 */
	public boolean getIsUseSmartIC() {
		return mIsUseSmartIC;
	}

	/**
	 * IsUseTollRoads
	 * @return isUseTollRoads
	 */
	public boolean getIsUseTollRoads() {
		return mIsUseTollRoads;
	}

	/**
	 * Output looks like RouteSearchSettings{mIsUseFerry=true,...,mIsAvoidSeasonalRegulation=true},
	 * with the enum printed by its own toString().
	 */
	@Override
	public String toString() {
		return "RouteSearchSettings" + "{"
				+ "mIsUseFerry=" + mIsUseFerry + ","
				+ "mIsUseHighway=" + mIsUseHighway + ","
				+ "mIsUseSmartIC=" + mIsUseSmartIC + ","
				+ "mIsUseTollRoads=" + mIsUseTollRoads + ","
				+ "mAlleyFactor=" + mAlleyFactor + ","
				+ "mHighwayTollsCalculationMode=" + mHighwayTollsCalculationMode + ","
				+ "mIsAvoidSeasonalRegulation=" + mIsAvoidSeasonalRegulation
				+ "}";
	}
}
