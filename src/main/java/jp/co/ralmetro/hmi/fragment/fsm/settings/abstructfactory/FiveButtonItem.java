/*
 * Shows a settings row as a five-option segmented radio control whose labels, current choice and
 * change action all come from the strategy. bindView labels the buttons and makes the fourth and
 * fifth buttons and the third and fourth dividers visible on the frame layout that ThreeButtonItem
 * also uses. bindListener first checks the button that matches the stored state and only then
 * attaches the change listener, so binding does not count as a user choice.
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

public class FiveButtonItem extends SettingItem {
    private final SettingToggleButtonStrategyInterface strategy;
    public FiveButtonItem(SettingToggleButtonStrategyInterface strategy) {
        // throw null raises a NullPointerException, so a missing strategy fails at construction
        // rather than at bind time.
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
        // Any label count other than exactly five leaves the row unlabelled instead of indexing
        // past the list; a four-entry list returns here.
        if (5 != textIdList.size()) {
            return;
        }

        RadioButton btnOne = convertView.findViewById(R.id.setting_one_btn);
        btnOne.setText(textIdList.get(0));
        RadioButton btnTwo = convertView.findViewById(R.id.setting_two_btn);
        btnTwo.setText(textIdList.get(1));
        RadioButton btnThree = convertView.findViewById(R.id.setting_three_btn);
        convertView.findViewById(R.id.setting_three_divider).setVisibility(View.VISIBLE);
        btnThree.setText(textIdList.get(2));
        RadioButton btnFour = convertView.findViewById(R.id.setting_four_btn);
        convertView.findViewById(R.id.setting_four_divider).setVisibility(View.VISIBLE);
        btnFour.setVisibility(View.VISIBLE);
        btnFour.setText(textIdList.get(3));
        RadioButton btnFive = convertView.findViewById(R.id.setting_five_btn);
        btnFive.setVisibility(View.VISIBLE);
        btnFive.setText(textIdList.get(4));

        // Only the outer buttons get rounded ends: left on the first button, right on the fifth.
        btnOne.setBackgroundResource(R.drawable.nav_hmi_radius_button_item_left_background);
        btnFive.setBackgroundResource(R.drawable.nav_hmi_radius_button_item_right_background);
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

        // The listener is removed before check() so that restoring the stored choice does not call
        // setFunctionExecutedOnClick and write back the value just read.
        radioGroup.setOnCheckedChangeListener(null);
        int index = strategy.getIsCheckedId(context);
        // Indexes 0 to 4 map to the buttons in order; any other value leaves the group's current
        // check as it is.
        switch (index) {
            case 0:
                radioGroup.check(R.id.setting_one_btn);
                break;
            case 1:
                radioGroup.check(R.id.setting_two_btn);
                break;
            case 2:
                radioGroup.check(R.id.setting_three_btn);
                break;
            case 3:
                radioGroup.check(R.id.setting_four_btn);
                break;
            case 4:
                radioGroup.check(R.id.setting_five_btn);
                break;
        }

        // The strategy receives the checked button's view id, not the 0 to 4 index it returned
        // from getIsCheckedId.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> strategy.setFunctionExecutedOnClick(context, checkedId));
    }
}
