/*
 * Tests the job-posting flow on PaymentActivity as recruiter Clara. In mode 0 the screen loads
 * packages and prices and lists the job packages. Once a package is chosen it takes the job
 * details, saves the job and finishes with RESULT_OK and the saved job in the result intent. A
 * separate my-jobs request then confirms the job is published. The second test calls
 * JobSaveCallback directly with an error code to check the alert text it shows.
 */
package com.obvotix.hocknfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.JobResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest extends BackendTest {

    @Test
    public void newJobWithABookedPackageIsSavedAndPublished() throws Exception {
        assertTrue(login("clara@gasthaus-post.example.org", "clara-pw").isLoggedin());
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class,
                new Intent(app, PaymentActivity.class).putExtra("mode", 0)).setup().get();

        // packages and prices load, then the "job" packages are listed
        ViewGroup list = null;
        // package_list exists only after packages and prices have loaded, so findViewById is
        // repeated after each idle, for up to 200 rounds.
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
        // The field spinner gets its adapter once the fields arrive; the details are filled in
        // only after that.
        for (int i = 0; i < 200 && field.getAdapter() == null; i++) idle();
        ((EditText) activity.findViewById(R.id.job_name)).setText("Dishwasher");
        ((EditText) activity.findViewById(R.id.job_description)).setText("Evenings, 20 hours a week");
        ((EditText) activity.findViewById(R.id.job_city)).setText("Wien");
        activity.findViewById(R.id.job_details_next).performClick();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Job saved = shadowOf(activity).getResultIntent().getParcelableExtra("job");
        assertEquals("Dishwasher", saved.getName());
        // the new job keeps the company that the server gave it
        assertEquals("Gasthaus Post GmbH", saved.getCompany().getName());

        // the job is among the recruiter's jobs, published
        final List<Job>[] myJobs = new List[1];
        // A direct API request reads the server's list of the recruiter's jobs. The one-element
        // array lets the anonymous callback hand its result out, and the loop idles until it is
        // set.
        ApiClient client = new ApiClient(app);
        client.sendRequest("my-jobs", client.new Request(null, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                myJobs[0] = (List<Job>) result;
            }
        }, Job[].class));
        for (int i = 0; i < 200 && myJobs[0] == null; i++) idle();
        // indexOf finds the saved job among the fetched ones by Job equality; if it were missing,
        // get(-1) would throw and fail the test.
        Job listed = myJobs[0].get(myJobs[0].indexOf(saved));
        assertTrue(listed.getInternal().isPublished());
    }

    @Test
    public void saveErrorCodeShowsItsText() throws Exception {
        assertTrue(login("clara@gasthaus-post.example.org", "clara-pw").isLoggedin());
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        JobResult result = new JobResult();
        result.setCode("MISSING_LOCATION");
        // The result carries only the code. The callback must turn it into the message text and
        // show it in an alert dialog.
        new JobSaveCallback(activity, new ProgressDialog(activity)).onResult(result);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("The job could not be saved: Please enter the location.", message.getText().toString());
    }

}
