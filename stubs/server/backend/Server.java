/*
 * backend.Server — a stand-in for the QZD app's real backend, for runs and tests on this machine.
 *
 * One process serves both Contact.BaseURL and Contact.BaseShareURL (http://localhost:<port>/): every
 * /api/... endpoint of RetrofitService, the head-image file store the
 * Qiniu stand-in uploads to (/upload, /files/<key>), plain web pages (/web/...), and /control/...
 * requests that stand in for the programs no app endpoint can replace (the express driver's app, the
 * web driver authentication, the payment provider). State is in memory only; the station table and
 * the price rules come from stations.json next to this class.
 *
 * Run: java -cp <classes>:fastjson-1.2.83.jar backend.Server [port]   (else -Dqzd.port, else 8086)
 */
package backend;

import backend.Model.*;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Server {
    /** An endpoint: returns the success payload (object, or a String for appraises-d), or throws Fail. */
    interface Api { Object call(Req r) throws Exception; }
    /** A reply written as is (no envelope added). */
    static final class Raw { final Object body; Raw(Object body) { this.body = body; } }

    final Store st = new Store();
    final Map<String, Api> api = new HashMap<>(), control = new HashMap<>(), web = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(8);
    final int port;

    private Server(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
        this.port = http.getAddress().getPort();
        st.base = "http://localhost:" + this.port;
        new Accounts(this);
        new Express(this);
        new Share(this);
        new Web(this);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts listening on 127.0.0.1:port (0 = any free port) and returns the running instance. */
    public static Server start(int port) {
        try { return new Server(port); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public int port() { return port; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("qzd.port", 8086);
        Server s = start(port);
        System.out.println("QZD stand-in backend listening on http://localhost:" + s.port + "/");
    }

    // ---- HTTP plumbing ----
    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = Store.read(ex.getRequestBody());
            Map<String, String> p = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            boolean raw = path.equals("/upload") || ct != null && ct.startsWith("multipart/");
            if (!raw) form(new String(body, StandardCharsets.UTF_8), p);
            Req r = new Req(this, path, p, ex.getRequestHeaders().getFirst("Authorization"), body, ct);
            if (path.startsWith("/files/")) {
                byte[] f;
                synchronized (st) { f = st.files.get(path.substring(7)); }
                if (f == null) send(ex, 404, "text/plain", "not found".getBytes());
                else send(ex, 200, Web.imageType(f), f);
            } else if (path.startsWith("/web/")) {
                Object out = run(web.get(path), r, false);
                if (out instanceof Fail) send(ex, ((Fail) out).code == 404 ? 404 : 400, "text/html; charset=utf-8", Web.page("错误", "<p>" + Web.esc(((Fail) out).getMessage()) + "</p>").getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/control/") || path.equals("/upload")) {
                Object out = run(control.get(path), r, false);
                if (out instanceof Fail) json(ex, ((Fail) out).code == 404 ? 404 : 400, Store.o("ok", false, "error", ((Fail) out).getMessage()));
                else json(ex, 200, out);
            } else {
                Object out = run(api.get(path), r, true);
                if (out instanceof Fail) json(ex, ((Fail) out).code == 404 ? 404 : 200, ((Fail) out).json());
                else json(ex, 200, out instanceof Raw ? ((Raw) out).body : Store.o("code", 200, "success", out));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private Object run(Api a, Req r, boolean tick) {
        if (a == null) return new Fail(404, "unknown path " + r.path);
        synchronized (st) {
            try {
                if (tick) st.tick();
                Object out = a.call(r);
                return out == null ? Store.o() : out;
            } catch (Fail f) {
                return f;
            } catch (Exception e) {
                e.printStackTrace();
                return new Fail(500, "server error: " + e);
            }
        }
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8").trim();
            p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void json(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8",
                JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }
}
