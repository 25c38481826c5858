/*
 * Shows a settings row with an on/off switch whose state is read from the strategy each time.
 * bindListener sets the switch from that state and then adds two listeners. A check change is
 * forwarded to the strategy and logged when it came from a touch. A click lets the strategy reject
 * the new state and revert the switch. Both listeners refresh the adapter, which lets a screen
 * such as ElectricCarModeFragment add or drop rows that depend on the setting.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.abstructfactory;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.multimodal.BaseSettingFragment;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.SettingToggleItemStrategyInterface;
import jp.co.ralmetro.hmi.util.LogBuilder;
import jp.co.ralmetro.hmi.util.OperationLogger;

public class ToggleItem extends SettingItem {
    protected final SettingToggleItemStrategyInterface strategy;
    protected final SettingItem.MenuPosition position;

    public ToggleItem(SettingToggleItemStrategyInterface strategy, SettingItem.MenuPosition position) {
        // throw null raises a NullPointerException when either argument is missing.
        if (strategy == null || position == null) {
            throw null;
        }
        this.strategy = strategy;
        this.position = position;
    }

    @Override
    public int getLayoutResId() {
        // A nonzero detail id picks the one-line layout with detail. Otherwise Bottom and
        // BottomWithoutMargin share menu_end, and Single, SingleWithoutMargin and any other
        // position get top_end.
        if (strategy.getDetailTextId() != 0) {
            return R.layout.nav_hmi_setting_list_item_1_line;
        }

        if (SettingItem.MenuPosition.Top == this.position) {
            return R.layout.nav_hmi_setting_list_item_1_line_menu_top;
        } else if (SettingItem.MenuPosition.Middle == this.position) {
            return R.layout.nav_hmi_setting_list_item_1_line_menu;
        } else if (SettingItem.MenuPosition.Bottom == this.position || SettingItem.MenuPosition.BottomWithoutMargin == this.position) {
            return R.layout.nav_hmi_setting_list_item_1_line_menu_end;
        }

        return R.layout.nav_hmi_setting_list_item_1_line_menu_top_end;
    }

    @Override
    public void bindView(View convertView) {
        if (convertView == null) {
            return;
        }

        // INVISIBLE keeps the icon's space in the layout, unlike GONE.
        convertView.findViewById(R.id.right_icon_img).setVisibility(View.INVISIBLE);
        convertView.findViewById(R.id.right_switch).setVisibility(View.VISIBLE);

        {
            TextView textView = convertView.findViewById(R.id.main_txt);
            textView.setText(strategy.getTitleTextId());
        }

        if (strategy.getDetailTextId() != 0) {
            TextView textView = convertView.findViewById(R.id.detail_text);
            textView.setText(strategy.getDetailTextId());
        }

        // Only the two WithoutMargin positions hide the end gap.
        if (SettingItem.MenuPosition.BottomWithoutMargin != this.position && SettingItem.MenuPosition.SingleWithoutMargin != this.position) {
            return;
        }

        convertView.findViewById(R.id.view_line_menu_end_gap).setVisibility(View.GONE);
    }

    @Override
    public void bindListener(View convertView, BaseSettingFragment.SettingListAdapter adapter) {
        if (convertView == null) {
            return;
        }

        Context context = convertView.getContext();
        if (context == null) {
            return;
        }

        SwitchCompat switchButton = convertView.findViewById(R.id.right_switch);

        // Detached before setChecked so that binding does not call setFunctionExecutedOnClick with
        // the value just read.
        switchButton.setOnCheckedChangeListener(null);
        switchButton.setChecked(isChecked(context));
        switchButton.setOnCheckedChangeListener((button, checked) -> {
            // Called for every change, including a revert done by the click listener below, before
            // any logging or refresh.
            strategy.setFunctionExecutedOnClick(convertView, checked);

            // isPressed is true only for a touch, so changes made by setChecked are not logged;
            // clearing it afterwards keeps a later programmatic change from being logged as a
            // touch.
            if (button.isPressed()) {
                // Logging needs both names. getFirebaseId is resolved as a string resource, and
                // the value is sent as ON or OFF.
                if (strategy.getScreenName() != null && strategy.getClassName() != null) {
                    Bundle logBundle = new LogBuilder()
                            .putString("setting_type", context.getResources().getString(strategy.getFirebaseId()))
                            .putString("setting_value", checked ? "ON" : "OFF")
                            .putString("screen_name", strategy.getScreenName())
                            .putString("screen_class", strategy.getClassName())
                            .getBundle();
                    OperationLogger.getInstance().sendEvent("click_setting_button", logBundle);
                }
                button.setPressed(false);
            }

            // Without an adapter the change is applied but the list is not rebuilt.
            if (adapter == null) {
                return;
            }
            adapter.refresh();
            adapter.notifyDataSetChanged();
        });
        // A click reaches this listener after the toggle has already passed through the change
        // listener, so isChecked reads the newly stored state. If the strategy rejects that state,
        // the switch is set to the opposite value, which fires the change listener again.
        switchButton.setOnClickListener(v -> {
            if (!strategy.whetherTheConditionsAreMet(isChecked(context))) {
                switchButton.setChecked(!isChecked(context));
            }

            if (adapter == null) {
                return;
            }
            adapter.refresh();
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Reads the stored value from the strategy, not the switch's current position.
     */
    public boolean isChecked(Context context) {
        return this.strategy.getIsChecked(context);
    }
}
