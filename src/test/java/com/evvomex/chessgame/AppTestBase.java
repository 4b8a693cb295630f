package com.evvomex.chessgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import com.evvomex.chessgame.Helper.SessionManager;
import com.evvomex.chessgame.Pages.LoginPage;
import com.evvomex.chessgame.Pages.alt_FrontPage;
import com.evvomex.chessgame.networking.VolleySingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;

import chessserver.ChessServer;

/**
 * Shared by the tests: one stand-in game server on a free local port for the whole run (the app
 * reads its address from the system property chess.server), logging in through the real
 * LoginPage, and waiting on the main looper for Volley's answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static ChessServer server;

    static {
        try {
            server = new ChessServer(0);
            server.start();
            System.setProperty("chess.server", server.baseUrl());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each test starts with a fresh LocalBroadcastManager, as a new process would, so receivers of
     * pages that earlier tests left open no longer answer this test's broadcasts.
     */
    @Before
    public void freshBroadcastManager() throws Exception {
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Volley holds back a request while one to the same address is in flight, and the looper is
     * reset after each test; so the answers of this test's requests are delivered before it ends.
     */
    @After
    public void deliverAnswers() {
        answered();
    }

    /** Waits (at most ten seconds) until every request sent so far has been answered. */
    protected static void answered() {
        try {
            Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
            field.setAccessible(true);
            Set<?> inFlight = (Set<?>) field.get(VolleySingleton.getInstance().getRequestQueue());
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                synchronized (inFlight) {
                    if (inFlight.isEmpty()) return;
                }
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the action while connections go to a proxy port nothing listens on, as with no network. */
    protected static void offline(Runnable action) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        System.setProperty("http.nonProxyHosts", "");
        try {
            action.run();
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
        }
    }

    /** Posts a form to the stand-in server as another client would; returns the body. */
    protected static String post(String path, String... keyValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(URLEncoder.encode(keyValues[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The user's id as the server and the session hold it. */
    protected static String id(String name) {
        return server.userByName(name).idText();
    }

    /** The text of the view, or null where the root has no such view. */
    protected static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertTrue(v.performClick());
    }

    /** Logs in through LoginPage as a user of stubs/chessserver/users.txt; returns the started home intent. */
    protected static Intent login(String name) {
        new SessionManager(RuntimeEnvironment.getApplication()).clearPrefs();
        ActivityController<LoginPage> controller = Robolectric.buildActivity(LoginPage.class).setup();
        final LoginPage page = controller.get();
        type(page, R.id.loginEmail, name + "@example.com");
        type(page, R.id.loginPassword, name + "123");
        click(page, R.id.loginButton);
        waitFor(page::isFinishing);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(alt_FrontPage.class.getName(), next.getComponent().getClassName());
        return next;
    }

    protected static SessionManager session() {
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    /** Starts the home screen as LoginPage does, after a login. */
    protected static alt_FrontPage home(String name) {
        login(name);
        return Robolectric.buildActivity(alt_FrontPage.class).setup().get();
    }
}
