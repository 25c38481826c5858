/*
 * Maps a transport mode to its mipmap icon resource id. Train and public transportation share the
 * metro icon, and modes without a case return -1.
 */
package jp.co.ralmetro.hmi.common;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.navi.TransportationMeansDetail;

public abstract class TransportationMeansIcons {


  public static int getIconResId(final TransportationMeansDetail transportationMeansDetail) {
    // Callers must check for -1 before using the result as a resource id.
    int iconResId = -1;
    switch (transportationMeansDetail) {
      case BY_BICYCLE:
        iconResId = R.mipmap.nav_hmi_multi_modal_bicycle_icon;
        break;
      case BY_CAR:
        iconResId = R.mipmap.nav_hmi_eta_multi_modal_car_icon;
        break;
      case BY_TRAIN:
      case PUBLIC_TRANSPORTATION:
        iconResId = R.mipmap.nav_hmi_multi_modal_metro_icon;
        break;
      case ON_FOOT:
        iconResId = R.mipmap.nav_hmi_eta_multi_modal_walk_icon;
        break;
    }
    return iconResId;
  }

}
