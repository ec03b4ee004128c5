/*
 * Stand-in for the app's API server and for the sign-in service, which cannot be had here.
 * Run: java stubs/server/ApiServer.java PORT LIVE TV_URL STREAM_URL   (LIVE is 1 or 0)
 * then start the app with the system property api.host=http://127.0.0.1:PORT.
 *
 * POST /v1/register (device_token and the Clientkey header needed, else 400):
 *     answers new api_key and web_key, and app_version "1.5".
 * GET /v1/getliveurl?Apikey=K: the live-stream settings for an api_key it issued, else an error.
 * /identitytoolkit/v3/relyingparty/signupNewUser?key=K: a new idToken for a web_key it issued,
 *     else 400.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves JSON on the loopback address for three paths, keeping in two concurrent sets the api and
 * web keys handed out by register, so that getliveurl and signupNewUser accept only those keys.
 */
public class ApiServer implements HttpHandler {
    private final String live;
    private final String tvUrl;
    private final String streamUrl;
    private final Set<String> apiKeys = ConcurrentHashMap.newKeySet();
    private final Set<String> webKeys = ConcurrentHashMap.newKeySet();

    private ApiServer(String live, String tvUrl, String streamUrl) {
        this.live = live;
        this.tvUrl = tvUrl;
        this.streamUrl = streamUrl;
    }

    /**
     * Starts the server on the loopback address; port 0 takes a free port.
     */
    public static HttpServer start(int port, String live, String tvUrl, String streamUrl) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new ApiServer(live, tvUrl, streamUrl));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2], args[3]);
        System.out.println("ApiServer on http://127.0.0.1:" + server.getAddress().getPort());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        int code = 200;
        String body;
        if (path.equals("/v1/register") && exchange.getRequestMethod().equals("POST")) {
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String token = form.get("device_token");
            String clientKey = exchange.getRequestHeaders().getFirst("Clientkey");
            if (token == null || token.isEmpty() || clientKey == null || clientKey.isEmpty()) {
                code = 400;
                body = "{\"error\":\"device_token and the Clientkey header are needed\"}";
            } else {
                String apiKey = newKey(apiKeys);
                String webKey = newKey(webKeys);
                body = "{\"api_key\":" + quote(apiKey) + ",\"web_key\":" + quote(webKey) + ",\"app_version\":\"1.5\"}";
            }
        } else if (path.equals("/v1/getliveurl")) {
            if (apiKeys.contains(query.get("Apikey"))) {
                body = "{\"ResponseState\":{\"error\":\"false\"},\"Url\":[{\"key\":" + quote(live)
                        + ",\"value\":" + quote(tvUrl) + ",\"value2\":" + quote(streamUrl) + "}]}";
            } else {
                body = "{\"ResponseState\":{\"error\":\"true\"}}";
            }
        } else if (path.equals("/identitytoolkit/v3/relyingparty/signupNewUser")) {
            // This branch answers any HTTP method, ignores the request body, and on success
            // returns only idToken, unlike the real Identity Toolkit signupNewUser, which takes a
            // POST and also returns refreshToken, expiresIn and localId.
            if (webKeys.contains(query.get("key"))) {
                body = "{\"idToken\":" + quote(UUID.randomUUID().toString()) + "}";
            } else {
                code = 400;
                body = "{\"error\":\"unknown key\"}";
            }
        } else {
            code = 404;
            body = "{\"error\":\"not found\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String newKey(Set<String> issued) {
        String key = UUID.randomUUID().toString().replace("-", "");
        issued.add(key);
        return key;
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> values = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                values.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
