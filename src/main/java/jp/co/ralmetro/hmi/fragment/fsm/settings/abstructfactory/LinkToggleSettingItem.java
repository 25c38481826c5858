/*
 * Binds one settings-list row made of a title, an underlined link button and an on/off switch, and
 * takes every label, state read and action from the injected strategy. getLayoutResId and bindView
 * both branch on whether the strategy has a non-zero detail text id, so the inflated layout and
 * the detail binding stay in step. bindView fills the static content, and bindListener then wires
 * the link click and the switch. applyState passes connection changes on only when the strategy is
 * the auto-connection strategy.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.abstructfactory;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.ConnectionState;
import jp.co.ralmetro.hmi.fragment.multimodal.BaseSettingFragment.SettingListAdapter;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.SettingAutoConnectionToCarToggleLinkStrategy;
import jp.co.ralmetro.hmi.fragment.fsm.settings.strategy.SettingToggleItemWithLinkStrategyInterface;
import jp.co.ralmetro.hmi.util.LogBuilder;
import jp.co.ralmetro.hmi.util.OperationLogger;

/**
 * 連携リンク付きトグルボタン
 */
public class LinkToggleSettingItem extends SettingItem {

    /**
     * Supplies every text id, the checked state and both click actions; it is held for the row's
     * whole lifetime.
     */
    private final SettingToggleItemWithLinkStrategyInterface settingItem;
    /**
     * Read only in bindView, where it decides whether the end gap line is shown.
     */
    private final MenuPosition menuPosition;

    /**
     * コンストラクタ
     *
     * @param settingItem  表示項目のインターフェース
     * @param menuPosition 表示順
     */
    public LinkToggleSettingItem(@NonNull SettingToggleItemWithLinkStrategyInterface settingItem, @NonNull MenuPosition menuPosition) {
        this.settingItem = settingItem;
        this.menuPosition = menuPosition;
    }
    @Override
    @LayoutRes
    public int getLayoutResId() {
        // A non-zero detail id picks the layout that has a detail text; zero, which is never a
        // valid Android resource id, picks the plain linkage layout.
        if(settingItem.getDetailTextId() != 0) {
            return R.layout.navi_hmi_setting_list_auto_connection;
        }
        return R.layout.nav_hmi_setting_navi_con_linkage;
    }

