/*
 * Extends the route row with a cost breakdown of fuel cost, highway toll, total fare and the
 * departure date. It inflates its own layout through the inflateLayout override. setRouteInfoText
 * and setData throw, so setBreakdownData is the binding entry point. It calls the parent's
 * setData, which detects this subclass and runs the per-segment time binding before the breakdown
 * fields are filled. adjustRouteInfoText restyles the date text and can be called on its own.
 */
package jp.co.ralmetro.hmi_for_sdl.common.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.map.FormatUtil;
import jp.co.ralmetro.hmi.common.RouteSummary;

import java.text.NumberFormat;
import java.util.Calendar;

import jp.co.ralmetro.hmi.R;

/**
 * 経路情報リストパーツ
 */
public class SelectedRoadItemWithBreakdown extends SelectedRoadItem {

    /**
     * 経路情報詳細部リソースID
     */
    public static class BreakdownTextResources {
        /** 燃料代 */
        int guLabelRes;
        /** 高速道路料金 */
        int highwayLabelRes;
        /** 運賃 */
        int fareLabelRes;

        public BreakdownTextResources(int guLabelRes, int highwayLabelRes, int fareLabelRes) {
            this.guLabelRes =  guLabelRes;
            this.highwayLabelRes = highwayLabelRes;
            this.fareLabelRes = fareLabelRes;
        }

    }

    public SelectedRoadItemWithBreakdown(Context context) {
        super(context);
    }

    @Override
    protected void inflateLayout(Context context) {
        // Called from the parent constructors, so this layout replaces the parent's; it must hold
        // the parent's view ids as well as the breakdown ids used here.
        inflate(context, R.layout.nav_hmi_selected_road_list_parts_step_with_breakdown_for_sdl, this);
    }

    public SelectedRoadItemWithBreakdown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectedRoadItemWithBreakdown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SelectedRoadItemWithBreakdown(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * ルート情報テキストvisibilityセットUnsupported
     */
    @Override
    public void setRouteInfoText(boolean showTxt1, boolean showTxt2, int resourceId){
        throw new UnsupportedOperationException();
    }

    /**
     * 基本データ差し替え処理Unsupported
     */
    @Override
    public void setData(RouteSummary summary, TextResources resources) {
        // This also blocks setDataWithCost on this class, because that method calls setData
        // through normal dispatch and so reaches this override.
        throw new UnsupportedOperationException();
    }

    /**
     * ルート詳細設定
     * {@link SelectedRoadItem#setData} の表示に内訳を加えて表示する
     *
     * @param summary 経路情報
     * @param resources 所要時間表記リソース
     * @param breakdownRes 詳細部表記リソース
     */
    public void setBreakdownData(RouteSummary summary,
                                 TextResources resources,
                                 BreakdownTextResources breakdownRes) {

        // summary must not be null: the parent accepts null and hides the row, but every following
        // line dereferences summary.
        super.setData(summary, resources);

        // Uses the default-locale number format, so amounts get that locale's grouping, such as
        // 12,345 where commas group digits.
        NumberFormat nf = NumberFormat.getNumberInstance();

        // 燃料代
        TextView textView = findViewById(R.id.breakdown_gus);
        textView.setText(getResources().getString(
                breakdownRes.guLabelRes,
                nf.format(summary.getFuelExpenses())));

        // 有料道路費
        int highwayToll = summary.getHighwayTollValue(getContext());
        // A toll of 0 leaves the highway view untouched. For -1 no prefix is added, and the cost
        // label is filled with 1. For any other value, such as 1200, the toll label, a space and
        // the cost label are joined and filled with 1200. A negative value is shown by its
        // absolute value.
        if (0 != highwayToll) {
            textView = findViewById(R.id.breakdown_highway);
            int costLabelRes
                    = RouteSummary.getCostLabelResId(highwayToll, summary.getHighwayTollAttribute(getContext()));
            StringBuilder sb = new StringBuilder();
            if (-1 != highwayToll) {
                sb.append(getResources().getString(R.string.nav_hmi_mmdl008_fsm_01_txt_tool_road_fee_for_sdl)+" ");
            }
            sb.append(getResources().getString(costLabelRes));
            textView.setText(String.format(new String(sb), Math.abs(highwayToll)));
        }

        // 合計料金
        int fare = summary.getTotalFare();
        // The fare line is written only for a positive total; otherwise the view keeps its earlier
        // text.
        if (0 < fare) {
            textView = findViewById(R.id.breakdown_fare);
            textView.setText(getResources().getString(
                    breakdownRes.fareLabelRes,
                    nf.format(summary.getTotalFare())));
        }

        // 出発日時(月-日(曜日))
        textView = findViewById(R.id.route_info_txt1);
        // Calendar.MONTH counts from 0, hence the +1; the weekday number is mapped to a string
        // resource id and then looked up.
        Calendar depTime = RouteSummary.toCalendar(summary.getDepartureTime());
        textView.setText(String.format(
                getResources().getString(R.string.nav_hmi_arrival_departure_same_date_format_for_sdl),
                depTime.get(Calendar.MONTH) + 1,
                depTime.get(Calendar.DATE),
                getResources().getString(FormatUtil.getDayOfWeekStringId(
                        depTime.get(Calendar.DAY_OF_WEEK)))));
    }

    /**
     * ルート情報テキストの高さ・表示・文字サイズ・文字色を調整する
     */
    public void adjustRouteInfoText() {
        TextView routeInfoText = findViewById(R.id.route_info_txt1);
        ViewGroup.LayoutParams param = routeInfoText.getLayoutParams();
        // The height becomes wrap-content only when the view already has layout params, so the
        // text view sizes to its content.
        if (null != param) {
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            routeInfoText.setLayoutParams(param);
        }
        routeInfoText.setVisibility(View.VISIBLE);

        // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX rather than the
        // default sp.
        routeInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.nav_hmi_middle_small_font_size_for_sdl));
        routeInfoText.setTextColor(getResources().getColor(
                R.color.nav_hmi_text_dark_for_sdl, getContext().getTheme()));
    }
}
