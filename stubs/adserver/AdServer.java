/*
 * Plain stand-in for the ad server, on 127.0.0.1: GET /ads/list, /ads/notice and /pic/NAME
 * answer with ads.json, notice.json and NAME from its folder (stubs/adserver); each POST (the
 * stats) is recorded in posts and printed. The app reaches it through the JVM's http.proxyHost
 * and http.proxyPort, so its addresses stay as they are.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdServer {
    /** "PATH BODY" of each POST received. */
    public final List<String> posts = Collections.synchronizedList(new ArrayList<>());
    /** The folder answers are read from. */
    public volatile File folder;
    private final HttpServer server;

    public AdServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] request = exchange.getRequestBody().readAllBytes();
        File file = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            posts.add(path + " " + new String(request, StandardCharsets.UTF_8));
        } else if (path.equals("/ads/list")) {
            file = new File(folder, "ads.json");
        } else if (path.equals("/ads/notice")) {
            file = new File(folder, "notice.json");
        } else if (path.startsWith("/pic/")) {
            file = new File(folder, new File(path).getName());
        }
        int status = file == null ? 204 : file.isFile() ? 200 : 404;
        byte[] answer = status == 200 ? Files.readAllBytes(file.toPath()) : new byte[0];
        System.out.println("ad server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
                + " -> " + status + (request.length > 0 ? " " + new String(request, StandardCharsets.UTF_8) : ""));
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
