/*
 * The screen's content is built entirely in onCreateView, after the base class's own setup. The
 * parking point is read from the app's preferences each time the view is created. The text fields
 * and the map move depend on whether a point is saved. The two buttons go through
 * requestScreenChangeDeferred on the parent fragment manager, passing no arguments.
 */
package jp.co.ralmetro.hmi.fragment.restriction;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.event.EventManager;

/**
 * The parked car's point (the home menu's parking button): where it is, when it was saved and its
 * memo. The map is moved to the point; the buttons open the image view and the change screen.
 */
public class CurrentParkingPointFragment extends ParkingPointBaseFragment {

    @Override
    public String getFragmentName() {
        return "CurrentParkingPointFragment";
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's onCreateView runs for its setup only; the view it returns is ignored in
        // favour of this layout.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflateView(inflater, R.layout.hmiui_current_parking_point, container, false);
        view.findViewById(R.id.back_btn).setOnClickListener(v -> onBackButtonClicked());
        view.findViewById(R.id.parking_point_image_btn).setOnClickListener(
                v -> requestScreenChangeDeferred(getParentFragmentManager(), "ViewParkingPointImageFragment", null));
        view.findViewById(R.id.parking_point_change_btn).setOnClickListener(
                v -> requestScreenChangeDeferred(getParentFragmentManager(), "ChangeParkingPointFragment", null));
        Context context = view.getContext();
        // The point is loaded once per view creation, so the texts show what was saved when this
        // view was built.
        AppPreferences.ParkingPoint point = AppPreferences.loadParkingPoint(context);
        TextView address = view.findViewById(R.id.parking_point_address_txt);
        TextView time = view.findViewById(R.id.parking_point_time_txt);
        TextView memo = view.findViewById(R.id.parking_point_memo_txt);
        // With no saved point, only the address field gets the "none" text; the time and memo keep
        // the layout's contents and the map is not moved.
        if (point.isRegistered()) {
            address.setText(point.getAddress());
            time.setText(point.getPassedTimeText(getResources()));
            memo.setText(point.getMemo());
            EventManager.getInstance().requestMapScrollTo(point.getCoordinates());
        } else {
            address.setText(R.string.hmiui_parking_point_none);
        }
        return view;
    }
}
