/*
 * Drives a list of up to three upcoming-intersection rows, plus a separate lane icon for a cross
 * intersection, from navigation intersection updates. updateIntersection shows the last
 * intersection as the cross icon when its type is CROSS. It then creates, rebuilds, extends or
 * only re-measures the row entries, depending on how the new list's head compares with the stored
 * head. Entries get pin colour indexes that cycle through four values, and each redraw publishes
 * their icon list to NaviEventManager. All methods lock one static monitor shared by every
 * instance; Java monitors are reentrant, so the nested calls do not block.
 */
package app.audio;


import jp.co.ralmetro.hmi.event.IntersectionGuidance;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.log.Logger;
import jp.co.ralmetro.hmi.common.PointIconCache;
import app.map.SettingsStore;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi_for_sdl.common.parts.ImageIcons;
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

public class LaneListController {
    /**
     * Static, so every instance and every calling thread serialize on this one monitor.
     */
    private static final Object lock = new Object();

    private FrameLayout laneListFrame = null;

    /**
     * Next pin colour index handed out by nextPinIndex; nextPinIndex and setPinIndex keep it
     * within 0 to 3 for non-negative input.
     */
    private int pinIndex = 0;

    /**
     * True while the rows are slid by toggleLaneListExpansion. While it is set, refreshLaneViews
     * reapplies the offsets and hideLaneViews removes them.
     */
    private boolean expanded = false;
    /**
     * Stays set only when reloadLaneList could not find the row frame. In that case the next list
     * creation in updateIntersection reapplies the fixed height.
     */
    private boolean needsHeightUpdate = false;
    /**
     * Holds IntersectionGuidance entries, at most three, in the order of the intersection list. Item
     * views keep only weak references, so this list is what keeps the entries alive.
     */
    private final ArrayList laneInfoList = new ArrayList<>();
    /**
     * One LaneListItemView per row slot, three after initLaneListViews, where view i shows entry i
     * of laneInfoList. It is empty when the frame was missing or the constructor without a row
     * height was used.
     */
    private final ArrayList laneViewControllers = new ArrayList<>();
    /**
     * Entry drawn in the cross-intersection frame, or null when none is drawn. Its road index is
     * compared with new icon IDs to skip redrawing the same intersection.
     */
    private IntersectionGuidance crossIntersectionInfo = null;
    private RelativeLayout crossIntersectionFrame = null;

    private ImageIcons crossIntersectionIcon = null;
    /**
     * Zero from the shorter constructor, which makes toggleLaneListExpansion return early.
     */
    private final int laneListHeight;
    private final float iconWidth;
    private final float iconHeight;

    /**
     * PASS seeds the rebuilt list one pin colour after the head entry's; ADD seeds it at the head
     * entry's.
     */
    enum LaneChangeType {
        PASS,
        ADD
    }

    public LaneListController(
            View rootView,
            int laneListHeight,
            float averageTextSp,
            float averageTextDp) {
        Logger.traceIn(rootView, laneListHeight, averageTextSp, averageTextDp);
        synchronized (lock) {
            this.laneListHeight = laneListHeight;
            this.iconWidth = averageTextSp;
            this.iconHeight = averageTextDp;

            initLaneListViews(rootView);
            initCrossIntersectionViews(rootView);
        }
        Logger.traceOut();
    }

    /**
     * Counts CROSS entries; for example, two lane details followed by one CROSS detail give 1.
     */
    private int countCrossIntersections(ArrayList<IntersectionDetailInfo> list) {
        synchronized (lock) {
            if (list.isEmpty()) {
                return 0;
            }

            int count = 0;
            for (IntersectionDetailInfo item : list) {
                if (IntersectionDetailInfoType.CROSS == item.getType()) {
                    ++count;
                }
            }

            return count;
        }
    }

