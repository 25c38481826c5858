/*
 * Contract for a button-group row: button text ids, the checked id read from a context, and a
 * click handler.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.content.Context;

import java.util.ArrayList;

public interface SettingToggleButtonStrategyInterface {
    ArrayList<Integer> getButtonTextIdList();
    int getIsCheckedId(Context context);

    void setFunctionExecutedOnClick(Context context, int checkedId);
}
