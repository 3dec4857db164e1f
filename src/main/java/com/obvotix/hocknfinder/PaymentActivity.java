/*
 * Drives a multistep wizard for posting a job or buying credits; the steps depend on mode and on
 * the self-service flag. onCreate reads the job and mode from the intent or from saved state, sets
 * up tracking and the step bar, and starts two parallel loads: booked packages and prices. The
 * second load to finish resolves a preselected price and shows the first step. currentState is the
 * step index. advanceStep and onBackPressed change it, and showCurrentStep maps it to a fragment,
 * building new fragments mainly when moving forward. Fragments and callbacks call public methods
 * such as selectPrice, proceedToPayment and submitJob; submitJob ends the activity with the job as
 * its result.
 */
package com.obvotix.hocknfinder;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kofigyan.stateprogressbar.StateProgressBar;
import com.spyhunter99.supertooltips.ToolTipManager;
import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.PaymentClient;
import com.obvotix.hocknfinder.api.RequestParams;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.fragment.payment.CandidateProfileFragment;
import com.obvotix.hocknfinder.fragment.payment.CompanyDetailsFragment;
import com.obvotix.hocknfinder.fragment.payment.JobDetailsFragment;
import com.obvotix.hocknfinder.fragment.payment.PackageListFragment;
import com.obvotix.hocknfinder.fragment.payment.PaymentPreviewFragment;
import com.obvotix.hocknfinder.fragment.payment.ServiceFragment;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.JobField;
import com.obvotix.hocknfinder.pojo.JobPublishResult;
import com.obvotix.hocknfinder.pojo.payment.FeatureSet;
import com.obvotix.hocknfinder.pojo.payment.PackageDetail;
import com.obvotix.hocknfinder.pojo.payment.Price;
import com.obvotix.hocknfinder.pojo.payment.PriceResult;
import com.obvotix.hocknfinder.pojo.user.CompanyProfile;
import com.obvotix.hocknfinder.pojo.user.PrivacySettings;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.tracking.ActionLogger;
import com.obvotix.hocknfinder.tracking.EventLogger;
import com.obvotix.hocknfinder.tracking.TrackingSession;
import com.obvotix.hocknfinder.viewHelper.list.MyJobsList;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity which controls the multistep job posting process, including selection and change of featureset, entry of job data, company data, and user data.
 */
public class PaymentActivity extends BaseActivity {

    /**
     * The list of available price options
     */
    private List<Price> prices;

    /**
     * The list of booked packages
     */
    private List<PackageDetail> packageDetails;

    /**
     * The job being posted
     */
    public Job job;

    /**
     * The progress bar showing the current step
     */
    private StateProgressBar stateProgressBar;

    /**
     * The current feature set
     */
    public FeatureSet featureSet;

    /**
     * All job fields
     */
    public ArrayList<JobField> jobFields;

    /**
     * The label with which the feature set can be changed
     */
    public TextView packageTagView;

    /**
     * The current tool tip manager
     */
    public ToolTipManager toolTipManager;

    /**
     * Whether the self-service flow is used
     */
    boolean selfService;

    /**
     * Service provisioning data entered by user
     */
    public String serviceInfo;

    /**
     * The current wizard step
     */
    private int currentState;

    /**
     * A progress dialog used by all processes in the activity
     */
    public ProgressDialog progressDialog;

    /**
     * The selected price
     */
    public Price selectedPrice;

    /**
     * List of uploaded files sent with a service order
     */
    public List<String> uploads;

    /**
     * The URI of a file to upload with the job
     */
    public Uri uploadUri;

    /**
     * The privacy settings the user specified
     */
    public PrivacySettings privacySettings;

