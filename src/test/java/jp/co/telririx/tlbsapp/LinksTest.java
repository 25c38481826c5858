/*
 * Builds inbound intents (geo URIs, shared or viewed plain text, Base64-encoded app links and a QR
 * link) and starts MainActivity through HostApp with each. It then reads what NAVI was handed from
 * its bundle: "point_info" for one point, "route_point_info" for a route. A refused link shows up
 * as a null bundle under that key. The QR test instead launches the app and polls MainViewModel
 * for the QR info.
 */
package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;

import jp.co.telririx.tlbsapp.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Inbound links: each form gives NAVI its destination; a malformed one is refused. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    /**
     * Runs after every test, so each test starts the app afresh with its own intent.
     */
    @After
    public void stopApp() {
        HostApp.stop();
    }

    /**
     * Creates MainActivity with the intent and returns the point NAVI was given; null means the
     * intent was refused.
     */
    private static Bundle pointOf(Intent intent) throws Exception {
        MainActivity activity = HostApp.create(intent).get();
        return HostApp.naviBundle(activity).getBundle("point_info");
    }

    private static Intent view(String data) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(data));
    }

    /**
     * The link sits inside the shared text, possibly after a name line, rather than in the
     * intent's data.
     */
    private static Intent shared(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    @Test
    public void geoUriGivesTheDestination() throws Exception {
        // The coordinates in the q query win over the 0,0 point in front of it.
        Bundle point = pointOf(view("geo:0,0?q=35.6812,139.7671"));
        assertEquals(35.6812, point.getDouble("latitude"), 1e-9);
        assertEquals(139.7671, point.getDouble("longitude"), 1e-9);
    }

    @Test
    public void geoUriWithoutQueryGivesItsOwnPoint() throws Exception {
        // With no q query, the point written in the URI itself is the destination.
        Bundle point = pointOf(view("geo:35.6812,139.7671"));
        assertEquals(35.6812, point.getDouble("latitude"), 1e-9);
        assertEquals(139.7671, point.getDouble("longitude"), 1e-9);
    }

    @Test
    public void sharedMapLinkGivesTheDestination() throws Exception {
        Bundle point = pointOf(shared("Tokyo Station\nhttps://www.google.com/maps/place/35.6812,139.7671"));
        assertEquals(35.6812, point.getDouble("latitude"), 1e-9);
        assertEquals(139.7671, point.getDouble("longitude"), 1e-9);
        // An empty string is expected, not null.
        assertEquals("web map links carry no name", "", point.getString("name"));
    }

    @Test
    public void sharedTextOfAnotherServiceIsRefused() throws Exception {
        // A link to a service other than the map is refused.
        assertNull(pointOf(shared("see https://example.org/somewhere")));
    }

    /**
     * A view intent with no data URI; its text must be JSON to be accepted.
     */
    private static Intent viewedText(String text) {
        return new Intent(Intent.ACTION_VIEW).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    @Test
    public void viewedTextThatIsNotJsonIsRefused() throws Exception {
        assertNull(pointOf(viewedText("Tokyo Station")));
    }

    @Test
    public void viewedJsonWithoutADestinationIsRefused() throws Exception {
        // Valid JSON with only a client name still lacks a destination, so it is refused.
        assertNull(pointOf(viewedText("{\"client_name\":\"demo\"}")));
    }

    /**
     * The whole query is Base64-encoded and appended after the route path; the result is read from
     * "route_point_info".
     */
    private static Bundle routeOf(String query) throws Exception {
        String encoded = Base64.getEncoder().encodeToString(query.getBytes(StandardCharsets.UTF_8));
        MainActivity activity = HostApp.create(view("https://applink.tlbsapp.localhost/route?" + encoded)).get();
        return HostApp.naviBundle(activity).getBundle("route_point_info");
    }

    @Test
    public void appLinkGivesTheRouteInIndexOrder() throws Exception {
        // dest[1] is given before dest[0], so the assertions check that destinations are ordered
        // by index, not by the order they appear.
        Bundle route = routeOf("client_name=demo&rpn=Trip&dep_lat=35.0&dep_lon=139.0&dep_pn=Start"
                + "&dest[1]lat=35.2&dest[1]lon=139.2&dest[1]pn=Second&dest[0]lat=35.1&dest[0]lon=139.1&dest[0]pn=First");
        assertNotNull(route);
        assertEquals("Trip", route.getString("route_point_name"));
        assertEquals("Start", route.getBundle("departure_point_info").getString("name"));
        // The destinations come back as a serializable list of Bundles, one per index.
        ArrayList<?> destinations = (ArrayList<?>) route.getSerializable("destination_point_list");
        assertEquals(2, destinations.size());
        assertEquals("First", ((Bundle) destinations.get(0)).getString("name"));
        assertEquals(35.2, ((Bundle) destinations.get(1)).getDouble("latitude"), 1e-9);
    }

    @Test
    public void appLinkWithAGapInTheDestinationsIsRefused() throws Exception {
        // Indexes 0 and 2 with no 1 is refused.
        assertNull(routeOf("dest[0]lat=35.1&dest[0]lon=139.1&dest[2]lat=35.3&dest[2]lon=139.3"));
    }

    @Test
    public void appLinkWithHalfADepartureIsRefused() throws Exception {
        // A departure with a latitude but no longitude is refused.
        assertNull(routeOf("dep_lat=35.0&dest[0]lat=35.1&dest[0]lon=139.1"));
    }

    @Test
    public void qrCodeLinkGetsItsPlanFromTheQrServer() throws Exception {
        // Uses launch rather than create; the plan id is the last segment of the path.
        MainActivity activity = HostApp.launch(view("https://qrlink.tlbsapp.localhost/plan/plan-harbor-day")).get();
        jp.co.telririx.tlbsapp.viewmodel.MainViewModel main =
                new androidx.lifecycle.ViewModelProvider(activity).get(jp.co.telririx.tlbsapp.viewmodel.MainViewModel.class);
        // The QR info arrives later, so the test polls the view model until it is set, with a
        // limit of 30.
        org.junit.Assert.assertTrue(HostApp.runUntil(() -> main.getQrCodeInfo() != null, 30));
        assertEquals("qr-0001", main.getQrCodeInfo().getQrId());
        assertEquals("QR", main.getQrCodeInfo().getLoadingType());
    }
}
