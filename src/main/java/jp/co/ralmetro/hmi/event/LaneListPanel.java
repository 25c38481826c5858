/*
 * Keeps the lane guidance shown for upcoming intersections: up to three lane-list rows for the
 * entries before the first CROSS intersection, plus a separate header icon for a CROSS entry at
 * the end of the list. updateIntersection is the entry point. It decides whether to clear, create,
 * replace after a passed intersection, add rows or refresh distances, and its rebuild paths end in
 * refreshLaneViews, which draws the rows and sends their map icons to EventManager.
 * toggleLaneAnimation spreads or stacks the rows, and restoreLaneList rebinds the kept data to a
 * new view hierarchy. A static lock guards the state, and nested helpers re-enter it.
 */
package jp.co.ralmetro.hmi.event;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.PointIconCache;
import jp.co.ralmetro.hmi.common.parts.ImageIcons;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.AddedLaneType;
import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.IconPosition;
import jp.co.ralmetro.navi.IconPositionX;
import jp.co.ralmetro.navi.IconPositionY;
import jp.co.ralmetro.navi.IntersectionDetailInfo;
import jp.co.ralmetro.navi.IntersectionDetailInfoType;
import jp.co.ralmetro.navi.IntersectionIconInfo;
import jp.co.ralmetro.navi.IntersectionInfo;
import jp.co.ralmetro.navi.LaneData;
import jp.co.ralmetro.navi.LaneType;

public class LaneListPanel {

  private static final Object lock = new Object();
  private FrameLayout laneListFrame = null;
  /**
   * Three row controllers, where index i is bound to the slot-i row view; empty when the panel was
   * built without a lane frame.
   */
  private final ArrayList laneViews = new ArrayList();
  private RelativeLayout crossFrame = null;
  /**
   * Guidance for the shown rows in list order, at most three, stopping before the first CROSS
   * entry; row i displays element i.
   */
  private final ArrayList<IntersectionGuidance> laneInfoList = new ArrayList<>();
  /**
   * Row height used for the expanded frame height and for slide offsets; the cross-only
   * constructor sets it to 0, which makes toggleLaneAnimation return early.
   */
  private final int laneListHeight;
  private final float iconWidth;
  private final float iconHeight;

  /**
   * Guidance behind the drawn CROSS header icon. Its start index is compared with incoming icon
   * IDs so an unchanged CROSS is not redrawn, and null means nothing is drawn.
   */
  private IntersectionGuidance crossInfo = null;
  private ImageIcons crossIcon = null;

  /**
   * True while rows are slid apart. toggleLaneAnimation flips it, and row resets and refreshes
   * read it so the spread survives rebuilds.
   */
  private boolean expanded = false;
  /**
   * Set by restoreLaneList and cleared by setExpandedLayout; if it is still set when rows are
   * first created, the expanded height is applied again.
   */
  private boolean pendingLayout = false;
  /**
   * Color slot handed to the next new row, cycling from 0 to 3; replaceLaneInfos and
   * restoreLaneList reposition it from the first row's end index.
   */
  private int nextSlot = 0;

  /**
   * Tells replaceLaneInfos where to restart slot numbering: PASS moves one past the first row's
   * end index, and ADD restarts at it.
   */
  enum LaneUpdateKind {
    PASS,
    ADD
  }

  /**
   * Full panel: finds the three lane rows, which also sets the expanded frame height, and then the
   * CROSS header views.
   */
  public LaneListPanel(View mainVw, int height, float scaleW, float scaleH) {
    HmiLog.traceIn(mainVw, height, scaleW, scaleH);
    synchronized (LaneListPanel.lock) {
      laneListHeight = height;
      iconWidth = scaleW;
      iconHeight = scaleH;
      findLaneViews(mainVw);
      findCrossViews(mainVw);
    }
    HmiLog.traceOut();
  }

  /**
   * Cross-only panel: no lane frame or rows are looked up, so layout changes, toggling and row
   * refreshes return early and only the CROSS header is drawn.
   */
  public LaneListPanel(View mainVw, float scaleW, float scaleH) {
    HmiLog.traceIn(mainVw, scaleW, scaleH);
    synchronized (LaneListPanel.lock) {
      laneListHeight = 0;
      iconWidth = scaleW;
      iconHeight = scaleH;
      findCrossViews(mainVw);
    }
    HmiLog.traceOut();
  }