    /**
     * Copies each stored entry's distance from the first detail whose icon ID equals the entry's
     * road index. Entries with no matching detail keep their old distance, and no view is redrawn
     * here.
     */
    private void updateDistances(ArrayList<IntersectionDetailInfo> list) {
        synchronized (lock) {
            if (list.isEmpty() || laneInfoList.isEmpty()) {
                Logger.logInfo("mLaneListViewController is :" + list.isEmpty() + " mLaneListInfoDataList is : " + laneInfoList.isEmpty());
                return;
            }

            for (IntersectionGuidance data : (ArrayList<IntersectionGuidance>) laneInfoList) {
                for (IntersectionDetailInfo detail : list) {
                    if (data.getRoadIndex() == detail.getIconID()) {
                        data.setDistance(detail.getDistance());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Sends the icon info of every stored entry, in list order. With no entries nothing is sent,
     * so clearing goes through releaseNavState instead.
     */
    private void publishLaneList() {
        synchronized (lock) {
            if (laneInfoList.size() == 0) {
                Logger.logInfo("mLaneListInfoDataList.size() is 0");
                return;
            }

            ArrayList<IntersectionIconInfo> iconInfoList = new ArrayList<>();
            for (IntersectionGuidance data : (ArrayList<IntersectionGuidance>) laneInfoList) {
                iconInfoList.add(data.getIconInfo());
            }
            NaviEventManager.getInstance().setLaneList(iconInfoList);
        }
    }

    /**
     * Pairs row view i with entry i up to the shorter list. Rows past the entry count keep their
     * previous reference.
     */
    private void bindLaneViews() {
        synchronized (lock) {
            for (int i = 0; i < laneInfoList.size() && i < laneViewControllers.size(); ++i) {
                ((LaneListItemView) laneViewControllers.get(i)).setLaneInfo((IntersectionGuidance) laneInfoList.get(i));
            }
        }
    }

    /**
     * Loops over the entry count, so it must run before laneInfoList is cleared. While expanded,
     * every row but the last is also snapped back to its resting position.
     */
    private void hideLaneViews() {
        synchronized (lock) {
            if (laneViewControllers.isEmpty()) {
                Logger.logInfo("mLaneListViewController is Empty");
                return;
            }

            for (int i = 0; i < laneInfoList.size(); ++i) {
                ((LaneListItemView) laneViewControllers.get(i)).hide();
                if (expanded && i != laneInfoList.size() - 1) {
                    ((LaneListItemView) laneViewControllers.get(i)).slideBack(0);
                }
            }
        }
    }

    public void setLaneListHeightMode(boolean isExpanded) {
        Logger.traceIn(isExpanded);
        synchronized (lock) {
            if (laneListFrame == null) {
                Logger.logInfo("mLaneListFrame is null");
                return;
            }

            FrameLayout.LayoutParams layoutParams;
            if (isExpanded) {
                // Fixed height for three rows; for example, a row height of 40 gives 40 * 3 + 14 =
                // 134 pixels.
                int defaultHeight = laneListHeight * 3 + 14;
                layoutParams = new FrameLayout.LayoutParams(-2, defaultHeight);
            } else {
                // -2 is WRAP_CONTENT, the width in both branches; here the height wraps as well.
                layoutParams = new FrameLayout.LayoutParams(-2, -2);
            }

            laneListFrame.setLayoutParams(layoutParams);
            needsHeightUpdate = false;
        }
        Logger.traceOut();
    }

    /**
     * Hides the rows, publishes an empty icon list, then drops the entries. The rows must be
     * hidden before the clear because hideLaneViews sizes its loop from laneInfoList.
     */
    public void clearLaneList() {
        Logger.traceIn();
        synchronized (lock) {
            hideLaneViews();
            releaseNavState();
            laneInfoList.clear();
        }
        Logger.traceOut();
    }

    /**
     * Slides every row except the last, over 400 ms, between its resting position and the offset
     * from computeItemOffset, then flips expanded. It does nothing when there are no entries, no
     * row views or a zero row height.
     */
    public void toggleLaneListExpansion() {
        Logger.traceIn();
        synchronized (lock) {
            if (laneInfoList.isEmpty()
                    || laneViewControllers.isEmpty()
                    || laneListHeight == 0) {
                Logger.logInfo("mLaneListInfoDataList is " + laneInfoList.isEmpty()
                        + " mLaneListViewController is " + laneViewControllers.isEmpty()
                        + " mLaneListHeight is " + laneListHeight);
                return;
            }

            if (expanded) {
                for (int itemIndex = 0; itemIndex < laneInfoList.size() - 1; ++itemIndex) {
                    ((LaneListItemView) laneViewControllers.get(itemIndex)).slideBack(400);
                }
            } else {
                for (int itemIndex = 0; itemIndex < laneInfoList.size() - 1; ++itemIndex) {
                    // For three entries and a row height of 40, row 0 moves 94 and row 1 moves 47;
                    // the last row never moves.
                    int offset = computeItemOffset(laneInfoList.size(), itemIndex);
                    if (offset != 0) {
                        ((LaneListItemView) laneViewControllers.get(itemIndex)).slideTo(offset, 400);
                    }
                }
            }

            expanded = !expanded;
        }
        Logger.traceOut();
    }

    /**
     * Replaces any previous row objects with new ones wrapping the container's three row views.
     * Without the container, the fields keep their old values.
     */
    private void initLaneListViews(View rootView) {
        synchronized (lock) {
            FrameLayout container = rootView.findViewById(R.id.nav_hmi_lane_list_info_frame);
            if (null == container) {
                Logger.logInfo("laneListFrame is null");
                return;
            }

            laneListFrame = container;
            laneViewControllers.clear();
            for (int idx = 0; idx < 3; ++idx) {
                View itemView = findLaneItemView(container, idx);
                LaneListItemView controller = new LaneListItemView(itemView);
                laneViewControllers.add(controller);
            }

            setLaneListHeightMode(true);
        }
    }

    /**
     * Finds the cross-intersection frame and icon under the route guide header; if the header is
     * missing, the old references stay.
     */
    private void initCrossIntersectionViews(View rootView) {
        synchronized (lock) {
            View guideHeaderView = rootView.findViewById(R.id.route_guide_header_frame);
            if (guideHeaderView == null) {
                Logger.logInfo("routeGuideHeaderFrame is null");
                return;
            }

            crossIntersectionFrame = guideHeaderView.findViewById(R.id.lane_frame);
            crossIntersectionIcon = guideHeaderView.findViewById(R.id.lane_info);
        }
    }

    private void releaseNavState() {
        NaviEventManager.getInstance().setLaneList(new ArrayList<IntersectionIconInfo>());
    }

    /**
     * Clears the stored entry, so the next showCrossIntersection redraws even the same
     * intersection, then empties the icon and hides the frame. If either view is missing, nothing
     * changes, not even the stored entry.
     */
    public void hideCrossIntersection() {
        Logger.traceIn();
        synchronized (lock) {
            if (crossIntersectionFrame == null || crossIntersectionIcon == null) {
                Logger.logInfo("mCrossIntersectionFrameView is "
                        + crossIntersectionFrame + " mCrossIntersectionIconView is " + crossIntersectionIcon);
                return;
            }

            crossIntersectionInfo = null;
            crossIntersectionIcon.clear();
            if (crossIntersectionFrame.getVisibility() == View.VISIBLE) {
                crossIntersectionFrame.setVisibility(View.GONE);
            }
        }
        Logger.traceOut();
    }

    /**
     * The checks run in order. Disabled guidance or an empty list clears everything. Otherwise the
     * last detail sets the cross icon first, and only then can the lane-list setting or a CROSS
     * first entry clear the rows, so the cross icon can remain while the rows are off.
     */
    public void updateIntersection(
            Context context,
            Resources res,
            IntersectionInfo intersectionInfo) {
        Logger.traceIn(intersectionInfo);
        synchronized (lock) {
            if (!intersectionInfo.isEnable()) {
                Logger.logInfo("intersectionInfo is not Enable");
                clearLaneList();
                hideCrossIntersection();
                return;
            }

            ArrayList<IntersectionDetailInfo> detailList = intersectionInfo.getCurrentIntersectionList();
            if (detailList.isEmpty()) {
                Logger.logInfo("intersectionDetailInfoList is Empty");
                clearLaneList();
                hideCrossIntersection();
                return;
            }

            // The cross intersection comes from the end of the list, while the rows are built from
            // its start.
            IntersectionDetailInfo topIntersection = detailList.get(detailList.size() - 1);
            if (topIntersection != null) {
                showCrossIntersection(context, topIntersection);
            }

            if (!SettingsStore.loadNaviSetting(context).laneListEnabled) {
                Logger.logInfo("lanelistSetting is off");
                clearLaneList();
                return;
            }

            if (IntersectionDetailInfoType.CROSS == detailList.get(0).getType()) {
                Logger.logInfo("intersectionDetailInfoList.get(0).getType() is CROSS");
                clearLaneList();
                return;
            }

            // On the first update after a clear, entries are built from scratch; the frame height
            // is reapplied first if a reload could not find the frame.
            if (laneInfoList.isEmpty()) {
                Logger.logInfo("【LaneList】create");

                if (needsHeightUpdate) {
                    setLaneListHeightMode(true);
                }

                addLaneItems(context, detailList);
                refreshLaneViews(context, res);
                return;
            }

            // Comparing the first detail's icon ID with the head entry's road index shows whether
            // the head intersection has changed.
            int currentIndex = detailList.get(0).getIconID();
            int headRoadIndex = ((IntersectionGuidance) laneInfoList.get(0)).getRoadIndex();

            if (currentIndex != headRoadIndex) {
                Logger.logInfo("【LaneList】pass");
                replaceLaneItems(context, detailList, LaneChangeType.PASS);
                refreshLaneViews(context, res);
                return;
            }

            int crossTotal = countCrossIntersections(detailList);
            // Extends while there are fewer than three entries and fewer than the non-CROSS
            // details. For example, four details with one CROSS allow 3, so two stored entries
            // cause a rebuild.
            if (3 > laneInfoList.size() && laneInfoList.size() < detailList.size() - crossTotal) {
                Logger.logInfo("【LaneList】add");
                replaceLaneItems(context, detailList, LaneChangeType.ADD);
                refreshLaneViews(context, res);
                return;
            }

            if (currentIndex == headRoadIndex) {
                Logger.logInfo("【LaneList】update");
                updateDistances(detailList);
                refreshLaneDistances(res);
            }
        }
        Logger.traceOut();
    }

    /**
     * Draws the lane icon of a CROSS intersection, or hides the frame for any other type. An
     * intersection whose icon ID matches the one already drawn is left as it is.
     */
    private void showCrossIntersection(
            Context context,
            IntersectionDetailInfo intersection) {
        synchronized (lock) {
            if (IntersectionDetailInfoType.CROSS != intersection.getType()) {
                Logger.logInfo("lastIntersectionDetailInfo.getType() is not CROSS");
                hideCrossIntersection();
                return;
            }

            if (crossIntersectionInfo != null && intersection.getIconID() == crossIntersectionInfo.getRoadIndex()) {
                Logger.logInfo("Intersection LaneData is displayed");
                return;
            }

            hideCrossIntersection();
            IntersectionGuidance.LaneGuide layout = buildLaneLayout(intersection.getLaneData());
            // The entry has an empty name, no distance and no icon info. Only its road index and
            // lane layout are used, by the duplicate check above and by showCrossIntersectionIcon.
            crossIntersectionInfo = new IntersectionGuidance("", null, intersection.getIconID(), 0, layout, null);
            showCrossIntersectionIcon(context);
        }
    }

    /**
     * Appends one entry per detail from the start of the list, stopping at the first CROSS detail
     * or at three stored entries, then binds the entries to the row views.
     */
    private void addLaneItems(
            Context context,
            ArrayList<IntersectionDetailInfo> list) {
        synchronized (lock) {
            if (list.isEmpty()) {
                Logger.logInfo("intersectionDetailInfoList is Empty");
                return;
            }

            for (int i = 0; i < list.size(); ++i) {
                IntersectionDetailInfo detail = list.get(i);

                if (IntersectionDetailInfoType.CROSS == detail.getType()) {
                    Logger.logInfo("intersectionDetailInfo.getType() is CROSS");
                    break;
                }

                if (3 <= laneInfoList.size()) {
                    Logger.logInfo("mLaneListInfoDataList.size() is MAX");
                    break;
                }

                String title = detail.getName();
                Distance dist = detail.getDistance();
                int icon = detail.getIconID();
                // Consecutive entries take consecutive pin indexes from the current one, wrapping
                // from 3 to 0.
                int colorIdx = nextPinIndex();
                IntersectionGuidance.LaneGuide layout = buildLaneLayout(detail.getLaneData());

                IntersectionIconInfo iconInfo = IntersectionIconInfo.create();
                // If create returns null, the entry is still stored, just without icon info.
                if (iconInfo != null) {
                    iconInfo.setIntersectionInfo(detail);
                    iconInfo.setIconUri(getPinColorLabel(context, colorIdx));
                    iconInfo.setIconPosition(new IconPosition(
                            IconPositionX.ICONPOS_CENTER, IconPositionY.ICONPOS_BOTTOM));
                }

                IntersectionGuidance guide = new IntersectionGuidance(title, dist, icon, colorIdx, layout, iconInfo);
                laneInfoList.add(guide);
            }

            if (laneViewControllers.isEmpty()) {
                Logger.logInfo("mLaneListViewController is Empty");
                return;
            }

            bindLaneViews();
        }
    }

    /**
     * Rebuilds all entries from the new list. The pin index is read from the head entry and the
     * rows are hidden while the old entries still exist, because the clear removes them.
     */
    private void replaceLaneItems(
            Context context,
            ArrayList<IntersectionDetailInfo> list,
            LaneChangeType changeType) {
        synchronized (lock) {
            if (laneInfoList.size() > 0) {
                // getLaneCount on the head is the value that pinIconFor turns into that row's pin.
                // With PASS, a head value of 1 seeds 2, and a head value of 3 seeds 4, which
                // setPinIndex wraps to 0.
                setPinIndex(LaneChangeType.PASS == changeType
                        ? ((IntersectionGuidance) laneInfoList.get(0)).getLaneCount() + 1
                        : ((IntersectionGuidance) laneInfoList.get(0)).getLaneCount());
            }

            hideLaneViews();
            laneInfoList.clear();

            addLaneItems(context, list);
        }
    }

    /**
     * Redraws each row that has an entry, restores the slid positions if expanded, and publishes
     * the icon list. With no rows or no entries, nothing is drawn or published.
     */
    private void refreshLaneViews(
            Context context,
            Resources res) {
        synchronized (lock) {
            if (laneViewControllers.isEmpty() || laneInfoList.isEmpty()) {
                Logger.logInfo("mLaneListViewController is :" + laneViewControllers.isEmpty()
                        + " mLaneListInfoDataList is : " + laneInfoList.isEmpty());
                return;
            }

            for (int i = 0; i < laneInfoList.size(); ++i) {
                ((LaneListItemView) laneViewControllers.get(i)).bindLaneInfo(context, res, iconWidth, iconHeight);
            }

            if (expanded) {
                for (int i = 0; i < laneInfoList.size() - 1; ++i) {
                    // A duration of 0 places the freshly bound rows at their offsets without
                    // animating.
                    int offset = computeItemOffset(laneInfoList.size(), i);
                    if (offset != 0) {
                        ((LaneListItemView) laneViewControllers.get(i)).slideTo(offset, 0);
                    }
                }
            }

            publishLaneList();
        }
    }

    /**
     * Updates only the distance text of each row, after updateDistances has copied in the new
     * values.
     */
    private void refreshLaneDistances(Resources res) {
        synchronized (lock) {
            if (laneViewControllers.isEmpty() || laneInfoList.isEmpty()) {
                Logger.logInfo("mLaneListViewController is :" + laneViewControllers.isEmpty()
                        + " mLaneListInfoDataList is : " + laneInfoList.isEmpty());
                return;
            }

            for (int i = 0; i < laneInfoList.size(); ++i) {
                ((LaneListItemView) laneViewControllers.get(i)).updateDistance(res);
            }
        }
    }

    /**
     * Rebinds to a new view hierarchy. It finds the cross-intersection views and redraws the
     * stored cross entry. Then, if the lane list is enabled and rows exist, it hides the old rows,
     * creates rows from rootView, and binds and redraws the stored entries in them.
     */
    public void reloadLaneList(View rootView, Context context, Resources res) {
        Logger.traceIn();
        synchronized (lock) {
            initCrossIntersectionViews(rootView);
            showCrossIntersectionIcon(context);

            if (!SettingsStore.loadNaviSetting(context).laneListEnabled) {
                Logger.logInfo("lanelistSetting is off");
                return;
            }

            // A controller built without a row height never gets rows here, because
            // initLaneListViews is reached only when rows already exist.
            if (laneViewControllers.isEmpty()) {
                Logger.logInfo("mLaneListViewController is Empty");
                return;
            }

            if (laneInfoList.size() > 0) {
                setPinIndex(((IntersectionGuidance) laneInfoList.get(0)).getLaneCount());
            }

            hideLaneViews();
            // Set before initLaneListViews; its setLaneListHeightMode call clears the flag again
            // when the frame is found.
            needsHeightUpdate = true;
            initLaneListViews(rootView);
            // The new row objects start with no entry, so they must be bound before
            // refreshLaneViews, which skips rows without one.
            bindLaneViews();
            refreshLaneViews(context, res);
        }
        Logger.traceOut();
    }

    /**
     * Constructor for a screen showing only the cross-intersection icon: no row views are created
     * and the row height is 0.
     */
    public LaneListController(
            View rootView,
            float averageTextSp,
            float averageTextDp) {
        Logger.traceIn(rootView, averageTextSp, averageTextDp);
        synchronized (lock) {
            this.laneListHeight = 0;
            this.iconWidth = averageTextSp;
            this.iconHeight = averageTextDp;

            initCrossIntersectionViews(rootView);
        }
        Logger.traceOut();
    }

    /**
     * Any value of 4 or more becomes 0, not the value mod 4; for example, 5 gives 0.
     */
    private void setPinIndex(int nextPinIndex) {
        synchronized (lock) {
            if (4 <= nextPinIndex) {
                pinIndex = 0;
            } else {
                pinIndex = nextPinIndex;
            }
        }
    }

    /**
     * Returns the current index, then advances it and wraps after 3; from 3 it returns 3 and
     * leaves 0.
     */
    private int nextPinIndex() {
        synchronized (lock) {
            int current = pinIndex;
            if (4 <= ++pinIndex) {
                pinIndex = 0;
            }
            return current;
        }
    }

    /**
     * Index values outside 0 to 3 fall back to the INTERSECTION_GREEN marker, through the default
     * case.
     */
    private String getPinColorLabel(Context context, int idx) {
        synchronized (lock) {
            PointIconCache.MarkerType type;
            switch (idx) {
                case 0:
                default:
                    type = PointIconCache.MarkerType.INTERSECTION_GREEN;
                    break;
                case 1:
                    type = PointIconCache.MarkerType.INTERSECTION_RED;
                    break;
                case 2:
                    type = PointIconCache.MarkerType.INTERSECTION_YELLOW;
                    break;
                case 3:
                    type = PointIconCache.MarkerType.INTERSECTION_PURPLE;
                    break;
            }

            return PointIconCache.getMarkerIconUrl(context, type);
        }
    }

    // Vertical distance that moves an item down to the slot of the last item
    private int computeItemOffset(int totalItems, int idx) {
        synchronized (lock) {
            // For example, a row height of 40 gives a spacing of 47; with three items, index 0
            // moves 94, index 1 moves 47 and index 2 moves 0.
            int rowSpacing = laneListHeight + 7;
            return rowSpacing * (totalItems - idx - 1);
        }
    }

    // Each lane's arrow directions are encoded as a bitmask; added-lane flags use the high bits
    private IntersectionGuidance.LaneGuide buildLaneLayout(ArrayList<LaneData> laneData) {
        // Parallel lists: index i of each holds lane i's bitmask and drivable flag, and an empty
        // laneData gives two empty lists.
        ArrayList<Integer> layouts = new ArrayList<>();
        ArrayList<Boolean> drivable = new ArrayList<>();

        for (int idx = 0; idx < laneData.size(); ++idx) {
            ArrayList<LaneType> types = laneData.get(idx).getLaneType();
            AddedLaneType addedType = laneData.get(idx).getAddedLaneType();
            Integer bitmask = 0;

            // For example, STRAIGHT plus NORMAL_RIGHT gives 1 + 4 = 5, and an added right lane
            // raises that to 517.
            for (LaneType type : types) {
                switch (type) {
                    case LANE_TYPE_STRAIGHT:
                        ++bitmask;
                        break;
                    case LANE_TYPE_SLIGHT_RIGHT:
                        bitmask += 2;
                        break;
                    case LANE_TYPE_NORMAL_RIGHT:
                        bitmask += 4;
                        break;
                    case LANE_TYPE_SHARP_RIGHT:
                        bitmask += 8;
                        break;
                    case LANE_TYPE_U_TURN_RIGHT:
                        bitmask += 16;
                        break;
                    case LANE_TYPE_SLIGHT_LEFT:
                        bitmask += 32;
                        break;
                    case LANE_TYPE_NORMAL_LEFT:
                        bitmask += 64;
                        break;
                    case LANE_TYPE_SHARP_LEFT:
                        bitmask += 128;
                        break;
                    case LANE_TYPE_U_TURN_LEFT:
                        bitmask += 256;
                        break;
                }
            }

            if (AddedLaneType.ADDED_LANE_TYPE_RIGHT == addedType) {
                bitmask += 512;
            } else if (AddedLaneType.ADDED_LANE_TYPE_LEFT == addedType) {
                bitmask += 1024;
            }

            layouts.add(bitmask);
            drivable.add(laneData.get(idx).isDrivableLane());
        }

        return new IntersectionGuidance.LaneGuide(layouts, drivable);
    }

    /**
     * Clears the icon, adds the stored entry's lanes using enable and disable colours resolved
     * from the current theme, and shows the frame. The separator colour goes in as a resource ID.
     * It returns early when either view or the entry is missing, so reloadLaneList can call it
     * unconditionally.
     */
    private void showCrossIntersectionIcon(Context context) {
        synchronized (lock) {
            if (crossIntersectionFrame == null
                    || crossIntersectionIcon == null) {
                Logger.logInfo("mCrossIntersectionFrameView is "
                        + crossIntersectionFrame + " mCrossIntersectionIconView is " + crossIntersectionIcon);
                return;
            }
            if (crossIntersectionInfo == null) {
                return;
            }

            crossIntersectionIcon.clear();

            int enableColor = context.getResources().getColor(
                    R.color.nav_hmi_brand_white_for_sdl, context.getTheme());
            int disableColor = context.getResources().getColor(
                    R.color.nav_hmi_laneane_other_color_for_sdl, context.getTheme());

            crossIntersectionIcon.addLaneData(
                    crossIntersectionInfo.getLanes().laneDataList,
                    crossIntersectionInfo.getLanes().drivableLaneList,
                    R.color.nav_hmi_lane_list_separator_for_sdl,
                    iconWidth, iconHeight,
                    enableColor, disableColor);

            crossIntersectionFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Position 1 maps to the second row view and 2 to the third; 0 and any other value map to the
     * first.
     */
    public static View findLaneItemView(FrameLayout container, int position) {
        Logger.traceIn();
        View view;
        switch (position) {
            case 1:
                view = container.findViewById(R.id.nav_hmi_lane_list_info_2nd);
                break;
            case 2:
                view = container.findViewById(R.id.nav_hmi_lane_list_info_3rd);
                break;
            default:
                view = container.findViewById(R.id.nav_hmi_lane_list_info_1st);
                break;
        }
        Logger.traceOut();
        return view;
    }
}
