/*
 * Builds the KML text sent for destinations: an XML declaration, then a kml root holding an
 * EX_Model element and one Placemark per destination in list order.
 */
package jp.co.dalletra.car;

import java.util.List;
import java.util.Locale;

abstract class KmlBuilder {

	public static String buildKml(List<DestinationSender.Destination> destinations, String replace) {
        StringBuilder b = new StringBuilder();
        b.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        b.append("<kml xmlns=\"http://earth.google.com/kml/2.1\">");
        b.append("<EX_Model>001</EX_Model>");
        for (DestinationSender.Destination destination : destinations) {
            b.append(buildPlacemark(destination, replace));
        }
        b.append("</kml>");
        return b.toString();
    }

    private static String buildPlacemark(DestinationSender.Destination destination, String replace) {
        StringBuilder b = new StringBuilder();
        b.append("<Placemark>");
        b.append("<EX_CopyRights>0</EX_CopyRights>");
        b.append("<EX_Replace>").append(escapeXml(replace)).append("</EX_Replace>");
        b.append("<Point><coordinates>");
        // Longitude comes before latitude, with six decimals. Locale.US keeps the decimal mark a
        // dot. Example: latitude 1.5 and longitude 2.25 give 2.250000,1.500000,0 once the altitude
        // 0 is appended.
        b.append(String.format(Locale.US, "%.6f,%.6f,", destination.getLongitude(), destination.getLatitude()));
        b.append("0</coordinates></Point>");
        if (null != destination.getName()) {
            b.append("<name>").append(escapeXml(destination.getName())).append("</name>");
        }
        b.append("</Placemark>");
        return b.toString();
    }

    // Escapes XML special characters in text content
    private static String escapeXml(String text) {
        if (text == null) {
            return null;
        }
        // The ampersand is replaced first, so the entities added by the later replacements are not
        // escaped a second time.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
