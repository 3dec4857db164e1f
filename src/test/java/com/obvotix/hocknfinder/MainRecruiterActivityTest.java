/*
 * Tests the recruiter's main screen after logging in as Clara. The drawer must list her jobs as
 * JobDrawerItem entries and show a JobDetailFragment for the selected job. A claim route must add
 * the claimed job, and an article link must open once and keep the drawer selection across
 * recreation. The helpers read the job ids from the drawer items and the job of the fragment in
 * the content frame.
 */
package com.obvotix.hocknfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.obvotix.hocknfinder.fragment.JobDetailFragment;
import com.obvotix.hocknfinder.viewHelper.JobDrawerItem;
import com.obvotix.hocknfinder.viewHelper.list.MyJobsList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class MainRecruiterActivityTest extends BackendTest {

    @Before
    public void logIn() throws Exception {
        // Resetting MyJobsList before the login keeps jobs from an earlier test out of the drawer.
        MyJobsList.resetInstance();
        login("clara@gasthaus-post.example.org", "clara-pw");
        assertEquals("u-clara", app.user.getId());
    }

    @Test
    public void drawerListsTheRecruitersJobsAndOpensTheFirst() throws Exception {
        MainRecruiterActivity activity = Robolectric.buildActivity(MainRecruiterActivity.class).setup().get();
        // The drawer fills asynchronously, so this idles up to 500 times until job items appear;
        // opening the first job's fragment needs one more idle.
        for (int i = 0; i < 500 && jobIds(activity).isEmpty(); i++) {
            idle();
        }
        assertEquals("[j-1, j-2]", jobIds(activity).toString());
        idle();
        assertEquals("j-1", shownJobId(activity));
    }

    @Test
    public void claimLinkClaimsTheJobAndOpensIt() throws Exception {
        Intent intent = new Intent(app, MainRecruiterActivity.class)
                .putExtra("forwardScreen", "/claim").putExtra("jobcode", "CLAIM-7Q2X");
        MainRecruiterActivity activity = Robolectric.buildActivity(MainRecruiterActivity.class, intent).setup().get();
        // The /claim route with a job code must add j-6 after the two jobs Clara already has, and
        // open the claimed job instead of the first.
        for (int i = 0; i < 500 && !jobIds(activity).contains("j-6"); i++) {
            idle();
        }
        assertEquals("[j-1, j-2, j-6]", jobIds(activity).toString());
        assertEquals("j-6", shownJobId(activity));
    }

    @Test
    public void articleLinkOpensTheArticleOnceAndRotationKeepsTheSelection() throws Exception {
        Intent intent = new Intent(app, MainRecruiterActivity.class).putExtra("article-alias", "cv-tips");
        ActivityController<MainRecruiterActivity> controller = Robolectric.buildActivity(MainRecruiterActivity.class, intent).setup();
        Intent article = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        // Selects the drawer item with identifier 5, firing its listener, so the check after
        // recreate shows the selection was restored.
        controller.get().drawer.setSelection(5L, true);
        idle();

        controller.recreate();
        idle();
        // No second ArticleActivity starts after recreate, even though the new instance receives
        // the same intent, so the link is handled only once.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertEquals(5L, controller.get().drawer.getCurrentSelection());
    }

    private static List<String> jobIds(MainRecruiterActivity activity) {
        List<String> ids = new ArrayList<>();
        for (IDrawerItem item : activity.drawer.getDrawerItems()) {
            if (item instanceof JobDrawerItem) ids.add(((JobDrawerItem) item).job.getId());
        }
        return ids;
    }

    private static String shownJobId(MainRecruiterActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(fragment instanceof JobDetailFragment);
        return ((JobDetailFragment) fragment).job.getId();
    }
}
