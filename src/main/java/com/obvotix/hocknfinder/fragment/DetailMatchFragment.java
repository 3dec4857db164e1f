/*
 * Shows one match in a swipeable pager, either to a company looking at an applicant (applicant
 * mode) or to a user looking at a job. The match is not passed in but read from
 * MatchHolder.current when the view is created. loadMatch then refreshes the match from the server
 * and updates the cached lists. A background task syncs the match's conversation, and an options
 * menu lets the user delete the match after a confirmation. The application object's match field
 * is kept in step with the pager: it is set while page 0 is shown and the fragment is resumed, and
 * cleared otherwise.
 */
package com.obvotix.hocknfinder.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvotix.hocknfinder.DrawerActivity;
import com.obvotix.hocknfinder.HokifyApplication;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.ApiRequest;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.api.ViewEventApi;
import com.obvotix.hocknfinder.api.RequestParams;
import com.obvotix.hocknfinder.tracking.ActionLogger;
import com.obvotix.hocknfinder.tracking.Analytics;
import com.obvotix.hocknfinder.tracking.FirebaseTracker;
import com.obvotix.hocknfinder.pojo.Conversation;
import com.obvotix.hocknfinder.pojo.Match;
import com.obvotix.hocknfinder.service.GcmIntentService;
import com.obvotix.hocknfinder.util.ConversationStore;
import com.obvotix.hocknfinder.viewHelper.MatchHolder;
import com.obvotix.hocknfinder.viewHelper.listener.DetailInteractionListener;
import com.obvotix.hocknfinder.viewHelper.listener.PaneLayoutProvider;
import com.obvotix.hocknfinder.viewHelper.list.ApplicantsList;
import com.obvotix.hocknfinder.viewHelper.list.MatchList;
import com.obvotix.hocknfinder.viewHelper.list.SavedList;
import com.obvotix.hocknfinder.fragment.profile.preview.ProfilePreviewFactory;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * shows the job and applicant details
 */
public class DetailMatchFragment extends Fragment implements PaneLayoutProvider {

    /**
     * The match being shown, taken from MatchHolder.current and replaced by the refreshed copy
     * when the server answers.
     */
    public Match match;
    public boolean applicantMode;
    public boolean chatMode;
    /**
     * Category passed in with selectPage and kept across state saves; it starts as NORMAL on each
     * view creation.
     */
    MESSAGE_CATEGORY messageCategory;
    /**
     * The host activity, cast in onAttach and set to null in onDetach.
     */
    DetailInteractionListener listener;
    /**
     * Null until setupPager runs, which may happen only after the refresh request returns;
     * selectPage and onResume check for this.
     */
    private ViewPager pager;
    /**
     * Tag of the last load started by loadMatch, used to skip a repeated load of the same tag.
     */
    private String loadedTag;

    /**
     * @param applicantMode is applicant mode - else it's user mode
     * @param chatMode      keeps the chat page open instead of switching to the details page
     * @param loadedTag     tag used to avoid loading the same match twice
     */
    public static DetailMatchFragment newInstance(boolean applicantMode, boolean chatMode, String loadedTag) {
        // The bundle keys "mode", "chat" and "tag" must match those read in onCreateView and
        // written in onSaveInstanceState.
        DetailMatchFragment f = new DetailMatchFragment();
        Bundle b = new Bundle();
        b.putBoolean("mode", applicantMode);
        b.putBoolean("chat", chatMode);
        b.putString("tag", loadedTag);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_detail_match, container, false);
        String tag = "";

        // Saved state wins over the arguments, so values written by onSaveInstanceState take
        // effect after recreation.
        if (savedInstanceState != null) {
            applicantMode = savedInstanceState.getBoolean("mode");
            chatMode = savedInstanceState.getBoolean("chat");
            tag = savedInstanceState.getString("tag");
        } else if (getArguments() != null) {
            applicantMode = getArguments().getBoolean("mode");
            chatMode = getArguments().getBoolean("chat");
            tag = getArguments().getString("tag");
        }

