/*
 * Destination-history deletion screen built on FavoriteDeleteFragment's delete flow. It changes
 * only the layout, title, log info, the point list requested, and how the numbered icons are
 * drawn. The list is the visit history sorted by date, requested with 300 as the last argument.
 * Icon paths come from PointIconCache, using the search-result style when shouldUseSdl is true and
 * the selected-point style otherwise. The number text beside each icon is cleared.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.PointIconCache;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.fragment.parts.IconMenuFragment;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogItem;
import jp.co.ralmetro.navi.PointsSortType;
import jp.co.ralmetro.navi.RequestPointsType;

/**
 * Everything not overridden here, including the delete steps, comes from FavoriteDeleteFragment.
 */
public class RecentVisitDeleteFragment extends FavoriteDeleteFragment {
    private static final String LOG_TAG = "RecentVisitDeleteFragment";

    @Override
    protected LogItem createScreenInfoProvider() {
        return new LogItem("目的地履歴削除", "delete_arrival_point_history", true, false);
    }

    @Override
    public String getFragmentName() {
        return "RecentVisitDeleteFragment";
    }

    /**
     * @param inflater  layoutインフレータ
     * @param container 親レイアウト
     * @param savedInstanceState 以前のステート
     */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nav_hmi_fragment_recent_visit_delete, container, false);
    }

    @Override
    protected int getTitleResId() {
        return R.string.nav_hmi_irr025_fsm_01_1;
    }

    @Override
    protected JobSwitchPoint createSwitchPoint() {
        return new FavoriteSwitchPoint();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.traceIn();

        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            HmiLog.logError(LOG_TAG, "fragmentView is null at onCreateView");
            return null;
        }

        IconMenuFragment iconMenuFragment = findIconMenuFragment();
        if (iconMenuFragment != null) {
            iconMenuFragment.hideFollowMeButtons();
        }

        HmiLog.traceOut();
        return view;
    }

    @Override
    protected IntegerValueHolder requestListPoints() {
        EventManager eventManager = EventManager.getInstance();
        // Requests history points sorted by date with 300 as the limit argument. The returned
        // holder identifies the pending request.
        return eventManager.requestPoints(PointsSortType.DATE, RequestPointsType.HISTORY, 300);
    }

    @Override
    protected void setItemIcon(ListItem item, ImageView iconImage, TextView iconText) {
        // The icon file already carries the 1-based number, which is why the separate number text
        // is blanked.
        Bitmap bitmap = BitmapFactory.decodeFile(getItemIconPath(item, false, item.getIndex() == this.selectedPosition));
        iconImage.setImageBitmap(bitmap);

        if (iconText != null) {
            // 数字を消す
            iconText.setText("");
        } else {
            HmiLog.logDebug(LOG_TAG, "txt is null at setSpotIconImage");
        }
    }

    /**
     * An empty body, so calls through setSelectedPosition never change selectedPosition on this
     * screen.
     */
    @Override
    protected void setSelectedPosition(int position) {

    }

    @Override
    protected String getItemIconUri(ListItem item) {
        // Gray variant for the same numbered icon, chosen as selected when selectedPosition equals
        // the item's index.
        return getItemIconPath(item, true, this.selectedPosition == item.getIndex());
    }

    @Override
    protected void updateItemView(ListItem item, View view) {

        // Unlike the parking list, unselected rows get no icon set here; only their marker frame
        // is shown.
        if (item.getIndex() == this.selectedPosition) {
            //マーカーを表示しない
            view.findViewById(R.id.spot_icon_img_frame).setVisibility(View.GONE);
            //選択時のアイコンを表示
            ImageView itemImage = view.findViewById(R.id.spot_icon_img_first);
            itemImage.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapFactory.decodeFile(getItemIconPath(item, false, true));
            itemImage.setImageBitmap(bitmap);
        } else {
            //マーカーを表示
            view.findViewById(R.id.spot_icon_img_frame).setVisibility(View.VISIBLE);
            //選択時のアイコンを非表示
            view.findViewById(R.id.spot_icon_img_first).setVisibility(View.GONE);
        }
    }

    protected String getItemIconPath(ListItem item, boolean gray, boolean selected) {
        String path = null;
        Context context = getContext();
        if (context != null) {
            // shouldUseSdl picks the search-result icon style over the selected-point style. Both
            // use index + 1, and both give null without a context.
            if (shouldUseSdl()) {
                path = PointIconCache.getSearchResultIconPath(context, item.getIndex() + 1, gray, selected);
            } else {
                path = PointIconCache.getSelectedPointIconPath(context, item.getIndex() + 1, gray, selected);
            }
        } else {
            HmiLog.logError(LOG_TAG, "context is null.");
        }
        return path;
    }

    /**
     * Returns false, so this screen is not auto-hidden.
     */
    @Override
    protected boolean shouldAutoHide() {
        // 自動ハイドさせる場合は必ずtrueを返す
        return false;
    }
}
