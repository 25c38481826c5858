// Stand-in for the host app's servers: version check, terms, notice, device registration, NaviCon, QR plans, shop and receipt check, vehicle info (see below).
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host app's servers, on 127.0.0.1 (the app's service_key_list.json points here):
 * the version check ("/tcsns/version.json": versions of the app, terms and notice, and the notice
 * popup), the terms page ("/tcsns/terms.html"), the notice page and the popup images, and the
 * push device registration ("/device/register": endpoint id, user id and user type kept in memory),
 * the NaviCon link service ("/navicon/url": turns the points of the request into the link that
 * opens the NaviCon app), the QR code plans ("/qr/input": the plan of a QR code's hash from the
 * table qr_plans.json, its read count going up with each read), the item shop ("/billing/category.json", "/billing/update_history.json",
 * "/billing/thumbnail/ID" and "/billing/item/ID": the items of the table items.json, each item's
 * images made in its colour; "/billing/receipt": a receipt passes for a purchased paid item of the
 * table, bought by this app, sent with the app's key and signed by the store with that key) and the e-Connect vehicle info ("/econnect/vehicle-info": the vehicle of a
 * passport from the table vehicles.json; a passport not in it counts as expired).
 *
 * Answers come from the files in its data folder (default stubs/localserver/host/): version.json is the
 * version table; the API calls need the x-api-key of service_key_list.json.
 *
 * Started by the launcher and the tests through start().
 */
public final class HostServer {
    public static final int DEFAULT_PORT = 18080;
    static final String API_KEY = "host-local-api-key";
    static final String SUBSCRIPTION_KEY = "host-local-subscription-key";
    /**
     * The app's licence key as its settings hold it (AppPublicKey; X.509, Base64): the public half of
     * the key that signs its purchases, whose private half only the tests hold (ShopTest).
     */
    static final String APP_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjxMDmdTzMB1j5WVw/oIl65F8MNuuu3AFSnFTgQ742fDkoTV0QEoF" +
            "yjTyNk1ZjTQC4kRape0EoGd45n6hPAnKBllnZeGZbofkCSAX6/t0ZjyVZZX7S8PJFWVyQWYCJgl23kG8lMhQ2+sfvOx68HNJ" +
            "vZ/FH34LJKB7agvW/9Vg+q/3Oa/uEdEWIiCfpN1YQxeZh8u8vuOzDyJMR4YEeW5RzggS31ZYhYTV27m8gK8M/fLO9AbtW2gQ" +
            "VCYkHIn1TTuPEdq+jEQQxnwoOddxjHlhFjnUtDGakvLR5DwrAK3xzt3kptPSe41tXlHSWNR6SkAfg2QrzBWppzLZsQNHw3VL" +
            "2wIDAQAB";
    static final String APP_PACKAGE = "jp.co.telririx.tlbsapp";

    private final HttpServer server;
    private final File data;
    /** The version table served; tests may point it at another file of the data folder. */
    public volatile String versionFile = "version.json";
    /** Registered push endpoints: endpoint id to {UserId, UserType}. */
    public final Map<String, JsonObject> devices = new ConcurrentHashMap<>();

    public HostServer(int port, File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/tcsns/", this::tcsns);
        server.createContext("/device/register", this::registerDevice);
        server.createContext("/navicon/url", this::naviCon);
        server.createContext("/billing/", this::billing);
        server.createContext("/qr/input", this::qrPlan);
        server.createContext("/econnect/vehicle-info", this::vehicleInfo);
    }

    public static HostServer start(int port, File data) throws IOException {
        HostServer hostServer = new HostServer(port, data);
        hostServer.server.start();
        return hostServer;
    }

    private static HostServer running;

