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
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.RouteProcess;
import naviengine.NaviEngine;
import naviengine.PlaceTable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the scheduler's backend (the paths of the app's sch_api_*_path strings, under
 * sch_da_api_host = http://127.0.0.1:18110), kept in memory.
 *
 * It keeps each member's settings, plans, repeats and moves from the requests it gets and answers
 * from them. A member (member_id) gets their settings and a calendar of their own at their first
 * call: read_setting / update_setting give and keep the settings (the calendar id stays the
 * server's). add_plan (and insert_plan) gives new plans their ids in the member's calendar; a plan
 * sent with a repeat_type is kept as a repeat and stands once on each day of it up to its
 * repeat_end_date (every day, week, month or year, as the app's form counts them), each occurrence
 * a plan of its own with the repeat's id. update_plan does what its pattern asks: one plan, the
 * plan made repeating, one occurrence taken out of its series, or the series cut at the occurrence
 * (and, for "from here on", started again from it). delete_plan removes the plans it names (and
 * their repeats once no occurrence is left). Removed ids come back as deletePlans / deleteRepeats
 * / deleteMoves, in the answer and in later read_plans. read_plan returns the member's plans that
 * overlap the asked range, their repeats and moves.
 *
 * Moves: a plan with a place (destination coordinates) and calc_forward_travel gets a move to it
 * from its own departure, else from the place of the plan that ends last before it on that day,
 * else from the member's default departure; none when there is no such place or it is the same
 * place. Its distance and time are those of the navigation engine stand-in's route between the two
 * places, the one that NAVI's search shows first (NaviEngine.firstRoute: by car, else on foot): it
 * arrives at the plan's start less the plan's arrival margin and departs that many minutes before;
 * its subject names the two places, the minutes and the kilometres. Moves are worked out again on
 * every change, on sync_departure and on update_move (which sets the plan's departure, means and
 * arrival from the edited move).
 * search_facility finds the places of naviengine.PlaceTable whose name or address holds the
 * word, nearest to the given position first. Every answer carries code "0000". Requests come
 * gzip-compressed (GzipRequestInterceptor); answers are plain JSON. Calendar sync has no external
 * calendars to sync; search_holiday answers the fixed-date holidays of the asked range;
 * read_extroute has no extra route types.
 */
public final class SchedulerServer {
    public static final int PORT = 18110;
    private static SchedulerServer running;
    /** Minutes of the app's arrival margins (SettingsConst.ArrivalTime), by index. */
    private static final int[] ARRIVAL_MINUTES = {0, 10, 15, 20, 30, 60};
    /** Occurrences at most in one repeat (the app's REPEAT_COUNT_MAX). */
    private static final int REPEAT_COUNT_MAX = 100;

    private final HttpServer server;
    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<Long, JSONObject> plans = new LinkedHashMap<>();
    private final Map<Long, JSONObject> repeats = new LinkedHashMap<>();
    /** Moves by the id of the plan they lead to. */
    private final Map<Long, JSONObject> moves = new LinkedHashMap<>();
    /** Arrival margins in minutes set through update_move, by plan id. */
    private final Map<Long, Integer> arrivalMargins = new HashMap<>();
    /** The member each access token was last sent with. */
    private final Map<String, String> tokenMembers = new HashMap<>();
    private long nextPlanId = 1;
    private long nextRepeatId = 1;
    private long nextMoveId = 1;
    private long nextCalendarId = 1;

    /** A member's settings and own calendar, and the ids removed from their data. */
    private static final class Member {
        String id;
        final long calendarId;
        final JSONObject settings;
        final List<Long> deletedPlans = new ArrayList<>();
        final List<Long> deletedRepeats = new ArrayList<>();
        final List<Long> deletedMoves = new ArrayList<>();

        Member(String id, long calendarId) throws JSONException {
            this.id = id;
            this.calendarId = calendarId;
            settings = new JSONObject().put("id", 1).put("calendar_id", String.valueOf(calendarId))
                    .put("calendar_type", 1).put("start_day_of_week", 1).put("public_holiday", true)
                    .put("sync_display_icon", true).put("alert_plan_all_day", 0).put("alert_plan_except_all_day", 0)
                    .put("alert_move", 0).put("calc_travel_time", true).put("arrival_time", 0)
                    .put("departure_calc_latlng_flg", false).put("push_travel_flg", true).put("departure_at_start_time", true)
                    .put("sync_google_status", 0).put("sync_outlook_status", 0).put("sync_ios_status", 0)
                    .put("sync_google_capture_calendar", 0).put("sync_outlook_capture_calendar", 0)
                    .put("sync_ios_capture_calendar", 0).put("sync_google_user_id", "").put("sync_outlook_user_id", "")
                    .put("departure_name", "").put("departure_lat", "").put("departure_lng", "")
                    .put("departure_address", "").put("departure_type", 0).put("transportation", 1).put("language", "ja")
                    .put("search_type", 1).put("font_size", 2).put("color_type", 1).put("stamp_type", 0);
        }
    }

    /** What one request changed, for its answer. */
    private static final class Changes {
        final Map<Long, JSONObject> plans = new LinkedHashMap<>();
        final Map<Long, JSONObject> repeats = new LinkedHashMap<>();
        final List<Long> deletedPlans = new ArrayList<>();
        final List<Long> deletedRepeats = new ArrayList<>();
        final List<Long> deletedMoves = new ArrayList<>();
    }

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
            answer = answer(path.substring(path.lastIndexOf('/') + 1), request, exchange.getRequestHeaders().getFirst("token"))
                    .put("code", "0000").toString();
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

    synchronized JSONObject answer(String api, JSONObject request, String token) throws JSONException {
        JSONObject result = new JSONObject();
        Member member = member(request.optString("member_id"), token);
        Changes changes = new Changes();
        switch (api) {
            case "read_setting":
                return result.put("settings", copy(member.settings));
            case "update_setting":
                JSONObject update = request.optJSONObject("settings") != null ? request.getJSONObject("settings") : request;
                for (Iterator<String> keys = update.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!key.equals("member_id") && !key.equals("id") && !key.equals("calendar_id")) member.settings.put(key, update.get(key));
                }
                route(member, changes);
                return answerChanges(result.put("settings", copy(member.settings)), member, changes);
            case "add_plan":
            case "insert_plan":
                addPlans(member, request.getJSONArray("plans"), changes);
                return answerChanges(result, member, changes);
            case "update_plan":
                JSONArray list = request.getJSONArray("plans");
                for (int i = 0; i < list.length(); i++) updatePlan(member, list.getJSONObject(i), changes);
                return answerChanges(result, member, changes);
            case "delete_plan":
                JSONArray ids = request.optJSONArray("plans");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    long id = ids.getJSONObject(i).getLong("id");
                    if (own(member, id) != null) removePlan(member, id, changes);
                }
                route(member, changes);
                return answerChanges(result, member, changes);
            case "read_plan":
                int from = dateOf(request.optString("startdatetime"), 0);
                int to = dateOf(request.optString("enddatetime"), 99991231);
                JSONArray found = new JSONArray();
                Map<Long, JSONObject> foundRepeats = new LinkedHashMap<>();
                for (JSONObject plan : plansOf(member)) {
                    if (plan.getInt("start_date") < to && plan.getInt("end_date") >= from) {
                        found.put(copy(plan));
                        long repeatId = plan.optLong("repeat_id", 0);
                        if (repeats.containsKey(repeatId)) foundRepeats.put(repeatId, copy(repeats.get(repeatId)));
                    }
                }
                result.put("plans", found).put("repeats", new JSONArray(foundRepeats.values())).put("moves", movesOf(member, from, to));
                putIds(result, "deletePlans", member.deletedPlans);
                putIds(result, "deleteRepeats", member.deletedRepeats);
                putIds(result, "deleteMoves", member.deletedMoves);
                return result;
            case "sync_departure":
                route(member, changes);
                return answerChanges(result.put("moves", movesOf(member, request.optInt("start_date"), request.optInt("end_date") + 1)), member, changes);
            case "update_move":
                updateMove(member, request, changes);
                return answerChanges(result, member, changes);
            case "search_holiday":
                return result.put("holidays", holidays(request.optInt("start_date"), request.optInt("end_date")));
            case "read_extroute":
                return result.put("search_types", new JSONArray());
            case "search_facility":
                return result.put("facilities", facilities(request.optString("search_word"),
                        request.optString("search_latitude"), request.optString("search_longitude")));
            case "sync_calendar":
                return result;
            default:
                throw new IllegalArgumentException("unknown api " + api);
        }
    }

    /**
     * The member of this id, with settings and a calendar of their own from their first call. The
     * app builds its first request before its first token answer tells it the member's id: a
     * request without member_id is the member of its token (header "token"), and a token not yet
     * seen with a member_id names a member of its own until the first request that names both,
     * when that member takes the named id (unless a member of that id is already kept).
     */
    private Member member(String id, String token) throws JSONException {
        if (id.isEmpty()) {
            if (token == null) throw new IllegalArgumentException("no member_id");
            id = tokenMembers.getOrDefault(token, token);
        } else if (token != null && !id.equals(tokenMembers.get(token))) {
            Member provisional = members.remove(token);
            if (provisional != null && !members.containsKey(id)) {
                for (JSONObject plan : plans.values()) if (plan.optString("registrant").equals(token)) plan.put("registrant", id);
                for (JSONObject move : moves.values()) if (move.optString("registrant").equals(token)) move.put("registrant", id);
                provisional.id = id;
                members.put(id, provisional);
            }
            tokenMembers.put(token, id);
        }
        Member member = members.get(id);
        if (member == null) {
            member = new Member(id, nextCalendarId++);
            members.put(id, member);
        }
        return member;
    }

    /** The member's plan of this id, or null. */
    private JSONObject own(Member member, long id) {
        JSONObject plan = plans.get(id);
        return plan != null && plan.optString("registrant").equals(member.id) ? plan : null;
    }

    private List<JSONObject> plansOf(Member member) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject plan : plans.values()) if (plan.optString("registrant").equals(member.id)) out.add(plan);
        out.sort(Comparator.comparing(SchedulerServer::startOf));
        return out;
    }

    /** The answer of a change: the plans and repeats it touched, the member's moves and what it removed. */
    private JSONObject answerChanges(JSONObject result, Member member, Changes changes) throws JSONException {
        JSONArray changed = new JSONArray();
        for (JSONObject plan : changes.plans.values()) changed.put(copy(plan));
        JSONArray changedRepeats = new JSONArray();
        for (JSONObject repeat : changes.repeats.values()) changedRepeats.put(copy(repeat));
        result.put("plans", changed).put("repeats", changedRepeats);
        if (!result.has("moves")) result.put("moves", movesOf(member, 0, 99991231));
        putIds(result, "deletePlans", changes.deletedPlans);
        putIds(result, "deleteRepeats", changes.deletedRepeats);
        putIds(result, "deleteMoves", changes.deletedMoves);
        return result;
    }

    private static void putIds(JSONObject result, String key, List<Long> ids) throws JSONException {
        if (!ids.isEmpty()) result.put(key, new JSONArray(ids));
    }

    private void addPlans(Member member, JSONArray list, Changes changes) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            JSONObject in = list.getJSONObject(i);
            JSONObject plan = new JSONObject().put("id", nextPlanId++);
            apply(member, plan, in);
            plans.put(plan.getLong("id"), plan);
            changes.plans.put(plan.getLong("id"), plan);
            if (in.optInt("repeat_type") != 0) startSeries(plan, in, changes);
        }
        route(member, changes);
    }

    /**
     * Updates one plan as its pattern (RealmConst.UpdatePlanPattern) asks: 1 the plan alone, 2 the
     * plan made repeating, 3 this occurrence taken out of its series, 4 the series ended before this
     * occurrence, which stands alone, 5 this occurrence alone, 6 the series ended before this
     * occurrence and started again from it with the sent repeat.
     */
    private void updatePlan(Member member, JSONObject in, Changes changes) throws JSONException {
        long id = in.getLong("id");
        JSONObject plan = own(member, id);
        if (plan == null) throw new IllegalArgumentException("no plan " + id);
        int firstDate = plan.getInt("start_date");
        Long repeatId = plan.isNull("repeat_id") ? null : plan.getLong("repeat_id");
        apply(member, plan, in);
        arrivalMargins.remove(id);
        changes.plans.put(id, plan);
        int pattern = in.optInt("pattern", 1);
        if (pattern == 2 && in.optInt("repeat_type") != 0) {
            startSeries(plan, in, changes);
        } else if (repeatId != null && (pattern == 3 || pattern == 4 || pattern == 6)) {
            plan.put("repeat_id", JSONObject.NULL);
            if (pattern != 3) {
                for (JSONObject other : plansOf(member)) {
                    if (other.optLong("repeat_id") == repeatId && other.getInt("start_date") > firstDate) {
                        removePlan(member, other.getLong("id"), changes);
                    }
                }
                JSONObject repeat = repeats.get(repeatId);
                if (repeat != null) {
                    repeat.put("end_date", addDays(firstDate, -1));
                    changes.repeats.put(repeatId, repeat);
                }
            }
            dropEmptyRepeat(member, repeatId, changes);
            if (pattern == 6 && in.optInt("repeat_type") != 0) startSeries(plan, in, changes);
        }
        route(member, changes);
    }

    /** Copies the sent fields onto the plan, in the member's calendar; times come as "hhmm". */
    private static void apply(Member member, JSONObject plan, JSONObject in) throws JSONException {
        for (Iterator<String> keys = in.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("id") && !key.equals("pattern") && !key.equals("repeat_type") && !key.equals("repeat_end_date")) {
                plan.put(key, in.get(key));
            }
        }
        plan.put("calendar_id", member.calendarId).put("registrant", member.id);
        plan.put("start_time", Integer.parseInt(plan.get("start_time").toString()));
        plan.put("end_time", Integer.parseInt(plan.get("end_time").toString()));
        if (!plan.has("repeat_id")) plan.put("repeat_id", JSONObject.NULL);
    }

    /** Makes the plan the first occurrence of a new repeat and adds the others up to its end date. */
    private void startSeries(JSONObject first, JSONObject in, Changes changes) throws JSONException {
        long repeatId = nextRepeatId++;
        int type = in.getInt("repeat_type");
        int start = first.getInt("start_date");
        int end = in.optInt("repeat_end_date", start);
        JSONObject repeat = new JSONObject().put("id", repeatId).put("start_date", start).put("end_date", end).put("repeat_type", type);
        repeats.put(repeatId, repeat);
        changes.repeats.put(repeatId, repeat);
        first.put("repeat_id", repeatId);
        LocalDate firstDay = day(start);
        long length = ChronoUnit.DAYS.between(firstDay, day(first.getInt("end_date")));
        for (int n = 1; n < REPEAT_COUNT_MAX; n++) {
            LocalDate on = type == 1 ? firstDay.plusDays(n) : type == 2 ? firstDay.plusWeeks(n)
                    : type == 3 ? firstDay.plusMonths(n) : type == 4 ? firstDay.plusYears(n) : null;
            if (on == null || dateInt(on) > end) break;
            JSONObject plan = copy(first).put("id", nextPlanId++)
                    .put("start_date", dateInt(on)).put("end_date", dateInt(on.plusDays(length)));
            plans.put(plan.getLong("id"), plan);
            changes.plans.put(plan.getLong("id"), plan);
        }
    }

    private void removePlan(Member member, long id, Changes changes) throws JSONException {
        JSONObject plan = plans.remove(id);
        arrivalMargins.remove(id);
        changes.plans.remove(id);
        changes.deletedPlans.add(id);
        member.deletedPlans.add(id);
        if (!plan.isNull("repeat_id")) dropEmptyRepeat(member, plan.getLong("repeat_id"), changes);
    }

    /** Removes a repeat that no plan stands in any more. */
    private void dropEmptyRepeat(Member member, long repeatId, Changes changes) {
        for (JSONObject plan : plans.values()) if (plan.optLong("repeat_id") == repeatId) return;
        if (repeats.remove(repeatId) == null) return;
        changes.repeats.remove(repeatId);
        changes.deletedRepeats.add(repeatId);
        member.deletedRepeats.add(repeatId);
    }

    /**
     * update_move: the edited move's departure and means become its plan's, and its arrival the
     * plan's arrival margin; the move is then worked out again from them.
     */
    private void updateMove(Member member, JSONObject request, Changes changes) throws JSONException {
        long moveId = request.getLong("move_id");
        JSONObject edited = request.getJSONObject("move");
        JSONObject plan = null;
        for (JSONObject move : moves.values()) {
            if (move.getLong("id") == moveId) plan = own(member, move.getLong("plan_id"));
        }
        if (plan == null) throw new IllegalArgumentException("no move " + moveId);
        for (String key : new String[]{"departure_name", "departure_address", "departure_lat", "departure_lng",
                "departure_calc_latlng_flg", "transportation", "search_type"}) {
            if (edited.has(key)) plan.put(key, edited.get(key));
        }
        if (edited.has("end_date") && edited.has("end_time")) {
            LocalDateTime arrival = at(edited.getInt("end_date"), Integer.parseInt(edited.get("end_time").toString()));
            long margin = ChronoUnit.MINUTES.between(arrival, at(plan.getInt("start_date"), plan.getInt("start_time")));
            arrivalMargins.put(plan.getLong("id"), (int) Math.max(0, margin));
        }
        changes.plans.put(plan.getLong("id"), plan);
        route(member, changes);
    }

    /** Works out every move of the member again; moves that no longer stand are removed. */
    private void route(Member member, Changes changes) throws JSONException {
        List<JSONObject> mine = plansOf(member);
        Map<Long, JSONObject> kept = new HashMap<>();
        for (JSONObject plan : mine) {
            long planId = plan.getLong("id");
            JSONObject move = moveTo(member, plan, mine);
            JSONObject old = moves.get(planId);
            if (move != null) {
                move.put("id", old != null ? old.getLong("id") : nextMoveId++);
                kept.put(planId, move);
            }
        }
        for (Iterator<Map.Entry<Long, JSONObject>> it = moves.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Long, JSONObject> entry = it.next();
            if (!entry.getValue().optString("registrant").equals(member.id) || kept.containsKey(entry.getKey())) continue;
            long moveId = entry.getValue().getLong("id");
            changes.deletedMoves.add(moveId);
            member.deletedMoves.add(moveId);
            it.remove();
        }
        moves.putAll(kept);
    }

    /** The move that leads to the plan, or null when it has no place to go or none to leave from. */
    private JSONObject moveTo(Member member, JSONObject plan, List<JSONObject> mine) throws JSONException {
        GeoCoordinates to = place(plan, "destination");
        if (to == null || plan.optBoolean("all_day_flg") || !plan.optBoolean("calc_forward_travel", true)) return null;
        LocalDateTime start = startOf(plan);
        JSONObject fromHolder = plan;
        String prefix = "departure";
        if (place(plan, prefix) == null) {
            fromHolder = null;
            for (JSONObject before : mine) {
                if (before != plan && !before.optBoolean("all_day_flg") && before.getInt("end_date") == plan.getInt("start_date")
                        && !endOf(before).isAfter(start) && place(before, "destination") != null
                        && (fromHolder == null || !endOf(before).isBefore(endOf(fromHolder)))) {
                    fromHolder = before;
                }
            }
            prefix = "destination";
            if (fromHolder == null && place(member.settings, "departure") != null) {
                fromHolder = member.settings;
                prefix = "departure";
            }
        }
        if (fromHolder == null) return null;
        GeoCoordinates from = place(fromHolder, prefix);
        if (NaviEngine.distance(from, to) < 50) return null;
        int transportation = plan.optInt("transportation", 1);
        RouteProcess route = NaviEngine.firstRoute(from, to, transportation == 1);
        double metres = route.getDistance().getMValue();
        long minutes = Math.max(1, Math.round(route.getTimeRequired() / 60.0));
        Integer margin = arrivalMargins.get(plan.getLong("id"));
        int arrivalIndex = plan.optInt("arrival_time");
        LocalDateTime arrive = start.minusMinutes(margin != null ? margin
                : arrivalIndex >= 0 && arrivalIndex < ARRIVAL_MINUTES.length ? ARRIVAL_MINUTES[arrivalIndex] : 0);
        LocalDateTime depart = arrive.minusMinutes(minutes);
        String fromName = fromHolder.optString(prefix + "_name");
        String toName = plan.optString("destination_name");
        return new JSONObject().put("calendar_id", member.calendarId).put("registrant", member.id)
                .put("plan_id", plan.getLong("id"))
                .put("subject", String.format(Locale.ROOT, "%s → %s %d min %.1f km", fromName, toName, minutes, metres / 1000))
                .put("calc_flg", 0)
                .put("start_date", dateInt(depart.toLocalDate())).put("start_time", depart.getHour() * 100 + depart.getMinute())
                .put("end_date", dateInt(arrive.toLocalDate())).put("end_time", arrive.getHour() * 100 + arrive.getMinute())
                .put("departure_name", fromName).put("departure_address", fromHolder.optString(prefix + "_address"))
                .put("departure_lat", fromHolder.optString(prefix + "_lat")).put("departure_lng", fromHolder.optString(prefix + "_lng"))
                .put("departure_calc_latlng_flg", fromHolder.optBoolean(prefix + "_calc_latlng_flg"))
                .put("destination_name", toName).put("destination_address", plan.optString("destination_address"))
                .put("destination_lat", plan.optString("destination_lat")).put("destination_lng", plan.optString("destination_lng"))
                .put("destination_calc_latlng_flg", plan.optBoolean("destination_calc_latlng_flg"))
                .put("transportation", transportation).put("search_type", plan.optInt("search_type", 1))
                .put("total_charge", "0").put("stop_point_flg", false).put("alert_move", plan.optInt("alert_move"))
                .put("push_travel_flg", true).put("reroute_move_flg", plan.optBoolean("reroute_move_flg", true));
    }

    /** The member's moves that overlap [from, to) (yyyyMMdd). */
    private JSONArray movesOf(Member member, int from, int to) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject move : moves.values()) {
            if (move.optString("registrant").equals(member.id) && move.getInt("start_date") < to && move.getInt("end_date") >= from) {
                out.put(copy(move));
            }
        }
        return out;
    }

    /** Latitude and longitude of the holder's place (prefix_lat, prefix_lng), or null. */
    private static GeoCoordinates place(JSONObject holder, String prefix) {
        try {
            return new GeoCoordinates(Double.parseDouble(holder.optString(prefix + "_lat")), Double.parseDouble(holder.optString(prefix + "_lng")), true);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The places of the shared place table whose name or address holds the word, nearest first. */
    private static JSONArray facilities(String word, String latitude, String longitude) throws JSONException {
        String key = word.trim().toLowerCase(Locale.ROOT);
        GeoCoordinates here = place(new JSONObject().put("at_lat", latitude).put("at_lng", longitude), "at");
        List<Object[]> found = new ArrayList<>();
        for (Object[] row : PlaceTable.PLACES) {
            if (!key.isEmpty() && (((String) row[0]).toLowerCase(Locale.ROOT).contains(key) || ((String) row[1]).toLowerCase(Locale.ROOT).contains(key))) {
                found.add(row);
            }
        }
        if (here != null) found.sort(Comparator.comparingDouble(row -> NaviEngine.distance(here, new GeoCoordinates((Double) row[2], (Double) row[3], true))));
        JSONArray out = new JSONArray();
        for (Object[] row : found) {
            out.put(new JSONObject().put("facility_name", row[0]).put("facility_address", row[1])
                    .put("facility_latitude", String.valueOf(row[2])).put("facility_longitude", String.valueOf(row[3])));
        }
        return out;
    }

    private static JSONObject copy(JSONObject object) throws JSONException {
        return new JSONObject(object.toString());
    }

    /** The yyyyMMdd of a "yyyyMMddHHmm" range bound, or the default when there is none. */
    private static int dateOf(String dateTime, int otherwise) {
        return dateTime.length() >= 8 ? Integer.parseInt(dateTime.substring(0, 8)) : otherwise;
    }

    private static LocalDate day(int yyyymmdd) {
        return LocalDate.of(yyyymmdd / 10000, yyyymmdd / 100 % 100, yyyymmdd % 100);
    }

    private static int dateInt(LocalDate date) {
        return date.getYear() * 10000 + date.getMonthValue() * 100 + date.getDayOfMonth();
    }

    private static int addDays(int yyyymmdd, int days) {
        return dateInt(day(yyyymmdd).plusDays(days));
    }

    /** A date (yyyyMMdd) and time (hhmm; 2400 is the next midnight) as one moment. */
    private static LocalDateTime at(int yyyymmdd, int hhmm) {
        return day(yyyymmdd).atStartOfDay().plusMinutes(hhmm / 100 * 60L + hhmm % 100);
    }

    private static LocalDateTime startOf(JSONObject plan) {
        return at(plan.optInt("start_date"), plan.optInt("start_time"));
    }

    private static LocalDateTime endOf(JSONObject plan) {
        return at(plan.optInt("end_date"), plan.optInt("end_time"));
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
