/*
 * Picks job fields in InterestCategoryActivity and then sets years of experience in
 * ExperienceActivity. The backend is restarted with a fourth field added to its seed, so that four
 * fields can be clicked against a limit of three. Done saves the first three as the user's
 * interests and passes them to ExperienceActivity. Its own done stores one experience level per
 * field and goes home to MainActivity with CLEAR_TOP.
 */
package com.obvotix.hocknfinder;

import static com.obvotix.hocknfinder.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.obvotix.hocknfinder.pojo.JobField;
import com.obvotix.hocknfinder.pojo.user.JobLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Picking job fields (interests) and the years of experience in them, against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class InterestCategoryActivityTest extends BackendTest {

    @Test
    public void pickedFieldsAreSavedUpToTheMaximumThenTheYearsThenHome() throws Exception {
        // The added field "Care" has an empty children array and is the fourth item in the grid.
        MainActivityTest.restartBackend(this, seed -> {
            ArrayNode fields = (ArrayNode) seed.get("jobFields");
            fields.addObject().put("id", "f-care").put("name", "Care").putArray("children");
        });
        assertTrue(login("anna@example.org", "anna-pw").isLoggedin());
        final InterestCategoryActivity activity = Robolectric.buildActivity(InterestCategoryActivity.class).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.category_recyclerview);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_progressbar).getVisibility());

        // a fourth field is one too many
        for (int i = 0; i < 4; i++) row(grid, i).performClick();
        idle();
        assertEquals(activity.getString(R.string.maximum_selected, 3), MainActivityTest.snackbarText(activity));
        assertEquals("3 selected", activity.getTitle().toString());
        assertTrue(row(grid, 2).isActivated());
        assertTrue(!row(grid, 3).isActivated());

        shadowOf(activity).clickMenuItem(R.id.action_done);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExperienceActivity.class.getName(), next.getComponent().getClassName());
        // The fields are passed as a parcelable list and saved as the user's interests, both in
        // grid order.
        assertEquals("[Gastronomy, Retail, Office]", next.getParcelableArrayListExtra("jobfields").toString());
        assertEquals("[Gastronomy, Retail, Office]", names(app.user.getInterests()));

        final ExperienceActivity experience = Robolectric.buildActivity(ExperienceActivity.class, next).setup().get();
        RecyclerView rows = experience.findViewById(R.id.experience_recyclerview);
        ((EditText) row(rows, 1).findViewById(R.id.section_years)).setText("2.5");
        shadowOf(experience).clickMenuItem(R.id.action_done);
        waitFor(experience::isFinishing);
        Intent home = shadowOf(experience).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // assertEquals on the whole flag value requires CLEAR_TOP and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        List<String> levels = new ArrayList<>();
        for (JobLevel level : app.user.getPosition().getExperience()) levels.add(level.getFieldid() + "=" + level.getYears());
        assertEquals("[f-gastro=0.0, f-retail=2.5, f-office=0.0]", levels.toString());
    }

    private static View row(RecyclerView list, int position) {
        // The RecyclerView gets an exact 1000×3000 pass before each lookup. Without a measure and
        // layout, it binds no holders and findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String names(List<JobField> fields) {
        List<String> names = new ArrayList<>();
        for (JobField field : fields) names.add(field.getName());
        return names.toString();
    }
}
