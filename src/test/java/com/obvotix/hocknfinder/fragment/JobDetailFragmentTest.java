/*
 * Runs MainRecruiterActivity logged in as a recruiter and checks the job screen it shows in
 * content_frame: the job's data, its applicants, and active sourcing with candidate reveals.
 * start() builds the activity, waits until MyJobsList has jobs, then gives fixed idle passes so
 * the fragments can settle. list() and row() read ListView rows by building each row view from the
 * adapter and reading its text1. A plain unit test checks that revealMessage maps every reveal
 * result code to its message.
 */
package com.obvotix.hocknfinder.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvotix.hocknfinder.BackendTest;
import com.obvotix.hocknfinder.MainRecruiterActivity;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.ApiRequest;
import com.obvotix.hocknfinder.api.RequestParams;
import com.obvotix.hocknfinder.pojo.RevealUserResult;
import com.obvotix.hocknfinder.viewHelper.list.ApplicantsList;
import com.obvotix.hocknfinder.viewHelper.list.MyJobsList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The recruiter's job: its data and applicants, and active sourcing with reveals.
 */
@RunWith(RobolectricTestRunner.class)
public class JobDetailFragmentTest extends BackendTest {

    @Before
    public void logIn() throws Exception {
        // The jobs list is reset before logging in so the activity loads this account's jobs.
        MyJobsList.resetInstance();
        assertTrue(login("clara@gasthaus-post.example.org", "clara-pw").isLoggedin());
    }

    @Before
    @After
    public void loadApplicantsAfresh() {
        // This shares the applicant reset with DetailMatchFragmentTest, so a list loaded there or
        // here is fetched again.
        ApplicantsList.forJob(DetailMatchFragmentTest.job("j-2")).loaded = false;
    }

    private MainRecruiterActivity start(Intent intent) throws InterruptedException {
        MainRecruiterActivity activity = Robolectric.buildActivity(MainRecruiterActivity.class, intent).setup().get();
        // Up to 500 passes wait for the jobs to load, then 20 more run whatever the loaded jobs
        // start, such as the applicants list.
        for (int i = 0; i < 500 && MyJobsList.getInstance().isEmpty(); i++) {
            idle();
        }
        for (int i = 0; i < 20; i++) {
            idle();
        }
        return activity;
    }

    static ListView list(Fragment fragment, int id) {
        return (ListView) fragment.getView().findViewById(id);
    }

    static String row(ListView list, int position) {
        // Passing a null convertView makes the adapter inflate a fresh row, so the text is read
        // even for rows not laid out on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void aJobChosenInTheDrawerShowsItsDataAndApplicants() throws Exception {
        MainRecruiterActivity activity = start(new Intent(app, MainRecruiterActivity.class));
        // The drawer item's id selects a job. The assertions below expect the Waiter job's screen
        // in content_frame.
        activity.selectDrawerItem(11L);
        for (int i = 0; i < 20; i++) {
            idle();
        }

        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        View view = fragment.getView();
        assertEquals("Waiter", ((TextView) view.findViewById(R.id.job_title)).getText().toString());
        assertEquals("Gasthaus Post, Wien", ((TextView) view.findViewById(R.id.job_company)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.applicants_page).getVisibility());
        ListView applicants = list(fragment, R.id.applicants_list);
        assertEquals(1, applicants.getAdapter().getCount());
        assertEquals("Anna Berger", row(applicants, 0));

        // removed at the server meanwhile: onApplicantsChanged loads the applicants again
        ApiRequest api = new ApiRequest(app);
        RequestParams params = new RequestParams();
        params.put("match", "m-1");
        api.send("del-match-company", api.new ParamsRequest(params, null, true));
        for (int i = 0; i < 20; i++) {
            idle();
        }
        activity.onApplicantsChanged();
        for (int i = 0; i < 500 && applicants.getAdapter().getCount() > 0; i++) {
            idle();
        }
        assertEquals(0, applicants.getAdapter().getCount());
    }

    @Test
    public void theCandidatesLinkOpensActiveSourcingWhereRevealsUseTheJobsContingent() throws Exception {
        // The "/job" link with showActiveSourcing opens job j-1 directly on its active-sourcing
        // page, without using the drawer.
        MainRecruiterActivity activity = start(new Intent(app, MainRecruiterActivity.class)
                .putExtra("forwardScreen", "/job").putExtra("job", "j-1").putExtra("showActiveSourcing", true));
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        View view = fragment.getView();
        assertEquals("Cook", ((TextView) view.findViewById(R.id.job_title)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.active_sourcing_page).getVisibility());
        ListView candidates = list(fragment, R.id.candidates_list);
        assertEquals(2, candidates.getAdapter().getCount());
        assertEquals("Ben", row(candidates, 1));

        // Revealing the second candidate moves it from the candidates list to the revealed list
        // and uses up the job's contingent, so the counter is formatted with 0.
        candidates.getAdapter().getView(1, null, candidates).findViewById(R.id.candidate_reveal).performClick();
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertEquals(1, candidates.getAdapter().getCount());
        ListView revealed = list(fragment, R.id.revealed_list);
        assertEquals(1, revealed.getAdapter().getCount());
        assertEquals("Ben Huber", row(revealed, 0));
        assertEquals(app.getString(R.string.active_sourcing_left, 0),
                ((TextView) view.findViewById(R.id.active_sourcing_left)).getText().toString());

        // With none left, a second reveal shows the no-swipes-left message in a dialog, and the
        // candidate stays in the list.
        candidates.getAdapter().getView(0, null, candidates).findViewById(R.id.candidate_reveal).performClick();
        for (int i = 0; i < 20; i++) {
            idle();
        }
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.reveal_no_swipes_left), message.getText().toString());
        assertEquals(1, candidates.getAdapter().getCount());
    }

    @Test
    public void eachRevealCodeHasItsMessage() {
        // The two arrays are parallel: code i must map to message i. The unknown last code falls
        // back to generalError, and each failure is reported under its code.
        String[] codes = {RevealUserResult.NO_USEABLE_PACKAGE, RevealUserResult.NO_SWIPES_LEFT, RevealUserResult.NO_VALID_USER_FOUND,
                RevealUserResult.JOB_OFFLINE, RevealUserResult.ACCESS_DENIED, RevealUserResult.NO_JOB, "SOMETHING_ELSE"};
        int[] messages = {R.string.reveal_no_useable_package, R.string.reveal_no_swipes_left, R.string.reveal_no_valid_user,
                R.string.reveal_job_offline, R.string.reveal_access_denied, R.string.reveal_no_job, R.string.generalError};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(codes[i], messages[i], JobDetailFragment.revealMessage(codes[i]));
        }
    }
}
