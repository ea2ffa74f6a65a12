// Part of the stand-in server (see StandInServer): one parsed request, with its form fields,
// multipart files and the user its token belongs to.
package standin.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses one HTTP exchange as soon as it is constructed. Query-string fields come first, then the
 * body according to its Content-Type: multipart parts become file parts (those with a filename) or
 * plain fields, a JSON object's top-level values become strings, and any other body is read as a
 * URL-encoded form. Every field goes into one ordered multimap, so a name may hold several values.
 * The first "token" value that the Store maps to a user becomes the request's token and user; with
 * no such value, user() is null and userId() is "". A missing field reads as "", and intParam
 * falls back to its default on empty or non-numeric text.
 */
public class Request {

    /** A file part of a multipart request. */
    public static class Part {
        public final String fileName;
        public final byte[] bytes;

        Part(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    private final String path;
    private final String host;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, Part> files = new LinkedHashMap<>();
    private final Store store;
    private String token;
    private JSONObject user;

    Request(HttpExchange exchange, Store store) throws IOException {
        this.store = store;
        path = exchange.getRequestURI().getPath();
        String h = exchange.getRequestHeaders().getFirst("Host");
        host = h != null ? h : "127.0.0.1:" + exchange.getLocalAddress().getPort();
        parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (type != null && type.contains("json") && body.length > 0) {
            JSONObject json = JSONObject.parseObject(new String(body, StandardCharsets.UTF_8));
            for (String key : json.keySet()) {
                add(key, json.getString(key));
            }
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
        // The common fields may carry an empty or old token beside the one a call passes itself.
        for (String t : params("token")) {
            JSONObject u = store.userForToken(t);
            if (u != null) {
                token = t;
                user = u;
                break;
            }
        }
    }

    public String path() {
        return path;
    }

    /** http://host:port of this server as the client reached it, for URLs in answers. */
    public String origin() {
        return "http://" + host;
    }

    /** The logged-in user of the token, or null. */
    public JSONObject user() {
        return user;
    }

    public String userId() {
        return user == null ? "" : user.getString("userid");
    }

    public String token() {
        return token;
    }

    public String param(String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    public String param(String name, String defaultValue) {
        String value = param(name);
        return value.isEmpty() ? defaultValue : value;
    }

    public int intParam(String name, int defaultValue) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public List<String> params(String name) {
        List<String> values = params.get(name);
        return values == null ? Collections.<String>emptyList() : values;
    }

    public Part file(String name) {
        return files.get(name);
    }

    /** The first file part, whatever its field name. */
    public Part anyFile() {
        return files.isEmpty() ? null : files.values().iterator().next();
    }

    private void add(String name, String value) {
        List<String> values = params.get(name);
        if (values == null) {
            values = new ArrayList<>();
            params.put(name, values);
        }
        values.add(value);
    }

    private void parseForm(String text) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            add(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2); // CRLF before the next delimiter
            byte[] data = new byte[dataEnd - dataStart];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (fileName != null) {
                files.put(name, new Part(fileName, data));
            } else if (name != null) {
                add(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        String marker = " " + key + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) {
            marker = ";" + key + "=\"";
            i = headers.indexOf(marker);
        }
        if (i < 0) {
            return null;
        }
        int start = i + marker.length();
        return headers.substring(start, headers.indexOf('"', start));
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
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
