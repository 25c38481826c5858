/*
 * Shows the route choices for a destination and lets the user pick one before guidance starts.
 * Each constructor wraps its destination in a Searcher, and onCreate runs it to start a search
 * through the routing service. The search callback moves to the main looper and then either
 * invalidates the screen or closes routing and shows a failure screen. Routes live in the routing
 * object, not here, so every template rebuild rereads its route list: selecting a row selects that
 * route there, the navigate action pops back to the map screen, and back closes routing and
 * returns to the root.
 */
package app.route;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Handler;
import android.text.SpannableString;

import androidx.activity.OnBackPressedCallback;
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

import app.automotive.screen.RouteSearchFailureScreen;
import jp.co.ralmetro.hmi.androidauto.screen.AndroidAutoScreen;
import app.log.Logger;
import app.map.FormatUtil;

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

import org.jetbrains.annotations.NotNull;

/**
 * 経路検索画面
 */
public class RouteListScreen2 extends AndroidAutoScreen {
    /**
     * Set by whichever constructor ran and holding that constructor's destination; it is run once
     * from onCreate, so the search starts only when the screen's lifecycle reaches created.
     */
    private RouteListScreen2.Searcher searcher;

    /**
     * The four constructors differ only in the destination type handed to the routing service;
     * each registers this screen as a lifecycle observer so its onCreate override gets called.
     */
    public RouteListScreen2(CarContext carContext, final PoiSearchResult poiSearchResult) {
        super(carContext);
        searcher = new Searcher() {
            public void search() {
                HmiOBSRouting routing = getRouting();
                if (routing != null) {
                    // Results are not passed back directly; the callback only signals completion,
                    // and the routes are then read from the routing object's route list.
                    routing.searchWithPoiSearchResult(poiSearchResult, new RouteSearchCallback());
                }
            }
        };
        getLifecycle().addObserver(this);
    }

    @Override
    public String getMarker() {
        // Marker that ScreenManager.popTo matches against; it differs from the "MapScreen" marker
        // that returnToMap pops back to.
        return "RouteListScreen";
    }

    @Override
    public String getScreenName() {
        return "RouteListScreen";
    }

    public RouteListScreen2(CarContext carContext, final MyHome myHome) {
        super(carContext);
        searcher = new Searcher() {
            public void search() {
                HmiOBSRouting routing = getRouting();
                if (routing != null) {
                    routing.searchWithMyHome(myHome, new RouteSearchCallback());
                }
            }
        };
        getLifecycle().addObserver(this);
    }

    public RouteListScreen2(CarContext carContext, final FavoritePlace favoritePlace) {
        super(carContext);
        searcher = new Searcher() {
            public void search() {
                HmiOBSRouting routing = getRouting();
                if (routing != null) {
                    routing.searchWithFavoritePlace(favoritePlace, new RouteSearchCallback());
                }
            }
        };
        getLifecycle().addObserver(this);
    }

