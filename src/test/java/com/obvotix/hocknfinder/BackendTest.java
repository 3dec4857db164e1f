/*
 * Each test gets a new BackendServer before it runs, stopped after it, with ApiConfig.baseUrl
 * pointed at the server so every ApiClient call reaches it. Answers arrive asynchronously and are
 * posted to the main looper, so waits are bounded loops of idle, which sleeps briefly and then
 * drains the looper. login goes through the app's own client and waits this way. serverUser reads
 * the server's copy of the user with its own OkHttp call, so tests can compare the server with
 * what the screens show.
 */
package com.obvotix.hocknfinder;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.user.Login;
import com.obvotix.hocknfinder.util.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import stubs.backend.BackendServer;

/**
 * What the tests against the backend stand-in share: a fresh stand-in for each test with the API
 * base URL pointed at it, the main looper run while the client's answers arrive, and a login.
 */
public abstract class BackendTest {

    protected BackendServer backend;
    protected HokifyApplication app;

    @Before
    public void startBackend() throws IOException {
        // Cast to the app's class so tests can reach its user field and its preferences.
        app = (HokifyApplication) RuntimeEnvironment.getApplication();
        backend = BackendServer.start();
        // baseUrl is static and is set before any test code makes a client. A test that changes it
        // is reset by the next @Before.
        ApiConfig.baseUrl = backend.baseUrl();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Gives the client's answers time to arrive and runs what they posted to the main looper.
     */
    protected static void idle() throws InterruptedException {
        // The sleep gives asynchronous work time to post; idle on its own would only run what had
        // already been posted.
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity that the given one starts next. */
    protected static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Up to 500 rounds, about five seconds of sleeps, before assertNotNull fails the test.
        for (int i = 0; i < 500 && next == null; i++) {
            idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        return next;
    }

    /**
     * Logs in through the client and waits for the answer: the Login, or null when none came.
     */
    protected Login login(String username, String password) throws InterruptedException {
        final Login[] result = new Login[1];
        new ApiClient(app).loginWithPassword(username, password, new ResultCallback() {
            @Override
            public void onResult(Object login) {
                result[0] = (Login) login;
            }
        });
        // Stops early once the callback has stored a non-null Login; if the callback passes null,
        // the loop runs to its limit and returns null.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            idle();
        }
        return result[0];
    }

    /**
     * The signed-in user as the stand-in holds it now (its "user" answer), read apart from the app.
     */
    protected JsonNode serverUser() throws IOException {
        // The token comes from the same preferences the client writes after a login, so this reads
        // the server as the logged-in user.
        String token = app.getSharedPreferences("api_login", 0).getString("token", null);
        // The user endpoint is called as a POST with an empty form. Jackson parses the body into a
        // tree, so tests can path into it without the app's model classes.
        Request request = new Request.Builder().url(backend.baseUrl() + "user")
                .header("Authorization", "Bearer " + token).post(new FormBody.Builder().build()).build();
        // try-with-resources closes the response and its body, even when parsing throws.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new ObjectMapper().readTree(response.body().string());
        }
    }
}
