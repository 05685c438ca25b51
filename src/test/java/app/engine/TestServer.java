package app.engine;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

/**
 * A file server on 127.0.0.1 for the download tests. /file/N serves N bytes at once; /slow/N
 * serves N bytes in 4 KB pieces with a pause between them. Both answer Range requests.
 */
public class TestServer {

    private final HttpServer server;

    public TestServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file/", exchange -> serve(exchange, false));
        server.createContext("/slow/", exchange -> serve(exchange, true));
        // one thread per exchange: a download's parallel connections are served side by side
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    /** The content every file is made of: byte i is (i * 31) mod 251. */
    public static byte[] content(int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) ((i * 31) % 251);
        }
        return data;
    }

    /** A url on 127.0.0.1 where nothing listens. */
    public static String closedPortUrl() throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        return "http://127.0.0.1:" + port + "/file/100";
    }

    private static void serve(HttpExchange exchange, boolean slow) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] data = content(Integer.parseInt(path.substring(path.lastIndexOf('/') + 1).replaceAll("\\D.*", "")));
        int start = 0;
        int end = data.length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().add("ETag", "\"v1\"");
        exchange.getResponseHeaders().add("Content-Type", "video/mp4");
        if (range != null && range.startsWith("bytes=")) {
            start = Integer.parseInt(range.substring(6, range.indexOf('-')));
            String last = range.substring(range.indexOf('-') + 1);
            if (!last.isEmpty()) {
                end = Math.min(end, Integer.parseInt(last));
            }
            exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            exchange.sendResponseHeaders(206, end + 1 - start);
        } else {
            exchange.sendResponseHeaders(200, data.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = start; i <= end; i += 4096) {
                out.write(data, i, Math.min(4096, end + 1 - i));
                out.flush();
                if (slow) {
                    Thread.sleep(40);
                }
            }
        } catch (IOException | InterruptedException e) {
            // the client went away (a paused download)
        }
        exchange.close();
    }
}
