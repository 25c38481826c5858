/*
 * Shows one lane-list row for an intersection entry that it holds through a weak reference.
 * bindLaneInfo fills in the name, distance, pin and lane icons and makes the row visible,
 * updateDistance refreshes only the distance text, and hide makes the row GONE. slideTo and
 * slideBack animate the row's vertical translation, with slideTo recording the offset that
 * slideBack later starts from. All instances share one static lock.
 */
package app.audio;


import jp.co.ralmetro.hmi.event.IntersectionGuidance;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import app.log.Logger;
import app.map.FormatUtil;

import java.lang.ref.WeakReference;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi_for_sdl.common.parts.CoreImageView;
import jp.co.ralmetro.hmi_for_sdl.common.parts.ImageIcons;

public class LaneListItemView {
    private static final Object lock = new Object();

    private View itemView;
    /**
     * Null until setLaneInfo is called. When it is null or its entry has been collected,
     * bindLaneInfo and updateDistance return without touching the view.
     */
    private WeakReference laneInfoRef = null;
    /**
     * Last distance passed to slideTo; slideBack animates from it.
     */
    private int currentOffset;

    /**
     * Values 0 to 3 select the green, red, yellow and purple pin resources, and any other value
     * falls back to the green one, in the same order as the controller's marker icons.
     */
    private int pinIconFor(int idx) {
        switch (idx) {
            case 0:
            default:
                return R.mipmap.nav_hmi_lane_list_pin_green_for_sdl;
            case 1:
                return R.mipmap.nav_hmi_lane_list_pin_red_for_sdl;
            case 2:
                return R.mipmap.nav_hmi_lane_list_pin_yellow_for_sdl;
            case 3:
                return R.mipmap.nav_hmi_lane_list_pin_purple_for_sdl;
        }
    }

    public LaneListItemView(View rootViewFunc) {
        Logger.traceIn(rootViewFunc);
        synchronized (lock) {
            itemView = rootViewFunc;
            currentOffset = 0;
        }
        Logger.traceOut();
    }

    public void setLaneInfo(final IntersectionGuidance entry) {
        synchronized (lock) {
            laneInfoRef = new WeakReference<>(entry);
        }
    }

    /**
     * Looks up the child views on every call and redraws the whole row from the current entry. The
     * entry's distance must be non-null, because getMValue is called on it. Without an entry, the
     * row keeps its old content and visibility.
     */
    public void bindLaneInfo(
            Context context,
            Resources res,
            float textSizeSp,
            float textSizeDp) {
        synchronized (lock) {
            if (laneInfoRef == null) {
                Logger.logInfo("mWeakRefLaneListInfoData is null");
                return;
            }

            IntersectionGuidance entry = (IntersectionGuidance) laneInfoRef.get();
            if (entry == null) {
                Logger.logInfo("laneListInfoData is null");
                return;
            }

            TextView streetLabel = itemView.findViewById(R.id.lanelist_name_view);
            CoreImageView pinIcon = itemView.findViewById(R.id.lanelist_pin_icon);

            streetLabel.setText(entry.getName());

            TextView distLabel = itemView.findViewById(R.id.lanelist_distance_view);
            distLabel.setText(formatDistance(res, entry.getDistance().getMValue()));

            pinIcon.setImageResource(pinIconFor(entry.getLaneCount()));

            ImageIcons laneIcons = itemView.findViewById(R.id.drivable_lane_list);
            laneIcons.clear();

            int brandWhite = context.getResources().getColor(
                    R.color.nav_hmi_brand_white_for_sdl, context.getTheme());
            int otherLane = context.getResources().getColor(
                    R.color.nav_hmi_laneane_other_color_for_sdl, context.getTheme());
            boolean drivableFirst = true;

            laneIcons.addLaneData(
                    entry.getLanes().laneDataList,
                    entry.getLanes().drivableLaneList,
                    R.color.nav_hmi_text_light_for_sdl,
                    textSizeSp, textSizeDp,
                    brandWhite, otherLane, drivableFirst);

            itemView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A change to the entry's distance shows in the row only after this call.
     */
    public void updateDistance(Resources res) {
        synchronized (lock) {
            if (laneInfoRef == null) {
                Logger.logInfo("mWeakRefLaneListInfoData is null");
                return;
            }

            IntersectionGuidance entry = (IntersectionGuidance) laneInfoRef.get();
            if (entry == null) {
                Logger.logInfo("laneListInfoData is null");
                return;
            }

            TextView distLabel = itemView.findViewById(R.id.lanelist_distance_view);
            distLabel.setText(formatDistance(res, entry.getDistance().getMValue()));
        }
    }

    public void hide() {
        synchronized (lock) {
            itemView.setVisibility(View.GONE);
        }
    }

    private String formatDistance(Resources res, float meters) {
        return FormatUtil.formatDistance(res,
                R.string.nav_hmi_cmn_distance_km2_for_sdl,
                R.string.nav_hmi_cmn_distance_km_for_sdl,
                R.string.nav_hmi_cmn_distance_m_for_sdl,
                meters);
    }

    /**
     * Always animates from 0, not from the current translation, over duration milliseconds; a
     * duration of 0 makes the move immediate.
     */
    public void slideTo(int distance, int duration) {
        synchronized (lock) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(itemView, "translationY",
                    0f, (float) distance);
            animator.setDuration(duration);
            animator.start();

            currentOffset = distance;
        }
    }

    /**
     * Animates from the recorded offset back to 0 but leaves currentOffset unchanged.
     */
    public void slideBack(int duration) {
        synchronized (lock) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(itemView, "translationY",
                    (float) currentOffset, 0f);
            animator.setDuration(duration);
            animator.start();
        }
    }
}
