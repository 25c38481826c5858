/*
 * Pair of colours, one for day and one for night, each a Color reference stored as given. toString
 * prints both through Color.toString.
 */
package jp.co.ralmetro.navi;

public final class DayNightColors {

    final Color mDay;
    final Color mNight;

    public DayNightColors(Color day, Color night) {
        this.mDay = day;
        this.mNight = night;
    }

    public Color getDay() {
        return mDay;
    }

    public Color getNight() {
        return mNight;
    }

    @Override
    public String toString() {
        return "DayNightColors{" +
                "mDay=" + mDay +
                ", " +
                "mNight=" + mNight +
                "}";
    }
}
