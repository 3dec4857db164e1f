/*
 * Drives the CV screens as a user would, by typing into fields and clicking buttons. Each change
 * is then checked both in the views and in the server's copy of the user fetched through
 * serverUser. The helpers resolve the fragment on show in whichever host activity is current, so
 * the same type and click calls work for CVActivity and BigDialogActivity. Saves reach the server
 * asynchronously, so checks wait through until, which polls a condition between idle rounds. The
 * accounts differ in how complete their CVs are, and that decides the completeness text and which
 * dialog appears on leaving.
 */
package com.obvotix.hocknfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvotix.hocknfinder.fragment.cv.create.CVCreateFragment;
import com.obvotix.hocknfinder.fragment.cv.display.EducationFragment;
import com.obvotix.hocknfinder.fragment.cv.display.ExperienceFragment;
import com.obvotix.hocknfinder.fragment.cv.edit.EducationEditFragment;
import com.obvotix.hocknfinder.fragment.cv.edit.ExperienceEditFragment;
import com.obvotix.hocknfinder.fragment.cv.edit.SkillEditFragment;
import com.obvotix.hocknfinder.fragment.cv.edit.UserEditFragment;
import com.obvotix.hocknfinder.pojo.user.UserExtra;
import com.obvotix.hocknfinder.util.ApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The CV builder against the backend stand-in, each job as a user does it: CVActivity with its
 * overview and editors, and BigDialogActivity as the chat opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class CVActivityTest extends BackendTest {

    /**
     * The activity under test. openCv and the chat test set it, and current, entries and the
     * checks read it, so it must be the screen currently shown.
     */
    private FragmentActivity activity;

    /**
     * Lets a condition throw, since serverUser does network and parsing work.
     */
    interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Polls for up to 500 rounds, then checks once more, so a late success still passes and a real
     * failure reports timed out.
     */
    private static void until(Check check) throws Exception {
        for (int i = 0; i < 500 && !check.ok(); i++) {
            idle();
        }
        assertTrue("timed out", check.ok());
    }

    private CVActivity openCv(String username, String password) throws Exception {
        login(username, password);
        CVActivity cv = Robolectric.buildActivity(CVActivity.class).setup().get();
        activity = cv;
        // The completeness text is filled only once the user's CV has loaded, so an empty text
        // means the overview is not ready yet.
        until(() -> !text(activity.findViewById(R.id.cv_completeness)).isEmpty());
        return cv;
    }

    private Fragment current() {
        // CVActivity hosts its fragments in content_frame; the other host used here,
        // BigDialogActivity, uses container.
        return activity.getSupportFragmentManager().findFragmentById(activity instanceof CVActivity ? R.id.content_frame : R.id.container);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Sets the text directly without key events. The fragment that owns the field must already be
     * showing.
     */
    private void type(int id, String text) {
        ((TextView) current().getView().findViewById(id)).setText(text);
    }

    /**
     * idle after the click lets the fragment transaction or request it started run.
     */
    private void click(int id) throws InterruptedException {
        current().getView().findViewById(id).performClick();
        idle();
    }

    /**
     * The rows of the overview's experiences or educations (the list's container), or references.
     */
    private ViewGroup entries(int part) {
        View view = activity.findViewById(part);
        // References are a plain container. Experiences and educations are list widgets whose rows
        // sit in cv_list_entries.
        return part == R.id.cv_references ? (ViewGroup) view : (ViewGroup) view.findViewById(R.id.cv_list_entries);
    }

    private JsonNode serverCv(String part) throws Exception {
        // Jackson's path returns a missing node instead of null, so an absent part reads as size 0
        // instead of throwing.
        return serverUser().path("cvInfo").path(part);
    }

    @Test
    public void theOverviewShowsThePartsAndSavesPersonalDataWithItsCompleteness() throws Exception {
        openCv("anna@example.org", "anna-pw");
        // The completeness figures (89%, 11%, 22%, 33%) depend on each account's CV as the server
        // holds it; 60% is the minimum in every case.
        assertEquals("CV 89% complete (60% needed)", text(activity.findViewById(R.id.cv_completeness)));
        assertEquals("Kitchen help", text(entries(R.id.cv_experiences).getChildAt(0).findViewById(android.R.id.text1)));
        assertEquals("Languages", text(((ViewGroup) activity.findViewById(R.id.cv_skills)).getChildAt(0).findViewById(android.R.id.text1)));

        // a new street and zip leave the address's coordinates as they are
        activity.findViewById(R.id.cv_personal).performClick();
        idle();
        type(R.id.cv_street, "Ringstrasse 3");
        type(R.id.cv_zip, "1020");
        click(R.id.cv_save);
        // Waits on the server's zip, then expects the stored coordinates to be unchanged, since
        // only street and zip were typed.
        until(() -> serverUser().path("general").path("address").path("code").asText().equals("1020"));
        JsonNode address = serverUser().path("general").path("address");
        assertEquals(48.2082, address.path("latitude").asDouble(), 0);
        assertEquals(16.3738, address.path("longitude").asDouble(), 0);

        activity.finish();
        openCv("new@example.org", null);
        assertEquals("CV 11% complete (60% needed)", text(activity.findViewById(R.id.cv_completeness)));
        activity.findViewById(R.id.cv_personal).performClick();
        idle();
        assertTrue(current() instanceof UserEditFragment);
        type(R.id.cv_phone, "+436601234567");
        type(R.id.cv_city, "Graz");
        click(R.id.cv_save);
        // Right after saving, the editor has already returned to the overview, but the
        // completeness is awaited because it changes only when the server answers.
        assertTrue(current() instanceof CVCreateFragment);
        until(() -> text(activity.findViewById(R.id.cv_completeness)).equals("CV 22% complete (60% needed)"));
        JsonNode general = serverUser().path("general");
        assertEquals("+436601234567", general.path("phone").asText());
        assertEquals("Graz", general.path("address").path("city").asText());
        // only the changed fields are sent: the e-mail stays
        assertEquals("new@example.org", general.path("email").asText());
    }

    @Test
    public void experiencesAreAddedEditedAndDeletedAndOneLeftEmptyIsDeleted() throws Exception {
        openCv("anna@example.org", "anna-pw");
        activity.findViewById(R.id.cv_experiences).findViewById(R.id.cv_list_add).performClick();
        idle();
        assertTrue(current() instanceof ExperienceEditFragment);
        type(R.id.cv_title, "Waiter");
        type(R.id.cv_company, "Cafe Central");
        // cv_current is a toggle; one click marks the experience as current, which the server copy
        // shows as isCurrent.
        click(R.id.cv_current);
        click(R.id.cv_save);
        // Also waits for the local experiences to have ids, so the next edit updates the server
        // entry instead of adding one.
        until(() -> serverCv("experiences").size() == 2 && app.user.getCvInfo().experiencesHaveId());
        JsonNode added = serverCv("experiences").get(1);
        assertTrue(added.path("isCurrent").asBoolean());

        // The new experience is the overview's first row but the server's second entry, so row 0
        // here edits server index 1.
        entries(R.id.cv_experiences).getChildAt(0).performClick();
        idle();
        type(R.id.cv_title, "Head waiter");
        click(R.id.cv_save);
        until(() -> serverCv("experiences").get(1).path("title").asText().equals("Head waiter"));
        // The same id shows the edit changed the entry in place.
        assertEquals(added.path("id"), serverCv("experiences").get(1).path("id"));
        // The company was not retyped and must survive the edit.
        assertEquals("Cafe Central", serverCv("experiences").get(1).path("company").path("name").asText());

        entries(R.id.cv_experiences).getChildAt(0).performClick();
        idle();
        // Clearing both title and company leaves the entry empty, and the save deletes it instead
        // of storing it.
        type(R.id.cv_title, "");
        type(R.id.cv_company, "");
        click(R.id.cv_save);
        until(() -> serverCv("experiences").size() == 1);
        assertEquals("Kitchen help", serverCv("experiences").get(0).path("title").asText());

        // one left with its dates only is no empty one: it stays, here and on the server
        entries(R.id.cv_experiences).getChildAt(0).performClick();
        idle();
        type(R.id.cv_title, "");
        type(R.id.cv_company, "");
        click(R.id.cv_save);
        // Waits for either outcome, so the assertions below report a wrong deletion as a failure
        // instead of timing out.
        until(() -> serverCv("experiences").size() != 1 || serverCv("experiences").get(0).path("title").asText().isEmpty());
        assertEquals(1, serverCv("experiences").size());
        // Its stored start date is unchanged, and that keeps the entry from counting as empty.
        assertEquals(1420070400000L, serverCv("experiences").get(0).path("startDate").asLong());
        assertEquals(1, entries(R.id.cv_experiences).getChildCount());

        entries(R.id.cv_experiences).getChildAt(0).performClick();
        idle();
        // Deleting removes the last experience, and the overview rows follow the server.
        click(R.id.cv_delete);
        until(() -> serverCv("experiences").size() == 0);
        assertEquals(0, entries(R.id.cv_experiences).getChildCount());
    }

    @Test
    public void educationsAreAddedEditedAndDeleted() throws Exception {
        openCv("anna@example.org", "anna-pw");
        activity.findViewById(R.id.cv_educations).findViewById(R.id.cv_list_add).performClick();
        idle();
        assertTrue(current() instanceof EducationEditFragment);
        type(R.id.cv_school, "HTL Wien");
        // Years are typed as plain text; the overview shows them joined by an en dash.
        type(R.id.cv_start, "2010");
        type(R.id.cv_end, "2014");
        click(R.id.cv_save);
        // Waits for both the return to the overview and the server's entry, because the overview's
        // rows are read right after.
        until(() -> current() instanceof CVCreateFragment && serverCv("educations").size() == 1);
        assertEquals("HTL Wien", serverCv("educations").get(0).path("school").path("name").asText());
        ViewGroup educations = entries(R.id.cv_educations);
        assertEquals("2010 – 2014", text(educations.getChildAt(0).findViewById(android.R.id.text2)));

        educations.getChildAt(0).performClick();
        idle();
        type(R.id.cv_description, "Electronics");
        click(R.id.cv_save);
        until(() -> serverCv("educations").get(0).path("description").asText().equals("Electronics"));
        assertEquals(1, serverCv("educations").size());

        // The overview must be back before its row 0 can be clicked.
        until(() -> current() instanceof CVCreateFragment);
        entries(R.id.cv_educations).getChildAt(0).performClick();
        idle();
        click(R.id.cv_delete);
        until(() -> serverCv("educations").size() == 0 && current() instanceof CVCreateFragment);
        assertEquals(0, entries(R.id.cv_educations).getChildCount());
    }

    @Test
    public void skillsAreAddedWithItemsAndLevelsDeletedAndReorderedOnLeaving() throws Exception {
        CVActivity cv = openCv("anna@example.org", "anna-pw");
        activity.findViewById(R.id.cv_add_skill).performClick();
        idle();
        assertTrue(current() instanceof SkillEditFragment);
        type(R.id.cv_title, "Office");
        click(R.id.cv_add_item);
        // The added item row is the first child of cv_items; its name and level are set on its
        // views directly.
        ViewGroup item = (ViewGroup) ((ViewGroup) current().getView().findViewById(R.id.cv_items)).getChildAt(0);
        ((TextView) item.findViewById(R.id.cv_item_name)).setText("Excel");
        ((Spinner) item.findViewById(R.id.cv_item_level)).setSelection(2);
        click(R.id.cv_save);
        until(() -> serverCv("skills").size() == 2);
        JsonNode office = serverCv("skills").get(1);
        assertEquals("Excel", office.path("items").get(0).path("name").asText());
        // The spinner position is stored unchanged as the item's level.
        assertEquals(2, office.path("items").get(0).path("level").asInt());
        assertEquals("Good", office.path("levels").get(1).asText());

        // the skill list is dragged into another order once the new skill has its id
        until(() -> cv.getCurrentUser().getCvInfo().skillsAreDragable());
        ((CVCreateFragment) current()).moveSkill(1, 0);
        // Leaving sends the new order, after which the server lists Office first.
        cv.onBackPressed();
        until(() -> serverCv("skills").get(0).path("title").asText().equals("Office"));
        // Leaving also shows the use-CV question; it is dismissed so the test stays on the
        // overview.
        ShadowDialog.getLatestDialog().dismiss();

        ((RecyclerView) activity.findViewById(R.id.cv_skills)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Row 0 is now Office, so deleting it leaves Languages as the only skill.
        idle();
        click(R.id.cv_delete);
        until(() -> serverCv("skills").size() == 1);
        assertEquals("Languages", serverCv("skills").get(0).path("title").asText());
    }

    @Test
    public void referencesAreAddedEditedAndDeleted() throws Exception {
        openCv("anna@example.org", "anna-pw");
        activity.findViewById(R.id.cv_add_reference).performClick();
        idle();
        type(R.id.cv_name, "Max Muster");
        type(R.id.cv_company, "Gasthaus Post");
        type(R.id.cv_street, "Ring 3");
        type(R.id.cv_city, "Wien");
        click(R.id.cv_save);
        // Also waits for the local reference to get its id, so the edit that follows updates the
        // entry instead of adding one.
        until(() -> serverCv("references").size() == 1 && app.user.getCvInfo().getReferences().get(0).getId() != null);
        entries(R.id.cv_references).getChildAt(0).performClick();
        idle();
        type(R.id.cv_city, "Graz");
        click(R.id.cv_save);
        until(() -> serverCv("references").get(0).path("address").path("city").asText().equals("Graz"));
        JsonNode reference = serverCv("references").get(0);
        assertEquals(1, serverCv("references").size());
        // Street and company were not retyped and keep their values.
        assertEquals("Ring 3", reference.path("address").path("street").asText());
        assertEquals("Gasthaus Post", reference.path("company").path("name").asText());

        entries(R.id.cv_references).getChildAt(0).performClick();
        idle();
        click(R.id.cv_delete);
        until(() -> serverCv("references").size() == 0);
    }

    @Test
    public void leavingAsksToCompleteACvBelowTheMinimumElseUsesItForTheCaller() throws Exception {
        // This account's CV is below the minimum, so leaving asks for more data, showing its 33%
        // against the 60% needed.
        CVActivity cv = openCv("+436604445566", null);
        cv.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.enter_more_data, 33, 60), text(dialog.findViewById(R.id.dialog_text)));
        // Here the positive button only closes the dialog; the activity stays open.
        dialog.findViewById(R.id.positiveButton).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(cv.isFinishing());

        cv = openCv("anna@example.org", "anna-pw");
        cv.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.use_cv_question), text(dialog.findViewById(R.id.dialog_text)));
        // Accepting uses the CV: the activity finishes with RESULT_OK and returns the CV in the cv
        // extra.
        dialog.findViewById(R.id.positiveButton).performClick();
        until(cv::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cv).getResultCode());
        UserExtra extra = shadowOf(cv).getResultIntent().getParcelableExtra("cv");
        assertEquals("hokify", extra.getDetails());
        assertEquals("hokify", app.user.getCV().getDetails());
    }

    @Test
    public void aFailedUseOfTheCvClosesTheDialogWithAnErrorAndStays() throws Exception {
        CVActivity cv = openCv("anna@example.org", "anna-pw");
        cv.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The URL is changed only after the dialog is showing, so only the use request meets the
        // refused port; the next test's @Before sets it back.
        ApiConfig.baseUrl = "http://127.0.0.1:1/"; // no network
        dialog.findViewById(R.id.positiveButton).performClick();
        // The dialog closes on failure too, while the error goes to a snackbar and the activity
        // stays open.
        until(() -> !dialog.isShowing());
        assertEquals(activity.getString(R.string.generalError), MainActivityTest.snackbarText(cv));
        assertFalse(cv.isFinishing());
    }

    @Test
    public void theChatDialogShowsTheEditorWithoutEntriesElseTheList() throws Exception {
        login("anna@example.org", "anna-pw");
        // With no educations yet, this request opens the dialog straight in the editor, and saving
        // finishes it.
        activity = Robolectric.buildActivity(BigDialogActivity.class, new Intent(app, BigDialogActivity.class).putExtra("requestCode", 101)).setup().get();
        assertTrue(current() instanceof EducationEditFragment);
        type(R.id.cv_school, "HTL Wien");
        click(R.id.cv_save);
        until(activity::isFinishing);
        assertEquals(1, serverCv("educations").size());
        assertEquals(1, app.user.getCvInfo().getEducations().size());

        // Now that one education is saved, the same request shows the list instead.
        activity = Robolectric.buildActivity(BigDialogActivity.class, new Intent(app, BigDialogActivity.class).putExtra("requestCode", 101)).setup().get();
        assertTrue(current() instanceof EducationFragment);

        // The experiences list shows the existing entry; once the new one is saved and the dialog
        // returns to the list, there are two rows.
        activity = Robolectric.buildActivity(BigDialogActivity.class, new Intent(app, BigDialogActivity.class).putExtra("requestCode", 102)).setup().get();
        assertTrue(current() instanceof ExperienceFragment);
        // cv_list_add belongs to the list fragment in the dialog and opens its editor in the same
        // container.
        click(R.id.cv_list_add);
        type(R.id.cv_title, "Waiter");
        click(R.id.cv_save);
        until(() -> current() instanceof ExperienceFragment && serverCv("experiences").size() == 2);
        assertEquals(2, ((ViewGroup) current().getView().findViewById(R.id.cv_list_entries)).getChildCount());
    }
}
