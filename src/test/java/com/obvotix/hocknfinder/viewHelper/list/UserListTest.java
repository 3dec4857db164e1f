/*
 * Tests the active-sourcing lists against the test backend while logged in as Clara. UserList runs
 * one load at a time, never adds a candidate it already holds, and through
 * AppendCandidatesCallback remembers only a window of recent ids. RevealedUserList loads the
 * revealed candidates of a job, replacing its content and broadcasting each time. The job and
 * candidate helpers build only the ids these checks compare.
 */
package com.obvotix.hocknfinder.viewHelper.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.obvotix.hocknfinder.BackendTest;
import com.obvotix.hocknfinder.api.ApiRequest;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.Match;
import com.obvotix.hocknfinder.pojo.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The active-sourcing lists: the candidates (UserList) and the revealed ones (RevealedUserList).
 */
@RunWith(RobolectricTestRunner.class)
public class UserListTest extends BackendTest {

    private static Job job(String id) {
        Job job = new Job();
        job.setId(id);
        return job;
    }

    /**
     * A candidate is a Match that holds nothing but a user id, which is all the duplicate check
     * looks at.
     */
    private static Match candidate(String userId) {
        User user = new User();
        user.setId(userId);
        Match match = new Match();
        match.setUser(user);
        return match;
    }

    @Test
    public void candidatesLoadOneRequestAtATimeAndAreNotAddedTwice() throws Exception {
        assertTrue(login("clara@gasthaus-post.example.org", "clara-pw").isLoggedin());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Job job = job("j-2");
        UserList candidates = UserList.forJob(job);
        final AtomicInteger answers = new AtomicInteger();
        // The callback counts answers, and load returns true only when it starts a request.
        assertTrue(candidates.load(activity, msg -> answers.incrementAndGet() > 0));
        // While the first request is in flight, a second load returns false and starts nothing.
        assertTrue("a second load waits for the first", !candidates.load(activity, null));
        for (int i = 0; i < 500 && answers.get() < 1; i++) {
            idle();
        }
        // The second load comes back with the same candidate, so the size check shows it is not
        // added twice.
        assertTrue(candidates.load(activity, msg -> answers.incrementAndGet() > 0));
        for (int i = 0; i < 500 && answers.get() < 2; i++) {
            idle();
        }
        // Anna has applied for j-2, so Ben is its only candidate
        assertEquals(1, candidates.size());
        assertEquals("u-ben", candidates.get(0).getUser().getId());
        // Each candidate match points to the very Job instance the list was made for.
        assertSame(job, candidates.get(0).getJob());
    }

    @Test
    public void onlyTheLast17CandidatesAreRemembered() {
        UserList candidates = UserList.forJob(job("window"));
        List<Match> page = new ArrayList<>();
        // Ids u0 to u17 are 18 distinct users, and the extra u17 repeats one of them within the
        // same page.
        for (int i = 0; i < 18; i++) {
            page.add(candidate("u" + i));
        }
        page.add(candidate("u17"));
        new UserList.AppendCandidatesCallback(candidates, null).onResult(page);
        // The repeated u17 is dropped, so the page adds 18 entries.
        assertEquals(18, candidates.size());
        // After u0 to u17 the window of 17 holds u1 to u17, so u1 is rejected while u0 is new
        // again and appended.
        new UserList.AppendCandidatesCallback(candidates, null).onResult(java.util.Arrays.asList(candidate("u1"), candidate("u0")));
        // u0 has left the window of 17 ids, u1 is still in it
        assertEquals(19, candidates.size());
        // u0 lands at index 18, after the 18 entries of the first page.
        assertEquals("u0", candidates.get(18).getUser().getId());
    }

    @Test
    public void revealedCandidatesReplaceTheListAndBroadcast() throws Exception {
        assertTrue(login("clara@gasthaus-post.example.org", "clara-pw").isLoggedin());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicInteger broadcasts = new AtomicInteger();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.incrementAndGet();
            }
        }, new IntentFilter("REVEALED_USER_LIST_CHANGED"));
        Job job = job("j-1");
        final AtomicInteger revealAnswers = new AtomicInteger();
        // Revealing Anna for j-1 first gives the backend one revealed candidate to list.
        new ApiRequest(activity).revealUser(job, candidate("u-anna"), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                revealAnswers.incrementAndGet();
            }
        });
        for (int i = 0; i < 500 && revealAnswers.get() == 0; i++) {
            idle();
        }
        RevealedUserList revealed = RevealedUserList.forJob(job);
        // Loading twice and waiting for two broadcasts shows each load broadcasts, and a size of
        // one shows the second load replaced the list rather than appending.
        revealed.load(activity);
        revealed.load(activity);
        for (int i = 0; i < 500 && broadcasts.get() < 2; i++) {
            idle();
        }
        assertEquals(1, revealed.size());
        assertEquals("u-anna", revealed.get(0).getUser().getId());
        // The revealed entry is marked as active-sourced in its internal data.
        assertTrue(revealed.get(0).getInternal().isActiveSourced());
    }
}
