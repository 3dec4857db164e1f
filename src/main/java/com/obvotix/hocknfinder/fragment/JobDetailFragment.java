/*
 * A recruiter's screen for one job, backed by the shared per-job lists ApplicantsList, UserList
 * and RevealedUserList. onCreate copies the job, start tab and match to open from the arguments
 * once. onCreateView builds three MatchAdapters, the tabs and pull-to-refresh, then calls
 * refreshView, which fills the job data, selects the start tab and starts loading applicants.
 * showLists copies the lists into the adapters. It runs after loads, after a reveal and on the
 * local APPLICANTS_LIST_CHANGED and REVEALED_USER_LIST_CHANGED broadcasts, which are heard only
 * between onStart and onStop. A job that arrives without a name is fetched with loadJob, and the
 * view is refreshed when it comes back.
 */
package com.obvotix.hocknfinder.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvotix.hocknfinder.PaymentActivity;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.ApiRequest;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.Match;
import com.obvotix.hocknfinder.pojo.RevealUserResult;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.viewHelper.list.ApplicantsList;
import com.obvotix.hocknfinder.viewHelper.list.RevealedUserList;
import com.obvotix.hocknfinder.viewHelper.list.UserList;
import com.obvotix.hocknfinder.viewHelper.listener.DetailInteractionListener;

import java.util.List;

/**
 * A recruiter's job: its data, and two tabs: the applicants (ApplicantsList) and active sourcing,
 * the candidates (UserList), each with a reveal button, and the revealed ones (RevealedUserList).
 * A tapped applicant or revealed candidate goes to the host's DetailInteractionListener. A job
 * known only by its id is loaded first. startTab 1 asks for the active-sourcing tab, -1 for none.
 * A match handed in (the "/candidate" link) is opened once the applicants have loaded.
 */
public class JobDetailFragment extends Fragment {

    private static final String ARG_JOB = "job";
    private static final String ARG_MATCH = "match";
    private static final String ARG_TAG = "tag";
    private static final String ARG_ACTIVE_SOURCING = "activeSourcing";
    private static final String ARG_IS_NEW = "isNew";
    private static final String ARG_EDIT_MODE = "editMode";
    private static final String ARG_PACKAGE = "package";
    private static final String ARG_COUPON = "couponcode";

