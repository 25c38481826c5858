/*
 * Immutable date and time of an ETA with a validity flag. RouteSearchResult fills it from an
 * arrival time, or uses an invalid all-zero instance when none exists, so getIsValid() tells a
 * real time from the placeholder.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

public final class YearDateTime {
	final boolean mIsValid;
	final int mYear;
	final int mMonth;
	final int mDay;
	final int mHour;
	final int mMinute;
	final int mSecond;
	/**
	 * Holds a java.util.Calendar weekday constant as set by RouteSearchResult, e.g. 1 for Sunday
	 * and 7 for Saturday.
	 */
	final int mDayOfTheWeek;
	/**
	 * Values are stored as given with no range checks.
	 */
	public YearDateTime(boolean isValid, int year, int month, int day, int hour, int minute, int second, int dayOfTheWeek) {
		this.mIsValid = isValid;
		this.mYear = year;
		this.mMonth = month;
		this.mDay = day;
		this.mHour = hour;
		this.mMinute = minute;
		this.mSecond = second;
		this.mDayOfTheWeek = dayOfTheWeek;
	}
	/**
	 * Day
	 * @return Day
	 */
	public int getDay() {
		return mDay;
	}
	/**
	 * DayOfTheWeek
	 * @return DayOfTheWeek
	 */
	public int getDayOfTheWeek() {
		return mDayOfTheWeek;
	}
	/**
	 * Hour
	 * @return Hour
	 */
	public int getHour() {
		return mHour;
	}
	/**
	 * IsValid
	 * @return IsValid
	 */
	public boolean getIsValid() {
		return mIsValid;
	}
	/**
	 * Minute
	 * @return Minute
	 */
	public int getMinute() {
		return mMinute;
	}
	/**
	 * Month
	 * @return Month
	 */
	public int getMonth() {
		return mMonth;
	}
	/**
	 * Second
	 * @return Second
	 */
	public int getSecond() {
		return mSecond;
	}
	/**
	 * Year
	 * @return Year
	 */
	public int getYear() {
		return mYear;
	}
	/**
	 * Lists every field in declaration order.
	 */
	@Override
	public String toString() {
		return "YearDateTime" + "{"
				+ "mIsValid=" + mIsValid + ","
				+ "mYear=" + mYear + ","
				+ "mMonth=" + mMonth + ","
				+ "mDay=" + mDay + ","
				+ "mHour=" + mHour + ","
				+ "mMinute=" + mMinute + ","
				+ "mSecond=" + mSecond + ","
				+ "mDayOfTheWeek=" + mDayOfTheWeek
				+ "}";
	}
}
