/*
 * Shows a settings row that runs an action when tapped. The strategy supplies the title and the
 * action, and the position picks the layout and whether the end gap is shown. The host fragment is
 * held weakly, and its clickDetector runs the action.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.abstructfactory;

import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.fragment.multimodal.BaseSettingFragment;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.SettingTapItemStrategyInterface;

public class TapItem extends SettingItem {
    private final SettingTapItemStrategyInterface strategy;
    private final SettingItem.MenuPosition position;
    private final WeakReference fragmentRef;

    public TapItem(SettingTapItemStrategyInterface strategy, SettingItem.MenuPosition position, WeakReference fragmentRef) {
        if (strategy == null || position == null || fragmentRef == null) {
            throw null;
        }
        this.strategy = strategy;
        this.position = position;
        this.fragmentRef = fragmentRef;
    }

    @Override
    public int getLayoutResId() {
        // BottomWithoutMargin is not matched here, so it falls through to top_end, whereas
        // ToggleItem gives it the menu_end layout.
        if (SettingItem.MenuPosition.Top == position) {
            return R.layout.nav_hmi_setting_list_item_1_line_menu_top;
        } else if (SettingItem.MenuPosition.Middle == position) {
            return R.layout.nav_hmi_setting_list_item_1_line_menu;
        } else if (SettingItem.MenuPosition.Bottom == position) {
            return R.layout.nav_hmi_setting_list_item_1_line_menu_end;
        }
        return R.layout.nav_hmi_setting_list_item_1_line_menu_top_end;
    }

    @Override
    public void bindView(View convertView) {
        if (convertView == null) {
            return;
        }

        // Both trailing widgets are hidden, so the row shows only its title.
        convertView.findViewById(R.id.right_icon_img).setVisibility(View.GONE);
        convertView.findViewById(R.id.right_switch).setVisibility(View.GONE);

        {
            TextView textView = convertView.findViewById(R.id.main_txt);
            textView.setText(strategy.getTitleTextId());
        }

        // Only SingleWithoutMargin removes the end gap; every other position keeps it as the
        // layout has it.
        if (SettingItem.MenuPosition.SingleWithoutMargin != position) {
            return;
        }

        convertView.findViewById(R.id.view_line_menu_end_gap).setVisibility(View.GONE);
    }

    @Override
    public void bindListener(View convertView, BaseSettingFragment.SettingListAdapter adapter) {
        if (convertView == null) {
            return;
        }

        convertView.setOnClickListener(v -> {
            // The raw reference is cast to AbsFragment; null means the fragment is gone and the
            // tap is ignored.
            AbsFragment view = (AbsFragment)fragmentRef.get();
            if (view == null) {
                return;
            }

            // The action is handed to the fragment's clickDetector instead of being run directly,
            // so whether and when it runs is decided there; the strategy receives the row view.
            view.clickDetector.execute(() -> strategy.setFunctionExecutedOnClick(convertView));
        });

    }
}