        // MatchHolder.current must be set before this fragment's view is created: in applicant
        // mode match.getUser() is called right away.
        match = MatchHolder.current;
        messageCategory = MESSAGE_CATEGORY.NORMAL;

        // log view applicant information
        if (applicantMode && (match.getUser() != null)) {
            // Maps the action token to the logged state: 0 for any other token, 1 for DONE, 2 for
            // CANCEL.
            int state = 0;
            if (match.getActionToken() == Match.ACTIONTOKEN.DONE) {
                state = 1;
            } else if (match.getActionToken() == Match.ACTIONTOKEN.CANCEL) {
                state = 2;
            }

            // Only log when the state is not restored, e.g. not on orientation changes.
            if (savedInstanceState == null) {
                ActionLogger.logAction(getActivity(), "view-applicant", match.getUser().getId(), state);

                // send view event
                ViewEventApi viewEventApi = new ViewEventApi(getActivity().getApplication());
                String matchId = match.getId();
                String jobId = match.getJob().getId();

                RequestParams parameters = new RequestParams();
                parameters.put("jobId", jobId);
                parameters.put("matchId", matchId);

                // The view event carries both the job id and the match id under the keys shown.
                viewEventApi.sendViewEvent("applicantview", parameters);
            }
        }

        FirebaseTracker.getInstance();
        FirebaseTracker.trackScreen(getContext(), "Match-Overview");

