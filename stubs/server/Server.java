// Stands in for the app's server: a small HTTP server (JDK HttpServer + Gson) on 127.0.0.1 answering every
// UserApi and AppApi call from Store, serving uploaded images, logo art and the small web pages the answers link to.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import drarelix.xindeduo.util.NewEncryptionUtils;

public class Server {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final Store store;

    private Server(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port), seeded from seed.json. */
    public static Server start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            Server server = new Server(http, new Store(JsonParser.parseString(readSeed()).getAsJsonObject()));
            http.createContext("/", server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        Server server = start(Integer.parseInt(System.getProperty("server.port", "8080")));
        System.out.println("server listening on http://127.0.0.1:" + server.port() + "/");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private static String readSeed() throws IOException {
        InputStream in = Server.class.getResourceAsStream("seed.json");
        byte[] bytes = in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs/server/seed.json"));
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Store.Req req = new Store.Req();
            req.base = "http://" + ex.getRequestHeaders().getFirst("Host");
            parseQuery(ex.getRequestURI().getRawQuery(), req.form);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8), req.form);
            }
            if (path.startsWith("user/") || path.startsWith("app/")) {
                String data = req.form.get("data");
                JsonElement json = data == null ? null : JsonParser.parseString(NewEncryptionUtils.getInstance().decrypt(data));
                req.data = json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
                Object answer = store.call(path, req);
                if (answer == null) {
                    send(ex, 404, "text/plain", "no such call".getBytes(StandardCharsets.UTF_8));
                } else {
                    String text = GSON.toJson(answer);
                    System.out.println("server: " + path + " " + (data != null ? req.data : req.form) + " -> "
                            + (text.length() > 200 ? text.substring(0, 200) + "…" : text));
                    send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("img/") && store.image(path.substring(4)) != null) {
                send(ex, 200, store.imageType(path.substring(4)), store.image(path.substring(4)));
            } else if (path.startsWith("art/")) {
                send(ex, 200, "image/png", art(path));
            } else {
                String html = store.page(path, "POST".equals(ex.getRequestMethod()), req);
                if (html == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String doc = "<html><head><meta charset=\"utf-8\"></head><body>" + html + "</body></html>";
                    send(ex, 200, "text/html; charset=utf-8", doc.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Plain fields go to the form; the part with a file name becomes the uploaded file. */
    private static void parseMultipart(byte[] body, String boundary, Store.Req req) {
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        Pattern type = Pattern.compile("(?i)content-type:\\s*(\\S+)");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher n = name.matcher(head);
            if (head.contains("filename=")) {
                Matcher t = type.matcher(head);
                req.file = content;
                req.fileType = t.find() ? t.group(1) : "image/jpeg";
            } else if (n.find()) {
                req.form.put(n.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    /** A plain coloured square for each logo or ad picture, its colour taken from its name. */
    private static byte[] art(String name) throws IOException {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f));
        g.fillRect(0, 0, 120, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
