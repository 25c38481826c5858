/*
 * Edit screen for the saved home point, built on the MimDetailFragment detail layout. onCreateView
 * turns that layout into an edit card with edit and delete service buttons and switches
 * EventManager pending handling off. onEditPointsFinished shows a result toast. It either stores
 * the newly saved point or restores the shown name, phone and icon from the point already held.
 * onRemovePointsFinished moves to RouteGuideFragment after a successful removal while
 * removePending is set. FavoritePointManager hides point names from onResume until onPause.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import static jp.co.ralmetro.hmi.util.HmiLog.logDebug;
import static jp.co.ralmetro.hmi.util.HmiLog.traceIn;
import static jp.co.ralmetro.hmi.util.HmiLog.traceOut;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.FavoritePointManager;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.util.LogItem;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;

/**
 * 自宅の編集
 */
public class MyHomeFragment extends MimDetailFragment {

    /**
     * Set before the screen starts. onFragmentStart shows the disconnected toast only for
     * COM_DISCONNECTED_ERROR; any other value, including null, shows nothing.
     */
    private MemoryPointControllerResultCode resultCode;
    private boolean editInProgress = false;
    /**
     * Must be true for a successful removal to lead to RouteGuideFragment.
     */
    private boolean removePending = false;


    @NonNull
    @Override
    protected LogItem createScreenInfoProvider(){
        return new LogItem("自宅編集", "edit_home",
                true, false);
    }


    public void setResultCode(MemoryPointControllerResultCode rc) {
        resultCode = rc;
    }

    @Override
    protected void onFragmentStart(@Nullable Bundle args) {
        super.onFragmentStart(args);
        if (MemoryPointControllerResultCode.COM_DISCONNECTED_ERROR == resultCode) {
            showToast(getString(R.string.nav_hmi_com_disconnected_error));
        }
    }

    @Override
    protected int getSpotIconResId() {
        // A parent value of -1 means no icon, so the star drawable is used; any other id is
        // returned unchanged.
        return (-1 != super.getSpotIconResId())
                ? super.getSpotIconResId()
                : R.drawable.nav_hmi_btn_map_customize_icon_star;
    }

    @Override
    protected int getSpotNameHintResId() {
        return R.string.nav_hmi_irr008_mim_00_5;
    }

    @Override
    protected int getPhoneHintResId() {
        return R.string.nav_hmi_irr008_mim_00_8;
    }

    @Override
    protected int getOneButtonTextResId() {
        return R.string.nav_hmi_irr008_mim_00_d;
    }

    @Override
    protected int getTitleResId() {
        return R.string.nav_hmi_home_menu_home_edit;
    }

    @Override
    protected int getCustomIconTextResId() {
        return R.string.nav_hmi_irr008_mim_00_g;
    }

    @NonNull
    @Override
    public String getFragmentName() {
        return "MyHomeFragment";
    }


