package com.dorvato.groupenobletfr;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dorvato.groupenobletfr.utils.PreferenceUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Each test talks to its own stand-in server, reached as the JVM's HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StandInServer server;
    protected Application app;
    private HttpServer plain;
    /** While true, the plain server keeps its answers back. */
    protected volatile boolean holdAnswers;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(Paths.get("stubs/server/data"));
        server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
        if (plain != null) plain.stop(0);
    }

    /**
     * Puts a plain server in the stand-in's place: a path that starts with one of the prefixes gets
     * the body after it, any other path the status given, or a dropped connection for 0.
     */
    protected void serve(int otherwise, String... prefixesAndBodies) throws IOException {
        server.stop();
        if (plain != null) plain.stop(0);
        plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", exchange -> {
            try {
                while (holdAnswers) Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            String path = exchange.getRequestURI().getPath(), body = "{}";
            int status = otherwise;
            for (int i = 0; i < prefixesAndBodies.length; i += 2)
                if (status != 200 && path.startsWith(prefixesAndBodies[i])) {
                    status = 200;
                    body = prefixesAndBodies[i + 1];
                }
            if (status != 0) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(status, bytes.length);
                exchange.getResponseBody().write(bytes);
            }
            exchange.close();
        });
        plain.start();
        System.setProperty("http.proxyPort", String.valueOf(plain.getAddress().getPort()));
    }

    /** Runs the main thread until the condition holds, while network answers arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    /** Lets pending answers arrive, for checks that nothing happened. */
    protected static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The screen the app has just started, which must be of that class, now open. */
    protected <T extends Activity> T next(Class<T> screen) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    /** Signs the seeded account in, as the login screen saves it. */
    protected void signIn(int id, int points) {
        PreferenceUtils.saveId(id, app);
        PreferenceUtils.savePoints(points, app);
    }
}
