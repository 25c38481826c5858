/*
 * Inflates one row of a multimodal route list and binds a RouteProcess to it. With an icon, the
 * row shows the transport-means image and the required time. Without one, the icon is removed and
 * the arrival name is shown. bindRoute ends by measuring with unspecified specs, so the measured
 * size reflects the content as soon as binding is done.
 */
package jp.co.ralmetro.hmi.common.parts;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.TimeDistanceFormatter;
import jp.co.ralmetro.navi.RouteProcess;
import jp.co.ralmetro.navi.TransportationMeansDetail;

public class TransportationItemView extends RelativeLayout {

  public TransportationItemView(Context context) {
    super(context);
    inflateLayout(context);
  }

  protected void inflateLayout(final Context context){
    inflate(context, R.layout.nav_hmi_transportation_item, this);
  }

  public void bindRoute(RouteProcess routeInfo, final boolean withIcon, final boolean isLast){
    TextView txtill = (TextView) findViewById(R.id.txt);
    ImageView imgll = (ImageView) findViewById(R.id.img);
    if(withIcon) {
      imgll.setImageResource(iconFor(routeInfo.getTransportationMeansDetail()));
      // Values below 60, for example 45, show a fixed short-time string. A value such as 125 is
      // formatted through TimeDistanceFormatter.
      if (60 > routeInfo.getTimeRequired()) {
        txtill.setText(getResources().getText(R.string.nav_hmi_mmdl004_fsm_00_36));
      } else {
        txtill.setText(TimeDistanceFormatter.formatDuration(getResources(),
                    R.string.nav_hmi_mmdl001_mim_00_12,
                    R.string.nav_hmi_mmdl001_mim_00_12_1,
                    R.string.nav_hmi_mmdl001_mim_00_12_2,
                routeInfo.getTimeRequired()));
      }
    }else{
      // GONE removes the icon's space as well as hiding it.
      imgll.setVisibility(GONE);
      txtill.setText(routeInfo.getArrivalName());
    }
    if(isLast){
      // The separator and the icon are only ever hidden here, so binding the same view again does
      // not restore them.
      findViewById(R.id.separator).setVisibility(GONE);
    }
    measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
  }

  /**
   * BY_TRAIN and PUBLIC_TRANSPORTATION share the metro icon, and any value not listed falls back
   * to the car icon. A null detail throws a NullPointerException at the switch.
   */
  private int iconFor(TransportationMeansDetail detail){
    switch(detail) {
      case BY_CAR: return R.mipmap.nav_hmi_multi_modal_car_icon;
      case ON_FOOT: return R.mipmap.nav_hmi_multi_modal_walk_icon;
      case LONG_RANGE_TRAINS: return R.mipmap.nav_hmi_multi_modal_long_range_icon;
      case PUBLIC_TRANSPORTATION: return R.mipmap.nav_hmi_multi_modal_metro_icon;
      case BY_BICYCLE: return R.mipmap.nav_hmi_multi_modal_bicycle_icon;
      case BY_TRUCK: return R.mipmap.nav_hmi_multi_modal_truck_icon;
      case BY_BUS: return R.mipmap.nav_hmi_multi_modal_bus_icon;
      case BY_AIRPLANE: return R.mipmap.nav_hmi_multi_modal_airplane_icon;
      case BY_FERRY: return R.mipmap.nav_hmi_multi_modal_ferries_icon;
      case BY_TRAIN: return R.mipmap.nav_hmi_multi_modal_metro_icon;
    }
    return R.mipmap.nav_hmi_multi_modal_car_icon;
  }

}
