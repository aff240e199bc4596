/*
 * Checks the 403 handling of the app's REST client against a local HttpServer that refuses every
 * request. Before each test, norriro.api.base is pointed at that server; afterwards it is set back
 * to the shared backend from AppTest. The test shows that a refused sign-in leaves the session
 * alone and starts nothing. A refused ordinary call clears the parent id and starts
 * TutorialActivity.
 */
package com.norriro.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.norriro.AppTest;
import com.norriro.parent.ui.activity.Tutorials.TutorialActivity;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.SignIn;
import com.norriro.session.SessionManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;

import retrofit2.Response;

/** The app's client side: the 403 reset of TokenInterceptor. */
public class RestClientTest extends AppTest {
    private HttpServer refusing;

    /** A server that refuses every call with 403 and a JSON error body. */
    @Before
    public void refuseEverything() throws Exception {
        // Port 0 asks the system for any free port; the real port is read back through
        // getAddress() when the base URL is built.
        refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            byte[] body = "{\"message\":\"access denied\"}".getBytes();
            exchange.sendResponseHeaders(403, body.length);
            exchange.getResponseBody().write(body);
            // Closing the exchange ends the response so the client receives the whole body.
            exchange.close();
        });
        refusing.start();
        // The calls below go through ApiClient, and the test relies on them being built against
        // this base URL.
        System.setProperty("norriro.api.base", "http://127.0.0.1:" + refusing.getAddress().getPort() + "/prod-1-4/");
    }

    @After
    public void backToTheBackend() {
        refusing.stop(0);
        // Points the base back at the shared backend server so later tests reach it again.
        System.setProperty("norriro.api.base", "http://127.0.0.1:" + server.port() + "/prod-1-4/");
    }

    @Test
    public void forbiddenCallResetsTheAppButForbiddenLoginDoesNot() throws Exception {
        // A known parent id is stored first so that clearing it is observable.
        SessionManager.getInstance().setParentId("p1");
        Response<?> login = ApiClient.getInstance().getApiClient().parentSignIn(new SignIn("a@b.c", "x", "d")).execute();
        assertEquals(403, login.code());
        assertEquals("p1", SessionManager.getInstance().getParentId());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ApiClient.getInstance().getApiClient().getAllChildAddedInfo("p1").execute();
        // Runs queued main-thread work, where the reset's activity start happens, before its
        // effects are checked.
        idle(0);
        assertEquals("", SessionManager.getInstance().getParentId());
        assertEquals(TutorialActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
