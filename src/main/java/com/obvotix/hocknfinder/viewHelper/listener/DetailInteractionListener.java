/*
 * Callbacks from the job and applicant detail fragments to their host activity.
 */
package com.obvotix.hocknfinder.viewHelper.listener;

import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.Match;

/**
 * Implemented by the activity that hosts job and applicant details; the detail fragments report
 * through it.
 */
public interface DetailInteractionListener {

    void onMatchSelected(Match match);

    /**
     * Notifies the host that the applicants shown in the details changed.
     */
    void onApplicantsChanged();

    void onJobsChanged();

    void onJobRemoved();

    void showJob(Job job);

    void onMatchDeleted();
}
