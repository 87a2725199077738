/*
 * Tests drive BaseNetWork through Probe, a subclass that records each callback as a string in
 * outcomes, and check those strings from the test thread. One test points Probe at a port nobody
 * listens on and expects a failure. The other runs a local JDK HttpServer whose two handlers are
 * tied by latches, so the second request leaves while the first is still open. waitFor polls
 * outcomes because the callbacks arrive on other threads.
 */
package com.dornelin.spacetime.core;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.dornelin.networklibrary.BaseNetWork;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

/** The HTTP base of every request (networklibrary.BaseNetWork): each request the app sends gets its answer or its failure. */
@RunWith(RobolectricTestRunner.class)
public class BaseNetWorkTest {

    /**
     * Only the second test starts a server; tearDown stops it when one was set.
     */
    private HttpServer http;

    @After
    public void tearDown() {
        if (http != null)
            http.stop(0);
    }

    /** A request as the app's *NetWork classes write one: a GET of base + path, the outcome noted. */
    static class Probe extends BaseNetWork {
        /**
         * A CopyOnWriteArrayList, because callbacks append from network threads while the test
         * thread reads the list.
         */
        final List<String> outcomes = new CopyOnWriteArrayList<>();
        private final String base;
        private String path;

        Probe(Context context, String base) {
            super(context);
            this.base = base;
        }

        @Override
        protected void initData(Object... args) {
            // The tests call init with the path before each get, and a second init replaces the
            // path the next get uses.
            path = (String) args[0];
        }

        @Override
        protected String getUrl() {
            return base + path;
        }

        @Override
        protected void onResponse(Call call, String jsonObject, String data, Response response) {
            // data keeps its JSON quotes, which is why the second test expects answer "first" with
            // the quotes.
            outcomes.add("answer " + data);
        }

        @Override
        protected void onFailure(Call call, Exception e, String jsonObject) {
            outcomes.add("failure " + jsonObject);
        }
    }

    private static void waitFor(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for at most 10 s, then fails, naming what it waited for.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    private static void answer(HttpExchange exchange, String data) throws IOException {
        // Wraps data as a JSON string in a code/msg/data envelope; the length sent is the UTF-8
        // byte count, so "成功" counts as 6 bytes, not 2.
        byte[] bytes = ("{\"code\":\"10000\",\"msg\":\"成功\",\"data\":\"" + data + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A server that cannot be reached: the request's onFailure hears of it. */
    @Test
    public void anUnreachableServerIsReportedToTheRequest() throws Exception {
        int port;
        // Port 0 asks for a free port, and the socket is closed at once, so nothing listens there
        // when the request is sent.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Probe probe = new Probe(ApplicationProvider.getApplicationContext(), "http://127.0.0.1:" + port + "/");
        probe.init("api/anything");
        probe.get();
        waitFor("the failure", () -> !probe.outcomes.isEmpty());
        assertTrue(probe.outcomes.toString(), probe.outcomes.get(0).startsWith("failure "));
    }

    /** One request object sends a second request before the first is answered: both are answered. */
    @Test
    public void aSecondRequestOfTheSameObjectIsAnsweredToo() throws Exception {
        CountDownLatch firstSent = new CountDownLatch(1);
        CountDownLatch secondSent = new CountDownLatch(1);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // With no executor the server handles exchanges on a single thread, and the blocked first
        // handler would hold up the second; a cached pool lets both run at once.
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.createContext("/first", exchange -> {
            firstSent.countDown();
            try {
                // Holds the first answer until the second request has reached the server, or for
                // at most 5 s.
                secondSent.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            answer(exchange, "first");
        });
        http.createContext("/second", exchange -> {
            secondSent.countDown();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            answer(exchange, "second");
        });
        http.start();

        Probe probe = new Probe(ApplicationProvider.getApplicationContext(), "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        probe.init("first");
        probe.get();
        // The second request is sent only after the first has reached the server, so one Probe has
        // two calls in flight.
        assertTrue("the first request reached the server", firstSent.await(10, TimeUnit.SECONDS));
        probe.init("second");
        probe.get();
        // The order of the answers is not asserted; both outcomes only need to be present.
        waitFor("both answers", () -> probe.outcomes.size() == 2);
        assertTrue(probe.outcomes.toString(), probe.outcomes.contains("answer \"first\""));
        assertTrue(probe.outcomes.toString(), probe.outcomes.contains("answer \"second\""));
    }
}
