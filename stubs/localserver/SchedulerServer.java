// Stand-in for the scheduler's backend (see below).
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the scheduler's backend (the paths of the app's sch_api_*_path strings, under
 * sch_da_api_host = http://127.0.0.1:18110), kept in memory.
 *
 * It keeps the member's settings and plans from the requests it gets and answers from them:
 * read_setting / update_setting, add_plan (and insert_plan) gives new plans their ids, update_plan
 * replaces them, delete_plan removes them and reports their ids as deletePlans in the next
 * read_plan, read_plan returns the plans that overlap the asked months. Every answer carries
 * code "0000". Requests come gzip-compressed (GzipRequestInterceptor); answers are plain JSON.
 * Calendar sync, departure sync and move updates are accepted with nothing to sync (no external
 * calendars and no route engine here); search_holiday answers the fixed-date holidays of the
 * asked range; read_extroute has no extra route types; search_facility finds nothing.
 */
public final class SchedulerServer {
    public static final int PORT = 18110;
    private static SchedulerServer running;

    private final HttpServer server;
    private final JSONObject settings = new JSONObject();
    private final Map<Long, JSONObject> plans = new LinkedHashMap<>();
    private final List<Long> deletedPlans = new ArrayList<>();
    private long nextPlanId = 1;

    /** Starts the server on 127.0.0.1:18110 once (idempotent). */
    public static synchronized void start() {
        if (running != null) return;
        running = new SchedulerServer(PORT);
    }

    /** Stops the running server, so that a test can start again from empty data. */
    public static synchronized void stop() {
        if (running == null) return;
        running.server.stop(0);
        running = null;
    }

