/*
 * Wraps one lane-list row view and fills it from guidance data held through a weak reference.
 * setLaneInfo must come before bindView, which writes the name, distance, colored pin and lane
 * icons and then shows the row; updateDistance later rewrites just the distance text. slideDown
 * and slideUp animate the row's vertical translation, and slideUp returns from the offset that
 * slideDown stored. A static lock shared by every instance serializes all of these calls.
 */
package jp.co.ralmetro.hmi.event;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.TimeDistanceFormatter;
import jp.co.ralmetro.hmi.common.parts.CoreImageView;
import jp.co.ralmetro.hmi.common.parts.ImageIcons;
import jp.co.ralmetro.hmi.util.HmiLog;

public class LaneListItemView {

  private static final Object lock = new Object();
  private View itemView;
  /**
   * Offset from the last slideDown, used as the start point of slideUp; it is 0 until the first
   * slide down.
   */
  private int translateY;
  /**
   * Held weakly, so once the guidance object is collected, bindView and updateDistance log and
   * return without touching the view; null until setLaneInfo is called.
   */
  private WeakReference infoRef = null;

  public LaneListItemView(View view) {
    HmiLog.traceIn(view);

    synchronized (LaneListItemView.lock) {
      itemView = view;
      translateY = 0;
    }

    HmiLog.traceOut();
  }

  public void setLaneInfo(IntersectionGuidance info) {
    synchronized (LaneListItemView.lock) {
      infoRef = new WeakReference(info);
    }
  }

  public void bindView(Context context, Resources res, float scaleW, float scaleH) {
    synchronized (LaneListItemView.lock) {
      if (infoRef == null) {
        HmiLog.logInfo("mWeakRefLaneListInfoData is null");
        return;
      }

      IntersectionGuidance laneListInfoData = (IntersectionGuidance) infoRef.get();
      if (laneListInfoData == null) {
        HmiLog.logInfo("laneListInfoData is null");
        return;
      }

      TextView nameVw = (TextView) itemView.findViewById(R.id.lanelist_name_view);
      ImageView pinIconView = (CoreImageView) itemView.findViewById(R.id.lanelist_pin_icon);

      nameVw.setText(laneListInfoData.getLabel());
      TextView distanceVw = (TextView) itemView.findViewById(R.id.lanelist_distance_view);
      distanceVw.setText(formatDistance(res,laneListInfoData.getDistance().getMValue()));
      pinIconView.setImageResource(pinIconRes(laneListInfoData.getEndIndex()));

      ImageIcons drivableIconView = (ImageIcons) itemView.findViewById(R.id.drivable_lane_list);
      // Drops lanes from an earlier binding so that rebinding this reused row does not add to
      // them.
      drivableIconView.clearLanes();

      int laneStrokeColor = context.getResources().getColor(R.color.nav_hmi_lane_positive, context.getTheme());
      int laneFillColor = context.getResources().getColor(R.color.nav_hmi_lane_negative, context.getTheme());

      drivableIconView.addLaneDataForTheme(laneListInfoData.getLanes().laneDataList, laneListInfoData.getLanes().drivableLaneList,
          R.color.nav_hmi_partition, scaleW, scaleH,
          laneStrokeColor, laneFillColor,
          true);

      itemView.setVisibility(View.VISIBLE);
    }
  }

  public void updateDistance(Resources res) {
    synchronized (LaneListItemView.lock) {
      if (infoRef == null) {
        HmiLog.logInfo("mWeakRefLaneListInfoData is null");
        return;
      }

      IntersectionGuidance laneListInfoData = (IntersectionGuidance) infoRef.get();
      if (laneListInfoData == null) {
        HmiLog.logInfo("laneListInfoData is null");
        return;
      }
      TextView distanceVw = (TextView) itemView.findViewById(R.id.lanelist_distance_view);
      distanceVw.setText(formatDistance(res,laneListInfoData.getDistance().getMValue()));
    }
  }

  public void hide() {
    synchronized (LaneListItemView.lock) {
      itemView.setVisibility(View.GONE);
    }
  }

  public void slideDown(int offset, int duration) {
    synchronized (LaneListItemView.lock) {
      // Starts from 0 rather than from the current translation, so a second slideDown replays from
      // an untranslated position.
      ObjectAnimator slideOff = ObjectAnimator.ofFloat(itemView, "translationY", 0f, offset);
      slideOff.setDuration(duration);
      slideOff.start();

      translateY = offset;
    }
  }

  public void slideUp(int duration) {
    synchronized (LaneListItemView.lock) {
      // translateY is not reset here, so a second slideUp again animates from the stored offset to
      // 0.
      ObjectAnimator slideOn = ObjectAnimator.ofFloat(itemView, "translationY", translateY, 0);
      slideOn.setDuration(duration);
      slideOn.start();
    }
  }

  /**
   * Maps the slot index to a pin color: 1 is red, 2 yellow, 3 purple, and any other value, 0
   * included, green. LaneListPanel.laneIconUri uses the same mapping for its map icons.
   */
  private int pinIconRes(int index) {
    switch (index) {
      case 1:
        return R.mipmap.nav_hmi_lane_list_pin_red;
      case 2:
        return R.mipmap.nav_hmi_lane_list_pin_yellow;
      case 3:
        return R.mipmap.nav_hmi_lane_list_pin_purple;
      default:
        return R.mipmap.nav_hmi_lane_list_pin_green;
    }
  }

  private String formatDistance(Resources res, float meters) {
    return TimeDistanceFormatter.formatDistanceWithUnit(res, meters);
  }

}
