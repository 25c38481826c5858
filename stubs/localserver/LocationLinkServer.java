// Stand-in for the location-link API server and the center's settings file (see below).
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the location-link API server (".../locationlink/v1/": noticeLocationInfo,
 * noticeRouteInfo, noticeEndGuidance, getContents, logDisplayOperationEvent) and for the center's
 * settings file ("/stage00/tcsn_loclink_setting_a.json"), on 127.0.0.1.
 *
 * It keeps the positions, routes, end-of-guidance notices and events it is sent (in memory), and
 * answers content requests from the table stubs/localserver/loclink/contents.json: contents within the
 * table's delivery radius of the position asked about, filtered by the request's contents
 * condition. Bodies are JSON, gzip both ways; API calls need a "token: Bearer ..." header (from AUTH).
 * The table and the settings file are in stubs/localserver/loclink. start() serves the app's
 * loclink_api_url / loclink_center_url (127.0.0.1:18100); tests may start more on free ports.
 */
public final class LocationLinkServer {
    public static final int PORT = 18100;
    private static LocationLinkServer running;
    private static final String API = "/locationlink/v1/";
    private static final String CENTER = "/stage00/";

    /** What the server was sent, in order of arrival. */
    public final List<JsonObject> locations = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> routes = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> endGuidances = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> events = Collections.synchronizedList(new ArrayList<>());
    /** story_id → transportation_plan_no of the stories it opened; ended ones are removed. */
    public final Map<String, String> stories = new ConcurrentHashMap<>();

    private final HttpServer server;
    private final JsonObject table;
    private final JsonObject setting;

