// Stand-in for the app's backend: a local HTTP server answering the module's API from the data files beside it.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {

    private final File                dataDir;
    private final List<String>        requests = new ArrayList<>();
    private final Map<String, String> tokens   = new ConcurrentHashMap<>();
    private final SecureRandom        random   = new SecureRandom();
    private KeyPair         keyPair;
    private HttpServer      server;
    private ExecutorService executor;

    public StubServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public String start(int port) {
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            keyPair = gen.generateKeyPair();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public String privateDecrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String tokenFor(String dsn) {
        return tokens.get(dsn);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        synchronized (requests) {
            requests.add(path);
        }
        try {
            if (path.startsWith("/res/")) {
                serveFile(ex, path.substring(5));
                return;
            }
            Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
            JsonObject reply;
            switch (path) {
                case "/api/pubkey": reply = pubkey(); break;
                case "/api/token": reply = token(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))); break;
                case "/api/biap": reply = biap(q); break;
                case "/api/selfad": reply = selfad(q); break;
                case "/api/campaign": reply = campaign(q); break;
                case "/api/abtest": reply = abtest(q); break;
                default:
                    ex.sendResponseHeaders(404, -1);
                    return;
            }
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject pubkey() {
        JsonObject data = new JsonObject();
        data.addProperty("pubkey", "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----");
        return ok(data);
    }

    private JsonObject token(Map<String, String> form) {
        String dsnField = form.get("dsn"), aesField = form.get("aes"), pubField = form.get("pubkey");
        if (dsnField == null || aesField == null || pubField == null) {
            return fail("dsn, aes and pubkey are required");
        }
        String dsn;
        PublicKey clientKey;
        try {
            String aesKey = privateDecrypt(aesField);
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"));
            dsn = new String(aes.doFinal(Base64.getDecoder().decode(dsnField)), StandardCharsets.UTF_8);
            clientKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(pubField)));
        } catch (Exception e) {
            return fail("cannot decrypt request");
        }
        String token = tokens.computeIfAbsent(dsn, k -> {
            byte[] b = new byte[16];
            random.nextBytes(b);
            StringBuilder sb = new StringBuilder();
            for (byte x : b) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        });
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, clientKey);
            JsonObject data = new JsonObject();
            data.addProperty("token", Base64.getEncoder().encodeToString(rsa.doFinal(token.getBytes(StandardCharsets.UTF_8))));
            return ok(data);
        } catch (Exception e) {
            return fail("cannot encrypt token");
        }
    }

    private JsonObject biap(Map<String, String> q) throws IOException {
        JsonObject file = load("biap.json").getAsJsonObject();
        String pkg = q.get("pkg");
        if (pkg == null || !file.has(pkg)) {
            return fail("unknown package");
        }
        JsonObject entry = new JsonObject();
        entry.add("21", file.get(pkg));
        JsonArray data = new JsonArray();
        data.add(entry);
        return ok(data);
    }

    private JsonObject selfad(Map<String, String> q) throws IOException {
        JsonObject file = load("selfad.json").getAsJsonObject();
        String key = q.get("key");
        String[] parts = key == null ? new String[0] : key.split("_");
        if (parts.length < 4 || !file.has(parts[3])) {
            return fail("unknown ad type");
        }
        JsonObject data = new JsonObject();
        data.add("list", file.get(parts[3]));
        return ok(data);
    }

    private JsonObject campaign(Map<String, String> q) throws IOException {
        String types = q.get("types"), group = q.get("group");
        if (types == null || group == null) {
            return fail("types and group are required");
        }
        List<String> wanted = Arrays.asList(types.split(","));
        JsonArray data = new JsonArray();
        for (JsonElement e : load("campaigns.json").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            JsonArray groups = (JsonArray) c.remove("groups");
            if (wanted.contains(c.get("type").getAsString()) && groups.contains(new JsonPrimitive(group))) {
                data.add(c);
            }
        }
        return ok(data);
    }

    private JsonObject abtest(Map<String, String> q) throws IOException {
        JsonObject file = load("abtest.json").getAsJsonObject();
        String test = q.get("test");
        if (test == null || !file.has(test)) {
            return fail("unknown test");
        }
        JsonArray groups = file.getAsJsonArray(test);
        String dsn = q.getOrDefault("dsn", "");
        JsonObject data = new JsonObject();
        data.add("group", groups.get(Math.floorMod((dsn + test).hashCode(), groups.size())));
        return ok(data);
    }

    private void serveFile(HttpExchange ex, String rel) throws IOException {
        File f = new File(new File(dataDir, "res"), rel);
        if (rel.contains("..") || !f.isFile()) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        String type = rel.endsWith(".png") ? "image/png" : rel.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private JsonElement load(String name) throws IOException {
        return JsonParser.parseString(Files.readString(new File(dataDir, name).toPath()));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.add("data", data);
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        o.addProperty("msg", msg);
        return o;
    }
}
