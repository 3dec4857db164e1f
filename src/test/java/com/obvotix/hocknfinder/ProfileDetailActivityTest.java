/*
 * Opens ProfileDetailActivity and ProfileRecruiterDetailActivity with the fromFragment and tab
 * extras and edits fields on the pages of their ViewPager. Each test then reads the stored profile
 * back through a fresh login, to show what reached the server. open builds and shows the activity,
 * and page takes the current fragment out of the adapter's fragmentCache. type writes into that
 * fragment's own view, and until idles the looper until a condition holds. Some tests set static
 * state in ProfileDetailActivity and MatchHolder, which is reset after every test. The last test
 * calls FileChooserHelper directly, with a plain Activity.
 */
package com.obvotix.hocknfinder;

import static com.obvotix.hocknfinder.ChatQuestionActivityTest.click;
import static com.obvotix.hocknfinder.ChatQuestionActivityTest.question;
import static com.obvotix.hocknfinder.ChatQuestionActivityTest.text;
import static com.obvotix.hocknfinder.ChatQuestionActivityTest.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvotix.hocknfinder.api.InterviewLoader;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.fragment.profile.detail.AddressFragment;
import com.obvotix.hocknfinder.fragment.profile.detail.ExtrasFragment;
import com.obvotix.hocknfinder.fragment.profile.detail.GeneralFragment;
import com.obvotix.hocknfinder.fragment.profile.detail.JobFragment;
import com.obvotix.hocknfinder.fragment.profile.detail.QuestionFragment;
import com.obvotix.hocknfinder.fragment.profile.recruiter.CompanyDetailFragment;
import com.obvotix.hocknfinder.fragment.profile.recruiter.RecruiterGeneralFragment;
import com.obvotix.hocknfinder.fragment.profile.recruiter.InfoFragment;
import com.obvotix.hocknfinder.pojo.interview.GeneralInformation;
import com.obvotix.hocknfinder.pojo.interview.InterviewAnswer;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.util.FileChooserHelper;
import com.obvotix.hocknfinder.viewHelper.MatchHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The profile editors against the backend stand-in: the job seeker's basis and additional data,
 * the company profile, and which page each "tab" opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileDetailActivityTest extends BackendTest {

    /**
     * smoothScroll and MatchHolder.match are static, so values left by one test would carry into
     * the next. This method restores them after every test.
     */
    @After
    public void resetSmoothScroll() {
        ProfileDetailActivity.smoothScroll = true;
        MatchHolder.match = null;
    }

    @Test
    public void basisDataIsSavedWhenThePageIsLeftAndReadBack() throws Exception {
        login("anna@example.org", "anna-pw");
        ProfileDetailActivity activity = open(ProfileDetailActivity.class, 0, null);
        // fromFragment 0 gives the basis data set of two pages, with one dot for each page.
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.dots)).getChildCount());
        assertTrue(page(activity) instanceof GeneralFragment);
        type(activity, R.id.profile_phone, "+43 660 9998877");
        // Next moves from the general page to the address page.
        activity.findViewById(R.id.next).performClick();
        assertTrue(page(activity) instanceof AddressFragment);
        type(activity, R.id.address_city, "Graz");
        // Back leaves the pages. Waiting for isFinishing covers the round trip to the server
        // before the values are read back.
        activity.onBackPressed();
        until(activity::isFinishing);

        // A fresh login reloads the user from the server, so these values come from storage and
        // not from memory. The postal code and the first name were never typed, so their seeded
        // values must survive the save.
        User readBack = login("anna@example.org", "anna-pw").getUser();
        assertEquals("+43 660 9998877", readBack.getGeneral().getPhone());
        assertEquals("Graz", readBack.getGeneral().getAddress().getCity());
        assertEquals("1010", readBack.getGeneral().getAddress().getCode());
        assertEquals("Anna", readBack.getGeneral().getFirstName());
    }

    @Test
    public void refusedSaveSendsThePagerBackWithTheError() throws Exception {
        login("anna@example.org", "anna-pw");
        ProfileDetailActivity activity = open(ProfileDetailActivity.class, 0, null);
        // An address without an @ is refused. Leaving the page, on the next line, is what triggers
        // the save.
        type(activity, R.id.profile_email, "anna-at-example");
        activity.pager.setCurrentItem(1);
        // Waits for the refusal to appear as a snackbar, then idles once more before the pager and
        // the text are checked.
        until(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
        idle();

        // The pager returns to page 0, the page that holds the refused field.
        assertEquals(0, activity.pager.getCurrentItem());
        assertEquals(activity.getString(R.string.profileError) + " " + activity.getString(R.string.error_invalid_email),
                ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        // The stored email is unchanged, so the refused value never reached storage.
        assertEquals("anna@example.org", login("anna@example.org", "anna-pw").getUser().getGeneral().getEmail());
    }

    @Test
    public void additionalDataPagesSaveLevelsJobAndFiles() throws Exception {
        login("anna@example.org", "anna-pw");
        // fromFragment 1 gives the three pages of additional data.
        ProfileDetailActivity activity = open(ProfileDetailActivity.class, 1, null);
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.dots)).getChildCount());
        // Child 1 of the level list is the cook years field, which is read back below as the
        // f-cook experience.
        EditText cookYears = (EditText) ((LinearLayout) activity.findViewById(R.id.job_levels)).getChildAt(1);
        cookYears.setText("3");
        activity.showNextPage();
        assertTrue(page(activity) instanceof JobFragment);
        type(activity, R.id.position_title, "Sous-chef");
        type(activity, R.id.position_company, "Hotel Sacher");
        type(activity, R.id.education_school, "Tourismusschule Wien");
        activity.showNextPage();
        assertTrue(page(activity) instanceof ExtrasFragment);

        // a new CV, picked through FileChooserHelper, is uploaded at once
        File pdf = new File(app.getCacheDir(), "cv.pdf");
        // Any non-empty content will do; the 1234 zero bytes only give the upload a body.
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write(new byte[1234]);
        }
        activity.findViewById(R.id.upload_cv).performClick();
        // The upload button offers a dialog, and item 0 leads to the document chooser that is
        // checked next.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Intent chooser = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        // Delivers the picked file as the chooser's result, in the way the system would after a
        // pick.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        // A CV id other than x-anna-cv shows that the upload answer has replaced the earlier CV in
        // app.user.
        until(() -> app.user.getCV() != null && !"x-anna-cv".equals(app.user.getCV().getId()));
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.extras_list)).getChildCount());

        activity.onBackPressed();
        // isFinishing holds straight after Back, with no wait, unlike on the basis data pages.
        assertTrue(activity.isFinishing());
        User readBack = login("anna@example.org", "anna-pw").getUser();
        assertEquals(3f, readBack.getYearsExperience("f-cook"), 0f);
        assertEquals("Sous-chef", readBack.getPosition().getTitle());
        assertEquals("Hotel Sacher", readBack.getPosition().getCompany().getName());
        assertEquals("Tourismusschule Wien", readBack.getEducation().getSchool().getName());
        // The education level was not edited on screen, so its stored value must come through the
        // save unchanged.
        assertEquals("apprenticeship", readBack.getEducation().getLevel());
        assertEquals(1, readBack.getExtras().size());
        assertEquals("cv", readBack.getExtras().get(0).getType());
    }

    @Test
    public void theQuestionsPageEditsTheMatchsAnswersAndShowsARefusal() throws Exception {
        login("anna@example.org", "anna-pw");
        // Sets the match that both the chat and the questions page read.
        MatchHolder.match = ChatQuestionActivityTest.matchFor("j-5");
        // Answers the question through ChatQuestionActivity first, so the questions page has an
        // answer to edit.
        ChatQuestionActivity chat = Robolectric.buildActivity(ChatQuestionActivity.class).setup().get();
        View why = question(chat, "Why do you want this job?");
        ChatQuestionActivityTest.type(why, "I love cooking for many people.");
        click(why, "Continue");
        until(chat::isFinishing);

        ProfileDetailActivity activity = open(ProfileDetailActivity.class, 1, "questions");
        RecyclerView answers = activity.findViewById(R.id.interview_answers);
        // Row 1 holds the first interview answer, which the server check at the end reads at index
        // 0.
        View row = answers.getChildAt(1);
        assertEquals("I love cooking for many people.", text(row, R.id.answer_view));
        String save = activity.getString(R.string.saveButton);
        row.performClick();
        // The row expands into an editor. Waiting for both the placeholder and the save button
        // ensures the editor is fully built before typing.
        until(() -> visible(row, R.id.edit_placeholder) && ChatQuestionActivityTest.find(row, save) != null);
        assertEquals("I love cooking for many people.", text(row, R.id.text));
        ChatQuestionActivityTest.type(row, "Cooking");
        click(row, save);
        // A one-word answer is refused with the too-short message, and the editor stays open for
        // the second try below.
        until(() -> visible(row, R.id.error_message));
        assertEquals(activity.getString(R.string.error_message_too_short), text(row, R.id.error_message));

        ChatQuestionActivityTest.type(row, "I cook for big weddings.");
        click(row, save);
        // Row 1 is fetched again, because the list may rebind its views after the save.
        until(() -> "I cook for big weddings.".equals(text(answers.getChildAt(1), R.id.answer_view)));
        GeneralInformation[] held = new GeneralInformation[1];
        // Loads the interview from the server again, so the check reads stored data and not the
        // row on screen.
        new InterviewLoader(app).loadInterview("j-5", new ResultCallback<GeneralInformation>() {
            @Override
            public void onResult(GeneralInformation information) {
                held[0] = information;
            }
        });
        until(() -> held[0] != null);
        assertEquals("I cook for big weddings.", held[0].getMatch().getInterviewAnswers().get(0).getCurrentAnswer());
    }

    @Test
    public void aRowWhoseHolderIsRecycledForAnotherQuestionShowsNoEditor() throws Exception {
        login("anna@example.org", "anna-pw");
        MatchHolder.match = ChatQuestionActivityTest.matchFor("j-5");
        // Two answers from different modules give the list distinct rows for the rebind below.
        MatchHolder.match.setInterviewAnswers(Arrays.asList(answer("q-start-1", "start_date"), answer("q-why-1", "open_question")));
        ProfileDetailActivity activity = open(ProfileDetailActivity.class, 1, "questions");
        RecyclerView answers = activity.findViewById(R.id.interview_answers);
        // Row 3 is the row that this test expands.
        View row = answers.getChildAt(3);
        row.performClick();
        until(() -> visible(row, R.id.edit_placeholder));
        // scrolled away, the expanded row's holder is bound to the first question
        answers.getAdapter().onBindViewHolder(answers.getChildViewHolder(row), 1);
        // A holder rebound to another position must not keep the editor of the row it showed
        // before.
        assertFalse(visible(row, R.id.edit_placeholder));
    }

    private static InterviewAnswer answer(String id, String module) {
        InterviewAnswer answer = new InterviewAnswer();
        answer.setId(id);
        answer.setType("question");
        answer.setModule(module);
        answer.setQuestion(id);
        answer.setCurrentAnswer("answered");
        return answer;
    }

    @Test
    public void aTabOpensItsPageAndNextSavesAndCloses() throws Exception {
        login("anna@example.org", "anna-pw");
        // Each entry holds fromFragment, the tab and the expected page class; both education and
        // job open JobFragment.
        String[][] tabs = {{"0", "general", "GeneralFragment"}, {"0", "address", "AddressFragment"},
                {"1", "questions", "QuestionFragment"}, {"1", "job", "JobFragment"},
                {"1", "education", "JobFragment"}, {"1", "extras", "ExtrasFragment"}};
        for (String[] tab : tabs) {
            ProfileDetailActivity activity = open(ProfileDetailActivity.class, Integer.parseInt(tab[0]), tab[1]);
            // The tab serves as the failure message, so it names the entry that failed.
            assertEquals(tab[1], tab[2], page(activity).getClass().getSimpleName());
        }

        ProfileDetailActivity activity = open(ProfileDetailActivity.class, 1, "job");
        type(activity, R.id.position_title, "Head cook");
        // When the activity was opened on a tab, Next stays on that page, saves and closes instead
        // of paging on.
        activity.showNextPage();
        assertEquals(1, activity.pager.getCurrentItem());
        until(activity::isFinishing);
        // The saved title is read from app.user, the user held in memory.
        assertEquals("Head cook", app.user.getPosition().getTitle());

        // opened later without a tab, Next moves on to the next page again
        ProfileDetailActivity later = open(ProfileDetailActivity.class, 1, null);
        later.showNextPage();
        assertEquals(1, later.pager.getCurrentItem());
        assertFalse(later.isFinishing());
    }

    @Test
    public void companyProfileTabsOpenTheirPagesAndSave() throws Exception {
        login("clara@gasthaus-post.example.org", "clara-pw");
        String[][] tabs = {{"general", "RecruiterGeneralFragment"}, {"bill", "CompanyDetailFragment"}, {"rejection", "InfoFragment"}};
        for (String[] tab : tabs) {
            // fromFragment is 0 for every entry here; the tab alone chooses the company page.
            ProfileRecruiterDetailActivity activity = open(ProfileRecruiterDetailActivity.class, 0, tab[0]);
            assertEquals(tab[0], tab[1], page(activity).getClass().getSimpleName());
        }
        // Restores the value that resetSmoothScroll sets, before this test opens the activity
        // again.
        ProfileDetailActivity.smoothScroll = true;

        ProfileRecruiterDetailActivity activity = open(ProfileRecruiterDetailActivity.class, 0, null);
        assertTrue(page(activity) instanceof RecruiterGeneralFragment);
        type(activity, R.id.profile_first_name, "Clara Maria");
        activity.pager.setCurrentItem(1);
        Spinner countries = activity.findViewById(R.id.company_country);
        // The country list fills only after loading, so the test waits for its adapter, which then
        // offers three entries.
        until(() -> countries.getAdapter() != null);
        assertEquals(3, countries.getAdapter().getCount());
        // Position 1 is read back below as the country code DE.
        countries.setSelection(1);
        type(activity, R.id.address_street, "Marktplatz 2");
        type(activity, R.id.address_city, "Passau");
        activity.pager.setCurrentItem(2);
        assertTrue(page(activity) instanceof InfoFragment);
        type(activity, R.id.company_slogan, "Bavarian food");
        activity.onBackPressed();
        until(activity::isFinishing);

        User readBack = login("clara@gasthaus-post.example.org", "clara-pw").getUser();
        assertEquals("Clara Maria", readBack.getGeneral().getFirstName());
        assertEquals("DE", readBack.getBillingProfile().getAddress().getCountry());
        // The company name was not edited, so it must survive the save unchanged.
        assertEquals("Gasthaus Post GmbH", readBack.getBillingProfile().getName());
        assertEquals("Bavarian food", readBack.getBillingProfile().getSlogan());
        // The billing profile reads back as completed after this save.
        assertTrue(readBack.getBillingProfile().isCompleted());
    }

    @Test
    public void cameraPhotoBecomesAFileAndACancelledPickNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A camera result carries the photo as a bitmap in the data extra. FileChooserHelper
        // writes it to a file and returns that file's Uri.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        Uri uri = FileChooserHelper.getFileUri(activity, FileChooserHelper.REQUEST_CAMERA, Activity.RESULT_OK, photo);
        assertTrue(new File(uri.getPath()).length() > 0);
        // A cancelled document pick yields null, even though the intent still carries a bitmap.
        assertNull(FileChooserHelper.getFileUri(activity, FileChooserHelper.REQUEST_DOCUMENT, Activity.RESULT_CANCELED, photo));
    }

    private <T extends ProfileDetailActivity> T open(Class<T> type, int fromFragment, String tab) throws Exception {
        // fromFragment chooses the set of pages, and tab, when given, the page to open directly.
        Intent intent = new Intent(app, type).putExtra("fromFragment", fromFragment);
        if (tab != null) intent.putExtra("tab", tab);
        // visible() makes the activity's window visible, as on a shown screen. The idle then lets
        // the first page's fragment be created.
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        idle();
        // Fails early if the activity closed itself while starting.
        assertFalse(activity.isFinishing());
        return activity;
    }

    private static Fragment page(ProfileDetailActivity activity) throws Exception {
        idle();
        // fragmentCache is keyed by page position, so this is the fragment of the page now shown.
        // The idle before it lets pending fragment transactions finish.
        Fragment page = activity.pagerAdapter.fragmentCache.get(activity.pager.getCurrentItem());
        assertNotNull(page);
        return page;
    }

    private static void type(ProfileDetailActivity activity, int id, String text) throws Exception {
        ((TextView) page(activity).getView().findViewById(id)).setText(text);
    }

    private static void until(Callable<Boolean> condition) throws Exception {
        // Idles up to 500 times while the condition is false, then asserts it, so a timeout fails
        // with an assertion instead of going on.
        for (int i = 0; i < 500 && !condition.call(); i++) idle();
        assertTrue(condition.call());
    }
}
