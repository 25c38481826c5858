/*
 * Callback told when a category facility search request starts.
 */
package jp.co.ralmetro.hmi.common;

public interface SearchFacilitiesByCategoryListener {

    void onRequestSearchStarted();
}
