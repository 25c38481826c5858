/*
 * Fills a route-summary panel (departure and arrival clocks, required time, search-time condition,
 * distance and cost) from a RouteSummary, using the string resource ids carried in SummaryStyle.
 * Every constructor calls the abstract initViews, which must create views with all the ids that
 * showRouteSummary looks up. showRouteSummary writes whole-route values first. When the view is a
 * SelectedRoadItemWithBreakdown, applyBreakdown then overwrites the required time and both clocks
 * with values taken from the route segments. A null summary hides the panel as INVISIBLE, which
 * keeps its layout space.
 */
package jp.co.ralmetro.hmi.common.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.RouteSummary;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.RoadPreferenceKey;

public abstract class RouteSummaryLayout extends RelativeLayout {

    /**
     * Holds string resource ids that are passed to RouteSummary's time formatting and to the clock
     * labels.
     */
    public static class SummaryStyle {
        final int hoursFormat;
        final int minutesFormat;
        final int secondsFormat;
        final int dayFormat;
        //format for label
        final int labelFormat;

        public SummaryStyle(final int hoursFormat, final int minutesFormat, final int secondsFormat, final int dayFormat) {
            // The label format is fixed to the clock string rather than taken from a parameter,
            // and it is always formatted with an hour and then a minute.
            labelFormat = R.string.nav_hmi_cmn_clock;
            this.hoursFormat = hoursFormat;
            this.minutesFormat = minutesFormat;
            this.secondsFormat = secondsFormat;
            this.dayFormat = dayFormat;
        }
    }

    public RouteSummaryLayout(Context context) {
        super(context);
        initViews(context);
    }

    public RouteSummaryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RouteSummaryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public RouteSummaryLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Runs inside the base constructor, before a subclass's own field initializers and constructor
     * body, so it cannot rely on subclass fields set there.
     */
    protected abstract void initViews(Context context);

    public void showRouteSummary(RouteSummary summary, final SummaryStyle style) {
        if (null != summary) {
            setVisibility(VISIBLE);

            // The views from initViews must contain this id and the other ids used below without a
            // null check, otherwise setText throws.
            TextView labelDepartureTime = (TextView) this.findViewById(R.id.particular_text);
            RouteSummary.HourAndMinute departureTime = summary.getDepartureHourAndMinute();
            labelDepartureTime.setText(String.format(getResources().getText(style.labelFormat).toString(),
                    departureTime.hour, departureTime.minute));

            TextView labelDestinationTime = (TextView) this.findViewById(R.id.car_mode_destination_time);
            RouteSummary.HourAndMinute destinationTime = summary.getArrivalHourAndMinute();
            labelDestinationTime.setText(String.format(getResources().getText(style.labelFormat).toString(),
                    destinationTime.hour, destinationTime.minute));

            TextView textDrivingTime = (TextView) this.findViewById(R.id.car_mode_driving_time);
            textDrivingTime.setText(summary.getTimeRequiredText(getResources(),
                    style.hoursFormat, style.minutesFormat, style.secondsFormat));

            // This runs after the whole-route values are written, so the segment-based time and
            // clocks replace them.
            if (this instanceof SelectedRoadItemWithBreakdown) {
              this.applyBreakdown(summary, style);
            }

            String strAssist = "";
            TextView hourAssist = (TextView) findViewById(R.id.route_search_condition_date_txt);
            // Kinds 2 and 3 format the menu calendar's hour and minute, and a null calendar leaves
            // the text empty. Any other kind, or no search conditions, only logs an error, so the
            // label is set to the empty string.
            int nTimeKind = summary.getRegistry() != null ? summary.getRegistry().time.timeType : 0;
            switch (nTimeKind) {
                case 2:
                {
                    Calendar depTime = summary.getRegistry().time.utcDateTime;
                    if (depTime != null) {
                        strAssist = String.format(getResources().getText(R.string.nav_hmi_mmdl001_mim_00_16_2).toString(), depTime.get(Calendar.HOUR_OF_DAY), depTime.get(Calendar.MINUTE));
                    }
                }
                break;
                case 3:
                {
                    Calendar arrTime = summary.getRegistry().time.utcDateTime;
                    if (arrTime != null) {
                        strAssist = String.format(getResources().getText(R.string.nav_hmi_mmdl001_mim_00_16_3).toString(), arrTime.get(Calendar.HOUR_OF_DAY), arrTime.get(Calendar.MINUTE));
                    }
                }
                break;
                // Kind 1 shows a fixed string with no time values.
                case 1:
                {
                    strAssist = getResources().getString(R.string.nav_hmi_mmdl001_mim_00_16_1);
                }
                break;
                default: {
                    HmiLog.logError("SelectedRoadItem", "mRouteSearchSetting.timeSetting.timeKind is undefined at UIBase::changeUI");
                }
            }

            // The date label is optional in the layout; without it the condition text is built but
            // not shown.
            if (hourAssist != null) {
                hourAssist.setText(strAssist);
            }

            TextView textView= (TextView) findViewById(R.id.car_mode_driving_distance);
            textView.setText(summary.getDistanceText(getResources()));

            TextView tvPrice = (TextView) findViewById(R.id.car_mode_driving_cost);

            // Search type 2 hides the cost row with GONE, so it takes no space. With any other
            // type, or with no search conditions, the cost is shown.
            boolean invisible = (summary.getRegistry() != null && 2 == summary.getRegistry().searchType);
            if (!invisible) {
                int textResId = RouteSummary.getCostLabelResId(summary.getCost(getContext()), summary.getCostAttribute(getContext()));
                // Ferry routes show a positive cost in a separate format; a zero or negative cost,
                // or a null context, shows the unknown-cost string. The label id from
                // getCostLabelResId is used only for non-ferry routes.
                boolean includesFerry = summary.getRouteInfo().getRoadPreferenceKeyList().contains(RoadPreferenceKey.FERRY);
                if (includesFerry) {
                    String unknownCost = getResources().getString(R.string.nav_hmi_mmdl_common_unknown_cost);
                    Context context = getContext();
                    if (null != context && 0 < summary.getCost(context)) {
                        String kmstyle = getResources().getString(R.string.nav_hmi_mmdl006_fsm_00_j);
                        tvPrice.setText(String.format(kmstyle, summary.getCostText(context)));
                    } else {
                        tvPrice.setText(unknownCost);
                    }
                } else {
                    tvPrice.setText(String.format(getResources().getText(textResId).toString(), summary.getCostText(getContext())));
                }
            }
            tvPrice.setVisibility(invisible ? View.GONE : View.VISIBLE);

        } else {
            setVisibility(INVISIBLE);
        }
    }

