/*
 * Stand-in for the networking library (it cannot be had here): builds a request and sends it for
 * real with HttpURLConnection off the main thread, answering on the main thread. A request with
 * body parameters is a form POST, else a GET. The system property "api.host" (such as
 * http://127.0.0.1:8080), when set, replaces the scheme, host and port of every request URL.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Priority is ignored in this stub and each request gets a new thread of its own, with no queue,
 * cancelling or caching. Any answer that is not a JSON object, any HTTP code of 400 or more, and
 * any I/O failure (reported with code 0) goes to onError.
 */
public class ApiClient {
    private String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final StringBuilder body = new StringBuilder();

    private ApiClient(String url) {
        this.url = url;
    }

    public static ApiClient request(String url) {
        return new ApiClient(url);
    }

    public ApiClient addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public ApiClient addParameter(String name, String value) {
        url += (url.contains("?") ? "&" : "?") + encode(name, value);
        return this;
    }

    public ApiClient addBodyParameter(String name, String value) {
        body.append(body.length() > 0 ? "&" : "").append(encode(name, value));
        return this;
    }

    public ApiClient setPriority(Priority priority) {
        return this;
    }

    public ApiClient build() {
        return this;
    }

    public void getAsJsonObject(final ResponseListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Runnable answer;
                try {
                    final JSONObject response = send();
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(response);
                        }
                    };
                } catch (final RequestFailure failure) {
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(failure.error);
                        }
                    };
                }
                main.post(answer);
            }
        }).start();
    }

    private JSONObject send() throws RequestFailure {
        int code = 0;
        String text;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(target()).openConnection();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body.length() > 0) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
            }
            code = connection.getResponseCode();
            text = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
        } catch (IOException e) {
            throw new RequestFailure(new RequestError(code, e.toString()));
        }
        if (code >= 400) {
            throw new RequestFailure(new RequestError(code, text));
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new RequestFailure(new RequestError(code, text));
        }
    }

    private String target() throws IOException {
        String host = System.getProperty("api.host");
        if (host == null || host.isEmpty()) {
            return url;
        }
        return host + new URL(url).getFile();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    private static String encode(String name, String value) {
        try {
            return URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    private static class RequestFailure extends Exception {
        final RequestError error;

        RequestFailure(RequestError error) {
            this.error = error;
        }
    }
}
