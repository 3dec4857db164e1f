/*
 * Tests FilterActivity as opened from the job deck's filter menu item. The @Before step logs Anna
 * in, sets "assistant" as the job field, builds MainActivity, waits for the one-card deck and
 * opens the filter. The filter's for-result intent is kept in started. Each test builds
 * FilterActivity from that intent and later passes results back to main through it, as the
 * framework would. Checkbox titles are read from the jobfilter view tree in depth-first order.
 */
package com.obvotix.hocknfinder;

import static com.obvotix.hocknfinder.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obvotix.hocknfinder.pojo.JobField;
import com.obvotix.hocknfinder.util.ApiConfig;
import com.obvotix.hocknfinder.viewHelper.list.JobList;
import com.obvotix.hocknfinder.viewHelper.view.LocationAutoCompleteView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The search filter that the job deck opens, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest extends BackendTest {

    /**
     * This is the deck the filter was opened from; it receives the filter's results.
     */
    private MainActivity main;
    /**
     * This is the filter launch captured from main, kept for its intent and request code.
     */
    private ShadowActivity.IntentForResult started;

    /**
     * Anna (filter: Wien) searched for "assistant"; her deck shows it and she opens the filter.
     */
    @Before
    public void openFilter() throws Exception {
        MainActivityTest.clearShared(app);
        assertTrue(login("anna@example.org", "anna-pw").isLoggedin());
        JobField search = new JobField();
        search.setName("assistant");
        app.setJobField(search);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // JobList is a shared singleton, so the wait covers both the count and the end of loading.
        // The tests then start from a settled deck.
        waitFor(() -> JobList.getInstance().size() == 1 && !JobList.getInstance().currentlyLoading.get());
        shadowOf(main).clickMenuItem(R.id.action_filter);
        started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_FILTER, started.requestCode);
    }

    @Test
    public void filterSuggestsKeywordsCountsResultsAndItsOkReloadsTheDeck() throws Exception {
        final FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, started.intent).setup().get();
        // the deck's possible filters, without the searched field itself
        assertEquals("[Full time, Office]", checkBoxes(filter).toString());

        final AutoCompleteTextView keyword = filter.findViewById(R.id.filterKeyword);
        keyword.setText("assist");
        // The keyword field only gets an adapter once suggestions arrive, so the wait covers both
        // its presence and its two entries.
        waitFor(() -> keyword.getAdapter() != null && keyword.getAdapter().getCount() == 2);
        assertEquals("Sales assistant", keyword.getAdapter().getItem(0));

        // another place: after the typing pause, the count and the filters of what it finds
        ((LocationAutoCompleteView) filter.findViewById(R.id.location)).setText("Graz");
        final TextView results = filter.findViewById(R.id.filterResults);
        waitFor(() -> results.getVisibility() == View.VISIBLE);
        assertEquals("~1 job", results.getText().toString());
        assertEquals("[Part time, No degree needed, Retail]", checkBoxes(filter).toString());

        findCheckBox(filter, "Part time").setChecked(true);
        // Checking a box starts a refresh; OK is pressed only after the loading indicator is
        // hidden again.
        waitFor(() -> filter.findViewById(R.id.filterLoading).getVisibility() == View.INVISIBLE);
        filter.findViewById(R.id.ok).performClick();
        waitFor(filter::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());

        // No data intent is passed back; the reloaded deck then holds only j-3, the job that
        // matches Graz and part time.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        waitFor(() -> JobList.getInstance().size() == 1 && "j-3".equals(JobList.getInstance().get(0).getId()));
    }

    @Test
    public void aFailedRefreshForAnotherPlaceLeavesTheFiltersUsableAndTheNextOneTakesThePlace() throws Exception {
        final FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, started.intent).setup().get();
        String online = ApiConfig.baseUrl;
        // The refresh for Graz fails against a server that does not answer.
        ApiConfig.baseUrl = "http://127.0.0.1:1/"; // no network
        ((LocationAutoCompleteView) filter.findViewById(R.id.location)).setText("Graz");
        waitFor(() -> filter.findViewById(R.id.filterLoading).getVisibility() == View.INVISIBLE);
        // After the failure, the old filters stay on screen and can still be used.
        assertTrue(findCheckBox(filter, "Office").isEnabled());

        ApiConfig.baseUrl = online;
        // With the server back, checking a box starts a refresh that uses the new place, so the
        // boxes become those found for Graz.
        findCheckBox(filter, "Full time").setChecked(true);
        waitFor(() -> filter.findViewById(R.id.filterLoading).getVisibility() == View.INVISIBLE);
        // the next refresh takes the new place's filters
        assertEquals("[Part time]", checkBoxes(filter).toString());
    }

    @Test
    public void aFurtherPageOfTheDeckKeepsTheFiltersChoices() throws Exception {
        // passing the last card loads a further page
        main.findViewById(R.id.deck_pass).performClick();
        assertTrue(JobList.getInstance().currentlyLoading.get());
        waitFor(() -> !JobList.getInstance().currentlyLoading.get());
        shadowOf(main).clickMenuItem(R.id.action_filter);
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // The filter opened after the extra page offers the same choices as before.
        assertEquals("[Full time, Office]", checkBoxes(filter).toString());
    }

    @Test
    public void clearingTheJobFieldGoesBackToTheUnfilteredDeckAndThePicker() throws Exception {
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, started.intent).setup().get();
        filter.findViewById(R.id.backToOverview).performClick();
        // Both the result code and the cleared job field are set within the click itself, with no
        // waiting.
        assertEquals(MainActivity.RESULT_JOB_FIELD_CLEARED, shadowOf(filter).getResultCode());
        assertNull(app.getJobField());

        // On this result, main starts InterestCategoryActivity and reloads the deck without a
        // field. That deck has two jobs and the suggestions title.
        shadowOf(main).receiveResult(started.intent, MainActivity.RESULT_JOB_FIELD_CLEARED, null);
        assertEquals(InterestCategoryActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> JobList.getInstance().size() == 2);
        assertEquals(main.getString(R.string.home_suggestions), main.getTitle().toString());
    }

    private static List<String> checkBoxes(FilterActivity filter) {
        List<String> titles = new ArrayList<>();
        // The titles come in the order of the view tree, which is what the string comparisons rely
        // on.
        for (CheckBox box : boxes(filter.findViewById(R.id.jobfilter), new ArrayList<CheckBox>())) {
            titles.add(box.getText().toString());
        }
        return titles;
    }

    private static CheckBox findCheckBox(FilterActivity filter, String title) {
        for (CheckBox box : boxes(filter.findViewById(R.id.jobfilter), new ArrayList<CheckBox>())) {
            if (box.getText().toString().equals(title)) return box;
        }
        // The AssertionError names the missing title.
        throw new AssertionError(title);
    }

    /**
     * Every CheckBox under the view is appended to found, depth-first, and the same list is
     * returned.
     */
    private static List<CheckBox> boxes(View view, List<CheckBox> found) {
        if (view instanceof CheckBox) found.add((CheckBox) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) boxes(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }
}
