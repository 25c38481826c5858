/*
 * Shows one saved outing plan: its name, a list of departure, via and destination rows, and
 * buttons to rename, delete, refresh or display the route. restoreArguments must run before
 * onCreateView, because it stores the plan, search settings, condition and list index and fills
 * the static spotItems list that loadSpotList then copies into the adapter. Rename and delete each
 * run through a helper object that owns its dialog and the id of its pending EventManager request.
 * A matching onEditRoutePlanFinished or onRemoveRoutePlanListFinished callback completes that
 * helper's work. Route display and refresh both go through saveRoutePlan3, which checks the
 * routing status before moving to the route selection screen.
 */
package jp.co.ralmetro.hmi.fragment.multimodal;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.common.TimeDistanceFormatter;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.fragment.parts.ConfirmDialog;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import jp.co.ralmetro.hmi.fragment.parts.OnsEditDialog;
import jp.co.ralmetro.hmi.fragment.parts.ProgressDialogFragment;
import jp.co.ralmetro.hmi.servicemanager.AuthServiceManager;
import jp.co.ralmetro.hmi.util.CompatUtils;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogBuilder;
import jp.co.ralmetro.hmi.util.LogItem;
import jp.co.ralmetro.hmi.util.TimeUtils;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.RoutePlanInfo;
import jp.co.ralmetro.navi.RoutePointInfo;
import jp.co.ralmetro.navi.SearchRoutesCondition;
import jp.co.ralmetro.navi.TimeData;

/**
 * 保存経路詳細表示Fragment
 * 保存経路リストクリック後に表示されるFragment
 *
 */

public class SavedRouteDetailFragment extends BaseSettingFragment implements OnsDialog.Callback, OnsEditDialog.Callback, ConfirmDialog.Callback {
    /**
     * Plan set from argument key 1. The edit and delete proxies wrap this same instance, so a
     * rename written through a proxy also changes this field. When it is null, handleBackPressed
     * returns false.
     */
    private RoutePlanInfo routePlanInfo;
    /**
     * Search settings from argument key 2. Its departure, via points and destination build the
     * spot list, and getView reads time.timeType, so it must be non-null before the list is drawn.
     */
    private RouteSearchSettings2 routeSpec = null;
    /**
     * Condition from argument key 3, handed to MultiModalFragment under key 1. When it is null,
     * the runnable in saveRoutePlan3 does nothing.
     */
    private SearchRoutesCondition searchCondition = null;
    /**
     * List position from argument key 4, sent back to SavedRouteListFragment under key 103 when
     * back is pressed.
     */
    private int routeIndex = -1;
    /**
     * Non-null while a delete flow is open, which makes startRemove ignore further taps. It is
     * cleared on cancel or on a failed delete.
     */
    private RoutePlanRemover removeDialogHelper;
    /**
     * Non-null while a rename flow is open, which makes startEdit ignore further taps. It is
     * cleared on cancel and after any matched edit result.
     */
    private RoutePlanEditor editDialogHelper;
    /**
     * Keeps showing the last confirmed plan name. After a failed rename, the editor copies this
     * text back into the plan.
     */
    private TextView planNameView;
    /**
     * One list row: a place plus its role, which selects the branch getView uses.
     */
    private static class SpotItem {
        private final PointOfInterest poi;
        private final SpotType2 type;

        public SpotItem(PointOfInterest poi, SpotType2 type) {
            this.poi = poi;
            this.type = type;
        }

        public PointOfInterest getPoi() {
            return poi;
        }
    }

    /**
     * Row roles, in the order restoreArguments adds them.
     */
    public enum SpotType2 {
        DEPARTURE,
        VIA_POINT,
        DESTINATION
    }

    /**
     * Static, so it is shared by every instance of this fragment. restoreArguments clears and
     * refills it, and loadSpotList reads it, so the most recently restored arguments decide which
     * rows appear.
     */
    static final private List spotItems = new ArrayList<SpotItem>();


    /**
     * Builds each row from a SpotItem. Departure and destination rows also read routePlanInfo and
     * routeSpec from the enclosing fragment.
     */
    protected class SpotListAdapter extends ArrayAdapter {

        public SpotListAdapter(Context context, int resource) {
            super(context, resource, new ArrayList());
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // A null item yields an empty placeholder View instead of an inflated row.
            SpotItem item = (SpotItem) getItem(position);
            if (item == null) {
                return new View(parent.getContext());
            }
            // Rows are recycled. Each role branch sets the visibility of the date, both titles and
            // the required-time frame, so a reused row never keeps another role's state.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.nav_hmi_save_route_detail_list_item, null);
            }

