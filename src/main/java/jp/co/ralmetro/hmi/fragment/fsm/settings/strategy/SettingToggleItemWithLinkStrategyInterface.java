/*
 * Switch-row contract with an added link: a link title and click handler, a string argument for
 * the detail text, and a click handler that also receives the list adapter so the row can be
 * refreshed later.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.content.Context;
import android.view.View;

import jp.co.ralmetro.hmi.fragment.multimodal.BaseSettingFragment;

public interface SettingToggleItemWithLinkStrategyInterface {
    int getTitleTextId();
    int getDetailTextId();
    boolean getIsChecked(Context context);
    String getClassName();
    int getFirebaseId();
    int getLinkTitleTextId();
    String getScreenName();
    String getDetailTextArg();

    void setFunctionExecutedOnClickLink(Context context);
    void setFunctionExecutedOnClick(View view, boolean isChecked, BaseSettingFragment.SettingListAdapter settingListAdapter);
}
