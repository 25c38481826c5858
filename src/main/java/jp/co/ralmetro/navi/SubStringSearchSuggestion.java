/*
 * Holds one piece of suggestion text and a highlight flag, both final and set only by the
 * constructor. toString prints them in field order, and with no equals or hashCode two instances
 * with the same values compare unequal.
 */
package jp.co.ralmetro.navi;

public final class SubStringSearchSuggestion {

    final String mMSubText;
    final boolean mMIsHighlighted;

    public SubStringSearchSuggestion(String MSubText, boolean MIsHighlighted) {
        this.mMSubText = MSubText;
        this.mMIsHighlighted = MIsHighlighted;
    }

    public String getMSubText() {
        return mMSubText;
    }

    public boolean getMIsHighlighted() {
        return mMIsHighlighted;
    }

    @Override
    public String toString() {
        return "SubStringSearchSuggestion{" +
                "mMSubText=" + mMSubText +
                ", " +
                "mMIsHighlighted=" + mMIsHighlighted +
                "}";
    }
}