        // The tag from the arguments or saved state lets loadMatch skip a second load when
        // onViewStateRestored calls it again with the same tag.
        loadMatch(rootView, tag);
        return rootView;
    }

    /**
     * Starts all loading for the current match. It sets up the pager, either at once or after a
     * server refresh, then starts the conversation sync. In applicant mode it also reports the
     * match as seen when no seen date exists yet. It does nothing when the view or match is null,
     * or when the tag equals the one already loaded. For example, after recreation onCreateView
     * loads with saved tag "a" and the later onViewStateRestored call with "a" returns at the
     * check. A null tag never matches, so it always loads.
     */
    public final void loadMatch(final View rootView, String tag) {
        // check if information is available
        if (rootView == null) {
            return;
        }
        //get latest data
        if ((match == null) || ((loadedTag != null) && loadedTag.equals(tag))) {
            return;
        }

        // Recorded before the request is sent, so a second call with the same tag while the first
        // is still pending is also skipped.
        loadedTag = tag;
        TextView loadingStatus = (TextView) rootView.findViewById(R.id.status);
        loadingStatus.setText(getString(R.string.loading));
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(Object obj) {

                // The shared holder and the cached lists are updated even if the activity is gone.
                // Only the view work below is skipped.
                match = (Match) obj;
                MatchHolder.current = match;
                if (getActivity() == null) {
                    return;
                }

                getActivity().setTitle(match.getJob().getName());
                if (applicantMode) {
                    ApplicantsList.forJob(match.getJob()).updateMatch(match, getContext());
                    // Clears the applicants list's loaded flag after storing the refreshed match
                    // in it.
                    ApplicantsList.forJob(match.getJob()).loaded = false;
                } else {
                    MatchList.getInstance().update(match, getContext());
                    SavedList.getInstance().update(match, getContext());
                }

                // The list updates above need a context, but the views below must not be touched
                // once the activity is destroyed or finishing. isDestroyed is only called on API
                // levels that have it.
                if (((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) && getActivity().isDestroyed()) || getActivity().isFinishing()) {
                    return;
                }

                rootView.findViewById(R.id.loadingView).setVisibility(View.GONE);

                // Re-runs onCreateOptionsMenu so share and delete visibility reflect the refreshed
                // match.
                getActivity().invalidateOptionsMenu();
                setupPager(rootView);
            }
        };
        // A match that already has interview answers is shown as is without a refresh. Otherwise
        // the pager is built in the callback once the server answers.
        if (match.hasInterviewAnswers()) {
            rootView.findViewById(R.id.loadingView).setVisibility(View.GONE);

            setupPager(rootView);
        } else {
            ApiRequest apiRequest = new ApiRequest(getActivity());
            apiRequest.refreshMatch(match, callback);
        }

        // load new conversation messages
        AsyncTask<Void, Void, Void> loadConversation = new ConversationSyncTask(match.getId(), getActivity());
        loadConversation.execute(null, null, null);

        // mark the match as seen by the company
        if (applicantMode && (match.getInternal().getSeencompany() == null)) {
            ResultCallback savedCallback = new ResultCallback() {
                @Override
                public void onResult(Object obj) {
                    if (getActivity() == null) {
                        return;
                    }

                    // The date is set locally only after the server call succeeds, so
                    // ApplicantsList shows the match as seen without reloading.
                    match.getInternal().setSeencompany(new Date());
                    ApplicantsList.forJob(match.getJob()).updateMatch(match, getContext());
                }
            };
            ApiRequest rest = new ApiRequest(getActivity());
            RequestParams parameters = new RequestParams();
            parameters.put("match", match.getId());
            rest.send("company-match-seen", rest.new ParamsRequest(parameters, savedCallback, true));
        }
    }

    /**
     * Builds a new adapter each time it runs, which also happens after a user-mode deletion. It
     * marks the conversation as seen and broadcasts a refresh so unread counts update. It then
     * picks the first page: page 1 for an applicant not yet seen by the company, or for a user
     * with no stored conversation outside chat mode. Otherwise it stays on page 0 and publishes
     * the match to the application object.
     */
    private void setupPager(View rootView) {
        if (rootView == null) {
            return;
        }

        final DetailPagerAdapter adapter = new DetailPagerAdapter(getActivity(), getChildFragmentManager(), match, applicantMode);
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        pager.setAdapter(adapter);
        ConversationStore conversationStore = ConversationStore.getInstance(getContext());
        conversationStore.markConversationSeen(match.getId());

        // refresh message number
        Intent refreshIntent = new Intent("com.obvotix.hocknfinder.REFRESH_CONVERSATION");
        refreshIntent.putExtra("conversationId", match.getId());
        // Conversation type 0 is the value this class uses for match conversations; the sync task
        // broadcasts the same.
        refreshIntent.putExtra("conversationType", 0);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(refreshIntent);

        if (applicantMode && (match.getInternal() != null) && (match.getInternal().getSeencompany() == null)) {
            pager.setCurrentItem(1);
        } else if (!applicantMode && !conversationStore.hasConversation(match.getId()) && !chatMode) {
            pager.setCurrentItem(1);
        } else {
            ((HokifyApplication) getActivity().getApplication()).match = match;
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int pos) {
                HokifyApplication app = (HokifyApplication) getActivity().getApplication();
                if (pos == 0) {
                    // chat page
                    app.match = match;
                } else {
                    app.match = null;
                }
            }
        });
        rootView.findViewById(R.id.pager).setVisibility(View.VISIBLE);
    }

    /**
     * open pager to selected page - must be less than the adapter count
     *
     * @param page page index
     */
    public final void selectPage(int page, MESSAGE_CATEGORY messageCategoy) {
        if ((pager == null) || (pager.getAdapter().getCount() <= page)) {
            return;
        }
        messageCategory = messageCategoy;
        pager.setCurrentItem(page, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Options menu callbacks are needed for the share and delete items built in
        // onCreateOptionsMenu.
        super.onActivityCreated(savedInstanceState);
        // receive onCreateOptionsMenu callbacks
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_delete:
                // Applicant mode deletes the match on the company side and leaves the screen. User
                // mode removes the match from the user's lists and tells the host through the
                // listener. Both ask for confirmation first, and the item is consumed even if the
                // dialog is cancelled.
                if (applicantMode) {
                    if ((match != null) && (match.getUser() != null)) {
                        ActionLogger.logAction(getActivity(), "remove-applicant", match.getUser().getId(), 0);
                    }
                    AlertDialog.Builder confirm = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.removeCandidateQuestion)
                            .setMessage(R.string.removeThisCandidateWarningJob)
                            .setNegativeButton(R.string.cancel, null);

                    confirm.setPositiveButton(getString(R.string.generalOkButton), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ResultCallback callback = new ResultCallback() {
                                        @Override
                                        public void onResult(Object result) {

                                            final Activity act = getActivity();
                                            if (act == null) {
                                                return;
                                            }
                                            // Removes the match from the cached applicants list of
                                            // its job and broadcasts the change so list screens
                                            // refresh before the back press leaves this detail.
                                            ApplicantsList alist = ApplicantsList.forJob(match.getJob());

                                            //remove match from list
                                            alist.remove(match);
                                            ApplicantsList.sendChangedBroadcast(getContext());

                                            act.onBackPressed();
                                        }
                                    };

                                    // delete match
                                    ApiRequest rest = new ApiRequest(getActivity());
                                    RequestParams parameters = new RequestParams();
                                    parameters.put("match", match.getId());
                                    parameters.put("job", match.getJob().getId());
                                    rest.send("del-match-company", rest.new ParamsRequest(parameters, callback, true));
                                    // The loading view stays visible until the callback runs.
                                    getView().findViewById(R.id.loadingView).setVisibility(View.VISIBLE);
                                }
                            }
                    ).create().show();
                } else {

                    if ((match != null) && (match.getJob() != null)) {
                        Analytics.logEvent(getActivity(), "delete-job", match.getJob().getId(), 0);
                    }

                    AlertDialog.Builder confirm = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.removeJob)
                            .setMessage(R.string.removeThisJobWarningUser)
                            .setNegativeButton(R.string.cancel,
                                    null);

                    confirm.setPositiveButton(R.string.generalOkButton, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ResultCallback callback = new ResultCallback() {
                                        @Override
                                        public void onResult(Object result) {

                                            Activity act = getActivity();
                                            if (act == null) {
                                                return;
                                            }
                                            MatchList matchList = MatchList.getInstance();
                                            //remove match from the lists
                                            matchList.removeMatch(match, act);
                                            SavedList.getInstance().removeMatch(match, act);

                                            // The pager is rebuilt only while the activity is
                                            // alive. The listener is still told about the
                                            // deletion, after the null check on the activity
                                            // above.
                                            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) || !act.isDestroyed()) {
                                                if (!act.isFinishing()) {
                                                    setupPager(getView());
                                                }
                                            }

                                            listener.onMatchDeleted();
                                        }
                                    };

                                    // delete match
                                    ApiRequest apiRequest = new ApiRequest(getActivity());
                                    apiRequest.removeMatch(match, callback);
                                    getView().findViewById(R.id.loadingView).setVisibility(View.VISIBLE);
                                    // Hides the pager content while the removal request runs.
                                    getView().findViewById(R.id.pager_content).setVisibility(View.GONE);
                                }
                            }
                    ).create().show();
                }
                return true;
        }

        // Items other than delete go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        com.mikepenz.iconics.utils.IconicsMenuInflaterUtil.inflate(inflater, getContext(), R.menu.menu_main, menu);

        // prevent sharing in applicant view
        MenuItem item = menu.findItem(R.id.action_share);
        MenuItem delete = menu.findItem(R.id.action_delete);

        if (item != null) {
            // Share is offered only in user mode, and only for a match whose user-like state is
            // SAVED or REVIEW.
            item.setVisible(!applicantMode && (match != null) && ((match.getLikeuser() == Match.USERLIKE.SAVED) || (match.getLikeuser() == Match.USERLIKE.REVIEW)));
        }

        if (delete != null) {
            // Delete is hidden only when no match is loaded.
            delete.setVisible(match != null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("chat", chatMode);
        outState.putBoolean("mode", applicantMode);
        // Saved with the same keys that onViewStateRestored reads.
        outState.putSerializable("message-type", messageCategory);
        outState.putString("tag", loadedTag);
        if (pager != null) {
            // The page is stored only once the pager exists; restoring falls back to page 0 when
            // the key is absent.
            outState.putInt("page-num", pager.getCurrentItem());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            chatMode = savedInstanceState.getBoolean("chat");
            applicantMode = savedInstanceState.getBoolean("mode");
            messageCategory = (MESSAGE_CATEGORY) savedInstanceState.getSerializable("message-type");
            int page = savedInstanceState.getInt("page-num", 0);
            String tag = savedInstanceState.getString("tag");
            // loadMatch skips the load when the saved tag equals the one already loaded.
            // selectPage does nothing if the pager is still null, for instance while a refresh is
            // pending.
            loadMatch(getView(), tag);
            selectPage(page, messageCategory);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement DetailInteractionListener. Any other host fails
            // here with a ClassCastException that names the host.
            listener = (DetailInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public boolean hasTwoPanes(Resources resources) {
        // The three layout methods all read the same boolean resource, so the pane layout is
        // chosen by resource qualifiers.
        return resources.getBoolean(R.bool.has_two_panes);
    }

    @Override
    public int getDetailContainerId(Resources resources) {
        if (resources.getBoolean(R.bool.has_two_panes)) {
            // In two-pane layouts the detail goes into the detail frame, in single-pane layouts
            // into the main content frame.
            return R.id.detail_frame;
        } else {
            return R.id.content_frame;
        }
    }

    @Override
    public boolean isSinglePane(Resources resources) {
        return !resources.getBoolean(R.bool.has_two_panes);
    }

    @Override
    public void onResume() {
        super.onResume();

        //update title
        if ((match == null) || (match.getJob() == null) || (match.getJob().getName() == null) || match.getJob().getName().isEmpty()) {
            // Falls back to a fixed title when the match, its job or the job name is missing or
            // empty.
            getActivity().setTitle(R.string.menuApplications);
        } else {
            getActivity().setTitle(match.getJob().getName());
        }

        if ((getActivity() != null) && (getActivity() instanceof DrawerActivity)) {
            DrawerActivity activity = (DrawerActivity) getActivity();
            activity.updateBanner(0);
        }

        // The steps below run only while page 0 is shown, the same rule the page change listener
        // keeps.
        if ((pager == null) || (pager.getCurrentItem() != 0)) {
            return;
        }

        HokifyApplication app = (HokifyApplication) getActivity().getApplication();
        app.match = match;

        if (match != null) {
            // Clears notifications for this match's conversation once its page 0 is in front.
            GcmIntentService.cancelConversationNotifications(getActivity(), match.getId());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        HokifyApplication app = (HokifyApplication) getActivity().getApplication();
        // Clearing on pause means the application object holds the match only while this fragment
        // is resumed.
        app.match = null;
    }

    /**
     * Category stored with selectPage and saved across recreation; NORMAL is the default.
     */
    public enum MESSAGE_CATEGORY {NORMAL, REJECTION, APPOINTMENT}

    /**
     * Pages for the detail pager. With chatOnly set, which this fragment passes as applicantMode,
     * there are two pages: chat and user details. Otherwise there are three, and any position from
     * 2 up gets the profile preview. The page count is the length of the title array, so titles
     * and pages stay in step.
     */
    private static final class DetailPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

        CharSequence[] tabTitles;
        Match match;
        boolean chatOnly;

        /**
         * The activity is used only to read the tab title strings; the match and flag are kept for
         * getItem.
         */
        DetailPagerAdapter(FragmentActivity activity, FragmentManager fragmentManager, Match match, boolean chatOnly) {
            super(fragmentManager);

            if (chatOnly) {
                tabTitles = new CharSequence[]{activity.getString(R.string.detail_match_tab_title_chat),
                                               activity.getString(R.string.detail_match_tab_title_user_details)};
            } else {
                tabTitles = new CharSequence[]{
                            activity.getString(R.string.detail_match_tab_title_chat),
                            activity.getString(R.string.detail_match_tab_title_job_details),
                            activity.getString(R.string.detail_match_tab_title_application)
                };
            }
            this.match = match;
            this.chatOnly = chatOnly;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is a chat fragment only when chatOnly is set; otherwise it returns
            // JobDetailsFragment.
            if (position == 0) {
                if (chatOnly) {
                    return ChatFragment.newInstance(match);
                } else {
                    return JobDetailsFragment.newInstance(match);
                }
            } else if (position == 1) {
                if (chatOnly) {
                    return UserDetailsFragment.newInstance(match);
                } else {
                    return JobOfferFragment.newInstance(match);
                }
            } else {
                return ProfilePreviewFactory.newInstance(match, false);
            }
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return tabTitles[pos];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }

    /**
     * Syncs one match's conversation off the main thread. It first sends stored pending messages,
     * then fetches new ones since the stored checksum and saves them, then broadcasts a refresh.
     * It holds the activity passed in and stops early if that activity is null, destroyed or
     * finishing when the task starts.
     */
    private final class ConversationSyncTask extends AsyncTask<Void, Void, Void> {

        private Activity activity;
        private String matchId;

        ConversationSyncTask(String matchId, Activity activity) {
            this.matchId = matchId;
            this.activity = activity;
        }

        protected Void doInBackground(Void... params) {

            if ((activity == null) ||
                ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && activity.isDestroyed()) || activity.isFinishing()) {
                return null;
            }

            // load new conversation messages
            Application application = activity.getApplication();
            ConversationStore conversationStore = ConversationStore.getInstance(application);
            // Checksum of the stored conversation, passed to the server so it can answer with only
            // newer entries.
            Long cId = conversationStore.getChecksum(matchId);

            //load saved conversations
            List<Conversation> saved = conversationStore.getPendingConversations(matchId);
            ApiRequest apiRequest = ApiRequest.getInstance(activity.getApplication());

            try {
                // Notifications are cleared before any network work, so they are removed even if
                // the sync later fails.
                GcmIntentService.cancelConversationNotifications(activity, matchId);

                for (Conversation conversation : saved) {
                    // Only entries of type "msg" are sent to the server, and the server's returned
                    // copy is saved. Other pending entries are saved as they are.
                    if (conversation.getMsgtype().equals("msg")) {
                        conversation = apiRequest.sendMessage(conversation);
                        conversationStore.saveConversation(conversation);
                    } else {
                        conversationStore.saveConversation(conversation);
                    }
                }

                // fetch conversations from the server
                List<Conversation> conversations = apiRequest.loadConversations(matchId, cId);
                if (conversations.size() > 0) {
                    for (Conversation conversation : conversations) {
                        // Fetched entries that are not plain messages are marked as seen before
                        // saving.
                        if (!conversation.getMsgtype().equals("msg")) {
                            conversation.setSeen(true);
                        }

                        conversationStore.saveConversation(conversation);
                    }
                    // The refresh broadcast is sent only when the server returned at least one
                    // entry.
                    apiRequest.updateConversations(conversations);

                    // refresh message number
                    Intent refreshIntent = new Intent("com.obvotix.hocknfinder.REFRESH_CONVERSATION");
                    refreshIntent.putExtra("conversationId", matchId);
                    refreshIntent.putExtra("conversationType", 0);
                    LocalBroadcastManager.getInstance(application).sendBroadcast(refreshIntent);
                }
            } catch (IOException | JSONException io) {
                // a failed sync is ignored
            }

            return null;
        }
    }
}
