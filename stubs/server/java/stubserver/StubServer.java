/*
 * Stand-in for the app's backend servers (main API, book API, galmevel CMS, HLS hosts, CMMB box, log upload,
 * partner-app list, analytics, WeChat sign-in, tvgeek API). It runs on this machine only, on 127.0.0.1:18080, and
 * answers from the state it keeps, seeded from stubs/server/seed.json. start() also starts the TV module's chat-room
 * server (stubchat.ChatServer) on 127.0.0.1:18888 (setting tvgeek_im_port), which knows the accounts' sessions from here.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18080;
    public static final String BASE = "http://" + HOST + ":" + PORT;
    public static final int CHAT_PORT = 18888;

    private static HttpServer server;
    static Store store;

    /** Starts the server once; later calls return at once. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            store = new Store();
            HttpServer s = bind();
            MainApi main = new MainApi(store);
            BookApi book = new BookApi(store);
            MediaApi media = new MediaApi(store);
            TvgeekApi tvgeek = new TvgeekApi(store);
            s.createContext("/", ex -> serve(ex, media, book, tvgeek, main));
            s.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
            new stubchat.ChatServer(CHAT_PORT, StubServer::nickname).start();
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not listen on " + BASE, e);
        }
    }

    /** Binds the port; while another process holds it (another test run), waits up to two minutes for it. */
    private static HttpServer bind() throws IOException {
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            try {
                return HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server on " + BASE + ", chat server on " + HOST + ":" + CHAT_PORT);
        Thread.currentThread().join();
    }

    /** The nickname of the account whose session sid is, or null. */
    static String nickname(String sid) {
        JsonObject user = sid == null ? null : store.users.get(store.sessions.getOrDefault(sid, ""));
        return user == null ? null : user.get("nickname").getAsString();
    }

    /** Test-only: marks an order paid, as the pay provider's notice would. */
    public static boolean markPaid(String orderId) {
        start();
        return store.markPaid(orderId);
    }

    /** Test-only: the last captcha sent to a mobile number, as the SMS would show it. */
    public static String sentCaptcha(String mobile) {
        start();
        return store.captchas.get(mobile);
    }

    /** Test-only: what the log uploads ("log") or the analytics endpoint ("analytics") have taken in, oldest first. */
    public static List<JsonObject> uploads(String kind) {
        start();
        List<JsonObject> out = new java.util.ArrayList<>();
        synchronized (store) {
            for (JsonObject o : store.uploads) {
                if (kind.equals(o.get("kind").getAsString())) {
                    out.add(o.deepCopy());
                }
            }
        }
        return out;
    }

    private static void serve(HttpExchange ex, Handler... handlers) throws IOException {
        try {
            Req req = new Req(ex);
            for (Handler h : handlers) {
                if (h.handle(req)) {
                    return;
                }
            }
            req.send(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            byte[] b = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, b.length);
            ex.getResponseBody().write(b);
        } finally {
            ex.close();
        }
    }

    interface Handler {
        boolean handle(Req req) throws Exception;
    }

    /** One request: path, form/query parameters, body and the caller's session. */
    static class Req {
        final HttpExchange ex;
        final String method;
        final String path;
        final Map<String, String> params = new HashMap<>();
        final byte[] body;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            this.method = ex.getRequestMethod();
            this.path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            parseForm(ex.getRequestURI().getRawQuery());
            body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/form-data") && type.contains("boundary=")) {
                parseMultipart(type.substring(type.indexOf("boundary=") + 9));
            }
        }

        /** Text parts become parameters; a file part becomes "<name>" = its file name and "<name>.size". */
        private void parseMultipart(String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (headEnd < 0 || !name.find() || name.start() > headEnd) {
                    continue;
                }
                String head = part.substring(0, headEnd);
                String value = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
                java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (file.find()) {
                    params.put(name.group(1), file.group(1));
                    params.put(name.group(1) + ".size", String.valueOf(value.length()));
                } else {
                    params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        int num(String name, int dflt) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** The session id the caller carries, in the sessionid header or cookie. */
        String sessionId() {
            String sid = header("sessionid");
            if (sid != null && !sid.isEmpty()) {
                return sid;
            }
            List<String> cookies = ex.getRequestHeaders().get("Cookie");
            if (cookies != null) {
                for (String line : cookies) {
                    for (String c : line.split(";")) {
                        String[] kv = c.trim().split("=", 2);
                        if (kv.length == 2 && kv[0].equalsIgnoreCase("sessionid")) {
                            return kv[1];
                        }
                    }
                }
            }
            return "";
        }

        void json(JsonElement reply) throws IOException {
            send(200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        }

        void text(String type, String text) throws IOException {
            send(200, type + ";charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        void send(int status, String type, byte[] bytes) throws IOException {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
            }
        }

        /** Issues a session: it goes back in the JSON, in a sessionid header and as a cookie. */
        void issueSession(JsonObject reply, String sid) {
            reply.addProperty("sessionid", sid);
            ex.getResponseHeaders().add("sessionid", sid);
            ex.getResponseHeaders().add("Set-Cookie", "sessionid=" + sid + "; Path=/");
        }
    }

    static JsonObject envelope(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject ok() {
        return envelope(100, "成功");
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
