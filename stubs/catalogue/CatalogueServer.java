// Stand-in for the catalogue server, which can't be had here. It answers the app's four catalogue
// calls with JSON that it builds at request time from the images in its folder, and serves those
// images, their URLs pointing back at itself.
// Start it from the project's root: java stubs/catalogue/CatalogueServer.java [folder] [port]
// (defaults: stubs/catalogue/images and 8765, the port of the app's base_url).
// Folder: bg/<category>/*, posters/<category>/* with half/<same name> beside each, overlays/*,
// stickers/<category>/*.
package catalogue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.StringJoiner;
import java.util.function.Function;

public class CatalogueServer {

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "stubs/catalogue/images");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
        start(folder, port);
        System.out.println("Catalogue stand-in serving " + folder + " on http://localhost:" + port + "/");
    }

    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                answer(folder, exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void answer(File folder, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String images = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
        String json = null;
        switch (path) {
            case "/getAllBg":
                json = "{\"allList\":" + categories(new File(folder, "bg"), images + "bg/", "categoryName", "categoryImagesList",
                        url -> "{\"categoryImages\":" + quote(url) + "}") + "}";
                break;
            case "/getAllPosters":
                json = "{\"posterList\":" + categories(new File(folder, "posters"), images + "posters/", "posterCategoryName", "posterList",
                        url -> "{\"originalImage\":" + quote(url) + ",\"halfImage\":"
                                + quote(url.substring(0, url.lastIndexOf('/') + 1) + "half" + url.substring(url.lastIndexOf('/'))) + "}") + "}";
                break;
            case "/getAllOverlays":
                json = "{\"onlyImgList\":" + list(new File(folder, "overlays"), images + "overlays/",
                        url -> "{\"onlyImg\":" + quote(url) + "}") + "}";
                break;
            case "/getAllStcikers":
                json = "{\"stickerList\":" + categories(new File(folder, "stickers"), images + "stickers/", "stickerCategoryName", "stickerList",
                        url -> "{\"stickerProfile\":" + quote(url) + "}") + "}";
                break;
        }
        File image = new File(folder, path.replaceFirst("^/images/", ""));
        if (json != null)
            send(exchange, "application/json", json.getBytes(StandardCharsets.UTF_8));
        else if (path.startsWith("/images/") && image.isFile())
            send(exchange, "image/png", Files.readAllBytes(image.toPath()));
        else
            exchange.sendResponseHeaders(404, -1);
    }

    /**
     * One object per folder in dir: its name under nameKey and the list of its images under
     * listKey.
     */
    private static String categories(File dir, String url, String nameKey, String listKey, Function<String, String> item) {
        StringJoiner json = new StringJoiner(",", "[", "]");
        for (File category : sorted(dir)) {
            if (category.isDirectory())
                json.add("{" + quote(nameKey) + ":" + quote(category.getName()) + "," + quote(listKey) + ":"
                        + list(category, url + category.getName() + "/", item) + "}");
        }
        return json.toString();
    }

    /**
     * One item per file in dir, made from the file's URL.
     */
    private static String list(File dir, String url, Function<String, String> item) {
        StringJoiner json = new StringJoiner(",", "[", "]");
        for (File file : sorted(dir)) {
            if (file.isFile())
                json.add(item.apply(url + file.getName()));
        }
        return json.toString();
    }

    private static File[] sorted(File dir) {
        File[] files = dir.listFiles();
        if (files == null)
            return new File[0];
        Arrays.sort(files);
        return files;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
