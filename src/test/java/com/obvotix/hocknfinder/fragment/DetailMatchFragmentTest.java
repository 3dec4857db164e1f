/*
 * Drives DetailMatchFragment and ChatFragment in Robolectric activities against the backend that
 * BackendTest reaches. Each test logs in first, opens a match, and then polls idle() until an
 * asynchronous load, send or delete shows its effect. The Host activity takes the fragment's
 * DetailInteractionListener callbacks, so a confirmed delete can be seen through its deleted flag.
 * open() sets MatchHolder.current before adding the fragment, because the fragment is created from
 * the match id alone. The shared singletons and the loaded flag of job j-2's applicants are reset
 * before and after each test, so one test's logged-in state and loaded lists never reach the next.
 */
package com.obvotix.hocknfinder.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvotix.hocknfinder.BackendTest;
import com.obvotix.hocknfinder.MainRecruiterActivity;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.ApiRequest;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.api.RequestParams;
import com.obvotix.hocknfinder.fragment.profile.preview.ProfilePreviewFactory;
import com.obvotix.hocknfinder.pojo.Conversation;
import com.obvotix.hocknfinder.pojo.ConversationData;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.Match;
import com.obvotix.hocknfinder.util.ConversationStore;
import com.obvotix.hocknfinder.viewHelper.MatchHolder;
import com.obvotix.hocknfinder.viewHelper.list.ApplicantsList;
import com.obvotix.hocknfinder.viewHelper.list.MatchList;
import com.obvotix.hocknfinder.viewHelper.list.MyJobsList;
import com.obvotix.hocknfinder.viewHelper.list.SavedList;
import com.obvotix.hocknfinder.viewHelper.listener.DetailInteractionListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * One match in DetailMatchFragment: the job seeker's (refresh, pages, conversation sync, delete)
 * and the recruiter's applicant (the "/candidate" link, pages, events, removal); its chat.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailMatchFragmentTest extends BackendTest {

    /**
     * A host as the job seeker's main screen is one: it hears the fragment.
     */
    public static class Host extends FragmentActivity implements DetailInteractionListener {
        /**
         * Set only by onMatchDeleted; the delete test polls it to know that the fragment finished
         * deleting and reported back.
         */
        boolean deleted;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is applied before super.onCreate so that it is already in effect when the
            // fragment's views and dialogs inflate.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        /**
         * Left empty on purpose: these tests check only deletion through the host, so the other
         * listener callbacks need no effect.
         */
        public void onMatchSelected(Match match) {
        }

        public void onApplicantsChanged() {
        }

        public void onJobsChanged() {
        }

        public void onJobRemoved() {
        }

        public void showJob(Job job) {
        }

        public void onMatchDeleted() {
            deleted = true;
        }
    }

    /**
     * The singletons hold the application of the test that made them; the applicants of j-2 are
     * loaded afresh.
     */
    @Before
    @After
    public void resetSingletons() {
        // Clearing the static "instance" makes the next getInstance build a new object bound to
        // this test's application instead of one kept from an earlier test.
        ReflectionHelpers.setStaticField(ApiRequest.class, "instance", null);
        ReflectionHelpers.setStaticField(ConversationStore.class, "instance", null);
        MatchList.resetInstance();
        ReflectionHelpers.setStaticField(SavedList.class, "instance", null);
        // A freshly built Job with the same id is passed here, and the later applicant assertions
        // in this file and in JobDetailFragmentTest rely on forJob reaching the same list this
        // way. Clearing loaded forces the next screen to fetch the applicants again.
        ApplicantsList.forJob(job("j-2")).loaded = false;
    }

    /**
     * Package-private so that JobDetailFragmentTest can reuse it for its own reset of j-2's
     * applicants.
     */
    static Job job(String id) {
        Job job = new Job();
        job.setId(id);
        return job;
    }

    private static Match match(String id) {
        Match match = new Match();
        match.setId(id);
        return match;
    }

    /**
     * commitNow attaches the fragment synchronously, so getView() is not null when waitForPager
     * looks up the pager. MatchHolder.current must be set first because the fragment receives only
     * the id.
     */
    private DetailMatchFragment open(Host host, Match match) throws InterruptedException {
        MatchHolder.current = match;
        DetailMatchFragment fragment = DetailMatchFragment.newInstance(false, false, match.getId());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitForPager(fragment);
        return fragment;
    }

    private static ViewPager waitForPager(DetailMatchFragment fragment) throws InterruptedException {
        ViewPager pager = (ViewPager) fragment.getView().findViewById(R.id.pager);
        // The pager turns visible once the match has loaded. The loop gives up after 500 idle
        // passes, so a stalled load fails the assertion instead of hanging the test.
        for (int i = 0; i < 500 && pager.getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        assertEquals(View.VISIBLE, pager.getVisibility());
        return pager;
    }

    private static Class<?> page(ViewPager pager, int position) {
        // getItem builds a new page fragment for the position, and only its class is compared, so
        // the pager's live pages stay untouched.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getClass();
    }

    @Test
    public void aJobSeekersMatchIsRefreshedShownAndItsPendingMessageSentBeforeTheConversationLoads() throws Exception {
        assertTrue(login("anna@example.org", "anna-pw").isLoggedin());
        // The bare match sits at index 0 of MatchList, so the test can later check that the
        // refreshed job was written back into the list.
        MatchList.getInstance().addOrUpdate(match("m-1"), app);
        ConversationData data = new ConversationData();
        data.setText("Yes, Monday is fine");
        // A message is left pending in the store before the fragment opens. The fragment must send
        // it before it loads the conversation, or the loaded list would not match the server's.
        Conversation pending = new Conversation.Builder(Conversation.TYPE_MSG).data(data).build();
        pending.setConversationId("m-1");
        pending.setConversationType(0);
        ConversationStore store = ConversationStore.getInstance(app);
        store.saveConversation(pending);

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ViewPager pager = waitForPager(open(host, match("m-1")));

        // "Waiter" comes only from the server's refresh, since match("m-1") carries no job. It
        // reaches the holder, the host's title and the list entry.
        assertEquals("Waiter", MatchHolder.current.getJob().getName());
        assertEquals("Waiter", host.getTitle().toString());
        assertEquals("written back to the list", "Waiter", MatchList.getInstance().get(0).getJob().getName());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(JobDetailsFragment.class, page(pager, 0));
        assertEquals(JobOfferFragment.class, page(pager, 1));
        assertEquals(ProfilePreviewFactory.class, page(pager, 2));
        assertEquals("a stored conversation opens on the chat", 0, pager.getCurrentItem());

        // The loop waits for two things at once: no pending entry remains, and at least 3 entries
        // are stored. That means the server held two entries and the sent message became the
        // third, as index 2 shows below.
        for (int i = 0; i < 500 && (store.getPendingConversations("m-1").size() > 0 || store.getConversations("m-1").size() < 3); i++) {
            idle();
        }
        List<Conversation> stored = store.getConversations("m-1");
        // This loadConversations call returns its list directly, so the server's state can be
        // compared with the store without a callback.
        List<Conversation> atServer = new ApiRequest(app).loadConversations("m-1", null);
        assertEquals(3, atServer.size());
        assertEquals("Yes, Monday is fine", atServer.get(2).getData().getText());
        assertEquals("sent once, then loaded with the rest", 3, stored.size());
        // Ids are compared position by position. This shows the store holds the server's entries
        // in the server's order and that the pending copy was replaced, not kept next to its sent
        // twin.
        for (int i = 0; i < 3; i++) {
            assertEquals(atServer.get(i).getId(), stored.get(i).getId());
        }

        // the job offer page lists the given answers
        pager.setCurrentItem(1);
        // One idle pass lets the pager create the offer page before its RecyclerView is looked up
        // in the host.
        idle();
        RecyclerView answers = (RecyclerView) host.findViewById(R.id.job_offer_answers);
        assertEquals("Personal, the permit, Motivation, the reason, Documents, Anna's CV", 6, answers.getAdapter().getItemCount());
    }

    @Test
    public void aDeletedMatchIsGoneAtTheServerAndFromItsLists() throws Exception {
        assertTrue(login("anna@example.org", "anna-pw").isLoggedin());
        // The match is placed in SavedList so that its later emptiness proves the delete also
        // cleared the local list.
        SavedList.getInstance().addOrUpdate(match("m-2"), app);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        DetailMatchFragment fragment = open(host, match("m-2"));
        assertEquals("Barista", SavedList.getInstance().get(0).getJob().getName());

        // The delete action only opens a confirmation dialog. Nothing is removed until its
        // positive button is clicked through the latest dialog the shadow recorded.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 500 && !host.deleted; i++) {
            idle();
        }
        assertTrue(host.deleted);
        assertTrue(SavedList.getInstance().isEmpty());
        final AtomicReference<List<?>> saved = new AtomicReference<>();
        // The server's saved matches are fetched through a callback. The AtomicReference carries
        // the result out of the callback, and the loop polls it until it is set.
        new ApiRequest(app).loadSavedMatches(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                saved.set((List<?>) result);
            }
        });
        for (int i = 0; i < 500 && saved.get() == null; i++) {
            idle();
        }
        assertTrue(saved.get().isEmpty());
    }

    @Test
    public void theCandidateLinkOpensTheApplicantWhoCanBeRemoved() throws Exception {
        // Reset before the recruiter logs in so the activity loads this account's jobs instead of
        // a list kept from another test.
        MyJobsList.resetInstance();
        assertTrue(login("clara@gasthaus-post.example.org", "clara-pw").isLoggedin());
        // The extras form the "/candidate" link: the activity should open the applicant of match
        // m-1 on job j-2 without any user step.
        Intent link = new Intent(app, MainRecruiterActivity.class)
                .putExtra("forwardScreen", "/candidate").putExtra("job", "j-2").putExtra("match", "m-1");
        MainRecruiterActivity activity = Robolectric.buildActivity(MainRecruiterActivity.class, link).setup().get();
        DetailMatchFragment fragment = null;
        // The activity adds the fragment under its class name as tag, and only once the link has
        // been resolved, so the lookup is retried after each idle pass.
        for (int i = 0; i < 500 && fragment == null; i++) {
            idle();
            fragment = (DetailMatchFragment) activity.getSupportFragmentManager().findFragmentByTag(DetailMatchFragment.class.getName());
        }
        assertNotNull("the applicant is opened", fragment);
        assertTrue(fragment.applicantMode);
        ViewPager pager = waitForPager(fragment);
        // In applicant mode the pager has two pages, the chat and the applicant's details. It
        // opens on index 1 because the company has not seen the applicant yet.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(ChatFragment.class, page(pager, 0));
        assertEquals(UserDetailsFragment.class, page(pager, 1));
        assertEquals("not seen yet: the applicant's details first", 1, pager.getCurrentItem());
        idle();
        assertEquals("Anna Berger", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        RecyclerView answers = (RecyclerView) activity.findViewById(R.id.user_answers);
        assertEquals("Personal, the permit, Motivation, the reason", 4, answers.getAdapter().getItemCount());

        // the stand-in heard the view event and that the company has seen the match
        final AtomicReference<Object> views = new AtomicReference<>();
        final AtomicReference<Match> seen = new AtomicReference<>();
        // A second "applicantview" event is sent for the same job and match; its Integer result
        // counts the views. The expected 2 is the fragment's own event plus this one.
        ApiClient client = new ApiClient(app);
        RequestParams params = new RequestParams();
        params.put("jobId", "j-2");
        params.put("matchId", "m-1");
        ApiClient.send("applicantview", client.new Request(params, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                views.set(result);
            }
        }, Integer.class));
        // The match is refreshed from the server to read whether seencompany was set when the
        // fragment opened the applicant.
        new ApiRequest(app).refreshMatch(match("m-1"), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                seen.set((Match) result);
            }
        });
        for (int i = 0; i < 500 && (views.get() == null || seen.get() == null); i++) {
            idle();
        }
        assertEquals("the fragment's view and this one", 2, views.get());
        assertNotNull(seen.get().getInternal().getSeencompany());

        Job job = job("j-2");
        // The job has exactly one applicant before the delete, so the emptiness checked after
        // confirming can only come from this removal.
        assertEquals(1, ApplicantsList.forJob(job).size());
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 500 && !ApplicantsList.forJob(job).isEmpty(); i++) {
            idle();
        }
        assertTrue(ApplicantsList.forJob(job).isEmpty());
        // One more idle pass lets the fragment's removal run after the list has emptied.
        idle();
        assertFalse("back on the job", fragment.isAdded());
    }

    @Test
    public void theChatSendsATypedMessageAndFollowsTheStore() throws Exception {
        assertTrue(login("anna@example.org", "anna-pw").isLoggedin());
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // ChatFragment is hosted alone, without a pager, to test sending and refreshing directly.
        Fragment chat = ChatFragment.newInstance(match("m-1"));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commitNow();
        ListView list = (ListView) chat.getView().findViewById(R.id.chat_list);
        assertEquals(0, list.getAdapter().getCount());

        ((EditText) chat.getView().findViewById(R.id.chat_message)).setText("Monday works for me");
        chat.getView().findViewById(R.id.chat_send).performClick();
        // The typed message appears at once, before the server has it. Below, the loop polls the
        // server until the third entry arrives.
        assertEquals("shown at once, while it is sent", 1, list.getAdapter().getCount());
        List<Conversation> atServer = new ApiRequest(app).loadConversations("m-1", null);
        for (int i = 0; i < 500 && atServer.size() < 3; i++) {
            idle();
            atServer = new ApiRequest(app).loadConversations("m-1", null);
        }
        Conversation sent = atServer.get(2);
        assertEquals("Monday works for me", sent.getData().getText());
        // Messages from this side are stored at the server with the sender "user".
        assertEquals("user", sent.getSender());
        // Waiting until nothing is pending keeps the later count of 2 free of a pending copy of
        // the sent message.
        for (int i = 0; i < 500 && ConversationStore.getInstance(app).getPendingConversations("m-1").size() > 0; i++) {
            idle();
        }

        // a pushed entry is stored and announced, as GcmIntentService does
        ConversationStore.getInstance(app).save(atServer.get(0));
        Intent refresh = new Intent("com.obvotix.hocknfinder.REFRESH_CONVERSATION").putExtra("conversationId", "m-1");
        LocalBroadcastManager.getInstance(app).sendBroadcast(refresh);
        idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(atServer.get(0).getId(), ((Conversation) list.getAdapter().getItem(0)).getId());
        assertEquals(sent.getId(), ((Conversation) list.getAdapter().getItem(1)).getId());
    }
}
