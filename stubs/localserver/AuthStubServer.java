/*
 * Stand-in for the sign-in and token servers that the AUTH service calls (OneID authorize, token,
 * introspection, revoke and userinfo; the client-credentials and external-IF token servers; the
 * session server and its web pages; the telematics SPUI server; the licence relation-ID server).
 * It runs on this machine (127.0.0.1:18090, the base URLs of unnamed.Const) on the JDK's HTTP
 * server. It issues and remembers its own codes and tokens for the clients and accounts of
 * the small tables below: its sign-in page asks for the account (login_hint) and its password, and
 * an account not in the table or a wrong password is refused. The telematics server answers each
 * vehicle of its table, by passport or by relation id. The licence relation-ID server grants no
 * licence: for every account and token it answers that the account holds no relation id (status 200,
 * an empty acquisition_result), so a login completes as a member without a licensed vehicle.
 */
package localserver;

import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import okhttp3.HttpUrl;

/**
 * Each exchange goes from serve, which reads it into a RecordedRequest, to dispatch, which routes
 * on method and path to one handler; the handler returns a MockResponse that serve writes back,
 * and a RuntimeException becomes a 500. The handlers share the maps of codes, access tokens,
 * refresh tokens and profiles: a code made by authorize is redeemed once at /oneid/token, and the
 * tokens issued there are looked up through activeToken by the introspect, userinfo, session and
 * telematics handlers until their exp passes. start must run before any request is made.
 */
public final class AuthStubServer {
    public static final int PORT = 18090;

    /** Registered clients: id, secret. */
    static final String[][] CLIENTS = {
        {"oneapp-client", "oneapp-secret"},
        {"oneapp-anonymous", "anonymous-secret"},
    };
    /** Accounts: sub (OneID user id), password (made up). */
    static final String[][] ACCOUNTS = {
        {"user-0001", "pass-0001"},
        {"user-0002", "pass-0002"},
    };
    /**
     * The telematics server's vehicles: relation id, user id, passport, vehicle name, model type, VIN,
     * generation ("1" = Navi21). The licence server names none of these relation ids to anyone.
     */
    static final String[][] VEHICLES = {
        {"rel-0001", "user-0001", "passport-0001", "Sedan 21", "ABC-21", "VIN0000000000021", "1"},
        {"rel-0002", "user-0002", "passport-0002", "Wagon 17", "DEF-17", "VIN0000000000017", "0"},
    };

    /** Access-token lifetime in seconds; a setting so that expiry can be tried. */
    public static long tokenLifetimeSeconds = Long.getLong("auth.stub.tokenLifetime", 60L);

    private static HttpServer server;

    private final Map<String, Map<String, String>> codes = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, String> profiles = new ConcurrentHashMap<>();

