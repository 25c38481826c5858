/*
 * Maps a transportation means to the mipmap icon shown for it, or to -1 when it has none. The
 * class holds only this static lookup.
 */
package app.map;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.navi.TransportationMeansDetail;

public abstract class TransportationMeansIcon {

    /**
     * 移動手段のアイコンリソースIDを取得する
     * @param tmDetail 移動手段
     * @return アイコンのリソースID 該当なしの場合-1
     */
    public static int getTransportationIcon(TransportationMeansDetail tmDetail) {
        int resId;
        // 移動手段のアイコン
        switch (tmDetail) {
            case BY_CAR:
                resId = R.mipmap.nav_hmi_eta_car_icon_for_sdl;
                break;
            case ON_FOOT:
                resId = R.mipmap.nav_hmi_eta_walk_icon_for_sdl;
                break;
            case PUBLIC_TRANSPORTATION:
                resId = R.mipmap.nav_hmi_multi_modal_metro_icon_for_sdl;
                break;
            case BY_BICYCLE:
                resId = R.mipmap.nav_hmi_multi_modal_bicycle_icon_for_sdl;
                break;
            // Train and public transportation share the metro icon. Any other value, such as
            // COMPOSITION, falls to -1, so callers must check the result before using it as a
            // resource id.
            case BY_TRAIN:
                resId = R.mipmap.nav_hmi_multi_modal_metro_icon_for_sdl;
                break;
            default:
                resId = -1;
                break;
        }
        return resId;
    }
}
