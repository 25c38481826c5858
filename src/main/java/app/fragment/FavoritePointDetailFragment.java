/*
 * Favorite-point detail screen built on SpotDetailFragment. It supplies its own title, hint, icon
 * and layout resources, and onCreateView turns the detail view into display form with edit and
 * delete buttons. onResume and onPause mark favorite editing on and off and attach or detach the
 * context with NaviEventManager. The edit and remove completion callbacks dismiss the progress
 * indicator, pick a message from the result code and show it. A successful edit stores the
 * returned point, a failed edit redraws the fields from the stored point, and a successful removal
 * refreshes the touched point and goes back.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import app.audio.NaviEventManager;
import jp.co.ralmetro.hmi.util.LogItem;
import app.log.Logger;
import jp.co.ralmetro.hmi.util.MapGeometry;
import app.map.FavoritePointManager2;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;
import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;
import jp.co.ralmetro.navi.PointOfInterest;

/**
 * お気に入り地点詳細
 */
public class FavoritePointDetailFragment extends SpotDetailFragment {

  @Override
  protected LogItem getScreenInfo() {
    return new LogItem("お気に入り地点情報", "favorite_point_info", true, false);
  }

  @Override
  protected int getTitleResId() {
    return R.string.nav_hmi_irr008_mim_00_1_for_sdl;
  }

  @Override
  int getDialogMessageRes() {
    return R.string.nav_hmi_selected_detail_favorite_delete_dialog_message_for_sdl;
  }

  @Override
  protected int getNameHintRes() {
    return R.string.nav_hmi_irr008_mim_00_5_for_sdl;
  }

  @Override
  protected int getPhoneHintRes() {
    return R.string.nav_hmi_irr008_mim_00_8_for_sdl;
  }

  @Override
  protected int getOneBtnTextRes() {
    return R.string.nav_hmi_irr008_mim_00_d_for_sdl;
  }

