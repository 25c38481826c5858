/*
 * Route preference kinds; RouteSearchResult stores one per searched route.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

public enum PreferenceType {
	BALANCED, FASTEST, SHORTEST, CHEAPEST, EXPENSIVE, BALANCED_SECOND
}
