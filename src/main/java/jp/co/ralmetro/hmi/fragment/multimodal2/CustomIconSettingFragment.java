/*
 * Lets the user pick one of twelve map icons for a saved point. Tapping a grid cell maps the
 * drawable to a custom icon number and builds a copy of the point that carries that number. It
 * then shows a progress dialog and sends the copy through EventManager.editPoints. The copy waits
 * in pendingPoint until onEditPointsFinished, which writes it into the MemoryPointHolder on
 * success and clears it in every case. While the screen is resumed, FavoritePointManager hides
 * names; onPause shows them again.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.FavoritePointManager;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.parts.ProgressDialogFragment;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogItem;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;
import jp.co.ralmetro.navi.PointOfInterest;

public class CustomIconSettingFragment extends MimSinglePointFragment {
    /**
     * Sets the order of the cells in the grid. Icon numbers come from the drawable id in the click
     * handler, not from the position, so reordering this array does not change the numbers stored.
     */
    static final Integer[] ICON_RES_IDS = new Integer[]{Integer.valueOf(R.drawable.nav_hmi_btn_map_customize_icon_star), Integer.valueOf(R.drawable.nav_hmi_btn_map_customize_icon_exclamation), Integer.valueOf(R.drawable.nav_hmi_btn_map_customize_icon_building), Integer.valueOf(R.drawable.nav_hmi_btn_map_customize_icon_heart), Integer.valueOf(R.drawable.nav_hmi_btn_map_customize_icon_flag), Integer.valueOf(R.drawable.nav_hmi_btn_map_customize_icon_home), Integer.valueOf(R.drawable.nav_hmi_btn_map_customize_icon_building_b), Integer.valueOf(R.drawable.nav_hmi_btn_map_customize_icon_meal), Integer.valueOf(R.drawable.nav_hmi_btn_map_customize_icon_shopping), Integer.valueOf(R.drawable.nav_hmi_btn_map_customize_icon_leisure), Integer.valueOf(R.drawable.nav_hmi_btn_map_customize_icon_sport), Integer.valueOf(R.drawable.nav_hmi_btn_map_customize_icon_family)};

    /**
     * The edited copy waiting for its result. It is applied to the holder only when the edit
     * succeeds.
     */
    private MemoryPoint pendingPoint;

    @Override
    protected LogItem createScreenInfoProvider() {
        return new LogItem("アイコン選択", "select_icon", true, false);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nav_hmi_fragment_custom_icon_setting, container, false);
    }

    @Override
    protected int getTitleResId() {
        return R.string.nav_hmi_cpm010_mim_00_1;
    }

    @Override
    protected int getPointMode() {
        return 1;
    }

    @Override
    public String getFragmentName() {
        return "CustomIconSettingFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.traceIn();
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        if (fragmentView == null) {
            HmiLog.traceOut("fragment is null at onCreateView");
            return null;
        }
        // The option button from the superclass layout is hidden on this screen.
        fragmentView.findViewById(R.id.option_btn).setVisibility(View.GONE);
        final GridView gridView = (GridView) fragmentView.findViewById(R.id.map_icon_customize_grid);
        final ArrayAdapter adapter = new IconAdapter(getActivity());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int i;
                // The current point is read at tap time, so the copy starts from whatever the
                // holder has then.
                PointOfInterest origin = CustomIconSettingFragment.this.getPointProxy().get();
                int resId = ((Integer) adapter.getItem(position)).intValue();
                // Map the selected drawable to its custom icon number (0 when unknown)
                if (resId == R.drawable.nav_hmi_btn_map_customize_icon_star) {
                    i = 1;
                } else if (resId == R.drawable.nav_hmi_btn_map_customize_icon_exclamation) {
                    i = 2;
                } else if (resId == R.drawable.nav_hmi_btn_map_customize_icon_building) {
                    i = 3;
                } else if (resId == R.drawable.nav_hmi_btn_map_customize_icon_heart) {
                    i = 4;
                } else if (resId == R.drawable.nav_hmi_btn_map_customize_icon_flag) {
                    i = 5;
                } else if (resId == R.drawable.nav_hmi_btn_map_customize_icon_home) {
                    i = 6;
                } else if (resId == R.drawable.nav_hmi_btn_map_customize_icon_building_b) {
                    i = 7;
                } else if (resId == R.drawable.nav_hmi_btn_map_customize_icon_meal) {
                    i = 8;
                } else if (resId == R.drawable.nav_hmi_btn_map_customize_icon_shopping) {
                    i = 9;
                } else if (resId == R.drawable.nav_hmi_btn_map_customize_icon_leisure) {
                    i = 10;
                } else if (resId == R.drawable.nav_hmi_btn_map_customize_icon_sport) {
                    i = 11;
                } else if (resId == R.drawable.nav_hmi_btn_map_customize_icon_family) {
                    i = 12;
                } else {
                    i = 0;
                }
                // For example, the cell at position 3 holds the heart drawable, which gives icon
                // number 4.
                int customIconId = i;
                ArrayList<MemoryPoint> request = new ArrayList();
                // Keeps the saved point's place number and copies the POI fields into a new
                // PointOfInterest with the chosen icon number. The held point itself is not
                // changed until the edit succeeds.
                MemoryPoint keepData = new MemoryPoint(((MemoryPointHolder) CustomIconSettingFragment.this.getPointProxy().origin()).getMemoryPoint().getPlaceNo(), new PointOfInterest(origin.getPoiType(), origin.getCoordinates(), origin.getName(), origin.getAddress(), origin.getDistance(), origin.getTelNumber(), "", origin.getHasDetailInfo(), origin.getGuideMetaData(), origin.getLocationHandle()), customIconId);
                request.add(keepData);
                // The progress dialog is shown before the request is sent, and
                // onEditPointsFinished ends it through markProgressReady.
                CustomIconSettingFragment.this.showProgressDialog(CustomIconSettingFragment.this.getString(R.string.nav_hmi_edit_points_doing), (String) null, (ProgressDialogFragment.OnCancelListener) null, (ProgressDialogFragment.OnDismissListener) null);
                EventManager.getInstance().editPoints(request);
                // Kept so onEditPointsFinished can write this copy into the holder.
                CustomIconSettingFragment.this.pendingPoint = keepData;
            }
        });
        HmiLog.traceOut();
        return fragmentView;
    }

    @Override
    public void onEditPointsFinished(int requestId, MemoryPointControllerResultCode result, ArrayList resultPoints) {
        String msg;
        markProgressReady();
        // Success needs SUCCESS and a non-empty list. The returned points are not read; the local
        // copy is applied instead.
        if (result == MemoryPointControllerResultCode.SUCCESS && resultPoints.size() > 0) {
            msg = getString(R.string.nav_hmi_edit_points_finish);
            // With no pending copy, a success changes nothing in the holder.
            if (pendingPoint != null) {
                ((MemoryPointHolder) getPointProxy().origin()).setMemoryPoint(pendingPoint);
            }
        } else {
            // Same mapping as the other edit screens. SUCCESS with an empty list also gets the
            // generic error.
            switch (result) {
                case SYNC_ERROR:
                    msg = getString(R.string.nav_hmi_sync_error);
                    break;
                case COM_DISCONNECTED_ERROR:
                    msg = getString(R.string.nav_hmi_com_disconnected_error);
                    break;
                case NAME_TOO_LONG_ERROR:
                    msg = getString(R.string.nav_hmi_name_too_long_error);
                    break;
                case PHONE_PARAM_ERROR:
                    msg = getString(R.string.nav_hmi_phone_param_error);
                    break;
                default:
                    msg = getString(R.string.nav_hmi_other_error);
                    break;
            }
        }
        // Cleared for both outcomes, so a later callback cannot apply an old copy.
        pendingPoint = null;
        showToast(msg);
    }

    @Override
    public void onPause() {
        HmiLog.traceIn();
        super.onPause();
        // Undoes the setHideNames(true) from onResume once the screen leaves the foreground.
        FavoritePointManager.setHideNames(false);
        HmiLog.traceOut();
    }

    @Override
    public void onResume() {
        HmiLog.traceIn();
        super.onResume();
        // Names stay hidden only while this screen is in front; onPause restores them.
        FavoritePointManager.setHideNames(true);
        EventManager.getInstance().onContextChanged(getContext());
        HmiLog.traceOut();
    }

    protected static class IconAdapter extends ArrayAdapter<Integer> {
        IconAdapter(Context context) {
            // The adapter's items are the fixed list of drawable ids, so getItem(position) returns
            // the drawable shown in that cell.
            super(context, R.layout.nav_hmi_map_icon_customize_grid_item, Arrays.asList(CustomIconSettingFragment.ICON_RES_IDS));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // A recycled cell is reused and only its image is replaced. A new one is inflated
            // without a parent.
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_hmi_map_icon_customize_grid_item, null);
            } else {
                view = convertView;
            }
            ((ImageView) view.findViewById(R.id.customize_icon_img)).setImageResource(getItem(position).intValue());
            return view;
        }
    }
}
