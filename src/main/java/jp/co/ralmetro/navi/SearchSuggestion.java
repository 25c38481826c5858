/*
 * Holds one list of substring suggestions, as delivered in onSearchSuggestionResult.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;

public final class SearchSuggestion {

    final ArrayList<SubStringSearchSuggestion> mMSuggestedText;

    public SearchSuggestion(ArrayList<SubStringSearchSuggestion> MSuggestedText) {
        // Stores the caller's list reference directly, so later changes to that list show through
        // the getter and toString.
        this.mMSuggestedText = MSuggestedText;
    }

    public ArrayList<SubStringSearchSuggestion> getMSuggestedText() {
        return mMSuggestedText;
    }

    @Override
    public String toString() {
        return "SearchSuggestion{" +
                "mMSuggestedText=" + mMSuggestedText +
                '}';
    }
}
