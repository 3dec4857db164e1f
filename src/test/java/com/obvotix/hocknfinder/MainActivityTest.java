/*
 * Tests the job seeker's main screen end to end. Each test logs Anna in when no user is set,
 * builds MainActivity with an intent whose extras choose the starting route, and then polls shared
 * singletons such as JobList, SavedList and MatchHolder, or the visible views, until the
 * asynchronous loads settle. Because those singletons outlive a single activity, clearShared
 * resets them before every test, and restartBackend lets a test replace the server's seed data.
 * Small helpers read the current deck card and collect every TextView text under a view.
 */
package com.obvotix.hocknfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvotix.hocknfinder.fragment.DetailMatchFragment;
import com.obvotix.hocknfinder.fragment.profile.preview.ProfilePreviewFactory;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.Match;
import com.obvotix.hocknfinder.util.ApiConfig;
import com.obvotix.hocknfinder.util.PermanentSettingsHelper;
import com.obvotix.hocknfinder.viewHelper.MatchHolder;
import com.obvotix.hocknfinder.viewHelper.list.JobList;
import com.obvotix.hocknfinder.viewHelper.list.MatchList;
import com.obvotix.hocknfinder.viewHelper.list.SavedList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import stubs.backend.BackendServer;

/**
 * The job seeker's home against the backend stand-in: the job deck, its paging, the lists and the
 * routes that the splash screen and the other screens send.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends BackendTest {

    /**
     * Runs before each test so that job, match and saved lists left by an earlier test do not leak
     * into the next one.
     */
    @Before
    public void clearShared() {
        clearShared(app);
    }

    /**
     * Empties what the app's screens share, as a new process has it.
     */
    public static void clearShared(HokifyApplication app) {
        app.setJobField(null);
        JobList.getInstance().clear();
        JobList.getInstance().reset();
        // a load that an earlier test left running never answers
        JobList.getInstance().currentlyLoading.set(false);
        MatchList.resetInstance();
        // Setting the static field "instance" to null by reflection discards the saved-list
        // singleton.
        ReflectionHelpers.setStaticField(SavedList.class, "instance", null);
        // the intro and the feature tour were seen
        PermanentSettingsHelper.setSeen(PermanentSettingsHelper.TYPE.EXPLAIN_SWIPE, true, app);
        PermanentSettingsHelper.setSeen(PermanentSettingsHelper.TYPE.EXPLAIN_SWIPE_VIEW, true, app);
    }

    @Test
    public void deckShowsSuggestionsSavesAppliesAndSaysWhenEmpty() throws Exception {
        MainActivity activity = start(new Intent(app, MainActivity.class));
        // The first page loads asynchronously after setup, so the deck is polled until Anna's two
        // suggestions are there.
        waitFor(() -> JobList.getInstance().size() == 2);
        // Anna's filter is Wien; the waiter job she applied for is left out
        assertEquals("Cook", currentJob(activity).getName());
        assertTrue(cardTexts(activity).contains("Gasthaus Post"));
        assertTrue(cardTexts(activity).contains("Wien"));

        // saving sends the application with like = false: the job is a saved match now
        activity.findViewById(R.id.deck_save).performClick();
        // The saved card leaves the deck, so the count drops from 2 to 1 and the pager shows the
        // next job.
        waitFor(() -> JobList.getInstance().size() == 1);
        assertEquals("Office assistant", currentJob(activity).getName());
        // Clearing and loading SavedList again fetches it from the server, so finding j-1
        // afterwards shows the save reached the backend and not only the local list.
        SavedList.getInstance().clear();
        SavedList.getInstance().load(activity, null);
        // The lookup succeeds with a Job that carries only an id, so indexOfJob matches on the id.
        waitFor(() -> SavedList.getInstance().indexOfJob(job("j-1")) >= 0);

        // applying hands the job's match to StartApplicationActivity; once applied it leaves
        activity.findViewById(R.id.deck_apply).performClick();
        ShadowActivity.IntentForResult apply = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(StartApplicationActivity.class.getName(), apply.intent.getComponent().getClassName());
        assertEquals("j-4", MatchHolder.match.getJob().getId());
        // Handing RESULT_OK back as the application screen's result removes the job from the deck
        // at once. The empty view appears only after idling.
        shadowOf(activity).receiveResult(apply.intent, Activity.RESULT_OK, null);
        assertTrue(JobList.getInstance().isEmpty());
        waitFor(() -> activity.findViewById(R.id.deck_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.deck_pager).getVisibility());
    }

    @Test
    public void deckLoadsTheNextPageWhenLowWithoutDuplicates() throws Exception {
        // Adds 20 copies of the first seeded job with ids p-0 to p-19, job numbers 200 to 219 and
        // names Job 0 to Job 19, so the deck has more than one page to load.
        restartBackend(this, seed -> {
            ArrayNode jobs = (ArrayNode) seed.get("jobs");
            for (int i = 0; i < 20; i++) {
                ObjectNode job = jobs.get(0).deepCopy();
                job.put("_id", "p-" + i).put("jobNr", 200 + i).put("name", "Job " + i);
                jobs.add(job);
            }
        });
        MainActivity activity = start(new Intent(app, MainActivity.class));
        // With the enlarged seed the first load brings eight jobs; the rest must come through
        // paging.
        waitFor(() -> JobList.getInstance().size() == 8);
        // passing shows the next job, and the passed one does not come again
        activity.findViewById(R.id.deck_pass).performClick();
        assertEquals("j-4", currentJob(activity).getId());

        // Each round moves the pager to the last card, which makes the list fetch another page,
        // then idles up to 50 times while currentlyLoading is set. At most 30 rounds run, stopping
        // as soon as 21 jobs are listed.
        for (int page = 0; page < 30 && JobList.getInstance().size() < 21; page++) {
            activity.<ViewPager>findViewById(R.id.deck_pager).setCurrentItem(JobList.getInstance().size() - 1);
            for (int i = 0; i < 50 && JobList.getInstance().currentlyLoading.get(); i++) idle();
        }
        // Wien: office assistant and the 20 new ones, each once, in the server's order
        assertEquals(21, JobList.getInstance().size());
        HashSet<String> ids = new HashSet<>();
        int lastNr = 0;
        for (Job job : JobList.getInstance()) {
            // ids.add returns false for an id already seen, so any duplicate fails here. Strictly
            // rising job numbers, such as p-0 at 200 up to p-19 at 219, show the pages were
            // appended in order.
            assertTrue(ids.add(job.getId()));
            assertTrue(job.getJobNr() > lastNr);
            lastNr = job.getJobNr();
        }
    }

    @Test
    public void searchLinkNarrowsTheDeck() throws Exception {
        // The region and searchparams extras carry a search link; its path narrows the deck and
        // also sets the title shown below.
        MainActivity activity = start(new Intent(app, MainActivity.class).putExtra("region", "example")
                .putExtra("searchparams", "/jobs/office-assistant"));
        waitFor(() -> !JobList.getInstance().isEmpty());
        // One more idle after the list is no longer empty lets any further items arrive before the
        // size is checked as exactly 1.
        idle();
        assertEquals(1, JobList.getInstance().size());
        assertEquals("Office assistant", currentJob(activity).getName());
        assertEquals("office assistant", activity.getTitle().toString());
    }

    @Test
    public void listsShowApplicationsAndSavedJobsAndFollowTheirBroadcasts() throws Exception {
        // The /application route opens the applications list instead of the deck, with the
        // applications string as its title.
        MainActivity activity = start(new Intent(app, MainActivity.class).putExtra("forwardScreen", "/application"));
        waitFor(() -> listTexts(activity).contains("Waiter"));
        assertEquals(activity.getString(R.string.home_applications), activity.getTitle().toString());

        // a tap opens that match's detail; back comes to the list again
        ListView list = activity.findViewById(R.id.home_list);
        // performItemClick with a null view at position 0 fires the list's item listener as a tap
        // on the first row would.
        list.performItemClick(null, 0, 0);
        assertEquals("m-1", shownMatch(activity).getId());
        assertEquals(View.GONE, list.getVisibility());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, list.getVisibility());

        activity.selectDrawerItem(MainActivity.DRAWER_SAVED);
        // the saved jobs' load has answered (with the one the home started at its start)
        boolean[] loaded = new boolean[1];
        // A one-element array lets the lambda set a flag that the polling condition reads, since a
        // lambda can only capture effectively final locals.
        SavedList.getInstance().load(activity, message -> loaded[0] = true);
        waitFor(() -> loaded[0]);
        assertTrue(listTexts(activity).contains("Barista"));
        assertEquals(View.GONE, activity.findViewById(R.id.home_deck).getVisibility());

        // a change of the saved list shows at once
        Match saved = new Match();
        saved.setId("m-new");
        saved.setJob(job("j-1"));
        saved.getJob().setName("Cook");
        // The list must refresh after a single idle, without waiting for a new server load.
        SavedList.getInstance().addOrUpdate(saved, activity);
        idle();
        assertTrue(listTexts(activity).contains("Cook"));
    }

    @Test
    public void routesOpenTheirScreens() throws Exception {
        // "/saved" shows the saved jobs
        MainActivity activity = start(new Intent(app, MainActivity.class).putExtra("forwardScreen", "/saved"));
        waitFor(() -> listTexts(activity).contains("Barista"));

        // "/match" shows that match's detail
        MainActivity matchActivity = start(new Intent(app, MainActivity.class).putExtra("forwardScreen", "/match").putExtra("match", "m-2"));
        assertEquals("m-2", shownMatch(matchActivity).getId());
        // The title follows once the match's job has loaded, hence the poll.
        waitFor(() -> "Barista".equals(matchActivity.getTitle().toString()));
        // its share item shares the job
        shadowOf(matchActivity).clickMenuItem(R.id.action_share);
        // The share action starts a chooser; its wrapped target intent sits in EXTRA_INTENT, and
        // the shared text starts with the job name.
        Intent shared = shadowOf(matchActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("Barista "));

        // "/job" puts that job's card first
        MainActivity jobActivity = start(new Intent(app, MainActivity.class).putExtra("forwardScreen", "/job").putExtra("job", "j-3"));
        // j-3 must become the current card first. The other jobs then load after it, putting j-1
        // at index 1 of a three-job deck.
        waitFor(() -> !JobList.getInstance().isEmpty() && "j-3".equals(currentJob(jobActivity).getId()));
        waitFor(() -> JobList.getInstance().size() == 3);
        assertEquals(1, JobList.getInstance().indexOf(job("j-1")));

        // "/save" with saveJob saves the job and shows the saved jobs
        MainActivity saveActivity = start(new Intent(app, MainActivity.class).putExtra("forwardScreen", "/save")
                .putExtra("saveJob", true).putExtra("job", "j-1"));
        waitFor(() -> listTexts(saveActivity).contains("Cook"));
        assertEquals(View.VISIBLE, saveActivity.findViewById(R.id.home_list).getVisibility());

        // "verify" says how the verification went; "article-alias" opens the article
        MainActivity linkActivity = start(new Intent(app, MainActivity.class).putExtra("verify", true)
                .putExtra("article-alias", "first-job"));
        // Both extras are handled in the same start: a snackbar reports the verification and
        // ArticleActivity is started with the alias.
        assertEquals(activity.getString(R.string.verify_success), snackbarText(linkActivity));
        Intent article = shadowOf(linkActivity).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("first-job", article.getStringExtra("article-alias"));

        // "/apply" with startApplication applies for that job
        MainActivity applyActivity = start(new Intent(app, MainActivity.class).putExtra("forwardScreen", "/apply")
                .putExtra("startApplication", true).putExtra("job", "j-3"));
        // peek leaves the started intent in place, so the get below can still take it.
        waitFor(() -> shadowOf(applyActivity).peekNextStartedActivityForResult() != null);
        assertEquals(StartApplicationActivity.class.getName(),
                shadowOf(applyActivity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals("j-3", MatchHolder.match.getJob().getId());

        // "/settings" shows the job seeker's profile preview; back goes to the deck
        MainActivity settingsActivity = start(new Intent(app, MainActivity.class).putExtra("forwardScreen", "/settings"));
        assertTrue(settingsActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ProfilePreviewFactory);
        assertEquals(View.GONE, settingsActivity.findViewById(R.id.home_deck).getVisibility());
        settingsActivity.onBackPressed();
        assertEquals(View.VISIBLE, settingsActivity.findViewById(R.id.home_deck).getVisibility());

        // "/my-cv" opens the CV on the deck
        MainActivity cvActivity = start(new Intent(app, MainActivity.class).putExtra("forwardScreen", "/my-cv"));
        // The CV screen is started on top while the deck stays visible underneath.
        assertEquals(CVActivity.class.getName(), shadowOf(cvActivity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, cvActivity.findViewById(R.id.home_deck).getVisibility());
    }

    private MainActivity start(Intent intent) throws Exception {
        // Logs in only when the application has no user yet, since one test may start several
        // activities on the same app.
        if (app.user == null) assertTrue(login("anna@example.org", "anna-pw").isLoggedin());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // One idle lets the activity's first requests begin before the caller starts polling.
        idle();
        return activity;
    }

    /**
     * Starts the stand-in again on a copy of the seed that the change has edited.
     */
    static void restartBackend(BackendTest test, Consumer<ObjectNode> change) throws Exception {
        // The running server is stopped first, and the seed is read from the classpath each time,
        // so edits from an earlier call never carry over.
        test.backend.stop();
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode seed;
        try (InputStream in = BackendServer.class.getResourceAsStream("/stubs/backend/seed.json")) {
            seed = (ObjectNode) mapper.readTree(in);
        }
        change.accept(seed);
        // The edited seed is written to a temporary file that is deleted when the JVM exits, and
        // the server restarts from it. ApiConfig.baseUrl is pointed at the new server so the app's
        // requests reach it.
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        mapper.writeValue(file, seed);
        test.backend = BackendServer.start(0, file.toPath());
        ApiConfig.baseUrl = test.backend.baseUrl();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Same polling as in the other tests, but with a Callable so lambdas can be passed. The
        // condition is checked once more after the loop, so a timeout fails with an assertion.
        for (int i = 0; i < 500 && !condition.call(); i++) idle();
        assertTrue(condition.call());
    }

    /**
     * Builds a Job holding only an id, used as a lookup key for indexOf and indexOfJob.
     */
    private static Job job(String id) {
        Job job = new Job();
        job.setId(id);
        return job;
    }

    private static Job currentJob(MainActivity activity) {
        // The current card is the JobList entry at the pager's current position, so pager and list
        // must stay in step.
        return JobList.getInstance().get(activity.<ViewPager>findViewById(R.id.deck_pager).getCurrentItem());
    }

    private static Match shownMatch(MainActivity activity) {
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DetailMatchFragment);
        // Asserts that the detail fragment is shown, then reads the match from MatchHolder.current
        // rather than from the fragment.
        return MatchHolder.current;
    }

    private static List<String> cardTexts(MainActivity activity) {
        // Collects texts from every page the pager has attached as a child, not only the visible
        // one.
        return texts(activity.findViewById(R.id.deck_pager), new ArrayList<String>());
    }

    private static List<String> listTexts(MainActivity activity) {
        ListView list = activity.findViewById(R.id.home_list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh through the adapter's getView with no recycled view, so rows
            // that are off screen are read too.
            texts(list.getAdapter().getView(i, null, list), texts);
        }
        return texts;
    }

    static List<String> texts(View view, List<String> texts) {
        // Walks the tree depth first, adding a view's own text before its children's. Subclasses
        // of TextView such as buttons count too.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    static String snackbarText(android.app.Activity activity) {
        // Looks up the snackbar's text view in the window's decor view; null means no such view
        // was found.
        TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
