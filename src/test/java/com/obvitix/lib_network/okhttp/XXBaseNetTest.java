package com.obvitix.lib_network.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.obvitix.lib_network.okhttp.listener.DisposeDataListener;
import com.obvitix.lib_network.okhttp.request.RequestParams;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Requests reach the piece.server by path and answer on the main thread, or fail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XXBaseNetTest {

    private HttpServer server;
    private String oldServer;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/piece/echo", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            JSONObject reply = new JSONObject();
            try {
                reply.put("method", ex.getRequestMethod());
                reply.put("query", String.valueOf(ex.getRequestURI().getRawQuery()));
                reply.put("body", body.toString("UTF-8"));
                reply.put("token", String.valueOf(ex.getRequestHeaders().getFirst("LoginToken")));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            send(ex, 200, reply.toString());
        });
        server.createContext("/piece/broken", ex -> send(ex, 500, "{\"status\":false}"));
        server.createContext("/piece/page", ex -> send(ex, 200, "<html>not json</html>"));
        server.start();
        oldServer = System.getProperty("piece.server");
        System.setProperty("piece.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stop() {
        server.stop(0);
        if (oldServer == null) System.clearProperty("piece.server"); else System.setProperty("piece.server", oldServer);
    }

    private static void send(com.sun.net.httpserver.HttpExchange ex, int code, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Collects the one callback, noting whether it came on the main thread. */
    static class Result implements DisposeDataListener {
        Boolean ok;
        Object value;
        boolean onMain;

        @Override public void onSuccess(Object o) { done(true, o); }
        @Override public void onFailure(Object o) { done(false, o); }

        private void done(boolean success, Object o) {
            ok = success;
            value = o;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        Result await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (ok == null && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertNotNull("no callback", ok);
            return this;
        }
    }

    @Test
    public void postAndGetDeliverJsonOnMainThread() throws Exception {
        RequestParams params = new RequestParams();
        params.put("noteid", "n 1");
        params.put("st", "2024-02-01");
        RequestParams headers = new RequestParams();
        headers.put("LoginToken", "tok");

        Result post = new Result();
        XXBaseNet.postRequest("http://primary.example/piece/echo", params, headers, post);
        JSONObject reply = (JSONObject) post.await().value;
        assertTrue(post.ok);
        assertTrue(post.onMain);
        assertEquals("POST", reply.getString("method"));
        assertEquals("noteid=n%201&st=2024-02-01", reply.getString("body"));
        assertEquals("tok", reply.getString("token"));

        Result get = new Result();
        XXBaseNet.getRequest("https://backup.example/piece/echo", params, null, get);
        reply = (JSONObject) get.await().value;
        assertEquals("GET", reply.getString("method"));
        assertEquals("noteid=n%201&st=2024-02-01", reply.getString("query"));
        assertEquals("null", reply.getString("token"));
    }

    @Test
    public void errorStatusAndNonJsonFail() throws Exception {
        Result broken = new Result();
        XXBaseNet.postRequest("http://primary.example/piece/broken", null, null, broken);
        assertFalse(broken.await().ok);
        assertTrue(broken.onMain);

        Result page = new Result();
        XXBaseNet.postRequest("http://primary.example/piece/page", null, null, page);
        assertFalse(page.await().ok);
    }
}
