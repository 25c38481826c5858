/*
 * Category tree node for the recommended-facility search: a category ID and a list of child nodes
 * of the same type. toString prints the ID and then the list, whose elements print recursively, so
 * a deep tree yields one long nested string.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;

public final class CategoryInfoTreeForSearchRecommendedFacilities {

    final int mCategoryID;
    /**
     * Stored by reference. A null list is accepted and prints as null.
     */
    final ArrayList<CategoryInfoTreeForSearchRecommendedFacilities> mLowerCategoryInfoList;

    public CategoryInfoTreeForSearchRecommendedFacilities(int categoryID, ArrayList<CategoryInfoTreeForSearchRecommendedFacilities> lowerCategoryInfoList) {
        this.mCategoryID = categoryID;
        this.mLowerCategoryInfoList = lowerCategoryInfoList;
    }

    public int getCategoryID() {
        return mCategoryID;
    }

    public ArrayList<CategoryInfoTreeForSearchRecommendedFacilities> getLowerCategoryInfoList() {
        return mLowerCategoryInfoList;
    }

    @Override
    public String toString() {
        return "CategoryInfoTreeForSearchRecommendedFacilities{" +
                "mCategoryID=" + mCategoryID +
                ", " +
                "mLowerCategoryInfoList=" + mLowerCategoryInfoList +
                "}";
    }
}
