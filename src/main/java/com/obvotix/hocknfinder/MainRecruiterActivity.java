/*
 * Runs the recruiter mode of the app. On single-pane screens the navigation drawer lists the
 * recruiter's jobs from MyJobsList; on two-pane screens it shows one jobs entry. Fixed menu
 * entries follow, and selecting one swaps the content fragment. onCreate registers a Glide-backed
 * drawer image loader and asks for company-register consent; setupContent builds the footer and
 * drawer and starts the job list load; handleIntentExtras turns launch extras into a drawer
 * selection, a payment screen or a job claim. The fields job, match, activeSourcing, packageName
 * and couponCode are set by those routes and read by openJob, which clears match, packageName and
 * couponCode after building the job detail. Local broadcasts and the DetailInteractionListener
 * callbacks keep the drawer and the shown job in step with changes made in the detail fragments.
 */
package com.obvotix.hocknfinder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.api.UserStore;
import com.obvotix.hocknfinder.api.RequestParams;
import com.obvotix.hocknfinder.fragment.AccountFragment;
import com.obvotix.hocknfinder.fragment.BroadcastActions;
import com.obvotix.hocknfinder.fragment.CompanyInfoFragment;
import com.obvotix.hocknfinder.fragment.CompanyProfileFragment;
import com.obvotix.hocknfinder.fragment.DetailMatchFragment;
import com.obvotix.hocknfinder.fragment.JobDetailFragment;
import com.obvotix.hocknfinder.fragment.MagazineFragment;
import com.obvotix.hocknfinder.fragment.RecruiterHomeFragment;
import com.obvotix.hocknfinder.fragment.ReferralFragment;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.Match;
import com.obvotix.hocknfinder.pojo.user.PrivacySettings;
import com.obvotix.hocknfinder.tracking.ActionLogger;
import com.obvotix.hocknfinder.tracking.Analytics;
import com.obvotix.hocknfinder.tracking.RecruiterTracker;
import com.obvotix.hocknfinder.util.PermanentSettingsHelper;
import com.obvotix.hocknfinder.viewHelper.ConsentDialog;
import com.obvotix.hocknfinder.viewHelper.JobDrawerItem;
import com.obvotix.hocknfinder.viewHelper.MatchHolder;
import com.obvotix.hocknfinder.viewHelper.list.ApplicantsList;
import com.obvotix.hocknfinder.viewHelper.list.MyJobsList;
import com.obvotix.hocknfinder.viewHelper.listener.DetailInteractionListener;

/**
 * Detail fragments call back into this activity through DetailInteractionListener to open a match,
 * refresh applicants, show a job or report a removed job. The drawer and selectedItemId used
 * throughout are inherited from DrawerActivity.
 */
public class MainRecruiterActivity extends DrawerActivity implements DetailInteractionListener {

    /**
     * The shown or pending job. Launch routes and ClaimCallback set it to a stub holding only an
     * id, openJob and showJob replace it with the job they display, and onJobRemoved nulls it when
     * no jobs remain. It is saved under "selectedJob" but restored only when the saved state has
     * an "identifier" entry.
     */
    Job job;
    /**
     * True only when a "/job" launch asks for "showActiveSourcing". It is reset to false at the
     * start of every forwardScreen route, and in showJob it picks start tab 1 instead of -1.
     */
    private boolean activeSourcing;
    /**
     * Set only by the "/candidate" route. RecruiterHomeFragment and the next openJob receive it,
     * and openJob then clears it so it reaches only one job detail.
     */
    private Match match;
    //payment
    private String packageName, couponCode;

