/*
 * Defines the callbacks for point and facility search outcomes reported by SearchPointController.
 * Every method has an empty body and the class is abstract, so a caller subclasses it and
 * overrides only the events it needs, and events without an override are ignored. All callbacks
 * except onOnlineTextSearchEnabled carry an int id identifying the request. Text search, detail
 * and extra-info events use sequenceNumber, and facility queries use transactionId. Several events
 * come in Result and Finished pairs.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;

public abstract class SearchPointEventListener {
    /**
     * Reports the error as a SearchPointsError rather than a plain int, along with the search word
     * and the result list.
     */
    public void onSearchPointsFinished(int sequenceNumber, SearchPointsError errorCode, String searchWord, ArrayList<SearchResult> resultList, boolean isEted) {

    }

    public void onCloseSearchPointsFinished(int sequenceNumber, int errorCode) {

    }

    public void onCancelSearchPointsFinished(int sequenceNumber, int errorCode) {

    }

    public void onGetDetailInfoFinished(int sequenceNumber, int errorCode, FacilityInfo facilityInfo) {

    }

    public void onGetExtraInfoFinished(int sequenceNumber, int errorCode, DataSet dataSet) {

    }

    /**
     * Sequence-numbered result and suggestion events carry no error code, unlike the Finished
     * callbacks.
     */
    public void onSearchResult(int sequenceNumber, ArrayList<SearchResult> searchResult) {

    }

    public void onSearchSuggestionResult(int sequenceNumber, ArrayList<SearchSuggestion> searchSuggestion) {

    }

    public void onSearchPointFinished(int sequenceNumber, int errorCode, int locateCode, PointOfInterest pointOfInterest) {

    }

    /**
     * The Result and Finished variants share one shape, except that the second int is named
     * resultNum here and requestNum in the Finished variant.
     */
    public void onSearchFacilitiesByCategoryListResult(int transactionId, int resultNum, ArrayList<FacilityResultByCategory> results, SearchModeForResult searchModeForResult) {

    }

    public void onSearchFacilitiesByCategoryListFinished(int transactionId, int requestNum, ArrayList<FacilityResultByCategory> resultByCategory, SearchModeForResult searchModeForResult) {

    }

    public void onGetServiceInfoFinished(int transactionId, int errorCode, FacilityInfo facilityInfo) {

    }

    public void onSearchFacilitiesByCategoryListAlongTheRouteResult(int transactionId, int requestNum, int resultNum, ArrayList<FacilityResultByCategory> results, SearchModeForResult searchModeForResult) {

    }

    public void onSearchFacilitiesByCategoryListAlongTheRouteFinished(int transactionId, int requestNum, int resultNum, ArrayList<FacilityResultByCategory> resultByCategories, SearchModeForResult searchModeForResult) {

    }

    public void onGetFacilityInfoFinished(int transactionId, int errorCode, PointOfInterest pointOfInterest) {

    }

    public void onJudgeFacilityOpenStatusFinished(int transactionId, int errorCode, FacilityOpenStatus facilityOpenStatus) {

    }

    public void onGetSettingInfoForSearchRecommendedFacilitiesFinished(int transactionId, int errorCode, ArrayList<CategoryInfoTreeForSearchRecommendedFacilities> categoryTree, ArrayList<RatingCriteriaForSearchRecommendedFacilities> ratingCriteria) {

    }

    /**
     * The only callback without a request id, reporting a status flag on its own.
     */
    public void onOnlineTextSearchEnabled(boolean status) {

    }

    public void onSearchRecommendedFacilitiesResult(int transactionId, int resultNum, ArrayList<FacilityResultByRecommended> results) {

    }

    public void onSearchRecommendedFacilitiesFinished(int transactionId, int resultNum, ArrayList<FacilityResultByRecommended> results) {

    }

    public void onGetAvailableArrivalRoadKindFinished(int transactionId, int errorCode, RoadKind roadKind) {

    }

}