    /** Starts the server once per process; later calls do nothing. */
    public static synchronized void start() throws java.io.IOException {
        if (server != null) return;
        AuthStubServer stub = new AuthStubServer();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
        server.createContext("/", exchange -> stub.serve(exchange));
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "auth-stub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** One exchange: the request as the handlers read it. */
    static final class RecordedRequest {
        final String method;
        final HttpUrl url;
        final HttpExchange exchange;
        final String body;

        RecordedRequest(HttpExchange exchange) throws java.io.IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            url = HttpUrl.get("http://127.0.0.1:" + PORT + exchange.getRequestURI());
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }

        String getHeader(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    /** One answer: status, content type, optional Location and body. */
    static final class MockResponse {
        int code = 200;
        String type = "text/plain";
        String location;
        String body = "";

        MockResponse setResponseCode(int code) { this.code = code; return this; }
        MockResponse setBody(String body) { this.body = body; return this; }
        MockResponse setHeader(String name, String value) {
            if (name.equals("Location")) location = value; else type = value;
            return this;
        }
    }

    private void serve(HttpExchange exchange) throws java.io.IOException {
        MockResponse response;
        try {
            response = dispatch(new RecordedRequest(exchange));
        } catch (RuntimeException e) {
            response = json(500, "{\"error\":\"server_error\"}");
        }
        byte[] bytes = response.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", response.type);
        if (response.location != null) exchange.getResponseHeaders().set("Location", response.location);
        exchange.sendResponseHeaders(response.code, response.code == 204 || bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0 && response.code != 204) exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.url;
        String path = url.encodedPath();
        Map<String, String> form = form(request.body);
        switch (request.method + " " + path) {
            case "GET /oneid/authz": return loginPage(url);
            case "POST /oneid/authz": return authorize(form);
            case "POST /oneid/token": return token(form);
            case "POST /oneid/introspect": return introspect(form);
            case "POST /oneid/revoke": return revoke(form);
            case "GET /oneid/userinfo": return userInfo(request.getHeader("Authorization"));
            case "POST /client/token":
            case "POST /external/token": return clientCredentials(form);
            case "POST /license/api/request_relation_id":
                return json(200, "{\"data\":{\"acquisition_result\":[]}}");
            case "POST /session/check": return sessionCheck(form);
            case "POST /session/getUrl": return sessionUrl(form);
            case "POST /spui/telemaapi/spui/auth/authentication": return telemaAuth(request);
            case "GET /web/vehicle_div_list.json": return vehicleDivList();
            default: break;
        }
        if (path.startsWith("/session/delete/")) return sessionDelete(path.substring("/session/delete/".length()));
        if (path.equals("/spui/telemaapi/spui/userprofile/opeuserprofiles")) return userProfile(request);
        if (path.startsWith("/web/")) return page(url);
        return json(404, "{\"error\":\"not_found\"}");
    }

    // ---- OneID ----

    /** The sign-in form sent: the authorize request's parameters, the account and its password. */
    private MockResponse authorize(Map<String, String> form) {
        String clientId = form.get("client_id");
        String redirect = form.get("redirect_uri");
        if (!"code".equals(form.get("response_type")) || clientSecret(clientId) == null || redirect == null) {
            return json(400, "{\"error\":\"invalid_request\"}");
        }
        String[] account = account(form.get("login_hint"));
        if (account == null || !account[1].equals(form.get("password"))) {
            return loginPage(form, "The OneID or the password is wrong.").setResponseCode(401);
        }
        String state = form.get("state");
        String code = UUID.randomUUID().toString();
        Map<String, String> grant = new HashMap<>();
        grant.put("client_id", clientId);
        grant.put("redirect_uri", redirect);
        grant.put("scope", String.valueOf(form.get("scope")));
        grant.put("nonce", String.valueOf(form.get("nonce")));
        grant.put("code_challenge", form.get("code_challenge"));
        grant.put("sub", account[0]);
        codes.put(code, grant);
        String location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + enc(code)
            + (state != null ? "&state=" + enc(state) : "");
        return new MockResponse().setResponseCode(302).setHeader("Location", location);
    }

    private MockResponse loginPage(HttpUrl url) {
        Map<String, String> params = new java.util.LinkedHashMap<>();
        for (String name : url.queryParameterNames()) params.put(name, String.valueOf(url.queryParameter(name)));
        if (!"code".equals(params.get("response_type")) || clientSecret(params.get("client_id")) == null
            || params.get("redirect_uri") == null) {
            return json(400, "{\"error\":\"invalid_request\"}");
        }
        return loginPage(params, null);
    }

    /**
     * The sign-in page: its form posts the authorize request's parameters again with the account
     * (login_hint, filled in when the request named one) and the password.
     */
    private MockResponse loginPage(Map<String, String> params, String error) {
        StringBuilder form = new StringBuilder("<html><body>");
        if (error != null) form.append("<p class=\"error\">").append(error).append("</p>");
        form.append("<form method=\"post\" action=\"/oneid/authz\">");
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getKey().equals("login_hint") || param.getKey().equals("password")) continue;
            form.append("<input type=\"hidden\" name=\"").append(param.getKey()).append("\" value=\"")
                .append(escape(param.getValue())).append("\">");
        }
        form.append("<label>OneID <input name=\"login_hint\" value=\"")
            .append(escape(params.getOrDefault("login_hint", ""))).append("\"></label>")
            .append("<label>Password <input type=\"password\" name=\"password\"></label>")
            .append("<button>Sign in</button></form></body></html>");
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(form.toString());
    }

