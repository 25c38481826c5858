/*
 * Binds a settings row as a two-choice radio group driven by a toggle-button strategy. bindView
 * fills the first two radio buttons from the strategy's title list and hides the third button and
 * the second divider. bindListener then checks the button that matches the strategy's stored index
 * and sends later selections back to it.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.abstructfactory;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.multimodal.BaseSettingFragment.SettingListAdapter;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.SettingToggleButtonStrategyInterface;

/**
 * ラジオボタン形式のトグル項目
 */
public class RadioToggleSettingItem extends SettingItem {

    /**
     * Supplies the titles, the current index and the selection action.
     */
    private final SettingToggleButtonStrategyInterface buttonStrategy;

    /**
     * コンストラクタ
     *
     * @param settingItem ストラテジーパターンインスタンス
     */
    public RadioToggleSettingItem(@NonNull SettingToggleButtonStrategyInterface settingItem) {
        buttonStrategy = settingItem;
    }

    @Override
    @LayoutRes
    public int getLayoutResId() {
        return R.layout.nav_hmi_navi_setting_frame;
    }

    @Override
    public void bindView(@NonNull View itemView) {
        if (itemView == null) {
            return;
        }

        // ラジオボタンが２択か否か
        ArrayList<Integer> titleIdList = buttonStrategy.getButtonTextIdList();
        // Any list size other than two leaves the layout untouched; three titles, for example,
        // bind nothing at all.
        if (2 != titleIdList.size()) {
            return;
        }

        // タイトルのセット
        final RadioButton rb1 = itemView.findViewById(R.id.setting_one_btn);
        rb1.setText(titleIdList.get(0));
        final RadioButton rb2 = itemView.findViewById(R.id.setting_two_btn);
        rb2.setText(titleIdList.get(1));

        // 見せるオブジェクト/見せないオブジェクトの処理
        itemView.findViewById(R.id.setting_one_divider).setVisibility(View.VISIBLE);
        final RadioButton rb3 = itemView.findViewById(R.id.setting_three_btn);
        // The third option and its divider are hidden so the frame shows exactly two choices, with
        // only the first divider between them.
        rb3.setVisibility(View.GONE);
        itemView.findViewById(R.id.setting_two_divider).setVisibility(View.GONE);

        // 背景などを選択肢が２つの方向け表示に変更
        rb1.setBackgroundResource(R.drawable.nav_hmi_radius_button_item_left_background);
        rb2.setBackgroundResource(R.drawable.nav_hmi_radius_button_item_right_background);
    }

    @Override
    public void bindListener(@NonNull View itemView, @Nullable SettingListAdapter adapter) {
        if (itemView == null) {
            return;
        }

        final Context context = itemView.getContext();
        if (context == null) {
            return;
        }

        final RadioGroup radioGroup = itemView.findViewById(R.id.settingRadioGroup);
        // The listener is cleared before check(), so restoring the saved index does not fire the
        // selection action.
        radioGroup.setOnCheckedChangeListener(null);
        // 現在の値により、該当ボタンをチェック済みにする
        final int targetIndex = buttonStrategy.getIsCheckedId(context);
        // Index 0 checks the first button and 1 the second; any other index leaves the group as it
        // was.
        switch (targetIndex) {
            case 0:
                radioGroup.check(R.id.setting_one_btn);
                break;

            case 1:
                radioGroup.check(R.id.setting_two_btn);
                break;
        }

        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // The strategy receives the checked view id, not an index, and has to map it back
            // itself.
            buttonStrategy.setFunctionExecutedOnClick(context, checkedId);
        });
    }
}
