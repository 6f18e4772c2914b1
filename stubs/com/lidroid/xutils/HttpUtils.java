// Replacement for library xUtils 2 (not served): HTTP upload (multipart or one entity) and download on HttpURLConnection, off the main thread, calling back on it.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public class HttpUtils {
    private static final int TIMEOUT = 15000;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Sends params to url with the given method; the reply body (text) goes to onSuccess. */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<T> callBack) {
        postStart(callBack);
        // Each call starts its own thread and returns nothing, unlike xUtils, whose send gives
        // back an HttpHandler that can cancel the request; here nothing can cancel a request, so
        // onCancelled is never called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(url);
                    conn.setRequestMethod(method.name());
                    if (params != null) {
                        writeBody(conn, params);
                    }
                    checkStatus(conn);
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    copy(in, body, -1, null);
                    in.close();
                    conn.disconnect();
                    postSuccess(callBack, body.toString(charset(conn.getContentType())));
                } catch (Exception e) {
                    postFailure(callBack, e);
                }
            }
        }).start();
    }

    public void download(String url, String target, RequestCallBack<File> callBack) {
        download(url, target, false, callBack);
    }

    /** Saves url into the file target, reporting progress; autoResume is not supported (every caller passes false). */
    public void download(final String url, final String target, boolean autoResume,
            final RequestCallBack<File> callBack) {
        postStart(callBack);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(url);
                    checkStatus(conn);
                    File file = new File(target);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    copy(in, out, conn.getContentLength(), callBack);
                    out.close();
                    in.close();
                    conn.disconnect();
                    postSuccess(callBack, file);
                } catch (Exception e) {
                    postFailure(callBack, e);
                }
            }
        }).start();
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    /** One entity as it is, or the file parameters as multipart/form-data. */
    private void writeBody(HttpURLConnection conn, RequestParams params) throws IOException {
        HttpEntity entity = params.getBodyEntity();
        if (entity != null) {
            conn.setDoOutput(true);
            if (entity.getContentType() != null) {
                conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
            }
            OutputStream out = conn.getOutputStream();
            entity.writeTo(out);
            out.close();
            return;
        }
        if (params.getFileParams().isEmpty()) {
            return;
        }
        String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        for (Map.Entry<String, File> part : params.getFileParams().entrySet()) {
            File file = part.getValue();
            String head = "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + part.getKey() + "\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n";
            out.write(head.getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            copy(in, out, -1, null);
            in.close();
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }

    private static void checkStatus(HttpURLConnection conn) throws IOException, HttpException {
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            String message = conn.getResponseMessage();
            conn.disconnect();
            // Without a reason phrase the status code becomes the message; xUtils instead keeps
            // the code in the HttpException, readable through getExceptionCode.
            throw new HttpException(message == null ? String.valueOf(code) : message);
        }
    }

    private static String charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring("charset=".length());
                }
            }
        }
        return "UTF-8";
    }

    /** Copies in to out; with a callback, reports download progress to it at most every 100 ms and at the end. */
    private void copy(InputStream in, OutputStream out, long total, RequestCallBack<?> callBack) throws IOException {
        byte[] buffer = new byte[8192];
        long current = 0;
        long lastReport = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            current += n;
            long now = System.currentTimeMillis();
            if (callBack != null && total > 0 && (now - lastReport >= 100 || current >= total)) {
                lastReport = now;
                postLoading(callBack, total, current);
            }
        }
    }

    private void postStart(final RequestCallBack<?> callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
    }

    private void postLoading(final RequestCallBack<?> callBack, final long total, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // isUploading is always false and a request body sends no progress, unlike xUtils,
                // which also reports upload progress with isUploading true.
                callBack.onLoading(total, current, false);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> void postSuccess(final RequestCallBack<T> callBack, final Object result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<T>((T) result));
            }
        });
    }

    private void postFailure(final RequestCallBack<?> callBack, Exception e) {
        final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }
}
