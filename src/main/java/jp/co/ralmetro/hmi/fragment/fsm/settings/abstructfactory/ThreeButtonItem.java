/*
 * Shows a settings row as a three-option segmented radio control on the same frame layout as
 * FiveButtonItem. Only the first three buttons are labelled and styled, and the fourth and fifth
 * buttons and the dividers are left as the layout defines them. The stored choice is applied
 * before the change listener is attached, and user changes are passed to the strategy.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.abstructfactory;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.multimodal.BaseSettingFragment;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.SettingToggleButtonStrategyInterface;

public class ThreeButtonItem extends SettingItem {
    private final SettingToggleButtonStrategyInterface strategy;
    public ThreeButtonItem(SettingToggleButtonStrategyInterface strategy) {
        // throw null raises a NullPointerException at construction.
        if (strategy == null) {
            throw null;
        }
        this.strategy = strategy;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.nav_hmi_navi_setting_frame;
    }

    @Override
    public void bindView(View convertView) {
        if (convertView == null) {
            return;
        }

        ArrayList<Integer> textIdList = strategy.getButtonTextIdList();
        // The strategy must supply exactly three labels; any other count leaves the row
        // unlabelled.
        if (3 != textIdList.size()) {
            return;
        }

        RadioButton btnOne = convertView.findViewById(R.id.setting_one_btn);
        btnOne.setText(textIdList.get(0));
        RadioButton btnTwo = convertView.findViewById(R.id.setting_two_btn);
        btnTwo.setText(textIdList.get(1));
        RadioButton btnThree = convertView.findViewById(R.id.setting_three_btn);
        btnThree.setText(textIdList.get(2));

        // Rounded ends go on the first and third buttons, which here are the outer ones.
        btnOne.setBackgroundResource(R.drawable.nav_hmi_radius_button_item_left_background);
        btnThree.setBackgroundResource(R.drawable.nav_hmi_radius_button_item_right_background);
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

        RadioGroup radioGroup = convertView.findViewById(R.id.settingRadioGroup);

        // Removing the listener first keeps check() below from being reported to the strategy as a
        // user choice.
        radioGroup.setOnCheckedChangeListener(null);
        // Indexes 0 to 2 select a button; any other value leaves the current check untouched.
        switch (strategy.getIsCheckedId(context)) {
            case 0:
                radioGroup.check(R.id.setting_one_btn);
                break;
            case 1:
                radioGroup.check(R.id.setting_two_btn);
                break;
            case 2:
                radioGroup.check(R.id.setting_three_btn);
                break;
        }

        // The strategy receives the checked button's view id, not an index.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            strategy.setFunctionExecutedOnClick(context, checkedId);
        });
    }
}