  @Override
  public String getFragmentName() {
    return "FavoriteDetailFragment";
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected int getPlaceIconRes() {
    // The parent's icon is used unless it reports -1, in which case the star icon is the fallback.
    // The parent method is called twice.
    return super.getPlaceIconRes() != -1 ? super.getPlaceIconRes()
      : R.mipmap.nav_hmi_search_result_list_index_icon_star_default_for_sdl;
  }

  @Override
  protected int getCustomIconTextRes() {
    return R.string.nav_hmi_irr008_mim_00_g_for_sdl;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Logger.traceIn();

    final View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
    // If the parent builds no view, none of the setup below runs and null is returned to the
    // framework.
    if (fragmentView == null) {
      Logger.error("FavoriteDetailFragment", "fragmentView is null at onCreateView");
      return null;
    }

    final NaviEventManager naviEventManager = NaviEventManager.getInstance();

    // Map touch is turned off as soon as this screen's view is created.
    naviEventManager.setMapTouchEnabled(false);

    // アイコン設定エリアの非表示
    fragmentView.findViewById(R.id.custom_icon_area).setVisibility(View.GONE);

    // 編集ボタン設定
    fragmentView.findViewById(R.id.service_btn_1).setVisibility(View.VISIBLE);
    ((TextView) fragmentView.findViewById(R.id.service_btn_txt_1)).setText(R.string.nav_hmi_service_btn_04_for_sdl);
    ((ImageView) fragmentView.findViewById(R.id.service_btn_img_1))
      .setImageResource(R.drawable.nav_hmi_btn_service_edit_for_sdl);
    // editRowListener and deleteListener are inherited fields, so the edit and delete behaviour is
    // defined by the parent class.
    fragmentView.findViewById(R.id.service_btn_1).setOnClickListener(editRowListener);

    // 削除ボタン設定
    fragmentView.findViewById(R.id.service_btn_2).setVisibility(View.VISIBLE);
    ((TextView) fragmentView.findViewById(R.id.service_btn_txt_2)).setText(R.string.nav_hmi_service_btn_02_for_sdl);
    ((TextView) fragmentView.findViewById(R.id.service_btn_txt_2)).setVisibility(View.VISIBLE);
    ((ImageView) fragmentView.findViewById(R.id.service_btn_img_2))
      .setImageResource(R.drawable.nav_hmi_btn_service_btn_delete_for_sdl);
    fragmentView.findViewById(R.id.service_btn_2).setOnClickListener(deleteListener);

    // 編集欄の非表示
    fragmentView.findViewById(R.id.list_id_edit_name).setVisibility(View.GONE);
    // The name and phone edit rows and their input fields all start hidden, so the screen opens
    // showing plain text only.
    fragmentView.findViewById(R.id.list_id_edit_phone_number).setVisibility(View.GONE);
    fragmentView.findViewById(R.id.spot_name_edit).setVisibility(View.GONE);
    fragmentView.findViewById(R.id.phone_number_edit).setVisibility(View.GONE);
    // In read-only mode this block additionally hides the distance separator. The name row and the
    // icon area are already hidden by the code above.
    if (isReadOnlyMode()) {
      // 名前編集行の非表示 * 参照モード
      fragmentView.findViewById(R.id.list_id_edit_name).setVisibility(View.GONE);
      // アイコン設定エリアの非表示
      fragmentView.findViewById(R.id.custom_icon_area).setVisibility(View.GONE);
      // 区切り線の非表示
      fragmentView.findViewById(R.id.spot_dtl_separator_distance).setVisibility(View.GONE);
    }

    // フッターの表示
    fragmentView.findViewById(R.id.footer_btn_frame).setVisibility(View.VISIBLE);

    // This runs after every visibility change above, so the adjustment sees the final set of rows.
    adjustExpandableHeight(fragmentView);

    Logger.traceOut();
    return fragmentView;
  }

  @Override
  public void onPause() {
    Logger.traceIn();

    super.onPause();

    // お気に入り：編集中を解除する
    FavoritePointManager2.setEditing(false);
    // If the fragment is already detached, no context is available, and only a debug line is
    // written instead of detaching.
    final Context context = getContext();
    if (context != null) {
      NaviEventManager.getInstance().detachContext(context);
    } else {
      Logger.debug("FavoriteDetailFragment", "context is null at onPause");
    }

    Logger.traceOut();
  }

  @Override
  public void onResume() {
    Logger.traceIn();

    super.onResume();

    // お気に入り：編集中を設定する
    FavoritePointManager2.setEditing(true);

    // This attach pairs with the detach in onPause, so the context is registered only while this
    // screen is resumed.
    NaviEventManager.getInstance().attachContext(getContext());

    Logger.traceOut();
  }

  @Override
  protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflateLayout(inflater, R.layout.nav_hmi_fragment_favorite_detail_for_sdl, container, false);
  }

  @Override
  public void onEditPointsFinished(int requestId, MemoryPointControllerResultCode resultCode, ArrayList memoryPointList) {
    // The editing flag and the touch-blocking overlay are cleared before the result is examined,
    // so the screen accepts input again on both success and failure.
    this.isEditingPoint = false;
    dismissProgress();
    View fragmentView = getView();
    if (fragmentView != null) {
      fragmentView.findViewById(R.id.map_disable_touch_view).setClickable(false);
    } else {
      Logger.debug("FavoriteDetailFragment", "view is null at onEditPointsFinished");
    }
    String message;
    // Success needs a SUCCESS code and at least one point. A SUCCESS code with an empty list falls
    // to the switch below and lands in its default branch, so the user sees the generic error
    // message.
    if (resultCode == MemoryPointControllerResultCode.SUCCESS && memoryPointList.size() > 0) {
      MemoryPoint memoryPoint = (MemoryPoint) memoryPointList.get(0);
      message = getString(R.string.nav_hmi_favorite_edit_success_message_for_sdl);
      // The holder behind the point data is given the edited point, so later reads and a later
      // failure rollback use the saved values.
      MemoryPointHolder holder = (MemoryPointHolder) getPointData().origin();
      holder.setMemoryPoint(memoryPoint);
    } else {
      switch (resultCode) {
        case SYNC_ERROR:
          message = getString(R.string.nav_hmi_sync_error_for_sdl);
          break;
        case COM_DISCONNECTED_ERROR:
          message = getString(R.string.nav_hmi_com_disconnected_error_for_sdl);
          break;
        case NAME_TOO_LONG_ERROR:
          message = getString(R.string.nav_hmi_name_too_long_error_for_sdl);
          break;
        case PHONE_PARAM_ERROR:
          message = getString(R.string.nav_hmi_phone_param_error_for_sdl);
          break;
        default:
          message = getString(R.string.nav_hmi_other_error_for_sdl);
          break;
      }
      // On failure, the name, phone number and type icon are redrawn from the point still stored
      // in the holder. The edit fields are hidden again and the text views are shown, which throws
      // away the unsaved input.
      runWhenReady(new Runnable() {
        @Override
        public void run() {
          Logger.debug("FavoriteDetailFragment", "onEditPoints call");
          MemoryPointHolder holder = (MemoryPointHolder) getPointData().origin();
          MemoryPoint memoryPoint = holder.getMemoryPoint();
          spotNameEdit.setText(memoryPoint.getPoi().getName());
          spotNameEdit.setVisibility(View.GONE);
          spotNameText.setText(memoryPoint.getPoi().getName());
          spotNameText.setVisibility(View.VISIBLE);
          phoneNumberEdit.setText(memoryPoint.getPoi().getTelNumber());
          phoneNumberEdit.setVisibility(View.GONE);
          phoneNumberText.setText(formatPhoneNumber(memoryPoint.getPoi().getTelNumber()));
          phoneNumberText.setVisibility(View.VISIBLE);
          spotTypeIcon.setImageResource(getPlaceTypeIcon(memoryPoint.getPlaceType()));
        }
      });
    }
    // Every path, success or error, ends by showing exactly one result message.
    showResultMessage(message);
  }

