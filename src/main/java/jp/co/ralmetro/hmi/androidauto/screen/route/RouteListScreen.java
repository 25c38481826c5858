/*
 * Shows the candidate routes to a chosen destination and lets the user pick one before starting
 * guidance. Each constructor stores a search function bound to one kind of destination and
 * registers the screen as its own lifecycle observer, so onCreate starts the search. The routing
 * callback posts its result to the main thread. On success it invalidates the screen so
 * onGetTemplate rebuilds it from the routing's route list; on failure it closes routing and shows
 * a failure dialog. Selecting a row selects that route in routing, the navigate action pops back
 * to the map screen, and back closes routing and returns to the root when routes exist.
 */
package jp.co.ralmetro.hmi.androidauto.screen.route;

import android.graphics.Rect;
import android.os.Handler;
import android.text.SpannableString;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.ScreenManager;
import androidx.car.app.model.Action;
import androidx.car.app.model.CarText;
import androidx.car.app.model.DurationSpan;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.Row;
import androidx.car.app.model.Template;
import androidx.car.app.navigation.model.RoutePreviewNavigationTemplate;
import androidx.lifecycle.LifecycleOwner;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.ETAData;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.FavoritePlace;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSResult;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSRouteSearchCallback;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSRouting;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.MyHome;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.PoiSearchResult;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.PreferenceType;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.RecentDestination;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.RouteSearchResult;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.Toll;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.TollAttribute;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.YearDateTime;
import jp.co.ralmetro.hmi.androidauto.screen.AndroidAutoScreen;
import jp.co.ralmetro.hmi.androidauto.screen.dialog.RouteSearchFailureScreen;
import jp.co.ralmetro.hmi.common.TimeDistanceFormatter;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.TimeUtils;

public class RouteListScreen extends AndroidAutoScreen {
    /**
     * Deferred search that each constructor fills in for its own destination type; onCreate runs
     * it.
     */
    interface SearchFunction{
        void search();
    }
    private SearchFunction searchFunction;

    /**
     * コンストラクタ(言葉)
     */
    public RouteListScreen(@NonNull CarContext carContext, @NonNull PoiSearchResult poiSearchResult) {
        super(carContext);
        searchFunction = new SearchFunction() {
            @Override
            public void search() {
                HmiOBSRouting routing = getRouting();
                if(routing != null) {
                    routing.searchWithPoiSearchResult(poiSearchResult, new RouteSearchCallback());
                }
            }
        };

        // Registering the observer is what makes onCreate run and start the search; every
        // constructor does the same.
        getLifecycle().addObserver(this);
    }

    /**
     * コンストラクタ(自宅)
     */
    public RouteListScreen(@NonNull CarContext carContext, @NonNull MyHome myHome) {
        super(carContext);
        searchFunction = new SearchFunction() {
            @Override
            public void search() {
                HmiOBSRouting routing = getRouting();
                if(routing != null) {
                    routing.searchWithMyHome(myHome, new RouteSearchCallback());
                }
            }
        };

        getLifecycle().addObserver(this);
    }

    /**
     * コンストラクタ(履歴)
     */
    public RouteListScreen(@NonNull CarContext carContext, @NonNull RecentDestination recentDestination) {
        super(carContext);
        searchFunction = new SearchFunction() {
            @Override
            public void search() {
                HmiOBSRouting routing = getRouting();
                if(routing != null) {
                    routing.searchWithRecentDestination(recentDestination, new RouteSearchCallback());
                }
            }
        };

        getLifecycle().addObserver(this);
    }
    /**
     * コンストラクタ(マイリスト)
     */
    public RouteListScreen(@NonNull CarContext carContext, @NonNull FavoritePlace favoritePlace) {
        super(carContext);
        searchFunction = new SearchFunction() {
            @Override
            public void search() {
                HmiOBSRouting routing = getRouting();
                if(routing != null) {
                    routing.searchWithFavoritePlace(favoritePlace, new RouteSearchCallback());
                }
            }
        };

        getLifecycle().addObserver(this);
    }

