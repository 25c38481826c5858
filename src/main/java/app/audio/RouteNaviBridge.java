/*
 * Contract for resuming a route from a byte array within a timeout, and for showing a route screen
 * through a fragment manager in a given language.
 */
package app.audio;

import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.common.NamedItemGroup;
import app.route.RouteResult;
import jp.co.ralmetro.navi.Language;

public interface RouteNaviBridge {
    RouteResult requestResumeRoute(byte[] route, long timeout);

    void showRouteScreen(FragmentManager fragmentManager, Language language, NamedItemGroup route);
}
