package jp.co.ralmetro.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RouteSearchTest {
    private ApplicationInfo appInfo;
    private ArrayList<RouteInfo> routes;
    private int result = Integer.MIN_VALUE;

    @Test
    public void carRouteSearchFindsARouteToTheDestination() {
        NaviStart.startup();

        ApplicationController app = ApplicationController.getInstance();
        app.addListener(new ApplicationEventListener() {
            @Override
            public void onInitNaviFinished(int result, int err, ApplicationInfo info) {
                appInfo = info;
            }
        });
        assertEquals(0, app.initNavi("", InitNaviOptions.create()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(appInfo);

        RouteController controller = RouteController.getInstance();
        controller.addListener(new RouteEventListener() {
            @Override
            public void onSearchRoutesFinished(int requestCode, int resultCode, ArrayList<RouteInfo> routeList, boolean finished) {
                result = resultCode;
                routes = routeList;
            }
        });
        SearchCarRoutesCondition condition = SearchCarRoutesCondition.create();
        condition.setDeparturePoint(point("A", 35.60, 139.70));
        condition.setDestinationPoint(point("B", 35.70, 139.70));
        controller.searchRoutes(appInfo, condition);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, result);
        assertEquals(1, routes.size());
        assertEquals(RoutePointType.DESTINATION, routes.get(0).getRoutePointInfo().get(1).getRoutePointType());
    }

    private static PointOfInterest point(String name, double lat, double lon) {
        return new PointOfInterest(PoiType.UNKNOWN, new GeoCoordinates(lat, lon, true), name, "",
                new Distance(0f, Unit.METER), "", "", false, new byte[0], -1);
    }
}
