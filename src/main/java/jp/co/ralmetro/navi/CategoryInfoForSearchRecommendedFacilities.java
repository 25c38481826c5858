/*
 * Holds a single category ID for the recommended-facility search, with no child list.
 */
package jp.co.ralmetro.navi;

public final class CategoryInfoForSearchRecommendedFacilities {

    final int mCategoryID;

    public CategoryInfoForSearchRecommendedFacilities(int categoryID) {
        this.mCategoryID = categoryID;
    }

    public int getCategoryID() {
        return mCategoryID;
    }

    @Override
    public String toString() {
        return "CategoryInfoForSearchRecommendedFacilities{" +
                "mCategoryID=" + mCategoryID +
                "}";
    }
}
