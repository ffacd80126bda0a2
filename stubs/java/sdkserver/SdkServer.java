// Stand-in for the SDK maker's server, which is not here: a small in-memory HTTP server on 127.0.0.1
// that answers the SDK's requests (one form field, Base64 JSON, signed) the way the SDK expects.
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class SdkServer {
    private static class Account {
        final String id, email, password;
        final String token = UUID.randomUUID().toString().replace("-", "");

        Account(int id, String email, String password) {
            this.id = String.valueOf(id);
            this.email = email;
            this.password = password;
        }
    }

    private int nextId = 100001;

    private final JSONObject config;
    private HttpServer server;
    private String baseUrl;
    private final List<JSONObject> requests = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    /**
     * Accounts are kept only in these in-memory maps, so nothing survives once this server object
     * is gone.
     */
    private final Map<String, Account> byEmail = new HashMap<>(), byId = new HashMap<>(),
            byDevice = new HashMap<>(), byThird = new HashMap<>();
    private final Set<String> transactions = new HashSet<>();

    public SdkServer(JSONObject config) {
        this.config = config;
    }

    public static JSONObject defaultConfig() {
        JSONObject c = new JSONObject();
        try {
            c.put("trType", "af").put("FBid", "").put("googleId", "").put("adwid", "").put("adwlabel", "")
                    .put("isGooglePlayDisable", "0").put("isOpenTPayment", "0").put("isReportNetAnalysis", "1")
                    .put("walletDownloadUrl", "").put("notice", "")
                    .put("paymentType", 1).put("onlineInterval", 60);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return c;
    }

    /** Starts on a free port and returns the base URL "http://127.0.0.1:PORT". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        if (config.optString("walletDownloadUrl").isEmpty()) {
            try {
                config.put("walletDownloadUrl", baseUrl + "/wallet.apk");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        server.createContext("/", this::handle);
        server.start();
        return baseUrl;
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    /** Decoded request JSONs, in arrival order. */
    public synchronized List<JSONObject> requests() {
        return new ArrayList<>(requests);
    }

    /** The requests' events, in arrival order. */
    public synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // The download answers a short text under the APK content type, not an installable
            // package.
            if (path.equals("/wallet.apk")) {
                send(ex, "application/vnd.android.package-archive", "wallet apk stand-in".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/pay")) {
                send(ex, "text/html; charset=UTF-8", ("<html><body><h1>Payment</h1><p>"
                        + ex.getRequestURI().getRawQuery() + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if ("POST".equals(ex.getRequestMethod()) && path.equals("/")) {
                String form = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                String value = URLDecoder.decode(form.substring(form.indexOf('=') + 1), "UTF-8");
                JSONObject req = new JSONObject(new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8));
                JSONObject answer = answer(req);
                System.out.println("[SdkServer] " + req.optString("event") + summary(req) + " -> "
                        + answer.optInt("resultCode") + " " + answer.optString("message"));
                send(ex, "text/plain", Base64.getEncoder().encode(answer.toString().getBytes(StandardCharsets.UTF_8)));
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } catch (Exception e) {
            System.out.println("[SdkServer] bad request: " + e);
            ex.sendResponseHeaders(400, -1);
        } finally {
            ex.close();
        }
    }

    private synchronized JSONObject answer(JSONObject req) throws Exception {
        requests.add(req);
        String event = req.optString("event");
        events.add(event);
        if (!sign(req).equals(req.optString("signature"))) return result(40000, "sign error", new JSONObject());
        String email = param(req, "email"), password = param(req, "password");
        Account account;
        switch (event) {
            case "ipc":
                return ok(new JSONObject().put("json", config).put("net_analysis", ""));
            case "signup":
                if (byEmail.containsKey(email)) return result(40001, "This email is already registered", new JSONObject());
                account = add(email, password);
                byEmail.put(email, account);
                return ok(accountData(account, 1));
            case "signin":
                account = byEmail.get(email);
                if (account == null) return result(40003, "Email not found", new JSONObject());
                if (!account.password.equals(password)) return result(40002, "Wrong password", new JSONObject());
                return ok(accountData(account, 0));
            case "guest":
                String device = req.optString("customerId");
                if (device.isEmpty()) device = req.optString("androidid");
                account = byDevice.get(device);
                if (account == null) byDevice.put(device, account = add("", ""));
                return ok(accountData(account, 0));
            case "token":
                account = byId.get(param(req, "accountId"));
                if (account == null || !account.token.equals(param(req, "token")))
                    return result(40004, "Invalid token", new JSONObject());
                return ok(accountData(account, 0));
            case "third":
                String key = param(req, "thirdType") + ":" + param(req, "thirdAccessToken");
                account = byThird.get(key);
                if (account == null) byThird.put(key, account = add("", ""));
                return ok(accountData(account, 0));
            case "password-reset-request":
                if (!byEmail.containsKey(email)) return result(40003, "Email not found", new JSONObject());
                return ok(new JSONObject());
            case "tracking-open-server":
                return ok(new JSONObject().put("type", config.optInt("paymentType", 1)));
            case "online":
                return ok(new JSONObject().put("interval", config.optInt("onlineInterval", 60)));
            case "tpp":
                return ok(new JSONObject().put("url", baseUrl + "/pay?productId=" + req.optString("productId")
                        + "&amount=" + req.optString("amount") + "&accountId=" + req.optString("accountId")));
            case "google-play-verify":
            case "onestore-verify":
                if (!transactions.add(event + ":" + param(req, "transactionId")))
                    return result(40006, "Transaction already verified", new JSONObject());
                return ok(new JSONObject());
            // Any other event gets success with empty data, whatever it asked for.
            default:
                return ok(new JSONObject());
        }
    }

    private Account add(String email, String password) {
        Account account = new Account(nextId++, email, password);
        byId.put(account.id, account);
        return account;
    }

    private static JSONObject accountData(Account a, int isRegister) throws JSONException {
        return new JSONObject().put("accountId", a.id).put("token", a.token).put("email", a.email)
                .put("isRegister", isRegister);
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return result(200, "success", data);
    }

    private static JSONObject result(int code, String message, JSONObject data) throws JSONException {
        return new JSONObject().put("resultCode", code).put("message", message).put("data", data);
    }

    /** A builder value, URL-decoded. */
    private static String param(JSONObject req, String name) throws IOException {
        return URLDecoder.decode(req.optString(name), "UTF-8");
    }

    /** MD5 hex of "k1=v1&...&kn=vn" + package, keys sorted, "signature" left out. */
    static String sign(JSONObject req) throws Exception {
        TreeSet<String> keys = new TreeSet<>();
        for (java.util.Iterator<String> it = req.keys(); it.hasNext(); ) keys.add(it.next());
        keys.remove("signature");
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            Object v = req.opt(k);
            sb.append(sb.length() > 0 ? "&" : "").append(k).append('=').append(v == null || v == JSONObject.NULL ? "" : v);
        }
        sb.append(req.optString("package"));
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8)))
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static String summary(JSONObject req) {
        StringBuilder sb = new StringBuilder();
        for (String k : new String[]{"trackingCustomerEvent", "email", "accountId", "thirdType", "productId", "transactionId"}) {
            String v = req.optString(k);
            if (!v.isEmpty()) sb.append(' ').append(k).append('=').append(v);
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
