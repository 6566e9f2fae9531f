/*
 * Sends one blocking HTTP request and returns the response body as a UTF-8 string. A Map is
 * form-encoded, and any other non-null object is sent as its toString() text with a JSON content
 * type. For GET the encoded body moves into the query string. Non-2xx responses and I/O failures
 * surface as IOException, and the connection is disconnected in a finally block.
 */
package com.game.usdk.xutils.tools.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP 请求：Map 参数按表单编码（GET 拼在地址后），String 参数按 JSON 发送
 */
public class HttpUtils {
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    public static String request(String method, String url, Object params) throws IOException {
        String body = null;
        // Default for String or other non-Map params; replaced below when params is a Map.
        String contentType = "application/json; charset=UTF-8";
        if (params instanceof Map) {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet()) {
                if (form.length() > 0) form.append('&');
                // Keys and values go through String.valueOf, so a null value is sent as the text
                // null; for example {a=1, b=x y} becomes a=1&b=x+y, in the map's iteration order.
                form.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            body = form.toString();
            contentType = "application/x-www-form-urlencoded; charset=UTF-8";
        } else if (params != null) {
            body = params.toString();
        }
        if (METHOD_GET.equals(method) && body != null) {
            url = url + (url.contains("?") ? "&" : "?") + body;
            body = null;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // Integer division keeps only 2xx: 204 / 100 = 2 passes, while 302 / 100 = 3 throws.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
