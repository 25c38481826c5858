/*
 * Tap row whose title id and click action both come from HomeMenu. A click builds a new menu item
 * from 100000 and hands it, with the tapped view, to HomeMenu's application-settings listener.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.view.View;

import jp.co.ralmetro.hmi.HomeMenu;

public class SettingApplicationSettingsTapStrategy implements SettingTapItemStrategyInterface{

    @Override
    public int getTitleTextId() {
        return HomeMenu.getApplicationSettingsId();
    }

    @Override
    public void setFunctionExecutedOnClick(View view) {
        HomeMenu.Item.OnSelectedListener listener = HomeMenu.getApplicationSettingsListener();
        if(null == listener) {
            // 失敗時は移動できないが何もしない
            return;
        }
        HomeMenu.Item menuItem = new HomeMenu.Item(100000);
        listener.onSelected(menuItem, view);
    }
}