    public RouteListScreen2(CarContext carContext, final RecentDestination recentDestination) {
        super(carContext);
        searcher = new Searcher() {
            public void search() {
                HmiOBSRouting routing = getRouting();
                if (routing != null) {
                    routing.searchWithRecentDestination(recentDestination, new RouteSearchCallback());
                }
            }
        };
        getLifecycle().addObserver(this);
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        Logger.traceIn();
        // The callback stays enabled, so it always consumes back presses; while no routes are
        // loaded it does nothing, which means back is ignored during the search.
        getCarContext().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                HmiOBSRouting routing = getRouting();
                ArrayList<RouteSearchResult> routeList = null;
                if (routing != null) {
                    routeList = routing.getRouteList();
                }
                if (routeList != null && routeList.size() > 0) {
                    // closeRouting only posts its popToRoot, so remove() here runs first and takes
                    // this screen off the stack at once.
                    closeRouting();
                    remove();
                }
            };
        });
        // Starts the destination-specific search; the template shows loading until the callback
        // invalidates.
        if (searcher != null) {
            searcher.search();
        }
        Logger.traceOut();
    }

    @NonNull
    public Template onGetTemplate() {
        RoutePreviewNavigationTemplate.Builder builder = new RoutePreviewNavigationTemplate.Builder();
        ArrayList<RouteSearchResult> routeList = null;
        HmiOBSRouting routing = getRouting();
        if (routing != null) {
            routeList = routing.getRouteList();
        }
        // An absent or empty list means the search has not finished, so a loading template with an
        // empty title replaces the rows.
        if (routeList != null && routeList.size() > 0) {
            fillTemplate(builder, routeList);
        } else {
            builder.setLoading(true);
            builder.setTitle("");//タイトル
        }
        CarText btnText = new CarText.Builder(getCarContext().getString(R.string.nav_hmi_android_auto_start_guidance_for_sdl)).build();
        // The navigate action is set in both the loading and the loaded state, so the way back to
        // the map is always offered.
        Action navigateAction = new Action.Builder().setTitle(btnText).setOnClickListener(this::returnToMap).build();
        builder.setNavigateAction(navigateAction);//地図画面へ戻るボタン
        builder.setHeaderAction(Action.BACK);//戻るボタン
        return builder.build();
    }

    private void fillTemplate(@NotNull RoutePreviewNavigationTemplate.Builder builder, @NotNull ArrayList<RouteSearchResult> routeList) {
        // The first route's destination titles the whole list; an empty name falls back to its
        // address.
        String title = routeList.get(0).getDestinationName();
        if (title.equals("")) {
            title = routeList.get(0).getDestinationAddress();
        }
        ItemList.Builder itemBuilder = new ItemList.Builder();
        // Reported row indexes line up with positions in routeList, which selectRoute relies on.
        itemBuilder.setOnSelectedListener(this::selectRoute);
        for (int i = 0; i < routeList.size(); i++) {
            RouteSearchResult routeSearchResult = routeList.get(i);
            ETAData etaData = routeSearchResult.getETAData();
            Calendar calendar = toCalendar(etaData.getArrivalTime());
            String prefText = getPreferenceLabel(routeSearchResult.getPreferenceType());
            // Title line is the preference label, two spaces, the 24-hour arrival time with
            // zero-padded minutes and a fixed suffix; an arrival at 9:05 gives the label, then "
            // 9:05", then the suffix.
            String timeText = String.format(prefText + "  %d:%02d\u5230\u7740", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            SpannableString spannableString = new SpannableString(timeText);
            CarText timeCarText = new CarText.Builder(spannableString).build();
            String disText = FormatUtil.formatDistanceFixed(getCarContext().getResources(), R.string.nav_hmi_cmn_distance_km2_for_sdl,
                    R.string.nav_hmi_cmn_distance_km_for_sdl, R.string.nav_hmi_cmn_distance_m_for_sdl, etaData.getDistanceByMeter());

            String tollCost = getTollText(routeSearchResult);
            // The two leading spaces give the duration span a character to cover, ahead of the
            // distance and toll text.
            String allText = "  " + disText + " " + tollCost;
            SpannableString spannableText2 = new SpannableString(allText);
            // The span covers only the first character, where the host shows the travel time;
            // minutes become seconds, so 45 minutes is passed as 2700.
            spannableText2.setSpan(DurationSpan.create(TimeUnit.MINUTES.toSeconds(etaData.getRequiredMinutes())), 0, 1, 0);
            CarText carText = new CarText.Builder(spannableText2).build();
            Row row = new Row.Builder().setTitle(timeCarText).addText(carText).build();
            itemBuilder.addItem(row);
        }
        builder.setItemList(itemBuilder.build());
        builder.setTitle(title);
    }

    private String getTollText(@NotNull RouteSearchResult routeSearchResult) {
        Toll tollData = routeSearchResult.getToll();//有料道路情報
        String tollText = "";//文字列
        // Only a known toll attribute gets a formatted amount; UNKNOWN yields the fixed
        // unknown-cost text.
        if (tollData.getAttribute() != TollAttribute.UNKNOWN) {//有料道路-「有り＝料金、無し＝有料道路無し」、「不明＝有料道路情報なし」以外の場合
            //料金文字列化
            int tollTextRes = getTollTextRes(tollData.getValue(), tollData.getAttribute());
            // Negative toll values show as 0; a value such as 12345 is grouped by the default
            // locale, for example "12,345", then inserted into the chosen resource text.
            int money = 0;
            if (tollData.getValue() > 0) {
                money = tollData.getValue();
            }
            String moneyStr = NumberFormat.getNumberInstance().format(money);
            tollText = String.format(getCarContext().getText(tollTextRes).toString(),moneyStr);
        } else {
            tollText = getCarContext().getString(R.string.nav_hmi_mmdl_common_unknown_cost_for_sdl);
        }
        return tollText;
    }

    @SuppressLint("SwitchIntDef")
    private static int getTollTextRes(int value, TollAttribute attribute) {
        int res;
        // NON and OVER each have their own format resource; any other attribute falls back to the
        // unknown-cost string.
        switch (attribute) {
            case NON:
                res = R.string.nav_hmi_mmdl003_fsm_00_14_for_sdl;
                break;
            case OVER:
                res = R.string.nav_hmi_mmdl003_fsm_00_14_1_for_sdl;
                break;
            case UNKNOWN:
            default:
                res = R.string.nav_hmi_mmdl_common_unknown_cost_for_sdl;
                break;
        }
        return res;
    }

    private void selectRoute(int index) {
        final HmiOBSRouting routing = getRouting();
        if (routing != null) {
            final ArrayList<RouteSearchResult> routes = routing.getRouteList();
            // An index past the end of the current list is ignored, and reselecting the already
            // selected route makes no call.
            if (routes.size() > index) {
                RouteSearchResult route = routes.get(index);
                if (route != routing.getSelectedRoute()) {
                    routing.selectRoute(route);
                }
            }
        }
    }

    /**
     * Pops every screen above the one whose marker is "MapScreen".
     */
    private void returnToMap() {
        //MapScreenまで戻る。
        getCarContext().getCarService(ScreenManager.class).popTo("MapScreen");
    }

    public void closeRouting() {
        HmiOBSRouting routing = getRouting();
        if (routing != null) {
            routing.close();
        }
        // The pop to root is posted to the main looper, so it runs after the routing close above
        // and after the caller returns.
        new Handler(getCarContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                //戻るボタンを押された場合、画面を消す
                getCarContext().getCarService(ScreenManager.class).popToRoot();
            }
        });
    }

    /**
     * Receives the search outcome and moves to the main looper before touching the screen.
     */
    private class RouteSearchCallback extends HmiOBSRouteSearchCallback {
        @Override
        public void onRouteSearchFinished(final HmiOBSResult result) {
            new Handler(getCarContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (result == HmiOBSResult.SUCCESS) {
                        // Makes onGetTemplate run again, which now finds the filled route list.
                        invalidate();
                    } else {
                        // showSearchFailure posts its own runnable, so routing.close below runs
                        // before the pop and push it schedules.
                        showSearchFailure();
                        HmiOBSRouting routing = getRouting();
                        if (routing != null) {
                            routing.close();
                        }
                    }
                }
            });
        }

        @Override
        public void onRouteFound() {
        }
    }

    private void showSearchFailure() {
        new Handler(getCarContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                getCarContext().getCarService(ScreenManager.class).popToRoot();
                // The failure screen is pushed on top of the root only when canPushScreen allows
                // that name.
                if (canPushScreen("RouteSearchFailureScreen")) {
                    getCarContext().getCarService(ScreenManager.class).push(new RouteSearchFailureScreen(getCarContext()));
                }
            }
        });
    }

    private Calendar toCalendar(YearDateTime time) {
        // Fields are set as UTC, getTime() fixes the instant from them, and setTimeZone then makes
        // HOUR_OF_DAY and MINUTE read in the device zone; without getTime() the set fields would
        // be taken as device-zone values. For example, 03:30 UTC reads as 12:30 in a UTC+9 zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.set(time.getYear(), time.getMonth(), time.getDay(), time.getHour(), time.getMinute(), time.getSecond());
        calendar.getTime();
        calendar.setTimeZone(TimeZone.getDefault());
        return calendar;
    }

    private String getPreferenceLabel(PreferenceType type) {
        String label = "";
        // Preference types without a case give an empty label, so the title then starts with the
        // spaces before the time.
        switch (type) {
            case SHORTEST:
                label = getCarContext().getString(R.string.nav_hmi_cost_model_shortest_for_sdl);
                break;
            case BALANCED:
                label = getCarContext().getString(R.string.nav_hmi_cost_model_balance_for_sdl);
                break;
            case FASTEST:
                label = getCarContext().getString(R.string.nav_hmi_cost_model_fastest_for_sdl);
                break;
            case BALANCED_SECOND:
                label = getCarContext().getString(R.string.nav_hmi_cost_model_balance2_for_sdl);
                break;
            case EXPENSIVE:
                label = getCarContext().getString(R.string.nav_hmi_cost_model_expensive_for_sdl);
                break;
            case CHEAPEST:
                label = getCarContext().getString(R.string.nav_hmi_android_auto_cost_model_economy_for_sdl);
                break;
            default:
                break;
        }
        return label;
    }

    @Override
    public Rect calculateBounds(Rect uiBound, Rect driverBound, Rect passengerBound) {
        // Keeps the wider side of uiBound around passengerBound. With ui 0..1000 and passenger
        // 600..900 the left gap of 600 beats the right gap of 100, giving 600..1000; passenger
        // 100..400 gives 0..400. Top and bottom always come from uiBound.
        if ((passengerBound.left - uiBound.left) > (uiBound.right - passengerBound.right)) {
            return new Rect(passengerBound.left, uiBound.top, uiBound.right, uiBound.bottom);
        } else {
            return new Rect(uiBound.left, uiBound.top, passengerBound.right, uiBound.bottom);
        }
    }

    /**
     * Deferred search action; each constructor builds one implementation.
     */
    interface Searcher {
        void search();
    }

}