    /**
     * Reacts only to the local broadcasts listed in registerReceiver, and only while registered.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
            if (intent.getAction().equals("com.obvotix.hocknfinder.ITEM_REMOVAL")
                    || intent.getAction().equals("com.obvotix.hocknfinder.RELOAD_JOBS")) {
                // In two-pane layouts the drawer holds the fixed entry 6 instead of per-job
                // entries, so there is no job list to rebuild there.
                if (!getResources().getBoolean(R.bool.has_two_panes)) {
                    refreshJobList(false);
                }
            } else if (intent.getAction().equals(BroadcastActions.getJobUpdateAction())) {
                Job job = intent.getParcelableExtra("job");
                if (job != null) {
                    // Replaces the drawer entry of the updated job in place. It reuses the old
                    // item's identifier, which setupDrawer sets (10 plus list position), so
                    // selection by id keeps working.
                    for (IDrawerItem item : drawer.getDrawerItems()) {
                        // Entries are matched by job id. The loop stops at the first entry with
                        // that id, and nothing changes when no entry has it, as in two-pane
                        // layouts.
                        if (item instanceof JobDrawerItem) {
                            if (((JobDrawerItem) item).job.getId().equals(job.getId())) {
                                JobDrawerItem updatedItem = (JobDrawerItem) new JobDrawerItem(job).withIdentifier(item.getIdentifier());
                                updatedItem.badgeStyle = new BadgeStyle().withTextColor(Color.WHITE).withColorRes(R.color.primary_dark).withCornersDp(12);
                                drawer.updateItem(updatedItem);
                                return;
                            }
                        }
                    }
                }
            }

        }
    };

    /**
     * Announces every options-menu invalidation with a local "MENU_INVALIDATED" broadcast, sent
     * only after the superclass has finished, so listeners in this process learn of it.
     */
    @Override
    public void invalidateOptionsMenu() {
        super.invalidateOptionsMenu();
        Intent i = new Intent("MENU_INVALIDATED");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers a process-wide loader for drawer images. Glide loads each URI centre-cropped
        // without animation over the placeholder, cancel clears any pending Glide request for a
        // recycled view, and the same placeholder drawable is offered to the drawer.
        DrawerImageLoader.init(new AbstractDrawerImageLoader() {

            @Override
            public void set(ImageView imageView, Uri uri, Drawable placeholder, String tag) {
                RequestOptions options = new RequestOptions()
                        .dontAnimate()
                        .centerCrop()
                        .placeholder(R.drawable.placeholder);
                Glide.with(imageView.getContext()).load(uri).apply(options).into(imageView);
            }

            @Override
            public void cancel(ImageView imageView) {
                Glide.with(imageView.getContext()).clear(imageView);
            }

            @Override
            public Drawable placeholder(Context ctx) {
                return ContextCompat.getDrawable(ctx, R.drawable.placeholder);
            }

        });

        // The consent dialog appears for a logged-in, non-guest user whose privacy settings are
        // missing or lack company-register consent. Everyone else is marked as having seen
        // recruiter mode straight away.
        if (isLoggedIn() && !getCurrentUser().isGuest() && (getCurrentUser().getPrivacy() == null || !getCurrentUser().getPrivacy().isCompanyRegister())) {
            ConsentDialog.ConsentDialogBuilder builder = new ConsentDialog.ConsentDialogBuilder();
            builder.activity = this;
            builder.user = getCurrentUser();
            builder.showCheckbox = true;
            builder.callback = new ResultCallback() {
                @Override
                public void onResult(Object object) {
                    // The dialog reports a Boolean. On acceptance, settings are created if
                    // missing, the flag is saved through UserStore and mirrored on the in-memory
                    // user, and recruiter mode is marked seen. On refusal nothing is stored, so
                    // the same condition shows the dialog again on the next onCreate.
                    if ((boolean) object) {
                        PrivacySettings privacySettings = getCurrentUser().getPrivacy();
                        if (privacySettings == null) {
                            privacySettings = new PrivacySettings();
                        }
                        privacySettings.setCompanyRegister(true);
                        new UserStore(MainRecruiterActivity.this.getApplication()).save(privacySettings);
                        getCurrentUser().setPrivacy(privacySettings);
                        PermanentSettingsHelper.setSeen(PermanentSettingsHelper.TYPE.RECRUITER_MODE,
                                true, getApplicationContext());
                    }
                }
            };
            // The title and the show call go to the builder that withLink returns.
            ConsentDialog.ConsentDialogBuilder linkBuilder = builder.withLink(getString(R.string.dsgvo_company_register_link), getString(R.string.dsgvo_linktext));
            linkBuilder.title = getString(R.string.dsgvo_company_register);
            linkBuilder.show();
        } else {
            PermanentSettingsHelper.setSeen(PermanentSettingsHelper.TYPE.RECRUITER_MODE,
                    true, this);
        }
    }