    private SchedulerServer(int port) {
        server = bind(port);
        try {
            settings.put("id", 1).put("calendar_type", 1).put("start_day_of_week", 1).put("public_holiday", true)
                    .put("calc_travel_time", false).put("calendar_id", "1").put("font_size", 2).put("color_type", 1)
                    .put("transportation", 1).put("search_type", 1);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    /** Binds the port, waiting up to 15 s while another run on this machine still holds it. */
    private static HttpServer bind(int port) {
        for (int attempt = 0; ; attempt++) {
            try {
                return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (IOException e) {
                if (attempt >= 30) throw new IllegalStateException("scheduler server: port " + port, e);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException(interrupted);
                }
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer;
        int status = 200;
        try {
            JSONObject request = new JSONObject(readBody(exchange));
            answer = answer(path.substring(path.lastIndexOf('/') + 1), request).put("code", "0000").toString();
        } catch (JSONException | RuntimeException e) {
            status = 400;
            answer = "{\"code\":\"9999\",\"message\":\"" + e.getMessage() + "\"}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        String body = buffer.toString(StandardCharsets.UTF_8);
        return body.isEmpty() ? "{}" : body;
    }

    synchronized JSONObject answer(String api, JSONObject request) throws JSONException {
        JSONObject result = new JSONObject();
        switch (api) {
            case "read_setting":
                return result.put("settings", new JSONObject(settings.toString()));
            case "update_setting":
                JSONObject update = request.optJSONObject("settings") != null ? request.getJSONObject("settings") : request;
                for (Iterator<String> keys = update.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!key.equals("member_id")) settings.put(key, update.get(key));
                }
                return result.put("settings", new JSONObject(settings.toString()));
            case "add_plan":
            case "insert_plan":
                return result.put("plans", savePlans(request, true));
            case "update_plan":
                return result.put("plans", savePlans(request, false));
            case "delete_plan":
                JSONArray deleted = new JSONArray();
                JSONArray ids = request.optJSONArray("plans");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    long id = ids.getJSONObject(i).getLong("id");
                    if (plans.remove(id) != null) {
                        deletedPlans.add(id);
                        deleted.put(id);
                    }
                }
                return result.put("deletePlans", deleted);
            case "read_plan":
                result.put("plans", plansBetween(request.optString("startdatetime"), request.optString("enddatetime")))
                        .put("repeats", new JSONArray()).put("moves", new JSONArray());
                if (!deletedPlans.isEmpty()) result.put("deletePlans", new JSONArray(deletedPlans));
                return result;
            case "search_holiday":
                return result.put("holidays", holidays(request.optInt("start_date"), request.optInt("end_date")));
            case "read_extroute":
                return result.put("search_types", new JSONArray());
            case "search_facility":
                return result.put("facilities", new JSONArray());
            case "sync_calendar":
            case "sync_departure":
            case "update_move":
                return result;
            default:
                throw new IllegalArgumentException("unknown api " + api);
        }
    }

    /** Stores the request's plans (new ids when adding) and returns them as read_plan gives them. */
    private JSONArray savePlans(JSONObject request, boolean add) throws JSONException {
        JSONArray saved = new JSONArray();
        JSONArray list = request.getJSONArray("plans");
        for (int i = 0; i < list.length(); i++) {
            JSONObject in = list.getJSONObject(i);
            long id = add ? nextPlanId++ : in.getLong("id");
            if (!add && !plans.containsKey(id)) throw new IllegalArgumentException("no plan " + id);
            JSONObject plan = add ? new JSONObject() : plans.get(id);
            for (Iterator<String> keys = in.keys(); keys.hasNext(); ) {
                String key = keys.next();
                plan.put(key, in.get(key));
            }
            plan.put("id", id);
            plan.put("calendar_id", request.optLong("calendar_id", plan.optLong("calendar_id")));
            plan.put("registrant", request.optString("member_id", plan.optString("registrant")));
            // Times come as "hhmm" strings and are kept as numbers, as read_plan gives them.
            plan.put("start_time", Integer.parseInt(plan.get("start_time").toString()));
            plan.put("end_time", Integer.parseInt(plan.get("end_time").toString()));
            plan.remove("pattern");
            plan.remove("repeat_type");
            plan.remove("repeat_end_date");
            plans.put(id, plan);
            saved.put(new JSONObject(plan.toString()));
        }
        return saved;
    }

    /** Plans overlapping [start, end), both given as "yyyyMMddHHmm" (the app sends month starts). */
    private JSONArray plansBetween(String start, String end) throws JSONException {
        int from = start.length() >= 8 ? Integer.parseInt(start.substring(0, 8)) : 0;
        int to = end.length() >= 8 ? Integer.parseInt(end.substring(0, 8)) : 99991231;
        JSONArray out = new JSONArray();
        for (JSONObject plan : plans.values()) {
            if (plan.getInt("start_date") < to && plan.getInt("end_date") >= from) out.put(new JSONObject(plan.toString()));
        }
        return out;
    }

    private static final int[][] FIXED_HOLIDAYS = {{1, 1}, {2, 11}, {2, 23}, {4, 29}, {5, 3}, {5, 4}, {5, 5}, {8, 11}, {11, 3}, {11, 23}};
    private static final String[] HOLIDAY_NAMES = {"元日", "建国記念の日", "天皇誕生日", "昭和の日", "憲法記念日", "みどりの日", "こどもの日", "山の日", "文化の日", "勤労感謝の日"};

    /** The fixed-date national holidays between two yyyyMMdd dates. */
    private static JSONArray holidays(int from, int to) throws JSONException {
        JSONArray out = new JSONArray();
        if (from == 0 || to == 0) return out;
        for (int year = from / 10000; year <= to / 10000; year++) {
            for (int i = 0; i < FIXED_HOLIDAYS.length; i++) {
                int date = year * 10000 + FIXED_HOLIDAYS[i][0] * 100 + FIXED_HOLIDAYS[i][1];
                if (date >= from && date <= to) {
                    out.put(new JSONObject().put("calendar_date", String.valueOf(date)).put("holiday_name_jp", HOLIDAY_NAMES[i]));
                }
            }
        }
        return out;
    }
}
