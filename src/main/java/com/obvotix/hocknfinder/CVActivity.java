/*
 * Runs the CV editing screen. It starts on the CV creation fragment and puts each section editor
 * on a back stack, and the fragments call back into it through the listener interfaces it
 * implements. The save and remove callbacks pop the back stack when it has entries and change the
 * shared user's in-memory CV taken from the application object. They send the changed fields or
 * the delete to the server through ApiClient, and the reference, experience and skill callbacks
 * broadcast local intents so list adapters can redraw. A back press at the root may first upload a
 * reordered skill list, then ask through a dialog whether to use the built CV, which is returned
 * to the caller. The itemsSwapped flag is carried across recreation in the saved instance state.
 */
package com.obvotix.hocknfinder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.ProfileApiClient;
import com.obvotix.hocknfinder.api.RequestParams;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.fragment.cv.create.CVCreateFragment;
import com.obvotix.hocknfinder.fragment.cv.edit.EditFragment;
import com.obvotix.hocknfinder.fragment.cv.edit.EducationEditFragment;
import com.obvotix.hocknfinder.fragment.cv.edit.ExperienceEditFragment;
import com.obvotix.hocknfinder.fragment.cv.edit.ReferenceEditFragment;
import com.obvotix.hocknfinder.fragment.cv.edit.SkillEditFragment;
import com.obvotix.hocknfinder.fragment.cv.edit.UserEditFragment;
import com.obvotix.hocknfinder.pojo.Company;
import com.obvotix.hocknfinder.pojo.JobField;
import com.obvotix.hocknfinder.pojo.Location;
import com.obvotix.hocknfinder.pojo.cv.CVCompleteness;
import com.obvotix.hocknfinder.pojo.cv.CVInfo;
import com.obvotix.hocknfinder.pojo.cv.Education;
import com.obvotix.hocknfinder.pojo.cv.Experience;
import com.obvotix.hocknfinder.pojo.cv.Reference;
import com.obvotix.hocknfinder.pojo.cv.ReferencePosition;
import com.obvotix.hocknfinder.pojo.cv.ReferenceRelation;
import com.obvotix.hocknfinder.pojo.cv.Skill;
import com.obvotix.hocknfinder.pojo.cv.SkillSuggestion;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.pojo.user.UserExtra;
import com.obvotix.hocknfinder.pojo.user.UserProfile;
import com.obvotix.hocknfinder.tracking.Analytics;
import com.obvotix.hocknfinder.tracking.AnalyticsTracker;
import com.obvotix.hocknfinder.util.ServerConfig;
import com.obvotix.hocknfinder.viewHelper.MessageHelper;
import com.obvotix.hocknfinder.viewHelper.cv.listener.AddItemListener;
import com.obvotix.hocknfinder.viewHelper.cv.listener.CVCallbacks;
import com.obvotix.hocknfinder.viewHelper.cv.listener.EducationCallbacks;
import com.obvotix.hocknfinder.viewHelper.cv.listener.ExperienceCallbacks;
import com.obvotix.hocknfinder.viewHelper.cv.listener.ItemActionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CVActivity extends BaseActivity implements CVCallbacks, ItemActionListener, AddItemListener, EducationCallbacks, ExperienceCallbacks {
    /**
     * Signed-in user taken from the application object. Its CV lists and profile are edited in
     * place by the callbacks below, so fragments reading the same object see changes before any
     * server reply. A null user ends the activity in onCreate.
     */
    private User user;
    /**
     * CV passed in the starting intent under "cv"; it may be null, in which case a back press at
     * the root always shows the use-CV dialog.
     */
    private UserExtra cvExtra;
    /**
     * Set by onItemsSwapped when skills are reordered; a back press at the root with this set
     * uploads the skill order. It is saved in the instance state so a recreation does not lose it.
     */
    private boolean itemsSwapped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screen tracking runs only on first creation, not when the activity is rebuilt from saved
        // state.
        if (savedInstanceState == null) {
            Analytics.startTracking();
            Analytics.setScreenName("hokify-cv");
            Analytics.startTracking();
            Analytics.trackScreenOpen(this);
        }
        // Without a loaded user there is nothing to edit, so the activity closes before any
        // fragment is added or any field is read.
        user = ((HokifyApplication) getApplication()).user;

        if (user == null) {
            finish();
            return;
        }
        cvExtra = getIntent().getParcelableExtra("cv");

        // After recreation the fragment manager restores the shown fragment and back stack itself,
        // so the creation fragment is added only on first start and only the swap flag has to be
        // read back.
        if (savedInstanceState == null) {
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            fm.replace(R.id.content_frame, CVCreateFragment.newInstance());
            fm.commit();
        } else {
            itemsSwapped = savedInstanceState.getBoolean("itemsSwapped");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The title is set again on each resume.
        setTitle(R.string.create_cv);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored before the superclass call and read back in onCreate when savedInstanceState is
        // not null.
        outState.putBoolean("itemsSwapped", itemsSwapped);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onBackPressed() {
        // Back handling is layered: an open edit fragment may consume the press itself, then any
        // back-stack entry is popped and the method returns, and only at the root do the order
        // upload and the leave handling below run.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (currentFragment != null && currentFragment instanceof EditFragment) {
            if (((EditFragment) currentFragment).consumeBack()) {
                return;
            }
        }

        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        } else if (itemsSwapped) {
            // update order
            ApiClient client = new ApiClient(this);
            List<Skill> skills = user.getCvInfo().getSkills();
            ResultCallback callback = new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    // Listeners for this action reload the skill list once the order request
                    // succeeds.
                    Intent intent = new Intent("com.obvotix.hocknfinder.UPDATE_SKILL_ADAPTER");
                    LocalBroadcastManager.getInstance(CVActivity.this).sendBroadcast(intent);
                }
            };
            // Only skills that already have a non-empty id are listed, in their current in-memory
            // order; e.g. skills with ids a, null, b give ["a","b"], which is sent as a JSON
            // string under "ids".
            List<String> ids = new ArrayList<>();
            RequestParams.Body body = new RequestParams.Body();
            for (Skill skill : skills) {
                if (skill.getId() != null && !skill.getId().isEmpty()) {
                    ids.add(skill.getId());
                }
            }
            try {
                body.put("ids", new ObjectMapper().writeValueAsString(ids));
                client.sendRequest("order-cv-skills", new ApiClient.SkillOrderRequest(client, body, callback, user));
            } catch (JsonProcessingException e) {
                // A serialisation failure is only logged with the endpoint URL; the back press
                // still goes on to the leave handling below.
                RequestParams.logError(e, ServerConfig.BASE_URL + "order-cv-skills", -1);
            }
        }

        // When the intent's CV has the details value compared here the screen closes normally;
        // otherwise the dialog asks whether to use the CV that was built.
        if (cvExtra != null && "hokify".equals(cvExtra.getDetails())) {
            super.onBackPressed();
        } else {
            // The dialog layout brings its own buttons, text, content and loading views, so the
            // builder gets only the view; the views are final so the listeners can reach them.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View useCvView = getLayoutInflater().inflate(R.layout.dialog_use_cv, null);
            final View negativeButton = useCvView.findViewById(R.id.negativeButton);
            final TextView positiveButtonButton = (TextView) useCvView.findViewById(R.id.positiveButton);
            final TextView dialogText = (TextView) useCvView.findViewById(R.id.dialog_text);
            final View contentView = useCvView.findViewById(R.id.content);
            final View loadingView = useCvView.findViewById(R.id.loading_indicator);
            builder.setView(useCvView);
            final AlertDialog dialog = builder.create();

            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Declining closes the screen with RESULT_CANCELED by calling the superclass
                    // back handling directly, which skips this override so the dialog is not shown
                    // again.
                    dialog.dismiss();
                    setResult(RESULT_CANCELED);
                    CVActivity.super.onBackPressed();
                }
            });

            // Ensures a CVInfo exists so the completeness check below cannot meet a null CV.
            if (user.getCvInfo() == null) {
                user.setCvInfo(new CVInfo());
            }
            // A null completeness counts as ready; only a known completeness that is not ready
            // blocks use. The message is filled with the current and minimum percentage, e.g. 40
            // and 60.
            if (user.getCvInfo().getCompleteness() != null && !user.getCvInfo().getCompleteness().isReadyToUse()) {
                CVCompleteness completeness = user.getCvInfo().getCompleteness();
                dialogText.setText(getString(R.string.enter_more_data, completeness.getPercentage(), completeness.getMinPercentage()));
                positiveButtonButton.setText(R.string.complete_cv);
                positiveButtonButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only closes the dialog, leaving the user on the screen to add more data.
                        dialog.dismiss();
                    }
                });
            } else {
                positiveButtonButton.setText(R.string.general_use);
                positiveButtonButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Swaps the dialog content for the loading indicator and blocks cancelling
                        // while the request runs.
                        contentView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                        dialog.setCancelable(false);

                        ApiClient client = new ApiClient(CVActivity.this);
                        ResultCallback<UserExtra> callback = new ResultCallback<UserExtra>() {
                            @Override
                            public void onSuccess(UserExtra extra) {
                                Analytics.startTracking();
                                Analytics.setScreenName("hokify-cv");
                                Analytics.startTracking();
                                Analytics.trackScreenComplete(CVActivity.this);
                                ((HokifyApplication) getApplication()).user.replaceCV(extra);
                                Intent intent = new Intent("com.obvotix.hocknfinder.UPLOADED_NEWFILE");
                                intent.putExtra("uploadType", "extra");
                                LocalBroadcastManager.getInstance(CVActivity.this).sendBroadcast(intent);
                                dialog.dismiss();
                                // The caller gets the returned CV under "cv" with RESULT_OK before
                                // the activity finishes.
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("cv", (Parcelable) extra);
                                setResult(RESULT_OK, returnIntent);
                                finish();
                            }

                            @Override
                            public void onError(JsonNode response) {
                                // The dialog closes with an error message; the activity stays open.
                                setResult(RESULT_CANCELED);
                                dialog.dismiss();
                                Snackbar.make(findViewById(R.id.parent_container), R.string.generalError, Snackbar.LENGTH_LONG).show();
                            }
                        };
                        RequestParams.Body body = new RequestParams.Body();
                        // The request is sent with an empty body.
                        client.sendRequest("use-hokify-cv", new ApiClient.UseHokifyCVRequest(client, body, callback));
                    }
                });
                dialogText.setText(R.string.use_cv_question);
            }

            dialog.show();
        }
    }

    @Override
    public int getLayoutId() {
        // Layout resource for the base activity to inflate.
        return R.layout.activity_cv;
    }

    @Override
    public int getToolbarId() {
        // Id of the toolbar in that layout.
        return R.id.activity_main_toolbar;
    }

    @Override
    public void openUser(User user) {
        AnalyticsTracker.openUserArea(this, "open-area");
        // Each open method logs the area opening, then shows its editor through showFragment so
        // back returns to the previous fragment.
        showFragment(UserEditFragment.newInstance(user));
    }

    @Override
    public void updateProfile(Bundle params) {
        // The editor is popped first so the previous screen shows even when nothing changed; an
        // empty bundle means no edits, so nothing is sent.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
        if (params.isEmpty()) {
            return;
        }

        // profile collects only the fields present in the bundle and becomes the request, while
        // existing, the user's stored profile, gets the same values so the screen is current
        // before the server answers.
        UserProfile profile = new UserProfile();

        // A missing stored profile is created and attached to the user so the merge has a target.
        UserProfile existing = user.getGeneral();
        if (existing == null) {
            existing = new UserProfile();
            user.setGeneral(existing);
        }
        if (params.containsKey("phoneNumber")) {
            existing.setPhone(params.getString("phoneNumber"));
            profile.setPhone(params.getString("phoneNumber"));
        }
        if (params.containsKey("emailAddress")) {
            existing.setEmail(params.getString("emailAddress"));
            profile.setEmail(params.getString("emailAddress"));
        }
        // Any one address key rebuilds the sent location from the given parts only, while the
        // stored address keeps the parts not in the bundle.
        if (params.containsKey("addressStreet") || params.containsKey("addressZip") || params.containsKey("addressCity") || params.containsKey("addressCountry")) {
            Location location = new Location();
            profile.setAddress(location);

            Location address = existing.getAddress();
            if (address == null) {
                address = new Location();
                existing.setAddress(address);
            }
            if (params.containsKey("addressStreet")) {
                address.setStreet(params.getString("addressStreet"));
                location.setStreet(params.getString("addressStreet"));
            }
            if (params.containsKey("addressZip")) {
                address.setCode(params.getString("addressZip"));
                location.setCode(params.getString("addressZip"));
            }
            if (params.containsKey("addressCity")) {
                address.setCity(params.getString("addressCity"));
                location.setCity(params.getString("addressCity"));
            }
            if (params.containsKey("addressCountry")) {
                address.setCountry(params.getString("addressCountry"));
                location.setCountry(params.getString("addressCountry"));
            }
            // The display name is built from the merged stored address: street, then ", " and an
            // optional zip plus space before the city, then ", " and country. E.g. street "Main St
            // 12", zip 1010, city Vienna, country AT give "Main St 12, 1010 Vienna, AT". A zip
            // without a city is left out of the name.
            StringBuilder locationNameBuilder = new StringBuilder();
            if (address.getStreet() != null) {
                locationNameBuilder.append(address.getStreet());
            }
            if (address.getCity() != null) {
                if (locationNameBuilder.length() > 0) {
                    locationNameBuilder.append(", ");
                }
                if (address.getCode() != null) {
                    locationNameBuilder.append(address.getCode());
                    locationNameBuilder.append(" ");
                }
                locationNameBuilder.append(address.getCity());
            }
            if (address.getCountry() != null) {
                if (locationNameBuilder.length() > 0) {
                    locationNameBuilder.append(", ");
                }
                locationNameBuilder.append(address.getCountry());
            }
            address.setName(locationNameBuilder.toString());
            // Digits are removed from the stored street only after the name is built, so the name
            // keeps the house number while "Main St 12" becomes "Main St"; the location sent to
            // the server keeps the street as given.
            if (address.getStreet() != null) {
                address.setStreet(address.getStreet().replaceAll("[0-9]", "").trim());
            }
        }

        ProfileApiClient client = new ProfileApiClient(this);
        // After the save, CVProfileSaveCallback asks the server for the CV completeness.
        client.saveProfile(profile, null, null, new CVProfileSaveCallback(this));
    }

    @Override
    public void openReference(Reference reference) {
        AnalyticsTracker.openReferenceArea(this, "open-area");
        // The editor opens with the reference to edit.
        showFragment(ReferenceEditFragment.newInstance(reference));
    }

    @Override
    public void openReferenceList() {
        AnalyticsTracker.openReferenceArea(this, "open-area");
        // The editor opens without a reference passed in.
        showFragment(ReferenceEditFragment.newInstance());
    }

    @Override
    public void removeReference(String value) {
        // The editor is popped first; an empty reference list then returns without a broadcast.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }

        if (user.getCvInfo().getReferences().size() == 0) {
            return;
        }
        // Matches by id; entries without an id never match, so a null value removes nothing. The
        // local list is changed first and the delete request follows, with a callback whose result
        // is not acted on here.
        Reference reference = null;
        for (Reference existingReference : user.getCvInfo().getReferences()) {
            if (existingReference.getId() != null && existingReference.getId().equals(value)) {
                reference = existingReference;
                break;
            }
        }
        if (reference != null) {
            user.getCvInfo().getReferences().remove(reference);
            ApiClient client = new ApiClient(this);
            client.deleteItem("del-cv-reference", value, new ResultCallback<Boolean>() {
            });
        }
        // Sent even when no entry matched, so the reference adapter redraws either way.
        Intent intent = new Intent("com.obvotix.hocknfinder.UPDATE_REFERENCE_ADAPTER");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void saveReference(Bundle params) {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }

        if (params.isEmpty()) {
            return;
        }

        // A bundle holding only the id means the editor changed nothing, so nothing is saved or
        // sent.
        if (params.containsKey("id") && params.size() == 1) {
            return;
        }

        // Creates a missing CV and reference list so the lookup and additions below never meet
        // null.
        if (user.getCvInfo() == null) {
            user.setCvInfo(new CVInfo());
        }
        if (user.getCvInfo().getReferences() == null) {
            user.getCvInfo().setReferences(new ArrayList<Reference>());
        }

        // data carries only the fields found in the bundle and becomes the request; reference is
        // the in-memory entry that gets the same values.
        Reference data = new Reference();

        Reference reference = null;
        // With an id, the stored entry with that id is updated, and if none matches (including
        // when the list is empty) a new entry with that id is appended. Without an id a new entry
        // is appended at once.
        if (params.containsKey("id")) {
            data.setId(params.getString("id"));
            if (user.getCvInfo().getReferences().size() != 0) {
                for (Reference existingReference : user.getCvInfo().getReferences()) {
                    if (existingReference.getId() != null && existingReference.getId().equals(params.getString("id"))) {
                        reference = existingReference;
                        break;
                    }
                }
            } else {
                reference = new Reference();
                reference.setId(params.getString("id"));
                user.getCvInfo().getReferences().add(reference);
            }
            if (reference == null) {
                reference = new Reference();
                reference.setId(params.getString("id"));
                user.getCvInfo().getReferences().add(reference);
            }
        } else {
            reference = new Reference();
            user.getCvInfo().getReferences().add(reference);
        }
        if (params.containsKey("name")) {
            data.setName(params.getString("name"));
            reference.setName(params.getString("name"));
        }
        if (params.containsKey("contact")) {
            data.setContact(params.getString("contact"));
            reference.setContact(params.getString("contact"));
        }
        if (params.containsKey("position")) {
            // Position and relation come in as parcelables; only their ids go into the request.
            ReferencePosition position = params.getParcelable("position");
            data.setPosition(position);
            reference.setPosition(position);
        }
        if (params.containsKey("relation")) {
            ReferenceRelation relation = params.getParcelable("relation");
            data.setRelation(relation);
            reference.setRelation(relation);
        }
        if (params.containsKey("company")) {
            // The company arrives as a bare name and is wrapped in a new Company for both objects.
            Company company = new Company();
            company.setName(params.getString("company"));
            data.setCompany(company);
            reference.setCompany(company);
        }
        if (params.containsKey("order")) {
            data.setOrder(params.getInt("order"));
            reference.setOrder(params.getInt("order"));
        }
        // Same address merge as in updateProfile: the stored address keeps parts not in the
        // bundle, the sent location holds only the given ones.
        if (params.containsKey("addressStreet") || params.containsKey("addressZip") || params.containsKey("addressCity") || params.containsKey("addressCountry")) {
            Location location = new Location();
            data.setAddress(location);

            Location address = reference.getAddress();
            if (address == null) {
                address = new Location();
                reference.setAddress(address);
            }
            if (params.containsKey("addressStreet")) {
                address.setStreet(params.getString("addressStreet"));
                location.setStreet(params.getString("addressStreet"));
            }
            if (params.containsKey("addressZip")) {
                address.setCode(params.getString("addressZip"));
                location.setCode(params.getString("addressZip"));
            }
            if (params.containsKey("addressCity")) {
                address.setCity(params.getString("addressCity"));
                location.setCity(params.getString("addressCity"));
            }
            if (params.containsKey("addressCountry")) {
                address.setCountry(params.getString("addressCountry"));
                location.setCountry(params.getString("addressCountry"));
            }
            // The name comes from the merged address; e.g. only city Vienna and country AT give
            // "Vienna, AT".
            StringBuilder locationNameBuilder = new StringBuilder();
            if (address.getStreet() != null) {
                locationNameBuilder.append(address.getStreet());
            }
            if (address.getCity() != null) {
                if (locationNameBuilder.length() > 0) {
                    locationNameBuilder.append(", ");
                }
                if (address.getCode() != null) {
                    locationNameBuilder.append(address.getCode());
                    locationNameBuilder.append(" ");
                }
                locationNameBuilder.append(address.getCity());
            }
            if (address.getCountry() != null) {
                if (locationNameBuilder.length() > 0) {
                    locationNameBuilder.append(", ");
                }
                locationNameBuilder.append(address.getCountry());
            }
            address.setName(locationNameBuilder.toString());
            // As in the profile, digits leave only the stored street, after the name has been
            // built.
            if (address.getStreet() != null) {
                address.setStreet(address.getStreet().replaceAll("[0-9]", "").trim());
            }
        }

        // An edit that leaves the entry empty removes it through removeReference instead of saving
        // it.
        if (reference.isEmpty()) {
            removeReference(reference.getId());
        } else {
            ApiClient client = new ApiClient(this);
            ResultCallback<Reference> callback = new ResultCallback<Reference>() {
                @Override
                public void onSuccess(Reference reference) {
                    // The server's copy of the saved reference is broadcast so listeners can sync
                    // the local entry with it.
                    Intent intent = new Intent("com.obvotix.hocknfinder.SYNC_REFERENCE");
                    intent.putExtra("reference", reference);
                    LocalBroadcastManager.getInstance(CVActivity.this).sendBroadcast(intent);
                }

                @Override
                public void onError(JsonNode response) {
                    Snackbar.make(findViewById(R.id.parent_container), R.string.generalError, Snackbar.LENGTH_LONG).show();
                }
            };
            if (user.getCvInfo() == null) {
                user.setCvInfo(new CVInfo());
            }
            CVInfo cvInfo = user.getCvInfo();
            RequestParams.Body body = new RequestParams.Body();
            // The body always has returnInfo set to true and otherwise only the non-null fields of
            // data, so fields not edited are not sent.
            body.put("returnInfo", true);
            if (data.getId() != null) {
                body.put("id", data.getId());
            }
            if (data.getName() != null) {
                body.put("name", data.getName());
            }
            if (data.getPosition() != null) {
                body.put("position", data.getPosition().getId());
            }
            if (data.getRelation() != null) {
                body.put("relation", data.getRelation().getId());
            }
            if (data.getContact() != null) {
                body.put("contact", data.getContact());
            }
            if (data.getCompany() != null && data.getCompany().getName() != null) {
                body.put("company", data.getCompany().getName());
            }
            if (data.getAddress() != null) {
                try {
                    // The address goes as a JSON string of the sent location; if serialisation
                    // fails it is logged and the request still goes out without it.
                    body.put("address", new ObjectMapper().writeValueAsString(data.getAddress()));
                } catch (JsonProcessingException e) {
                    RequestParams.logError(e, ServerConfig.BASE_URL + "update-cv-reference", -1);
                }
            }
            client.sendRequest("update-cv-reference", new ApiClient.SaveReferenceRequest(client, body, callback, cvInfo, user));
        }

        // The adapter refresh is sent right away from the local data, before any server reply.
        Intent intent = new Intent("com.obvotix.hocknfinder.UPDATE_REFERENCE_ADAPTER");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void openExperience(Experience experience) {
        AnalyticsTracker.openExperienceArea(this, "open-area");
        showFragment(ExperienceEditFragment.newInstance(experience));
    }

    @Override
    public void openExperienceList() {
        AnalyticsTracker.openExperienceArea(this, "open-area");
        showFragment(ExperienceEditFragment.newInstance());
    }

    @Override
    public void removeExperience(String value) {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }

        // Same flow as removeReference, but the server delete is made with deleteEntry and the id
        // alone.
        if (user.getCvInfo().getExperiences().size() == 0) {
            return;
        }
        Experience experience = null;
        for (Experience existingExperience : user.getCvInfo().getExperiences()) {
            if (existingExperience.getId() != null && existingExperience.getId().equals(value)) {
                experience = existingExperience;
                break;
            }
        }
        if (experience != null) {
            user.getCvInfo().getExperiences().remove(experience);
            ApiClient client = new ApiClient(this);
            client.deleteEntry(value, new ResultCallback<Boolean>() {
            });
        }
        Intent intent = new Intent("com.obvotix.hocknfinder.UPDATE_EXPERIENCE_ADAPTER");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void saveExperience(Bundle params) {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }

        if (params.isEmpty()) {
            return;
        }

        // A bundle holding only the id means nothing was edited, so nothing is saved.
        if (params.containsKey("id") && params.size() == 1) {
            return;
        }

        if (user.getCvInfo() == null) {
            user.setCvInfo(new CVInfo());
        }
        if (user.getCvInfo().getExperiences() == null) {
            user.getCvInfo().setExperiences(new ArrayList<Experience>());
        }
        Experience data = new Experience();
        // Unlike references and skills, a new experience with an id is appended only after the
        // empty check below, so a blank one never reaches the list; add is false when a stored
        // entry with the id was found or was just created for an empty list.
        boolean add = true;

        Experience experience = null;
        if (params.containsKey("id")) {
            data.setId(params.getString("id"));
            if (user.getCvInfo().getExperiences().size() != 0) {
                for (Experience existingExperience : user.getCvInfo().getExperiences()) {
                    if (existingExperience.getId() != null && existingExperience.getId().equals(params.getString("id"))) {
                        experience = existingExperience;
                        break;
                    }
                }
            } else {
                experience = new Experience();
                experience.setId(params.getString("id"));
                user.getCvInfo().getExperiences().add(experience);
            }
            if (experience == null) {
                experience = new Experience();
                experience.setId(params.getString("id"));
            } else {
                add = false;
            }
        } else {
            experience = new Experience();
        }
        if (params.containsKey("field")) {
            // The job field comes in as a parcelable and is set on both objects.
            JobField field = params.getParcelable("field");
            data.setField(field);
            experience.setField(field);
        }
        if (params.containsKey("title")) {
            data.setTitle(params.getString("title"));
            experience.setTitle(params.getString("title"));
        }
        if (params.containsKey("company")) {
            Company company = new Company();
            company.setName(params.getString("company"));
            data.setCompany(company);
            experience.setCompany(company);
        }
        if (params.containsKey("summary")) {
            data.setSummary(params.getString("summary"));
            experience.setSummary(params.getString("summary"));
        }
        // isCurrent is read before endDate so the end-date check below sees the value from this
        // bundle.
        if (params.containsKey("isCurrent")) {
            data.setIsCurrent(params.getBoolean("isCurrent"));
            experience.setIsCurrent(params.getBoolean("isCurrent"));
        }
        if (params.containsKey("isProfession")) {
            data.setIsProfession(params.getBoolean("isProfession"));
            experience.setIsProfession(params.getBoolean("isProfession"));
        }
        // The end date is skipped when data is current; both dates come in as epoch milliseconds
        // and are turned into Date objects.
        if (params.containsKey("endDate") && !data.isCurrent()) {
            data.setEndDate(new Date(params.getLong("endDate")));
            experience.setEndDate(new Date(params.getLong("endDate")));
        }
        // The start date is taken whether or not the entry is current.
        if (params.containsKey("startDate")) {
            data.setStartDate(new Date(params.getLong("startDate")));
            experience.setStartDate(new Date(params.getLong("startDate")));
        }

        // A blank experience is removed by id instead of saved; for a new one without an id
        // nothing in the list matches.
        if (experience.isEmpty()) {
            removeExperience(experience.getId());
        } else {
            if (add) {
                user.getCvInfo().getExperiences().add(experience);
            }
            ApiClient client = new ApiClient(this);
            // saveEntry gets the user and the diff object; after the base onSuccess runs, the
            // server copy is broadcast so listeners can sync it.
            client.saveEntry(user, data, new ResultCallback<Experience>() {
                @Override
                public void onSuccess(Experience experience) {
                    super.onSuccess(experience);
                    Intent intent = new Intent("com.obvotix.hocknfinder.SYNC_EXPERIENCE");
                    intent.putExtra("experience", experience);
                    LocalBroadcastManager.getInstance(CVActivity.this).sendBroadcast(intent);
                }
            });
        }
        Intent intent = new Intent("com.obvotix.hocknfinder.UPDATE_EXPERIENCE_ADAPTER");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void openEducation(Education education) {
        AnalyticsTracker.openEducationArea(this, "open-area");
        showFragment(EducationEditFragment.newInstance(education));
    }

    @Override
    public void openEducationList() {
        AnalyticsTracker.openEducationArea(this, "open-area");
        showFragment(EducationEditFragment.newInstance());
    }

    @Override
    public void handleText(String text) {
        // Text from the fragments is handled by MessageHelper with the current user and this
        // activity.
        MessageHelper.handleText(text, user, this);
    }

    @Override
    public void handleFormData(Bundle data) {
        // Form data is handled the same way, with the user and this activity.
        MessageHelper.handleFormData(data, user, this);
    }

    @Override
    public void openSkill(Skill skill) {
        AnalyticsTracker.openSkillArea(this, "open-area");
        showFragment(SkillEditFragment.newInstance(skill));
    }

    @Override
    public void removeSkill(String value) {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }

        if (user.getCvInfo().getSkills().size() == 0) {
            return;
        }
        Skill skill = null;
        for (Skill existingSkill : user.getCvInfo().getSkills()) {
            if (existingSkill.getId() != null && existingSkill.getId().equals(value)) {
                skill = existingSkill;
                break;
            }
        }
        if (skill != null) {
            user.getCvInfo().getSkills().remove(skill);
            ApiClient client = new ApiClient(this);
            client.deleteItem("del-cv-skill", value, new ResultCallback<Boolean>() {
            });
        }
        Intent intent = new Intent("com.obvotix.hocknfinder.UPDATE_SKILL_ADAPTER");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void saveSkill(Bundle params) {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }

        // forceSave skips the early returns below that treat some bundles as unchanged.
        if (!params.containsKey("forceSave")) {
            if (params.isEmpty()) {
                return;
            }

            // Only an id or items plus the levels means nothing else was edited; e.g. keys {id,
            // levels} return here, while {id, levels, title} continue.
            if ((params.containsKey("id") || params.containsKey("items")) && params.containsKey("levels") && params.size() == 2) {
                return;
            }
            // A bundle with only category and levels goes on only when the category has an id; a
            // null or id-less category stops here.
            if (params.containsKey("category") && params.containsKey("levels") && params.size() == 2) {
                SkillSuggestion category = params.getParcelable("category");
                if (category == null || category.getId() == null) {
                    return;
                }
            }
        }

        if (user.getCvInfo() == null) {
            user.setCvInfo(new CVInfo());
        }
        if (user.getCvInfo().getSkills() == null) {
            user.getCvInfo().setSkills(new ArrayList<Skill>());
        }
        Skill data = new Skill();

        Skill skill = null;
        // Lookup and append work as in saveReference: match by id, else a new entry is appended,
        // with the id when one was given.
        if (params.containsKey("id")) {
            data.setId(params.getString("id"));
            if (user.getCvInfo().getSkills().size() != 0) {
                for (Skill existingSkill : user.getCvInfo().getSkills()) {
                    if (existingSkill.getId() != null && existingSkill.getId().equals(params.getString("id"))) {
                        skill = existingSkill;
                        break;
                    }
                }
            } else {
                skill = new Skill();
                skill.setId(params.getString("id"));
                user.getCvInfo().getSkills().add(skill);
            }
            if (skill == null) {
                skill = new Skill();
                skill.setId(params.getString("id"));
                user.getCvInfo().getSkills().add(skill);
            }
        } else {
            skill = new Skill();
            user.getCvInfo().getSkills().add(skill);
        }
        if (params.containsKey("category")) {
            SkillSuggestion category = params.getParcelable("category");
            data.setCategory(category);
            skill.setCategory(category);
        }
        if (params.containsKey("title")) {
            data.setTitle(params.getString("title"));
            skill.setTitle(params.getString("title"));
        }
        if (params.containsKey("items")) {
            // Items are read as a raw ArrayList of parcelables and set on both objects.
            ArrayList items = params.getParcelableArrayList("items");
            data.setItems(items);
            skill.setItems(items);
        }
        if (params.containsKey("levels")) {
            ArrayList<String> levels = params.getStringArrayList("levels");
            data.setLevels(levels);
            skill.setLevels(levels);
        }
        // Stored items are sorted in their natural order, so their elements must be Comparable.
        if (skill.getItems() != null) {
            Collections.sort(skill.getItems());
        }

        // An emptied skill is removed by id through removeSkill instead of saved.
        if (skill.isEmpty()) {
            removeSkill(skill.getId());
        } else {
            ApiClient client = new ApiClient(this);
            boolean forceSave = params.containsKey("forceSave");
            ResultCallback<Skill> callback = new ResultCallback<Skill>() {
                @Override
                public void onSuccess(Skill skill) {
                    super.onSuccess(skill);
                    Intent intent = new Intent("com.obvotix.hocknfinder.SYNC_SKILL");
                    intent.putExtra("skill", skill);
                    LocalBroadcastManager.getInstance(CVActivity.this).sendBroadcast(intent);
                }
            };
            if (user.getCvInfo() == null) {
                user.setCvInfo(new CVInfo());
            }
            CVInfo cvInfo = user.getCvInfo();
            RequestParams.Body body = new RequestParams.Body();
            body.put("returnInfo", true);
            if (forceSave) {
                // force is added only for forced saves, next to returnInfo.
                body.put("force", true);
            }
            if (data.getId() != null) {
                body.put("id", data.getId());
            }
            if (data.getTitle() != null) {
                body.put("title", data.getTitle());
            }
            // The category is sent by id only.
            if (data.getCategory() != null && data.getCategory().getId() != null) {
                body.put("category", data.getCategory().getId());
            }
            if (data.getItems() != null) {
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    // NON_NULL leaves null properties out of each item's JSON; a serialisation
                    // error is only logged.
                    mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
                    body.put("items", mapper.writeValueAsString(data.getItems()));
                } catch (JsonProcessingException e) {
                    RequestParams.logError(e, ServerConfig.BASE_URL + "update-cv-skill", -1);
                }
            }
            // levels are only sent when the category does not define its own
            if (data.getLevels() != null && (data.getCategory() == null || data.getCategory().getLevels() == null
                    || data.getCategory().getLevels().isEmpty())) {
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
                    body.put("levels", mapper.writeValueAsString(data.getLevels()));
                } catch (JsonProcessingException e) {
                    RequestParams.logError(e, ServerConfig.BASE_URL + "update-cv-skill", -1);
                }
            }
            client.sendRequest("update-cv-skill", new ApiClient.SaveSkillRequest(client, body, callback, cvInfo, user));
        }
        // As with references, the skill adapter is refreshed at once from the local data.
        Intent intent = new Intent("com.obvotix.hocknfinder.UPDATE_SKILL_ADAPTER");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onItemsSwapped() {
        // Only sets the flag; the order is uploaded on a later back press at the root of the
        // stack.
        itemsSwapped = true;
    }

    @Override
    public void closeFragment() {
        // Closes the open editor when one is on the back stack; at the root nothing happens.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Each editor replaces the content frame and goes on the back stack under its class name,
     * which lets the save, remove and close callbacks pop it to return to the previous fragment.
     */
    private void showFragment(EditFragment fragment) {
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.content_frame, fragment);
        fm.addToBackStack(fragment.getClass().getName());
        fm.commit();
    }
}
