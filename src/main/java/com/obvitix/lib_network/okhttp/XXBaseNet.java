package com.obvitix.lib_network.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.obvitix.lib_network.okhttp.request.RequestParams;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous requests. The params go as a form (a query string for GET), the headers as
 * headers. The listener is called on the main thread: onSuccess with the reply body as a
 * JSONObject, or onFailure on a transport error, a non-2xx status or a body that is not JSON.
 * When the System property piece.server is set (e.g. http://127.0.0.1:8765), every request goes
 * to that server by path, whatever scheme, host and port the URL names.
 */
public class XXBaseNet {

    private static final OkHttpClient client = new OkHttpClient();

    public static void postRequest(String url, RequestParams params, RequestParams headers, DisposeDataListener listener) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params) {
                form.add(e.getKey(), e.getValue());
            }
        }
        try {
            send(new Request.Builder().url(serverUrl(url)).post(form.build()), headers, listener);
        } catch (IllegalArgumentException e) {
            deliver(listener, false, e);
        }
    }

    public static void getRequest(String url, RequestParams params, RequestParams headers, DisposeDataListener listener) {
        try {
            HttpUrl.Builder query = HttpUrl.get(serverUrl(url)).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params) {
                    query.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            send(new Request.Builder().url(query.build()).get(), headers, listener);
        } catch (IllegalArgumentException e) {
            deliver(listener, false, e);
        }
    }

    /**
     * The URL with the scheme, host and port of the piece.server setting, path and query kept; the
     * URL itself when the setting is absent.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("piece.server");
        if (server == null || server.equals("")) {
            return url;
        }
        HttpUrl to = HttpUrl.get(server);
        return HttpUrl.get(url).newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
    }

    private static void send(Request.Builder request, RequestParams headers, final DisposeDataListener listener) {
        if (headers != null) {
            for (Map.Entry<String, String> e : headers) {
                request.header(e.getKey(), e.getValue());
            }
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(listener, false, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliver(listener, false, "HTTP " + response.code());
                        return;
                    }
                    deliver(listener, true, new JSONObject(response.body().string()));
                } catch (Exception e) {
                    deliver(listener, false, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final DisposeDataListener listener, final boolean ok, final Object obj) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) {
                listener.onSuccess(obj);
            } else {
                listener.onFailure(obj);
            }
        });
    }
}