    private MockResponse token(Map<String, String> form) {
        String clientId = form.get("client_id");
        if (!clientAuthenticates(clientId, form.get("client_secret"))) return tokenError(401, "invalid_client");
        if ("authorization_code".equals(form.get("grant_type"))) {
            Map<String, String> grant = codes.remove(String.valueOf(form.get("code")));
            if (grant == null || !grant.get("client_id").equals(clientId)
                || !grant.get("redirect_uri").equals(form.get("redirect_uri"))) {
                return tokenError(400, "invalid_grant");
            }
            String challenge = grant.get("code_challenge");
            if (challenge != null && !challenge.equals(s256(String.valueOf(form.get("code_verifier"))))) {
                return tokenError(400, "invalid_grant");
            }
            return issue(grant, true);
        }
        if ("refresh_token".equals(form.get("grant_type"))) {
            Map<String, String> grant = refreshTokens.remove(String.valueOf(form.get("refresh_token")));
            if (grant == null || !grant.get("client_id").equals(clientId)) return tokenError(400, "invalid_grant");
            accessTokens.remove(grant.get("access_token"));
            return issue(grant, false);
        }
        return tokenError(400, "unsupported_grant_type");
    }

    private MockResponse issue(Map<String, String> grant, boolean withIdToken) {
        Map<String, String> issued = new HashMap<>(grant);
        String access = "at-" + UUID.randomUUID();
        String refresh = "rt-" + UUID.randomUUID();
        long exp = System.currentTimeMillis() / 1000 + tokenLifetimeSeconds;
        issued.put("access_token", access);
        issued.put("exp", String.valueOf(exp));
        accessTokens.put(access, issued);
        refreshTokens.put(refresh, issued);
        String body = "{\"access_token\":\"" + access + "\",\"refresh_token\":\"" + refresh
            + "\",\"token_type\":\"Bearer\",\"expires_in\":" + tokenLifetimeSeconds;
        if (withIdToken) {
            String payload = "{\"iss\":\"http://127.0.0.1:" + PORT + "/oneid\",\"sub\":\"" + grant.get("sub")
                + "\",\"aud\":\"" + grant.get("client_id") + "\",\"nonce\":\"" + grant.get("nonce") + "\",\"exp\":" + exp + "}";
            body += ",\"id_token\":\"" + b64("{\"alg\":\"none\"}") + "." + b64(payload) + ".\"";
        }
        return json(200, body + "}");
    }

    private MockResponse introspect(Map<String, String> form) {
        if (!clientAuthenticates(form.get("client_id"), form.get("client_secret"))) return tokenError(401, "invalid_client");
        Map<String, String> grant = activeToken(form.get("token"));
        return json(200, grant == null ? "{\"active\":false}" : "{\"active\":true,\"exp\":" + grant.get("exp") + "}");
    }

    private MockResponse revoke(Map<String, String> form) {
        if (!clientAuthenticates(form.get("client_id"), form.get("client_secret"))) return tokenError(401, "invalid_client");
        Map<String, String> grant = accessTokens.remove(String.valueOf(form.get("token")));
        if (grant != null) refreshTokens.values().remove(grant);
        return new MockResponse().setResponseCode(200);
    }

    private MockResponse userInfo(String authorization) {
        String token = authorization == null ? "" : authorization.replaceFirst("^Bearer ", "");
        Map<String, String> grant = activeToken(token);
        if (grant == null) return tokenError(401, "invalid_token");
        return json(200, "{\"sub\":\"" + grant.get("sub") + "\"}");
    }

