/*
 * Builds a popup card that lists EV search shortcuts and reports which search scope the user
 * picks. The constructor fixes the option list once, from the guidance state at that moment. It
 * wraps the list in OptionAdapter and installs it in a PopupWindow. setShowing places the popup
 * relative to the anchor view. A row tap closes the card and then maps the row position to a
 * SearchScope for the listener. The showing flag is shared by setShowing, dismiss and the popup's
 * own dismiss listener, so it is also reset when an outside touch closes the popup.
 */
package jp.co.ralmetro.hmi.fragment.parts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.event.EventManager;

/**
 * EV探索エントランスカード
 **/
public class BevSearchEntranceCard {

    /**
     * 表示状態フラグ
     **/
    private boolean showing;

    /**
     * Card layout that holds the list; it is set once as the popup's content.
     */
    private final View contentView;

    private ListView listView;

    private PopupWindow popupWindow;

    /**
     * Raw list of OptionItem, shared with the adapter. Its size drives both the row count and the
     * vertical offset in setShowing, and it is never rebuilt after construction.
     */
    private ArrayList options;

    private Context context;

    private View anchorView;

    private SingleClickDetector clickDetector;

    /**
     * May stay null; every row tap checks it before calling it.
     */
    private IBevSearchEntranceCardListener listener;

    /**
     * The item click handler maps row positions 0, 1 and 2 to these constants, in declaration
     * order.
     */
    public enum SearchScope {
        AROUND_CURRENT_POS,
        ALONG_THE_ROUTE,
        AROUND_DESTINATION,
    }

    public interface IBevSearchEntranceCardListener {
        void onShortCutSearchButtonClick(SearchScope searchScope);
    }

