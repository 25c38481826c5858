/*
 * Node of a category tree: a category ID plus a list of child nodes of the same type, so nesting
 * can go to any depth. The list is stored and returned without copying, so changes made to it show
 * through the getter. toString prints children recursively.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;

public final class CategoryInfo {

    final int mCurrentCategoryID;
    final ArrayList<CategoryInfo> mLowerCategoryInfoList;

    public CategoryInfo(int currentCategoryID, ArrayList<CategoryInfo> lowerCategoryInfoList) {
        this.mCurrentCategoryID = currentCategoryID;
        this.mLowerCategoryInfoList = lowerCategoryInfoList;
    }

    public int getCurrentCategoryID() {
        return mCurrentCategoryID;
    }

    public ArrayList<CategoryInfo> getLowerCategoryInfoList() {
        return mLowerCategoryInfoList;
    }

    @Override
    public String toString() {
        return "CategoryInfo{" +
                "mCurrentCategoryID=" + mCurrentCategoryID +
                ", " +
                "mLowerCategoryInfoList=" + mLowerCategoryInfoList +
                "}";
    }
}
