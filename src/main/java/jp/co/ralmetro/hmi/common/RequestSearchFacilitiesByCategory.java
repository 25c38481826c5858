/*
 * Category facility search request with a settable start listener.
 */
package jp.co.ralmetro.hmi.common;

public interface RequestSearchFacilitiesByCategory {

    int search();

    void setSearchFacilitiesByCategoryListener(SearchFacilitiesByCategoryListener searchFacilitiesByCategoryListener);
}
