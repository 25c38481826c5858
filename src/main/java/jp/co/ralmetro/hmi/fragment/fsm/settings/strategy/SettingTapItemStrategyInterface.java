/*
 * Contract for a tappable settings row: a title id and a click action.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.view.View;

public interface SettingTapItemStrategyInterface {
    int getTitleTextId();
    void setFunctionExecutedOnClick(View view);
}