            TextView typeTxt = convertView.findViewById(R.id.saved_route_detail_type_point);
            TextView dateTxt = convertView.findViewById(R.id.saved_route_detail_date);
            View timeRequireInfo = convertView.findViewById(R.id.time_required_info_frame);
            TextView timeRequiredTxt = convertView.findViewById(R.id.time_required);
            TextView addressTxt = convertView.findViewById(R.id.saved_route_detail_address);
            TextView departure_arrival_title = convertView.findViewById(R.id.departure_arrival_label);
            TextView departure_arrival_time_title = convertView.findViewById(R.id.saved_route_departure_arrival_time_title);
            switch (item.type) {
                case DEPARTURE:
                    typeTxt.setText(getContext().getText(R.string.nav_hmi_route_plan_detail_departure));
                    dateTxt.setVisibility(View.VISIBLE);
                    departure_arrival_time_title.setVisibility(View.VISIBLE);
                    departure_arrival_time_title.setText(getString(R.string.nav_hmi_date_time_departure_title));
                    dateTxt.setText(formatDepartureTime(routePlanInfo));    // 出発時刻文字列整形
                    // The label is hidden only when timeType equals 2. The destination branch
                    // applies the same rule to the value 3.
                    if(routeSpec.time.timeType ==2) departure_arrival_title.setVisibility(View.GONE);
                    else departure_arrival_title.setVisibility(View.VISIBLE);
                    timeRequireInfo.setVisibility(View.GONE);
                    addressTxt.setText(item.getPoi().getName());
                    break;
                case VIA_POINT:
                    typeTxt.setText(getContext().getText(R.string.nav_hmi_route_plan_detail_via));
                    departure_arrival_time_title.setVisibility(View.GONE);
                    dateTxt.setVisibility(View.GONE);
                    departure_arrival_title.setVisibility(View.GONE);
                    addressTxt.setText(item.getPoi().getName());
                    timeRequireInfo.setVisibility(View.GONE);
                    break;
                case DESTINATION:
                    typeTxt.setText(getContext().getText(R.string.nav_hmi_route_plan_detail_arrival));
                    dateTxt.setVisibility(View.VISIBLE);
                    departure_arrival_time_title.setVisibility(View.VISIBLE);
                    departure_arrival_time_title.setText(getString(R.string.nav_hmi_date_time_arrival_title));
                    dateTxt.setText(formatArrivalTime(routePlanInfo));
                    if(routeSpec.time.timeType == 3) departure_arrival_title.setVisibility(View.GONE);
                    else departure_arrival_title.setVisibility(View.VISIBLE);
                    addressTxt.setText(item.getPoi().getName());
                    timeRequireInfo.setVisibility(View.VISIBLE);
                    // Only the destination row shows required time, formatted from routePlanInfo
                    // with three string resources.
                    timeRequiredTxt.setText(TimeDistanceFormatter.formatRoutePlanTime(
                            routePlanInfo, getResources(),
                            R.string.nav_hmi_mmdl001_mim_00_13,
                            R.string.nav_hmi_mmdl001_mim_00_12_3,
                            R.string.nav_hmi_mmdl001_mim_00_12_4));
                    break;
                default:
                    break;
            }

