package app.audio;

import java.util.ArrayList;

import jp.co.ralmetro.navi.DataSet;
import jp.co.ralmetro.navi.FacilityInfo;
import jp.co.ralmetro.navi.SearchPointEventListener;
import jp.co.ralmetro.navi.SearchPointsError;

/**
 * Empty defaults for every point-search event, so subclasses override only what they use.
 * Unhandled events are dropped.
 */
public abstract class SearchPointEventAdapter extends SearchPointEventListener {

    @Override
    public void onSearchPointsFinished(int requestCode, SearchPointsError searchPointsError, String string, ArrayList arrayList, boolean hasMoreItems) {
    }

    @Override
    public void onCloseSearchPointsFinished(int requestCode, int resultCode) {
    }

    @Override
    public void onCancelSearchPointsFinished(int requestCode, int resultCode) {
    }

    @Override
    public void onGetDetailInfoFinished(int requestCode, int resultCode, FacilityInfo facilityInfo) {
    }

    @Override
    public void onOnlineTextSearchEnabled(boolean enabled) {
    }

    @Override
    public void onGetExtraInfoFinished(int requestCode, int resultCode, DataSet extraInfoArray) {
    }

    @Override
    public void onGetServiceInfoFinished(int requestCode, int resultCode, FacilityInfo facilityInfo) {
    }

    @Override
    public void onSearchResult(int requestCode, ArrayList resultCandidateList) {
    }

    @Override
    public void onSearchSuggestionResult(int requestCode, ArrayList resultCandidateList) {
    }
}