    /**
     * The mode of the activity: 0=new job, 1=job interaction, 2 to 5=credit purchases, with 3 for user swipes
     */
    public int mode;
    /**
     * Whether the next step of the wizard should be rendered, false if we just return to the previous step
     */
    private boolean stateIncremented;
    /**
     * The dialog used to change the feature set
     */
    private Dialog packageDialog;
    /**
     * The price ID passed in on creation, if any
     */
    private String priceId;
    /**
     * The coupon code passed in on creation, if any
     */
    private String couponCode;
    /**
     * Whether the first of the two data requests has completed
     */
    private boolean dataLoaded;
    /**
     * Whether the company details step must be shown again when going back
     */
    private boolean companyInfoPending;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_payment;
    }

    @Override
    public final int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When redirectIfNeeded returns true, none of the setup below runs.
        if(redirectIfNeeded())
            return;

        // An incoming job must carry internal data, because its feature set is read without a null
        // check.
        job = getIntent().getParcelableExtra("job");
        mode = getIntent().getIntExtra("mode", 0);
        if(job == null)
            job = new Job();
        else
            featureSet = job.getInternal().getFeatureSet();
        // A first start begins at step 0 with stateIncremented true, so the fragment for the first
        // step is created.
        currentState = 0;
        stateIncremented = true;

        // After recreation, the saved values overwrite those from the intent, including the job.
        // priceId and couponCode are read from the intent only on a first start, so here they stay
        // null and the price preselection in the load callbacks does not run.
        if(savedInstanceState != null) {
            job = savedInstanceState.getParcelable("job");
            selectedPrice = savedInstanceState.getParcelable("selectedPackage");
            if(selectedPrice != null)
                featureSet = selectedPrice.getFeatureSet();
            serviceInfo = savedInstanceState.getString("serviceInfo");
            currentState = savedInstanceState.getInt("currentState", 0);
            stateIncremented = savedInstanceState.getBoolean("incremented", false);
            selfService = savedInstanceState.getBoolean("selfService", true);
            jobFields = savedInstanceState.getParcelableArrayList("allJobFields");
        } else {
            priceId = getIntent().getStringExtra("priceid");
            couponCode = getIntent().getStringExtra("couponcode");
        }

        packageTagView = (TextView) findViewById(R.id.package_tag);

        stateProgressBar = (StateProgressBar) findViewById(R.id.state_progress_bar);

        // The tracker is a shared singleton. selectPrice, showPackageSelection, submitJob and
        // JobSaveCallback read its flowType and category to choose event names. A mode outside 0
        // to 5 leaves both as they were.
        TrackingSession tracker = TrackingSession.getInstance();
        switch(mode) {
            case 0:
                tracker.flowType = 0;
                tracker.category = "company-addjob";
                break;
            case 1:
                tracker.flowType = 1;
                tracker.category = "company-job-interaction";
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                tracker.flowType = 2;
                tracker.category = "company-credit";
                break;
        }

        // The step bar length follows the mode: three steps for mode 2, five for mode 0
        // (setSelfService changes this to four for the service flow) and two for mode 1. Modes 3
        // to 5 hide the bar.
        if(mode == 2) {
            stateProgressBar.setMaxStateNumber(StateProgressBar.StateNumber.THREE);
            ActionLogger.startCreditFlow();
        }
        if(mode == 0) {
            stateProgressBar.setMaxStateNumber(StateProgressBar.StateNumber.FIVE);
            ActionLogger.startAddJobFlow();
        }
        if(mode == 1) {
            stateProgressBar.setMaxStateNumber(StateProgressBar.StateNumber.TWO);
            ActionLogger.startJobInteractionFlow();
        }
        if(mode == 3 || mode == 4 || mode == 5) {
            stateProgressBar.setVisibility(View.GONE);
            ActionLogger.startCreditFlow();
        }

        // Cleared before either request starts. Each callback acts only if the other one has
        // already set the flag, so it works as a one-step counter. The loading indicator stays
        // visible until showCurrentStep hides it.
        dataLoaded = false;
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        // Both requests run in parallel; whichever finishes last continues the wizard
        new PaymentClient(this).loadPackageDetails(new ResultCallback() {
            @Override
            public final void onResult(Object result) {
                PaymentActivity activity = PaymentActivity.this;
                // Unchecked cast: the package-details request is expected to deliver a list of
                // PackageDetail.
                activity.packageDetails = (List<PackageDetail>) result;
                if(dataLoaded) {
                    // A price ID from the intent is looked up first among the booked packages and
                    // then among all prices. Example: if the ID matches a booked package's price,
                    // that Price object is used even when prices holds an entry with the same ID.
                    if((mode == 0 || mode == 2 || mode == 5) && priceId != null) {
                        for(PackageDetail packageDetail : packageDetails)
                            if(priceId.equals(packageDetail.getPrice().getPriceId())) {
                                selectedPrice = packageDetail.getPrice();
                                break;
                            }
                        if(selectedPrice == null)
                            for(Price price : prices)
                                if(priceId.equals(price.getPriceId())) {
                                    selectedPrice = price;
                                    break;
                                }
                        // An unknown price ID ends the activity as canceled, with a reason text
                        // for the caller.
                        if(selectedPrice == null) {
                            Intent intent = new Intent();
                            intent.putExtra("reason", getString(R.string.package_not_available));
                            setResult(RESULT_CANCELED, intent);
                            finish();
                            return;
                        }

                        // Moves past package selection. Mode 5 does not advance, because
                        // showCurrentStep always shows the order overview for modes 3 to 5.
                        if(mode != 5)
                            advanceStep();
                        featureSet = selectedPrice.getFeatureSet();
                        selfService = true;
                    }
                    // Mode 3 takes the first price of type "userswipes". If there is none,
                    // selectedPrice and featureSet keep their earlier values.
                    if(mode == 3) {
                        for(Price price : prices) {
                            if("userswipes".equals(price.getType())) {
                                selectedPrice = price;
                                featureSet = selectedPrice.getFeatureSet();
                                break;
                            }
                        }
                    }
                    // Mode 4 reuses the job's feature set and picks a price with an equal feature
                    // set. The loop does not break, so with several matches the last one in the
                    // list wins.
                    if(mode == 4) {
                        featureSet = job.getInternal().getFeatureSet();
                        for(Price price : activity.prices)
                            if(price.getFeatureSet().equals(featureSet))
                                selectedPrice = price;
                    }
                    // Renders the step for currentState, which the preselection may have moved
                    // past package selection.
                    showCurrentStep(false);
                }
                // Set only after the check, so the callback that returns first just stores its
                // data.
                activity.dataLoaded = true;
            }
        });
        // Same steps as the package-details callback, run when the prices arrive second. Here the
        // booked packages are read through the activity field.
        new PaymentClient(this).loadPrices(new ResultCallback() {
            @Override
            public final void onResult(Object result) {
                PriceResult priceResult = (PriceResult) result;
                PaymentActivity activity = PaymentActivity.this;
                activity.prices = priceResult.getPrices();
                if(dataLoaded) {
                    if((mode == 0 || mode == 2 || mode == 5) && priceId != null) {
                        for(PackageDetail packageDetail : activity.packageDetails)
                            if(priceId.equals(packageDetail.getPrice().getPriceId())) {
                                selectedPrice = packageDetail.getPrice();
                                break;
                            }
                        if(selectedPrice == null)
                            for(Price price : prices)
                                if(priceId.equals(price.getPriceId())) {
                                    selectedPrice = price;
                                    break;
                                }
                        if(selectedPrice == null) {
                            Intent intent = new Intent();
                            intent.putExtra("reason", getString(R.string.package_not_available));
                            setResult(RESULT_CANCELED, intent);
                            finish();
                            return;
                        }

                        if(mode != 5)
                            advanceStep();
                        featureSet = selectedPrice.getFeatureSet();
                        selfService = true;
                    }
                    if(mode == 3) {
                        for(Price price : prices) {
                            if("userswipes".equals(price.getType())) {
                                selectedPrice = price;
                                featureSet = selectedPrice.getFeatureSet();
                                break;
                            }
                        }
                    }
                    if(mode == 4) {
                        featureSet = job.getInternal().getFeatureSet();
                        for(Price price : activity.prices)
                            if(price.getFeatureSet().equals(featureSet))
                                selectedPrice = price;
                    }
                    showCurrentStep(false);
                }
                activity.dataLoaded = true;
            }
        });

        toolTipManager = new ToolTipManager(this);
    }

    /**
     * Advances to the next wizard step.
     */
    public final void advanceStep() {
        // stateIncremented tells the show methods to build a new fragment instead of relying on
        // the back stack.
        currentState++;
        stateIncremented = true;
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        // At step 0, the default back handling runs and leaves the activity.
        if(currentState != 0) {
            currentState--;
            // With stateIncremented false, showCurrentStep reuses the fragment that popBackStack
            // restores and does not add another one.
            stateIncremented = false;
            int total = manager.getBackStackEntryCount();
            // companyInfoPending becomes true when the back stack is empty, or when its top entry
            // is not the company fragment and the step being returned to is the company step. That
            // step is 2 in the mode 0 service flow, 3 in mode 0 self-service and 1 in mode 2. It
            // has no back-stack entry when showCompanyInfo skipped it going forward, so it must be
            // built on the way back.
            if(total > 0 && ("showCompanyDetailsFragment".equals(manager.getBackStackEntryAt(total - 1).getName()) || !((mode == 0 && !selfService && currentState == 2) || (mode == 0 && selfService && currentState == 3) || (mode == 2 && currentState == 1))))
                companyInfoPending = false;
            else
                companyInfoPending = true;
            // Pops only when an entry exists; with an empty stack, the step is shown without
            // removing anything.
            if(total > 0)
                manager.popBackStack();
            // Passing true marks backward navigation. showCompanyInfo then shows its step even
            // with a complete billing profile, and animates it from the left.
            showCurrentStep(true);
        } else
            super.onBackPressed();
    }

    /**
     * Called when the user selects a price option.
     * @param price the price
     */
    public final void selectPrice(Price price) {
        // The feature set is updated before tracking, so hasMatchingContingent checks the newly
        // chosen package.
        selectedPrice = price;
        featureSet = price.getFeatureSet();

        TrackingSession tracker = TrackingSession.getInstance();

        String flowType = featureSet == null ? "" : featureSet.getDescription();
        boolean sponsored = hasMatchingContingent();
        EventLogger.trackEvent(this, tracker.category, "select-package", flowType);
        // In the new-job flow, the event names depend on whether a booked package with free
        // contingent covers the choice. The credit flow (flowType 2) logs a single set of events.
        // Job interaction logs only the generic select event.
        if(tracker.flowType == 0) {
            if(sponsored) {
                EventLogger.logFacebookEvent(this, "fb_mobile_add_to_cart", null, "FACEBOOK_APP_ID");
                EventLogger.logEvent(this, "create-job-existing-package");
                EventLogger.logAppEvent(this, "create_job_existing_package", null);
                EventLogger.trackToken("mk1o8k");
            }
            else {
                EventLogger.logFacebookEvent(this, "fb_mobile_add_to_cart", null, "FACEBOOK_APP_ID");
                EventLogger.logEvent(this, "create-job-new-package");
                EventLogger.logAppEvent(this, "create_job_new_package", null);
                EventLogger.trackToken("nore19");
            }
        }
        else if(tracker.flowType == 2) {
            EventLogger.logFacebookEvent(this, "fb_mobile_add_to_cart", null, "FACEBOOK_APP_ID");
            EventLogger.logEvent(this, "create-package");
            EventLogger.logAppEvent(this, "create_package", null);
            EventLogger.trackToken("9t938m");
        }

        // setSelfService(true) also renders the next step, so choosing a package always enters the
        // self-service path.
        advanceStep();
        setSelfService(true);
    }

    /**
     * Called when the user selects a flow type (self-service or service) for a new job.
     * @param selfService whether self-service has been selected
     */
    final void setSelfService(boolean selfService) {
        // Also called from the package label, which toggles between the self-service and service
        // flows.
        this.selfService = selfService;
        ActionLogger.logAction(getApplication(), "change-modus", selfService ? "self-service" : "service", 0);
        // Only the new-job flow changes its step count: five steps for self-service, four for
        // service.
        if(mode == 0) {
            if(selfService)
                stateProgressBar.setMaxStateNumber(StateProgressBar.StateNumber.FIVE);
            else
                stateProgressBar.setMaxStateNumber(StateProgressBar.StateNumber.FOUR);
        }
        // Rerenders the current step. A new fragment is built only if the last navigation went
        // forward, because stateIncremented is left as it was.
        showCurrentStep(false);
    }

    /**
     * Called when the user continues to the payment step.
     */
    public final void proceedToPayment() {
        TrackingSession tracker = TrackingSession.getInstance();
        // The label depends on whether service info was entered, not on the selfService flag.
        String flowType = serviceInfo == null ? "self-service" : "service";
        EventLogger.trackEvent(this, tracker.category, "continue-to-payment", flowType);
        EventLogger.logAppEvent(this, "company_info_added", null);
        EventLogger.trackToken("qja6ax");

        advanceStep();
        showCurrentStep(false);
    }

    /**
     * Sends the service order, or publishes the job if it has already been saved, and closes the activity.
     */
    final void submitJob() {
        // Non-null serviceInfo means a service order. It is sent as an add-service-job request
        // with the chosen price ID, the upload list and the notes, and the job is not published;
        // selectedPrice must be set.
        if(serviceInfo != null) {
            PaymentClient client = new PaymentClient(this);
            ResultCallback callback = new ResultCallback() {
                @Override
                public final void onResult(Object reserved) {
                    // The progress dialog is shared and may already be closed, so it is checked
                    // before dismissing.
                    if(progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    Snackbar.make(PaymentActivity.this.findViewById(R.id.root), R.string.payment_service_success, Snackbar.LENGTH_LONG).show();

                    // Persist the job in the list in case of success
                    PaymentActivity activity = PaymentActivity.this;
                    // An equal entry in the shared job list is replaced at its position; otherwise
                    // the job is inserted at index 0.
                    MyJobsList myJobsList = MyJobsList.getInstance();
                    Job originJob = activity.job;
                    if(myJobsList.contains(originJob)) {
                        int index = myJobsList.indexOf(originJob);
                        myJobsList.remove(index);
                        myJobsList.add(index, originJob);
                    } else
                        myJobsList.add(0, originJob);
                    Intent intent = new Intent().putExtra("job", (Parcelable) activity.job);
                    // Return code in case of success
                    setResult(RESULT_OK, intent);
                    finish();
                }
            };
            RequestParams params = new RequestParams();
            params.put("priceId", selectedPrice.getPriceId());
            params.put("uploads", uploads);
            params.put("notes", serviceInfo);
            client.sendRequest("add-service-job", client.new Request(params, callback, true));
        } else {
            // A job with an ID is published. A job without an ID ends the activity with RESULT_OK
            // and no job extra.
            if(job.getId() != null) {
                new ApiClient(this).publishJob(job, new ResultCallback() {
                    @Override
                    public final void onResult(Object response) {
                        // Tracking, the snackbar and replacing the job depend on success. The list
                        // update and the RESULT_OK finish below run either way.
                        JobPublishResult result = (JobPublishResult) response;
                        if(result.getSuccess()) {
                            TrackingSession tracker = TrackingSession.getInstance();
                            String label = job.getId();
                            EventLogger.logEvent(PaymentActivity.this, "job-published");
                            EventLogger.logFacebookEvent(PaymentActivity.this, "fb_mobile_spent_credits", null, "FACEBOOK_APP_ID");
                            EventLogger.trackEvent(PaymentActivity.this, tracker.category, "publish-job", label);
                            EventLogger.logAppEvent(PaymentActivity.this, "job_published", null);
                            EventLogger.trackToken("blfz21");
                            Snackbar.make(findViewById(R.id.root), R.string.jobPublishedOnApp, Snackbar.LENGTH_SHORT).show();
                            // The local job is kept when the response carries none.
                            if(result.getJob() != null)
                                job = result.getJob();
                        }
                        if(progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        PaymentActivity activity = PaymentActivity.this;
                        MyJobsList myJobsList = MyJobsList.getInstance();
                        Job originJob = activity.job;
                        if(myJobsList.contains(originJob)) {
                            int index = myJobsList.indexOf(originJob);
                            myJobsList.remove(index);
                            myJobsList.add(index, originJob);
                        } else
                            myJobsList.add(0, originJob);
                        Intent intent = new Intent().putExtra("job", (Parcelable) activity.job);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            } else {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Displays a dialog for selecting a feature set.
     * @param expire whether the package label is updated with the newly selected feature set
     */
    public final void showPackageChooser(final boolean expire) {
        // Job interaction (mode 1) has no package choice, so no dialog is built.
        if(mode != 1) {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.setPadding(10, 20, 10, 10);
            // The pattern prints at most two decimals and drops trailing zeros: 49.5 gives "49.5",
            // 49.0 gives "49" and 149.99 gives "149.99".
            final NumberFormat format = new DecimalFormat("##.##");
            for(Price price : prices) {
                // Hidden prices are listed only when they are the current selection, so the
                // selected entry always appears.
                if(price.isVisible() || price.equals(selectedPrice)) {
                    TextView button = (TextView) getLayoutInflater().inflate(R.layout.view_package_button, layout, false);
                    button.setText(price.getDescription() + " - " + format.format(price.getNetto()) + "€/Monat");
                    layout.addView(button);
                    if (price.equals(selectedPrice)) {
                        button.setSelected(true);
                        button.setTextColor(ContextCompat.getColor(this, R.color.primary_dark));
                    }
                    // The price is stored in the view tag so the click listener can tell which
                    // button was tapped.
                    button.setTag(price);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // Changes selectedPrice and featureSet without moving the wizard.
                            // Other components learn of the change through the local broadcast
                            // sent below.
                            Price tag = (Price) view.getTag();
                            selectedPrice = tag;
                            featureSet = tag.getFeatureSet();
                            ActionLogger.logAction(getApplication(), "change-package", featureSet.getDescription(), 0);
                            // With expire true, as when opened from the candidate-profile step,
                            // the package label shows the new description.
                            if (expire)
                                packageTagView.setText(featureSet.getDescription());
                            if (packageDialog != null && packageDialog.isShowing())
                                packageDialog.dismiss();
                            Intent intent = new Intent("com.obvotix.hocknfinder.UPDATE_SELECTED_PACKAGE");
                            intent.putExtra("featureSet", (Parcelable) featureSet);
                            LocalBroadcastManager.getInstance(PaymentActivity.this).sendBroadcast(intent);
                        }
                    });
                }
            }
            final View v = getLayoutInflater().inflate(R.layout.dialog_header_big_dark, null);
            ((TextView) v.findViewById(R.id.title)).setText(R.string.change_package);
            // Kept in a field so that a button click can dismiss it.
            packageDialog = new AlertDialog.Builder(this)
                    .setCustomTitle(v)
                    .setView(layout)
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }

    /**
     * Returns whether the customer has completed the user and company data.
     * @return true if all required data has been entered
     */
    final boolean isBillingProfileComplete() {
        // Reads the user from the application object; the user and its billing profile must be
        // non-null.
        HokifyApplication app = (HokifyApplication) getApplication();
        User user = app.user;
        CompanyProfile profile = user.getBillingProfile();
        return user.isUserProfileCompleted() && profile.isCompleted();
    }

    /**
     * Shows the fragment belonging to the current wizard step.
     * @param forward true when the step is shown after going back; passed to the company info step
     */
    public final void showCurrentStep(boolean forward) {
        // Steps of a new job:
        // Step 0 - select package
        // Step 1 - job details (if self-service) / service registration (if service)
        // Step 2 - candidate profile (if self-service) / company data (if service)
        // Step 3 - company data (if self-service) / order overview (if service)
        // Step 4 - order overview, payment confirmation/submit
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
        // Modes 3 to 5 have a single step, the order overview, whatever currentState is.
        if(mode == 3 || mode == 4 || mode == 5) {
            packageTagView.setVisibility(View.GONE);
            showOrderOverview();
        } else {
            // Job interaction has two steps: job details, then candidate profile.
            if(mode == 1) {
                switch(currentState) {
                    case 0:
                        showJobDetails();
                        break;
                    case 1:
                        showCandidateProfile();
                        break;
                }
            }
            if(mode == 0) {
                switch(currentState) {
                    case 0:
                        showPackageSelection();
                        break;
                    case 1:
                        if(selfService)
                            showJobDetails();
                        else {
                            // In the service flow, the label shows the service text and tapping it
                            // switches back to self-service.
                            setTitle(R.string.payment_service);
                            packageTagView.setText(R.string.payment_service);
                            packageTagView.setVisibility(View.VISIBLE);
                            packageTagView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    setSelfService(!selfService);
                                }
                            });

                            // The fragment is built only when moving forward. Going back,
                            // popBackStack has already restored it.
                            if(stateIncremented) {
                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                if(currentState > 0) {
                                    transaction.addToBackStack("showServiceFragment");
                                    transaction.setCustomAnimations(R.anim.enter_from_right, 0);
                                }
                                transaction.replace(R.id.main_content, ServiceFragment.newInstance(selectedPrice)).commit();
                            }
                        }
                        break;
                    case 2:
                        if(selfService)
                            showCandidateProfile();
                        else
                            showCompanyInfo(forward);
                        break;
                    case 3:
                        if(selfService)
                            showCompanyInfo(forward);
                        else
                            showOrderOverview();
                        break;
                    case 4:
                        showOrderOverview();
                        break;
                }
            }
            // Credit purchase has three steps: package, company data, overview.
            if(mode == 2) {
                switch(currentState) {
                    case 0:
                        showPackageSelection();
                        break;
                    case 1:
                        showCompanyInfo(forward);
                        break;
                    case 2:
                        showOrderOverview();
                        break;
                }
            }
            // The bar position is currentState plus one; any index beyond 4 falls back to the
            // first position.
            StateProgressBar.StateNumber stateNumber;
            switch(currentState) {
                case 0:
                    stateNumber = StateProgressBar.StateNumber.ONE;
                    break;
                case 1:
                    stateNumber = StateProgressBar.StateNumber.TWO;
                    break;
                case 2:
                    stateNumber = StateProgressBar.StateNumber.THREE;
                    break;
                case 3:
                    stateNumber = StateProgressBar.StateNumber.FOUR;
                    break;
                case 4:
                    stateNumber = StateProgressBar.StateNumber.FIVE;
                    break;
                default:
                    stateNumber = StateProgressBar.StateNumber.ONE;
                    break;
            }
            stateProgressBar.setCurrentStateNumber(stateNumber);

            // Close the keyboard manually - required when using Fragments
            ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(findViewById(R.id.main_content).getWindowToken(), 0);
        }
    }

    /**
     * Shows the step where the users choose their feature set.
     */
    private void showPackageSelection() {
        TrackingSession tracker = TrackingSession.getInstance();
        if(tracker.flowType == 0)
            EventLogger.logEvent(this, "view-add-job");
        else if(tracker.flowType == 2)
            EventLogger.logEvent(this, "view-add-package");

        setTitle(R.string.payment_package_selection);
        packageTagView.setVisibility(View.GONE);
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
        // Only prices of type "job" are offered. The field is replaced by the filtered list, so
        // later lookups in prices, such as the package chooser, see only those.
        ArrayList<Price> pricesList = new ArrayList<>();
        for(Price price : prices) {
            if("job".equals(price.getType()))
                pricesList.add(price);
        }
        prices = pricesList;

        // Step 0 is never put on the back stack, so pressing back from it leaves the activity.
        if(stateIncremented) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_content, PackageListFragment.newInstance(pricesList));
            transaction.commit();
        }
    }
    
    /**
     * Shows the step where the users provide some information on the job.
     */
    private void showJobDetails() {
        setTitle(R.string.payment_job_details);
        TrackingSession.getInstance();
        EventLogger.logEvent(this, "create-job-1");

        // In mode 1 the label text and visibility are left alone, but it still gets the listener
        // below.
        if(mode != 1) {
            packageTagView.setText(R.string.payment_self_service);
            packageTagView.setVisibility(View.VISIBLE);
        }
        packageTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // In self-service, when the feature set has no "service" feature, a tap opens the
                // package chooser; otherwise the tap toggles the flow. featureSet must be non-null
                // here.
                if(selfService && !featureSet.getFeatures().contains("service"))
                    showPackageChooser(false);
                else
                    setSelfService(!selfService);
            }
        });

        if(stateIncremented) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // In mode 1 job details is step 0 and is kept off the back stack.
            if(currentState > 0) {
                transaction.addToBackStack("showJobDetailsFragment");
                transaction.setCustomAnimations(R.anim.enter_from_right, 0);
            }
            transaction.replace(R.id.main_content, JobDetailsFragment.newInstance(job, mode)).commit();
        }
    }

    /**
     * Shows the step where the users provide some information on the job candidate, if self-service was selected.
     */
    private void showCandidateProfile() {
        TrackingSession.getInstance();
        EventLogger.logEvent(this, "create-job-2");
        setTitle(R.string.payment_candidate_profile);
        // The label is updated only once a price is chosen, and featureSet is then expected to be
        // non-null.
        if(selectedPrice != null) {
            packageTagView.setText(featureSet.getDescription());
            // In mode 1 the listener that showJobDetails set stays in place.
            if(mode != 1)
                packageTagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        showPackageChooser(true);
                    }
                });
        }

        if(stateIncremented) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if(currentState > 0) {
                transaction.addToBackStack("showCandidateProfileFragment");
                transaction.setCustomAnimations(R.anim.enter_from_right, 0);
            }
            // The last argument is true only in the job-interaction flow.
            transaction.replace(R.id.main_content, CandidateProfileFragment.newInstance(job, jobFields, featureSet,  mode == 1)).commit();
        }
    }

    /**
     * Shows the step where the users provide some information about their company.
     * Skipped when moving forward and the billing profile is already complete.
     * @param forward true when the step is shown after going back
     */
    private void showCompanyInfo(boolean forward) {
        // Going forward with a complete billing profile skips this step: it advances and renders
        // the next step recursively. onBackPressed passes true, so going back always shows it.
        if(!forward && isBillingProfileComplete()) {
            advanceStep();
            showCurrentStep(false);
            return;
        }

        setTitle(R.string.payment_company_info);
        TrackingSession.getInstance();
        EventLogger.logEvent(this, "enter-company-info");

        // companyInfoPending forces a new fragment when the step was skipped going forward and so
        // has no back-stack entry. The flag is cleared once used.
        if(stateIncremented || companyInfoPending) {
            companyInfoPending = false;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if(currentState > 0) {
                transaction.addToBackStack("showCompanyDetailsFragment");
                // The fragment enters from the right going forward and from the left going back.
                if(!forward)
                    transaction.setCustomAnimations(R.anim.enter_from_right, 0);
                else
                    transaction.setCustomAnimations(R.anim.enter_from_left, 0);
            }
            transaction.replace(R.id.main_content, CompanyDetailsFragment.newInstance()).commit();
        }
    }

    /**
     * Shows the preview of the order, and the step where the payment is actually triggered.
     */
    private void showOrderOverview() {
        TrackingSession.getInstance();
        EventLogger.logEvent(this, "order-overview");
        setTitle(R.string.payment_title);

        if(stateIncremented) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Modes 3 to 5 show the overview at step 0, where it is kept off the back stack.
            if(currentState > 0) {
                transaction.addToBackStack("showPaymentPreviewFragment");
                transaction.setCustomAnimations(R.anim.enter_from_right, 0);
            }
            transaction.replace(R.id.main_content, PaymentPreviewFragment.newInstance(job, selectedPrice, couponCode, mode)).commit();
        }
    }

    /**
     * Checks whether a booked package with the current feature set still has contingent available.
     * @return whether the user has a matching contingent
     */
    public final boolean hasMatchingContingent() {
        // Returns false when packageDetails has not arrived. Example: a booked package with the
        // same feature set and contingent 0 does not count, while one with contingent 1 does.
        if(packageDetails != null)
            for(PackageDetail packageDetail : packageDetails) {
                if(packageDetail.getPrice().getFeatureSet().equals(featureSet) && packageDetail.getContingentAvailable() > 0)
                    return true;
            }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // The keys must match those read in onCreate. mode comes from the intent again, and
        // packages and prices are reloaded there.
        savedInstanceState.putParcelable("job", job);
        savedInstanceState.putParcelable("selectedPackage", selectedPrice);
        savedInstanceState.putString("serviceInfo", serviceInfo);
        savedInstanceState.putInt("currentState", currentState);
        savedInstanceState.putBoolean("incremented", stateIncremented);
        savedInstanceState.putBoolean("selfService", selfService);
        savedInstanceState.putParcelableArrayList("allJobFields", jobFields);
        super.onSaveInstanceState(savedInstanceState);
    }
}
