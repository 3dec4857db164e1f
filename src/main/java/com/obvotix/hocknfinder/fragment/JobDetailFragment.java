package com.obvotix.hocknfinder.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvotix.hocknfinder.PaymentActivity;
import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.Match;

/**
 * A recruiter's job: its name and description. A job known only by its id is loaded first.
 * startTab 1 asks for the active-sourcing tab, -1 for none.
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

    public Job job;
    public int startTab = -1;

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

    public static JobDetailFragment newInstance(Job job, String tag, boolean activeSourcing) {
        return newInstance(job, null, tag, activeSourcing, false, false, null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (job == null) {
            job = getArguments().getParcelable(ARG_JOB);
            startTab = getArguments().getBoolean(ARG_ACTIVE_SOURCING) ? 1 : -1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final TextView view = new TextView(getContext());
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        final String tag = getArguments().getString(ARG_TAG);
        refreshView(view, tag);
        openUpgradePayment();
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
        arguments.putBoolean(ARG_EDIT_MODE, false);
        startActivity(new Intent(getContext(), PaymentActivity.class).putExtra("job", (Parcelable) job).putExtra("mode", 5)
                .putExtra("priceid", arguments.getString(ARG_PACKAGE)).putExtra("couponcode", arguments.getString(ARG_COUPON)));
    }

    public void refreshView(View view, String tag) {
        if (view == null || job == null) return;
        String name = job.getName() != null ? job.getName() : "";
        String description = job.getDescription() != null ? job.getDescription() : "";
        ((TextView) view).setText(name + "\n\n" + description);
    }
}
