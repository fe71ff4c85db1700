/*
 * Stand-in for the app's backend (not the real server): one request as the endpoints read it.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of one call (query string, form-encoded or multipart body), the files of a
 * multipart body, and the helpers that build the answers.
 */
final class Call {

    final Store store;
    final Map<String, String> params = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private final String host;

    private Call(Store store, String host) {
        this.store = store;
        this.host = host;
    }

    static Call read(HttpExchange exchange, Store store) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        Call call = new Call(store, host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
        call.readForm(exchange.getRequestURI().getRawQuery());
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            call.readMultipart(body, type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else {
            call.readForm(new String(body, StandardCharsets.UTF_8));
        }
        return call;
    }

    private void readForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Each part: headers, a blank line, its content up to the CRLF before the next delimiter. */
    private void readMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int headersStart = start + delimiter.length() + 2;
            int next = text.indexOf("\r\n" + delimiter, headersStart);
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = text.substring(headersStart, headersEnd);
            byte[] content = text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            String name = headers.replaceAll("(?is).*[^e]name=\"([^\"]*)\".*", "$1");
            if (headers.toLowerCase().contains("filename=")) {
                files.put(name, content);
                params.put(name, headers.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1"));
            } else {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next + 2;
        }
    }

    String param(String name) {
        String value = params.get(name);
        return value != null ? value : "";
    }

    /** The user the call's tokenId belongs to, or null when the server does not know the token. */
    String userId() {
        return store.userOf(params.get("tokenId"));
    }

    /** A path of this server ("/x") as the absolute URL the app loads; other values as they are. */
    String url(String value) {
        return value.startsWith("/") ? "http://" + host + value : value;
    }

    static JSONObject ok() throws JSONException {
        return fail("0000", "成功");
    }

    static JSONObject fail(String result, String msg) throws JSONException {
        return new JSONObject().put("result", result).put("msg", msg);
    }

    /** The answer BaseResponse passes on as an invalid session. */
    static JSONObject sessionInvalid() throws JSONException {
        return fail("0015", "登录已失效，请重新登录");
    }
}
