package com.obvotix.hocknfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.ApiClient2;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.JobResult;
import com.obvotix.hocknfinder.pojo.user.Login;
import com.obvotix.hocknfinder.util.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    private BackendServer backend;
    private HokifyApplication app;

    @Before
    public void setUp() throws Exception {
        app = (HokifyApplication) RuntimeEnvironment.getApplication();
        backend = BackendServer.start();
        ApiConfig.baseUrl = backend.baseUrl();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void newJobWithABookedPackageIsSavedAndPublished() throws Exception {
        assertTrue(login().isLoggedin());
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class,
                new Intent(app, PaymentActivity.class).putExtra("mode", 0)).setup().get();

        // packages and prices load, then the "job" packages are listed
        ViewGroup list = null;
        for (int i = 0; i < 200 && list == null; i++) {
            idle();
            list = activity.findViewById(R.id.package_list);
        }
        assertNotNull(list);
        assertEquals(2, list.getChildCount());
        assertEquals("Job ad, 30 days online", ((TextView) list.getChildAt(0)).getText().toString());

        // the booked package leads to the job details
        list.getChildAt(0).performClick();
        idle();
        Spinner field = activity.findViewById(R.id.job_field);
        for (int i = 0; i < 200 && field.getAdapter() == null; i++) idle();
        ((EditText) activity.findViewById(R.id.job_name)).setText("Dishwasher");
        ((EditText) activity.findViewById(R.id.job_description)).setText("Evenings, 20 hours a week");
        ((EditText) activity.findViewById(R.id.job_city)).setText("Wien");
        activity.findViewById(R.id.job_details_next).performClick();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Job saved = shadowOf(activity).getResultIntent().getParcelableExtra("job");
        assertEquals("Dishwasher", saved.getName());

        // the job is among the recruiter's jobs, published
        final List<Job>[] myJobs = new List[1];
        ApiClient client = new ApiClient(app);
        client.sendRequest("my-jobs", client.new Request(null, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                myJobs[0] = (List<Job>) result;
            }
        }, Job[].class));
        for (int i = 0; i < 200 && myJobs[0] == null; i++) idle();
        Job listed = myJobs[0].get(myJobs[0].indexOf(saved));
        assertTrue(listed.getInternal().isPublished());
    }

    @Test
    public void saveErrorCodeShowsItsText() throws Exception {
        assertTrue(login().isLoggedin());
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        JobResult result = new JobResult();
        result.setCode("MISSING_LOCATION");
        new PaymentActivity$13(activity, new ProgressDialog(activity)).onResult(result);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("The job could not be saved: Please enter the location.", message.getText().toString());
    }

    private Login login() throws InterruptedException {
        final Login[] result = new Login[1];
        new ApiClient2(app).loginWithPassword("clara@gasthaus-post.example.org", "clara-pw", new ResultCallback() {
            @Override
            public void onResult(Object login) {
                result[0] = (Login) login;
            }
        });
        for (int i = 0; i < 200 && result[0] == null; i++) idle();
        return result[0];
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
