/*
 * Shows a settings row that opens another screen when tapped. The strategy supplies the title and
 * optional detail text, a precondition check, the target fragment tag and its arguments. The host
 * fragment is held only through fragmentRef; on each click it is looked up again and used as the
 * source of the screen change sent through EventManager.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.abstructfactory;

import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.fragment.multimodal.BaseSettingFragment;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.SettingScreenChangeItemStrategyInterface;

public class ScreenChangeItem extends SettingItem {
    private final SettingScreenChangeItemStrategyInterface strategy;
    private final SettingItem.MenuPosition position;
    /**
     * Raw type; the click handler casts its content to AbsFragment, so holding any other type
     * fails there.
     */
    private final WeakReference fragmentRef;

    public ScreenChangeItem(SettingScreenChangeItemStrategyInterface strategy, SettingItem.MenuPosition position, WeakReference fragmentRef) {
        if (strategy == null || position == null || fragmentRef == null) {
            throw null;
        }
        this.strategy = strategy;
        this.position = position;
        this.fragmentRef = fragmentRef;
    }

    @Override
    public int getLayoutResId() {
        // A nonzero detail id picks the one-line layout with detail for every position. Otherwise
        // the position picks the rounded variant, and every other position falls through to
        // top_end; Single without detail, for example, gets top_end.
        if (strategy.getDetailTextId() != 0) {
            return R.layout.nav_hmi_setting_list_item_1_line;
        }

        if (SettingItem.MenuPosition.Top == this.position) {
            return R.layout.nav_hmi_setting_list_item_1_line_menu_top;
        } else if (SettingItem.MenuPosition.Middle == this.position) {
            return R.layout.nav_hmi_setting_list_item_1_line_menu;
        } else if (SettingItem.MenuPosition.Bottom == this.position) {
            return R.layout.nav_hmi_setting_list_item_1_line_menu_end;
        }
        return R.layout.nav_hmi_setting_list_item_1_line_menu_top_end;
    }

    @Override
    public void bindView(View convertView) {
        if (convertView == null) {
            return;
        }

        // Set on every bind because ToggleItem and TapItem use the same layouts with different
        // visibility for these two views.
        convertView.findViewById(R.id.right_icon_img).setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.right_switch).setVisibility(View.GONE);

        {
            TextView textView = convertView.findViewById(R.id.main_txt);
            textView.setText(strategy.getTitleTextId());
        }

        // Zero means no detail text, and the detail view is left as the layout defines it.
        if (strategy.getDetailTextId() == 0) {
            return;
        }
        {
            TextView textView = convertView.findViewById(R.id.detail_text);
            textView.setText(strategy.getDetailTextId());
        }
    }

    @Override
    public void bindListener(View convertView, BaseSettingFragment.SettingListAdapter adapter) {
        if (convertView == null) {
            return;
        }

        convertView.setOnClickListener(v -> {
            // Null once the fragment has been collected, in which case the tap does nothing.
            AbsFragment view = (AbsFragment)fragmentRef.get();
            if (view == null) {
                return;
            }

            // onScreenReady runs before the isAdded check, so it is called even for a fragment
            // that is no longer attached.
            view.onScreenReady();

            if (!view.isAdded()) {
                return;
            }
            // The strategy can veto the change; it gets the same weak reference rather than the
            // resolved fragment.
            if (!strategy.whetherTheConditionsAreMet(fragmentRef)) {
                return;
            }

            // The fragment's own tag identifies the screen being left.
            EventManager.getInstance().requestScreenChange(
                    view.getParentFragmentManager(),
                    view.getTag(),
                    strategy.getTargetFragmentTag(),
                    strategy.getArgs()
            );
        });
    }
}