    @Override
    public void bindView(@NonNull View itemView) {
        // Guards against a null view despite the annotation; the row is then left unbound.
        if (itemView == null) {
            return;
        }

        final Context context = itemView.getContext();
        // Without a context no string or color can be resolved, so binding stops here.
        if (context == null) {
            return;
        }

        final TextView tvTitle = itemView.findViewById(R.id.main_txt);
        tvTitle.setText(settingItem.getTitleTextId());

        // --  連携リンク  --
        final String linkTitle = context.getString(settingItem.getLinkTitleTextId());
        SpannableString linkString = new SpannableString(linkTitle);  // 連携アプリ名
        // Both spans cover the whole title, so a 6-character name is underlined and colored on
        // indices 0 to 6; the inclusive flag on the color also extends it to text inserted at
        // either end.
        linkString.setSpan(new UnderlineSpan(), 0, linkTitle.length(), 0);
        linkString.setSpan(new ForegroundColorSpan(context.getColor(R.color.nav_hmi_primary)),
                0, linkString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        final Button btnLink = itemView.findViewById(R.id.link_btn);
        btnLink.setText(linkString);

        // --  補足テキスト  --
        if(settingItem.getDetailTextId() != 0) {
            // Same test as getLayoutResId, so detail_text is looked up only when that layout was
            // the one inflated.
            final TextView detailText = itemView.findViewById(R.id.detail_text);
            if(settingItem.getDetailTextArg() != null) {
                // The detail string is used as a format pattern: a pattern of "%s connected" with
                // the argument "Car A" shows "Car A connected", and with no argument the raw
                // resource is shown.
                detailText.setText(String.format(context.getString(settingItem.getDetailTextId()), settingItem.getDetailTextArg()));
            } else {
                detailText.setText(settingItem.getDetailTextId());
            }
        }

        // -- 表示順に応じた処理 --
        if (MenuPosition.BottomWithoutMargin == menuPosition
                || MenuPosition.SingleWithoutMargin == menuPosition) {
            // Only the two "WithoutMargin" positions hide the end gap; every other position shows
            // it.
            itemView.findViewById(R.id.view_line_menu_end_gap).setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches, so the result never depends on the state the
            // view had before.
            itemView.findViewById(R.id.view_line_menu_end_gap).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindListener(@NonNull View itemView, @Nullable SettingListAdapter adapter) {
        // Guards against a null view despite the annotation; no listeners are attached.
        if (itemView == null) {
            return;
        }

        final Context context = itemView.getContext();
        if (context == null) {
            return;
        }

        // リンクボタン
        final Button btnLink = itemView.findViewById(R.id.link_btn);
        // The click hands the strategy the Context captured at bind time.
        btnLink.setOnClickListener((v) -> {
            settingItem.setFunctionExecutedOnClickLink(context);
        });

        // トグルボタン
        final SwitchCompat toggleSwitch = itemView.findViewById(R.id.right_switch);
        // The switch is tagged with the resolved link title string.
        toggleSwitch.setTag(context.getString(settingItem.getLinkTitleTextId()));
        // 初期化
        toggleSwitch.setOnCheckedChangeListener(null);
        // The listener was cleared just before, so this programmatic setChecked cannot trigger a
        // listener left from an earlier bind and re-run its setting action or logging.
        toggleSwitch.setChecked(isChecked(context));
        // チェックされた時の処理
        toggleSwitch.setOnCheckedChangeListener((switchView, isChecked) -> {
            // The strategy action runs on every change, from a tap or from code, before any
            // logging or list refresh.
            settingItem.setFunctionExecutedOnClick(itemView, isChecked, adapter);
            // ボタン処理に対してログを残す
            if (switchView.isPressed()) {
                // チェック対象項目に対してログ情報が存在する場合のみ実行
                if (null != settingItem.getScreenName() && null != settingItem.getClassName()){
                    // Logging happens only for a user press when both screen and class names are
                    // non-null; the event carries the setting type string from getFirebaseId, ON
                    // or OFF, and those two names.
                    Bundle param = new LogBuilder()
                            .put("setting_type", context.getResources().getString(settingItem.getFirebaseId()))
                            .put("setting_value", (isChecked ? "ON" : "OFF"))
                            .put("screen_name", settingItem.getScreenName())
                            .put("screen_class", settingItem.getClassName())
                            .build();
                    OperationLogger.getInstance().sendEvent("click_setting_button", param);
                }
                // Clearing the pressed flag stops a later programmatic change from being taken for
                // a tap and logged again.
                switchView.setPressed(false);
            }

            if (null == adapter) {
                // With no adapter the action has still run, but the list is not refreshed.
                return;
            }
            // リストの更新
            adapter.refresh();
            // The adapter data is refreshed first and only then are all rows told to rebind.
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * チェック状態を取得
     *
     * @param context コンテキスト
     * @return true：チェック済み、false：非チェック
     */
    public boolean isChecked(@NonNull Context context) {
        // Reads through to the strategy on every call; the row caches nothing.
        return settingItem.getIsChecked(context);
    }

    /**
     * 通信状態の変化を反映
     *
     * @param state 通信状態
     */
    public void applyState(ConnectionState state) {
        // Exact class comparison, not instanceof: a subclass of the auto-connection strategy is
        // not matched, and every other strategy ignores the state.
        if (SettingAutoConnectionToCarToggleLinkStrategy.class != settingItem.getClass()) {
            return;
        }

        SettingAutoConnectionToCarToggleLinkStrategy autoConnectionStrategy =
                (SettingAutoConnectionToCarToggleLinkStrategy)settingItem;
        autoConnectionStrategy.onConnectStateChanged(state);
    }
}
