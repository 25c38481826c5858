/*
 * Base for route screens that show the map with an icon menu plus a content card supplied by
 * subclasses. Subclasses provide the card layout and an optional title. onCreateView wires the
 * icon menu to this fragment, hides its basic buttons and binds the card's back and close buttons.
 * The default display mode is requested each time the screen starts or is returned to. The icon
 * menu's heading display is refreshed after every map-data update.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.parts.IconMenuFragment;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.MapInfo;

/**
 * アイコンメニュー画面表示Fragment
 */
abstract public class IconMenuBaseFragment extends RouteDisplayFragment {

    /**
     * アイコンメニューを非表示にするか?
     *
     * @return true：アイコンメニューを起動時に非表示とする
     */
    protected boolean shouldAutoHide() {
        return false;
    }

    protected abstract int getTitleResId();

    abstract protected View createContentView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    public boolean handleBackPressed() {
        return super.handleBackPressed();
    }

    @Override
    protected void onFragmentStart(@Nullable Bundle savedInstanceState) {
        HmiLog.traceIn();

        // The default display mode is requested before the base start logic runs. onFragmentBack
        // does the same, so returning to the screen resets the mode too.
        requestDefaultDispMode();

        super.onFragmentStart(savedInstanceState);
        HmiLog.traceOut();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreate(savedInstanceState);

        if (shouldAutoHide() == true) {

            // アイコンメニューを非表示
            setIconMenuVisible(false);

        }

        HmiLog.traceOut();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        HmiLog.traceIn();
        // The base view is built but not used. The returned view always comes from
        // createContentView.
        super.onCreateView(inflater, container, savedInstanceState);

        View fragmentView = createContentView(inflater, container, savedInstanceState);
        // -1 means no title. The title view is shown and filled only when the id, the content view
        // and title_txt all exist.
        if ((getTitleResId() != -1) && (fragmentView != null)) {
            TextView titleTxt = fragmentView.findViewById(R.id.title_txt);
            if (titleTxt != null) {
                titleTxt.setVisibility(View.VISIBLE);
                titleTxt.setText(getTitleResId());
            }
        }

        // Without an icon menu fragment, no click listener is set and the basic buttons are not
        // hidden. The case is only logged.
        IconMenuFragment iconMenuFragment = findIconMenuFragment();
        if (iconMenuFragment != null) {
            iconMenuFragment.setClickIconMenuListener(this);
            iconMenuFragment.hideBasicButtons();
        } else {
            HmiLog.logError(getFragmentTag(), "iconMenuFragment is null at onCreateView");
        }

        if (fragmentView != null) {
            // back_btn goes through onBackButtonClicked, which subclasses override. card_close_btn
            // calls goBack directly and skips that hook.
            final View backBtn = fragmentView.findViewById(R.id.back_btn);
            if (backBtn != null) {
                backBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackButtonClicked();
                    }
                });
            }

            ImageView cardCloseBtn = fragmentView.findViewById(R.id.card_close_btn);
            if (cardCloseBtn != null) {
                cardCloseBtn.setOnClickListener(v -> {
                    goBack();
                });
            }
        }
        HmiLog.traceOut();
        return fragmentView;
    }

    @Override
    public void onStart() {
        HmiLog.traceIn();

        super.onStart();

        HmiLog.traceOut();
    }

    @Override
    public void onDestroy() {
        HmiLog.traceIn();

        super.onDestroy();

        HmiLog.traceOut();
    }

    /**
     * 地図情報設定完了ハンドラー
     */
    @Override
    public void onSetMapDataFinished(int resultId, int remaining, MapInfo mapInfo) {
        super.onSetMapDataFinished(resultId, remaining, mapInfo);
        // Runs after the base handling and reads the map data from the current view state.
        // findIconMenuFragment() may return null here, as in onCreateView.
        updateHeadingModeByMapData(findIconMenuFragment(), EventManager.getInstance().getViewState().getMapData());
    }

    @Override
    protected void onFragmentBack(@Nullable Bundle arguments) {
        HmiLog.traceIn();

        requestDefaultDispMode();

        super.onFragmentBack(arguments);

        HmiLog.traceOut();
    }

    /**
     * Returns the map scroll animation setting. With no context or no settings it defaults to
     * true.
     */
    protected boolean isSettingEnabled() {
        final Context context = getContext();
        final AppPreferences.NaviSettings naviSettings;
        if (context != null) {
            naviSettings = AppPreferences.getNaviSettings(context);
        } else {
            naviSettings = null;
        }
        return null != naviSettings ? naviSettings.mapScrollAnimation : true;
    }
}
