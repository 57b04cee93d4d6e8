// Stand-in replacement of the app's backend (API, painting service, order service and image hosts
// in one JDK-only process, state in memory). Tests: StubServer.start(0), port(), stop().
// Command line: java -cp target/server stubserver.StubServer 8765
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final Api api = new Api();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts the server on the loopback address; port 0 picks a free port. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base address, e.g. http://127.0.0.1:8765 */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Copies of the recorded orders, suggestions and reports. */
    public List<Map<String, Object>> orders() {
        synchronized (api) {
            return new ArrayList<>(api.orders);
        }
    }

    public List<Map<String, Object>> suggestions() {
        synchronized (api) {
            return new ArrayList<>(api.suggestions);
        }
    }

    public List<Map<String, Object>> reports() {
        synchronized (api) {
            return new ArrayList<>(api.reports);
        }
    }

    /** Sets the latest and the minimum version that common_get_app_version announces. */
    public void setAppVersion(String latest, String min) {
        synchronized (api) {
            api.appVersion[0] = latest;
            api.appVersion[1] = min;
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stub server listening on " + s.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getRawPath();
            Api.Req r = new Api.Req();
            parseForm(ex.getRequestURI().getRawQuery(), r);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) parseMultipart(body, type, r);
            else if (type.startsWith("application/x-www-form-urlencoded")) parseForm(new String(body, StandardCharsets.ISO_8859_1), r);
            String token = ex.getRequestHeaders().getFirst("X-Authorization");
            r.token = token == null ? "" : token.trim();
            r.remote = ex.getRemoteAddress().getAddress().getHostAddress();

            // The app talks to several hosts; the host is rewritten to this server, so only the path counts.
            String name = null;
            int api = path.lastIndexOf("/api/");
            if (api >= 0) name = path.substring(api + 5);
            else if (path.endsWith("/sdapi/v1/txt2img")) name = "txt2img";
            else if (path.endsWith("/sdapi/v1/progress")) name = "progress";
            else if (path.endsWith("/order/request_order_number")) name = "request_order_number";
            if (name != null) {
                send(ex, 200, "application/json; charset=utf-8", call(name, r).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/") && !r.s("uid").isEmpty() && r.s("a").isEmpty()) {
                synchronized (this.api) {
                    this.api.inviteSeen(r.remote, r.i("uid", -1));
                }
                send(ex, 200, "text/html; charset=utf-8",
                        "<html><body>安装应用并登录即可接受邀请</body></html>".getBytes(StandardCharsets.UTF_8));
            } else {
                serveFile(ex, path);
            }
        }
    }

    private String call(String name, Api.Req r) {
        Map<String, Object> reply;
        synchronized (api) {
            try {
                reply = Json.obj("status", 1, "info", "ok", "response", api.call(name, r));
            } catch (Api.Fail f) {
                reply = Json.obj("status", f.status, "info", f.getMessage());
            } catch (RuntimeException e) {
                reply = Json.obj("status", -1, "info", "系统错误：" + e);
            }
        }
        return Json.write(reply);
    }

    /** Any path whose tail is a stored image path gets that image (e.g. /images/x.png, /ImageCache/images/x.png). */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        String p = decode(path);
        byte[] data = null;
        String hit = null;
        synchronized (api) {
            for (int i = 0; i >= 0 && data == null; i = p.indexOf('/', i + 1)) {
                hit = p.substring(i).replaceFirst("^/+", "");
                data = api.files.get(hit);
            }
        }
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String e = hit.substring(hit.lastIndexOf('.') + 1);
        String type = e.equals("jpg") || e.equals("jpeg") ? "image/jpeg" : "image/" + e;
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, -1);
        } else {
            send(ex, 200, type, data);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** key=value pairs joined by '&'; empty pairs (as in "?id=1&&url=x") are skipped. */
    private static void parseForm(String s, Api.Req r) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            r.p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    /** Lenient URL decoding: '+' is a space, %XX a byte, and anything else stays as it is. */
    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); ) {
            char c = s.charAt(i);
            if (c == '+') {
                out.write(' ');
                i++;
            } else if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}")) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 3;
            } else {
                int cp = s.codePointAt(i);
                out.writeBytes(new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8));
                i += Character.charCount(cp);
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");

    private static void parseMultipart(byte[] body, String type, Api.Req r) {
        Matcher bm = BOUNDARY.matcher(type);
        if (!bm.find()) return;
        String b = "--" + bm.group(1), s = new String(body, StandardCharsets.ISO_8859_1);
        int pos = s.indexOf(b);
        while (pos >= 0 && !s.startsWith("--", pos + b.length())) {
            int start = s.indexOf("\r\n", pos) + 2, end = s.indexOf("\r\n" + b, start), head = s.indexOf("\r\n\r\n", start);
            if (start < 2 || end < 0 || head < 0 || head > end) break;
            String headers = new String(Arrays.copyOfRange(body, start, head), StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, head + 4, end);
            String name = attr(headers, "name"), filename = attr(headers, "filename");
            if (name != null && filename != null) {
                Api.Part part = new Api.Part();
                part.filename = filename;
                part.data = data;
                r.files.put(name, part);
            } else if (name != null) {
                r.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = end + 2;
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }
}
