// Stand-in for the app's backend: serves the API of api.babyapp.example at /<path> and the stored images of
// img.babyapp.example at /files/..., both from one JDK HTTPS server, with all state in memory (Store). Its
// certificate (for 127.0.0.1) is in data/server.p12, which clients take as their trust store.
package babyapp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
    private static final Map<String, Api> routes = new ConcurrentHashMap<>();

    /** Adds the routes of every API class. */
    static void registerAll() {
        UserApi.register();
        KnowledgeApi.register();
        AlbumApi.register();
        HotApi.register();
        MessageApi.register();
        BbsApi.register();
    }

    public static void route(String path, Api api) {
        routes.put(path, api);
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port) and returns the port. */
    public static synchronized int start(int port) throws IOException {
        if (routes.isEmpty()) {
            registerAll();
        }
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", ApiServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "babyapp-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        int p = server.getAddress().getPort();
        Store.base = "https://127.0.0.1:" + p + "/";
        log("listening on 127.0.0.1:" + p);
        return p;
    }

    /** The server's key and certificate, from data/server.p12 (password KEYSTORE_PASSWORD). */
    private static SSLContext sslContext() throws IOException {
        try (FileInputStream in = new FileInputStream(keyStore())) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            return ssl;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** data/server.p12: the server's certificate, which clients trust (javax.net.ssl.trustStore). */
    public static File keyStore() {
        return new File(Data.dir(), "server.p12");
    }

    public static final String KEYSTORE_PASSWORD = "babyapp";

    /** Runs the server alone: java ... babyapp.server.ApiServer [port] (default 8080). */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    public static void log(String s) {
        System.out.println("[babyapp-server] " + s);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("files/")) {
                byte[] data;
                synchronized (Store.class) {
                    data = Store.files.get(path);
                }
                if (data == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, contentType(path), data);
                }
                return;
            }
            Call c = parse(path, ex);
            Api api = routes.get(path);
            JsonObject result = new JsonObject();
            try {
                if (api == null) {
                    throw new ApiError(404, "no such api: " + path);
                }
                Object r;
                synchronized (Store.class) {
                    r = api.call(c);
                }
                result.addProperty("Status", 200);
                if (r instanceof Reply) {
                    result.add("DetailInfo", ((Reply) r).detail);
                    result.add("ListInfo", ((Reply) r).list);
                } else if (r instanceof JsonArray) {
                    result.add("ListInfo", (JsonArray) r);
                } else if (r instanceof JsonElement) {
                    result.add("DetailInfo", (JsonElement) r);
                }
            } catch (ApiError e) {
                result.addProperty("Status", e.status);
                result.addProperty("Message", e.getMessage());
            }
            JsonObject body = new JsonObject();
            body.add("Result", result);
            log(path + " " + c.ht + " -> " + result.get("Status"));
            send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) {
            return "image/png";
        } else if (path.endsWith(".gif")) {
            return "image/gif";
        } else if (path.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "image/jpeg";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** Reads "ht" from a form body (ht=<json>) or a multipart body (an ht part and one part per file). */
    private static Call parse(String path, HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> fields = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && b.find()) {
            multipart(body, b.group(1), fields, files);
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
                            URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        String ht = fields.get("ht");
        JsonObject json = ht == null || ht.isEmpty() ? new JsonObject() : JsonParser.parseString(ht).getAsJsonObject();
        return new Call(path, json, files);
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length + 2;
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int head = indexOf(body, blank, start);
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, head + 4, next - 2);
            Matcher name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (headers.contains("filename=")) {
                    files.put(name.group(1), content);
                } else {
                    fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] find, int from) {
        outer:
        for (int i = from; i <= data.length - find.length; i++) {
            for (int j = 0; j < find.length; j++) {
                if (data[i + j] != find[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
