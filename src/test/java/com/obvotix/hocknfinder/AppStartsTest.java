/*
 * Robolectric tests that follow the app's start-up routes against the BackendServer set up by
 * BackendTest. The splash decides where to go, each next activity is built from the intent the
 * previous one started, and results are handed back with receiveResult. Seen-flags, the lists'
 * loaded flags and JobIntentService's static enqueuer map outlive a single screen, so they are
 * cleared before every test. Waits are idle loops bounded at 500 rounds. startedForResult and
 * clearStarts take intents off the shadow's queues of starts, so each assertion sees only the
 * start it expects.
 */
package com.obvotix.hocknfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.service.AppIndexingService;
import com.obvotix.hocknfinder.service.GcmIntentService;
import com.obvotix.hocknfinder.start.PlayServicesShadow;
import com.obvotix.hocknfinder.util.PermanentSettingsHelper;
import com.obvotix.hocknfinder.util.PermanentSettingsHelper.TYPE;
import com.obvotix.hocknfinder.viewHelper.list.MatchList;
import com.obvotix.hocknfinder.viewHelper.list.SavedList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Map;

/**
 * What the app starts on its own way from the splash screen: the login, the intro, the feature
 * tour, the app index and the new-file snackbar on the home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesShadow.class, instrumentedPackages = "com.google.android.gms.common")
public class AppStartsTest extends BackendTest {

    @Before
    public void clearShared() {
        MainActivityTest.clearShared(app);
        // Every test begins with both swipe explanations unseen, so the intro and the tour come up
        // unless a test marks them seen.
        PermanentSettingsHelper.setSeen(TYPE.EXPLAIN_SWIPE, false, app);
        PermanentSettingsHelper.setSeen(TYPE.EXPLAIN_SWIPE_VIEW, false, app);
        // The loaded flags are set through static methods, so without this a list loaded in one
        // test would count as loaded in the next.
        SavedList.setLoaded(false);
        MatchList.setLoaded(false);
        // JobIntentService keeps the job scheduler of the application that first enqueued
        ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
    }

    @Test
    public void theWelcomePageAndAGuestsHomeLeadToTheLoginAfterWhichTheSplashRoutesTheLogin() throws Exception {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // No login is stored yet, so the splash's next start is followed into the onboarding that
        // the test then drives.
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, nextStarted(splash.get())).setup().get();
        onboarding.findViewById(R.id.onboarding_login).performClick();
        // This also takes the matching plain start off its queue, so a later nextStarted on the
        // onboarding only sees newer starts.
        ShadowActivity.IntentForResult loginStart = startedForResult(onboarding);
        assertEquals(LoginActivity.class.getName(), loginStart.intent.getComponent().getClassName());

        login("anna@example.org", "anna-pw");
        // The login is stored through the client before RESULT_OK arrives, because the splash
        // reads the stored login when it resumes.
        shadowOf(onboarding).receiveResult(loginStart.intent, Activity.RESULT_OK, null);
        assertTrue(onboarding.isFinishing());
        // the splash below routes the stored login
        splash.pause().resume();
        // The user id checks that app.user now holds the account that just logged in.
        assertEquals(MainActivity.class.getName(), nextStarted(splash.get()).getComponent().getClassName());
        assertEquals("u-anna", app.user.getId());

        // a guest's home has the login in its drawer
        app.user = null;
        // A one-element array lets the anonymous callback set a flag that the polling loop below
        // can read.
        final boolean[] guest = new boolean[1];
        new ApiClient(app).guestLogin(new ResultCallback() {
            @Override
            public void onResult(Object login) {
                guest[0] = true;
            }
        }, 3);
        // Polls for up to 500 rounds, about five seconds of sleeps, until the guest login's
        // callback has run.
        for (int i = 0; i < 500 && !guest[0]; i++) idle();
        assertTrue(app.user.isGuest());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setup may already have started other screens. Clearing them lets startedForResult find
        // the login started from the drawer.
        clearStarts(home);
        home.drawer.setSelection(MainActivity.DRAWER_LOGIN, true);
        loginStart = startedForResult(home);
        assertEquals(LoginActivity.class.getName(), loginStart.intent.getComponent().getClassName());
        shadowOf(home).receiveResult(loginStart.intent, Activity.RESULT_OK, null);
        // After a login from a guest's home, the home hands over to the splash and finishes
        // instead of staying open.
        assertEquals(SplashScreenActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void theIntroFollowsTheStartAndTheTourTheDecksFirstShowingEachOnce() throws Exception {
        login("anna@example.org", "anna-pw");
        // With onboarding marked done, the test expects the splash to route to MainActivity. The
        // swipe explanations are still unseen from the @Before, so the home starts the intro for a
        // result.
        PermanentSettingsHelper.setSeen(TYPE.ONBOARDING_DONE, true, app);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, nextStarted(Robolectric.buildActivity(SplashScreenActivity.class).setup().get())).setup().get();
        ShadowActivity.IntentForResult introStart = startedForResult(home);
        assertEquals(IntroActivity.class.getName(), introStart.intent.getComponent().getClassName());
        // no tour over the intro, and no second intro from a new intent
        home.onNewIntent(new Intent(app, MainActivity.class));
        // The intro's plain start was already taken by startedForResult, so null here means
        // onNewIntent started neither a tour nor a second intro.
        assertNull(shadowOf(home).getNextStartedActivity());

        // the intro: location, then the active-sourcing question
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, introStart.intent).setup().get();
        clearStarts(intro);
        // Two clicks step through the intro's two pages; the second click finishes the intro and
        // marks EXPLAIN_SWIPE as seen.
        intro.findViewById(R.id.intro_button).performClick();
        intro.findViewById(R.id.intro_button).performClick();
        assertTrue(intro.isFinishing());
        assertTrue(PermanentSettingsHelper.hasSeen(TYPE.EXPLAIN_SWIPE, app));
        // Even a cancelled result back from the intro leads the home on to the tour.
        shadowOf(home).receiveResult(introStart.intent, Activity.RESULT_CANCELED, null);

        // the deck shows: the tour once
        Intent tourStart = shadowOf(home).getNextStartedActivity();
        assertEquals(TourActivity.class.getName(), tourStart.getComponent().getClassName());
        // Selecting the jobs deck again while the tour is already started must not start it a
        // second time.
        home.selectDrawerItem(MainActivity.DRAWER_JOBS);
        assertNull(shadowOf(home).getNextStartedActivity());
        TourActivity tour = Robolectric.buildActivity(TourActivity.class, tourStart).setup().get();
        idle();
        tour.findViewById(R.id.done).performClick();
        assertTrue(PermanentSettingsHelper.hasSeen(TYPE.EXPLAIN_SWIPE_VIEW, app));

        // a later start shows neither
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both explanations are now marked seen, so a fresh home starts nothing.
        idle();
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void aLoggedInJobSeekersMatchesAndSavedJobsGoIntoTheIndexOnceLoaded() throws Exception {
        login("anna@example.org", "anna-pw");
        Robolectric.buildActivity(MainActivity.class).setup();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Polls until a job is pending, which the test expects only once both lists have loaded.
        for (int i = 0; i < 500 && scheduler.getAllPendingJobs().isEmpty(); i++) idle();
        assertTrue(MatchList.isLoaded() && SavedList.isLoaded());
        // Exactly one pending job means that both lists finishing their loads scheduled it once,
        // not once per list.
        assertEquals(1, scheduler.getAllPendingJobs().size());
        assertEquals(42, scheduler.getAllPendingJobs().get(0).getId());

        // the service indexes both lists' job pages
        AppIndexingService service = Robolectric.buildService(AppIndexingService.class).create().get();
        // onHandleWork is protected in JobIntentService, so it is called by reflection with an
        // empty intent instead of through the scheduler.
        ReflectionHelpers.callInstanceMethod(service, "onHandleWork", ClassParameter.from(Intent.class, new Intent()));
        String indexed = "";
        // The indexed pages are read back from the log lines under the FirebaseAppIndex tag,
        // polled until both job ids appear. The assertion prints the log if it fails.
        for (int i = 0; i < 500 && !(indexed.contains("j-2") && indexed.contains("j-5")); i++) {
            idle();
            indexed = ShadowLog.getLogsForTag("FirebaseAppIndex").toString();
        }
        assertTrue(indexed, indexed.contains("https://jobapp.example/job?id=j-2") && indexed.contains("https://jobapp.example/job?id=j-5"));

        // a guest's lists are not indexed
        scheduler.cancelAll();
        // The same user is turned into a guest, so the lists may still load but no indexing job
        // may be scheduled.
        app.user.setGuest(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
    }

    @Test
    public void aNewFilePushShowsItsSnackbarOnTheHome() throws Exception {
        login("anna@example.org", "anna-pw");
        PermanentSettingsHelper.setSeen(TYPE.EXPLAIN_SWIPE, true, app);
        PermanentSettingsHelper.setSeen(TYPE.EXPLAIN_SWIPE_VIEW, true, app);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bundle data = new Bundle();
        data.putString("typePush", "newfile");
        data.putString("uploadType", "extra");
        data.putString("body", "Your certificate is here");
        // The push is delivered by calling onMessageReceived directly with a bundle shaped as a
        // new-file message; idle then runs what the service posted for the home.
        Robolectric.buildService(GcmIntentService.class).create().get().onMessageReceived("sender", data);
        idle();
        assertEquals("Your certificate is here", MainActivityTest.snackbarText(home));
    }

    /** The next start for a result (which is a start too). */
    private static ShadowActivity.IntentForResult startedForResult(Activity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // ShadowActivity records a start for a result in both of its queues, so the plain start is
        // taken off too and must match by filterEquals.
        assertTrue(started.intent.filterEquals(shadowOf(activity).getNextStartedActivity()));
        return started;
    }

    /** Forgets the starts so far. */
    private static void clearStarts(Activity activity) {
        while (shadowOf(activity).getNextStartedActivityForResult() != null) Log.d("AppStartsTest", "started for a result");
        while (shadowOf(activity).getNextStartedActivity() != null) Log.d("AppStartsTest", "started");
    }
}
