/*
 * Runs a two-step onboarding screen, where step records which page is showing. Step 1 asks for the
 * job search location and for location permission. proceed then saves the chosen location into the
 * user's job filter, locally and through the API, and either moves on to step 2 or finishes. Step
 * 2 asks a registered user about active sourcing, defaulting to yes, and proceed stores the answer
 * locally and on the server before finishing. The button, the back key and the opt-out
 * confirmation all go through proceed.
 */
package com.obvotix.hocknfinder;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.tracking.Analytics;
import com.obvotix.hocknfinder.tracking.FirebaseTracker;
import com.obvotix.hocknfinder.pojo.JobFilter;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.util.PermanentSettingsHelper;
import com.obvotix.hocknfinder.viewHelper.view.LocationAutoCompleteView;

import java.util.HashMap;
import java.util.Map;

public class IntroActivity extends BaseActivity {
    /**
     * 1 for the location page and 2 for the active sourcing page. proceed does nothing for any
     * other value, including the initial 0.
     */
    private int step;
    /**
     * Working filter built from the user's saved one in onCreate. Step 1 edits it and hands it to
     * both the user and the API.
     */
    private JobFilter jobFilter;
    /**
     * Answer for step 2. It is set to true when that page opens and becomes false only after the
     * opt-out is confirmed.
     */
    private boolean activeJobSearcher;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the code used by both permission requests in onCreate. Whatever the answer,
        // the grant is logged, with an empty result counted as refused, and then the location
        // field is asked to fill in the current location.
        if (requestCode == 1) {
            Analytics.logLocationPermission(this, grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            LocationAutoCompleteView autoCompleteView = findViewById(R.id.location);
            autoCompleteView.setCurrentLocation(true);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_intro;
    }

    @Override
    public final int getMenuId() {
        return 0;
    }

    @Override
    public void onBackPressed() {
        // Back does not leave the screen directly but advances the same way the button does, so
        // the user's answer is still saved.
        proceed();
    }

    private void proceed() {
        final User user = ((HokifyApplication) getApplication()).user;
        // Nothing happens without a user, and the screen stays open.
        if (user == null)
            return;
        if (step == 1) {

            // Marks the intro as seen, which makes onCreate skip step 1 next time.
            PermanentSettingsHelper.setSeen(PermanentSettingsHelper.TYPE.EXPLAIN_SWIPE, true, this);
            LocationAutoCompleteView locationView = findViewById(R.id.location);
            String locationText = locationView.getText().toString();
            Analytics.logLocationSearch(this, locationText);

            // A changed text takes the input's location with its city and coordinates; the
            // prefilled name keeps the saved one.
            if (jobFilter.getLocation() == null || !locationText.equals(jobFilter.getLocation().getName()))
                jobFilter.setLocation(locationView.getLocation());
            // The filter is set on the user right away, and the callback replaces it later with
            // the filter that the API returns.
            user.setJobFilter(jobFilter);

            ResultCallback<JobFilter> callback = new ResultCallback<JobFilter>() {
                @Override
                public final void onResult(JobFilter jobFilter) {
                    user.setJobFilter(jobFilter);
                }
            };

            // The screen does not wait for the save; step 2 or finish follows at once.
            new ApiClient(this).saveJobFilter(jobFilter, callback);

            // Guests and users who were already asked leave straight away; only other users see
            // step 2.
            if (!user.isGuest() && !user.isAskedForActiveSourcing())
                showActiveSourcingPage();
            else
                finish();
        } else if (step == 2) {
            // Records that the question was asked, so a later onCreate finishes at once when the
            // intro was also seen.
            user.setActiveJobSearcher(activeJobSearcher);
            user.setAskedForActiveSourcing(true);
            // Firebase tracking is done only for a yes.
            if (activeJobSearcher) {
                FirebaseTracker.trackActiveSourcing();
                FirebaseTracker.setActiveSourcing(this);
            }
            // Only the activeJobSearcher flag is sent to the server; the asked flag is set on the
            // local user object only.
            Map<String, Object> settings = new HashMap<>();
            settings.put("activeJobSearcher", activeJobSearcher);
            new ApiClient(this).updateSettings(settings);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns early, before any layout is set, when the base class reports a redirect.
        if (redirectIfNeeded())
            return;

        setContentView(R.layout.activity_intro);
        step = 1;

        // A user who has already seen step 1 skips it: the screen finishes if the user was already
        // asked, and otherwise switches to step 2. In that second case the rest of onCreate still
        // runs, building jobFilter and asking for location permission, while the location views
        // stay hidden.
        if (PermanentSettingsHelper.hasSeen(PermanentSettingsHelper.TYPE.EXPLAIN_SWIPE, this)) {
            if (getCurrentUser().isAskedForActiveSourcing()) {
                finish();
                return;
            } else
                showActiveSourcingPage();
        }

        jobFilter = new JobFilter(getCurrentUser().getJobFilter());

        findViewById(R.id.intro_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                proceed();
            }
        });

        // Without fine location permission, a snackbar with an OK action is shown when Android
        // suggests explaining, and the request is made only after OK is tapped; otherwise
        // permission is requested at once. Both requests use code 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                Snackbar.make(findViewById(R.id.intro_snackbar_position), R.string.explanationLocationUsage, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.generalOkButton, new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                ActivityCompat.requestPermissions(IntroActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                            }
                        })
                        .show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }

        // A saved location name prefills the field, and proceed later compares against it to keep
        // the saved location. With no saved location, the field is asked for the current location.
        LocationAutoCompleteView autoCompleteView = findViewById(R.id.location);
        if (jobFilter.getLocation() != null) {
            autoCompleteView.setText(jobFilter.getLocation().getName());
        } else {
            autoCompleteView.setCurrentLocation(true);
        }
    }

    /**
     * Switches the same layout to step 2 in place: it shows the explanation and the opt-out
     * button, hides the location input and its explanation, and swaps the image and headline.
     */
    private void showActiveSourcingPage() {
        step = 2;
        activeJobSearcher = true;

        findViewById(R.id.intro_active_sourcing_explanation).setVisibility(View.VISIBLE);
        findViewById(R.id.intro_opt_out_active_sourcing).setVisibility(View.VISIBLE);
        // Opting out needs a confirmation. Cancel leaves activeJobSearcher true; confirming sets
        // it to false and calls proceed, which saves the answer and finishes.
        findViewById(R.id.intro_opt_out_active_sourcing).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(IntroActivity.this);
                builder.setMessage(R.string.introOptOutActiveSourcingConfirm)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.introDeactivate, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialogInterface, int i) {
                                activeJobSearcher = false;
                                proceed();
                            }
                        })
                        .show();
            }
        });

        findViewById(R.id.location).setVisibility(View.GONE);
        findViewById(R.id.intro_location_explanation).setVisibility(View.GONE);

        ImageView imageView = findViewById(R.id.intro_image);
        imageView.setImageResource(R.drawable.intro_company);

        TextView textView = findViewById(R.id.intro_headline);
        textView.setText(R.string.getFound);
    }
}
