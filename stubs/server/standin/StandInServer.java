package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the backend of program A (the app's own server, which is not available): a small
 * working server on com.sun.net.httpserver with its state in memory. Every API is /api/name and
 * answers with the envelope {"code", "message", "data"}: code 200 with message "操作成功" is
 * success, 311 asks for a login. GET query and POST JSON parameters are read alike. Each area of
 * the backend is one class that registers its APIs and pages in the constructor below.
 *
 * Run alone: mvn -q test-compile exec:exec@server -Dport=8080, then set the app's preference
 * "server_root" to the address it prints.
 */
public final class StandInServer {
    public static final String OK = "操作成功";

    /** A handler of one API: returns the data of a success, or throws Fail. */
    public interface Api {
        Object handle(Call call) throws Exception;
    }

    /** Ends a call with a code other than 200. */
    public static final class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its parameters, its headers and the session its token names. */
    public final class Call {
        public final HttpExchange exchange;
        public final Map<String, Object> params;

        Call(HttpExchange exchange, Map<String, Object> params) {
            this.exchange = exchange;
            this.params = params;
        }

        public String string(String name) {
            Object v = params.get(name);
            return v == null ? null : v.toString();
        }

        public long number(String name, long otherwise) {
            Object v = params.get(name);
            if (v instanceof Number n) return n.longValue();
            try {
                return v == null ? otherwise : Long.parseLong(v.toString());
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        public boolean flag(String name) {
            Object v = params.get(name);
            return v instanceof Boolean b ? b : v != null && v.toString().equals("true");
        }

        /** The user whose unexpired token came with the call; else the call ends with 311. */
        public Accounts.User user() {
            Accounts.User user = accounts.byToken(exchange.getRequestHeaders().getFirst("Authorization"));
            if (user == null) throw new Fail(311, "请先登录");
            return user;
        }

        /** As user(), but a tourist gets 311 too: the app then asks for an account. */
        public Accounts.User member() {
            Accounts.User user = user();
            if (user.tourist) throw new Fail(311, "请先登录账号");
            return user;
        }

        /** This server's address as the app reached it, for links in replies. */
        public String base() {
            return "http://" + exchange.getRequestHeaders().getFirst("Host");
        }
    }

    private final HttpServer http;
    private final Map<String, Api> apis = new ConcurrentHashMap<>();
    public final Accounts accounts;
    public final Reading reading;
    public final Vip vip;
    public final Shelf shelf;
    public final Store store;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/api/", this::api);
        accounts = new Accounts(this);
        new Pages(this);
        new Messages(this);
        vip = new Vip(this);
        new Voice(this);
        new LocalReader(this);
        new Library(this);
        reading = new Reading(this);
        shelf = new Shelf(this);
        new Extras(this);
        store = new Store(this);
    }

    /** Starts a server on port (0 picks a free one). */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void api(String name, Api api) {
        apis.put(name, api);
    }

    public void page(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    /** Prints test data that a real server would send elsewhere, such as e-mailed codes. */
    public static void log(String text) {
        System.out.println("[stand-in] " + text);
    }

    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < keysAndValues.length; k += 2) m.put((String) keysAndValues[k], keysAndValues[k + 1]);
        return m;
    }

    private void api(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/api/".length());
        Api api = apis.get(name);
        if (api == null) {
            send(ex, 404, "text/plain", "no API " + name);
            return;
        }
        Map<String, Object> params = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null)
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] raw = ex.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
        if (type != null && type.startsWith("multipart/form-data")) Shelf.multipart(type, raw, params);
        if (type != null && type.startsWith("application/json") && !body.isBlank()) {
            try {
                if (Json.parse(body) instanceof Map<?, ?> m) m.forEach((k, v) -> params.put((String) k, v));
            } catch (RuntimeException e) {
                send(ex, 400, "text/plain", "bad JSON: " + e.getMessage());
                return;
            }
        }
        Map<String, Object> reply;
        try {
            reply = map("code", 200, "message", OK, "data", api.handle(new Call(ex, params)));
        } catch (Fail f) {
            reply = map("code", f.code, "message", f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
            return;
        }
        send(ex, 200, "application/json; charset=utf-8", Json.write(reply));
    }

    public static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 && args[0].trim().matches("\\d+") ? Integer.parseInt(args[0].trim()) : 8080;
        StandInServer server = start(port);
        log("listening on http://localhost:" + server.port() + " (areas: " + List.of("accounts", "pages", "messages", "vip", "voice", "reading", "shelf", "library", "extras", "store") + ")");
        log("point the app at it: preference server_root = http://<this machine>:" + server.port());
    }
}
