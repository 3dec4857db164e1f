/*
 * Hosts the fragment from ProfilePreviewFactory in a bare FragmentActivity, or reaches the company
 * profile through the drawer of MainRecruiterActivity. Each test checks what the cards show and
 * which editor a tap on a card starts. assertEditor taps a card, takes the next activity started
 * for a result and compares its class, fromFragment, tab and request code. Without a match the
 * preview shows the user's own profile with edit actions. With a match from matchFor it is read
 * only.
 */
package com.obvotix.hocknfinder;

import static com.obvotix.hocknfinder.ChatQuestionActivityTest.matchFor;
import static com.obvotix.hocknfinder.ChatQuestionActivityTest.until;
import static com.obvotix.hocknfinder.StartApplicationActivityTest.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.obvotix.hocknfinder.fragment.profile.preview.ProfilePreviewFactory;
import com.obvotix.hocknfinder.pojo.user.ReviewResult;
import com.obvotix.hocknfinder.viewHelper.list.MyJobsList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * The profile preview outside an application: the job seeker's own profile and the company
 * profile, the cards that their decorator chains bind (edit actions, what is missing), and the
 * read-only preview of a match.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilePreviewTest extends BackendTest {

    @Test
    public void eachCardOfTheOwnProfileOpensItsEditorAndShowsWhatIsMissing() throws Exception {
        // Logs in by phone number with no password. The review result marks the contact criterion
        // as failed, which shows the warning on the general card only.
        login("+436604445566", null);
        ReviewResult review = new ReviewResult();
        review.setFailedCvCriteria(Arrays.asList(ReviewResult.CONTACT));
        app.user.setReviewResult(review);
        Activity host = host(ProfilePreviewFactory.newInstance(null, false));

        assertEquals("Ben Huber", text(host, R.id.name));
        assertEquals(View.VISIBLE, host.findViewById(R.id.editButton).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.profile_general_exclamation).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.profile_address_exclamation).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.editJobButton).getVisibility());
        // No job levels are stored, so the list shows the empty text instead.
        assertEquals(host.getString(R.string.profile_job_levels_empty), text(host, R.id.answerList));

        // Each card maps to the page set and tab of the editor for it; job and education are
        // tapped on their root views.
        assertEditor(host, card(host.findViewById(R.id.name)), 0, "general");
        assertEditor(host, card(host.findViewById(R.id.address)), 0, "address");
        assertEditor(host, card(host.findViewById(R.id.answerList)), 1, "questions");
        assertEditor(host, host.findViewById(R.id.jobRoot), 1, "job");
        assertEditor(host, host.findViewById(R.id.eduRoot), 1, "education");
    }

    @Test
    public void theShortCardsOfAMatchShowWhatIsMissingAndOpenNothing() throws Exception {
        login("+436604445566", null);
        // A match makes the preview read only: there is no edit button, and a tap on a card starts
        // nothing.
        Activity host = host(ProfilePreviewFactory.newInstance(matchFor("j-3"), false));

        assertEquals(View.VISIBLE, host.findViewById(R.id.phone).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.mail).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.profilePicRequired).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.birthday_line).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.general_section).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.jobRoot).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.editButton).getVisibility());
        card(host.findViewById(R.id.name)).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void theCompanyProfileOfTheRecruiterOpensItsEditorsAndIsShownAgain() throws Exception {
        // MyJobsList keeps one shared instance, so it is reset before the activity is built, to
        // keep out jobs from an earlier test.
        MyJobsList.resetInstance();
        login("clara@gasthaus-post.example.org", "clara-pw");
        MainRecruiterActivity activity = Robolectric.buildActivity(MainRecruiterActivity.class).setup().get();
        // Drawer item 5 opens the company profile. Its views appear only after loading, hence the
        // wait.
        activity.selectDrawerItem(5);
        until(() -> activity.findViewById(R.id.company_name) != null);
        assertEquals("Gasthaus Post GmbH", text(activity, R.id.company_name));
        assertEquals("Good food since 1950", text(activity, R.id.company_slogan));

        // fromFragment -1 makes assertEditor expect the recruiter editor, and the tab picks its
        // page.
        assertEditor(activity, card(activity.findViewById(R.id.name)), -1, "general");
        assertEditor(activity, card(activity.findViewById(R.id.company_name)), -1, "bill");
        ShadowActivity.IntentForResult info = assertEditor(activity, card(activity.findViewById(R.id.company_slogan)), -1, "rejection");
        // Changes the slogan in app.user and then delivers the editor's OK result. The shown
        // slogan therefore proves that the preview rebinds from app.user on return.
        app.user.getBillingProfile().setSlogan("Fresh every day");
        shadowOf(activity).receiveResult(info.intent, Activity.RESULT_OK, null);
        assertEquals("Fresh every day", text(activity, R.id.company_slogan));
    }

    private static Activity host(Fragment preview) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so the preview's views exist when the method
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, preview).commitNow();
        return host;
    }

    /**
     * Taps the card and checks the editor it starts for request 1000: ProfileDetailActivity with
     * fromFragment and tab, or, for fromFragment -1, ProfileRecruiterDetailActivity with tab.
     */
    private static ShadowActivity.IntentForResult assertEditor(Activity host, View card, int fromFragment, String tab) {
        card.performClick();
        // getNextStartedActivityForResult takes the entry off the list, so each call sees only the
        // activity that this tap started.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        Intent intent = started.intent;
        assertEquals((fromFragment < 0 ? ProfileRecruiterDetailActivity.class : ProfileDetailActivity.class).getName(),
                intent.getComponent().getClassName());
        assertEquals(fromFragment, intent.getIntExtra("fromFragment", -1));
        assertEquals(tab, intent.getStringExtra("tab"));
        // When a support fragment starts an activity for a result, the support library packs the
        // fragment's index into the upper 16 bits of the request code. Masking the lower 16 bits
        // recovers the 1000 that the card asked for.
        assertEquals(1000, started.requestCode & 0xffff);
        return started;
    }

    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        // For a container, the text is taken from its first child.
        return ((TextView) ((android.view.ViewGroup) view).getChildAt(0)).getText().toString();
    }
}
