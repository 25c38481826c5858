package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the host app's servers, on 127.0.0.1 (the app's service_key_list.json points here):
 * the version check ("/tcsns/version.json": versions of the app, terms and notice, and the notice
 * popup), the terms page ("/tcsns/terms.html"), the notice page and the popup images.
 *
 * Answers come from the files in its data folder (default stubs/localserver/host/): version.json is the
 * version table; the API calls need the x-api-key of service_key_list.json.
 *
 * Started by the launcher and the tests through start(); run alone:
 * java localserver.HostServer [port] [data folder] (default 18080).
 */
public final class HostServer {
    public static final int DEFAULT_PORT = 18080;
    static final String API_KEY = "host-local-api-key";

    private final HttpServer server;
    private final File data;
    /** The version table served; tests may point it at another file of the data folder. */
    public volatile String versionFile = "version.json";

    public HostServer(int port, File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/tcsns/", this::tcsns);
    }

    public static HostServer start(int port, File data) throws IOException {
        HostServer hostServer = new HostServer(port, data);
        hostServer.server.start();
        return hostServer;
    }

    private static HostServer running;

    /** Starts once on the default port, with the data folder under the working directory. */
    public static synchronized HostServer start() throws IOException {
        if (running == null) {
            running = start(DEFAULT_PORT, new File("stubs/localserver/host"));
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

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = new File(args.length > 1 ? args[1] : "stubs/localserver/host");
        start(port, data);
        System.out.println("HostServer on 127.0.0.1:" + port);
    }
}