    /**
     * Starts once on the default port, with the data folder under the working directory. When
     * another process of this machine already serves the port (another run of the app), that one
     * answers and null is returned.
     */
    public static synchronized HostServer start() throws IOException {
        if (running == null) {
            try {
                running = start(DEFAULT_PORT, new File("stubs/localserver/host"));
            } catch (java.net.BindException inUse) {
                System.out.println("HostServer: 127.0.0.1:" + DEFAULT_PORT + " is already served");
            }
        }
        return running;
    }

    public void stop() {
        server.stop(0);
    }

    private void tcsns(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/tcsns/".length());
        if (name.equals("version.json") || name.equals("terms.html")) {
            if (!API_KEY.equals(exchange.getRequestHeaders().getFirst("x-api-key"))) {
                send(exchange, 403, "application/json", "{\"message\":\"Forbidden\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        if (name.equals("version.json")) {
            name = versionFile;
        }
        File file = new File(data, name);
        if (name.contains("..") || name.contains("/") || !file.isFile()) {
            send(exchange, 404, "text/html", "<html><body>Not Found</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, contentType(name), Files.readAllBytes(file.toPath()));
    }

    /** Keeps the endpoint; an unknown key, a missing field or a user type other than 1 or 2 is refused. */
    private void registerDevice(HttpExchange exchange) throws IOException {
        if (!API_KEY.equals(exchange.getRequestHeaders().getFirst("x-api-key"))) {
            send(exchange, 403, "application/json", "{\"message\":\"Forbidden\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String code;
        try {
            JsonObject request = JsonParser.parseString(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            String endpointId = text(request, "EndpointId");
            String userId = text(request, "UserId");
            String userType = text(request, "UserType");
            if (endpointId.isEmpty() || userId.isEmpty() || !(userType.equals("1") || userType.equals("2"))) {
                code = "100001";
            } else {
                JsonObject device = new JsonObject();
                device.addProperty("UserId", userId);
                device.addProperty("UserType", userType);
                devices.put(endpointId, device);
                code = "000000";
            }
        } catch (RuntimeException e) {
            code = "100001";
        }
        JsonObject response = new JsonObject();
        response.addProperty("ResCode", code);
        response.addProperty("Message", code.equals("000000") ? "OK" : "invalid parameter");
        send(exchange, 200, "application/json", response.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Needs the API key, a registration id and at least one complete point (name and coordinates). */
    private void naviCon(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JsonObject response = new JsonObject();
        if (!API_KEY.equals(query.get("apikey")) || query.getOrDefault("regid", "").isEmpty()) {
            response.addProperty("ret", 1);
            response.addProperty("code", 401);
            response.addProperty("message", "invalid api key");
            send(exchange, 401, "application/json", response.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder link = new StringBuilder("navicon://setPOI?ver=").append(query.getOrDefault("ver", "2.0"));
        int points = 0;
        for (int i = 1; query.containsKey("name" + i) && query.containsKey("coordinates" + i); i++) {
            String[] latLon = query.get("coordinates" + i).split(",");
            if (latLon.length != 2) {
                break;
            }
            link.append("&name").append(i).append('=').append(java.net.URLEncoder.encode(query.get("name" + i), StandardCharsets.UTF_8))
                    .append("&coordinates").append(i).append('=').append(latLon[0]).append(',').append(latLon[1]);
            points++;
        }
        if (points == 0) {
            response.addProperty("ret", 1);
            response.addProperty("code", 400);
            response.addProperty("message", "no point");
            send(exchange, 400, "application/json", response.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        link.append("&callURL=").append(java.net.URLEncoder.encode(query.getOrDefault("callurl", ""), StandardCharsets.UTF_8));
        response.addProperty("ret", 0);
        response.addProperty("code", 0);
        response.addProperty("urlschema", link.toString());
        send(exchange, 200, "application/json", response.toString().getBytes(StandardCharsets.UTF_8));
    }

    private final Map<String, Integer> qrReads = new ConcurrentHashMap<>();

    /** The plan of the hash; an unknown hash is not found. */
    private void qrPlan(HttpExchange exchange) throws IOException {
        if (!API_KEY.equals(exchange.getRequestHeaders().getFirst("x-api-key"))) {
            send(exchange, 403, "application/json", "{\"message\":\"Forbidden\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String hash;
        try {
            hash = text(JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject(), "hash_value");
        } catch (RuntimeException e) {
            hash = "";
        }
        JsonObject plans = JsonParser.parseString(
                new String(Files.readAllBytes(new File(data, "qr_plans.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        if (!plans.has(hash)) {
            send(exchange, 404, "application/json", "{\"code\":\"404\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject plan = plans.getAsJsonObject(hash).deepCopy();
        plan.addProperty("code", "000000");
        plan.addProperty("read_count", String.valueOf(qrReads.merge(hash, 1, Integer::sum)));
        send(exchange, 200, "application/json", plan.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The vehicle of the passport; a wrong subscription key or an unknown passport is refused. */
    private void vehicleInfo(HttpExchange exchange) throws IOException {
        String passport = exchange.getRequestHeaders().getFirst("X-Passport");
        JsonObject vehicles = JsonParser.parseString(
                new String(Files.readAllBytes(new File(data, "vehicles.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject error = new JsonObject();
        if (!SUBSCRIPTION_KEY.equals(exchange.getRequestHeaders().getFirst("OCP-APIM-SUBSCRIPTION-KEY"))) {
            error.addProperty("ReturnCode", "100020");
            error.addProperty("Message", "invalid subscription key");
            send(exchange, 401, "application/json", error.toString().getBytes(StandardCharsets.UTF_8));
        } else if (passport == null || !vehicles.has(passport)) {
            error.addProperty("ReturnCode", "190000");
            error.addProperty("Message", "passport expired");
            send(exchange, 401, "application/json", error.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json", vehicles.get(passport).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The shop's lists from the tables, and each item's thumbnail and image zip (app, car and car-21 images). */
    private void billing(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/billing/".length());
        // the receipt check is sent without the API key; it carries the app's key in its body
        if (!path.equals("receipt") && !API_KEY.equals(exchange.getRequestHeaders().getFirst("x-api-key"))) {
            send(exchange, 403, "application/json", "{\"message\":\"Forbidden\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.equals("category.json")) {
            send(exchange, 200, "application/json", Files.readAllBytes(new File(data, "items.json").toPath()));
        } else if (path.equals("update_history.json")) {
            send(exchange, 200, "application/json", Files.readAllBytes(new File(data, "update_history.json").toPath()));
        } else if (path.equals("receipt")) {
            String code;
            try {
                JsonObject request = JsonParser.parseString(
                        new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject receipt = request.has("Receipt") && request.get("Receipt").isJsonObject()
                        ? request.getAsJsonObject("Receipt") : new JsonObject();
                JsonObject item = item(text(receipt, "productId"));
                boolean valid = APP_KEY.equals(text(request, "AppKey"))
                        && APP_PACKAGE.equals(text(receipt, "packageName"))
                        && item != null && "1".equals(text(item, "PriceFlag"))
                        && "1".equals(text(receipt, "purchaseState"))
                        && !text(receipt, "purchaseToken").isEmpty()
                        && signedByStore(receipt, text(request, "Signature"), text(request, "AppKey"));
                code = valid ? "000000" : "100001";
            } catch (RuntimeException | java.security.GeneralSecurityException e) {
                code = "100001";
            }
            JsonObject response = new JsonObject();
            response.addProperty("ResCode", code);
            response.addProperty("Message", code.equals("000000") ? "OK" : "invalid receipt");
            send(exchange, 200, "application/json", response.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("thumbnail/") || path.startsWith("item/")) {
            JsonObject item = item(path.substring(path.indexOf('/') + 1));
            if (item == null) {
                send(exchange, 404, "text/html", "<html><body>Not Found</body></html>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            int rgb = Integer.parseInt(text(item, "Color"), 16);
            if (path.startsWith("thumbnail/")) {
                send(exchange, 200, "image/png", png(64, 64, rgb));
                return;
            }
            java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
                for (String usage : new String[] {"app", "car", "car-21"}) {
                    // each image is named <icon id>_<usage>.png, as the app's item details read it
                    out.putNextEntry(new java.util.zip.ZipEntry(usage + "/" + text(item, "ItemId") + "_" + usage + ".png"));
                    out.write(png(usage.equals("app") ? 48 : 64, usage.equals("app") ? 48 : 64, rgb));
                    out.closeEntry();
                }
            }
            send(exchange, 200, "application/zip", zip.toByteArray());
        } else {
            send(exchange, 404, "text/html", "<html><body>Not Found</body></html>".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Whether the signature is the store's over the purchase data of the receipt: the store's
     * purchase JSON, in its field order, is rebuilt from the receipt's fields (the app reports the
     * store's purchase state 0 as PURCHASED, 1) and checked with the key the app sends (its public key).
     */
    static boolean signedByStore(JsonObject receipt, String signature, String appKey) throws java.security.GeneralSecurityException {
        JsonObject data = new JsonObject();
        data.addProperty("orderId", text(receipt, "orderId"));
        data.addProperty("packageName", text(receipt, "packageName"));
        data.addProperty("productId", text(receipt, "productId"));
        data.addProperty("purchaseTime", receipt.get("purchaseTime").getAsLong());
        data.addProperty("purchaseState", 0);
        data.addProperty("purchaseToken", text(receipt, "purchaseToken"));
        data.addProperty("quantity", receipt.get("quantity").getAsInt());
        data.addProperty("acknowledged", receipt.get("acknowledged").getAsBoolean());
        java.security.Signature verifier = java.security.Signature.getInstance("SHA1withRSA");
        verifier.initVerify(java.security.KeyFactory.getInstance("RSA").generatePublic(
                new java.security.spec.X509EncodedKeySpec(java.util.Base64.getDecoder().decode(appKey))));
        verifier.update(data.toString().getBytes(StandardCharsets.UTF_8));
        return verifier.verify(java.util.Base64.getDecoder().decode(signature));
    }

    /** The item of the table with that id, or null. */
    JsonObject item(String itemId) throws IOException {
        JsonObject table = JsonParser.parseString(
                new String(Files.readAllBytes(new File(data, "items.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (com.google.gson.JsonElement type : table.getAsJsonArray("BillingItemInfo")) {
            for (com.google.gson.JsonElement category : type.getAsJsonObject().getAsJsonArray("CategoryInfo")) {
                for (com.google.gson.JsonElement item : category.getAsJsonObject().getAsJsonArray("BillingItemDetail")) {
                    if (itemId.equals(text(item.getAsJsonObject(), "ItemId"))) {
                        return item.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** A PNG of one colour. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        java.io.ByteArrayOutputStream deflated = new java.io.ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream out = new java.util.zip.DeflaterOutputStream(deflated)) {
            out.write(raw);
        }
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(13).putInt(width).putInt(height)
                .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", header.array());
        chunk(png, "IDAT", deflated.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(java.io.ByteArrayOutputStream png, String type, byte[] body) throws IOException {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        png.write(java.nio.ByteBuffer.allocate(4).putInt(body.length).array());
        png.write(type.getBytes(StandardCharsets.US_ASCII));
        png.write(body);
        png.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    static Map<String, String> query(String rawQuery) {
        Map<String, String> result = new java.util.LinkedHashMap<>();
        if (rawQuery == null) {
            return result;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(java.net.URLDecoder.decode(key, StandardCharsets.UTF_8), java.net.URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return result;
    }

    static String text(JsonObject object, String key) {
        return object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsString() : "";
    }

    static String contentType(String name) {
        if (name.endsWith(".json")) {
            return "application/json";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".zip")) {
            return "application/zip";
        }
        return "text/html";
    }

    static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
