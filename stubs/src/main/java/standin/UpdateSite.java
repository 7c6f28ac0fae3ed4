/*
 * Stand-in of the update site's version API, for runs and tests on this machine. It answers
 * GET /v2/project/<slug>/version with the given versions, newest first, and 404 to anything else.
 * It listens on 127.0.0.1 only.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public final class UpdateSite {
    private static final Pattern VERSION_PATH = Pattern.compile("/v2/project/[^/]+/version");

    /**
     * Every request received, matched or not, by any server started here.
     */
    public static final AtomicInteger requests = new AtomicInteger();

    private UpdateSite() {
    }

    /**
     * Starts serving on 127.0.0.1. Port 0 picks a free port; read it from getAddress().
     */
    public static HttpServer start(int port, List<String> versions) throws IOException {
        JsonArray array = new JsonArray();
        for (String version : versions) {
            JsonObject entry = new JsonObject();
            entry.addProperty("version_number", version);
            array.add(entry);
        }
        byte[] body = array.toString().getBytes(StandardCharsets.UTF_8);

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            try {
                if (!exchange.getRequestMethod().equals("GET")
                        || !VERSION_PATH.matcher(exchange.getRequestURI().getPath()).matches()) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    /**
     * Arguments: port, then the versions, newest first. Runs until the process is stopped.
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: UpdateSite <port> [version ...]");
            System.exit(2);
        }
        List<String> versions = Arrays.asList(args).subList(1, args.length);
        HttpServer server = start(Integer.parseInt(args[0]), versions);
        System.out.println("UpdateSite listening on http://127.0.0.1:" + server.getAddress().getPort());
        // The server's dispatcher thread is not a daemon, but wait here too so the intent is plain.
        Thread.currentThread().join();
    }
}