  public void setExpandedLayout(boolean isExpanded) {
    HmiLog.traceIn(isExpanded);
    synchronized (LaneListPanel.lock) {
      if (laneListFrame == null) {
        HmiLog.logInfo("mLaneListFrame is null");
        return;
      }

      FrameLayout.LayoutParams layoutParam;
      if (isExpanded) {
        final int PADDING_DECORATION_HEIGHT = 14;
        // A row height of 60 gives 60 * 3 + 14 = 194, enough for all three rows; when collapsed,
        // the frame wraps its content instead.
        int expandedHeight = laneListHeight * 3 + PADDING_DECORATION_HEIGHT;
        layoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, expandedHeight);
      } else {
        layoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      }
      laneListFrame.setLayoutParams(layoutParam);

      pendingLayout = false;
    }

    HmiLog.traceOut();
  }

  public void clearLaneList() {
    HmiLog.traceIn();
    synchronized (LaneListPanel.lock) {
      resetLaneViews();
      clearEventLanes();
      laneInfoList.clear();
    }
    HmiLog.traceOut();
  }

  public void toggleLaneAnimation() {
    HmiLog.traceIn();
    synchronized (LaneListPanel.lock) {
      // There is nothing to animate without rows, views or a row height, and in that case the
      // expanded flag is left unchanged.
      if (laneInfoList.isEmpty() || laneViews.isEmpty() || laneListHeight == 0) {
        HmiLog.logInfo("mLaneListInfoDataList is " + laneInfoList.isEmpty() + " mLaneListViewController is " + laneViews.isEmpty() + " mLaneListHeight is " + laneListHeight);
        return;
      }

      if (expanded) {
        // The last row is never moved, so only the other rows slide back to 0.
        for (int i = 0; i < laneInfoList.size() - 1; ++i) {
          ((LaneListItemView) laneViews.get(i)).slideUp(400);
        }
      } else {
        for (int i = 0; i < laneInfoList.size() - 1; ++i) {
          // With three rows and a height of 60, row 0 moves down 134 and row 1 moves down 67.
          int offset = iconOffset(laneInfoList.size(), i);
          if (offset != 0) {
            ((LaneListItemView) laneViews.get(i)).slideDown(offset, 400);
          }
        }
      }
      // This flips even when a single row leaves both loops empty, so the next toggle takes the
      // other branch.
      expanded = ! expanded;
    }
    HmiLog.traceOut();
  }

  private void findLaneViews(View mainVw) {
    synchronized (LaneListPanel.lock) {
      FrameLayout laneFrame = (FrameLayout) mainVw.findViewById(R.id.nav_hmi_lane_list_info_frame);
      if (laneFrame == null) {
        HmiLog.logInfo("laneListFrame is null");
        return;
      }
      laneListFrame = laneFrame;

      laneViews.clear();
      // Slots 0 to 2 get the 1st, 2nd and 3rd row views in turn, each wrapped in a new controller
      // that replaces the old ones.
      for (int i = 0; i < 3; i ++) {
        View view = findLaneView(laneFrame, i);

        LaneListItemView controller = new LaneListItemView(view);
        laneViews.add(controller);
      }

      // Starts the frame at the expanded height, which also clears pendingLayout.
      setExpandedLayout(true);
    }
  }

  private void findCrossViews(View mainVw) {
    synchronized (LaneListPanel.lock) {
      View routeGuideHeaderFrameVw = mainVw.findViewById(R.id.route_guide_header_frame);
      if (routeGuideHeaderFrameVw == null) {
        HmiLog.logInfo("routeGuideHeaderFrame is null");
        return;
      }

      crossFrame = (RelativeLayout) routeGuideHeaderFrameVw.findViewById(R.id.lane_frame);
      crossIcon = (ImageIcons) routeGuideHeaderFrameVw.findViewById(R.id.lane_info);
    }
  }

  /**
   * Maps slots 0, 1 and 2 to the three row views; any other slot falls back to the first row.
   */
  public static View findLaneView(FrameLayout laneFrame, int slot) {
    HmiLog.traceIn();
    View view;
    switch(slot) {
      case 0:
        view = laneFrame.findViewById(R.id.nav_hmi_lane_list_info_1st);
        break;
      case 1:
        view = laneFrame.findViewById(R.id.nav_hmi_lane_list_info_2nd);
        break;
      case 2:
        view = laneFrame.findViewById(R.id.nav_hmi_lane_list_info_3rd);
        break;
      default:
        view = laneFrame.findViewById(R.id.nav_hmi_lane_list_info_1st);
        break;
    }
    HmiLog.traceOut();
    return view;
  }

  private void clearEventLanes() {
    // Replaces the icon list that sendLaneList sent with an empty one.
    EventManager.getInstance().updateGuidanceRoutes(new ArrayList());
  }

  public void hideCrossIntersection() {
    HmiLog.traceIn();
    synchronized (LaneListPanel.lock) {
      if (crossFrame == null || crossIcon == null) {
        HmiLog.logInfo("mCrossIntersectionFrameView is " + crossFrame + " mCrossIntersectionIconView is " + crossIcon);
        return;
      }

      // Clearing crossInfo lets the next CROSS entry get past the already-drawn check in
      // updateCrossInfo, so it is redrawn.
      crossInfo = null;
      crossIcon.clearLanes();
      if (crossFrame.getVisibility() == View.VISIBLE) {
        crossFrame.setVisibility(View.GONE);
      }
    }
    HmiLog.traceOut();
  }

  public void updateIntersection(Context context, Resources resources, IntersectionInfo intersectionInfo) {
    HmiLog.traceIn(intersectionInfo);
    synchronized (LaneListPanel.lock) {
      // Disabled guidance or an empty list removes both the rows and the CROSS header.
      if (! intersectionInfo.isEnable()) {
        HmiLog.logInfo("intersectionInfo is not Enable");
        clearLaneList();
        hideCrossIntersection();
        return;
      }

      ArrayList<IntersectionDetailInfo> intersectionDetailInfoList = intersectionInfo.getCurrentIntersectionList();
      if (intersectionDetailInfoList.isEmpty()) {
        HmiLog.logInfo("intersectionDetailInfoList is Empty");
        clearLaneList();
        hideCrossIntersection();
        return;
      }

      // The CROSS header follows only the last entry, and it is handled before the lane-list
      // setting check so it stays visible when the list is turned off.
      final IntersectionDetailInfo lastIntersectionDetailInfo = intersectionDetailInfoList.get(intersectionDetailInfoList.size() - 1);
      if (lastIntersectionDetailInfo != null) {
        updateCrossInfo(context, lastIntersectionDetailInfo);
      }

      if (! AppPreferences.getNaviSettings(context).laneList) {
        HmiLog.logInfo("lanelistSetting is off");
        clearLaneList();
        return;
      }

      // 交差点詳細情報データ 0 番目の交差点が CROSS 交差点の場合
      if (IntersectionDetailInfoType.CROSS == intersectionDetailInfoList.get(0).getType()) {
        // The nearest entry is CROSS, so no rows come before it and the list is cleared.
        HmiLog.logInfo("intersectionDetailInfoList.get(0).getType() is CROSS");
        clearLaneList();
        return;
      }

      // はじめてレーン情報を表示する場合
      if (laneInfoList.isEmpty()) {
        // Create path: these are the first rows after an empty list, and the expanded height is
        // applied again if a restore left it pending.
        HmiLog.logInfo("\u3010LaneList\u3011create");

        if (pendingLayout) {
          setExpandedLayout(true);
        }

        addLaneInfos(context, intersectionDetailInfoList);
        refreshLaneViews(context, resources);
        return;
      }

      // A pass is detected when the nearest entry's icon ID differs from the first row's start
      // index; the rows are then rebuilt with slots continuing past the first row's end index.
      int iconId = intersectionDetailInfoList.get(0).getIconID();
      int guideId = laneInfoList.get(0).getStartIndex();

      // レーン情報を表示していて、アイコン ID を通過した場合
      if (iconId != guideId) {
        HmiLog.logInfo("\u3010LaneList\u3011pass");
        replaceLaneInfos(context, intersectionDetailInfoList, LaneUpdateKind.PASS);
        refreshLaneViews(context, resources);
        return;
      }

      // レーン情報を３つ表示しておらず、レーン情報の数が取得できた数よりも少ない場合
      final int THREE_COUNT = 3;
      int crossCount = countCrossIntersections(intersectionDetailInfoList);
      // Add path: there are fewer than three rows and fewer rows than non-CROSS entries. For
      // example, 2 rows, 4 entries and 1 CROSS give 2 < 3 and 2 < 3, so all rows are rebuilt from
      // the new list.
      if (THREE_COUNT > laneInfoList.size() && laneInfoList.size() < intersectionDetailInfoList.size() - crossCount) {
        HmiLog.logInfo("\u3010LaneList\u3011add");
        replaceLaneInfos(context, intersectionDetailInfoList, LaneUpdateKind.ADD);
        refreshLaneViews(context, resources);
        return;
      }

      // 通常
      if (iconId == guideId) {
        // Normal path: the rows stay the same, so only distances are copied from matching entries
        // and their texts redrawn.
        HmiLog.logInfo("\u3010LaneList\u3011update");
        updateIconDistances(intersectionDetailInfoList);
        updateDistanceText(resources);
      }
    }
    HmiLog.traceOut();
  }

  private void updateCrossInfo(Context context, IntersectionDetailInfo lastIntersectionDetailInfo) {
    synchronized (LaneListPanel.lock) {
      // 最後の交差点が CROSS の場合のみ描画する
      if (IntersectionDetailInfoType.CROSS != lastIntersectionDetailInfo.getType()) {
        HmiLog.logInfo("lastIntersectionDetailInfo.getType() is not CROSS");
        hideCrossIntersection();
        return;
      }

      // A CROSS with the same icon ID as the drawn one is left as it is, which avoids a redraw on
      // every update.
      if (crossInfo != null && lastIntersectionDetailInfo.getIconID() == crossInfo.getStartIndex()) {
        // 既に描画済み
        HmiLog.logInfo("Intersection LaneData is displayed");
        return;
      }

      hideCrossIntersection();

      // CROSS アイコンデータを作成
      IntersectionGuidance.LaneInfo laneInfo = buildLaneArrangement(lastIntersectionDetailInfo.getLaneData());

      // The header icon only needs the lanes and the icon ID, so name, distance and map icon are
      // not filled in.
      crossInfo = new IntersectionGuidance(
          "", null, lastIntersectionDetailInfo.getIconID(), 0,
          laneInfo, null);

      // CROSS アイコンを表示
      drawCrossIcon(context);
    }
  }

  // 交差点詳細情報リストにあるレーン情報を追加
  private void addLaneInfos(Context context, ArrayList intersectionDetailInfoList) {
    synchronized (LaneListPanel.lock) {
      if (intersectionDetailInfoList.isEmpty()) {
        HmiLog.logInfo("intersectionDetailInfoList is Empty");
        return;
      }

      // Entries are taken in order and appended to laneInfoList, so callers start from an empty
      // list; the walk stops at the first CROSS or once three rows exist.
      for (int i = 0; i < intersectionDetailInfoList.size(); ++i) {
        IntersectionDetailInfo intersectionDetailInfo = (IntersectionDetailInfo) intersectionDetailInfoList.get(i);

        // CROSS の場合はそれ以降の交差点の情報は表示しない
        if (IntersectionDetailInfoType.CROSS == intersectionDetailInfo.getType()) {
          HmiLog.logInfo("intersectionDetailInfo.getType() is CROSS");
          break;
        }

        // レーン情報が 3つ表示されている場合は終了
        if (3 <= laneInfoList.size()) {
          HmiLog.logInfo("mLaneListInfoDataList.size() is MAX");
          break;
        }

        String name = intersectionDetailInfo.getName();
        Distance distance = intersectionDetailInfo.getDistance();
        int iconId = intersectionDetailInfo.getIconID();
        // Each new row takes the next color slot, which also picks its map icon below.
        int index = takeNextSlot();
        IntersectionGuidance.LaneInfo laneInfo = buildLaneArrangement(intersectionDetailInfo.getLaneData());

        IntersectionIconInfo iconInfo = IntersectionIconInfo.create();
        // If create returns null, the row is stored without a map icon and sendLaneList passes
        // that null on.
        if (iconInfo != null) {
          iconInfo.setIntersectionInfo(intersectionDetailInfo);
          iconInfo.setIconUri(laneIconUri(context, index));
          iconInfo.setIconPosition(new IconPosition(IconPositionX.ICONPOS_CENTER, IconPositionY.ICONPOS_BOTTOM));
        }
        IntersectionGuidance data = new IntersectionGuidance(name, distance, iconId, index, laneInfo, iconInfo);

        laneInfoList.add(data);
      }

      if (laneViews.isEmpty()) {
        HmiLog.logInfo("mLaneListViewController is Empty");
        return;
      }

      // Binding comes before refreshLaneViews draws, because bindView reads the guidance through
      // the weak reference set here.
      bindLaneInfosToViews();
    }
  }

  private void updateIconDistances(ArrayList intersectionDetailInfoList) {
    synchronized (LaneListPanel.lock) {
      if (intersectionDetailInfoList.isEmpty() || laneInfoList.isEmpty()) {
        HmiLog.logInfo("mLaneListViewController is :" + intersectionDetailInfoList.isEmpty() + " mLaneListInfoDataList is : " + laneInfoList.isEmpty());
        return;
      }

      // Rows whose start index matches no entry keep their old distance; the first matching entry
      // wins.
      for (IntersectionGuidance data: laneInfoList) {
        for (int i = 0; i < intersectionDetailInfoList.size(); ++i) {
          IntersectionDetailInfo info = (IntersectionDetailInfo) intersectionDetailInfoList.get(i);
          if (data.getStartIndex() == info.getIconID()) {
            data.setDistance(info.getDistance());
            break;
          }
        }
      }
    }
  }

  // 交差点詳細情報リストからレーン情報を置換える
  private void replaceLaneInfos(Context context, ArrayList intersectionDetailInfoList, LaneUpdateKind updateKind) {
    synchronized (LaneListPanel.lock) {
      if (laneInfoList.size() > 0) {
        // With a first-row end index of 2, PASS continues at slot 3 while ADD restarts at 2, so
        // the first rebuilt row takes slot 2 again; setNextIndex wraps 4 back to 0.
        int updateIndex = (
            LaneUpdateKind.PASS == updateKind ?
                laneInfoList.get(0).getEndIndex() + 1 :
                laneInfoList.get(0).getEndIndex()
        );
        setNextIndex(updateIndex);
      }

      // Old rows are hidden and snapped back before the list is cleared, because resetLaneViews
      // walks the current size of laneInfoList.
      resetLaneViews();
      laneInfoList.clear();
      addLaneInfos(context, intersectionDetailInfoList);
    }
  }

  private void bindLaneInfosToViews() {
    synchronized (LaneListPanel.lock) {
      // The loop is bounded by both lists, so extra guidance or spare rows are left untouched.
      for (int i = 0; i < laneInfoList.size() && i < laneViews.size(); ++i) {
        ((LaneListItemView) laneViews.get(i)).setLaneInfo(laneInfoList.get(i));
      }
    }
  }

  private void refreshLaneViews(Context context, Resources res) {
    synchronized (LaneListPanel.lock) {
      if (laneViews.isEmpty() || laneInfoList.isEmpty()) {
        HmiLog.logInfo("mLaneListViewController is :" + laneViews.isEmpty() + " mLaneListInfoDataList is : " + laneInfoList.isEmpty());
        return;
      }

      // This assumes there is no more guidance than row controllers, which holds while both are
      // capped at three.
      for (int i = 0; i < laneInfoList.size(); ++i) {
        ((LaneListItemView) laneViews.get(i)).bindView(context, res, iconWidth, iconHeight);
      }

      // 展開状態を維持する
      if (expanded) {
        // resetLaneViews snapped the rows back, so an expanded panel spreads them again instantly
        // with offsets for the new row count; for example, two rows of height 60 put row 0 at 67.
        for (int i = 0; i < laneInfoList.size() - 1; ++i) {
          int offset = iconOffset(laneInfoList.size(), i);
          if (offset != 0) {
            ((LaneListItemView) laneViews.get(i)).slideDown(offset, 0);
          }
        }
      }

      // EventManager にアイコン情報を通知
      sendLaneList();
    }
  }

  private void updateDistanceText(Resources res) {
    synchronized (LaneListPanel.lock) {
      if (laneViews.isEmpty() || laneInfoList.isEmpty()) {
        HmiLog.logInfo("mLaneListViewController is :" + laneViews.isEmpty() + " mLaneListInfoDataList is : " + laneInfoList.isEmpty());
        return;
      }

      for (int i = 0; i < laneInfoList.size(); ++i) {
        ((LaneListItemView) laneViews.get(i)).updateDistance(res);
      }
    }
  }

  /**
   * Reattaches the kept guidance to a new view hierarchy. The header is found and redrawn from
   * crossInfo; then, if the setting is on, the old rows are hidden, new row controllers are
   * created, and the same guidance is rebound and refreshed.
   */
  public void restoreLaneList(View mainVw, Context context, Resources res) {
    HmiLog.traceIn();
    synchronized (LaneListPanel.lock) {
      findCrossViews(mainVw);
      // CROSS アイコンを表示
      drawCrossIcon(context);

      if (! AppPreferences.getNaviSettings(context).laneList) {
        HmiLog.logInfo("lanelistSetting is off");
        return;
      }

      if (laneViews.isEmpty()) {
        HmiLog.logInfo("mLaneListViewController is Empty");
        return;
      }

      if (laneInfoList.size() > 0) {
        // The next slot restarts at the first row's end index, as it does with ADD.
        setNextIndex(laneInfoList.get(0).getEndIndex());
      }

      // This must run before findLaneViews, while laneViews still holds the old controllers.
      resetLaneViews();

      // findLaneViews clears this again when the new lane frame is found, so it stays set only
      // when that frame is missing.
      pendingLayout = true;

      findLaneViews(mainVw);
      bindLaneInfosToViews();
      refreshLaneViews(context, res);
    }
    HmiLog.traceOut();
  }

  private void resetLaneViews() {
    synchronized (LaneListPanel.lock) {
      if (laneViews.isEmpty()) {
        HmiLog.logInfo("mLaneListViewController is Empty");
        return;
      }

      // Hides each row in use and, when expanded, snaps every row but the last back to 0 without
      // animation; the expanded flag itself is not changed.
      for (int i = 0; i < laneInfoList.size(); ++i) {
        ((LaneListItemView) laneViews.get(i)).hide();
        if (expanded && i != laneInfoList.size() - 1) {
          ((LaneListItemView) laneViews.get(i)).slideUp(0);
        }
      }
    }
  }

  private void drawCrossIcon(Context context) {
    synchronized (LaneListPanel.lock) {
      if (crossFrame == null || crossIcon == null) {
        HmiLog.logInfo("mCrossIntersectionFrameView is " + crossFrame + " mCrossIntersectionIconView is " + crossIcon);
        return;
      }

      if (crossInfo == null) {
        return;
      }

      // This also runs with the same crossInfo after a restore, so the old lanes are cleared
      // first.
      crossIcon.clearLanes();

      int laneStrokeColor = context.getResources().getColor(R.color.nav_hmi_lane_positive, context.getTheme());
      int laneFillColor = context.getResources().getColor(R.color.nav_hmi_lane_negative, context.getTheme());

      crossIcon.addLaneData(crossInfo.getLanes().laneDataList, crossInfo.getLanes().drivableLaneList,
          R.color.nav_hmi_partition, iconWidth, iconHeight,
          laneStrokeColor, laneFillColor);
      crossFrame.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Counts every CROSS entry anywhere in the list, not just the first one, for the add-path
   * comparison.
   */
  private int countCrossIntersections(ArrayList intersectionDetailInfoList) {
    synchronized (LaneListPanel.lock) {
      if (intersectionDetailInfoList.isEmpty()) {
        return 0;
      }

      int code = 0;
      for (Object item: intersectionDetailInfoList) {
        IntersectionDetailInfo info = (IntersectionDetailInfo) item;
        if (IntersectionDetailInfoType.CROSS == info.getType()) {
          ++ code;
        }
      }

      return code;
    }
  }

  /**
   * Uses the same slot-to-color mapping as LaneListItemView.pinIconRes: 1 red, 2 yellow, 3 purple,
   * anything else green.
   */
  private String laneIconUri(Context context, int index) {
    synchronized (LaneListPanel.lock) {
      PointIconCache.PointType spotType;
      switch (index) {
        case 1:
          spotType = PointIconCache.PointType.INTERSECTION_RED;
          break;
        case 2:
          spotType = PointIconCache.PointType.INTERSECTION_YELLOW;
          break;
        case 3:
          spotType = PointIconCache.PointType.INTERSECTION_PURPLE;
          break;
        default:
          spotType = PointIconCache.PointType.INTERSECTION_GREEN;
          break;
      }

      return PointIconCache.loadImageToTemp(context, spotType);
    }
  }

  /**
   * Returns the current slot and then advances it, giving 0, 1, 2, 3, 0 and so on.
   */
  private int takeNextSlot() {
    synchronized (LaneListPanel.lock) {
      int index = nextSlot;

      ++ nextSlot;
      if (4 <= nextSlot) {
        nextSlot = 0;
      }

      return index;
    }
  }

  private void setNextIndex(int update) {
    synchronized (LaneListPanel.lock) {
      // Values of 4 or more wrap to 0, which matches the cycle of takeNextSlot.
      if (4 <= update) {
        nextSlot = 0;
      } else {
        nextSlot = update;
      }
    }
  }

  private int iconOffset(int iconCount, int index) {
    synchronized (LaneListPanel.lock) {
      // The distance a row slides down is the number of rows below it times the row height plus 7;
      // three rows at height 60 give index 0 an offset of (3 - 0 - 1) * 67 = 134.
      return (iconCount - index - 1) * (laneListHeight + 7);
    }
  }

  /**
   * Encodes each lane's allowed directions as a bit sum, with a parallel list of drivable flags,
   * both in laneData order; an empty list gives two empty lists.
   */
  private IntersectionGuidance.LaneInfo buildLaneArrangement(ArrayList laneData) {
    ArrayList drivableCodes = new ArrayList();
    ArrayList drivableLanes = new ArrayList();
    for (int j = 0; j < laneData.size(); ++j) {
      ArrayList<LaneType> arrangements = ((LaneData) laneData.get(j)).getLaneType();
      AddedLaneType addedLane = ((LaneData) laneData.get(j)).getAddedLaneType();
      // For example, straight plus normal left gives 1 + 64 = 65, and an added right lane with a
      // right turn gives 4 + 512 = 516.
      Integer code = 0;

      for (LaneType laneType : arrangements) {
        switch (laneType) {
          // 直進
          case LANE_TYPE_STRAIGHT:
            code += 1;
            break;
          // 半右折
          case LANE_TYPE_SLIGHT_RIGHT:
            code += 2;
            break;
          // 右折
          case LANE_TYPE_NORMAL_RIGHT:
            code += 4;
            break;
          // 鋭角右折
          case LANE_TYPE_SHARP_RIGHT:
            code += 8;
            break;
          // 右Ｕターン
          case LANE_TYPE_U_TURN_RIGHT:
            code += 16;
            break;
          // 半左折
          case LANE_TYPE_SLIGHT_LEFT:
            code += 32;
            break;
          // 左折
          case LANE_TYPE_NORMAL_LEFT:
            code += 64;
            break;
          // 鋭角左折
          case LANE_TYPE_SHARP_LEFT:
            code += 128;
            break;
          // 左Uターン
          case LANE_TYPE_U_TURN_LEFT:
            code += 256;
            break;
          default:
            break;
        }
      }

      if (AddedLaneType.ADDED_LANE_TYPE_RIGHT == addedLane) {
        code += 512;
      } else if (AddedLaneType.ADDED_LANE_TYPE_LEFT == addedLane) {
        code += 1024;
      }

      // Index j in both lists describes lane j.
      drivableCodes.add(code);
      drivableLanes.add(((LaneData) laneData.get(j)).isDrivableLane());
    }

    return new IntersectionGuidance.LaneInfo(drivableCodes, drivableLanes);
  }

  private void sendLaneList() {
    synchronized (LaneListPanel.lock) {
      if (laneInfoList.size() == 0) {
        HmiLog.logInfo("mLaneListInfoDataList.size() is 0");
        return;
      }

      // Sends each row's map icon in row order; an empty row list sends nothing here, and
      // clearEventLanes covers that case.
      ArrayList iconDatas = new ArrayList();
      for (IntersectionGuidance info: laneInfoList) {
        iconDatas.add(info.getIconInfo());
      }

      EventManager.getInstance().updateGuidanceRoutes(iconDatas);
    }
  }

}
