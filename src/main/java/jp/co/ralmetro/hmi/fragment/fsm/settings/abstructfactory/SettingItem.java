/*
 * Defines the contract every settings row implements: a layout id, a bindView step that fills the
 * inflated view, and a bindListener step that wires input to the list adapter.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.abstructfactory;

import android.view.View;

import jp.co.ralmetro.hmi.fragment.multimodal.BaseSettingFragment;

public abstract class SettingItem {
    abstract public int getLayoutResId();
    abstract public void bindView(View convertView);
    abstract public void bindListener(View convertView, BaseSettingFragment.SettingListAdapter adapter);

    public enum MenuPosition { Top, Middle, Bottom, BottomWithoutMargin, Single, SingleWithoutMargin }
}
