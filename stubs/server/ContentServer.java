/*
 * Stand-in for the app's content server (sign-in and billing included), for local runs and tests.
 * Every answer is computed from a catalogue file (see stubs/catalogue.txt for its format).
 * Text answers are "<status>N</status>" followed by "<obj><fd>..</fd>..</obj>" records, nothing else.
 * Favourites added or removed are kept in memory only; each start reads the catalogue anew.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

public final class ContentServer implements HttpHandler {
    private static final int RATE = 8000; // WAV: PCM 8000 Hz, 8-bit, mono
    private static final String TEXT = "text/plain; charset=UTF-8";

    private String modules = "0", version = "0";
    private int thumbW = 32, thumbH = 32, perPage = 10;
    // records are kept as split lines: index 0 is the record kind
    private final List<String[]> channels = new ArrayList<String[]>();
    private final List<String[]> categories = new ArrayList<String[]>();
    private final List<String[]> clips = new ArrayList<String[]>();
    private final List<String[]> subscriptions = new ArrayList<String[]>();
    private final List<String[]> recommended = new ArrayList<String[]>();
    private final Map<String, String[]> clipById = new HashMap<String, String[]>();
    private final Map<String, String[]> channelById = new HashMap<String, String[]>();
    private final Set<String> iconIds = new LinkedHashSet<String>();
    private final Set<String> favourites = new LinkedHashSet<String>(); // guarded by itself

    private HttpServer http;

    private ContentServer() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java server.ContentServer PORT [CATALOGUE]");
            System.exit(2);
        }
        ContentServer s = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/catalogue.txt");
        System.out.println("content server on port " + s.getPort());
    }

    /** Reads the catalogue and serves it on localhost:port (port 0 = any free port, see getPort()). */
    public static ContentServer start(int port, String cataloguePath) throws IOException {
        System.setProperty("java.awt.headless", "true");
        ContentServer s = new ContentServer();
        s.load(cataloguePath);
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 16);
        s.http.createContext("/", s);
        s.http.start();
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    // ---------------------------------------------------------------- catalogue

    private void load(String path) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
        List<String[]> refs = new ArrayList<String[]>();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            if (line.length() == 0 || line.charAt(0) == '#') continue;
            String[] r = line.split("\\|", -1);
            String k = r[0];
            int want = "modules".equals(k) || "version".equals(k) || "perpage".equals(k) || "recommend".equals(k)
                    || "favourite".equals(k) ? 2 : "thumb".equals(k) ? 3 : "category".equals(k) ? 4
                    : "subscription".equals(k) ? 5 : "channel".equals(k) ? 8 : "clip".equals(k) ? 9 : -1;
            if (want < 0 || r.length != want || line.indexOf('<') >= 0)
                throw new IOException(path + ":" + (i + 1) + ": bad record: " + line);
            try {
                if ("modules".equals(k)) modules = String.valueOf(Integer.parseInt(r[1]));
                else if ("version".equals(k)) version = String.valueOf(Long.parseLong(r[1]));
                else if ("perpage".equals(k)) perPage = Integer.parseInt(r[1]);
                else if ("thumb".equals(k)) { thumbW = Integer.parseInt(r[1]); thumbH = Integer.parseInt(r[2]); }
                else if ("channel".equals(k)) { channels.add(r); channelById.put(r[1], r); iconIds.add(r[1]); }
                else if ("category".equals(k)) { categories.add(r); iconIds.add(r[1]); }
                else if ("subscription".equals(k)) { subscriptions.add(r); iconIds.add(r[1]); }
                else if ("clip".equals(k)) { Integer.parseInt(r[6]); clips.add(r); clipById.put(r[1], r); iconIds.add(r[1]); }
                else refs.add(r);
            } catch (NumberFormatException e) {
                throw new IOException(path + ":" + (i + 1) + ": bad number: " + line);
            }
        }
        for (String[] r : refs) {
            String[] clip = clipById.get(r[1]);
            if (clip == null) throw new IOException(path + ": " + r[0] + " of unknown clip " + r[1]);
            if ("recommend".equals(r[0])) recommended.add(clip);
            else favourites.add(r[1]);
        }
    }

    // ---------------------------------------------------------------- HTTP

    public void handle(HttpExchange ex) throws IOException {
        String uri = ex.getRequestURI().toString();
        int code = 500;
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath();
            if ("/icon".equals(path)) code = icon(ex, q);
            else if ("/stream".equals(path)) code = stream(ex, q);
            else {
                String body = answer(path, q);
                code = body == null ? 404 : 200;
                if (body == null) ex.sendResponseHeaders(404, -1);
                else send(ex, TEXT, body.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            System.out.println("error on " + uri + ": " + e);
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
                // headers were already sent
            }
        } finally {
            ex.close();
            System.out.println(ex.getRequestMethod() + " " + uri + " -> " + code);
        }
    }

    /** The text answer for path, or null for an unknown path. */
    private String answer(String path, Map<String, String> q) {
        StringBuilder b = new StringBuilder();
        if ("/login".equals(path)) {
            status(b, 1);
            obj(b, modules, version, String.valueOf(thumbW), String.valueOf(thumbH), String.valueOf(perPage));
        } else if ("/channels".equals(path)) {
            status(b, 1);
            for (String[] c : channels) channel(b, c);
        } else if ("/categories".equals(path)) {
            status(b, 1);
            String parent = q.containsKey("parent") ? q.get("parent").trim() : "0";
            for (String[] c : categories) if (c[2].equals(parent)) obj(b, c[1], c[2], c[3]);
        } else if ("/clips".equals(path)) {
            status(b, 1);
            List<String[]> in = new ArrayList<String[]>();
            String cat = q.containsKey("category") ? q.get("category").trim() : "";
            for (String[] c : clips) if (c[2].equals(cat)) in.add(c);
            for (String[] c : page(in, q)) clip(b, c);
        } else if ("/recommend".equals(path)) {
            status(b, 1);
            for (String[] c : page(recommended, q)) clip(b, c);
        } else if ("/favourites".equals(path)) {
            status(b, 1);
            synchronized (favourites) {
                for (String id : favourites) clip(b, clipById.get(id));
            }
        } else if ("/favourites/add".equals(path) || "/favourites/remove".equals(path)) {
            String id = q.containsKey("id") ? q.get("id").trim() : "";
            boolean ok = clipById.containsKey(id);
            synchronized (favourites) {
                if (ok && path.endsWith("add")) favourites.add(id);
                else if (ok) ok = favourites.remove(id);
            }
            status(b, ok ? 1 : 0);
        } else if ("/search".equals(path)) {
            status(b, 1);
            String text = q.containsKey("q") ? q.get("q").toLowerCase(Locale.ROOT) : "";
            String module = q.containsKey("module") ? q.get("module").trim() : "";
            boolean tv = "17".equals(module), radio = "18".equals(module);
            List<String[]> hits = new ArrayList<String[]>();
            for (String[] c : tv || radio ? channels : clips) {
                boolean kindOk = !(tv || radio) || c[4].equals(tv ? "1" : "2");
                if (kindOk && c[3].toLowerCase(Locale.ROOT).contains(text)) hits.add(c);
            }
            for (String[] c : page(hits, q)) {
                if (tv || radio) channel(b, c);
                else clip(b, c);
            }
        } else if ("/subscriptions".equals(path)) {
            status(b, 1);
            for (String[] s : subscriptions) obj(b, s[1], s[2], s[3], s[4], "0");
        } else if ("/buy".equals(path)) {
            status(b, 0); // billing stand-in: never paid
        } else {
            return null;
        }
        return b.toString();
    }

    private List<String[]> page(List<String[]> all, Map<String, String> q) {
        int page = number(q.get("page"), 1), count = number(q.get("count"), perPage);
        if (page < 1) page = 1;
        if (count < 1) count = perPage;
        long from = (long) (page - 1) * count;
        if (from >= all.size()) return new ArrayList<String[]>();
        return all.subList((int) from, (int) Math.min(all.size(), from + count));
    }

    private static void status(StringBuilder b, int status) {
        b.append("<status>").append(status).append("</status>");
    }

    private static void obj(StringBuilder b, String... fields) {
        b.append("<obj>");
        for (String f : fields) b.append("<fd>").append(f).append("</fd>");
        b.append("</obj>");
    }

    // channel|id|fileCode|title|subtype|free|repeatDelay|sortOrder
    private static void channel(StringBuilder b, String[] c) {
        obj(b, c[1], c[2], c[3], c[4], "0", c[5], c[6], c[7]);
    }

    // clip|id|categoryId|title|subtype|free|seconds|repeatDelay|sortOrder
    private static void clip(StringBuilder b, String[] c) {
        obj(b, c[1], "", c[3], c[4], "0", c[5], c[7], c[8]);
    }

    // ---------------------------------------------------------------- media

    private int icon(HttpExchange ex, Map<String, String> q) throws IOException {
        String id = q.containsKey("id") ? q.get("id").trim() : "";
        if (!iconIds.contains(id)) {
            ex.sendResponseHeaders(404, -1);
            return 404;
        }
        int w = Math.max(1, Math.min(256, number(q.get("w"), thumbW)));
        int h = Math.max(1, Math.min(256, number(q.get("h"), thumbH)));
        int hash = id.hashCode() * 0x9E3779B1;
        int r = 64 + ((hash >>> 16) & 0xFF) * 3 / 4, g = 64 + ((hash >>> 8) & 0xFF) * 3 / 4, bl = 64 + (hash & 0xFF) * 3 / 4;
        int fill = (r << 16) | (g << 8) | bl, border = ((r / 2) << 16) | ((g / 2) << 8) | (bl / 2);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                img.setRGB(x, y, x == 0 || y == 0 || x == w - 1 || y == h - 1 ? border : fill);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, "image/png", out.toByteArray());
        return 200;
    }

    private int stream(HttpExchange ex, Map<String, String> q) throws IOException {
        String id = q.containsKey("id") ? q.get("id").trim() : "";
        String[] clip = clipById.get(id);
        boolean live = clip == null && channelById.containsKey(id);
        int seconds = live ? 1 : clip == null ? -1 : Integer.parseInt(clip[6]);
        if (seconds < 0) {
            ex.sendResponseHeaders(404, -1);
            return 404;
        }
        if (!live && "1".equals(q.get("preview"))) seconds = Math.min(seconds, 3);
        int samples = seconds * RATE;
        byte[] wav = new byte[44 + samples];
        long dataSize = live ? 0xFFFFFFFFL : samples, riffSize = live ? 0xFFFFFFFFL : 36 + samples;
        ascii(wav, 0, "RIFF");
        le(wav, 4, riffSize, 4);
        ascii(wav, 8, "WAVE");
        ascii(wav, 12, "fmt ");
        le(wav, 16, 16, 4);     // fmt chunk size
        le(wav, 20, 1, 2);      // PCM
        le(wav, 22, 1, 2);      // mono
        le(wav, 24, RATE, 4);   // sample rate
        le(wav, 28, RATE, 4);   // byte rate
        le(wav, 32, 1, 2);      // block align
        le(wav, 34, 8, 2);      // bits per sample
        ascii(wav, 36, "data");
        le(wav, 40, dataSize, 4);
        double freq = 330 + Math.abs(id.hashCode() % 8) * 55;
        for (int i = 0; i < samples; i++)
            wav[44 + i] = (byte) (128 + (int) Math.round(60 * Math.sin(2 * Math.PI * freq * i / RATE)));
        send(ex, "audio/wav", wav);
        return 200;
    }

    private static void ascii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) b[at + i] = (byte) s.charAt(i);
    }

    private static void le(byte[] b, int at, long v, int n) {
        for (int i = 0; i < n; i++) b[at + i] = (byte) (v >>> (8 * i));
    }

    // ---------------------------------------------------------------- helpers

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static int number(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new LinkedHashMap<String, String>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            if (part.length() == 0) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
            q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return q;
    }
}