    private MockResponse clientCredentials(Map<String, String> form) {
        if (!"client_credentials".equals(form.get("grant_type"))) return tokenError(400, "unsupported_grant_type");
        if (!clientAuthenticates(form.get("client_id"), form.get("client_secret"))) return tokenError(401, "invalid_client");
        Map<String, String> grant = new HashMap<>();
        grant.put("client_id", form.get("client_id"));
        grant.put("scope", String.valueOf(form.get("scope")));
        grant.put("exp", String.valueOf(System.currentTimeMillis() / 1000 + tokenLifetimeSeconds));
        String access = "ct-" + UUID.randomUUID();
        accessTokens.put(access, grant);
        return json(200, "{\"access_token\":\"" + access + "\",\"token_type\":\"Bearer\",\"expires_in\":" + tokenLifetimeSeconds + "}");
    }

    // ---- session server and its pages ----

    private MockResponse sessionCheck(Map<String, String> form) {
        Map<String, String> grant = activeToken(form.get("access_token"));
        return json(200, "{\"check_result\":\"" + (grant == null ? "NG" : "OK") + "\",\"expiration\":"
            + (grant == null ? 0 : grant.get("exp")) + "}");
    }

    private MockResponse sessionUrl(Map<String, String> form) {
        if (activeToken(form.get("access_token")) == null) return tokenError(400, "invalid_request");
        return json(200, "{\"url\":\"http://127.0.0.1:" + PORT + "/web/session?screen_path="
            + enc(String.valueOf(form.get("screen_path"))) + "\"}");
    }

    /** Ends the session of that access token: session checks of it answer NG from then on. */
    private MockResponse sessionDelete(String token) {
        boolean ended = accessTokens.remove(token) != null;
        return json(ended ? 200 : 404, "{\"timestamp\":" + System.currentTimeMillis() + ",\"status\":" + (ended ? 200 : 404)
            + ",\"error\":\"" + (ended ? "" : "not_found") + "\"}");
    }

    private MockResponse page(HttpUrl url) {
        String body = "<html><body><h1>" + url.encodedPath() + "</h1>"
            + "<p><a href=\"tlbsapp://withdrawal/success\">withdraw</a></p>"
            + "<p><a href=\"tlbsapp://oneid/back\">back to the app</a></p></body></html>";
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(body);
    }

    private MockResponse vehicleDivList() {
        StringBuilder sb = new StringBuilder("{\"vehicleDivisionList\":{");
        for (int i = 0; i < VEHICLES.length; i++) {
            sb.append(i == 0 ? "" : ",").append('"').append(VEHICLES[i][4]).append("\":\"").append(i + 1).append('"');
        }
        return json(200, sb.append("}}").toString());
    }

    // ---- telematics (SPUI) ----

    /** The vehicle of the X-Passport header, or the one whose relation id the body names with an active token. */
    private MockResponse telemaAuth(RecordedRequest request) {
        String passport = request.getHeader("X-Passport");
        boolean signedIn = activeToken(between(request.body, "<ACCESS_TOKEN>", "</ACCESS_TOKEN>")) != null;
        String[] vehicle = null;
        for (String[] v : VEHICLES) {
            if (v[2].equals(passport) || (signedIn && request.body.contains("_ID>" + v[0] + "</"))) vehicle = v;
        }
        if (vehicle == null) {
            return xml("<SPML><RESULT><CODE>100000</CODE></RESULT><ERRMESSAGE>authentication failed</ERRMESSAGE></SPML>");
        }
        return xml("<SPML><RESULT><CODE>000000</CODE></RESULT>"
            + "<AUTH><PASSPORT>" + vehicle[2] + "</PASSPORT></AUTH>"
            + "<DEVICE_DIRECTION_INFO><NAVIGATION_GENERATION>" + vehicle[6] + "</NAVIGATION_GENERATION></DEVICE_DIRECTION_INFO>"
            + "<NAVIGATION_INFO><NAVIGATION_NAME>" + ("1".equals(vehicle[6]) ? "Navi" : "Navi Phase3") + "</NAVIGATION_NAME></NAVIGATION_INFO>"
            + "<VEHICLE_INFO><DISPATCH_MODEL_TYPE>" + vehicle[4] + "</DISPATCH_MODEL_TYPE><VIN>" + vehicle[5]
            + "</VIN><LICENSE_TEXT>Shinagawa</LICENSE_TEXT><GROUP_NUMBER>300</GROUP_NUMBER><KANA>a</KANA>"
            + "<SERIAL_NUMBER>12-34</SERIAL_NUMBER><VEHICLE_MAKER_CODE>01</VEHICLE_MAKER_CODE></VEHICLE_INFO>"
            + "<VEHICLE_NAME_INFO><VEHICLE_NAME>" + vehicle[3] + "</VEHICLE_NAME></VEHICLE_NAME_INFO></SPML>");
    }

