/*
 * Immutable wrapper for one int rating that is fixed at construction and returned by getRating;
 * for example, rating 4 makes toString print
 * RatingCriteriaForSearchRecommendedFacilities{mRating=4}.
 */
package jp.co.ralmetro.navi;

public final class RatingCriteriaForSearchRecommendedFacilities {

    final int mRating;

    public RatingCriteriaForSearchRecommendedFacilities(int rating) {
        this.mRating = rating;
    }

    public int getRating() {
        return mRating;
    }

    @Override
    public String toString() {
        return "RatingCriteriaForSearchRecommendedFacilities{" +
                "mRating=" + mRating +
                "}";
    }
}