    private void applyBreakdown(RouteSummary summary, final SummaryStyle style) {
        if (null != summary) {
            setVisibility(VISIBLE);
            ArrayList<RouteSummary.RouteSegment> routeSegments = summary.getRouteSegments();
            // An empty segment list leaves the whole-route labels from showRouteSummary unchanged.
            if (0 < routeSegments.size()) {
                int nSize = routeSegments.size();
                int sumTime = 0;
                for (RouteSummary.RouteSegment segment : routeSegments) {
                    sumTime += segment.getTimeRequired();
                }
                long depTime = routeSegments.get(0).getDepartureCalendar().getTimeInMillis();
                long arrTime = routeSegments.get(nSize-1).getArrivalCalendar().getTimeInMillis();
                // The span runs from the first segment's departure to the last segment's arrival,
                // in whole seconds. The summed segment times are compared directly with it.
                int timeDif = (int) ((arrTime - depTime) / 1000);
                // A negative span returns before any label is changed. Otherwise a sum of 4000
                // with a span of 3600 exceeds it by 400, so 3660 is shown; a sum of 3630 exceeds
                // it by only 30, so 3630 is shown.
                if(timeDif < 0) return;

                // Cap the summed segment time at the elapsed span plus one minute.
                int time = (60 <= sumTime - timeDif) ? timeDif + 60 : sumTime;

                ((TextView) this.findViewById(R.id.car_mode_driving_time)).setText(summary.getTimeText(getResources(), style.hoursFormat, style.minutesFormat, style.secondsFormat, time));

                // The clocks come from the first segment's departure and the last segment's
                // arrival, instead of the summary's own times.
                RouteSummary.RouteSegment depSegment = routeSegments.get(0);
                RouteSummary.HourAndMinute depTimeStr = depSegment.getDepartureHourAndMinute();
                TextView labelDepartureTime = (TextView) this.findViewById(R.id.particular_text);
                labelDepartureTime.setText(String.format(getResources().getText(style.labelFormat).toString(),
                        depTimeStr.hour, depTimeStr.minute));

                RouteSummary.RouteSegment destSegment = routeSegments.get(nSize-1);
                RouteSummary.HourAndMinute destTimeStr = destSegment.getArrivalHourAndMinute();
                TextView labelDestinationTime = (TextView) this.findViewById(R.id.car_mode_destination_time);
                labelDestinationTime.setText(String.format(getResources().getText(style.labelFormat).toString(),
                        destTimeStr.hour, destTimeStr.minute));
            }
        }else{
            setVisibility(INVISIBLE);
        }
    }

}