            return convertView;
        }
    }

    /**
       * 画面ログ情報の生成＆設定
       *
       * @return LogItem
       */
      @Override
      protected LogItem createScreenInfoProvider() {
          // Screen name and log key this screen reports to the base class.
          return new LogItem("おでかけプラン詳細", "goout_plan_detail", true, false);
      }

      /**
       * 保存経路削除ダイアログクラス
       */
      private class RoutePlanRemover {
          private final RoutePlanProxy routeProxy;
          /**
           * Id of the delete request returned by removeRoutePlanList. Results carrying any other
           * id are ignored.
           */
          private IntegerValueHolder pendingRequest;
          /**
           * Updated through onChangeInstance so that dismissDialog acts on the instance currently
           * shown.
           */
          private OnsDialog confirmDialog;

          RoutePlanRemover(RoutePlanProxy proxy) {
              routeProxy = proxy;
          }

          /**
           * onChangeInstanceを受けてインスタンスを更新する。
           *
           * @param dialog ダイアログインスタンス
           */
          void setDialog(OnsDialog dialog) {
              confirmDialog = dialog;
          }

          /**
           * 保存経路削除推実行
           */
          void removeRoutePlan() {
              ArrayList<RoutePlanInfo> removeList = new ArrayList<>();
              // Deletes exactly one plan: the one wrapped by the proxy.
              removeList.add(routeProxy.origin());
              pendingRequest = removeRoutePlanList(removeList);
          }

          /**
           * 保存経路削除ダイアログをリソースのメッセージを表示して表示する。
           */
          void showRemoveDialog() {
              // If an earlier confirmation is still added and resumed, it is dismissed and
              // forgotten so that only one dialog is tracked.
              DialogFragment oldDialog = confirmDialog;
              if (oldDialog != null && oldDialog.isAdded() && confirmDialog.isResumed()) {
                  dismissDialog();
                  setDialog(null);
              }
              OnsDialog dialog = new OnsDialog.OnsDialogBuilder(SavedRouteDetailFragment.this)
                      .setMessage(R.string.nav_hmi_gpu002_ons_22_1)
                      .setButtons(R.string.nav_hmi_gpu002_ons_22_a, R.string.nav_hmi_gpu002_ons_22_b)
                      .create();
              // The reference is stored before the show request, so a cancel or execute callback
              // can reach this instance.
              setDialog(dialog);

              //ダイアログ表示リクエスト
              EventManager.getInstance().requestShowResultDialog(dialog, OnsDialog.class.getName(), SavedRouteDetailFragment.this);
          }

          /**
           * 現在表示されている保存経路確認リクエストダイアログを消す。
           */
          void dismissDialog() {
            if(confirmDialog!=null) confirmDialog.dismiss();
          }

          /**
           * 保存経路リスト削除処理の完了を行う。
           *
           * @param requestId リクエストID
           * @param resultCode 結果コード
           */
          void onRemoveResult(int requestId, int resultCode) {
              // Runs before the id comparison, so every delete result reaching this helper marks
              // the progress ready, whether it matches or not.
              markProgressReady();
              // A result arriving before any request was sent, or one with a different id, is
              // ignored.
              if(pendingRequest == null || pendingRequest.getValue() != requestId) {
                  return;
              }

              dismissDialog();

              // A non-zero code is a failure: a toast is shown and the helper is cleared so delete
              // can be tapped again. On success, a progress dialog is shown and goBack is called;
              // the helper stays set, so no new delete can start afterwards.
              if (resultCode != 0) {
                  showToast(getString(R.string.nav_hmi_gpu002_ons_12_1));
                  //各ステップ終了後に契機がかかった時に消すようにする。
                  removeDialogHelper = null;

              } else {
            	  showProgressDialog((String) null, (String) null, (ProgressDialogFragment.OnCancelListener) null, (ProgressDialogFragment.OnDismissListener) null);
            	  goBack();
              }
          }
      }

      /**
       * 保存経路編集ダイアログクラス
       */
      private class RoutePlanEditor {
          private final RoutePlanProxy routeProxy;
          private OnsEditDialog editDialog;
          /**
           * Id of the edit request returned by editRoutePlan, compared in onSaveResult.
           */
          private IntegerValueHolder pendingRequest;

          RoutePlanEditor(RoutePlanProxy proxy) {
              routeProxy = proxy;
          }

          /**
           * onChangeInstanceを受けてインスタンスを更新する。
           *
           * @param dialog ダイアログインスタンス
           */
          void setDialog(OnsEditDialog dialog) {
              editDialog = dialog;
          }

          /**
           * 保存保存経路編集推実行
           */
          void saveRoutePlan() {
              //RoutePlanInfoへ編集結果のルートプラン名をセットする。
              routeProxy.origin().setRoutePlanName(editDialog != null ? editDialog.getEditText() : "");
              // The plan object already carries the new name when the request is sent. If there is
              // no tracked dialog, the name becomes the empty string.
              pendingRequest = editRoutePlan(routeProxy.origin());
          }

          /**
           * 保存保存経路編集ダイアログを表示して表示する。
           */
          void showEditDialog() {
              DialogFragment oldDialog = editDialog;
              // Same single-dialog rule as the delete helper.
              if (oldDialog != null && oldDialog.isAdded() && oldDialog.isResumed()) {
                  dismissDialog();
                  setDialog(null);
              }

              String linkedName = getLinkedCarNameLabel();
              // Prefilled with the current plan name and limited to 32 characters. Unlike the
              // delete dialog, it is shown directly rather than through EventManager.
              OnsEditDialog dialog = new OnsEditDialog.Builder(SavedRouteDetailFragment.this)
                      .setTitle(getString(R.string.nav_hmi_edit_outing_plan_dialog_title))
                      .setLengthLimit(32)
                      .setHintRes(Integer.valueOf(R.string.nav_hmi_gpu002_ons_23_c))
                      .setEditText(routeProxy.origin().getRoutePlanName())
                      .setButtons(Integer.valueOf(R.string.nav_hmi_gpu002_ons_23_a), Integer.valueOf(R.string.nav_hmi_gpu002_ons_23_i))
                      .setLinkedCarName(linkedName)
                      .show(OnsEditDialog.class.getName());
              setDialog(dialog);
          }

          /**
           * 現在表示されている保存経路確認リクエストダイアログを消す。
           */
          void dismissDialog() {
              if(editDialog!=null) editDialog.dismiss();
          }

          /**
           * 保存経路リスト編集処理の完了を行う。
           *
           * @param requestId リクエストID
           * @param resultCode 結果コード
           */
          void onSaveResult(int requestId, int resultCode) {
              // Unmatched results are dropped before markProgressReady, unlike onRemoveResult,
              // which marks the progress ready first.
              if(pendingRequest == null || pendingRequest.getValue() != requestId) {
                  return;
              }
              dismissDialog();
              markProgressReady();
              // On failure, the plan name is restored from planNameView, which still shows the
              // name from before the edit.
              if (resultCode != 0) {
                  showToast(getString(R.string.nav_hmi_gpu002_ons_009_txt_route_update_failed));
                  if(planNameView != null) {
                	  routeProxy.origin().setRoutePlanName(planNameView.getText().toString());
                  }
              } else {
                  // On success, the toast and label update happen only while the fragment is
                  // added; otherwise an error is logged. In both cases the plan object keeps the
                  // new name.
                  if (isAdded()) {
	                    showToast(getString(R.string.nav_hmi_gpu002_ons_009_txt_route_update_success));
	                    // 編集した名前を,再表示する
	                    if(planNameView != null) {
	                    	planNameView.setText(routeProxy.origin().getRoutePlanName());
	                    }
                  } else {
                      HmiLog.logError("SavedRouteDetailFragment", "getFragmentManager is null at finishSave");
                  }
              }
              //各ステップ終了後に契機がかかった時に消すようにする。
              editDialogHelper = null;
          }
      }

      /**
       * 戻るボタン処理
       *
       * @return 処理フラグ true: 処理済み false: 未処理
       */
      @Override
      public boolean handleBackPressed() {

          // Without a plan there is no departure date to build the tab tag from, so back is left
          // to the caller.
          if(routePlanInfo == null)
              return false;

          //リストを選択して詳細に遷移の場合、リストへ遷移のリクエストを行う。
          TimeData departureDate = TimeUtils.createTimeData(routePlanInfo.getDepartureDate(), routePlanInfo.getDepartureTime());
          // 0オリジンに対応
          String tag = getString(R.string.nav_hmi_outing_plan_departure_tag, departureDate.getYear(), departureDate.getMonth()-1, departureDate.getDay());

          // Keys 102 and 103 give the list screen the departure-date tab tag and the row index.
          // The tag's month is one less than TimeData's; for example, month 3 becomes 2. Key 100
          // is set to 7.
          SparseArray<Object> param = new SparseArray<>();

          param.put(100, 7);
          // 戻る先を出発日としたタブ
          param.put(102, tag);
          param.put(103, routeIndex);
          requestScreenChangeDeferred(getParentFragmentManager(), "SavedRouteListFragment", param);
          return true;
      }

      /**
       * onCreate
       *
       * @param savedInstanceState 復元データ
       */
      @Override
      public void onCreate(@Nullable Bundle savedInstanceState) {
          HmiLog.traceIn();
          super.onCreate(savedInstanceState);
          HmiLog.traceOut();
      }

      /**
       * onCreateView
       *
       * @param inflater LayoutInflater
       * @param container ViewGroup
       * @param savedInstanceState 復元データ
       * @return 生成したビュー
       */
      @Nullable
      @Override
      public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
          HmiLog.traceIn();

          // The base view returned by super is discarded, and this screen's own layout is inflated
          // instead.
          super.onCreateView(inflater, container, savedInstanceState);
          View root = inflater.inflate(R.layout.nav_hmi_fragment_saved_route_detail, container, false);
          FrameLayout fl = root.findViewById(R.id.footer_base_frame);
          Context context = getContext();
          if (context != null) {
              // Without a context the footer keeps its default background; only an error is
              // logged.
              fl.setBackgroundColor(CompatUtils.getColorCompat(context, R.color.nav_hmi_background_header_pale));
          } else {
              HmiLog.logError("SavedRouteDetailFragment", "context is null at onCreateView");
          }

          fl.findViewById(R.id.right_btn).setBackgroundResource(R.drawable.nav_hmi_radius_main_btn_background);

          TextView textView = root.findViewById(R.id.title_txt);
          textView.setVisibility(View.VISIBLE);
          textView.setMaxLines(1);
          textView.setEllipsize(TextUtils.TruncateAt.END);
          textView.setText(getTitleResId());

          // 保存経路名表示
          TextView textPlanNameTitle = root.findViewById(R.id.plan_name_title_txt);
          textPlanNameTitle.setText(getString(R.string.nav_hmi_outing_plan_detail_plan_name));
          // Must be assigned before loadSpotList, which writes the plan name into it.
          planNameView = root.findViewById(R.id.plan_name_txt);         // 保存経路名の編集時に使用する

          // Relies on restoreArguments having already filled routePlanInfo, routeSpec and
          // spotItems.
          loadSpotList(root);                                         // routePlanInfo使用

          root.findViewById(R.id.back_btn).setOnClickListener(v -> goBack());

          // 保存経路名を編集 タップ
          root.findViewById(R.id.saved_route_edit_name_btn).setOnClickListener(v -> {
          	// The click detector suppresses repeated taps, and startEdit also ignores taps while
          	// an editor exists.
          	clickDetector.handleClick(new SingleClickDetector.OnSingleClickListener() {
          		@Override
          		public void onSingleClicked() {
          			startEdit(new RoutePlanProxy(routePlanInfo));
          		}
          	});
          });

          TextView scheduleNameTitle = root.findViewById(R.id.schedule_name_title_txt);
          scheduleNameTitle.setText(getString(R.string.nav_hmi_outing_plan_detail_schedule_name));

          // 経路情報更新 タップ
          root.findViewById(R.id.btn_update_route_info).setOnClickListener(v -> {

        	  clickDetector.handleClick(new SingleClickDetector.OnSingleClickListener() {
          		@Override
          		public void onSingleClicked() {
          			// With no context the preference can't be read, so the refresh goes ahead
          			// without the walk check.
          			Context context = getContext();
          			if (context == null) {
          				saveRoutePlan3(true);
          				return;
          			}
          	    	// The dialog appears only when the account reports isServer17 and the stored
          	    	// flag is true. Ticking the dialog's checkbox stores false, which stops the
          	    	// dialog on later taps.
          	    	Boolean needCheck = AppPreferences.getDialogNeverAsk17Flag(context);
          	    	if (AuthServiceManager.getInstance().getAccountInfo().isServer17() && needCheck) {
          	    		showWalkNotAllowedDialog();
          	    		return;
          	    	}
          	    	saveRoutePlan3(true);
          		}
          	  });

          });

          // The footer uses the two-button variant: the right button displays the route and the
          // left button deletes the plan.
          root.findViewById(R.id.one_btn).setVisibility(View.GONE);
          root.findViewById(R.id.two_btn).setVisibility(View.VISIBLE);
          root.findViewById(R.id.three_btn).setVisibility(View.GONE);

          /* Button Label */
          ((TextView)root.findViewById(R.id.two_btn_right_txt)).setText(R.string.nav_hmi_routeplan_route);
          ((TextView)root.findViewById(R.id.two_btn_left_txt)).setText(R.string.nav_hmi_routeplan_remove);

          // 経路表示 タップ
          root.findViewById(R.id.two_right_frame).setOnClickListener(v -> {
          	clickDetector.handleClick(new SingleClickDetector.OnSingleClickListener() {
          		@Override
          		public void onSingleClicked() {
          			// false selects LOAD_ACTION in saveRoutePlan3, while the refresh button passes
          			// true for UPDATE_ACTION.
          			saveRoutePlan3(false);
          		}
          	});
          });

          // 削除 タップ
          root.findViewById(R.id.two_left_frame).setOnClickListener(v -> {
          	clickDetector.handleClick(new SingleClickDetector.OnSingleClickListener() {
          		@Override
          		public void onSingleClicked() {
          			// startRemove ignores the tap while a delete flow is already open.
          			startRemove(new RoutePlanProxy(routePlanInfo));
          		}
          	});
          });

          HmiLog.traceOut();

          return root;
      }

      /**
       * onDestroy
       */
      @Override
      public void onDestroy() {
          HmiLog.traceIn();
          super.onDestroy();
          // Removes this fragment from EventManager, so result callbacks stop arriving after
          // destruction.
          unregisterEventListener();
          HmiLog.traceOut();
      }

      /**
       * onStart
       */
      @Override
      public void onStart() {
          HmiLog.traceIn();
          super.onStart();

          // Tells EventManager each time this screen becomes visible.
          EventManager.getInstance().notifyScreenChanged(getScreenName());
          HmiLog.traceOut();
      }


      @Override
      protected void unregisterOnStop() {
          // Overrides the stop hook with logging only. Removal from EventManager happens in
          // onDestroy and onScreenChange instead.
          HmiLog.logDebug(getScreenName(), "onRemoveFragmentEventListener is NOP");
      }

      /**
       * 画面遷移したフラグメントから戻ってきた時の表示復元処理を行う。
       *
       * @param savedInstanceState 実行前の表示状態
       */
      @Override
      protected void dispatchRestoreState(@Nullable Bundle savedInstanceState) {
          super.dispatchRestoreState(savedInstanceState);
      }

      /**
       * 処理なし
       *
       * @param bundle 受取りデータ
       */
      @Override
      protected void onFragmentBack(@Nullable Bundle bundle) {

      }

      /**
       * 情報更新、確認ダイアログを確認ボタン押下時のイベント
       * @param dialog
       */
      @Override//ConfirmDialog.Callback
      public void onClickOk(ConfirmDialog dialog) {
          // OK on the walk dialog continues the refresh exactly as if the check had passed.
          saveRoutePlan3(true);
      }

      /**
       * チェックボックス押下時のイベント
       * @param dialog
       */
      @Override//ConfirmDialog.Callback
      public void onCheckCheckBox(ConfirmDialog dialog,boolean check) {
          Context context = getContext();
          if (context != null) {
          	// Stores the inverse of the checkbox: a ticked box saves false, which is what
          	// suppresses the dialog.
          	AppPreferences.saveDialogNeverAsk17Flag(context, !check);
          }

      }

      /**
       * キャンセルボタン押下時のイベント
       * @param dialog
       */
      @Override//ConfirmDialog.Callback
      public void onClickCancel(ConfirmDialog dialog) {}

      /**
       * ダイアログインスタンスが変化する際に実行されるメソッド
       * @param dialog
       */
      @Override//ConfirmDialog.Callback
      public void onChangeInstance(ConfirmDialog dialog) {}

      /**
       * 画面引数を保存し、地点リストを生成する
       * @param args 画面引数
       */
      public void restoreArguments(@NonNull SparseArray<Object> args) {
          // Keys 1 to 4 are cast without checks. Key 4 is unboxed to int, so it must hold an
          // Integer.
          routePlanInfo = (RoutePlanInfo)args.get(1);
          routeSpec = (RouteSearchSettings2)args.get(2);
          searchCondition = (SearchRoutesCondition)args.get(3);
          routeIndex = (int)args.get(4);


          // spot List
          spotItems.clear();
          // Rows are always the departure first, then each via point in order, then the
          // destination. With two via points the list has four rows, and never fewer than two.
          spotItems.add(new SpotItem(routeSpec.departure.getPoi(),   SpotType2.DEPARTURE));
          for(RoutePointInfo v : (List<RoutePointInfo>) routeSpec.viaPoints)
            spotItems.add(new SpotItem(v.getPoi(), SpotType2.VIA_POINT));
          spotItems.add(new SpotItem(routeSpec.destination.getPoi(), SpotType2.DESTINATION));
      }
      protected int getTitleResId() {
          //タイトル設定
          return R.string.nav_hmi_route_plan_detail_title;
      }

      /* SpotListを構築する */
      protected void loadSpotList(View root) {

          // If there is no activity, an error is logged and the list is left without an adapter or
          // height adjustment.
          SpotListAdapter adapter = null;
          FragmentActivity activity=getActivity();
          if (activity==null) {
              HmiLog.logError("SavedRouteDetailFragment", "getActivity is null at onRouteDetailDisp");
              return;
          }

          adapter = new SpotListAdapter(activity, R.layout.nav_hmi_spot_list_item);
          // The name shown here is also the value a failed rename falls back to.
          if (routePlanInfo != null && planNameView != null) planNameView.setText(routePlanInfo.getRoutePlanName());

          ListView listView = root.findViewById(R.id.spot_list);

          List<SpotItem> typedSpotItems = spotItems;
          for(SpotItem v : typedSpotItems) {
            adapter.add(v);
          }
          listView.setAdapter(adapter);
          // Runs after setAdapter because it reads the adapter back from the ListView.
          adjustListHeight(root);                                // 高さの再調整
      }

    // 経路候補の画面に遷移する（案内中は案内停止の確認後に遷移する）
    private void saveRoutePlan3(boolean isLoadRoute) {
    	// If the fragment is not added, nothing happens.
    	if(isAdded()) {

            FragmentManager manager = getParentFragmentManager();
            // Status 1 shows a toast and stops. Status 2 asks confirmStopGuidance before running
            // next. Any other value runs next at once.
            int currentState = EventManager.getInstance().getRoutingStatus(manager);
            if (currentState == 1) {
            	showToast(getString(R.string.nav_hmi_gpu002_ons_xx1));
            	return;
            }

		    		Runnable next = new Runnable() {
		            @Override
		            public void run() {
		                // A null search condition makes the runnable a no-op: nothing is logged
		                // and no screen change happens.
		                if(searchCondition != null) {
		                    // Logs the route operation with the departure and destination points
		                    // and the OUTING_PLAN point type.
		                    Bundle arg = new LogBuilder()
		                            .putPointInfo(1, searchCondition.getDeparturePoint())
		                            .putPointInfo(2, searchCondition.getDestinationPoint())
		                            .putRoutePointType(EventManager.RoutePointType2.OUTING_PLAN).getBundle();
		                    sendOperationLog("route", arg);

		                    // Passes the search condition under key 1, FALSE under key 3, the plan
		                    // under key 10, and the action type under key 7.
		                    SparseArray<Object> param = new SparseArray<>();
		                    param.put(1, searchCondition);
		                    param.put(3, Boolean.FALSE);
		                    param.put(10, routePlanInfo);

		                    // true comes from the refresh button or from OK on the walk dialog and
		                    // selects UPDATE_ACTION. false comes from the route button and selects
		                    // LOAD_ACTION.
		                    if (isLoadRoute) {
		                        param.put(7, EventManager.FragmentActionType.UPDATE_ACTION);
		                    } else {
		                        param.put(7, EventManager.FragmentActionType.LOAD_ACTION);
		                    }

		                    //経路選択画面へ遷移
		                    if (isAdded()) {
		                        // The second isAdded check covers the case where the runnable runs
		                        // later, after the stop-guidance confirmation.
		                        requestScreenChangeDeferred(getParentFragmentManager(), "MultiModalFragment", param);
		                    }
		                }
		            }
		        };

              if (currentState == 2) {
                  confirmStopGuidance(null, next);
              } else next.run();
    	}
    }

    protected void startEdit(RoutePlanProxy planProxy) {
        // Only one editor exists at a time; it is cleared on cancel or after its result.
        if (editDialogHelper == null) {
            editDialogHelper = new RoutePlanEditor(planProxy);
            editDialogHelper.showEditDialog();
        }
    }

    protected void startRemove(RoutePlanProxy planProxy) {
        // Only one delete helper exists at a time; it is cleared on cancel or after a failed
        // result.
        if (removeDialogHelper == null) {
            removeDialogHelper = new RoutePlanRemover(planProxy);
            removeDialogHelper.showRemoveDialog();
        }
    }

    /**
     * origin returns the wrapped object itself, so a rename through the proxy changes the
     * fragment's routePlanInfo directly.
     */
    static class RoutePlanProxy implements DataProxy<RoutePlanInfo> {

        private final RoutePlanInfo routePlan;

        RoutePlanProxy(RoutePlanInfo routePlan) {
            this.routePlan = routePlan;
        }

        @Override
        public RoutePlanInfo origin() {
            return routePlan;
        }
    }

    interface DataProxy<T> {

        T origin();
    }

    /* 出発タブの表示内容を生成する */
    private String formatDepartureTime(RoutePlanInfo routePlan) {
        // Year, month, day, hour and minute go into the format string as TimeData returns them.
        // The month is not shifted here, unlike the back-navigation tag.
        TimeData timeData = TimeUtils.createTimeData(routePlan.getDepartureDate(), routePlan.getDepartureTime());
        return String.format(getResources().getText(R.string.nav_hmi_mmdl012_fsm_00_4).toString(),
                timeData.getYear(), timeData.getMonth(), timeData.getDay(), timeData.getHour(), timeData.getMinute());
    }

    /* 到着タブの表示内容を生成する */
    private String formatArrivalTime(RoutePlanInfo routePlan) {
        TimeData timeData = TimeUtils.createTimeData(routePlan.getArrivalDate(), routePlan.getArrivalTime());
        return String.format(getResources().getText(R.string.nav_hmi_mmdl012_fsm_00_8).toString(),
                timeData.getYear(), timeData.getMonth(), timeData.getDay(), timeData.getHour(), timeData.getMinute());
    }

    /* リストの高さを調整 */
    @SuppressWarnings("ConstantConditions")
    private void adjustListHeight(View root) {
        // リスト調整
        if (root != null) {
            ListView listView = (ListView) root.findViewById(R.id.spot_list);
            Adapter adapter = listView.getAdapter();
            if (adapter instanceof SpotListAdapter) {

                // Sums padding and measured row heights, then adds a divider between each pair of
                // rows. For example, top and bottom padding of 10, three rows of 100 and a divider
                // of 2 give 20 + 300 + 2×2 = 324.
                int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
                for (int index = 0; index < adapter.getCount(); index++) {
                    // Each row is built through getView with no convertView, so every measurement
                    // uses a freshly inflated row.
                    View listItem = adapter.getView(index, null, listView);

                    if (listItem instanceof ViewGroup) {
                        listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }

                    // measure(0, 0) passes UNSPECIFIED in both directions, so each row reports its
                    // natural height.
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();

                    ViewGroup.LayoutParams params = listView.getLayoutParams();
                    // The height is written on every pass. The last pass leaves the full total,
                    // including every divider.
                    params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
                    listView.setLayoutParams(params);
                }
            }
        }
    }

    /**
     *　保存経路編集確認コールバック
     * @param dialog
     */
    @Override
    public void onClickPrimaryBtnEdit(OnsEditDialog dialog) {
    	//キャンセルは処理を実行しない
    	if (editDialogHelper != null) {
            // Cancel dismisses the dialog and clears the helper, so a later tap can start a new
            // rename.
            editDialogHelper.dismissDialog();
            editDialogHelper = null;
        }
    }

    /**
     *　保存経路編集実行コールバック
     * @param dialog
     */
    @Override
    public void onClickSecondaryBtnEdit(OnsEditDialog dialog) {
        if (editDialogHelper != null) {
            // 処理実行はヘルパークラスの編集に任せる。
            showProgressDialog(getString(R.string.nav_hmi_gpu002_ons_08_3), (String)null, (ProgressDialogFragment.OnCancelListener)null, (ProgressDialogFragment.OnDismissListener)null);
            // Sends the edit through the helper, which stores the request id that onSaveResult
            // compares.
            editDialogHelper.saveRoutePlan();
        }

    }

    @Override//OnsDialog.Callback
    public void onClickPrimaryBtn(OnsDialog dialog) {
        //キャンセルは処理を実行しない
        if (removeDialogHelper != null) {
            // Cancel dismisses the dialog and clears the helper, so a later tap can start a new
            // delete.
            removeDialogHelper.dismissDialog();
            removeDialogHelper = null;
        }
    }

    @Override//OnsDialog.Callback
    public void onClickSecondaryBtn(OnsDialog dialog) {
        if (removeDialogHelper != null) {

            // No progress dialog is shown here. onRemoveResult shows one only after a successful
            // delete.
            removeDialogHelper.removeRoutePlan();
        }
    }

    @Override//OnsDialog.Callback
    public void onChangeInstance(OnsDialog dialog) {
        if (removeDialogHelper != null) {
            // When the dialog is recreated, the new instance is handed to the helper so that a
            // later dismiss reaches the visible one.
            removeDialogHelper.setDialog(dialog);
        }
    }

    @Override//OnsEditDialog.Callback
    public void onChangeInstanceEdit(OnsEditDialog dialog) {
        if (editDialogHelper != null) {
            // Keeps the editor's dialog reference current, so saveRoutePlan reads text from the
            // visible instance.
            editDialogHelper.setDialog(dialog);
        }
    }

    @Override//OnsEditDialog.Callback
    public void onClickCarChangeBtn(OnsEditDialog dialog) {
        // 未使用
    }

	private void showWalkNotAllowedDialog() {

        // Has a single OK button and a checkbox. OK leads to onClickOk and ticking leads to
        // onCheckCheckBox on this fragment.
        new ConfirmDialog.Builder(this)
                .setMessageId(R.string.nav_hmi_mmdl_dialog_17_server_cannot_with_walk_content)
                .setCheckBoxId(R.string.nav_hmi_mmdl_dialog_17_server_cannot_with_walk_checkbox)
                .setUseSingleOkButton(true)
                .setStyle(ConfirmDialog.TextStyle.CENTER_TEXT)
                .show("SavedRouteDetailFragment");

	}

    @Override
    public String getFragmentName() {
        return "SavedRouteDetailFragment";
    }

    @Override
    public void onRemoveRoutePlanListFinished(int requestId, int resultCode) {
        // Results are forwarded only while a delete flow is open; otherwise they are dropped.
        if (removeDialogHelper != null) {
            removeDialogHelper.onRemoveResult(requestId, resultCode);
        }
    }

    @Override
    public void onEditRoutePlanFinished(int requestId, int resultCode) {
        // Results are forwarded only while a rename flow is open; otherwise they are dropped.
        if (editDialogHelper != null) {
            editDialogHelper.onSaveResult(requestId, resultCode);
        }
    }

    @Override
    protected void onScreenChange(String nextScreenName) {
        // Leaving the screen unregisters from EventManager right away, without waiting for
        // onDestroy.
        unregisterEventListener();
    }

    private void unregisterEventListener() {
        EventManager.getInstance().removeFragment(this);
    }

}
