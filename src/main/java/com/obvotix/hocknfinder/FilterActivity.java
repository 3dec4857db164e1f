/*
 * Lets the user narrow a job search by location, keyword and checkbox filters, and shows a live
 * estimate of how many jobs match. onCreate builds a working JobFilter from the logged-in user's
 * filter, wires the location, keyword and button listeners, then calls populateFilters to draw
 * checkbox sections from the shared JobList cache of possible filters. Every change ends in
 * refreshResults, which sends the filter to FilterApiClient. On success it stores the server's
 * filter on the user, replaces the selected filters and redraws the checkboxes, or closes the
 * screen when finishAfter was requested. searchTimer is the shared debounce for location typing
 * and must be cancelled wherever a refresh is run directly.
 */
package com.obvotix.hocknfinder;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvotix.hocknfinder.tracking.Analytics;
import com.obvotix.hocknfinder.api.FilterApiClient;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.api.SuggestionApiClient;
import com.obvotix.hocknfinder.pojo.Filter;
import com.obvotix.hocknfinder.pojo.JobField;
import com.obvotix.hocknfinder.pojo.JobFilter;
import com.obvotix.hocknfinder.pojo.JobFilterExtended;
import com.obvotix.hocknfinder.pojo.Location;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.viewHelper.list.JobList;
import com.obvotix.hocknfinder.viewHelper.view.LocationAutoCompleteView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FilterActivity extends BaseActivity {

    /**
     * Holds the most recently scheduled delayed refresh; a new Timer is created on every location
     * edit, so only the latest one may fire.
     */
    private Timer searchTimer;
    /**
     * Working copy of the search filter that the checkboxes and location edit, and that
     * refreshResults sends to the server.
     */
    private JobFilter jobFilter;
    private LocationAutoCompleteView locationView;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_filter;
    }

    @Override
    public final int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onBackPressed() {
        // Back does not call super: it runs a final refresh, and the screen closes only if that
        // request succeeds, otherwise it stays open with its buttons enabled again.
        refreshResults(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle(R.string.filterTitle);
    }

    @Override
    protected void onDestroy() {
        // A refresh still pending from the typing pause is not run for a closed screen.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        locationView = (LocationAutoCompleteView) findViewById(R.id.location);

        // mutate() gives this progress bar its own drawable state, so the color filter does not
        // also tint other bars sharing the same drawable.
        Drawable loadingDrawable = ((ProgressBar) findViewById(R.id.filterLoading)).getIndeterminateDrawable().mutate();
        // The multiply color is black and the add color is white, so each channel becomes c*0 +
        // 255 and the spinner is drawn white.
        loadingDrawable.setColorFilter(new LightingColorFilter(Color.BLACK, Color.WHITE));
        ((ProgressBar) findViewById(R.id.filterLoading)).setIndeterminateDrawable(loadingDrawable);

        User user = ((HokifyApplication) getApplication()).user;
        // Without a user there is no filter to edit, so the screen closes before any field is set
        // up; jobFilter stays null afterwards.
        if (user == null) {
            finish();
            return;
        }

        // Builds the working filter from the user's stored filter; the user object is only updated
        // again when a refresh succeeds.
        jobFilter = new JobFilter(user.getJobFilter());
        findViewById(R.id.filterLoading).setVisibility(View.INVISIBLE);

        //set location view
        if (jobFilter.getLocation() != null) {
            locationView.setText(jobFilter.getLocation().getName());
        } else {
            //set location to current location
            locationView.setCurrentLocation(true);
        }

        locationView.setOnTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //show search indicator -> refresh filter
                findViewById(R.id.filterLoading).setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //after 1 second update the content (only if filter text is still the same)
                if (searchTimer != null) {
                    searchTimer.cancel();
                }
                searchTimer = new Timer();
                searchTimer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // TimerTask runs on the Timer's background thread, so the refresh
                                // is posted to the UI thread because it touches views.
                                FilterActivity.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        refreshResults(false);
                                    }
                                });
                            }
                        },
                        1000
                );
            }
        });

        JobField selected = ((HokifyApplication) getApplication()).jobField;
        final AutoCompleteTextView view = (AutoCompleteTextView) findViewById(R.id.filterKeyword);
        final TextInputLayout layout = (TextInputLayout) findViewById(R.id.filterKeywordLayout);
        if (selected != null) {
            // A job field without an id holds free text typed by the user; a job field with an id
            // was picked from a category and is shown read-only.
            if (selected.getId() == null) {
                //create from search
                view.setEnabled(true);
                view.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // A suggestion request is sent on every character typed, with no debounce;
                        // each response replaces the dropdown's adapter.
                        SuggestionApiClient apiClient = new SuggestionApiClient(FilterActivity.this);
                        apiClient.getSuggestions("ontology-suggestions", "keyword", charSequence.toString(), new ResultCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                @SuppressWarnings("unchecked")
                                List<String> ontologies = (List<String>) result;
                                final ArrayAdapter<String> ontologyAdapter = new ArrayAdapter<>(FilterActivity.this, android.R.layout.simple_dropdown_item_1line, ontologies);
                                // Posting to the view runs the adapter swap on the UI thread,
                                // whatever thread the callback arrives on.
                                view.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.setAdapter(ontologyAdapter);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                view.setFocusable(true);

                //set hint for search field
                layout.setHint(getString(R.string.filter_keyword_hint));
                layout.setOnTouchListener(null);
                view.setOnTouchListener(null);
            } else {
                //created from job category page
                layout.setHint(getString(R.string.job_category));
                // The category name is shown but cannot be edited; touching the field or its
                // layout removes the category instead.
                view.setEnabled(false);
                view.setFocusable(false);
                view.setBackground(null);
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (((HokifyApplication) getApplication()).jobField != null) {
                            //log event in analytics
                            Analytics.trackJobFieldCleared(getApplication(), ((HokifyApplication) getApplication()).jobField.getName());
                        }
                        ((HokifyApplication) getApplication()).setJobField(null);
                        // The cached possible filters are dropped together with the job field, so
                        // the next filter screen does not reuse them.
                        JobList.getInstance().possibleFilters = null;
                        // The result code lets MainActivity tell a cleared category apart from a
                        // normal confirm, which returns RESULT_OK.
                        setResult(MainActivity.RESULT_JOB_FIELD_CLEARED);
                        finish();
                        return true;
                    }
                });
                layout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (((HokifyApplication) getApplication()).jobField != null) {
                            //log event in analytics
                            Analytics.trackJobFieldCleared(getApplication(), ((HokifyApplication) getApplication()).jobField.getName());
                        }
                        ((HokifyApplication) getApplication()).setJobField(null);
                        JobList.getInstance().possibleFilters = null;
                        setResult(MainActivity.RESULT_JOB_FIELD_CLEARED);
                        finish();
                        return true;
                    }
                });
            }
            ((TextView) findViewById(R.id.filterKeyword)).setText(selected.getName());
        } else {
            //no job field
            view.setVisibility(View.GONE);
        }

        locationView.setOnItemClickListener(new LocationAutoCompleteView.AddressSelectedListener() {
            @Override
            public void onAddressSelected(Address address) {
                // Picking an address refreshes at once, so a debounce timer started by the same
                // text change would only send a duplicate request.
                if (searchTimer != null) {
                    //if we select an item from the dropdown, an text update might already be scheduled
                    //-> cancel it
                    searchTimer.cancel();
                }
                refreshResults(false);
            }
        });

        findViewById(R.id.backToOverview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does the same as touching the read-only category field: tracks the event, clears
                // the job field and the filter cache, and closes.
                if (((HokifyApplication) getApplication()).jobField != null) {
                    //log event in analytics
                    Analytics.trackJobFieldCleared(getApplication(), ((HokifyApplication) getApplication()).jobField.getName());
                }
                ((HokifyApplication) getApplication()).setJobField(null);
                JobList.getInstance().possibleFilters = null;
                setResult(MainActivity.RESULT_JOB_FIELD_CLEARED);
                finish();
            }
        });

        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming waits for the server's answer before closing, as the back button
                // does.
                refreshResults(true);
            }
        });

        populateFilters();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //location permission request of the location view
        if (requestCode == 957) {
            locationView.onPermissionResult(requestCode, grantResults);
        }
    }

    private void populateFilters() {

        // A null selection list is replaced with an empty one, so the contains checks and the
        // checkbox listeners below can use it directly.
        if (jobFilter.getFilters() == null) {
            jobFilter.setFilters(new ArrayList<String>());
        }

        // Sections are drawn in this fixed order; filterTitles must stay index-aligned with
        // filterTypes, and the loop bound 6 must match both array lengths.
        String[] filterTypes = new String[]{"jobtype", "educationlevel", "joblevel", "wage", "question", "category"};
        int[] filterTitles = new int[]{R.string.jobFilterType, R.string.jobFilterEducation, R.string.jobFilterExperience, R.string.jobFilterWage, R.string.jobFilterQuestions, R.string.jobFilterCategory};
        JobField jobField = ((HokifyApplication) getApplication()).jobField;
        if (jobField == null) {
            return;
        }
        LinearLayout jobfilter = (LinearLayout) findViewById(R.id.jobfilter);
        // The sections are rebuilt from scratch on each call, because a location change can change
        // which filters exist.
        jobfilter.removeAllViews();

        JobList jobList = JobList.getInstance();
        if (jobList.possibleFilters == null) {
            jobList.possibleFilters = new ArrayList<>();
        }

        List<Filter> possibleFilters = jobList.possibleFilters;
        List<String> filters = jobFilter.getFilters();

        for (int i = 0; i < 6; i++) {
            ViewGroup container = null;
            String filterType = filterTypes[i];
            // The container for a type is created lazily on its first matching filter, so a type
            // with no possible filters gets no heading at all.
            for (Filter filter : possibleFilters) {
                if (filter.getType().equals(filterType)) {
                    if (container == null) {
                        // Job types go into a two-column grid placed below their heading;
                        // container is reassigned to the grid so that the checkboxes land there.
                        if (filterType.equals("jobtype")) {
                            //jobtype into grid
                            container = new LinearLayout(this);
                            ((LinearLayout) container).setOrientation(LinearLayout.VERTICAL);
                            TextView title = new TextView(this);
                            title.setText(filterTitles[i]);
                            ((LinearLayout) container).addView(title);
                            jobfilter.addView(container);
                            GridLayout gridContainer  = new GridLayout(this);
                            gridContainer.setColumnCount(2);
                            ((LinearLayout) container).addView(gridContainer);
                            container = gridContainer;
                        } else {
                            //add all others vertically
                            container = new LinearLayout(this);
                            ((LinearLayout) container).setOrientation(LinearLayout.VERTICAL);
                            TextView title = new TextView(this);
                            title.setText(filterTitles[i]);
                            ((LinearLayout) container).addView(title);
                            jobfilter.addView(container);
                        }
                    }
                    // A filter whose title equals the selected job field's name gets no checkbox,
                    // since the job field already stands for that choice.
                    if (!filter.getTitle().equals(jobField.getName())) {
                        //do not show checkbox for with title == jobField (no need)
                        CheckBox checkBox = (CheckBox) this.getLayoutInflater().inflate(R.layout.view_checkbox, null);
                        checkBox.setText(filter.getTitle());
                        // A filter the server reports as selected, or one the user ticked earlier,
                        // starts checked.
                        if (filters.contains(filter.getFilter())) {
                            //set checked, if from server contained or user selected before
                            checkBox.setChecked(filters.contains(filter.getFilter()));
                            if (!jobFilter.getFilters().contains(filter.getFilter())) {
                                jobFilter.getFilters().add(filter.getFilter());
                            }
                        }
                        // The Filter is kept on the view as its tag, so the shared listener can
                        // read the filter string back out of the checkbox.
                        checkBox.setTag(filter);
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                //filters -> checkbox -> filter
                                String filterString = ((Filter) compoundButton.getTag()).getFilter();
                                if (isChecked) {
                                    // Ticking adds the filter string and unticking removes it, and
                                    // every toggle sends a new request straight away.
                                    jobFilter.getFilters().add(filterString);
                                } else {
                                    jobFilter.getFilters().remove(filterString);
                                }
                                //update search results
                                refreshResults(false);
                                Analytics.trackFilterChanged(getApplication(), filterString, isChecked);
                            }
                        });
                        container.addView(checkBox);
                    }
                }
            }
        }
    }

    private void setChildrenEnabled(ViewGroup group, boolean enabled) {
        // Walks the whole view tree depth first, so nested containers such as the job-type grid
        // are switched along with their checkboxes.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                setChildrenEnabled((ViewGroup) child, enabled);
            } else if (child instanceof CheckBox) {
                child.setEnabled(enabled);
            }
            // Every child is set, containers included, not only checkboxes.
            child.setEnabled(enabled);
        }
    }

    private void refreshResults(final boolean finishAfter) {
        //show loading indicator
        findViewById(R.id.filterLoading).setVisibility(View.VISIBLE);
        // A closing refresh disables both buttons so they cannot start a second request while it
        // is running; onError enables them again.
        if (finishAfter) {
            //deactivate ok button / back button
            findViewById(R.id.ok).setEnabled(false);
            findViewById(R.id.backToOverview).setEnabled(false);
        }

        boolean updatePossibleFilters = false;
        final User user = ((HokifyApplication) getApplication()).user;
        // The stored location's name, or "" when there is none, is what the typed text is compared
        // with; an empty field with no stored location counts as unchanged.
        String originalLocation = jobFilter.getLocation() != null ? jobFilter.getLocation().getName() : "";
        LocationAutoCompleteView locationView = findViewById(R.id.location);
        String location = locationView.getText().toString();
        //check if location is same
        if (!location.equals(originalLocation)) {
            //disabled filters while loading (asynchronous)
            setChildrenEnabled((ViewGroup) findViewById(R.id.jobfilter), false);
            updatePossibleFilters = true;
            Analytics.trackLocationChanged(getApplication(), location);
        }

        // A changed text takes the input's location with its city and coordinates (as the intro
        // does); the next call compares against its name. A failed request puts the old one back.
        final Location previousLocation = jobFilter.getLocation();
        if (updatePossibleFilters)
            jobFilter.setLocation(locationView.getLocation());

        final boolean finalUpdatePossibleFilters = updatePossibleFilters;

        ResultCallback callback = new ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                JobFilterExtended response = (JobFilterExtended) result;
                // A response that arrives after the screen was closed is dropped; isDestroyed only
                // exists from API 18, so older devices only check isFinishing.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && isDestroyed()) || isFinishing()) {
                    return;
                }
                JobList jobList = JobList.getInstance();
                if (finalUpdatePossibleFilters) {
                    // Only a location change replaces the cached possible filters; otherwise the
                    // existing cache is kept and redrawn.
                    jobList.possibleFilters = response.getPossibleFilters();
                }
                user.setJobFilter(response.getJobFilter());
                // The server's selection replaces the local one, so a filter that no longer
                // applies disappears from the list.
                jobFilter.setFilters(response.getSelectedFilters());

                TextView filterResults = (TextView) findViewById(R.id.filterResults);
                // A count of zero or less hides the line; for example, 1 is shown as "~1" with the
                // singular text, and 42 as "~42" with the plural text.
                if (response.getPossibleResults() <= 0) {
                    filterResults.setVisibility(View.GONE);

                } else {
                    filterResults.setVisibility(View.VISIBLE);
                    if (response.getPossibleResults() == 1) {
                        filterResults.setText("~" + response.getPossibleResults() + " " + getString(R.string.jobFilterResultsSingular));
                    } else {
                        filterResults.setText("~" + response.getPossibleResults() + " " + getString(R.string.jobFilterResultsPlural));
                    }
                }

                if (finishAfter) {
                    //user wants to go back now
                    if (searchTimer != null) {
                        //if search timer is still running delete it (as we just updated ourselves)
                        searchTimer.cancel();
                    }
                    //finish if back to overview was pressed
                    setResult(RESULT_OK);
                    finish();
                } else {
                    //remove search indicator
                    findViewById(R.id.filterLoading).setVisibility(View.INVISIBLE);
                    // Filters are unlocked before they are rebuilt, so that the new checkboxes are
                    // created enabled.
                    setChildrenEnabled((ViewGroup) findViewById(R.id.jobfilter), true);
                    //if user changed location update filters, which are possible to us.
                    populateFilters();
                }
            }

            @Override
            public void onError(JsonNode result) {
                //remove search indicator and enable the filters again
                findViewById(R.id.filterLoading).setVisibility(View.INVISIBLE);
                setChildrenEnabled((ViewGroup) findViewById(R.id.jobfilter), true);
                if (finalUpdatePossibleFilters) {
                    // Restoring the old location means the next refresh still sees the typed text
                    // as changed and tries again.
                    jobFilter.setLocation(previousLocation);
                }
                //activate back to overview button again
                if (finishAfter) {
                    findViewById(R.id.ok).setEnabled(true);
                    findViewById(R.id.backToOverview).setEnabled(true);
                }
            }
        };
        // The request goes out before the keyword is copied into the job field below, so this
        // request is sent with jobFilter as it stood when the request started.
        FilterApiClient apiClient = new FilterApiClient(this);
        apiClient.loadFilterResults(jobFilter, callback);

        //update extracted jobField
        JobField jobField = ((HokifyApplication) getApplication()).jobField;
        // Only a free-text job field takes its name from the keyword box; a category job field
        // keeps its own name.
        if (jobField != null && jobField.getId() == null) {
            jobField.setName(((TextView) findViewById(R.id.filterKeyword)).getText().toString());
        }

    }
}
