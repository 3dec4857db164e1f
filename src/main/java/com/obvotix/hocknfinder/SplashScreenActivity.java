/*
 * Decides where the app opens. On every resume, routeToScreen checks Google Play services, clears
 * notifications and records the first start. It then either starts a login request or, once the
 * application holds a user, builds the target intent and finishes. The login request is a seamless
 * login from a deep link, an automatic login from a stored login, or a guest login. The shared
 * loginCallback and the verify callback re-enter routeToScreen, so routing can take several
 * passes, each reading the intent's data and extras afresh. Deep links are rewritten from the
 * jobapp scheme to an https form, and the path picks the target activity and its extras. onPause
 * cancels outstanding API requests. onCreate tints the spinner and starts location updates.
 */
package com.obvotix.hocknfinder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.obvotix.hocknfinder.tracking.Analytics;
import com.obvotix.hocknfinder.tracking.FirebaseTracker;
import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.ApiRequest;
import com.obvotix.hocknfinder.api.LoginRequest;
import com.obvotix.hocknfinder.api.RequestParams;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.fragment.common.CountryCodeHelper;
import com.obvotix.hocknfinder.pojo.user.Login;
import com.obvotix.hocknfinder.service.LocationService;
import com.obvotix.hocknfinder.util.LocationUtil;
import com.obvotix.hocknfinder.util.PermanentSettingsHelper;

import java.util.ArrayList;
import java.util.List;

public class SplashScreenActivity extends BaseActivity {
    /**
     * Set by the first login error so that onError re-enters routing only once per instance. It is
     * never reset.
     */
    private boolean loginChecked = false;
    @Override
    public final int getMenuId() {
        return 0;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * Routing runs on every resume, not only on creation. Coming back to this screen after the
     * Play services dialog or onboarding runs the whole sequence again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        this.routeToScreen(3);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pending requests are cancelled whenever the screen leaves the foreground. The next
        // onResume starts routing over.
        ApiRequest.cancelRequests();
    }

    /**
     * Checks for Google Play services, logs in if needed and forwards to the screen
     * selected by the intent.
     *
     * @param desiredScreen passed on to the login requests
     */
    private void routeToScreen(int desiredScreen) {
        // Check for google play services
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int status = apiAvailability.isGooglePlayServicesAvailable(this);
        boolean continueExec = true;
        // Any status other than SUCCESS stops routing. A resolvable problem shows a dialog the
        // user cannot cancel. Any other problem is logged and the activity finishes.
        if (status != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(status)) {
                Dialog dialog = apiAvailability.getErrorDialog(this, status, 9000, null);
                dialog.setCancelable(false);
                dialog.show();
            } else {
                Crashlytics.logException(new Exception("Device not supported by Google Play Services :("));
                finish();
            }
            continueExec = false;
        }

        if (!continueExec) return;

        // Extras are read again on every pass. A "verify" flag that the verify callback puts on
        // the intent is therefore seen on the re-entry and copied to the target.
        Bundle bundle = getIntent().getExtras();

        // clear all notifications
        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification of the app on every pass, including re-entries after login.
        notificationManager.cancelAll();

        // The first start is tracked once, and the flag is only stored after tracking has run.
        if (!PermanentSettingsHelper.hasSeen(PermanentSettingsHelper.TYPE.FIRST_START, SplashScreenActivity.this)) {
            FirebaseTracker.getInstance();
            FirebaseTracker.trackFirstStart(this);
            PermanentSettingsHelper.setSeen(PermanentSettingsHelper.TYPE.FIRST_START, true, SplashScreenActivity.this);
        }

