/*
 * Route summary row that adds to the base summary display the departure date and the arrival date
 * as month and day. The arrival date is hidden when it reads the same as the departure date.
 * initViews inflates the layout that the lookups here rely on. bindRouteWithBreakdown first lets
 * the base class show the summary, then fills the two date fields. ItemDimensions is a plain
 * holder for three integers.
 */
package jp.co.ralmetro.hmi.common.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.RouteSummary;
import jp.co.ralmetro.navi.TimeData;

public class SelectedRoadItemWithBreakdown extends RouteSummaryLayout {

    /**
     * コンストラクタ.
     *
     * @param context
     */
    public SelectedRoadItemWithBreakdown(Context context) {
        super(context);
    }

    /**
     * このビューの内部で使用するUIコンポーネントを初期化します.
     */
    @Override
    protected void initViews(Context context) {
        View.inflate(context, R.layout.nav_hmi_selected_road_list_parts_step_with_breakdown, this);
    }

    /**
     * コンストラクタ.
     *
     * @param context
     * @param attrs
     */
    public SelectedRoadItemWithBreakdown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 情報を設定します.
     *
     * @param summary
     */
    public void bindRouteWithBreakdown(RouteSummary summary, SummaryStyle style,  ItemDimensions dimensions) {
        // The base display runs even for a null summary, before this method hides the whole view.
        super.showRouteSummary(summary, style);
        if (summary == null) {
            // INVISIBLE rather than GONE keeps the row's space in the layout.
            this.setVisibility(View.INVISIBLE);
            return;
        }
        this.setVisibility(View.VISIBLE);

        final TextView txtDate = (TextView) this.findViewById(R.id.route_info_txt1);
        final TimeData departureTime = summary.getDepartureTime();
        final TextView txtDeparture = (TextView) this.findViewById(R.id.route_info_txt2);
        final TimeData arrivalTime = summary.getArrivalTime();

        // If either time is missing, both date fields are hidden while still keeping their space.
        if (departureTime == null || arrivalTime == null) {
            txtDate.setVisibility(View.INVISIBLE);
            txtDeparture.setVisibility(View.INVISIBLE);

        } else {
         final Calendar departureDate = RouteSummary.toCalendar(departureTime);
         // Calendar months start at 0, so 1 is added: a departure on March 5 yields month 3 and
         // day 5.
         final int departureMonth = 1 + departureDate.get(Calendar.MONTH);
         final int departureDay = departureDate.get(Calendar.DAY_OF_MONTH);

         final String departureDateText = String.format(getResources().getString(R.string.nav_hmi_arrival_departure_same_date_format), departureMonth, departureDay);
         txtDate.setText(departureDateText);
         txtDate.setVisibility(View.VISIBLE);

            final Calendar arrivalDate = RouteSummary.toCalendar(arrivalTime);
            final int arrivalMonth = 1 + arrivalDate.get(Calendar.MONTH);
            final int arrivalDay = arrivalDate.get(Calendar.DAY_OF_MONTH);
            final String arrivalDateText = String.format(getResources().getString(R.string.nav_hmi_arrival_departure_same_date_format), arrivalMonth, arrivalDay);

            txtDeparture.setText(arrivalDateText);
            txtDeparture.setVisibility(View.VISIBLE);

            // Equality is checked on the formatted text, so only month and day count. A departure
            // and arrival both on March 5 show one date, while March 5 to March 6 shows both.
            if (departureDateText.equals(arrivalDateText)) {
                txtDeparture.setVisibility(View.GONE);
            }
        }
    }

    /**
     * コンストラクタ.
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public SelectedRoadItemWithBreakdown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * コンストラクタ.
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     * @param defStyleRes
     */
    public SelectedRoadItemWithBreakdown(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * アイテムのサイズを割り当てるための情報.
     *
     */
    public static class ItemDimensions {
        /**
         * Package-private and set by the constructor.
         */
        int firstValue;
        int secondValue;
        int thirdValue;

        public ItemDimensions(int firstValue,int secondValue,int thirdValue) {
            this.firstValue = firstValue;
            this.secondValue = secondValue;
            this.thirdValue = thirdValue;
        }
    }
}
