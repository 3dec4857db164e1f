/*
 * Drives SplashScreenActivity under Robolectric and checks which activity it starts next for a
 * fresh install, a stored session, browsable deep links, a startScreen extra and a minimum version
 * that the server requires. Each case goes through route, which sets the splash up and passes it
 * to nextStarted for the following intent. link resolves a VIEW intent through the package
 * manager, so the manifest's intent filters choose the target. The stored login, the onboarding
 * flag and app.user carry over between routes inside one test, so the order of steps in each test
 * matters. The version test swaps the running backend for one seeded from an edited copy of
 * seed.json.
 */
package com.obvotix.hocknfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.start.PlayServicesShadow;
import com.obvotix.hocknfinder.util.ApiConfig;
import com.obvotix.hocknfinder.util.PermanentSettingsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Scanner;

import stubs.backend.BackendServer;

/**
 * Where SplashScreenActivity routes: a new user, a stored login, deep links and an outdated
 * version, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesShadow.class, instrumentedPackages = "com.google.android.gms.common")
public class SplashScreenActivityTest extends BackendTest {

    @Test
    public void newUserGoesToOnboarding() throws Exception {
        // With no stored login and no onboarding flag set, the splash is expected to send the user
        // to onboarding.
        Intent next = route(new Intent(app, SplashScreenActivity.class));
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storedLoginLogsInAgainAndGoesToMain() throws Exception {
        // The session is stored but app.user is null, so reaching MainActivity with the user's id
        // set shows the splash logged in again from the stored session.
        logInAnna();
        // Without this flag the splash would route to onboarding instead of the main screen.
        PermanentSettingsHelper.setSeen(PermanentSettingsHelper.TYPE.ONBOARDING_DONE, true, app);

        Intent next = route(new Intent(app, SplashScreenActivity.class));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u-anna", app.user.getId());
    }

    @Test
    public void deepLinksGoWhereTheirPathSays() throws Exception {
        // The path's first segment becomes the forwardScreen extra and the second becomes an id
        // extra, whose key depends on the link: job here, jobcode for the claim link below.
        Intent next = route(link("https://jobapp.example/job/j-3"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/job", next.getStringExtra("forwardScreen"));
        assertEquals("j-3", next.getStringExtra("job"));

        next = route(link("https://jobapp.example/jobclaim/CLAIM-7Q2X"));
        assertEquals(MainRecruiterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/claim", next.getStringExtra("forwardScreen"));
        assertEquals("CLAIM-7Q2X", next.getStringExtra("jobcode"));

        // A one-segment link on the app's own scheme still forwards, and no id extra is checked
        // for it.
        next = route(link("jobapp://app/saved"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/saved", next.getStringExtra("forwardScreen"));

        // a seamless login logs the user in; without a redirect the user's main screen follows
        ApiClient.clearLogin(app);
        // Both the stored session and the in-memory user are cleared, so only the id and key in
        // the link can log the user in.
        app.user = null;
        PermanentSettingsHelper.setSeen(PermanentSettingsHelper.TYPE.ONBOARDING_DONE, true, app);
        next = route(link("https://jobapp.example/seamless-login/u-anna/key-anna"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u-anna", app.user.getId());
    }

    @Test
    public void deepLinksLackingASegmentStartNormally() throws Exception {
        // Neither link is expected to forward; both fall back to MainActivity with no forward
        // screen checked.
        Intent next = route(link("https://jobapp.example/candidate/j-1"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        next = route(link("https://jobapp.example/seamless-login/u-anna"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void startScreenOpensOnlyTheMainScreens() throws Exception {
        logInAnna();
        PermanentSettingsHelper.setSeen(PermanentSettingsHelper.TYPE.ONBOARDING_DONE, true, app);
        Intent start = new Intent(app, SplashScreenActivity.class);

        // The same intent object is reused, and putExtra on the same key replaces the earlier
        // value, so the second route sees only CVActivity.
        Intent next = route(start.putExtra("startScreen", MainRecruiterActivity.class.getName()));
        assertEquals(MainRecruiterActivity.class.getName(), next.getComponent().getClassName());

        next = route(start.putExtra("startScreen", CVActivity.class.getName()));
        // A startScreen that names anything other than a main screen is ignored, and the default
        // MainActivity follows.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void outdatedVersionShowsTheUpdateDialogWhoseButtonOpensTheStore() throws Exception {
        // The default backend is stopped before the replacement starts, and the login runs
        // afterwards so that its session belongs to the new server.
        backend.stop();
        // The argument is the whole JSON member, key included, because startBackendWithMinVersion
        // puts it in place of the matched pair word for word.
        startBackendWithMinVersion("\"minVersion\": \"99.0.0\"");
        logInAnna();

        SplashScreenActivity activity =
                Robolectric.buildActivity(SplashScreenActivity.class, new Intent(app, SplashScreenActivity.class)).setup().get();
        // The version check answers asynchronously, so the looper is idled up to 500 times until a
        // dialog exists; the assertNotNull below fails if none ever appears.
        for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            idle();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(app.getString(R.string.outdatedVersionTitle), shadowOf(dialog).getTitle().toString());

        // The positive button is expected to open the store page for this package and finish the
        // splash.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getData().toString());
        assertTrue(activity.isFinishing());
    }

    /** Starts the splash with the intent and waits for the activity it starts next. */
    private Intent route(Intent intent) throws Exception {
        // Robolectric builds and sets up the activity with this intent, then nextStarted yields
        // the intent it launches.
        return nextStarted(Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get());
    }

    /** The link as a browser starts it, at the activity that the manifest gives it. */
    private Intent link(String uri) {
        // The BROWSABLE category means only filters declared for browser-started links match, and
        // resolveActivity with flags 0 returns the best match, or null when none exists.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        assertNotNull("no activity for " + uri, target);
        // setClassName makes the intent explicit, so buildActivity starts the resolved activity
        // while the data and category stay on the intent.
        return link.setClassName(app, target.activityInfo.name);
    }

    /** Logs Anna in, which stores the session, then forgets the user as a restart would. */
    private void logInAnna() throws Exception {
        // The assertion checks that login stored a session; nulling app.user then leaves only that
        // stored session for the splash to use.
        login("anna@example.org", "anna-pw");
        assertTrue(ApiClient.hasStoredLogin(app));
        app.user = null;
    }

    /** Starts the stand-in on a copy of the seed whose minVersion entry is replaced. */
    private void startBackendWithMinVersion(String minVersion) throws Exception {
        String seed;
        try (InputStream in = getClass().getResourceAsStream("/stubs/backend/seed.json")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token.
            seed = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // The pattern tolerates whitespace around the colon, so a seed line such as "minVersion" :
        // "1.0.0" becomes the given member; only the first match is replaced.
        String changed = seed.replaceFirst("\"minVersion\"\\s*:\\s*\"[^\"]*\"", minVersion);
        // This fails if the seed has no minVersion pair or already holds the same text, so the
        // test cannot run against an unchanged seed.
        assertTrue(!changed.equals(seed));
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, changed.getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the server pick a free port; reassigning backend means later cleanup stops
        // this server, and baseUrl points the client at it.
        backend = BackendServer.start(0, file);
        ApiConfig.baseUrl = backend.baseUrl();
    }
}
