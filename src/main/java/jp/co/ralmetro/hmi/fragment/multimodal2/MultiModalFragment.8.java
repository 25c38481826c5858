package jp.co.ralmetro.hmi.fragment.multimodal2;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.parts.AbsEtaExpandableView;
import jp.co.ralmetro.hmi.common.parts.MultiModalFooterButtonView;
import jp.co.ralmetro.hmi.event.RoutingManager;
import jp.co.ralmetro.hmi.fragment.parts.ConfirmDialog;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialogGuidanceSwitchMode;
import jp.co.ralmetro.hmi.fragment.parts.OnsEditDialog;
import jp.co.ralmetro.hmi.fragment.parts.WarningDialog;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.CarCostModel;
import jp.co.ralmetro.navi.RoutePlanInfo;
import jp.co.ralmetro.navi.RoutePointInfo;

public class MultiModalFragment extends RouteDisplayFragment implements WarningDialog.Callback,
                                                                        OnsDialog.Callback,
                                                                        OnsEditDialog.Callback,
                                                                        ConfirmDialog.Callback,
                                                                        OnsDialogGuidanceSwitchMode.Callback,
                                                                        MultiModalDetailListFragment.OnEtaEventListener,
                                                                        MultiModalFooterButtonView.onMultiModalButtonEventListener {

  /**
   * AVAILABLE and SAVING are the states in which the second-last point is treated as parking and
   * new vias are placed ahead of it.
   */
  enum BannerState { IDLE, AVAILABLE, SAVING, DELETING, SEARCHING }

  private int draggedPosition;
  private Boolean    isRouteChanged;
  private RoutePointInfo                 parkingPoint;
  private RoutePlanInfo                  routePlanInfo;

  // Cost Model

  jp.co.ralmetro.hmi.common.CostModelState dragState = null;

  private ArrayList costModels = new ArrayList();

  protected jp.co.ralmetro.hmi.common.RouteSummary selectedResult = null;

  // ETA & WP

  private boolean isRouteListGuide;

  BannerState editState = BannerState.IDLE;
  private boolean isEditMode;
  private boolean isSearchReady;
  DialogAction pendingDialog = null;
  boolean bevBannerDismissed;
  private final int fixedValue;
  private final int fixedLimit;
  private jp.co.ralmetro.hmi.event.EventReceiver eventReceiver;

  enum RoutePointType2 {
    START,
    //追加する新規WP
    ADD_VIA,
    UPDATE_VIA, DESTINATION, PARKING, PARKING_LAST_ONE_MILE,
    ADD_BEV
  }
  private final EtaListener dragCallback;
  final CostModelList costModelList;

  /**
   * dragFrame is the drag handle for one row of the order-setting list.
   */
  static class CostModelViewHolder extends RecyclerView.ViewHolder {
    public TextView costModelText;
    public View dragFrame;

    public CostModelViewHolder(View view) {
      super(view);
      costModelText = (TextView) view.findViewById(R.id.cost_model_txt);
      dragFrame = view.findViewById(R.id.cost_model_drag_frame);
    }
  }

  private class UnableViaSearchView extends EtaSearchResultHandler {
    @Override
    protected void setUpViews(View view) {
      // The base setup runs first so the visibility changes below override it. This view replaces
      // the ETA frame with the unable-via-search message.
      super.setUpViews(view);
      view.findViewById(R.id.multi_modal_expandable_eta_frame).setVisibility(View.GONE);
      view.findViewById(R.id.unable_via_search).setVisibility(View.VISIBLE);
      ((TextView)view.findViewById(R.id.unable_via_search_text)).setText(R.string.nav_hmi_mmdl004_fsm_01_txt_unabled_via_search);
    }
  }

  /**
   * Cost model rows followed by one change-button row that opens the order setting.
   */
  class CostModelAdapter2 extends RecyclerView.Adapter {
    private CostModelAdapter2() {
    }

    public int getItemViewType(int position) {
      // The last position is always the change button row (type 24), and every earlier position is
      // a cost model row (type 25). getItemCount adds one, so the change row exists even when the
      // list is empty.
      return position == this.getItemCount() - 1 ? 24 : 25;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int position) {
      // With an empty list nothing is bound, including the trailing change row, so its button gets
      // no listener.
      if (MultiModalFragment.this.costModelList.size2() == 0) {
        return;
      }

      if (viewholder instanceof MultiModalFragment.CostModelViewHolder2) {
        MultiModalFragment.CostModelViewHolder2 viewholder2 = (MultiModalFragment.CostModelViewHolder2)viewholder;
        String getLabel = MultiModalFragment.this.costModelList.getItem(position).getLabel();
        CarCostModel carcostmodel = MultiModalFragment.this.costModelList.getItem(position).model;
        String s;
        if (CarCostModel.CHEAPEST == carcostmodel) {
          s = "\u4E00\u822c\u512A\u5148";
        } else {
          s = getLabel;
        }
        viewholder2.titleText.setText(s);
        viewholder2.frame.setSelected(MultiModalFragment.this.costModelList.getItem(position).isSelected());
        viewholder2.frame.setOnTouchListener((view, motionevent) -> {
          if (motionevent.getAction() == MotionEvent.ACTION_UP) {
            // Acts only on ACTION_UP. The listener returns true for every action so the frame
            // keeps the whole gesture and the click fires once per release.
            clickDispatcher.dispatch(new MultiModalFragment.CostModelClickListener(this, viewholder));
          }

            return true;
            }
        );
      } else if (viewholder instanceof MultiModalFragment.ChangeCostModelViewHolder) {
        MultiModalFragment.ChangeCostModelViewHolder changecostmodelviewholder = (MultiModalFragment.ChangeCostModelViewHolder)viewholder;
        changecostmodelviewholder.changeButton.setOnClickListener(view -> {
          // The click can arrive after the fragment's view is gone, so getView() may be null.
          View viewx = MultiModalFragment.this.getView();
          if (viewx == null) {
            return;
          }

          // The order-setting list is prepared before it is made visible.
          MultiModalFragment.this.prepareCostModelOrderSetting(viewx);
          setCostModelOrderSettingVisibility(viewx, true, true);
        });
      }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType) {
          if (viewType != 24) {
            View frameView = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.nav_hmi_cost_model_frame, viewgroup, false);
            return new MultiModalFragment.CostModelViewHolder2(frameView);
          } else {
            View changeView = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.nav_hmi_cost_model_change_frame, viewgroup, false);
            return new MultiModalFragment.ChangeCostModelViewHolder(changeView);
          }
      }

    public int getItemCount() {
      return MultiModalFragment.this.costModelList.size2() + 1;
    }
  }

  /**
   * The order-setting list has one row per cost model and no trailing row, unlike
   * CostModelAdapter2.
   */
  private class CostModelAdapter extends RecyclerView.Adapter<MultiModalFragment.CostModelViewHolder> {

    public void onBindViewHolder(CostModelViewHolder holder, int position) {
      if (costModelList.size2() == 0) {
        return;
      }

      String label = costModelList.getItem(position).getLabel();
      CarCostModel model = costModelList.getItem(position).model;
      // CHEAPEST always shows this fixed label instead of its own name.
      String cheapestLabel = "\u4E00\u822c\u512A\u5148";
      if(CarCostModel.CHEAPEST == model) {
        label = cheapestLabel;
      }

      holder.costModelText.setText(label);
          holder.dragFrame.setOnTouchListener((v, event) -> {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                  // The start position is saved here so clearView can tell whether the dragged row
                  // was the selected one. Returning true claims the gesture. Long-press drag is
                  // disabled, so this handle is the only way a drag starts.
                  draggedPosition = holder.getAdapterPosition();
                  startDrag(holder);
                  return true;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                }

                return false;
              });
        }

    public CostModelViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(viewgroup.getContext());
      View itemView = inflater.inflate(R.layout.nav_hmi_multi_modal_cost_model_order_setting_item, viewgroup, false);
      return new MultiModalFragment.CostModelViewHolder(itemView);
    }

    public int getItemCount() {
      return costModelList.size2();
    }
  }

  private static class CostModelDividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable boldDivider;
    private final Drawable lightDivider;

    public CostModelDividerDecoration(Context context) {
      boldDivider = AppCompatResources.getDrawable(context, R.drawable.nav_hmi_cost_model_recycler_view_bold_divider);
      lightDivider = AppCompatResources.getDrawable(context, R.drawable.nav_hmi_cost_model_recycler_view_light_divider);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
      int left = parent.getPaddingLeft();
      int right = parent.getWidth() - parent.getPaddingRight();
      int childCount = parent.getChildCount();
      for (int i = 0; i < childCount; i++) {
        View child = parent.getChildAt(i);
        if (parent.getChildViewHolder(child) instanceof MultiModalFragment.CostModelViewHolder) {
          int pos = parent.getChildAdapterPosition(child);
          Drawable divider = lightDivider;
          // 3件ごと、または最後の項目の下は太線
          if ((pos + 1) % 3 == 0 || i == childCount - 1) {
            divider = boldDivider;
          }
          RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
          int top = child.getBottom() + params.bottomMargin;
          divider.setBounds(left, top, right, divider.getIntrinsicHeight() + top);
          divider.draw(canvas);
          if (pos == 0) {
            // 先頭項目の上にも太線
            int firstTop = child.getTop() + params.topMargin;
            // The top line uses the bold drawable's own height, whichever divider was chosen for
            // the bottom.
            int firstBottom = boldDivider.getIntrinsicHeight() + firstTop;
            boldDivider.setBounds(left, firstTop, right, firstBottom);
            boldDivider.draw(canvas);
          }
        }
      }
    }
  }

  private class CostModelDragCallback extends ItemTouchHelper.Callback {
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
      int dragFlags;
      // Only cost model rows can be dragged, and only vertically. Swipe flags are always 0.
      if (viewHolder instanceof CostModelViewHolder) {
        dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
      } else {
        dragFlags = 0;
      }

      return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
      return (current instanceof CostModelViewHolder && target instanceof CostModelViewHolder);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
      if (viewHolder instanceof CostModelViewHolder && target instanceof CostModelViewHolder) {
        CostModelViewHolder costModelViewHolder = (CostModelViewHolder) viewHolder;
        moveCostModel(costModelViewHolder.getAdapterPosition(), target.getAdapterPosition());
      }

      return true;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
      // If the dragged row was the selected one, selectedIndex follows it to its drop position.
      // dragState must be non-null by the time a drag ends.
      if (draggedPosition == dragState.selectedIndex) {
        dragState.selectedIndex = viewHolder.getAdapterPosition();
      }

      onDragCompleted();
    }

    @Override
    public void onChildDraw(Canvas canvas,
                            RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float dX,
                            float dY,
                            int actionState,
                            boolean isCurrentlyActive) {
      // 1つ上のViewHolderを取得
      RecyclerView.ViewHolder prep = recyclerView.findViewHolderForAdapterPosition(viewHolder.getAdapterPosition() - 1);
      // 1つ下のViewHolderを取得
      RecyclerView.ViewHolder next = recyclerView.findViewHolderForAdapterPosition(viewHolder.getAdapterPosition() + 1);

      // 下移動判定、上移動判定
      boolean isDown = (dY > 0);
      boolean isUp = (dY < 0);

      // Viewの移動可否判定
      boolean canMove;
      // The draw offset is cancelled when the neighbour in the drag direction is not a cost model
      // row, such as the change button. A neighbour that is off screen (null) does not block the
      // move. dX passes through unchanged.
      if ((!isUp ||
           prep == null ||
           canDropOver(recyclerView, viewHolder, prep)) &&
          (!isDown ||
           next == null ||
           canDropOver(recyclerView, viewHolder, next))) {
        // 上にも下にも隣接するViewがないか、隣接するViewに移動可能なら
        canMove = true;
      } else {
        // 移動させない
        canMove = false;
      }

      // 移動位置を決定
      final float translationY;
      if (canMove) {
        // そのまま
        translationY = dY;
      } else {
        // 移動させない
        translationY = 0;
      }

      super.onChildDraw(canvas, recyclerView, viewHolder, dX, translationY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean isLongPressDragEnabled() {
      // ロングタッチでドラッグ開始しない
      return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
      // スワイプなし
      return false;
    }
  }

  private static class ChangeCostModelViewHolder extends RecyclerView.ViewHolder {
    ImageView changeButton;

    public ChangeCostModelViewHolder(View view) {
      super(view);
      changeButton = (ImageView) view.findViewById(R.id.change_cost_model_btn);
    }
  }

  private static class CostModelViewHolder2 extends RecyclerView.ViewHolder {
    View frame;
    TextView titleText;

    public CostModelViewHolder2(View view) {
      super(view);
      frame = view.findViewById(R.id.cost_model_frame);
      titleText = (TextView) view.findViewById(R.id.cost_model_title);
    }
  }

  enum DialogAction {
    ONS_DIALOG_CHANGE_TRANSPORTATION,
    ONS_DIALOG_START_GUIDANCE,
    ONS_DIALOG_SEARCH_WALKING,
    ONS_DIALOG_SEASONAL_REGULATION,
  }

  /**
   * Item order is display order, and adapter positions index directly into it.
   */
  static class CostModelList {

    static class CostModelItem {
      final CarCostModel model;

      public CostModelItem(CarCostModel model, String name) {
        this.model = model;
        this.name = name;
      }

      public boolean isSelected() {
        return this.selected;
      }

      public String getLabel() {
        return this.name;
      }

      public void setSelected(boolean selected) {
        this.selected = selected;
      }

      private final String name;
      private boolean selected = false;
    }
    private final ArrayList items = new ArrayList();

    private CostModelList() {
    }

    private void addItem(CarCostModel model, String name) {
      this.addItem(new MultiModalFragment.CostModelList.CostModelItem(model, name));
    }


    private MultiModalFragment.CostModelList.CostModelItem getItem(int index) {
      return (MultiModalFragment.CostModelList.CostModelItem)this.items.get(index);
    }

    private void addItem(MultiModalFragment.CostModelList.CostModelItem item) {
      this.items.add(item);
    }

    private void clear() {
      this.items.clear();
    }

    private int size2() {
      return this.items.size();
    }
  }

  private class EtaListener {

    /**
     * Reassigns the type of every non-ADD_VIA point from its position among visible points.
     * ADD_VIA rows are neither counted nor retyped. With four visible points and editState
     * AVAILABLE, the result is START, UPDATE_VIA, PARKING, DESTINATION. In any other state the
     * second-last point becomes UPDATE_VIA. A single visible point gets START, because that branch
     * is tested first.
     */
    private void updateTypes() {
      int visibleCount = this.countVisible();
      int index = 0;

      for (MultiModalFragment.EtaListener.ViaPoint point : (ArrayList<MultiModalFragment.EtaListener.ViaPoint>) this.points) {
        if (point.type != MultiModalFragment.RoutePointType2.ADD_VIA) {
          if (index == 0) {
            point.type = MultiModalFragment.RoutePointType2.START;
          } else if (index == visibleCount - 1) {
            point.type = MultiModalFragment.RoutePointType2.DESTINATION;
          } else if ((MultiModalFragment.BannerState.AVAILABLE == MultiModalFragment.this.editState
                      || MultiModalFragment.BannerState.SAVING == MultiModalFragment.this.editState)
                     && index == visibleCount - 2) {
            point.type = MultiModalFragment.RoutePointType2.PARKING;
          } else {
            point.type = MultiModalFragment.RoutePointType2.UPDATE_VIA;
          }
          index++;
        }
      }
    }

    private int countVisible() {
      MultiModalFragment.EtaListener.ViaPoint point;
      int count = 0;
      Iterator iterator = this.points.iterator();

      while(iterator.hasNext()) {
        point = (MultiModalFragment.EtaListener.ViaPoint)iterator.next();
        if (point.type != MultiModalFragment.RoutePointType2.ADD_VIA) {
          ++count;
        }
      }

      return count;
    }

    private void addPoint(RoutePointInfo pointInfo, MultiModalFragment.RoutePointType2 type) {
      this.insertPoint(new MultiModalFragment.EtaListener.ViaPoint(pointInfo, type));
    }

    /**
     * Returns the index of the first DESTINATION point. If there is none, it returns size2(), and
     * an empty list gives 0.
     */
    private int indexOfDestination() {
      int index = 0;
      Iterator iterator = this.points.iterator();

      while (iterator.hasNext()
             && ((MultiModalFragment.EtaListener.ViaPoint)iterator.next()).type != MultiModalFragment.RoutePointType2.DESTINATION) {
        ++index;
      }

      return index;
    }

    private MultiModalFragment.EtaListener.ViaPoint getPoint(int index) {
      return (MultiModalFragment.EtaListener.ViaPoint)this.points.get(index);
    }

    private void clear() {
      this.points.clear();
    }

    private void addNamedPoint(String name, MultiModalFragment.RoutePointType2 type) {
      this.insertPoint(new MultiModalFragment.EtaListener.ViaPoint(name, type));
    }

    private int size2() {
      return this.points.size();
    }

    private void insertPoint(MultiModalFragment.EtaListener.ViaPoint point) {
      if (point.type == MultiModalFragment.RoutePointType2.ADD_VIA
          && MultiModalFragment.this.parkingPoint != null
          && (MultiModalFragment.BannerState.AVAILABLE == MultiModalFragment.this.editState
              || MultiModalFragment.BannerState.SAVING == MultiModalFragment.this.editState)) {
        // While a parking point exists and editState is AVAILABLE or SAVING, a new ADD_VIA entry
        // goes in front of the last two entries, so it lands ahead of parking and destination. For
        // example, [start, parking, destination] of size 3 takes it at index 1. This needs at
        // least two points, or add throws IndexOutOfBoundsException.
        this.points.add(this.points.size() - 2, point);
      } else {
        this.points.add(point);
      }

      this.updateTypes();
    }

    /**
     * Does not call updateTypes, so the given type is kept as is. The list must already hold at
     * least one point, or add(1, ...) throws.
     */
    private void insertAfterStart(RoutePointInfo pointInfo, MultiModalFragment.RoutePointType2 type) {
      this.points.add(1, new MultiModalFragment.EtaListener.ViaPoint(pointInfo, type));
    }

    private void setPoint(int index, RoutePointInfo pointInfo, MultiModalFragment.RoutePointType2 type) {
      this.replacePoint(index, new MultiModalFragment.EtaListener.ViaPoint(pointInfo, type));
    }

    /**
     * Like insertAfterStart, this bypasses updateTypes, so the caller's type stays until the next
     * insertPoint.
     */
    private void replacePoint(int index, MultiModalFragment.EtaListener.ViaPoint point) {
      this.points.set(index, point);
    }

    private class ViaPoint {
      private final RoutePointInfo pointInfo;
      private String name;

      MultiModalFragment.RoutePointType2 type;

      /**
       * A point built from RoutePointInfo always takes its label from the POI and falls back to
       * the address when the POI name is empty. The stored name is used only for points built from
       * a string.
       */
      public String getName2() {
        String result = this.name;
        if (this.pointInfo != null) {
          result = this.pointInfo.getPoi().getName();
          if (result.isEmpty()) {
            result = this.pointInfo.getPoi().getAddress();
          }
        }

        return result;
      }

      public ViaPoint(RoutePointInfo pointInfo, MultiModalFragment.RoutePointType2 type) {
        this.name = null;
        this.pointInfo = pointInfo;
        this.type = type;
      }

      public ViaPoint(String name, MultiModalFragment.RoutePointType2 type) {
        this.pointInfo = null;
        this.name = name;
        this.type = type;
      }
    }

    private final ArrayList points = new ArrayList();
  }

  private class EtaSearchResultHandler extends MultiModalFragment.RouteSelectionHandler {

    @Override
    protected void refreshRoutes() {
      super.refreshRoutes();
      if (MultiModalFragment.this.costModels != null) {
        if (MultiModalFragment.this.costModels.size() > 0
                && MultiModalFragment.this.selectedResult != null) {
          MultiModalFragment.this.displayRoutes();
        } else {
          if (!MultiModalFragment.this.isNotAvailableOrSaving()) {
            if (MultiModalFragment.this.isCarInfoSelected()) {
              MultiModalFragment.this.displayRoutes();
            }
          }
        }
      }
    }

  }

  private class VerticalDividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state) {
      int pos = parent.getChildAdapterPosition(view);
      if (pos < state.getItemCount() - 1) {
        // 一番後ろは区切りなし
        pos += 1;
        // Positions are shifted to 1-based so that every third item (positions 2, 5, 8) gets the
        // wider group gap on its right. Every other item except the last gets the normal gap.
        outRect.right = (int) (pos % 3 == 0 ? getResources().getDimension(R.dimen.nav_hmi_multi_modal_cost_model_group_separator)
                                            : getResources().getDimension(R.dimen.nav_hmi_multi_modal_cost_model_separator));
      }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
      final int childCount = parent.getChildCount();
      for (int i = 0; i < childCount; i++) {
        final View view = parent.getChildAt(i);
        final int pos = parent.getChildAdapterPosition(view);
        // Draws after every third item unless it is the final adapter item, and also after
        // position costModelList.size2() - 1.
        if ((pos + 1) % 3 == 0 && pos + 1 < state.getItemCount()
            || pos == costModelList.size2() - 1) {
          final int left = view.getRight() + (int) getResources().getDimension(R.dimen.nav_hmi_multi_modal_cost_model_separator);
          final int right = left + divider.getIntrinsicWidth();
          final int top = view.getTop();
          final int bottom = top + view.getBottom();
          divider.setBounds(left, top, right, bottom);
          divider.draw(canvas);
        }
      }
    }

    public VerticalDividerDecoration(Context context) {
      divider = AppCompatResources.getDrawable(context, R.drawable.nav_hmi_multi_modal_recycler_view_divider_vertical);
    }
  }

  private static class SlowSmoothScroller extends LinearSmoothScroller {
    /**
     * {@inheritDoc}
     */
    @Override
    protected int getHorizontalSnapPreference() {
      // Aligns the target item with the start edge instead of the nearest edge.
      return SNAP_TO_START;
    }

    public SlowSmoothScroller(Context context) {
      super(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
      // Milliseconds per pixel. LinearSmoothScroller's default is 25 per inch, so this scrolls at
      // half speed. At 320 dpi, 50 / 320 = 0.156 ms per pixel, so 1000 px takes about 156 ms.
      return 50f / displayMetrics.densityDpi;
    }
  }

  private abstract class RouteSelectionHandler extends MultiModalFragment.RouteSelectionBase {

    @Override
    public void onRouteSelected(jp.co.ralmetro.hmi.common.RouteSummary summary) {
      super.onRouteSelected(summary);
      if (MultiModalFragment.this.selectedResult != null) {
        // The route is not applied while the seasonal regulation dialog is pending. A null
        // selectedResult is only logged.
        if (MultiModalFragment.this.pendingDialog != MultiModalFragment.DialogAction.ONS_DIALOG_SEASONAL_REGULATION) {
          MultiModalFragment.this.selectRoute(MultiModalFragment.this.selectedResult.getRouteInfo());
        }
      } else {
        HmiLog.logError("MultiModalFragment", "mSelectedResult is null at selectRoute");
      }
    }

    @Override
    protected void setUpViews(View view) {
      super.setUpViews(view);
      MultiModalFragment.this.setUpSearchParkingView(view);
      MultiModalFragment.this.refreshPointList();
      MultiModalFragment.this.attachRouteInfoFragment();
      MultiModalFragment.this.setUpEtaView(view);
      // Function buttons are visible only in edit mode, and the search-failed ETA view only
      // outside it.
      MultiModalFragment.this.setFunctionButtonsVisibility(view, MultiModalFragment.this.isEditMode);
      MultiModalFragment.this.setRoutesSearchFailedEtaVisibility(view, !MultiModalFragment.this.isEditMode);
    }

    private RouteSelectionHandler() {
    }
  }

  final RoutingManager.OnRequestFinishedCallback requestFinishedCallback;
  final private AbsEtaExpandableView.OnEtaExpandableViewListener etaExpandableViewListener;
}
