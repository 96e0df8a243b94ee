// Stand-in for the content server (theme index, thumbnails, theme videos, ringtone index, ringtone
// files; not served here): a small static HTTP server that serves the files of one folder on
// 127.0.0.1:8765, the baseUrl of the bundled configs (R.string.idea_themes_default and
// R.string.ringtone_default). stubs/content/make-sample.py makes a sample folder. Run with:
//     java stubs/content/ContentServer.java FOLDER [PORT]
package content;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Answers GET and HEAD with the file under the folder at the request path, 404 for anything else.
 */
public class ContentServer {
    private final Path root;

    public ContentServer(Path root) {
        this.root = root.toAbsolutePath().normalize();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java stubs/content/ContentServer.java FOLDER [PORT]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
        HttpServer server = new ContentServer(Paths.get(args[0])).start(port);
        System.out.println("Serving " + Paths.get(args[0]).toAbsolutePath() + " on http://127.0.0.1:"
                + server.getAddress().getPort() + "/");
    }

    /**
     * Starts serving on 127.0.0.1 at the port (0: any free one); stop it with server.stop(0).
     */
    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String method = exchange.getRequestMethod();
            String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
            Path file = root.resolve(path.replaceFirst("^/+", "")).normalize();
            boolean get = method.equals("GET");
            if (!get && !method.equals("HEAD")) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            // Only regular files inside the folder are served.
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            long length = Files.size(file);
            exchange.getResponseHeaders().set("Content-Type", contentType(file.getFileName().toString()));
            if (!get) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            exchange.sendResponseHeaders(200, length == 0 ? -1 : length);
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file, out);
            }
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) return "application/json";
        if (name.endsWith(".jpg")) return "image/jpeg";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".mp4")) return "video/mp4";
        if (name.endsWith(".mp3")) return "audio/mpeg";
        return "application/octet-stream";
    }
}