    @Override
    protected View createContentView(@NonNull LayoutInflater inflater,
                                     @Nullable ViewGroup container,
                                     @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout parameters and the view is
        // not added to it here.
        return inflater.inflate(R.layout.nav_hmi_fragment_my_home, container, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        traceIn();
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // With no parent view nothing is configured, and pending handling is left unchanged.
        if (null == v) {
            return null;
        }
        // Pending is disabled on this screen. MyHomeCategorySearchSingleResultFragment turns it back on.
        EventManager.getInstance().setPendingEnabled(false);
        // カスタムアイコンボタン
        v.findViewById(R.id.custom_icon_area).setVisibility(View.VISIBLE);
        // フッターボタン
        v.findViewById(R.id.footer_btn_frame).setVisibility(View.GONE);
        // Only the top margin is replaced, with the no-service-button dimension; left, right and
        // bottom are copied from the current params. setLayoutParams applies the change to the
        // frame.
        int margin = getResources().getDimensionPixelSize(R.dimen.nav_hmi_expandable_card_no_service_btn_margin);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.findViewById(R.id.button_base_frame).getLayoutParams();
        lp.setMargins(lp.leftMargin, margin, lp.rightMargin, lp.bottomMargin);
        v.findViewById(R.id.button_base_frame).setLayoutParams(lp);

        ((TextView) v.findViewById(R.id.spot_name_txt)).setText(getTitleResId());

        // 電話番号
        v.findViewById(R.id.phone_number_area).setVisibility(View.VISIBLE);
        // 電話番号区切り線
        v.findViewById(R.id.spot_dtl_separator_1).setVisibility(View.VISIBLE);
        // 自宅ヘッダー
        v.findViewById(R.id.my_home_header_frame).setVisibility(View.INVISIBLE);
        // サービスボタン1
        v.findViewById(R.id.service_btn_1).setVisibility(View.VISIBLE);
        ((TextView) v.findViewById(R.id.service_btn_txt_1)).setText(R.string.nav_hmi_service_btn_04);
        ((ImageView) v.findViewById(R.id.service_btn_img_1)).setImageResource(R.drawable.nav_hmi_btn_service_edit);
        // Service button 1 is the edit button and uses memoClickListener, which this class does
        // not declare.
        v.findViewById(R.id.service_btn_1).setOnClickListener(memoClickListener);

        // サービスボタン2
        v.findViewById(R.id.service_btn_2).setVisibility(View.VISIBLE);
        ((TextView) v.findViewById(R.id.service_btn_txt_2)).setText(R.string.nav_hmi_service_btn_02);
        ((TextView) v.findViewById(R.id.service_btn_txt_2)).setVisibility(View.VISIBLE);
        ((ImageView) v.findViewById(R.id.service_btn_img_2)).setImageResource(R.drawable.nav_hmi_btn_service_btn_delete);
        // Service button 2 deletes the point through removeClickListener; its label view is also
        // made visible explicitly.
        v.findViewById(R.id.service_btn_2).setOnClickListener(removeClickListener);

        // サービスボタン3
        v.findViewById(R.id.service_btn_3).setVisibility(View.GONE);
        // カスタムアイコンボタン
        v.findViewById(R.id.custom_icon_area).setVisibility(View.GONE);

        // クリックを消費する空のリスナーを設定
        View spotDetailFrame = v.findViewById(R.id.spot_detail_frame);
        // The frame may be absent from the layout. When it is present, an empty listener makes it
        // consume taps, so they stop there.
        if (null != spotDetailFrame) {
            spotDetailFrame.setOnClickListener(new EmptyClickListener());
        }
        traceOut();
        return v;
    }

    @Override
    protected int getPointMode() {
        return 1;
    }

    @Override
    int getDialogTitleResId() {
        return R.string.nav_hmi_my_hone_delete_dialog_message;
    }

    /** 下記以外は親クラスを参照 */
    @Override
    protected boolean shouldAutoHide() {
        return true;
    }

    /** 下記以外は親クラスを参照 */
    @Override
    protected boolean shouldSetTarget() {
        return true;
    }

    @Override
    public void onEditPointsFinished(int requestId,
                                     MemoryPointControllerResultCode resultCode,
                                     ArrayList addedPoints) {
        // Edit mode ends and the progress indicator is released before the outcome is checked, so
        // both happen on success and on failure alike.
        isEditMode = false;
        markProgressReady();
        View fragmentView = getView();
        if (null != fragmentView) {
            // The overlay stops consuming clicks once the edit reply has arrived.
            fragmentView.findViewById(R.id.map_disable_touch_view).setClickable(false);
        }

        String message;
        // Success needs SUCCESS and at least one added point. SUCCESS with an empty list goes to
        // the switch and gets the default message. On success, the first added point replaces the
        // point held by the proxy.
        if ((MemoryPointControllerResultCode.SUCCESS == resultCode) && 0 < addedPoints.size()) {
            message = getString(R.string.nav_hmi_favorite_edit_success_message);

            MemoryPoint point = (MemoryPoint) addedPoints.get(0);
            ((MemoryPointHolder) getPointProxy().origin()).setMemoryPoint(point);

        } else {
            // On failure, the name, phone number and icon are reset from the held MemoryPoint. For
            // example, after NAME_TOO_LONG_ERROR the saved name is shown again.
            switch (resultCode) {
                case SYNC_ERROR:
                    message = getString(R.string.nav_hmi_sync_error);
                    break;

                case COM_DISCONNECTED_ERROR:
                    message = getString(R.string.nav_hmi_com_disconnected_error);
                    break;

                case NAME_TOO_LONG_ERROR:
                    message = getString(R.string.nav_hmi_name_too_long_error);
                    break;

                case PHONE_PARAM_ERROR:
                    message = getString(R.string.nav_hmi_phone_param_error);
                    break;

                default:
                    message = getString(R.string.nav_hmi_other_error);
                    break;
            }

            logDebug("MyHomeFragment", "onEditPoints call");

            MemoryPointHolder holder = (MemoryPointHolder) getPointProxy().origin();
            MemoryPoint mem = holder.getMemoryPoint();

            // Each view is null-checked before use, and the phone number is formatted before it is
            // shown.
            if (null != spotNameText) {
                spotNameText.setText(mem.getPoi().getName());
                spotNameText.setVisibility(View.VISIBLE);
            }
            if (null != phoneNumberText) {
                phoneNumberText.setText(formatPhoneNumber(mem.getPoi().getTelNumber()));
                phoneNumberText.setVisibility(View.VISIBLE);
            }
            if (null != spotTypeIcon) {
                spotTypeIcon.setImageResource(getCategoryIconResId(mem.getPlaceType()));
            }
        }
        showToast(message);
    }

    @Override
    public void onPause() {
        traceIn();
        super.onPause();
        // Names hidden in onResume are shown again here. EventManager is notified with the context
        // after each change.
        FavoritePointManager.setHideNames(false);
        EventManager.getInstance().onContextChanged(getContext());
        traceOut();
    }

    @Override
    public void onRemovePointsFinished(int requestId,
                                       MemoryPointControllerResultCode resultCode) {
        // The parent handles the reply first. Navigation happens only when the removal succeeded,
        // removePending is set and the fragment is still added. A single parameter, key 100 with
        // value 1, is passed.
        super.onRemovePointsFinished(requestId, resultCode);
        boolean done = ((MemoryPointControllerResultCode.SUCCESS == resultCode) && removePending);
        if (done) {
            SparseArray<Object> params = new SparseArray<>();
            params.put(100, 1);
            if (isAdded()) {
                requestScreenChangeDeferred(getParentFragmentManager(),
                        "RouteGuideFragment", params);
            }
        }
    }

    @Override
    public void onResume() {
        traceIn();
        super.onResume();
        FavoritePointManager.setHideNames(true);
        EventManager.getInstance().onContextChanged(getContext());
        traceOut();
    }


    /**
     * Handles a click by doing nothing; setting it as a view's listener makes that view clickable,
     * so taps on it go no further.
     */
    private static class EmptyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

}