        // The seamless, automatic and guest login paths all report through this single callback.
        ResultCallback loginCallback =
            new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    final Login login = (Login) result;
                    // A result that arrives after the activity is finishing or destroyed is
                    // dropped. The destroyed check needs API 18 and is skipped below it.
                    if (
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && isDestroyed())
                        || isFinishing()
                    ) {
                        return;
                    }
                    // An outdated version shows a blocking dialog instead of routing. Its button
                    // opens the store and finishes this activity.
                    if (login != null && !login.isVersionOkay()) {
                        new AlertDialog.Builder(SplashScreenActivity.this)
                            .setTitle(getString(R.string.outdatedVersionTitle))
                            .setMessage(getString(R.string.outdatedVersion))
                            .setPositiveButton(getString(R.string.outdatedVersionButton), new StoreOpenListener(SplashScreenActivity.this))
                            .setCancelable(false)
                            .show().setCanceledOnTouchOutside(false);
                    } else {

                    // If the result is null or not logged in, the stored login is cleared through
                    // ApiClient before routing goes on.
                    if (login == null || !login.isLoggedin()) {
                        ApiClient.clearLogin(getApplication());
                    }
                    // Onboarding is shown only to a logged-in user who has no deep link, has not
                    // finished onboarding and whose country code is not "undefined". This activity
                    // stays open underneath. In every other case routing re-enters with 3, not the
                    // desiredScreen that was handed to the request.
                    if (login != null && login.isLoggedin() && getIntent().getData() == null && !PermanentSettingsHelper.hasSeen(PermanentSettingsHelper.TYPE.ONBOARDING_DONE, SplashScreenActivity.this)
                        && !"undefined".equals(CountryCodeHelper.getCountryCode(SplashScreenActivity.this))
                    ) {
                        Intent onboard = new Intent(SplashScreenActivity.this, OnboardingActivity.class);
                        Bundle args = new Bundle();
                        args.putParcelable("login", login);
                        onboard.putExtras(args);
                        startActivity(onboard);
                    } else {
                        routeToScreen(3);
                    }
                }
                }

                @Override
                public void onError(JsonNode node) {
                    // Every error shows the splash text. Only the first error retries routing,
                    // with -1. Later errors leave the screen showing the text.
                    findViewById(R.id.splash_text).setVisibility(View.VISIBLE);
                    // retry routing once without login
                    if (!loginChecked) {
                        loginChecked = true;
                        routeToScreen(-1);
                    }
                }
            };

        Uri cappedData = null;
        if (getIntent().getData() != null) {
            cappedData = Uri.parse(getIntent().getData().toString().replace("jobapp://app/", "https://jobapp.example/").replace("jobapp://", "https://jobapp.example/"));
        }

        // Opaque URIs are excluded because Uri.getQueryParameter throws on them. The cref and uref
        // values are handed to ApiClient even when they are null.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && cappedData != null && !cappedData.isOpaque()) {
            ApiClient.setCref(cappedData.getQueryParameter("cref"));
            ApiClient.setUref(cappedData.getQueryParameter("uref"));
        }

        // A seamless login needs at least three path segments. "/seamless-login/U/K" gives the
        // segments seamless-login, U and K, which become userId U and loginKey K.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && cappedData != null && cappedData.getPath().startsWith("/seamless-login")
                && cappedData.getPathSegments().size() > 2) {
            Analytics.trackDeepLink(cappedData, getApplication());
            String userId = cappedData.getPathSegments().get(1);
            String loginKey = cappedData.getPathSegments().get(2);

            if (cappedData.getQueryParameter("redirect") != null) {
                Uri newData = Uri.parse(cappedData.getScheme() + "://" + cappedData.getHost() + cappedData.getQueryParameter("redirect"));
                getIntent().setData(newData);
            } else {
                getIntent().setData(null);
            }
            ApiClient apiClient = new ApiClient(this);
            RequestParams seamlessParams = new RequestParams();
            seamlessParams.ignoreStatusCode(403);
            seamlessParams.put("id", userId);
            seamlessParams.put("loginKey", loginKey);
            // Routing stops here and continues only in loginCallback.
            apiClient.post("seamless-login", new LoginRequest(apiClient, seamlessParams, desiredScreen, loginCallback));
            return;
        } else if (((HokifyApplication) getApplication()).user == null && ApiClient.hasStoredLogin(getApplication())) {
            ApiClient apiClient = new ApiClient(this);
            apiClient.autoLogin(loginCallback, desiredScreen);
            return;
        } else if (((HokifyApplication) getApplication()).user == null && !ApiClient.hasStoredLogin(getApplication())) {
            // A visitor without any login who opens a deep link has recruiter mode switched off
            // and gets a guest login, so the link can be routed afterwards.
            if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && getIntent().getData() != null) {
                PermanentSettingsHelper.setSeen(PermanentSettingsHelper.TYPE.RECRUITER_MODE, false, SplashScreenActivity.this);

                ApiClient apiClient = new ApiClient(this);
                apiClient.guestLogin(loginCallback, desiredScreen);
                return;
            }

            // no stored login, go to onboarding.
            Intent intent = new Intent(this, OnboardingActivity.class);
            startActivity(intent);

            this.overridePendingTransition(0, 0);

            return;
        }

        // Past the three branches above, the application's user is always non-null.
        Intent intent;
        try {
            // Any exception while setting the crash reporter identifier is ignored, so routing
            // never fails at this step.
            Crashlytics.setUserIdentifier(((HokifyApplication) getApplication()).user.getId());
        } catch (Exception e) {
            // ignore
        }

        // target activity given in the extras
        if (bundle != null && bundle.getString("startScreen") != null) {
            try {
                // The class is loaded without being initialised and is only compared by identity.
                Class c = Class.forName(bundle.getString("startScreen"), false, getClassLoader());
                // only the main screens that this screen opens itself; any other opens MainActivity
                if (c != MainRecruiterActivity.class) {
                    c = MainActivity.class;
                }
                intent = new Intent(getApplicationContext(), c);
            } catch (ClassNotFoundException e) {
                bundle.getString("startScreen");
                intent = new Intent(getApplicationContext(), MainActivity.class);
            }
        } else if (PermanentSettingsHelper.hasSeen(PermanentSettingsHelper.TYPE.RECRUITER_MODE, getApplicationContext())) {
            // go to recruiter activity
            intent = new Intent(getApplicationContext(), MainRecruiterActivity.class);
        } else {
            intent = new Intent(getApplicationContext(), MainActivity.class);
        }

        // These extras are lost whenever a later branch replaces intent with a new Intent, as the
        // saved-jobs, applications and most deep-link branches do. Only "verify" is copied again
        // below.
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        // These custom actions take priority over any deep link, because the chain is one else-if
        // sequence.
        if ("com.obvotix.hocknfinder.SAVED_JOBS_ACTION".equals(getIntent().getAction())) {
            intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("forwardScreen", "/saved");
        } else if ("com.obvotix.hocknfinder.APPLICATIONS_ACTION".equals(getIntent().getAction())) {
            intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("forwardScreen", "/application");
        } else if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && cappedData != null) {
            // deep link

            if (cappedData.getQueryParameter("cid") != null && !cappedData.getQueryParameter("cid").equals("_CID_")) {
                HokifyApplication application = (HokifyApplication) getApplication();
                application.getDefaultTracker().set("&cid", cappedData.getQueryParameter("cid"));
            }
            Analytics.trackDeepLink(cappedData, getApplication());

            // Verification runs only for a logged-in user who is not a guest. Any other "/verify/"
            // link matches none of the path branches below, so it opens the intent chosen above.
            if (cappedData.getPath().startsWith("/verify/") && ((HokifyApplication) getApplication()).user != null && !((HokifyApplication) getApplication()).user.isGuest()) {
                final Uri finalCappedData = cappedData;
                final int finalDesiredScreen = desiredScreen;
                // Both failure paths clear the data and set verify to false before re-routing. An
                // error re-routes with the original desiredScreen, while a false result re-routes
                // with 3. Success either re-routes with the redirect as the new data, or opens
                // MainActivity directly and finishes.
                ResultCallback verifyCallback = new ResultCallback() {
                    @Override
                    public void onError(JsonNode node) {
                        getIntent().setData(null);
                        getIntent().putExtra("verify", false);
                        routeToScreen(finalDesiredScreen);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        if (!(Boolean) result) {
                            getIntent().setData(null);
                            getIntent().putExtra("verify", false);
                            routeToScreen(3);
                        } else {

                            if (finalCappedData.getQueryParameter("redirect") != null) {
                                Uri newData = Uri.parse(finalCappedData.getScheme() + "://" + finalCappedData.getHost() + finalCappedData.getQueryParameter("redirect"));
                                getIntent().setData(newData);
                                getIntent().putExtra("verify", true);
                                routeToScreen(3);
                            } else {
                                Intent verification = new Intent(getApplication(), MainActivity.class);
                                verification.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                verification.putExtra("verify", true);
                                startActivity(verification);
                                finish();
                            }
                        }
                    }
                };

                ApiClient apiClient = new ApiClient(this);
                // The code is the last path segment: "/verify/abc" sends "abc".
                String verifyKey = cappedData.getLastPathSegment();

                RequestParams verifyParams = new RequestParams();
                verifyParams.put("code", verifyKey);

                // Routing stops here and resumes in verifyCallback.
                apiClient.post("verify-user", apiClient.new ParamsRequest(verifyParams, verifyCallback, true));
                return;
            }

            // The order of these prefix tests matters. "/user-profile" comes before "/user",
            // "/company-profile" and the exact "/company" paths before the "/company" prefix,
            // "/jobs" and "/jobclaim" before "/job", "/saved" before "/save", and "/candidates"
            // before "/candidate".
            if (cappedData.getPath().startsWith("/company-referral")) {
                intent = new Intent(getApplication(), MainRecruiterActivity.class);
                intent.putExtra("forwardScreen", "/company-referral");
            } else if (cappedData.getPath().startsWith("/upgradejob")) {
                intent = new Intent(getApplication(), MainRecruiterActivity.class);
                intent.putExtra("forwardScreen", "/upgradejob");

                // The segments after "upgradejob" fill job, package and couponcode in that order.
                // "/upgradejob/J1/P2/C3" gives job J1, package P2 and couponcode C3. Missing
                // segments simply leave those extras out.
                List<String> parameters = new ArrayList<>(cappedData.getPathSegments());

                if (parameters.get(0).equals("upgradejob")) {
                    parameters.remove(0);
                }

                if (parameters.size() > 0) {
                    intent.putExtra("job", parameters.get(0));
                    parameters.remove(0);
                }

                if (parameters.size() > 0) {
                    intent.putExtra("package", parameters.get(0));
                    parameters.remove(0);
                }

                if (parameters.size() > 0) {
                    intent.putExtra("couponcode", parameters.get(0));
                }
            } else if (cappedData.getPath().startsWith("/user-profile")) {
                intent = new Intent(getApplication(), MainActivity.class);
                intent.putExtra("forwardScreen", "/settings");
            } else if (cappedData.getPath().startsWith("/company-profile")) {
                intent = new Intent(getApplication(), MainRecruiterActivity.class);
                intent.putExtra("forwardScreen", "/settings");
            } else if (cappedData.getPath().equals("/company") || cappedData.getPath().equals("/app/company")
                    || cappedData.getPath().equals("/company/") || cappedData.getPath().equals("/app/company/")) {
                intent = new Intent(getApplication(), MainRecruiterActivity.class);
            } else if (cappedData.getPath().startsWith("/company") || cappedData.getPath().startsWith("/app/company")) {
                // The job is the last segment of any deeper company path. "/company/x/42" gives
                // job "42".
                intent = new Intent(getApplication(), MainRecruiterActivity.class);
                intent.putExtra("job", cappedData.getLastPathSegment());
                intent.putExtra("forwardScreen", "/job");
            } else if (cappedData.getPath().startsWith("/user") || cappedData.getPath().startsWith("/app/user")) {
                intent = new Intent(getApplication(), MainActivity.class);
            } else if (cappedData.getPath().startsWith("/match")) {
                intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("forwardScreen", "/match");
                intent.putExtra("match", cappedData.getLastPathSegment());
            } else if (cappedData.getPath().startsWith("/jobs")) {
                intent = new Intent(getApplication(), MainActivity.class);
                // The region is the text after the last dot of the host. The rewritten host
                // "jobapp.example" gives "example". The whole path, for example "/jobs/vienna",
                // goes into searchparams.
                String hostname = cappedData.getHost();
                String searchParams = cappedData.getPath();
                if (hostname != null) {
                    int tldPos = hostname.lastIndexOf(".");
                    if (tldPos >= 0) {
                        hostname = hostname.substring(tldPos + 1);
                    }
                }
                if (hostname != null) {
                    intent.putExtra("region", hostname);
                }
                if (searchParams != null) {
                    intent.putExtra("searchparams", searchParams);
                }
            } else if (cappedData.getPath().startsWith("/jobclaim")) {
                intent = new Intent(getApplication(), MainRecruiterActivity.class);
                intent.putExtra("jobcode", cappedData.getLastPathSegment());
                intent.putExtra("forwardScreen", "/claim");
            } else if (cappedData.getPath().startsWith("/job")) {
                intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("forwardScreen", "/job");
                // The job key is taken from the "id" query first, then from "nr", and last from
                // the final path segment.
                if (cappedData.getQueryParameter("id") != null) {
                    intent.putExtra("job", cappedData.getQueryParameter("id"));
                } else if (cappedData.getQueryParameter("nr") != null) {
                    intent.putExtra("job", cappedData.getQueryParameter("nr"));
                } else {
                    intent.putExtra("job", cappedData.getLastPathSegment());
                }
            } else if (cappedData.getPath().startsWith("/apply")) {
                intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("forwardScreen", "/apply");
                String jobAlias = cappedData.getLastPathSegment();
                // startApplication is set only when the last segment is non-empty.
                if (jobAlias != null && !jobAlias.isEmpty()) {
                    intent.putExtra("startApplication", true);
                    intent.putExtra("job", jobAlias);
                }
            } else if (cappedData.getPath().startsWith("/saved")) {
                intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("forwardScreen", "/saved");
            } else if (cappedData.getPath().startsWith("/save")) {
                intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("forwardScreen", "/save");
                String jobAlias = cappedData.getLastPathSegment();
                if (jobAlias != null && !jobAlias.isEmpty()) {
                    intent.putExtra("saveJob", true);
                    intent.putExtra("job", jobAlias);
                }
            } else if (cappedData.getPath().startsWith("/addcredit")) {
                intent = new Intent(getApplication(), MainRecruiterActivity.class);
                intent.putExtra("forwardScreen", "/addcredit");
                // If the first segment after "addcredit" is exactly 24 characters long, it becomes
                // priceid and an optional next segment becomes couponcode. Any other length makes
                // that first segment the couponcode. "/addcredit/SUMMER" gives couponcode
                // "SUMMER".
                List<String> parameters = new ArrayList<>(cappedData.getPathSegments());

                if (parameters.size() > 0) {
                    if (parameters.get(0).equals("addcredit")) {
                        parameters.remove(0);
                    }
                    if (parameters.size() > 0) {
                        // check for length (auto detect priceid vs couponcode)
                        if (parameters.get(0).length() == 24) {
                            intent.putExtra("priceid", parameters.get(0));
                            if (parameters.size() >= 2) {
                                intent.putExtra("couponcode", parameters.get(1));
                            }
                        } else {
                            intent.putExtra("couponcode", parameters.get(0));
                        }
                    }
                }
            } else if (cappedData.getPath().startsWith("/addjob")) {
                intent = new Intent(getApplication(), MainRecruiterActivity.class);
                intent.putExtra("forwardScreen", "/addjob");

                // Uses the same priceid and couponcode rule as "/addcredit".
                List<String> parameters = new ArrayList<>(cappedData.getPathSegments());

                if (parameters.size() > 0) {
                    if (parameters.get(0).equals("addjob")) {
                        parameters.remove(0);
                    }
                    if (parameters.size() > 0) {
                        // check for length (auto detect priceid vs couponcode)
                        if (parameters.get(0).length() == 24) {
                            intent.putExtra("priceid", parameters.get(0));
                            if (parameters.size() >= 2) {
                                intent.putExtra("couponcode", parameters.get(1));
                            }
                        } else {
                            intent.putExtra("couponcode", parameters.get(0));
                        }
                    }
                }
            } else if (cappedData.getPath().startsWith("/candidates")) {
                // The job is the last segment, and showActiveSourcing is always set.
                intent = new Intent(getApplication(), MainRecruiterActivity.class);
                intent.putExtra("job", cappedData.getLastPathSegment());
                intent.putExtra("forwardScreen", "/job");
                intent.putExtra("showActiveSourcing", true);
            } else if (cappedData.getPath().startsWith("/candidate") && cappedData.getPathSegments().size() > 2) {
                List<String> parameters = new ArrayList<>(cappedData.getPathSegments());
                if (parameters.get(0).equals("candidate")) {
                    parameters.remove(0);
                }

                intent = new Intent(getApplication(), MainRecruiterActivity.class);
                intent.putExtra("job", parameters.get(0));
                intent.putExtra("match", parameters.get(1));
                intent.putExtra("forwardScreen", "/candidate");
            } else if (cappedData.getPath().startsWith("/article/") || cappedData.getPath().startsWith("/a/")) {
                // Keeps the intent chosen earlier, along with its copied extras, and only adds
                // article-alias.
                intent.putExtra("article-alias", cappedData.getLastPathSegment());
            } else if (cappedData.getPath().startsWith("/my-cv")) {
                intent = new Intent(getApplication(), MainActivity.class);
                intent.putExtra("forwardScreen", "/my-cv");
            }
        }

        // Copied after a branch has been chosen so the verify flag survives intents that were
        // replaced.
        if (bundle != null && bundle.containsKey("verify")) {
            intent.putExtra("verify", bundle.getBoolean("verify"));
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // start the target together with the parent activities declared for it
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // An intent without a component is resolved through the package manager. If nothing
        // resolves, no parent stack is added.
        ComponentName comp = intent.getComponent();
        if (comp == null) {
            comp = intent.resolveActivity(getPackageManager());
        }
        if (comp != null) {
            stackBuilder.addParentStack(comp);
        }
        stackBuilder.addNextIntent(intent);

        stackBuilder.startActivities();

        // Finishing keeps the splash screen out of the back stack behind the target.
        finish();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ProgressBar bar = (ProgressBar) findViewById(R.id.splash_loading);
        // The drawable is mutated first so the tint doesn't change other users of the same
        // drawable. The filter multiplies each RGB channel by 0 and adds 255, so the spinner is
        // drawn in white.
        Drawable drawable = bar.getIndeterminateDrawable().mutate();
        drawable.setColorFilter(new LightingColorFilter(0xFF000000, 0xFFFFFFFF));
        bar.setIndeterminateDrawable(drawable);

        // The preference defaults to true, so the location service starts unless geofencing was
        // explicitly switched off.
        if (getSharedPreferences(getString(R.string.preference_geofencing), Context.MODE_PRIVATE).getBoolean(
                "is_geofencing", true)) {
            startService(new Intent(this, LocationService.class));
        }

        LocationUtil.refresh(getApplication());
    }
}