    private LocationLinkServer(int port, File dir) throws IOException {
        table = read(new File(dir, "contents.json")).getAsJsonObject();
        setting = read(new File(dir, "tcsn_loclink_setting_a.json")).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The app's server, on 127.0.0.1:18100 (started once). */
    public static synchronized void start() throws IOException {
        if (running == null) running = start(PORT);
    }

    /** A server on 127.0.0.1:port (0: any free port). */
    public static LocationLinkServer start(int port) throws IOException {
        return new LocationLinkServer(port, new File("stubs/localserver/loclink"));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static JsonElement read(File f) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals(CENTER + "tcsn_loclink_setting_a.json") && ex.getRequestMethod().equals("GET")) {
                reply(ex, 200, setting);
                return;
            }
            if (!path.startsWith(API) || !ex.getRequestMethod().equals("POST")) {
                reply(ex, 404, result("100001", "unknown path " + path));
                return;
            }
            String token = ex.getRequestHeaders().getFirst("token");
            if (token == null || !token.startsWith("Bearer ") || token.length() <= 7) {
                reply(ex, 401, result("100001", "no access token"));
                return;
            }
            JsonObject body = JsonParser.parseString(body(ex)).getAsJsonObject();
            switch (path.substring(API.length())) {
                case "noticeLocationInfo": reply(ex, 200, noticeLocationInfo(body)); break;
                case "noticeRouteInfo": reply(ex, 200, noticeRouteInfo(body)); break;
                case "noticeEndGuidance": reply(ex, 200, noticeEndGuidance(body)); break;
                case "getContents": reply(ex, 200, getContents(body)); break;
                case "logDisplayOperationEvent": reply(ex, 200, logDisplayOperationEvent(body)); break;
                default: reply(ex, 404, result("100001", "unknown api " + path));
            }
        } catch (RuntimeException e) {
            reply(ex, 200, result("100001", "invalid request: " + e));
        }
    }

    private JsonObject noticeLocationInfo(JsonObject body) {
        locations.add(body);
        JsonObject coordinate = body.getAsJsonObject("current_location_info").getAsJsonObject("coordinate");
        double[] here = tokyo(coordinate.get("datum").getAsString(),
                coordinate.get("lat").getAsDouble(), coordinate.get("lon").getAsDouble());
        JsonObject condition = body.has("contents_condition") && body.get("contents_condition").isJsonObject()
                ? body.getAsJsonObject("contents_condition") : new JsonObject();
        double radius = table.get("delivery_radius_m").getAsDouble();
        JsonArray ids = new JsonArray();
        for (JsonElement e : table.getAsJsonArray("contents")) {
            JsonObject c = e.getAsJsonObject();
            String service = c.getAsJsonObject("service_info").get("service_name").getAsString();
            if (!wanted(condition, service) || !published(c)) continue;
            JsonObject loc = c.getAsJsonObject("content_info").getAsJsonObject("location");
            double[] there = tokyo(loc.get("datum").getAsString(), loc.get("lat").getAsDouble(), loc.get("lon").getAsDouble());
            if (distance(here, there) <= radius) ids.add(c.get("content_id"));
        }
        JsonObject r = result("000000", null);
        r.add("content_ids", ids);
        return r;
    }

    private JsonObject noticeRouteInfo(JsonObject body) {
        routes.add(body);
        String event = body.get("route_search_event").getAsString();
        String storyId = str(body, "story_id");
        if (event.equals("reroute") && (storyId == null || !stories.containsKey(storyId))) {
            return result("100001", "unknown story_id for reroute");
        }
        if (storyId == null || event.equals("initial")) {
            storyId = UUID.randomUUID().toString();
        }
        stories.put(storyId, body.get("transportation_plan_no").getAsString());
        JsonObject r = result("000000", null);
        r.addProperty("story_id", storyId);
        if (event.equals("routeview")) {
            // No route geometry here: every published routeview banner goes with the route.
            JsonObject condition = body.getAsJsonObject("contents_condition");
            JsonArray ids = new JsonArray();
            for (JsonElement e : table.getAsJsonArray("contents")) {
                JsonObject c = e.getAsJsonObject();
                String service = c.getAsJsonObject("service_info").get("service_name").getAsString();
                if (service.equals("construction_banner_routeview") && wanted(condition, service) && published(c)) {
                    ids.add(c.get("content_id"));
                }
            }
            r.add("content_ids", ids);
        }
        return r;
    }

    private JsonObject noticeEndGuidance(JsonObject body) {
        endGuidances.add(body);
        String storyId = body.get("story_id").getAsString();
        if (stories.remove(storyId) == null) {
            return result("100001", "unknown story_id");
        }
        return result("000000", null);
    }

    private JsonObject getContents(JsonObject body) {
        JsonArray contents = new JsonArray();
        JsonArray updates = new JsonArray();
        boolean missing = false;
        for (JsonElement id : body.getAsJsonArray("content_ids")) {
            JsonObject c = find(id.getAsString());
            if (c == null) missing = true; else contents.add(c);
        }
        for (JsonElement id : body.getAsJsonArray("received_content_ids")) {
            JsonObject c = find(id.getAsString());
            if (c == null) { missing = true; continue; }
            JsonObject u = new JsonObject();
            u.add("content_id", c.get("content_id"));
            u.add("expiration_date", c.get("expiration_date"));
            updates.add(u);
        }
        JsonObject r = result(missing ? "000001" : "000000", null);
        r.add("contents", contents);
        r.add("content_updates", updates);
        return r;
    }

    /** Keeps the valid events; answers 100001 with the indexes of those without type or time. */
    private JsonObject logDisplayOperationEvent(JsonObject body) {
        JsonArray bad = new JsonArray();
        JsonArray list = body.getAsJsonArray("events");
        for (int i = 0; i < list.size(); i++) {
            JsonObject e = list.get(i).getAsJsonObject();
            if (!e.has("event_type") || !e.has("event_datetime")) bad.add(i); else events.add(e);
        }
        if (bad.size() == 0) return result("000000", null);
        JsonObject r = result("100001", "invalid events");
        r.add("index", bad);
        return r;
    }

    private JsonObject find(String id) {
        for (JsonElement e : table.getAsJsonArray("contents")) {
            if (e.getAsJsonObject().get("content_id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A service is sent unless the request's contents condition turns it off. */
    private static boolean wanted(JsonObject condition, String service) {
        String key = service.equals("sapa_recommendation") && condition.has("sapa_recomendation") ? "sapa_recomendation" : service;
        return !condition.has(key) || condition.get(key).isJsonNull() || condition.get(key).getAsBoolean();
    }

    private static boolean published(JsonObject c) {
        JsonObject p = c.getAsJsonObject("publication_period");
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date now = new Date();
            return !now.before(f.parse(p.get("start").getAsString())) && !now.after(f.parse(p.get("end").getAsString()));
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    /** Position in the Tokyo datum (the usual linear approximation from WGS84). */
    private static double[] tokyo(String datum, double lat, double lon) {
        if (!datum.equals("wgs84")) return new double[]{lat, lon};
        return new double[]{lat + lat * 0.00010696 - lon * 0.000017467 - 0.0046020,
                lon + lat * 0.000046047 + lon * 0.000083049 - 0.010041};
    }

    /** Great-circle distance in metres. */
    private static double distance(double[] a, double[] b) {
        double p1 = Math.toRadians(a[0]), p2 = Math.toRadians(b[0]);
        double dp = p2 - p1, dl = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject result(String code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("res_code", code);
        if (message != null) r.addProperty("message", message);
        return r;
    }

    private static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, int status, JsonObject json) throws IOException {
        byte[] bytes = new Gson().toJson(json).getBytes(StandardCharsets.UTF_8);
        String accept = ex.getRequestHeaders().getFirst("accept-encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (GZIPOutputStream g = new GZIPOutputStream(z)) { g.write(bytes); }
            bytes = z.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }
}