    /**
     * Receives the routing search outcome; onRouteFound does nothing, so the list appears only
     * after the whole search finishes.
     */
    private class RouteSearchCallback extends HmiOBSRouteSearchCallback {

        @Override
        public void onRouteFound() {}

        @Override
        public void onRouteSearchFinished(@NonNull HmiOBSResult result) {
            //メインスレッドで結果を処理する
            Handler handler = new Handler(getCarContext().getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    // invalidate makes the host call onGetTemplate again, which now finds a
                    // non-empty route list and replaces the loading view.
                    if(result == HmiOBSResult.SUCCESS) {
                        // ルート検索完了時の待ち画面-> 経路案内開始ボタン押下待ち画面
                        invalidate();
                    }else{
                        // showRouteSearchFailure posts its own runnable, so routing.close below
                        // runs before the screen stack is popped.
                        showRouteSearchFailure();
                        HmiOBSRouting routing = getRouting();
                        if(routing != null) {
                            routing.close();
                        }
                    }
                }
            });
        }
    }

    /**
     * 経路案内開始ボタン押下時のアクション
     */
    private void popToMapScreen(){
        // Pops every screen above the one marked "MapScreen"; the route chosen through
        // selectRouteAt stays selected in routing.
        getCarContext().getCarService(ScreenManager.class).popTo("MapScreen");
    }

    @Override
    public Template onGetTemplate() {
        //ルート検索＆案内を行う画面を作る
        RoutePreviewNavigationTemplate.Builder builder = new RoutePreviewNavigationTemplate.Builder();

        // The list stays null when routing is missing, which shows the loading state just as an
        // empty list does.
        ArrayList<RouteSearchResult> list = null;
        HmiOBSRouting routing = getRouting();
        if(routing != null) {
            list = routing.getRouteList();
        }
        if(list != null && list.size() > 0) {
            populateRoutes(builder, list);
        }
        else {
            // Loading mode with an empty title stays until the search callback invalidates the
            // screen.
            builder.setLoading(true);
            builder.setTitle("");
        }

        CarText titleOfNavigate = new CarText.Builder(getCarContext().getString(R.string.nav_hmi_android_auto_start_guidance)).build();
        //経路案内 開始タップ時の処理指定
        builder.setNavigateAction(new Action.Builder().setTitle(titleOfNavigate).setOnClickListener(this::popToMapScreen).build()).setHeaderAction(Action.BACK);
        return builder.build();
    }

    /**
     * 経路検索失敗時の処理
     */
    private void showRouteSearchFailure() {
        Handler handler = new Handler(getCarContext().getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                // The stack is cleared to the root first; the failure dialog is then pushed on top
                // only if canPushScreen allows a screen named RouteSearchFailureScreen.
                getCarContext().getCarService(ScreenManager.class).popToRoot();
                //ダイアログを表示
                if(canPushScreen("RouteSearchFailureScreen")) {
                    ScreenManager screenManager = getCarContext().getCarService(ScreenManager.class);
                    screenManager.push(new RouteSearchFailureScreen(getCarContext()));
                }
            }
        });
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "RouteListScreen";
    }

    @Override
    protected boolean onBackPressedAction() {
        // Returns true only when a route list is present; in that case routing is closed and the
        // stack is popped to the root on the main thread. With no routes it returns false and
        // leaves routing open.
        boolean result = false;
        ArrayList<RouteSearchResult> list = null;
        HmiOBSRouting routing = getRouting();
        if(routing != null) {
            list = routing.getRouteList();
        }
        if(list != null && list.size() > 0) {
            routing.close();
            Handler handler = new Handler(getCarContext().getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    getCarContext().getCarService(ScreenManager.class).popToRoot();
                }
            });
            result = true;
        }
        return result;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        HmiLog.traceIn();
        if(searchFunction != null) {
            searchFunction.search();
        }
        HmiLog.traceOut();
    }

    @Override
    public String getMarker(){
        return "RouteListScreen";
    }

    @Override
    public Rect computeVisibleArea(@NonNull Rect surfaceArea, @NonNull Rect stableArea, @NonNull Rect visibleArea) {
        // Keeps the full surface height and cuts off the side with the wider inset. For example,
        // with a surface of 0..1000 and a visible area of 200..1000, the left inset 200 exceeds
        // the right inset 0, so the area is 200..1000. A visible area of 0..800 gives a left inset
        // 0 that is not greater than 200, so the area is 0..800. Equal insets take the else
        // branch.
        Rect safeArea = surfaceArea;
        if ((visibleArea.left - surfaceArea.left) > (surfaceArea.right - visibleArea.right)) {
            // Left margin is wider: start at the visible area's left edge
            safeArea = new Rect(visibleArea.left, surfaceArea.top, surfaceArea.right, surfaceArea.bottom);
        } else {
            // Otherwise end at the visible area's right edge
            safeArea = new Rect(surfaceArea.left, surfaceArea.top, visibleArea.right, surfaceArea.bottom);
        }
        return safeArea;
    }

    /**
     * 経路選択画面に表示する情報
     *  ・到着時刻
     *  ・距離
     *  ・所要時間
     *  ・通行料金
     */
    private void populateRoutes(@NonNull RoutePreviewNavigationTemplate.Builder builder, @NonNull ArrayList<RouteSearchResult> list) {
        //POI名
        String destinationName = list.get(0).getDestinationName();
        // The destination name comes from the first route only; an empty name falls back to that
        // route's address.
        if(destinationName.equals("")) {
            //ない場合は住所
            destinationName = list.get(0).getDestinationAddress();
        }
        //選択できる候補を作成する
        ItemList.Builder itemListBuilder = new ItemList.Builder();
        // The listener gets the row index, which matches the index into list because rows are
        // added in list order.
        itemListBuilder.setOnSelectedListener(this::selectRouteAt);
        for(int i=0;i<list.size();i++){
            //探索経路の情報を表示する
            RouteSearchResult result = list.get(i);

            //ルート選択画面 タイトル生成
            ETAData eta = result.getETAData();
            // Arrival time is converted from UTC to the device's time zone before formatting; for
            // example, an arrival of 05:30 UTC on a UTC+9 device shows as 14:30 in 24-hour form.
            Calendar calendar = toCalendar(eta.getArrivalTime());
            //到着時刻を表示
            String title = String.format(getCostModelLabel(result.getPreferenceType()) + "  %02d:%02d到着",calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE));
            // With the 12-hour setting the hour runs 01-12 after the locale's AM/PM marker, so 14:05 shows as 02:05 with the PM marker.
            if(TimeUtils.getUse12HourFormat()) {
                title = String.format(getCostModelLabel(result.getPreferenceType()) + "  %1$Tp%1$tI:%1$tM到着", calendar);
            }
            SpannableString ss = new SpannableString(title);
            CarText titleText = new CarText.Builder(ss).build();

            //ルート選択画面 サブタイトル生成
            //距離
            String distance = TimeDistanceFormatter.formatDistance(getCarContext().getResources(), eta.getDistanceByMeter());
            //料金
            String toll = getTollText(result);
            // The two leading spaces give the DurationSpan a position, and the span covers only
            // the first character; for example, 90 required minutes become a 5400-second duration
            // shown before the distance and toll.
            ss = new SpannableString("  " + distance + " " + toll);

            //Spanを使用して時間＋分を表示する
            ss.setSpan(DurationSpan.create(TimeUnit.MINUTES.toSeconds(eta.getRequiredMinutes())),
              0,1, 0);
            CarText subtitleText = new CarText.Builder(ss).build();

            Row.Builder rowBuilder = new Row.Builder().setTitle(titleText).addText(subtitleText);
            //一つの経路候補を登録
            itemListBuilder.addItem(rowBuilder.build());
        }

        // The item list and the destination title take the place of the loading view that
        // onGetTemplate shows otherwise.
        builder.setItemList(itemListBuilder.build());
        builder.setTitle(destinationName);
    }

    /**
     * UTCの日時をローカルタイムゾーンのカレンダーに変換する
     */
    private Calendar toCalendar(@NonNull YearDateTime date) {
        // カレンダーを初期化
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Calendar.set counts January as month 0, and the milliseconds keep the value from
        // getInstance because only fields down to seconds are set.
        calendar.set(date.getYear(), date.getMonth(), date.getDay(), date.getHour(), date.getMinute(), date.getSecond());
        // getTime fixes the instant while the zone is still UTC, so after setTimeZone the fields
        // give the same moment in local time instead of reading the same wall-clock values as
        // local.
        calendar.getTime();
        calendar.setTimeZone(TimeZone.getDefault());
        return calendar;
    }

    private String getTollText(@NonNull RouteSearchResult result) {
        String toll = "";
        Toll routeToll = result.getToll();
        //UNKNOWN以外の時に値を設定する
        if(routeToll.getAttribute() != TollAttribute.UNKNOWN) {
            // Known attributes pick a format string by attribute, and negative values are shown as
            // 0; the number uses the default locale's grouping, so 1200 becomes 1,200 in an
            // English locale.
            int idToll = getTollStringRes(routeToll.getValue(), routeToll.getAttribute());
            int value = (routeToll.getValue() > 0) ? routeToll.getValue() : 0;
            toll = String.format(getCarContext().getText(idToll).toString(), NumberFormat.getNumberInstance().format(value));
        }
        else{
            // UNKNOWN uses the plain unknown-cost text with no number.
            toll = getCarContext().getString(R.string.nav_hmi_mmdl_common_unknown_cost);
        }
        return toll;
    }

    private static int getTollStringRes(final int tollCost, @NonNull final TollAttribute attribute) {
        int id = 0;
        // Only the attribute chooses the resource: NON and OVER have their own strings, while
        // UNKNOWN and any other attribute map to the unknown-cost string.
        switch (attribute) {
            case NON:
                id = R.string.nav_hmi_mmdl003_fsm_00_14;
                break;

            case UNKNOWN:
                id = R.string.nav_hmi_mmdl_common_unknown_cost;
                break;

            case OVER:
                id = R.string.nav_hmi_mmdl003_fsm_00_14_1;
                break;

            default:
                id = R.string.nav_hmi_mmdl_common_unknown_cost;
                break;
        }
        return id;
    }

    private String getCostModelLabel(@NonNull PreferenceType type) {
        String str = "";
        // Unlisted preference types give an empty label, so the row title starts with the arrival
        // time alone.
        switch (type) {
            case CHEAPEST:
                //安い
                str = getCarContext().getString(R.string.nav_hmi_android_auto_cost_model_economy);
                break;

            case EXPENSIVE:
                //高速道路優先
                str = getCarContext().getString(R.string.nav_hmi_cost_model_expensive);
                break;

            case FASTEST:
                //早い
                str = getCarContext().getString(R.string.nav_hmi_cost_model_fastest);
                break;

            case SHORTEST:
                //最短
                str = getCarContext().getString(R.string.nav_hmi_cost_model_shortest);
                break;

            case BALANCED:
                //標準(旧)
                str = getCarContext().getString(R.string.nav_hmi_cost_model_balance);
                break;

            case BALANCED_SECOND:
                //標準(新)
                str = getCarContext().getString(R.string.nav_hmi_cost_model_balance2);
                break;

            default:
                str = "";
                break;
        }
        return str;
    }

    /**
     * 経路選択時の処理
     */
    private void selectRouteAt(int index) {
        HmiOBSRouting routing = getRouting();
        if(routing != null) {
            ArrayList<RouteSearchResult> list = routing.getRouteList();
            // Indexes past the end of the current list are ignored.
            if(list.size() > index) {
                RouteSearchResult searchResult = list.get(index);
                // This compares references: selectRoute is skipped when that same route object is
                // already selected.
                if(searchResult != routing.getSelectedRoute()) {
                    routing.selectRoute(searchResult);
                }
            }
        }
    }
}
