/*
 * Shows one point's name and address, plus the telephone, hours, closing days, services and notes
 * from its facility info. The owner must call setPointAndFacility before the view is created,
 * because both values are read only in onCreateView. Either value may be null, which leaves its
 * fields as the layout defines them.
 */
package jp.co.ralmetro.hmi.fragment.multimodal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.FacilityInfo;
import jp.co.ralmetro.navi.PointOfInterest;

/**
 * A point's facility details (opened from a point detail's info area): name, address and the
 * facility's telephone, opening hours, closing days, services and notes.
 */
public class SearchResultDetailInfoFragment extends AbsFragment {

    private PointOfInterest point;
    private FacilityInfo facilityInfo;

    /**
     * Values set after onCreateView are stored but not shown until the view is built again.
     */
    public void setPointAndFacility(PointOfInterest point, FacilityInfo facilityInfo) {
        this.point = point;
        this.facilityInfo = facilityInfo;
    }

    @Override
    public String getFragmentName() {
        return "SearchResultDetailInfoFragment";
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflateView(inflater, R.layout.hmiui_search_result_detail_info, container, false);
        view.findViewById(R.id.back_btn).setOnClickListener(v -> onBackButtonClicked());
        // A null point leaves the name and address views unset and logs an error.
        if (point != null) {
            ((TextView) view.findViewById(R.id.detail_info_name_txt)).setText(point.getName());
            ((TextView) view.findViewById(R.id.detail_info_address_txt)).setText(point.getAddress());
        } else {
            HmiLog.logError(getFragmentName(), "point is null at onCreateView");
        }
        // A null facility info leaves all five facility fields unset, and unlike a null point it
        // is not logged.
        if (facilityInfo != null) {
            ((TextView) view.findViewById(R.id.detail_info_tel_txt)).setText(facilityInfo.getMTelNumber());
            ((TextView) view.findViewById(R.id.detail_info_hours_txt)).setText(facilityInfo.getMBusinessHours());
            ((TextView) view.findViewById(R.id.detail_info_closed_txt)).setText(facilityInfo.getMClosed());
            ((TextView) view.findViewById(R.id.detail_info_service_txt)).setText(facilityInfo.getMService());
            ((TextView) view.findViewById(R.id.detail_info_note_txt)).setText(facilityInfo.getMInfo());
        }
        return view;
    }
}
