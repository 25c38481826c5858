/*
 * Backs a switch that has an extra link button. The switch stores the naviConLinkage field of
 * NaviSettings, and getIsChecked rereads it. The link button loads a URL from a string resource
 * and opens it with UrlLauncher. A switch click only saves the flag and does not touch the list
 * adapter it is given.
 */
package jp.co.ralmetro.hmi.fragment.fsm.settings.strategy;

import android.content.Context;
import android.view.View;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.fragment.multimodal.BaseSettingFragment;
import jp.co.ralmetro.hmi.util.UrlLauncher;

/**
 * ナビコン連動表示設定クラス
 */
public class NaviConLinkageToggleStrategy implements SettingToggleItemWithLinkStrategyInterface {

    /**
     * @return タイトル文字列のリソースID
     */
    @Override
    public int getTitleTextId() {
        return R.string.nav_hmi_setting_navi_con_linkage;
    }

    /**
     * 詳細テキストの引数
     * @return なし
     */
    @Override
    public String getDetailTextArg() {
        // Returns null, so no argument value is supplied.
        return null;
    }

    @Override
    public int getDetailTextId() {
        return 0;
    }

    @Override
    public int getFirebaseId() {
        return R.string.nav_hmi_setting_navi_con_linkage;
    }

    @Override
    public String getScreenName() {
        return "設定";
    }

    @Override
    public String getClassName() {
        return "setting";
    }

    @Override
    public void setFunctionExecutedOnClick(View button, boolean isOn, BaseSettingFragment.SettingListAdapter adapter) {
        // A null button or context returns before saving, so the stored flag stays as it was.
        if (button == null) {
            return;
        }

        Context context = button.getContext();
        if (context == null) {
            return;
        }

        AppPreferences.NaviSettings sharedPreference = AppPreferences.getNaviSettings(context);
        sharedPreference.naviConLinkage = isOn;
        // Writes back the whole settings object just loaded, with only naviConLinkage changed.
        AppPreferences.saveNaviSettings( context, sharedPreference);
    }

    /**
     * @param context context
     * @return boolean
     */
    @Override
    public boolean getIsChecked(Context context) {
        AppPreferences.NaviSettings sharedPreference = AppPreferences.getNaviSettings(context);
        return sharedPreference.naviConLinkage;
    }

    /**
     * リンクボタンタイトル
     * @return リンクボタンタイトルのリソースID
     */
    @Override
    public int getLinkTitleTextId() {
        return R.string.nav_hmi_what_is_navi_con_button_title;
    }

    /**
     * URLを開く
     * @param context Context
     */
    @Override
    public void setFunctionExecutedOnClickLink(Context context) {
        // The URL is read from resources on each click, so it follows the resource values for the
        // context's current configuration.
        final String navi_con_url = context.getString(R.string.nav_hmi_what_is_navi_con_url);
        UrlLauncher.launch(context, navi_con_url);
    }
}