    @Override
    public void onBackPressed() {
        // resetContent runs after the default back handling has popped a fragment or begun
        // finishing the activity.
        super.onBackPressed();
        resetContent("");
    }

    /**
     * The job and the drawer's open state are stored before the superclass writes its own entries.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("selectedJob", job);
        outState.putBoolean("openDrawer", drawer.isDrawerOpen());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);
        // The footer must exist before setupDrawer, because only the first drawer build takes it
        // through withFooter; later rebuilds keep the footer from that build.
        footerView = getLayoutInflater().inflate(R.layout.menu_footer, null, false);
        ((Button) footerView.findViewById(R.id.switchMode)).setText(getString(R.string.switchToJobSeekerMode));
        footerView.findViewById(R.id.switchMode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching records the "user" mode for analytics, starts MainActivity and
                // finishes this activity, so back does not return to recruiter mode.
                Analytics.setMode(getApplication(), "user");
                Intent i = new Intent(MainRecruiterActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });

        setupDrawer();
        // Only a fresh single-pane start shows the spinner and loads jobs with refresh set, which
        // lets the drawer open when there are several jobs. A restored activity builds the drawer
        // from whatever MyJobsList already holds.
        if (!getResources().getBoolean(R.bool.has_two_panes) && savedInstanceState == null) {
            findViewById(R.id.activityLoading).setVisibility(View.VISIBLE);
            refreshJobList(true);
        }
    }

    @Override
    protected void registerReceiver() {
        // The filter is an anonymous IntentFilter subclass whose initializer adds the actions;
        // unregisterReceiver removes this same receiver object.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter() {
            {
                addAction("com.obvotix.hocknfinder.REFRESH_CONVERSATION");
                addAction("com.obvotix.hocknfinder.ITEM_REMOVAL");
                addAction("com.obvotix.hocknfinder.RELOAD_JOBS");
                addAction(BroadcastActions.getJobUpdateAction());
            }
        });
    }

    /**
     * Reads launch extras in a fixed order. The "verify" snackbar is independent of the rest;
     * after it come forwardScreen (fresh starts only), forwardSelection, article-alias and finally
     * the default or restored selection. Each of these later branches returns, so at most one of
     * them runs.
     */
    @Override
    protected void handleIntentExtras(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("verify")) {
            boolean verified = extras.getBoolean("verify");
            // Removing the extra from the activity's intent keeps the snackbar from showing again
            // when the activity is recreated with the same intent.
            getIntent().removeExtra("verify");
            int msg;
            if (verified) {
                msg = R.string.verify_success;
            } else {
                msg = R.string.verify_error;
            }
            Snackbar.make(findViewById(R.id.content_frame), msg, Snackbar.LENGTH_LONG).show();
        }
        // Routes run only without saved state, so recreation does not repeat them. An unknown
        // route still returns and skips the default selection.
        if (savedInstanceState == null && extras != null && extras.getString("forwardScreen") != null) {
            activeSourcing = false;
            switch (extras.getString("forwardScreen")) {
                // In two-pane layouts entry 6 opens RecruiterHomeFragment with this stub job. In
                // single-pane layouts refreshJobList later looks the stub up in MyJobsList with
                // equals and selects its entry.
                case "/job":
                    job = new Job();
                    job.setId(extras.getString("job"));
                    activeSourcing = extras.getBoolean("showActiveSourcing");
                    if (getResources().getBoolean(R.bool.has_two_panes)) {
                        drawer.setSelection(6L, true);
                    }
                    break;
                case "/candidate":
                    job = new Job();
                    job.setId(extras.getString("job"));
                    match = new Match();
                    match.setId(extras.getString("match"));
                    match.setJob(job);
                    // Marks the job's ApplicantsList as not loaded, the same step
                    // onApplicantsChanged takes before refreshing a detail.
                    ApplicantsList.forJob(job).loaded = false;
                    if (getResources().getBoolean(R.bool.has_two_panes)) {
                        drawer.setSelection(6L, true);
                    }
                    break;
                case "/claim":
                    // The claim result arrives in ClaimCallback, which then loads and opens the
                    // claimed job.
                    final String jobcode = extras.getString("jobcode");
                    ApiClient client = new ApiClient(this);
                    ClaimCallback callback = new ClaimCallback(this, client);
                    RequestParams params = new RequestParams();
                    params.put("code", String.valueOf(jobcode));
                    client.sendRequest("claim-job", new ApiClient.ClaimJobRequest(client, params, callback));
                    break;
                // Both payment routes pass price id and coupon straight through. "/addjob" uses
                // request code 1002, which onActivityResult handles, and "/addcredit" goes through
                // openPaymentScreen's credit branch.
                case "/addjob":
                    openPaymentScreen(false, extras.getString("priceid"), extras.getString("couponcode"));
                    break;
                case "/addcredit":
                    openPaymentScreen(true, extras.getString("priceid"), extras.getString("couponcode"));
                    break;
                case "/upgradejob":
                    job = new Job();
                    job.setId(extras.getString("job"));
                    // The upgrade package and coupon are held in fields and removed from the
                    // intent so recreation cannot reapply them. forwardScreen itself stays in the
                    // intent until openJob reads it to set edit mode.
                    this.packageName = extras.getString("package");
                    this.couponCode = extras.getString("couponcode");
                    getIntent().removeExtra("package");
                    getIntent().removeExtra("couponcode");
                    if (getResources().getBoolean(R.bool.has_two_panes)) {
                        drawer.setSelection(6L, true);
                    }
                    break;
                // Settings lands on the company profile entry (5); the referral route lands on
                // entry 3.
                case "/settings":
                    drawer.setSelection(5L, true);
                    break;
                case "/company-referral":
                    drawer.setSelection(3L, true);
                    break;
            }
            return;
        }
        if (extras != null && extras.getString("forwardSelection") != null) {
            // Unlike the routes, this runs on restored starts too. The value must be a numeric
            // drawer id, since Integer.valueOf throws NumberFormatException otherwise; for example
            // "5" selects the company profile.
            int item = Integer.valueOf(extras.getString("forwardSelection"));
            drawer.setSelection(item, true);
            return;
        }
        // The article opens in its own activity while the magazine entry (7) is selected
        // underneath it.
        if (savedInstanceState == null && extras != null && extras.getString("article-alias") != null) {
            Intent i = new Intent(this, ArticleActivity.class);
            i.putExtra("article-alias", extras.getString("article-alias"));
            startActivity(i);
            drawer.setSelection(7L, true);
            return;
        }
        // A fresh two-pane start selects home (6), and a fresh single-pane start leaves selection
        // to refreshJobList once jobs arrive. A restore reselects the saved id with fireOnClick
        // false, so the drawer's click listener is not fired here.
        if (savedInstanceState == null) {
            if (getResources().getBoolean(R.bool.has_two_panes)) {
                drawer.setSelection(6L, true);
            }
        } else if (savedInstanceState.containsKey("identifier")) {
            selectedItemId = savedInstanceState.getLong("identifier");
            job = savedInstanceState.getParcelable("selectedJob");
            drawer.setSelection(selectedItemId, false);
        }
    }

    @Override
    protected void unregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Asks MyJobsList to load through a Handler.Callback. When the callback arrives, the drawer is
     * rebuilt on the UI thread, the spinner is hidden, the empty-jobs view is added or removed,
     * and a job is selected if nothing is selected yet. With refresh true the drawer also opens
     * when there is more than one job.
     */
    private void refreshJobList(final boolean refresh) {
        Handler.Callback cb = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // A callback that arrives after the activity is finishing or destroyed does
                // nothing and returns false. isDestroyed exists only from API 18, so older devices
                // check isFinishing alone.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && isDestroyed()) || isFinishing()) {
                    return false;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setupDrawer();
                        findViewById(R.id.activityLoading).setVisibility(View.GONE);
                        if (MyJobsList.getInstance().isEmpty()) {
                            // The lookup by noJobsYet keeps repeated refreshes from adding a
                            // second empty-state view; once jobs exist, the else branch detaches
                            // it again.
                            if (findViewById(R.id.noJobsYet) == null) {
                                View child = getLayoutInflater().inflate(R.layout.view_nojobcreatedyet, null);
                                child.findViewById(R.id.addJob).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        RecruiterTracker.init();
                                        RecruiterTracker.trackEvent(v.getContext(), "no-jobs");
                                        openPaymentScreen(false, null, null);
                                    }
                                });
                                ((ViewGroup) findViewById(R.id.content_frame)).addView(child);
                            }
                        } else {
                            View view = findViewById(R.id.noJobsYet);
                            if (view != null && view.getParent() != null) {
                                ((ViewGroup) view.getParent()).removeView(view);
                            }
                        }
                        if (refresh && MyJobsList.getInstance().size() > 1) {
                            drawer.openDrawer();
                        }
                        // Selection happens only when no item is selected, meaning an id of 0 or
                        // below. Example: if job equals the third loaded job, i reaches 2 and id
                        // 12 is selected. A job missing from the list selects nothing, and with no
                        // job at all the first entry, 10, is chosen.
                        if (selectedItemId <= 0) {
                            if (job != null) {
                                int i = 0;
                                for (Job j : MyJobsList.getInstance()) {
                                    if (job.equals(j)) {
                                        drawer.setSelection(i + 10, true);
                                        break;
                                    }
                                    i++;
                                }
                            } else if (MyJobsList.getInstance().size() > 0) {
                                drawer.setSelection(10L, true);
                            }
                        }
                    }
                });
                return true;
            }
        };
        // The callback, not this call, does all the UI work.
        MyJobsList.getInstance().load(this, cb);
    }

    /**
     * Builds the drawer on the first call. Later calls reuse it, call removeAllItems(), and add the items below
     * again. Drawer ids: 1 add job, 3 referral, 4 account, 5 company profile, 6 home, 7 magazine,
     * 8 info, 10 and up jobs.
     */
    private void setupDrawer() {
        // Only the first call creates the drawer with toolbar, account header, footer and the
        // shared click listener. Opening the drawer hides the soft keyboard of the content frame.
        if (drawer == null) {
            drawer = new DrawerBuilder()
                    .withActivity(this)
                    .withToolbar(toolbar)
                    .withAccountHeader(accountHeader)
                    .withActionBarDrawerToggleAnimated(true)
                    .withTranslucentStatusBar(false)
                    .withFooter(footerView)
                    .withOnDrawerItemClickListener(new DrawerActivity.DrawerSelectionListener())
                    .withOnDrawerListener(new Drawer.OnDrawerListener() {
                        @Override
                        public void onDrawerOpened(View drawerView) {
                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(findViewById(R.id.content_frame).getWindowToken(), 0);
                        }

                        @Override
                        public void onDrawerClosed(View drawerView) {
                        }

                        @Override
                        public void onDrawerSlide(View drawerView, float slideOffset) {
                        }
                    })
                    .build();
        } else {
            drawer.removeAllItems();
        }

        // Job ids follow MyJobsList order from 10 upward, matching the i + 10 arithmetic in
        // refreshJobList; with three jobs they are 10, 11 and 12.
        if (!getResources().getBoolean(R.bool.has_two_panes)) {
            int i = 10;
            for (Job j : MyJobsList.getInstance()) {
                JobDrawerItem item = (JobDrawerItem) new JobDrawerItem(j).withIdentifier(i++);
                item.badgeStyle = new BadgeStyle().withTextColor(Color.WHITE).withColorRes(R.color.primary_dark).withCornersDp(12);
                drawer.addItem(item);
            }
        } else {
            drawer.addItem(createDrawerItem(R.string.fragment_job_title, FontAwesome.Icon.faw_suitcase, 6));
        }

        // Add-job is not selectable, so tapping it opens the payment screen while the previous
        // entry stays selected.
        drawer.addItem(createDrawerItem(R.string.addJob, FontAwesome.Icon.faw_plus, 1).withSelectable(false));
        // The account entry appears only when the user's job costs are above zero; otherwise id 4
        // is not in the drawer.
        if (((HokifyApplication) getApplication()).user.getJobCosts() > 0) {
            drawer.addItem(createDrawerItem(R.string.menuRecruiterAccount, FontAwesome.Icon.faw_credit_card, 4));
        }
        drawer.addItem(createDrawerItem(R.string.menuCompanyProfile, FontAwesome.Icon.faw_briefcase, 5));
        drawer.addItem(createDrawerItem(R.string.menuMagazine, FontAwesome.Icon.faw_newspaper_o, 7));
        drawer.addItem(createDrawerItem(R.string.menuInfo, FontAwesome.Icon.faw_info, 8));
        // The referral entry uses its own yellow star icon and a red rounded badge with white text
        // instead of createDrawerItem's styling.
        PrimaryDrawerItem refererItem = new PrimaryDrawerItem()
                .withIconColorRes(R.color.md_yellow_800)
                .withIconTintingEnabled(true)
                .withName(R.string.menuReferer)
                .withIcon(FontAwesome.Icon.faw_star)
                .withIdentifier(3L);
        BadgeStyle badgeStyle = new BadgeStyle().withColorRes(R.color.md_red_400);
        badgeStyle.withTextColorRes(R.color.md_white_1000);
        drawer.addItem(refererItem.withBadgeStyle(badgeStyle.withCornersDp(12).withPaddingLeftRightDp(8)).withBadge(R.string.menuRefererBadge));
    }

    /**
     * Shared entry style: an icon tinted in primary_dark, a name resource and a numeric id.
     */
    static PrimaryDrawerItem createDrawerItem(int name, IIcon icon,
                                      int identifier) {
        return new PrimaryDrawerItem()
                .withIconColorRes(R.color.primary_dark)
                .withIconTintingEnabled(true)
                .withName(name)
                .withIcon(icon)
                .withIdentifier(identifier);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the result, the current drawer selection is remembered before handling it.
        selectedItemId = drawer.getCurrentSelection();
        // Only a successful add-job payment (request 1002) is handled: a snackbar, the returned
        // job opened when the result carries one, and a RELOAD_JOBS broadcast. The receiver turns
        // that broadcast into a job list reload on single-pane layouts. Credit purchases (1003)
        // get no handling here.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            Snackbar.make(findViewById(R.id.content_frame), R.string.jobSuccesfullyAdded, Snackbar.LENGTH_LONG).show();
            if (data != null && data.getExtras() != null) {
                job = data.getExtras().getParcelable("job");
                openJob(job, false);
            }
            Intent i = new Intent("com.obvotix.hocknfinder.RELOAD_JOBS");
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        }
    }

    /**
     * Clears the whole fragment back stack and titles the screen, giving service jobs a status
     * title. It then shows a JobDetailFragment tagged with that class's name followed by the job
     * id, for example ending in "42" for id "42"; showJob and onApplicantsChanged look up the same
     * tag.
     */
    private void openJob(Job j, boolean isNew) {
        while (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        }
        job = j;
        if (job.getInternal() != null && job.getInternal().isService()) {
            setTitle(R.string.jobServiceStatus);
        } else {
            setTitle(job.getName());
        }
        resetContent("");
        String tag = JobDetailFragment.class.getName() + job.getId();
        // Edit mode is on only for the first openJob after an "/upgradejob" launch; removing
        // forwardScreen turns it off for every later call.
        boolean editMode = "/upgradejob".equals(getIntent().getStringExtra("forwardScreen"));
        getIntent().removeExtra("forwardScreen");
        JobDetailFragment jobDetailFragment = JobDetailFragment.newInstance(job, match, tag, activeSourcing, isNew, editMode, packageName, couponCode);
        // Match, package and coupon are one-shot: once handed to this fragment they are cleared,
        // so another job does not inherit them.
        packageName = couponCode = null;
        match = null;
        showFragment(jobDetailFragment, tag);
    }


    /**
     * Credit purchases add mode 2 and use request code 1003; job purchases use 1002. A null
     * product or coupon is passed on as a null extra.
     */
    private void openPaymentScreen(boolean addCredit, String product, String coupon) {
        Intent i = new Intent(this, PaymentActivity.class);
        if (addCredit) {
            i.putExtra("mode", 2);
        }
        i.putExtra("priceid", product);
        i.putExtra("couponcode", coupon);
        startActivityForResult(i,
                addCredit ? 1003 : 1002);
    }

    /**
     * Clears the back stack, then either opens the job for a job entry or shows the fragment for a
     * fixed entry. A fixed entry reuses a fragment already registered under "MAIN_RECRUITER_" plus
     * its class name before creating a new one. Ids -1 and 0 mean home; entry 1 and unknown ids
     * leave both fragment and tag null.
     */
    @Override
    public void selectDrawerItem(long identifier) {
        findViewById(R.id.activityLoading).setVisibility(View.GONE);
        selectedItemId = identifier;
        Fragment contentFragment = null;
        FragmentManager fm = getSupportFragmentManager();
        while (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        }
        // Job entries are recognised by item type, not by id range, and are logged as a
        // "click-job" action before opening.
        IDrawerItem item = drawer.getDrawerItem(identifier);
        if (item instanceof JobDrawerItem) {
            ActionLogger.logAction(getApplication(), "click-job", ((JobDrawerItem) item).job.getId(), 0);
            openJob(((JobDrawerItem) item).job, false);
            return;
        }
        String tag = null;
        switch ((int) identifier) {
            case -1:
                //fall through
            case 0:
                //fall through
            case 6:
                tag = "MAIN_RECRUITER_" + RecruiterHomeFragment.class.getName();
                contentFragment = fm.findFragmentByTag(tag);
                if (contentFragment == null) {
                    // Home receives the current job and match, such as the stubs from a "/job" or
                    // "/candidate" launch.
                    contentFragment = RecruiterHomeFragment.newInstance(job, match);
                }
                break;
            case 1:
                RecruiterTracker.init();
                RecruiterTracker.trackEvent(this, "side-menu");
                openPaymentScreen(false, null, null);
                break;
            case 3:
                tag = "MAIN_RECRUITER_" + ReferralFragment.class.getName();
                contentFragment = fm.findFragmentByTag(tag);
                if (contentFragment == null) {
                    contentFragment = new ReferralFragment();
                }
                break;
            case 4:
                ActionLogger.logMenuAccount(getApplication());
                tag = "MAIN_RECRUITER_" + AccountFragment.class.getName();
                contentFragment = fm.findFragmentByTag(tag);
                if (contentFragment == null) {
                    contentFragment = AccountFragment.newInstance();
                }
                break;
            case 5:
                ActionLogger.logMenuProfile(getApplication());
                tag = "MAIN_RECRUITER_" + CompanyProfileFragment.class.getName();
                contentFragment = fm.findFragmentByTag(tag);
                if (contentFragment == null) {
                    contentFragment = new CompanyProfileFragment();
                }
                break;
            case 7:
                tag = "MAIN_RECRUITER_" + MagazineFragment.class.getName();
                contentFragment = fm.findFragmentByTag(tag);
                if (contentFragment == null) {
                    contentFragment = MagazineFragment.newInstance(true);
                }
                break;
            case 8:
                ActionLogger.logMenuInfo(getApplication());
                tag = "MAIN_RECRUITER_" + CompanyInfoFragment.class.getName();
                contentFragment = fm.findFragmentByTag(tag);
                if (contentFragment == null) {
                    contentFragment = CompanyInfoFragment.newInstance(true);
                }
                break;
        }
        showFragment(contentFragment, tag);
    }

    /**
     * Shows the applicant's match in DetailMatchFragment (applicant mode) over the job; back
     * returns to the job.
     */
    @Override
    public void onMatchSelected(Match match) {
        // The match goes to MatchHolder.current, and the fragment gets only its id. The fragment
        // chooses its container from resources, and the container is made visible before the
        // replace. commitAllowingStateLoss does not throw if state has already been saved.
        MatchHolder.current = match;
        DetailMatchFragment fragment = DetailMatchFragment.newInstance(true, false, match.getId());
        int container = fragment.getDetailContainerId(getResources());
        findViewById(container).setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .replace(container, fragment, DetailMatchFragment.class.getName())
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Loads the shown job's applicants again.
     */
    @Override
    public void onApplicantsChanged() {
        // Does nothing when no job is shown. The tag matches the one openJob and showJob use, so
        // only that job's detail is refreshed, and only if a fragment is still present under that
        // tag.
        if (job == null) return;
        ApplicantsList.forJob(job).loaded = false;
        String tag = JobDetailFragment.class.getName() + job.getId();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof JobDetailFragment) {
            ((JobDetailFragment) fragment).refreshView(fragment.getView(), tag);
        }
    }

    @Override
    public void onJobsChanged() {
    }

    /**
     * Leaves the deleted match's detail.
     */
    @Override
    public void onMatchDeleted() {
        // Back pops the DetailMatchFragment that onMatchSelected put on the back stack.
        onBackPressed();
    }

    /**
     * Broadcasts ITEM_REMOVAL, which reloads the single-pane job list through the receiver. When
     * MyJobsList reports no jobs, the two-pane detail frame is emptied, the job is cleared and the
     * app name becomes the title.
     */
    @Override
    public void onJobRemoved() {
        Intent i = new Intent("com.obvotix.hocknfinder.ITEM_REMOVAL");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        if (MyJobsList.getInstance().size() == 0) {
            if (getResources().getBoolean(R.bool.has_two_panes)) {
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.detail_frame);
                if (f != null) {
                    getSupportFragmentManager().beginTransaction().remove(f).commit();
                }
            }
            job = null;
            setTitle(R.string.app_name);
            return;
        }
        // Selects 10, the id of the first job entry.
        drawer.setSelection(10L);
    }

    /**
     * Unlike openJob, this keeps the back stack and leaves match, package and coupon untouched. An
     * existing JobDetailFragment for this job id is updated in place: it gets the new job, start
     * tab 1 when activeSourcing is set or -1 otherwise, and a view refresh. Otherwise a new
     * fragment is made from job, tag and activeSourcing.
     */
    @Override
    public void showJob(Job job) {
        if (job.getInternal() != null && job.getInternal().isService()) {
            setTitle(R.string.jobServiceStatus);
        } else {
            setTitle(job.getName());
        }
        resetContent("");
        this.job = job;
        String tag = JobDetailFragment.class.getName() + job.getId();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null && fragment instanceof JobDetailFragment) {
            JobDetailFragment jobDetailFragment = (JobDetailFragment) fragment;
            boolean showActiveSourcing = activeSourcing;
            jobDetailFragment.job = job;
            if (showActiveSourcing) {
                jobDetailFragment.startTab = 1;
            } else {
                jobDetailFragment.startTab = -1;
            }
            jobDetailFragment.refreshView(jobDetailFragment.getView(), tag);
        } else {
            fragment = JobDetailFragment.newInstance(job,tag, activeSourcing);
        }
        showFragment(fragment, tag);

    }

    /**
     * The answer to a job claim code: the claimed job's id, or null when the code was rejected.
     */
    private static final class ClaimCallback extends ResultCallback {
        /**
         * Holds the activity and the same ApiClient that sent the claim, so the claimed job is
         * loaded through that client.
         */
        final MainRecruiterActivity activity;
        final ApiClient client;

        ClaimCallback(MainRecruiterActivity activity, ApiClient client) {
            this.activity = activity;
            this.client = client;
        }

        @Override
        public final void onResult(Object result) {
            // The result must be a String or null. The stub job and the snackbar both need
            // content_frame to be found, but the follow-up load does not.
            String jobid = (String) result;
            View v = activity.findViewById(R.id.content_frame);
            if (v != null) {
                if (jobid != null) {
                    Job job = new Job();
                    job.setId(jobid);
                    activity.job = job;
                    Snackbar.make(v, R.string.jobSuccesfullyClaimed, Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(v, R.string.jobCodeError, Snackbar.LENGTH_LONG).show();
                }
            }
            // Only a claimed job is loaded; it is then opened through ClaimedJobCallback.
            if (jobid != null) {
                ClaimedJobCallback callback = new ClaimedJobCallback(this);
                client.loadJob(jobid, callback);
            }
        }
    }

    /**
     * The claimed job, loaded after a successful claim.
     */
    private static final class ClaimedJobCallback extends ResultCallback {
        /**
         * Reaches the activity through the ClaimCallback that created it.
         */
        final ClaimCallback outer;

        ClaimedJobCallback(ClaimCallback outer) {
            this.outer = outer;
        }

        @Override
        public final void onResult(Object result) {
            // Opens the claimed job as new, then reloads the job list without opening the drawer;
            // if nothing is selected yet, that reload selects the drawer entry matching this job.
            Job job = (Job) result;
            outer.activity.openJob(job, true);
            outer.activity.refreshJobList(false);
        }
    }
}
