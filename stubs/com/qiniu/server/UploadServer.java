// Replacement for Qiniu's storage upload server (an outside server) on this machine: takes the SDK's form and chunked uploads, keeps the file under its key.
package com.qiniu.server;

import com.qiniu.android.utils.Etag;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Settings (system properties): {@code storage.port} (default 18480), {@code storage.dir} (default
 * target/storage; a file is kept as dir/bucket/key), {@code storage.accessKey} and {@code storage.secretKey},
 * the key pair the app's server signs upload tokens with.
 */
public final class UploadServer {
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");

    private final HttpServer http;
    private final File dir;
    private final String accessKey;
    private final String secretKey;
    /** The blocks of chunked uploads by their last context. */
    private final Map<String, byte[]> blocks = new ConcurrentHashMap<>();

    private UploadServer(int port, File dir, String accessKey, String secretKey) throws IOException {
        this.dir = dir;
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server from the settings. */
    public static UploadServer start() throws IOException {
        return new UploadServer(Integer.getInteger("storage.port", 18480),
                new File(System.getProperty("storage.dir", "target/storage")),
                System.getProperty("storage.accessKey", "local-access-key"),
                System.getProperty("storage.secretKey", "local-secret-key"));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public File file(String bucket, String key) {
        return new File(new File(dir, bucket), key);
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * An upload token for scope "bucket" or "bucket:key", as the app's server issues it; returnBody (may be
     * null) is the answer's template, with $(key), $(hash), $(fsize) and $(bucket) filled in.
     */
    public String token(String scope, long deadlineSeconds, String returnBody) {
        try {
            String policy = Base64.getUrlEncoder().encodeToString(new JSONObject().put("scope", scope)
                    .put("deadline", deadlineSeconds).putOpt("returnBody", returnBody).toString()
                    .getBytes(StandardCharsets.UTF_8));
            return accessKey + ":" + sign(policy) + ":" + policy;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().split("/");
            boolean chunked = path.length > 2 && path[1].matches("mkblk|bput|mkfile");
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            int b = type.indexOf("boundary=");
            if (!"POST".equals(exchange.getRequestMethod()) || b < 0 && !chunked) {
                answer(exchange, 404, new JSONObject().put("error", "no such entry"));
                return;
            }
            byte[] request = readAll(exchange.getRequestBody());
            Map<String, byte[]> form = chunked ? new HashMap<>() : parse(request, type.substring(b + 9).replace("\"", ""));
            String token = chunked ? String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replaceFirst("^UpToken ", "")
                    : form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : "";
            String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : null;
            byte[] data = form.get("file");
            String[] parts = token.split(":");
            JSONObject policy = null;
            if (parts.length == 3 && parts[0].equals(accessKey) && parts[1].equals(sign(parts[2]))) {
                policy = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8));
            }
            if (policy == null || policy.optLong("deadline") < System.currentTimeMillis() / 1000) {
                answer(exchange, 401, new JSONObject().put("error", policy == null ? "bad token" : "expired token"));
                return;
            }
            if (chunked && !path[1].equals("mkfile")) {
                // a block: made with its first chunk (mkblk/<size>), or a chunk put at its end (bput/<ctx>/<offset>)
                byte[] before = path[1].equals("mkblk") ? new byte[0] : blocks.remove(path[2]);
                // The size in mkblk/<size> is never checked against the data here, nor is the 4 MB
                // limit Qiniu sets on a block.
                if (before == null || path[1].equals("bput") && before.length != Long.parseLong(path[3])) {
                    answer(exchange, 701, new JSONObject().put("error", "invalid block context or offset"));
                    return;
                }
                byte[] block = Arrays.copyOf(before, before.length + request.length);
                System.arraycopy(request, 0, block, before.length, request.length);
                String ctx = UUID.randomUUID().toString();
                blocks.put(ctx, block);
                CRC32 crc = new CRC32();
                crc.update(request);
                answer(exchange, 200, new JSONObject().put("ctx", ctx).put("crc32", crc.getValue()).put("offset", block.length));
                return;
            }
            if (chunked) {
                // the file: mkfile/<size>[/<name>/<url-safe base64 value>]..., the blocks' last contexts in its body
                ByteArrayOutputStream file = new ByteArrayOutputStream();
                for (String ctx : new String(request, StandardCharsets.UTF_8).split(",")) {
                    byte[] block = blocks.remove(ctx);
                    if (block == null) {
                        answer(exchange, 701, new JSONObject().put("error", "invalid block context"));
                        return;
                    }
                    file.write(block);
                }
                // Of the mkfile parameters only key is used. fname, mimeType and x: variables,
                // which Qiniu accepts in this path, are skipped.
                for (int i = 3; i + 1 < path.length; i += 2) {
                    key = path[i].equals("key") ? new String(Base64.getUrlDecoder().decode(path[i + 1]), StandardCharsets.UTF_8) : key;
                }
                data = file.toByteArray();
                if (data.length != Long.parseLong(path[2])) {
                    answer(exchange, 400, new JSONObject().put("error", "file size does not match its blocks"));
                    return;
                }
            }
            if (data == null) {
                answer(exchange, 400, new JSONObject().put("error", "file is missing"));
                return;
            }
            // Only scope, deadline and returnBody are read from the policy. Fields such as
            // insertOnly, callbackUrl or fsizeLimit, which Qiniu enforces, have no effect here.
            String[] scope = policy.getString("scope").split(":", 2);
            String hash = Etag.data(data);
            key = key != null ? key : scope.length == 2 ? scope[1] : hash;
            File target = file(scope[0], key).getCanonicalFile();
            if (scope.length == 2 && !scope[1].equals(key)
                    || !target.getPath().startsWith(new File(dir, scope[0]).getCanonicalPath() + File.separator)) {
                answer(exchange, 403, new JSONObject().put("error", "key doesn't match with scope"));
                return;
            }
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                out.write(data);
            }
            // Qiniu's other magic variables, such as $(fname) or $(mimeType), are not filled in
            // here and stay in the answer as written.
            String body = policy.optString("returnBody", "{\"hash\":\"$(hash)\",\"key\":\"$(key)\"}");
            answer(exchange, 200, new JSONObject(body.replace("$(key)", key).replace("$(hash)", hash)
                    .replace("$(fsize)", String.valueOf(data.length)).replace("$(bucket)", scope[0])));
        } catch (JSONException | IllegalArgumentException e) {
            try {
                answer(exchange, 400, new JSONObject().put("error", String.valueOf(e.getMessage())));
            } catch (JSONException ignored) {
                exchange.close();
            }
        }
    }

    /** The parts of a multipart/form-data body by field name. */
    private static Map<String, byte[]> parse(byte[] body, String boundary) {
        Map<String, byte[]> form = new HashMap<>();
        byte[] dashes = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, dashes, 0);
        while (at >= 0) {
            int headersStart = at + dashes.length;
            int contentStart = indexOf(body, blank, headersStart);
            int next = indexOf(body, delimiter, Math.max(contentStart, 0));
            if (contentStart < 0 || next < 0) {
                break;
            }
            Matcher name = NAME.matcher(new String(body, headersStart, contentStart - headersStart, StandardCharsets.UTF_8));
            if (name.find()) {
                byte[] content = new byte[next - contentStart - blank.length];
                System.arraycopy(body, contentStart + blank.length, content, 0, content.length);
                form.put(name.group(1), content);
            }
            at = next + 2;
        }
        return form;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int code, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
