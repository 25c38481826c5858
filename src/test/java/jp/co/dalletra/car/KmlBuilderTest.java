/*
 * Checks that KmlBuilder turns one destination into a single Placemark. The coordinates come out
 * longitude first, then latitude, then a zero altitude. The ampersand and angle brackets in the
 * name become XML entities, and the second argument "1" appears zero-padded as 001 in EX_Model.
 */
package jp.co.dalletra.car;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Collections;

/** The KML the car gets for a destination: coordinates in KML order, text escaped. */
public class KmlBuilderTest {

    @Test
    public void destinationBecomesOnePlacemark() {
        DestinationSender.Destination destination = new DestinationSender.Destination();
        destination.setLatitude(35.681236);
        destination.setLongitude(139.767125);
        destination.setName("A&B <Station>");

        String kml = KmlBuilder.buildKml(Collections.singletonList(destination), "1");

        // The whole string is compared, so any change in element order, whitespace or quoting
        // fails the test, not only a change in the values.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><kml xmlns=\"http://earth.google.com/kml/2.1\">"
                + "<EX_Model>001</EX_Model><Placemark><EX_CopyRights>0</EX_CopyRights><EX_Replace>1</EX_Replace>"
                + "<Point><coordinates>139.767125,35.681236,0</coordinates></Point>"
                + "<name>A&amp;B &lt;Station&gt;</name></Placemark></kml>", kml);
    }
}
