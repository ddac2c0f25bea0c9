// Stand-in server base for runs and tests: an HTTP server on 127.0.0.1 that logs what it receives.
package stub;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each request is answered by answer() under the server's lock; requests holds "METHOD path?query body".
 * A GET of a path in files (e.g. a push's image) gets those bytes as they are.
 */
public abstract class StubServer {
    public final List<String> requests = new ArrayList<>();
    public final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;

    /** The answer to one request: a JSON element, or null for 404. */
    protected abstract JsonElement answer(String method, String path, String query, String body);

    /** Starts on 127.0.0.1 at port (0: any free port). */
    public void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The root URL, e.g. http://127.0.0.1:8123 (the setting that points the app here). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String body = read(exchange.getRequestBody());
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            String method = exchange.getRequestMethod();
            JsonElement answer;
            byte[] file;
            synchronized (this) {
                requests.add(method + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body));
                file = method.equals("GET") ? files.get(path) : null;
                answer = file != null ? null : answer(method, path, query == null ? "" : query, body);
            }
            byte[] bytes = file != null ? file : (answer == null ? "{\"result\":\"404\",\"msg\":\"no such endpoint\"}" : answer.toString())
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", file != null ? "application/octet-stream" : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(answer == null && file == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
