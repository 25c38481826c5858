/*
 * Backs a settings toggle whose check state lives in this instance and mirrors the
 * "construction_banner" entry of the location-link settings held by LocationLinkServiceManager.
 * The constructor reads that entry once. A click replaces the state and writes it straight back.
 * getIsChecked reports the in-memory state rather than rereading the map, so an existing instance
 * does not see a change made elsewhere after it was constructed.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.content.Context;
import android.view.View;

import java.util.Map;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.multimodal.BaseSettingFragment;
import jp.co.ralmetro.hmi.fragment.multimodal.BaseSettingFragment.CheckState;
import jp.co.ralmetro.hmi.servicemanager.LocationLinkServiceManager;

/**
 * 通知表示設定
 */
public class ConstructionBannerToggleStrategy implements SettingToggleItemStrategyInterface {
    /**
     * Starts as UNKNOWN; only loadCheckState and setFunctionExecutedOnClick move it to CHECKED or
     * UNCHECKED.
     */
    private CheckState checkState = CheckState.UNKNOWN;

    /**
     * コンストラクタ
     * CheckStateが未確定で、KeyValueが取得できればCheckStateを読み込む
     */
    public ConstructionBannerToggleStrategy() {
        if (!isUnknown()) {
            return;
        }
        final Map map = LocationLinkServiceManager.getInstance().getLocLinkSettings();
        // With no key values the state stays UNKNOWN, and getIsChecked reports whatever isChecked
        // gives for UNKNOWN.
        if (map == null) {
            return;
        }
        loadCheckState(map);
    }

    /**
     * KeyValueからCheckStateを読み込み
     * @param map KeyValue
     */
    private void loadCheckState(Map map) {
        // Only a value equal to Boolean.TRUE counts as checked; a missing key, null, Boolean.FALSE
        // or a non-Boolean such as the string "true" all give UNCHECKED.
        final Object currentBannerFlag = map.get("construction_banner");
        this.checkState = Boolean.TRUE.equals(currentBannerFlag) ? CheckState.CHECKED : CheckState.UNCHECKED;
    }

    /**
     * CheckStateからKeyValueを保存
     */
    private void saveCheckState() {
        // Writes under the same key that loadCheckState reads, so an instance constructed after
        // this save reads back the new value.
        final Boolean currentBannerFlag = SettingDrivingCautionManager.isChecked(this.checkState);
        LocationLinkServiceManager.getInstance().setLocLinkSetting("construction_banner", currentBannerFlag);
    }

    @Override
    public boolean whetherTheConditionsAreMet(boolean isHighClassTrim) {
        // Shown regardless of the trim flag.
        return true;
    }

    @Override
    public int getTitleTextId() {
        return R.string.nav_hmi_nts001_fsm_00_notify_construction_b;
    }

    @Override
    public int getDetailTextId() {
        return 0;
    }

    @Override
    public int getFirebaseId() {
        return 0;
    }

    @Override
    public String getScreenName() {
        return null;
    }

    @Override
    public String getClassName() {
        return null;
    }

    @Override
    public void setFunctionExecutedOnClick(View button, boolean isOn) {
        // The button argument is not used, so a null button still updates and saves the state.
        this.checkState = toCheckState(isOn);
        saveCheckState();
    }

    @Override
    public boolean getIsChecked(Context context) {
        return SettingDrivingCautionManager.isChecked(checkState);
    }

    private BaseSettingFragment.CheckState toCheckState(boolean isOn) {
        return isOn ? CheckState.CHECKED : CheckState.UNCHECKED;
    }

    private boolean isUnknown() {
        return CheckState.UNKNOWN == this.checkState;
    }
}
