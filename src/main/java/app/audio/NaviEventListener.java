/*
 * Combines the camera state, navigation status and route request callbacks into one listener type
 * and adds two callbacks of its own. NaviEventAdapter gives the methods shown here empty or
 * null-returning bodies, so a subclass overrides only the events it handles.
 */
package app.audio;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import navi.base.BaseNaviListener;
import jp.co.ralmetro.navi.Language;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.RouteInfo;
import app.map.RouteSummary;
import app.audio.RoutingManager2.RouteRequest;
import app.audio.RoutingManager2.RouteRequestListener;

public interface NaviEventListener extends CameraStateHandler, NaviStatusListener, RouteRequestListener {
    void onInitApplicationContext(Context applicationContext);

    void onRouteSetChanged(BaseNaviListener prevListener, BaseNaviListener nextListener);

    /**
     * Declared abstract, so it must be subclassed; each method it defines here does nothing unless
     * overridden.
     */
    public abstract static class NaviEventAdapter implements NaviEventListener {
        public NaviEventAdapter() {
        }

        @Override
        public void onInitApplicationContext(Context applicationContext) {
        }

        @Override
        public void onRouteSetChanged(BaseNaviListener prevListener, BaseNaviListener nextListener) {
        }

        @Override
        public void onCloseRequestAccepted() {
        }

        /**
         * Returns null, so an adapter that does not override this offers no route request for the
         * given buffer and mileage.
         */
        @Override
        public RouteRequest requestResumeRoute(byte[] routeBuffer, long mileage) {
            return null;
        }

        @Override
        public void onNaviWarmUp(int result, int resultSub) {
        }

        @Override
        public void onShowMapFinished(int result, int resultSub, MapInfo map) {
        }

        @Override
        public void onSearchRouteFinished(int result, int resultSub, RouteInfo routeInfo) {
        }

        @Override
        public void onSearchRoutesFinished(int result, int resultSub, ArrayList arrayList, boolean selectedByUser) {
        }

        @Override
        public void onRouteSearchFailed(ArrayList arrayList) {
        }

        @Override
        public void onStartGuidanceFinished(int result, int resultSub, RouteInfo routeInfo) {
        }

        @Override
        public void onResumeGuidanceFinished(int result, int resultSub, RouteInfo routeRequest) {
        }

        @Override
        public void showRouteScreen(FragmentManager fragmentManager, Language language, RouteSummary summary) {
        }
    }
}
