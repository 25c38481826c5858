/*
 * Stand-in for the in-car navigation unit at the other end of the app's Bluetooth (RFCOMM) link,
 * which cannot be had here. It reads what the phone writes to the socket and answers as the unit
 * does: the sync and service-confirmation handshake, destination KML, position-mark change and the
 * shutdown notice; a destination KML document is parsed into the places it sets. It can also send
 * the unit's own messages (startup confirmation, driving regulation). A try or a test connects it
 * to the two streams of the phone's socket.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class InCarUnit {
    private static final int PORT_COMMON = 128;
    private static final int PORT_DESTINATION = 130;
    private static final int PORT_POSITION_MARK = 392;
    private static final byte MARK_TYPE_PNG_72 = 1;
    private static final String KML_END = "</kml>";

    private final InputStream fromPhone;
    private final OutputStream toPhone;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private Thread reader;

    /** A place that a destination KML document sets: its Placemark's name, coordinates and EX_Replace. */
    public static final class Place {
        public final String name;
        public final double latitude;
        public final double longitude;
        /** As the phone sends it: "0" for the destination, "1" for a waypoint. */
        public final String replace;

        Place(String name, double latitude, double longitude, String replace) {
            this.name = name;
            this.latitude = latitude;
            this.longitude = longitude;
            this.replace = replace;
        }
    }

    /** What reached the unit: destination KML documents and the places they set, position-mark images, commands seen. */
    public final List<String> kml = new CopyOnWriteArrayList<>();
    public final List<Place> places = new CopyOnWriteArrayList<>();
    public final List<byte[]> marks = new CopyOnWriteArrayList<>();
    public final List<Integer> commands = new CopyOnWriteArrayList<>();

    public InCarUnit(InputStream fromPhone, OutputStream toPhone) {
        this.fromPhone = fromPhone;
        this.toPhone = toPhone;
    }

    public void start() {
        reader = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[1024];
                try {
                    int n;
                    while ((n = fromPhone.read(buffer)) > 0) {
                        pending.write(buffer, 0, n);
                        consume();
                    }
                } catch (IOException ignored) {
                    // the phone closed the link
                }
            }
        }, "InCarUnit");
        reader.setDaemon(true);
        reader.start();
    }

    /** Takes every complete message out of what was read. */
    private void consume() throws IOException {
        while (true) {
            byte[] data = pending.toByteArray();
            int used;
            if (data.length > 0 && data[0] == '<') {
                int end = new String(data, StandardCharsets.UTF_8).indexOf(KML_END);
                if (end < 0) {
                    return;
                }
                used = new String(data, StandardCharsets.UTF_8).substring(0, end + KML_END.length())
                        .getBytes(StandardCharsets.UTF_8).length;
                String document = new String(data, 0, used, StandardCharsets.UTF_8);
                kml.add(document);
                places.addAll(parse(document));
            } else {
                if (data.length < 28) {
                    return;
                }
                used = 28 + (int) readNumber(data, 18, 4);
                if (data.length < used) {
                    return;
                }
                handlePacket(Arrays.copyOf(data, used));
            }
            pending.reset();
            pending.write(data, used, data.length - used);
        }
    }

    /** The places of a KML document: each Placemark's name, its Point's "longitude,latitude,altitude" and EX_Replace. */
    private static List<Place> parse(String document) throws IOException {
        List<Place> found = new ArrayList<>();
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(document))).getDocumentElement();
            NodeList placemarks = root.getElementsByTagName("Placemark");
            for (int i = 0; i < placemarks.getLength(); i++) {
                Element placemark = (Element) placemarks.item(i);
                String[] coordinates = text(placemark, "coordinates").split(",");
                found.add(new Place(text(placemark, "name"), Double.parseDouble(coordinates[1].trim()),
                        Double.parseDouble(coordinates[0].trim()), text(placemark, "EX_Replace")));
            }
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("not a KML document", e);
        }
        return found;
    }

    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }

    private void handlePacket(byte[] packet) throws IOException {
        int phonePort = (int) readNumber(packet, 14, 2);
        int unitPort = (int) readNumber(packet, 16, 2);
        int command = (int) readNumber(packet, 28, 2);
        commands.add(command);
        if (unitPort == PORT_COMMON) {
            if (command == 1) {            // sync
                send(unitPort, phonePort, 2, 2, new byte[0]);
            } else if (command == 17) {    // which services the unit offers
                int[] ports = {PORT_COMMON, PORT_DESTINATION, PORT_POSITION_MARK};
                byte[] list = new byte[2 + ports.length * 2];
                list[1] = (byte) ports.length;
                for (int i = 0; i < ports.length; i++) {
                    list[2 + i * 2] = (byte) (ports[i] >> 8);
                    list[3 + i * 2] = (byte) ports[i];
                }
                send(unitPort, phonePort, 18, 2, list);
            }
        } else if (unitPort == PORT_POSITION_MARK) {
            if (command == 1) {            // service status: ready, 72px PNG marks
                send(unitPort, phonePort, 2, 2, new byte[]{0, MARK_TYPE_PNG_72});
            } else if (command == 17) {    // the mark image: 4-byte length, then 7 bytes of settings and the PNG
                byte[] data = Arrays.copyOfRange(packet, 34, packet.length);
                marks.add(Arrays.copyOfRange(data, 7, data.length));
                send(unitPort, phonePort, 18, 2, new byte[]{0});
            }
        }
    }

    /** The unit asks whether the phone app is up; the phone answers with command 51. */
    public void sendStartupConfirmation() throws IOException {
        send(PORT_COMMON, 0, 50, 2, new byte[0]);
    }

    /** The unit reports its driving regulation (display, operation: 0 or 1 each). */
    public void sendDrivingRegulation(int display, int operation) throws IOException {
        send(PORT_COMMON, 0, 0x51, 2, new byte[]{(byte) display, (byte) operation, 0});
    }

    private synchronized void send(int fromPort, int toPort, int command, int lengthLength, byte[] data) throws IOException {
        int details = 2 + lengthLength + data.length;
        byte[] packet = new byte[28 + details];
        packet[1] = 1;
        writeNumber(packet, 14, 2, fromPort);
        writeNumber(packet, 16, 2, toPort);
        writeNumber(packet, 18, 4, details);
        writeNumber(packet, 28, 2, command);
        writeNumber(packet, 30, lengthLength, data.length);
        System.arraycopy(data, 0, packet, 30 + lengthLength, data.length);
        toPhone.write(packet);
        toPhone.flush();
    }

    private static long readNumber(byte[] data, int offset, int length) {
        long value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | (data[offset + i] & 0xff);
        }
        return value;
    }

    private static void writeNumber(byte[] data, int offset, int length, long value) {
        for (int i = 0; i < length; i++) {
            data[offset + i] = (byte) (value >> ((length - 1 - i) * 8));
        }
    }
}
