/*
 * Immutable amount made of an int value, a MoneyAttribute qualifying it and a currency unit; the
 * class does no arithmetic or conversion.
 */
package jp.co.ralmetro.navi;

public final class Money {

    final int mValue;
    final MoneyAttribute mAttribute;
    final UnitsOfCurrency mUnit;

    /**
     * Stores arguments as given, with no null or range check, so a negative value is kept.
     */
    public Money(int value, MoneyAttribute attribute, UnitsOfCurrency unit) {
        this.mValue = value;
        this.mAttribute = attribute;
        this.mUnit = unit;
    }

    public int getValue() {
        return mValue;
    }

    public MoneyAttribute getAttribute() {
        return mAttribute;
    }

    public UnitsOfCurrency getUnit() {
        return mUnit;
    }

    @Override
    public String toString() {
        return "Money{" +
                "mValue=" + mValue +
                ", " +
                "mAttribute=" + mAttribute +
                ", " +
                "mUnit=" + mUnit +
                "}";
    }
}