    private MockResponse userProfile(RecordedRequest request) {
        String passport = String.valueOf(request.getHeader("X-Passport"));
        switch (request.method) {
            case "PUT":
                JsonObject put = JsonParser.parseString(request.body).getAsJsonObject();
                if (!put.has("vehicleUserProfile")) return json(400, "{\"errors\":{\"code\":\"299023\",\"description\":\"bad profile\"}}");
                profiles.put(passport, put.getAsJsonObject("vehicleUserProfile").toString());
                return new MockResponse().setResponseCode(204);
            case "DELETE":
                profiles.remove(passport);
                return new MockResponse().setResponseCode(204);
            default:
                String profile = profiles.get(passport);
                if (profile == null) return json(404, "{\"errors\":{\"code\":\"190000\",\"description\":\"no profile\"}}");
                JsonObject vehicleUserProfile = JsonParser.parseString(profile).getAsJsonObject();
                for (String[] v : VEHICLES) {
                    if (v[2].equals(passport)) {
                        vehicleUserProfile.addProperty("userId", v[1]);
                        vehicleUserProfile.addProperty("vin", v[5]);
                    }
                }
                vehicleUserProfile.addProperty("revisionId", "1");
                return json(200, "{\"data\":{\"vehicleUserProfile\":" + vehicleUserProfile + "}}");
        }
    }

    // ---- helpers ----

    private Map<String, String> activeToken(String token) {
        Map<String, String> grant = token == null ? null : accessTokens.get(token);
        if (grant == null || Long.parseLong(grant.get("exp")) <= System.currentTimeMillis() / 1000) return null;
        return grant;
    }

    private static String clientSecret(String clientId) {
        for (String[] c : CLIENTS) if (c[0].equals(clientId)) return c[1];
        return null;
    }

    private static boolean clientAuthenticates(String clientId, String secret) {
        String expected = clientSecret(clientId);
        return expected != null && expected.equals(secret);
    }

    /** The account of that sub, or null. */
    private static String[] account(String sub) {
        for (String[] a : ACCOUNTS) if (a[0].equals(sub)) return a;
        return null;
    }

    private static MockResponse tokenError(int status, String error) {
        return json(status, "{\"error\":\"" + error + "\",\"error_description\":\"" + error + "\"}");
    }

    private static MockResponse json(int status, String body) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json").setBody(body);
    }

    private static MockResponse xml(String body) {
        return new MockResponse().setHeader("Content-Type", "application/xml")
            .setBody("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        if (body.isEmpty() || body.startsWith("<") || body.startsWith("{")) return map;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(dec(pair.substring(0, eq)), dec(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String between(String s, String open, String close) {
        int a = s.indexOf(open), b = s.indexOf(close);
        return a < 0 || b < a ? null : s.substring(a + open.length(), b);
    }

    static String s256(String verifier) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    private static String b64(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String enc(String s) {
        try { return URLEncoder.encode(s, "UTF-8"); } catch (Exception e) { throw new IllegalStateException(e); }
    }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { throw new IllegalStateException(e); }
    }
}
