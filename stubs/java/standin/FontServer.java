/*
 * STAND-IN: the font service the app talks to (http://push.fontvendor.example:8087/ExFonts/...,
 * reached here through the hosts file stubs/hosts). The real service is not rebuilt; this small
 * HTTP server of our own answers DataCenter's three posts, exfontservlet (form field param, a gzip
 * answer), bannerservlet (field paramet) and pushservlet (field param), with JSON built from the
 * data folder stubs/fontserver, and serves what those answers point to, with Range support: each
 * font's package (a zip of its zh.ttf and en.ttf, copies of the machine's fonts, packed at start),
 * its preview (a zip of one font file) and each banner's picture (a solid PNG). A file the data
 * marks missing is answered 404 with no body.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class FontServer {

    public static final int PORT = 8087;
    public static final String HOST = "push.fontvendor.example";
    public static final String FONT_DIR = "/usr/share/fonts/truetype/dejavu/";

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final HttpServer server;
    private final String base;
    /** The files served, by path (e.g. /ExFonts/font/101.apk). */
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final String fontList;
    private final String bannerList;
    private final String push;
    private volatile int rate;

    /**
     * @param port the port to listen on (on 127.0.0.1)
     * @param data the data folder (stubs/fontserver)
     */
    public FontServer(int port, File data) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        base = "http://" + HOST + ":" + port + "/ExFonts/";

        JsonArray sorts = JsonParser.parseString(read(new File(data, "fonts.json"))).getAsJsonArray();
        for (JsonElement sort : sorts) {
            JsonArray fonts = sort.getAsJsonObject().getAsJsonArray("fonts");
            sort.getAsJsonObject().addProperty("size", fonts.size());
            for (JsonElement element : fonts) {
                JsonObject font = element.getAsJsonObject();
                int id = font.get("fontId").getAsInt();
                byte[] zh = Files.readAllBytes(new File(FONT_DIR, font.remove("zh").getAsString()).toPath());
                byte[] en = Files.readAllBytes(new File(FONT_DIR, font.remove("en").getAsString()).toPath());
                byte[] pack = zip("zh.ttf", zh, "en.ttf", en);
                JsonElement missing = font.remove("missing");
                String gone = missing == null ? "" : missing.toString();
                font.addProperty("fontSize", pack.length);
                font.addProperty("lan", sort.getAsJsonObject().get("lang").getAsString());
                font.addProperty("fontDownloadUrl", serve("font/" + id + ".apk", gone.contains("\"font\"") ? null : pack));
                font.addProperty("fontDownloadBackUpUrl", serve("backup/" + id + ".apk", gone.contains("\"backup\"") ? null : pack));
                font.addProperty("fontPreviewUrl", serve("preview/" + id + ".zip", zip("preview.ttf", zh)));
            }
        }
        fontList = sorts.toString();

        JsonArray banners = JsonParser.parseString(read(new File(data, "banners.json"))).getAsJsonArray();
        for (int i = 0; i < banners.size(); i++) {
            JsonObject banner = banners.get(i).getAsJsonObject();
            banner.addProperty("fontAdUrl", serve("banner/" + i + ".png", png(banner.remove("color").getAsString())));
        }
        bannerList = banners.toString();
        push = JsonParser.parseString(read(new File(data, "push.json"))).toString();

        post("exfontservlet", "param", true, fontList);
        post("bannerservlet", "paramet", false, bannerList);
        post("pushservlet", "param", false, push);
        server.createContext("/ExFonts/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                get(exchange);
            }
        });
    }

    public FontServer() throws IOException {
        this(PORT, new File("stubs/fontserver"));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Slows the files down to about this many bytes a second (0: full speed), as a slow network would. */
    public void setRate(int bytesPerSecond) {
        rate = bytesPerSecond;
    }

    /** The bytes served at a URL of one of the answers, or null. */
    public byte[] file(String url) {
        return files.get(url.substring(url.indexOf("/ExFonts/")));
    }

    /** Holds a file (null: answered 404) and gives its URL. */
    private String serve(String path, byte[] bytes) {
        if (bytes != null) {
            files.put("/ExFonts/" + path, bytes);
        }
        return base + path;
    }

    /** A post whose form must carry the field; the answer is the JSON text, gzipped or plain. */
    private void post(String servlet, final String field, final boolean gzip, final String json) {
        server.createContext("/ExFonts/" + servlet, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                if (!"POST".equals(exchange.getRequestMethod()) || !form(form).containsKey(field)) {
                    send(exchange, 400, new byte[0]);
                    return;
                }
                byte[] answer = json.getBytes(StandardCharsets.UTF_8);
                if (gzip) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    GZIPOutputStream zip = new GZIPOutputStream(out);
                    zip.write(answer);
                    zip.close();
                    answer = out.toByteArray();
                }
                exchange.getResponseHeaders().set("Content-Type", gzip ? "application/x-gzip" : "application/json; charset=utf-8");
                send(exchange, 200, answer);
            }
        });
    }

    /** A file, whole (200) or from a Range header's first byte (206 with Content-Range). */
    private void get(HttpExchange exchange) throws IOException {
        byte[] bytes = files.get(exchange.getRequestURI().getPath());
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m == null || !m.matches()) {
            send(exchange, 200, bytes);
            return;
        }
        int from = Integer.parseInt(m.group(1));
        int to = m.group(2).isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(m.group(2)), bytes.length - 1);
        if (from > to) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            exchange.sendResponseHeaders(416, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        byte[] part = new byte[to - from + 1];
        System.arraycopy(bytes, from, part, 0, part.length);
        send(exchange, 206, part);
    }

    private void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        try {
            for (int at = 0; at < body.length; at += 8192) {
                out.write(body, at, Math.min(8192, body.length - at));
                if (rate > 0) {
                    Thread.sleep(8192L * 1000 / rate);
                }
            }
        } catch (IOException | InterruptedException e) {
            // the client hung up (a size check, a pause)
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** A zip of (name, bytes) pairs. */
    private static byte[] zip(Object... entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        for (int i = 0; i < entries.length; i += 2) {
            zip.putNextEntry(new ZipEntry((String) entries[i]));
            zip.write((byte[]) entries[i + 1]);
            zip.closeEntry();
        }
        zip.close();
        return out.toByteArray();
    }

    /** A plain placeholder picture: a 480 x 160 PNG of one colour. */
    private static byte[] png(String color) throws IOException {
        BufferedImage image = new BufferedImage(480, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(color).getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
