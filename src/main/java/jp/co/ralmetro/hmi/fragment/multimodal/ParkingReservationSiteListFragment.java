package jp.co.ralmetro.hmi.fragment.multimodal;

import android.os.Bundle;

import androidx.annotation.Nullable;

import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.multimodal2.ParkingCategorySearchResultFragment;
import jp.co.ralmetro.hmi.util.MapGeometry;
import jp.co.ralmetro.navi.PointOfInterest;

/**
 * Parking reservation (home menu 90009): the parking lots around the current position. A chosen
 * lot opens its detail screen, whose reservation link leads to the lot's reservation site.
 */
public class ParkingReservationSiteListFragment extends ParkingCategorySearchResultFragment {

    @Override
    public String getFragmentName() {
        return "ParkingReservationSiteListFragment";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The home menu passes no point, so the lots are searched and measured from the car
        // position at the time the screen opens.
        PointOfInterest here = MapGeometry.createPoiAtCoordinates(
                EventManager.getInstance().getCurrentPosition().getGeoCoordinates(), null);
        setBasePoint(here);
        setCoordinates(here.getCoordinates());
        super.onCreate(savedInstanceState);
    }
}
