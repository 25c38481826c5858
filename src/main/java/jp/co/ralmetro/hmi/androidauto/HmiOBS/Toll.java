/*
 * Immutable toll amount with its attribute and currency unit, as built by
 * RouteSearchResult.getToll(); the constructor takes the value first, then the attribute, then the
 * unit.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

public final class Toll {
	final TollAttribute mAttribute;
	final int mValue;
	final TollUnit mUnit;
	public Toll(int value, TollAttribute attribute, TollUnit unit) {
		this.mValue = value;
		this.mAttribute = attribute;
		this.mUnit = unit;
	}
	/**
	 * Attribute
	 * @return Attribute
	 */
	public TollAttribute getAttribute() {
		return mAttribute;
	}
	/**
	 * Unit
	 * @return Unit
	 */
	public TollUnit getUnit() {
		return mUnit;
	}
	/**
	 * Value
	 * @return Value
	 */
	public int getValue() {
		return mValue;
	}
	/**
	 * Prints value, attribute and unit in that order.
	 */
	@Override
	public String toString() {
		return "Toll" + "{"
				+ "mValue=" + mValue + ","
				+ "mAttribute=" + mAttribute + ","
				+ "mUnit=" + mUnit
				+ "}";
	}
}