  @Override
  public void onRemovePointsFinished(int requestId, MemoryPointControllerResultCode resultCode) {
    dismissProgress();
    String message;
    // After a successful removal, the touched-point UI is refreshed with the current map info and
    // position, and the screen goes back once it is ready.
    if (resultCode == MemoryPointControllerResultCode.SUCCESS) {
      message = getString(R.string.nav_hmi_remove_points_finish_for_sdl);
      MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
      GeoCoordinates gc = NaviEventManager.getInstance().getPositionInfo().getGeoCoordinates();
      NaviEventManager.getInstance().onTouchedPointUi(mapInfo, gc);
      runWhenReady(new Runnable() {
        @Override
        public void run() {
          Logger.debug("FavoriteDetailFragment", "onToolbarBackBtnClicked() call");
          goBack();
        }
      });
    } else {
      // Removal maps fewer codes than editing does: the name-length and phone-parameter errors are
      // not handled here, so any code other than sync or disconnect gets the generic message.
      switch (resultCode) {
        case SYNC_ERROR:
          message = getString(R.string.nav_hmi_sync_error_for_sdl);
          break;
        case COM_DISCONNECTED_ERROR:
          message = getString(R.string.nav_hmi_com_disconnected_error_for_sdl);
          break;
        default:
          message = getString(R.string.nav_hmi_other_error_for_sdl);
          break;
      }
    }
    showResultMessage(message);
  }

  @Override
  public void onPendingPoiReady(int requestNo, int requestType, int status, PointOfInterest poi) {
    // Results are ignored when no request is pending or when the request number differs from the
    // pending one.
    if (pendingRequest != null && pendingRequest.getValue() == requestNo) {
      // For any type other than 1, the POI is rebuilt from its coordinates through
      // MapGeometry.toPointOfInterest with a null second argument before being passed up. Type 1
      // is passed through unchanged.
      if (1 != requestType) {
        PointOfInterest favoritePointOfInterest = MapGeometry.toPointOfInterest(poi.getCoordinates(), null);
        super.onPendingPoiReady(requestNo, requestType, status, favoritePointOfInterest);
      } else {
        super.onPendingPoiReady(requestNo, requestType, status, poi);
      }
      // When this fragment sits at back-stack index 0, the parent manager's back stack is popped
      // after the result has been handled.
      if (backStackIndex == 0) {
        final FragmentManager fm = getParentFragmentManager();
        fm.popBackStack();
      }
    }
  }

  @Override
  public boolean isSdlEnabled() {
    return true;
  }

  @Override
  protected int getMarkerMode() {
    return 1;
  }

  @Override
  protected boolean isAutoCenterEnabled() {
    return true;
  }
}
