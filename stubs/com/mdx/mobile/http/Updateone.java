// Replacement for the mdx app framework (not served): one request, POSTed form-encoded to uri + "/" + method.
package com.mdx.mobile.http;

import com.mdx.mobile.Frame;
import com.mdx.mobile.tasks.MException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Updateone {

    protected final String method;
    /** {name, value} pairs in the order given. */
    protected final List<String[]> params = new ArrayList<String[]>();

    protected Updateone(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    /**
     * Sends the request with its own pairs followed by autoParms and returns the reply. Blocks:
     * call it off the main thread. Throws MException 98 when the server cannot be reached.
     */
    public Son load(Map<String, String> autoParms) {
        StringBuilder body = new StringBuilder();
        for (String[] p : params) {
            append(body, p[0], p.length > 1 ? p[1] : null);
        }
        for (Map.Entry<String, String> e : autoParms.entrySet()) {
            append(body, e.getKey(), e.getValue());
        }
        String text;
        try {
            text = post(Frame.INITCONFIG.getUri() + "/" + method, body.toString());
        } catch (IOException e) {
            throw new MException(98, "网络连接错误：" + e.getMessage());
        }
        Son son = new Son();
        son.mgetmethod = method;
        son.build = parse(text);
        return son;
    }

    /** Turns the reply text into Son.build; here the text itself. */
    protected Object parse(String text) {
        return text;
    }

    private static void append(StringBuilder body, String name, String value) {
        try {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(name, "UTF-8")).append('=');
            // A null value is sent empty.
            body.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String post(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(Frame.getConnectionTimeout());
            conn.setReadTimeout(Frame.getSoTimeout());
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] data = body.getBytes("UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                reply.write(buf, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
