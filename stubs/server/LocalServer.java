// Stand-in for the two servers the app calls and that can't be had here: the image search
// (WebImagesActivity, property autowallpaper.search_url) and the version check (NewMainActivity,
// property autowallpaper.version_url). It searches a folder of image files for real: a file is a
// hit when its name contains the query, ignoring case, and it serves each hit's file itself.
// Run: java -cp target/classes server.LocalServer <image folder> [port] [latest version]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

public class LocalServer {
    private final HttpServer http;

    /** Port 0 takes a free port. */
    public LocalServer(File folder, int port, int latestVersion) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/", exchange -> search(exchange, folder));
        http.createContext("/version.json", exchange -> send(exchange, 200, "application/json",
                ("{\"latest_version\":" + latestVersion + "}").getBytes(StandardCharsets.UTF_8)));
        for (String size : new String[]{"preview", "webformat", "large"}) {
            http.createContext("/" + size + "/", exchange -> {
                File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
                if (file.isFile()) {
                    send(exchange, 200, "image/" + (file.getName().endsWith(".png") ? "png" : "jpeg"), Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
            });
        }
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Points the app at this server. */
    public void pointAppHere() {
        System.setProperty("autowallpaper.search_url", baseUrl() + "/api/?q=###QUERY###");
        System.setProperty("autowallpaper.version_url", baseUrl() + "/version.json");
    }

    public void stop() {
        http.stop(0);
    }

    private void search(HttpExchange exchange, File folder) throws IOException {
        String query = "";
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            if (pair.startsWith("q=")) {
                query = URLDecoder.decode(pair.substring(2), "UTF-8").toLowerCase(Locale.ROOT);
            }
        }
        File[] files = folder.listFiles(File::isFile);
        Arrays.sort(files == null ? new File[0] : files);
        StringBuilder hits = new StringBuilder();
        int count = 0;
        for (File file : files == null ? new File[0] : files) {
            if (!file.getName().toLowerCase(Locale.ROOT).contains(query)) {
                continue;
            }
            String name = file.getName().replace("\\", "\\\\").replace("\"", "\\\"");
            hits.append(count++ == 0 ? "" : ",").append("{\"id\":").append(count)
                    .append(",\"previewURL\":\"").append(baseUrl()).append("/preview/").append(name)
                    .append("\",\"webformatURL\":\"").append(baseUrl()).append("/webformat/").append(name)
                    .append("\",\"largeImageURL\":\"").append(baseUrl()).append("/large/").append(name).append("\"}");
        }
        String result = "{\"total\":" + count + ",\"totalHits\":" + count + ",\"hits\":[" + hits + "]}";
        send(exchange, 200, "application/json", result.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        LocalServer server = new LocalServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080,
                args.length > 2 ? Integer.parseInt(args[2]) : 1);
        System.out.println("Serving " + args[0] + " at " + server.baseUrl());
    }
}
