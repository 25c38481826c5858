/*
 * Shows one leg of a route as a row inflated from a layout resource. For the current leg,
 * bindRoute shows a transport-mode icon and the time required; any other leg shows only its
 * arrival name with the icon hidden. The last row hides its separator, and the view then measures
 * itself so callers can read its natural size before it is laid out.
 */
package jp.co.ralmetro.hmi_for_sdl.common.parts;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.map.FormatUtil;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.navi.RouteProcess;
import jp.co.ralmetro.navi.TransportationMeansDetail;

public class TransportationItemView extends RelativeLayout {
    public TransportationItemView(Context context) {
        super(context);
        inflateLayout(context);
    }

    protected void inflateLayout(Context context) {
        View.inflate(context, R.layout.nav_hmi_transportation_item_for_sdl, this);
    }

    public void bindRoute(RouteProcess route, boolean isCurrent, boolean isLast) {
        TextView text = (TextView) findViewById(R.id.txt);
        ImageView icon = (ImageView) findViewById(R.id.img);
        if (isCurrent) {
            icon.setImageResource(iconResourceFor(route.getTransportationMeansDetail()));
            // Values below 60 show one fixed string; 60 and above are formatted by FormatUtil with
            // three string resources.
            if (60 > route.getTimeRequired()) {
                text.setText(getResources().getText(R.string.nav_hmi_mmdl004_fsm_00_36_for_sdl));
            } else {
                text.setText(FormatUtil.formatDuration(getResources(), R.string.nav_hmi_mmdl001_mim_00_12_for_sdl,
                        R.string.nav_hmi_mmdl001_mim_00_12_1_for_sdl, R.string.nav_hmi_mmdl001_mim_00_12_2_for_sdl,
                        route.getTimeRequired()));
            }
        } else {
            // Only the icon is hidden, so the row keeps its text and separator.
            icon.setVisibility(View.GONE);
            text.setText(route.getArrivalName());
        }
        if (isLast) {
            findViewById(R.id.separator).setVisibility(View.GONE);
        }
        // A MeasureSpec of 0 is UNSPECIFIED with size 0, so the view takes the natural size of its
        // content, and that size is then available from getMeasuredWidth and getMeasuredHeight.
        measure(0, 0);
    }

    /**
     * BY_TRAIN and PUBLIC_TRANSPORTATION share the metro icon, and any unlisted mode falls back to
     * the car icon. A null value throws NullPointerException at the switch.
     */
    private int iconResourceFor(TransportationMeansDetail transportationMeansDetail) {
        switch (transportationMeansDetail) {
            case BY_CAR:
                return R.mipmap.nav_hmi_multi_modal_car_icon_for_sdl;
            case ON_FOOT:
                return R.mipmap.nav_hmi_multi_modal_walk_icon_for_sdl;
            case BY_BICYCLE:
                return R.mipmap.nav_hmi_multi_modal_bicycle_icon_for_sdl;
            case BY_TRUCK:
                return R.mipmap.nav_hmi_multi_modal_truck_icon_for_sdl;
            case BY_BUS:
                return R.mipmap.nav_hmi_multi_modal_bus_icon_for_sdl;
            case BY_AIRPLANE:
                return R.mipmap.nav_hmi_multi_modal_airplane_icon_for_sdl;
            case BY_FERRY:
                return R.mipmap.nav_hmi_multi_modal_ferries_icon_for_sdl;
            case LONG_RANGE_TRAINS:
                return R.mipmap.nav_hmi_multi_modal_long_range_icon_for_sdl;
            case BY_TRAIN:
                return R.mipmap.nav_hmi_multi_modal_metro_icon_for_sdl;
            case PUBLIC_TRANSPORTATION:
                return R.mipmap.nav_hmi_multi_modal_metro_icon_for_sdl;
            default:
                return R.mipmap.nav_hmi_multi_modal_car_icon_for_sdl;
        }
    }
}
