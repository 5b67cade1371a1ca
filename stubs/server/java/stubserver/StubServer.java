// Stand-in for the company's backend, which can't be had here: one HTTP server on 127.0.0.1 that
// answers the REST calls (base URL_SERVER = /wsrest/), the SOAP calls (SERVICE_NAME =
// /ws/Service.asmx, ksoap2 envelopes) and the other addresses the app reads from its settings,
// from the state it keeps (accounts, sessions, services, ...) and the request. Seed data lives in
// stubs/server/data. Tests start it in-process; main() runs it on its own.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's REST and SOAP calls from in-memory JSON state that start() resets from the
 * seed files, so no change outlives the process or a reset, unlike the real backend, which keeps
 * its data.
 */
public class StubServer {
    public static final int PORT = Integer.getInteger("stubserver.port", 8765);
    public static final String REST = "/wsrest/";
    public static final String SOAP = "/ws/Service.asmx";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** One request as a handler sees it. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public final String body;

        Request(String method, String path, String rawQuery, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(decode(k), decode(v));
                }
            }
        }

        public JsonObject json() {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        public String q(String name) {
            for (Map.Entry<String, String> e : query.entrySet())
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            return null;
        }
    }

    /** A reply: status, content type and body. */
    public static class Reply {
        final int status;
        final String type;
        final String body;

        Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(Object value) {
            return new Reply(200, "application/json; charset=utf-8",
                    value instanceof JsonElement ? value.toString() : GSON.toJson(value));
        }

        public static Reply text(String text) {
            return new Reply(200, "text/plain; charset=utf-8", text);
        }

        public static Reply status(int status, Object value) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(value));
        }
    }

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** A SOAP method: takes its parameters (wp...) and gives the JSON its result carries. */
    public interface SoapMethod {
        Object call(Map<String, String> params) throws Exception;
    }

    private static StubServer running;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, SoapMethod> soap = new HashMap<>();
    public final State state;

    private StubServer(int port) throws IOException {
        state = State.seeded();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        Endpoints.register(this);
        http.start();
    }

    /** Starts the server on PORT, or gives the one running, with its state seeded afresh. */
    public static synchronized StubServer start() throws IOException {
        if (running == null) running = new StubServer(PORT);
        else running.state.reset();
        return running;
    }

    public static synchronized StubServer get() {
        return running;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on http://127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }

    private static String key(String method, String path) {
        return method.toUpperCase(Locale.ROOT) + " " + path.replaceAll("/+", "/").toLowerCase(Locale.ROOT);
    }

    /** A REST route under URL_SERVER. */
    public void rest(String method, String path, Handler handler) {
        routes.put(key(method, REST + path), handler);
    }

    /** A route on any other address the app's settings point here. */
    public void route(String method, String path, Handler handler) {
        routes.put(key(method, path), handler);
    }

    public void soap(String method, SoapMethod handler) {
        soap.put(method, handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String body = read(ex.getRequestBody());
            Request req = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(), body);
            ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(Locale.ROOT), v.get(0)));
            synchronized (state) {
                if (req.path.equalsIgnoreCase(SOAP)) {
                    reply = soapCall(req);
                } else {
                    Handler h = routes.get(key(req.method, req.path));
                    // A route ending in "*" takes every path under it (the handler reads req.path).
                    for (Map.Entry<String, Handler> r : routes.entrySet())
                        if (h == null && r.getKey().endsWith("*") && key(req.method, req.path).startsWith(r.getKey().substring(0, r.getKey().length() - 1))) h = r.getValue();
                    reply = h == null ? Reply.status(404, error("No existe " + req.path)) : h.handle(req);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, error(String.valueOf(e.getMessage())));
        }
        byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static final Pattern PARAM = Pattern.compile("<(?:\\w+:)?(wp\\w*)[^>]*?(?:/>|>(.*?)</(?:\\w+:)?\\1>)", Pattern.DOTALL);

    private Reply soapCall(Request req) throws Exception {
        String action = req.headers.getOrDefault("soapaction", "").replace("\"", "");
        String method = action.substring(action.lastIndexOf('/') + 1);
        SoapMethod m = soap.get(method);
        if (m == null) return new Reply(500, "text/xml; charset=utf-8", fault("No existe " + method));
        Map<String, String> params = new LinkedHashMap<>();
        Matcher matcher = PARAM.matcher(req.body);
        while (matcher.find()) params.put(matcher.group(1), unescape(matcher.group(2) == null ? "" : matcher.group(2)));
        Object result = m.call(params);
        String text = result instanceof String ? (String) result : GSON.toJson(result);
        return new Reply(200, "text/xml; charset=utf-8",
                "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                        + "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + escape(text) + "</" + method
                        + "Result></" + method + "Response></soap:Body></soap:Envelope>");
    }

    private static String fault(String message) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(message) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
    }

    /** The error body the app's beans read (BeanGeneric: idResultado, resultado). */
    public static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("idResultado", -1);
        o.addProperty("resultado", message);
        return o;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
