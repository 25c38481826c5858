/*
 * Wraps a search result and lets facility details be attached later; name and address always come
 * from the wrapped result, while getPointOfInterest() prefers the attached point once one is set.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.SearchResult;

public class PoiSearchResult {
	private final SearchResult mPresenterResult;
	/**
	 * Starts as the null-object marker, meaning no facility info yet.
	 */
	private PointOfInterest mPointOfInterestWithFacilityInfo = NullPointOfInterest.create();

	public PoiSearchResult(SearchResult presenterResult) {
		mPresenterResult = presenterResult;
	}

	public String getAddress() {
		return mPresenterResult.getPointOfInterest().getAddress();
	}

	public String getName() {
		return mPresenterResult.getPointOfInterest().getName();
	}

	public PointOfInterest getPointOfInterest() {
		return NullPointOfInterest.isNullObject(mPointOfInterestWithFacilityInfo)
				? mPresenterResult.getPointOfInterest()
				: mPointOfInterestWithFacilityInfo;
	}

	public void setFacilityInfo(PointOfInterest poi) {
		mPointOfInterestWithFacilityInfo = poi;
	}
}
