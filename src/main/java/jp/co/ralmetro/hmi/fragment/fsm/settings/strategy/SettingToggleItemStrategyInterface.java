/*
 * Contract for a switch row: its text ids, identifying strings and ids, saved checked state, a
 * check that may refuse a change, and the click handler.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.content.Context;
import android.view.View;

public interface SettingToggleItemStrategyInterface {
    int getTitleTextId();
    boolean whetherTheConditionsAreMet(boolean isChecked);
    int getDetailTextId();
    boolean getIsChecked(Context context);
    String getClassName();
    int getFirebaseId();
    String getScreenName();

    void setFunctionExecutedOnClick(View view, boolean isChecked);
}
