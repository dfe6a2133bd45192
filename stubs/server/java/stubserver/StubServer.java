// Stand-in for the app's HTTP server, which can't be had: answers the app's paths under /wzwhy/app/mobile from an
// in-memory Store and serves images and uploads under /files/.
//
// Adding paths: each area has its own file (Members, Activities, Venues, Clubs, Volunteers, Culture, Matches,
// UserCentre, Common) with `static void register(StubServer s)`, called from the constructor. In it, call
// s.on("/area/name", r -> ...) with the path after /wzwhy/app/mobile; the handler reads r.p("key") / r.file("part"),
// works on s.store, and returns a JSONObject (ok(), ok(key, value), fail(message)). "{base}" anywhere in an answer
// becomes url(). A thrown exception answers status "0" with its message; null leaves the request unanswered.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    public static final String BASE = "/wzwhy/app/mobile";

    public interface Handler { JSONObject handle(Request r) throws Exception; }

    /** One request: params from the query, a form body or multipart text parts; files from multipart file parts. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, Upload> files = new HashMap<>();
        Request(String path) { this.path = path; }
        public String p(String key) { return params.get(key); }
        public String p(String key, String def) { String v = params.get(key); return v == null ? def : v; }
        public int num(String key, int def) { try { return Integer.parseInt(params.get(key).trim()); } catch (Exception e) { return def; } }
        public Upload file(String part) { return files.get(part); }
    }

    public static class Upload {
        public final byte[] bytes; public final String filename;
        Upload(byte[] bytes, String filename) { this.bytes = bytes; this.filename = filename; }
    }

    public final Store store = new Store();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final HttpServer http;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        Members.register(this); Activities.register(this); Venues.register(this); Clubs.register(this);
        Volunteers.register(this); Culture.register(this); Matches.register(this); UserCentre.register(this);
        Common.register(this);
    }

    public static StubServer start(int port) {
        try { StubServer s = new StubServer(port); s.http.start(); return s; }
        catch (IOException e) { throw new RuntimeException(e); }
    }

    public int port() { return http.getAddress().getPort(); }
    public String url() { return "http://127.0.0.1:" + port(); }
    public void stop() { http.stop(0); }

    /** Registers a path (the part after /wzwhy/app/mobile, e.g. "/member/login"); returns its former handler. */
    public Handler on(String path, Handler h) { return routes.put(path, h); }

    /** The handler a path has now. */
    public Handler handler(String path) { return routes.get(path); }

    public static JSONObject ok() { JSONObject o = new JSONObject(true); o.put("status", "1"); return o; }
    public static JSONObject ok(String key, Object value) { JSONObject o = ok(); o.put(key, value); return o; }
    public static JSONObject fail(String message) { JSONObject o = new JSONObject(true); o.put("status", "0"); o.put("message", message); return o; }

    /** Keeps an uploaded file in memory and returns its absolute URL. */
    public String saveUpload(byte[] bytes, String filename) {
        String name = "up" + store.nextId() + "_" + (filename == null ? "file" : filename.replaceAll("[^A-Za-z0-9._-]", ""));
        uploads.put(name, bytes);
        return url() + "/files/" + name;
    }

    /** The same for a request's file part; null when the part is absent. */
    public String saveUpload(Upload u) { return u == null ? null : saveUpload(u.bytes, u.filename); }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean unanswered = false;
        try {
            if (path.startsWith("/files/")) {
                String name = path.substring(7);
                byte[] b = uploads.get(name);
                if (b == null) {
                    InputStream in = StubServer.class.getClassLoader().getResourceAsStream("files/" + name);
                    if (in != null) b = readAll(in);
                }
                if (b == null) { send(ex, 404, "text/plain", new byte[0]); return; }
                String type = URLConnection.guessContentTypeFromName(name);
                send(ex, 200, type == null ? "application/octet-stream" : type, b);
                return;
            }
            JSONObject answer;
            Handler h = path.startsWith(BASE) ? routes.get(path.substring(BASE.length())) : null;
            if (h == null) {
                answer = fail("unknown path " + path);
            } else {
                try { answer = h.handle(parse(ex, path)); }
                catch (Exception e) { e.printStackTrace(); answer = fail(String.valueOf(e.getMessage() != null ? e.getMessage() : e)); }
            }
            if (unanswered = answer == null) return; // the exchange stays open without a response: the client times out
            String json = JSON.toJSONString(answer).replace("{base}", url());
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } finally {
            if (!unanswered) ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static Request parse(HttpExchange ex, String path) throws IOException {
        Request r = new Request(path);
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) multipart(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), r);
        else form(new String(body, StandardCharsets.ISO_8859_1), r.params);
        return r;
    }

    private static void form(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) into.put(URLDecoder.decode(kv, "UTF-8"), "");
            else into.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String boundary, Request r) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2; // skip the CRLF after the boundary ("--" there ends the body)
            int next = indexOf(body, sep, start);
            if (next < 0) break;
            int hEnd = indexOf(body, crlf2, start);
            if (hEnd > 0 && hEnd < next) {
                String head = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, hEnd + 4, Math.max(hEnd + 4, next - 2));
                String name = attr(head, "name"), filename = attr(head, "filename");
                if (name != null) {
                    if (filename != null) r.files.put(name, new Upload(content, filename));
                    else r.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("Stand-in server at " + s.url());
    }
}