    /**
     * Public so that a host can set it before onCreate; when it is already set, onCreate reads
     * none of the arguments.
     */
    public Job job;
    /**
     * Tab index that refreshView selects once; it is reset to -1 afterwards so that later
     * refreshes keep the user's tab.
     */
    public int startTab = -1;
    /**
     * Held until the match shows up among the applicants, then cleared so that it opens only once.
     */
    private Match matchToOpen;
    private ArrayAdapter<Match> applicants, candidates, revealed;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getView() may be null when the broadcast arrives, and showLists returns in that
            // case.
            showLists(getView());
        }
    };

    public static JobDetailFragment newInstance(Job job, Match match, String tag, boolean activeSourcing, boolean isNew,
                                                boolean editMode, String packageName, String couponCode) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_JOB, job);
        arguments.putParcelable(ARG_MATCH, match);
        arguments.putString(ARG_TAG, tag);
        arguments.putBoolean(ARG_ACTIVE_SOURCING, activeSourcing);
        arguments.putBoolean(ARG_IS_NEW, isNew);
        arguments.putBoolean(ARG_EDIT_MODE, editMode);
        arguments.putString(ARG_PACKAGE, packageName);
        arguments.putString(ARG_COUPON, couponCode);
        JobDetailFragment fragment = new JobDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Shorter factory: no match to open, not new, not in edit mode, no package and no coupon.
     */
    public static JobDetailFragment newInstance(Job job, String tag, boolean activeSourcing) {
        return newInstance(job, null, tag, activeSourcing, false, false, null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (job == null) {
            job = getArguments().getParcelable(ARG_JOB);
            startTab = getArguments().getBoolean(ARG_ACTIVE_SOURCING) ? 1 : -1;
            // Taken only on a fresh start, so a recreated fragment does not open the match again.
            matchToOpen = savedInstanceState == null ? (Match) getArguments().getParcelable(ARG_MATCH) : null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_job_detail, container, false);
        final String tag = getArguments().getString(ARG_TAG);
        applicants = new MatchAdapter(getContext(), android.R.layout.simple_list_item_2);
        // Only candidates use list_item_candidate, which has the reveal button; MatchAdapter tells
        // the rows apart by this layout id.
        candidates = new MatchAdapter(getContext(), R.layout.list_item_candidate);
        revealed = new MatchAdapter(getContext(), android.R.layout.simple_list_item_2);
        // Must follow the three assignments, because setUpList recognises the candidates list by
        // comparing it with the candidates field.
        setUpList(view, R.id.applicants_list, applicants);
        setUpList(view, R.id.candidates_list, candidates);
        setUpList(view, R.id.revealed_list, revealed);
        ((SwipeRefreshLayout) view.findViewById(R.id.applicants_refresh)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the host is asked; the spinner is switched off by the load callback in
                // refreshView.
                if (getActivity() instanceof DetailInteractionListener) {
                    ((DetailInteractionListener) getActivity()).onApplicantsChanged();
                }
            }
        });
        // Position 0 is the applicants tab and 1 the active-sourcing tab; showTab and startTab
        // rely on these indices.
        TabLayout tabs = (TabLayout) view.findViewById(R.id.job_tabs);
        tabs.addTab(tabs.newTab().setText(R.string.job_tab_applicants));
        tabs.addTab(tabs.newTab().setText(R.string.job_tab_active_sourcing));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each selection of tab 1 loads the candidate and revealed lists again.
                showTab(view, tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Runs at once with whatever the job holds; a job known only by id shows empty fields
        // until the load below returns.
        refreshView(view, tag);
        openUpgradePayment();
        // A missing name is the sign that only the id is known; the loaded job replaces the field,
        // and refreshView then also loads the applicants for the full job.
        if (job != null && job.getName() == null && job.getId() != null) {
            new ApiClient(getContext()).loadJob(job.getId(), new ResultCallback<Job>() {
                @Override
                public void onResult(Job loaded) {
                    if (loaded != null) {
                        job = loaded;
                        refreshView(view, tag);
                        openUpgradePayment();
                    }
                }
            });
        }
        return view;
    }

    /**
     * Edit mode (an "/upgradejob" link) leads once to the payment for this job: the order
     * overview (PaymentActivity mode 5) with the link's package as the price id and its coupon.
     * A job known only by its id goes on once it is loaded.
     */
    private void openUpgradePayment() {
        Bundle arguments = getArguments();
        if (!arguments.getBoolean(ARG_EDIT_MODE) || job == null || job.getInternal() == null) return;
        // The flag is cleared in the arguments themselves before starting, so a later call after
        // the job loads or the view is rebuilt does not open the payment again.
        arguments.putBoolean(ARG_EDIT_MODE, false);
        // The cast selects the Parcelable overload of putExtra.
        startActivity(new Intent(getContext(), PaymentActivity.class).putExtra("job", (Parcelable) job).putExtra("mode", 5)
                .putExtra("priceid", arguments.getString(ARG_PACKAGE)).putExtra("couponcode", arguments.getString(ARG_COUPON)));
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter("APPLICANTS_LIST_CHANGED");
        filter.addAction("REVEALED_USER_LIST_CHANGED");
        // Both actions go to the same receiver, which redraws all three lists.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        super.onStop();
    }

    /**
     * Shows the job's data, opens startTab if one is asked for, and loads the applicants.
     */
    public void refreshView(View view, String tag) {
        // The host may call this before the view exists or before the job is known; both cases do
        // nothing.
        if (view == null || job == null) return;
        ((TextView) view.findViewById(R.id.job_title)).setText(job.getName());
        ((TextView) view.findViewById(R.id.job_company)).setText(companyAndPlace(job));
        ((TextView) view.findViewById(R.id.job_state)).setText(job.getInternal() != null && job.getInternal().isPublished()
                ? R.string.job_state_online : R.string.job_state_offline);
        ((TextView) view.findViewById(R.id.job_description)).setText(job.getDescription());
        if (startTab >= 0) {
            ((TabLayout) view.findViewById(R.id.job_tabs)).getTabAt(startTab).select();
            // showTab is also called directly, because selecting tab 0, which is already selected,
            // reaches onTabReselected, not onTabSelected.
            showTab(view, startTab);
            startTab = -1;
        }
        ApplicantsList.forJob(job).loadApplicants(getActivity(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The callback only stops the spinner; it uses getView() because the view passed
                // in may have been replaced by then.
                View root = getView();
                if (root != null) {
                    ((SwipeRefreshLayout) root.findViewById(R.id.applicants_refresh)).setRefreshing(false);
                }
                return true;
            }
        });
        // Shows what the lists hold now, before the load has finished.
        showLists(view);
    }

    /**
     * "Company, City", or the one of them that the job has.
     */
    static String companyAndPlace(Job job) {
        // A company "Bakery" and the city "Linz" give "Bakery, Linz"; only the city gives "Linz";
        // neither gives "".
        String company = job.getCompany() != null && job.getCompany().getName() != null ? job.getCompany().getName() : "";
        if (job.getLocation() != null && job.getLocation().getCity() != null) {
            company = company + (company.isEmpty() ? "" : ", ") + job.getLocation().getCity();
        }
        return company;
    }

    private void showTab(View view, int position) {
        // Any position other than 0 or 1 hides both pages.
        view.findViewById(R.id.applicants_page).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.active_sourcing_page).setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        if (position == 1 && job != null && job.getId() != null) {
            UserList.forJob(job).load(getActivity(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    showLists(getView());
                    return true;
                }
            });
            // This load gets no callback; the revealed list is redrawn by a later showLists call.
            RevealedUserList.forJob(job).load(getActivity());
        }
    }

    /**
     * Puts the lists' current content on screen, and opens the match handed in once it is among
     * the applicants.
     */
    private void showLists(View view) {
        if (view == null || job == null) return;
        List<Match> applicantList = ApplicantsList.forJob(job);
        fill(applicants, applicantList);
        fill(candidates, UserList.forJob(job));
        fill(revealed, RevealedUserList.forJob(job));
        // Only the applicants tab has an empty hint.
        view.findViewById(R.id.applicants_empty).setVisibility(applicantList.isEmpty() ? View.VISIBLE : View.GONE);
        // A job without internal data shows 0 sourcings left.
        int left = job.getInternal() != null ? job.getInternal().getAvailableActiveSourcings() : 0;
        ((TextView) view.findViewById(R.id.active_sourcing_left)).setText(getString(R.string.active_sourcing_left, left));
        // indexOf relies on Match.equals. The match stays pending while the host is not a
        // DetailInteractionListener, so a later call can still open it.
        int index = matchToOpen == null ? -1 : applicantList.indexOf(matchToOpen);
        if (index >= 0 && getActivity() instanceof DetailInteractionListener) {
            matchToOpen = null;
            ((DetailInteractionListener) getActivity()).onMatchSelected(applicantList.get(index));
        }
    }

    private static void fill(ArrayAdapter<Match> adapter, List<Match> matches) {
        adapter.clear();
        adapter.addAll(matches);
    }

    private void setUpList(View view, int id, final ArrayAdapter<Match> adapter) {
        ListView list = (ListView) view.findViewById(id);
        list.setAdapter(adapter);
        // Candidate rows get no tap handler; their only action is the reveal button set in
        // MatchAdapter.
        if (adapter == candidates) return;
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                if (getActivity() instanceof DetailInteractionListener) {
                    ((DetailInteractionListener) getActivity()).onMatchSelected(adapter.getItem(position));
                }
            }
        });
    }

    /**
     * Reveals the candidate: on success the candidate moves to the revealed ones, else the
     * answer's code is told.
     */
    private void reveal(final Match candidate) {
        new ApiRequest(getActivity()).revealUser(job, candidate, new ResultCallback<RevealUserResult>() {
            @Override
            public void onResult(RevealUserResult result) {
                // The answer can arrive after the fragment has left its activity; nothing is shown
                // then.
                if (getActivity() == null) return;
                // A null result counts as failure with a null code, which revealMessage turns into
                // generalError.
                if (result == null || !result.isSuccess()) {
                    showMessage(revealMessage(result == null ? null : result.getCode()));
                    return;
                }
                // The candidate is removed locally at once, the remaining sourcings come from the
                // result, and the revealed list is fetched again from the server.
                UserList.forJob(job).remove(candidate);
                if (job.getInternal() != null) {
                    job.getInternal().setAvailableActiveSourcings(result.getAvailableActiveSourcings());
                }
                RevealedUserList.forJob(job).load(getActivity());
                showLists(getView());
            }

            @Override
            public void onFailure(JsonNode error) {
                if (getActivity() != null) showMessage(R.string.generalError);
            }
        });
    }

    /**
     * The message for a RevealUserResult code.
     */
    public static int revealMessage(String code) {
        // Each constant is compared with code, so a null or unknown code matches none of them and
        // gives generalError.
        if (RevealUserResult.NO_USEABLE_PACKAGE.equals(code)) return R.string.reveal_no_useable_package;
        if (RevealUserResult.NO_SWIPES_LEFT.equals(code)) return R.string.reveal_no_swipes_left;
        if (RevealUserResult.NO_VALID_USER_FOUND.equals(code)) return R.string.reveal_no_valid_user;
        if (RevealUserResult.JOB_OFFLINE.equals(code)) return R.string.reveal_job_offline;
        if (RevealUserResult.ACCESS_DENIED.equals(code)) return R.string.reveal_access_denied;
        if (RevealUserResult.NO_JOB.equals(code)) return R.string.reveal_no_job;
        return R.string.generalError;
    }

    private void showMessage(int message) {
        new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton(R.string.generalOkButton, null).show();
    }

    /**
     * One row a match: the user's name and what is new about it, or (candidates) the first name,
     * the city and a reveal button.
     */
    private final class MatchAdapter extends ArrayAdapter<Match> {
        /**
         * The layout id is kept so that getView can tell candidate rows from the others.
         */
        private final int layout;

        MatchAdapter(Context context, int layout) {
            super(context, layout, android.R.id.text1);
            this.layout = layout;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView inflates or reuses the row and writes the match's toString into text1,
            // which is overwritten below.
            View row = super.getView(position, convertView, parent);
            final Match match = getItem(position);
            User user = match.getUser();
            ((TextView) row.findViewById(android.R.id.text1)).setText(user == null ? getString(R.string.unknownUser) : user.getDisplayNameEmpty(getContext()));
            TextView second = (TextView) row.findViewById(android.R.id.text2);
            if (layout == R.layout.list_item_candidate) {
                second.setText(user != null && user.getGeneral() != null && user.getGeneral().getAddress() != null ? user.getGeneral().getAddress().getCity() : null);
                // The listener is set on every bind because rows are reused; it captures the match
                // of this position.
                row.findViewById(R.id.candidate_reveal).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reveal(match);
                    }
                });
            } else {
                // The applicant_new label appears only when internal data exists and its
                // seencompany is null; without internal data text2 is blank.
                second.setText(match.getInternal() != null && match.getInternal().getSeencompany() == null ? getString(R.string.applicant_new) : null);
            }
            return row;
        }
    }
}
