/*
 * Shows a settings row with two image buttons whose tags, top images and click handler come from
 * the strategy. Both buttons share a single listener, so the clicked View and the tag set on it in
 * bindView are all that tell the two clicks apart.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.abstructfactory;

import android.view.View;
import android.widget.Button;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.multimodal.BaseSettingFragment;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.SettingScreenChangeItemWithImageStrategyInterface;

public class ImageButtonItem extends SettingItem {
    private final SettingScreenChangeItemWithImageStrategyInterface strategy;
    public ImageButtonItem(SettingScreenChangeItemWithImageStrategyInterface strategy) {
        if (strategy == null) {
            throw null;
        }
        this.strategy = strategy;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.nav_hmi_navi_setting_current_position_frame;
    }

    @Override
    public void bindView(View convertView) {
        if (convertView == null) {
            return;
        }

        // Without a context nothing is bound, which leaves the layout's own tags and images in
        // place.
        if (convertView.getContext() == null) {
            return;
        }
        {
            Button button = convertView.findViewById(R.id.current_position_setting_no_guidance);
            button.setTag(strategy.getLeftTag());
            // A null image keeps the drawable the layout already gives the button.
            if (strategy.getLeftImage() != null) {
                button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, strategy.getLeftImage(), null, null);
            }
        }
        {
            Button button = convertView.findViewById(R.id.current_position_setting_guidance);
            button.setTag(strategy.getRightTag());
            if (strategy.getRightImage() != null) {
                button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, strategy.getRightImage(), null, null);
            }

        }
    }

    @Override
    public void bindListener(View convertView, BaseSettingFragment.SettingListAdapter adapter) {
        if (convertView == null) {
            return;
        }

        // The method reference passes the clicked View straight to the strategy.
        View.OnClickListener listener = strategy::setFunctionExecutedOnClick;

        Button btnThree = convertView.findViewById(R.id.current_position_setting_no_guidance);
        btnThree.setOnClickListener(listener);
        Button btnFour = convertView.findViewById(R.id.current_position_setting_guidance);
        btnFour.setOnClickListener(listener);
    }
}