    /**
     * コンストラクタ
     */
    public BevSearchEntranceCard(final Context context, View anchor, LayoutInflater layoutInflater) {
        this.context = context;
        this.anchorView = anchor;

        // List Item
        options = new ArrayList();
        options.add(new OptionItem(R.mipmap.nav_hmi_bev_entrance_card_icon_search_current_location,
                R.string.nav_hmi_bev_entrance_card_search_around_current_location));

        // The two route rows are added only while guidance is active at construction time. Without
        // guidance the list has one row, so positions 1 and 2 never occur. A card built before
        // guidance starts keeps its single row.
        if (EventManager.getInstance().getGuidanceState().isGuiding()) {
            // 経路あり
            options.add(new OptionItem(R.mipmap.nav_hmi_bev_entrance_card_icon_search_along_the_route,
                    R.string.nav_hmi_bev_entrance_card_search_along_the_route));
            options.add(new OptionItem(R.mipmap.nav_hmi_bev_entrance_card_icon_search_destination,
                    R.string.nav_hmi_bev_entrance_card_search_around_destination));
        }

        OptionAdapter adapter = new OptionAdapter(layoutInflater, R.layout.nav_hmi_bev_entrance_card_list_item, options);

        // Container
        this.contentView = View.inflate(this.context, R.layout.nav_hmi_bev_entrance_card, null);

        // リスト
        listView = contentView.findViewById(R.id.bev_entrance_card_list);
        listView.setAdapter(adapter);
        clickDetector = new SingleClickDetector();
        // Position is the adapter index, which matches the insertion order in options: 0 is the
        // current location, 1 is along the route and 2 is the destination.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The whole tap handling runs as the action passed to clickDetector's onClick, not
            // directly in the list callback.
            clickDetector.onClick(() -> {
                // The card is closed before the listener runs, so a listener that checks
                // isShowing() sees false.
                setShowing(false);
                switch (position) {
                    case 0:
                        // 現在地近辺を探す
                        if (listener != null) {
                            listener.onShortCutSearchButtonClick(SearchScope.AROUND_CURRENT_POS);
                        }
                        break;
                    case 1:
                        // ルートに沿って検索
                        if (listener != null) {
                            listener.onShortCutSearchButtonClick(SearchScope.ALONG_THE_ROUTE);
                        }
                        break;
                    case 2:
                        // 目的地近辺を探す
                        if (listener != null) {
                            listener.onShortCutSearchButtonClick(SearchScope.AROUND_DESTINATION);
                        }

                        break;
                }
            });
        });

        popupWindow = new PopupWindow();

        // 背景
        Drawable background = ResourcesCompat.getDrawable(this.context.getResources(),
                R.drawable.nav_hmi_bev_popup_background,
                null);
        popupWindow.setBackgroundDrawable(background);
        // Elevation: 影の生成
        popupWindow.setElevation((int) this.context.getResources().getDimension(R.dimen.nav_hmi_bev_entrance_card_elevation));
        popupWindow.setContentView(contentView);
        // With outside touches allowed, a tap outside closes the popup without going through
        // setShowing. The dismiss listener below keeps the flag in step.
        popupWindow.setOutsideTouchable(true);
        // Runs for every dismissal, including the one from dismiss(), so showing is false however
        // the popup closes.
        popupWindow.setOnDismissListener(() -> {
            showing = false;
        });
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * 表示・非表示を設定する
     *
     * @param show 表示フラグ。{@code true}:表示する/{@code false}:表示しない
     */
    public void setShowing(boolean show) {

        // 一度閉じる
        dismiss();

        // The popup is always closed first. Calling with true while it is already showing
        // re-places it rather than showing it twice. Calling with false only closes it.
        if (show) {
            showing = true;
            final int width = (int) this.context.getResources().getDimension(R.dimen.nav_hmi_bev_entrance_card_width);
            final int offsetX = (int) this.context.getResources().getDimension(R.dimen.nav_hmi_bev_entrance_card_offset_x);
            // One divider sits between each pair of rows: 3 rows give 2 dividers and 1 row gives
            // 0.
            final int dividerHeight = listView.getDividerHeight() * (options.size() - 1);
            // Row height is multiplied by one more than the row count, so one extra row height is
            // included; 3 rows with a 60 px row height give 240.
            final int itemHeight = (int) this.context.getResources().getDimension(R.dimen.nav_hmi_bev_entrance_card_option_height) * (options.size() + 1);

            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setWidth(width);
            // The negative y offset lifts the card above its drop-down position by that total. For
            // example, 3 rows, 60 px rows and 2 px dividers give -(240 + 4) = -244.
            popupWindow.showAsDropDown(anchorView, offsetX, -(itemHeight + dividerHeight));
        }


    }

    /**
     * ポップアップを閉じる
     */
    private void dismiss() {
        // Guarded by the flag, so an already closed card is not dismissed again.
        if (showing) {
            showing = false;
            popupWindow.dismiss();
        }
    }


    /**
     * リスナーをセットする
     */
    public void setListener(IBevSearchEntranceCardListener listener) {
        this.listener = listener;
    }


    /**
     * Pair of resource ids for one row: an image resource and a string resource.
     */
    private static class OptionItem {
        private final int iconRes;
        private final int textRes;

        public OptionItem(int iconRes, int textResId) {
            this.iconRes = iconRes;
            this.textRes = textResId;
        }
    }

    /**
     * Adapter over the same options list the card built. Rows reflect that list exactly as it was
     * filled in the constructor.
     */
    private static class OptionAdapter extends BaseAdapter {
        final LayoutInflater inflater;
        final int layoutRes;
        final ArrayList options;

        private OptionAdapter(LayoutInflater inflater, int layoutRes, ArrayList options) {

            this.inflater = inflater;
            this.layoutRes = layoutRes;
            this.options = options;
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Layoutをレンダリングする
            ViewHolder holder;
            // A new row inflates the layout and caches its icon and text views in a ViewHolder
            // stored as the view's tag. A recycled row takes the cached views from its tag instead
            // of looking them up again.
            if (convertView == null) {
                convertView = inflater.inflate(layoutRes, null);
                holder = createHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Items are cast to OptionItem, so options must hold only OptionItem instances.
            final OptionItem item = (OptionItem) getItem(position);
            holder.icon.setImageResource(item.iconRes);
            holder.text.setText(item.textRes);

            return convertView;
        }

        /**
         * Icon and text views of one inflated row, looked up once in createHolder.
         */
        private static class ViewHolder {

            ImageView icon;
            TextView text;

            ViewHolder(ImageView icon, TextView text) {
                this.icon = icon;
                this.text = text;
            }
        }

        private ViewHolder createHolder(View v) {

            ImageView icon = v.findViewById(R.id.bev_search_icon_img);
            TextView text = v.findViewById(R.id.bev_search_option_txt);
            return new ViewHolder(icon,
                    text);
        }
    }
}
