/*
 * Popup card listing location search options, shown above an anchor view. The constructor builds
 * the option list once, adding the route and destination options only while guidance is active,
 * and wires list clicks to hide the popup and report a SearchType to the listener. showPopup
 * always hides any shown popup first, then sizes and positions it from dimension resources and the
 * option count. The showing flag is cleared both by dismissPopup and by the popup's dismiss
 * listener, so it also follows dismissals from outside touches.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.audio.NaviEventManager;
import jp.co.ralmetro.hmi.common.SingleClickDetector;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;

public class EntranceCardPopup {
    private OnOptionSelectedListener listener;
    private boolean showing;
    private Context context;
    /**
     * OptionItem entries in display order; the order must match the position-to-SearchType switch
     * in the item click handler.
     */
    private ArrayList options;
    private View anchorView;
    private final View contentView;
    private ListView optionList;
    private SingleClickDetector taskRunner;
    private PopupWindow popupWindow;

    public EntranceCardPopup(final Context context, View anchor, LayoutInflater inflater) {
        options = new ArrayList();
        this.context = context;
        anchorView = anchor;
        options.add(new OptionItem(R.mipmap.nav_hmi_bev_entrance_card_icon_search_current_location_for_sdl, R.string.nav_hmi_bev_entrance_card_search_around_current_location_for_sdl));
        // Route-related searches are only offered while guiding.
        if (NaviEventManager.getInstance().getGuidanceState().isGuiding()) {
            options.add(new OptionItem(R.mipmap.nav_hmi_bev_entrance_card_icon_search_along_the_route_for_sdl, R.string.nav_hmi_bev_entrance_card_search_along_the_route_for_sdl));
            options.add(new OptionItem(R.mipmap.nav_hmi_bev_entrance_card_icon_search_destination_for_sdl, R.string.nav_hmi_bev_entrance_card_search_around_destination_for_sdl));
        }
        // The list is fixed from here on: guidance state is read only at construction, so a popup
        // built while not guiding keeps a single option after guidance starts.
        OptionAdapter adapter = new OptionAdapter(inflater, R.layout.nav_hmi_bev_entrance_card_list_item_for_sdl, options);
        contentView = View.inflate(this.context, R.layout.nav_hmi_bev_entrance_card_for_sdl, null);
        optionList = (ListView) contentView.findViewById(R.id.bev_entrance_card_list);
        optionList.setAdapter(adapter);
        taskRunner = new SingleClickDetector();
        // Clicks go through taskRunner's dispatchSingleClick, and the popup is hidden before the
        // listener is told; positions map 0 to AROUND_CURRENT_POS, 1 to ALONG_THE_ROUTE and 2 to
        // AROUND_DESTINATION, and with a single option only position 0 can occur.
        optionList.setOnItemClickListener((parent, view, position, id) -> taskRunner.dispatchSingleClick(() -> {
            showPopup(false);
            switch (position) {
                case 0:
                    if (listener != null) {
                        listener.onOptionSelected(EntranceCardPopup.SearchType.AROUND_CURRENT_POS);
                    }
                    break;
                case 1:
                    if (listener != null) {
                        listener.onOptionSelected(EntranceCardPopup.SearchType.ALONG_THE_ROUTE);
                    }
                    break;
                case 2:
                    if (listener != null) {
                        listener.onOptionSelected(EntranceCardPopup.SearchType.AROUND_DESTINATION);
                    }
                    break;
                default:
                    break;
            }
        }));
        popupWindow = new PopupWindow();
        popupWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.nav_hmi_bev_popup_background_for_sdl, null));
        popupWindow.setElevation((int) this.context.getResources().getDimension(R.dimen.nav_hmi_bev_entrance_card_elevation_for_sdl));
        popupWindow.setContentView(contentView);
        // Outside touches dismiss the popup, and the dismiss listener below then clears showing.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> showing = false);
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Passing false only hides; passing true while already showing hides and shows again at a
     * freshly computed position.
     */
    public void showPopup(boolean show) {
        dismissPopup();
        if (show) {
            showing = true;
            int entrance_card_width = (int) context.getResources().getDimension(R.dimen.nav_hmi_bev_entrance_card_width_for_sdl);
            int entrance_card_offset_x = (int) context.getResources().getDimension(R.dimen.nav_hmi_bev_entrance_card_offset_x_for_sdl);
            // With n options the offset uses n - 1 dividers and n + 1 option heights; for example
            // three options, option height 80 and divider 2 give a divider total of 4, a card
            // height of 320 and a y offset of -324.
            int divider_height = (optionList.getDividerHeight() * (options.size() - 1));
            int option_height = (int) context.getResources().getDimension(R.dimen.nav_hmi_bev_entrance_card_option_height_for_sdl);
            int entrance_card_height = option_height * (options.size() + 1);
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the shown height follows the list; the
            // computed height is used only for the offset.
            popupWindow.setHeight(-2);
            popupWindow.setWidth(entrance_card_width);
            // Show above the anchor by offsetting upwards by the card height.
            popupWindow.showAsDropDown(anchorView, entrance_card_offset_x, -(entrance_card_height + divider_height));
        }
    }

    private void dismissPopup() {
        // Calls dismiss only while the flag says shown; after an outside-touch dismissal the
        // listener has already cleared it, so no second dismiss happens.
        if (showing) {
            showing = false;
            popupWindow.dismiss();
        }
    }

    public void setListener(OnOptionSelectedListener parentListener) {
        listener = parentListener;
    }

    /**
     * Binds OptionItem icons and texts into list rows.
     */
    private static class OptionAdapter extends BaseAdapter {
        private final int layoutRes;
        private final LayoutInflater inflater;
        final ArrayList items;

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; clicks are resolved by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            ViewHolder cachedView;
            View view;
            // New rows get a ViewHolder stored as their tag; recycled rows reuse it and skip the
            // view lookups.
            if (convertView == null) {
                view = this.inflater.inflate(layoutRes, null);
                cachedView = createHolder(view);
                view.setTag(cachedView);
            } else {
                view = convertView;
                cachedView = (ViewHolder) convertView.getTag();
            }

            OptionItem option = (OptionItem) getItem(position);
            cachedView.icon.setImageResource(option.iconRes);
            cachedView.text.setText(option.textRes);
            return view;
        }

        private OptionAdapter(LayoutInflater layoutInflater, int resId, ArrayList options) {
            inflater = layoutInflater;
            layoutRes = resId;
            items = options;
        }

        private ViewHolder createHolder(View view) {
            ImageView icon = (ImageView) view.findViewById(R.id.bev_search_icon_img);
            TextView text = (TextView) view.findViewById(R.id.bev_search_option_txt);
            return new ViewHolder(icon, text);
        }

        private static class ViewHolder {
            ImageView icon;
            TextView text;

            ViewHolder(ImageView icon, TextView text) {
                this.icon = icon;
                this.text = text;
            }
        }
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(SearchType type);
    }

    public enum SearchType {
        AROUND_CURRENT_POS,
        ALONG_THE_ROUTE,
        AROUND_DESTINATION
    }

    private static class OptionItem {
        private final int iconRes;
        private final int textRes;

        public OptionItem(int iconRes, int textRes) {
            this.iconRes = iconRes;
            this.textRes = textRes;
        }
    }
}
