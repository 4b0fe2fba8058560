/*
 * Part of the stand-in for the provider sites and the app's site: one HTTP exchange as the site
 * stand-ins read and answer it (path, query, form body, cookies, headers; HTML, JSON, bytes, redirects).
 */
package standin.sites;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Http {

    interface Handler {
        void handle(Http http) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final HttpExchange exchange;
    final String method;
    /** The request path, percent-decoded, with runs of "/" made one (the apps build some URLs with "//"). */
    final String path;
    final Map<String, List<String>> query;
    final Map<String, List<String>> form;

    private Http(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        // The raw request target: getPath() would read "//x/y" as an authority
        String target = exchange.getRequestURI().toString();
        int q = target.indexOf('?');
        String rawPath = q < 0 ? target : target.substring(0, q);
        if (rawPath.startsWith("http://")) rawPath = rawPath.substring(rawPath.indexOf('/', 7));
        this.path = decode(rawPath, false).replaceAll("/{2,}", "/");
        this.query = parse(q < 0 ? "" : target.substring(q + 1));
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        this.form = parse(body);
    }

    static HttpHandler handler(final Handler handler) {
        return new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    handler.handle(new Http(exchange));
                } catch (Exception e) {
                    byte[] body = ("stand-in error: " + e).getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                    exchange.sendResponseHeaders(500, body.length);
                    exchange.getResponseBody().write(body);
                } finally {
                    exchange.close();
                }
            }
        };
    }

    boolean isPost() {
        return "POST".equals(method);
    }

    String query(String name) {
        List<String> v = query.get(name);
        return v == null ? null : v.get(0);
    }

    String form(String name) {
        List<String> v = form.get(name);
        return v == null ? null : v.get(0);
    }

    List<String> forms(String name) {
        List<String> v = form.get(name);
        return v == null ? Collections.<String>emptyList() : v;
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The value of one cookie of the Cookie header, or null. */
    String cookie(String name) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers == null) return null;
        for (String header : headers)
            for (String part : header.split(";")) {
                String p = part.trim();
                if (p.startsWith(name + "=")) return p.substring(name.length() + 1);
            }
        return null;
    }

    void send(int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.flush();
    }

    void html(int status, String html) throws IOException {
        send(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    void html(String html) throws IOException {
        html(200, html);
    }

    void text(int status, String contentType, String text) throws IOException {
        send(status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    void json(int status, Object value) throws IOException {
        String text = value instanceof String ? (String) value : GSON.toJson(value);
        text(status, "application/json; charset=utf-8", text);
    }

    void json(Object value) throws IOException {
        json(200, value);
    }

    void redirect(String location, String... cookies) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        for (String c : cookies) exchange.getResponseHeaders().add("Set-Cookie", c);
        send(302, "text/html; charset=utf-8", new byte[0]);
    }

    void notFound() throws IOException {
        html(404, "<html><body><h1>404</h1><p>Not found</p></body></html>");
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** key=value&... (form or query), values decoded as UTF-8; a key may repeat. Empty keys are dropped. */
    static Map<String, List<String>> parse(String s) {
        Map<String, List<String>> result = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return result;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq), true);
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1), true);
            if (key.isEmpty()) continue;
            List<String> values = result.get(key);
            if (values == null) result.put(key, values = new ArrayList<>());
            values.add(value);
        }
        return result;
    }

    /**
     * Percent-decoding to UTF-8 ("+" as space in forms). Characters that arrived unencoded (read by the
     * server as ISO-8859-1) are taken back as their bytes, so raw UTF-8 in a path decodes too.
     */
    static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+' && plusIsSpace) {
                bytes.write(' ');
            } else if (c <= 0xff) {
                bytes.write(c);
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                bytes.write(b, 0, b.length);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    /** HTML-escapes text and attribute values. */
    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A small poster-like PNG (two colour bands picked by the seed), for the posters and photos the pages name. */
    static byte[] png(int seed) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(60, 90, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int top = 0x203040 + (seed * 0x2f1b37 & 0x7f7f7f);
        int bottom = 0x101010 + (seed * 0x13579b & 0x3f3f3f);
        for (int y = 0; y < 90; y++)
            for (int x = 0; x < 60; x++) img.setRGB(x, y, y < 60 ? top : bottom);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }
}
