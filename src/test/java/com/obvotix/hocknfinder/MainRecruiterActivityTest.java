package com.obvotix.hocknfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.obvotix.hocknfinder.api.ApiClient2;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.fragment.JobDetailFragment;
import com.obvotix.hocknfinder.util.ApiConfig;
import com.obvotix.hocknfinder.viewHelper.JobDrawerItem;
import com.obvotix.hocknfinder.viewHelper.list.MyJobsList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainRecruiterActivityTest {

    private BackendServer backend;
    private HokifyApplication app;

    @Before
    public void setUp() throws Exception {
        app = (HokifyApplication) RuntimeEnvironment.getApplication();
        backend = BackendServer.start();
        ApiConfig.baseUrl = backend.baseUrl();
        MyJobsList.resetInstance();
        final boolean[] done = new boolean[1];
        new ApiClient2(app).loginWithPassword("clara@gasthaus-post.example.org", "clara-pw", new ResultCallback() {
            @Override
            public void onResult(Object login) {
                done[0] = true;
            }
        });
        for (int i = 0; i < 500 && !done[0]; i++) {
            idle();
        }
        assertEquals("u-clara", app.user.getId());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void drawerListsTheRecruitersJobsAndOpensTheFirst() throws Exception {
        MainRecruiterActivity activity = Robolectric.buildActivity(MainRecruiterActivity.class).setup().get();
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
        for (int i = 0; i < 500 && !jobIds(activity).contains("j-6"); i++) {
            idle();
        }
        assertEquals("[j-1, j-2, j-6]", jobIds(activity).toString());
        assertEquals("j-6", shownJobId(activity));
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

    private static void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
