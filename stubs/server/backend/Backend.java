/*
 * Stand-in for the app's backend (not the real server): a small HTTP server on 127.0.0.1 that
 * answers the form posts the app sends with JSON {"result":"0000","msg":"…", …}, from data kept in
 * memory and seeded from stubs/server/seed.json.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Starts and stops the stand-in and routes each request path to its endpoint. Every start reads
 * the seed afresh, so what earlier runs changed is gone.
 */
public final class Backend {

    /** The seed, relative to the project root. */
    public static final String SEED_FILE = "stubs/server/seed.json";
    /** The files the app fetches by URL (pictures, pages, PDFs, APKs), under their URL paths. */
    public static final String FILES_DIR = "stubs/server/files";
    /** The app's one server setting; its port is the default port. */
    public static final String SETTING_FILE = "src/main/resources/com/valdania/api/server.properties";

    /** One path of the app's API: reads the call, answers the JSON the app's response class parses. */
    interface Endpoint {
        JSONObject answer(Call call) throws JSONException;
    }

    private static HttpServer server;
    private static Store store;
    private static final Map<String, Endpoint> routes = new HashMap<>();

    static {
        StartupEndpoints.addTo(routes);
        AccountEndpoints.addTo(routes);
        HospitalEndpoints.addTo(routes);
        DoctorEndpoints.addTo(routes);
        BookingEndpoints.addTo(routes);
        CloudEndpoints.addTo(routes);
        StudyEndpoints.addTo(routes);
        ReportEndpoints.addTo(routes);
        ConsultEndpoints.addTo(routes);
        VideoEndpoints.addTo(routes);
        MessageEndpoints.addTo(routes);
        FetalEndpoints.addTo(routes);
    }

    private Backend() {
    }

    /** Starts on the port of the app's setting. */
    public static Store start() throws IOException {
        return start(defaultPort());
    }

    /** Starts on 127.0.0.1:port (0 picks a free port, see {@link #port()}); a running instance is stopped first. */
    public static synchronized Store start(int port) throws IOException {
        stop();
        store = Store.load(Path.of(SEED_FILE));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", Backend::handle);
        server.start();
        return store;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The data of the running instance, for tests that change what the server holds. */
    public static Store store() {
        return store;
    }

    public static int port() {
        return server.getAddress().getPort();
    }

    /** The port of server.url in the app's setting, 8765 if the setting cannot be read. */
    public static int defaultPort() {
        Properties setting = new Properties();
        try (InputStream in = Files.newInputStream(Path.of(SETTING_FILE))) {
            setting.load(in);
            return URI.create(setting.getProperty("server.url")).getPort();
        } catch (IOException | RuntimeException e) {
            return 8765;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Endpoint endpoint = routes.get(exchange.getRequestURI().getPath());
            Path file = Path.of(FILES_DIR, exchange.getRequestURI().getPath()).normalize();
            if (endpoint == null && file.startsWith(Path.of(FILES_DIR)) && Files.isRegularFile(file)) {
                sendFile(exchange, file);
                return;
            } else if (endpoint == null && store.files().containsKey(exchange.getRequestURI().getPath())) {
                sendBytes(exchange, store.files().get(exchange.getRequestURI().getPath()), null);
                return;
            } else if (endpoint == null) {
                status = 404;
                body = "{\"result\":\"0404\",\"msg\":\"没有这个接口\"}";
            } else {
                Call call = Call.read(exchange, store);
                synchronized (store) {
                    body = endpoint.answer(call).toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = "{\"result\":\"9999\",\"msg\":\"服务器内部错误\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A file of FILES_DIR, typed by its extension. */
    private static void sendFile(HttpExchange exchange, Path file) throws IOException {
        byte[] bytes = Files.readAllBytes(file);
        String type = Files.probeContentType(file);
        if (file.toString().endsWith(".apk")) {
            type = "application/vnd.android.package-archive";
        }
        sendBytes(exchange, bytes, type);
    }

    private static void sendBytes(HttpExchange exchange, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the stand-in alone: {@code Backend [port]}, from the project root; ends with the process. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : defaultPort();
        start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(Backend::stop));
        System.out.println("backend stand-in on http://127.0.0.1:" + port() + " (seed " + SEED_FILE + ")");
    }
}
