/*
 * Publishes the user's matched jobs to the Firebase on-device app index in the background.
 * enqueueIndexing schedules the work through JobIntentService, and onHandleWork then requests both
 * the matches and the saved matches from ApiRequest, handing the same callback to each request.
 * Each list that arrives is turned into Indexable entries carrying the job's web URL, a name with
 * the company in brackets, the description and, when present, the large image, and is passed to
 * FirebaseAppIndex.update on its own.
 */
package com.obvotix.hocknfinder.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;
import com.obvotix.hocknfinder.api.ApiRequest;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.Match;

import java.util.ArrayList;
import java.util.List;

public class AppIndexingService extends JobIntentService {

    /**
     * Queues the work under job id 42; JobIntentService expects every enqueue for one service
     * class to use the same id. The intent carries no extras because onHandleWork loads everything
     * itself.
     */
    public static void enqueueIndexing(Context context) {
        Intent intent = new Intent();
        ComponentName component = new ComponentName(context, AppIndexingService.class);
        enqueueWork(context, component, 42, intent);
    }

    @Override
    protected final void onHandleWork(Intent intent) {
        // The one callback serves both requests below, so it can run twice, and each run indexes
        // only the list it was given.
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onMatchesLoaded(Object result) {
                List<Match> matches = (List<Match>) result;
                // A null result indexes nothing.
                if (matches != null) {

                    //creating the indexable objects

                    List<Indexable> links = new ArrayList<>();

                    for (Match match : matches) {
                        Job job = match.getJob();
                        // Only jobs with a web URL become entries, since that URL is what
                        // identifies the entry in the index.
                        if (job.getWebUrl() != null) {
                            // Example: job "Cook" at company "Bistro" gives the title "Cook
                            // (Bistro)".
                            String title = job.getName() + " (" + job.getCompany().getName() + ")";

                            Indexable.Builder indexable = new Indexable.Builder()
                                    .setUrl(job.getWebUrl())
                                    .setName(title)
                                    .setDescription(job.getDescription());
                            if (job.getImages() != null && !job.getImages().isEmpty()) {
                                indexable.setImage(job.getImages().getLarge());
                            }

                            links.add(indexable.build());
                        }
                    }

                    //Indexing all entries
                    if (links.size() > 0) {
                        Indexable[] linkArray = links.toArray(new Indexable[links.size()]);
                        FirebaseAppIndex.getInstance().update(linkArray);
                    }
                }

            }
        };

        ApiRequest api = new ApiRequest(this.getApplication());
        api.loadMatches(resultCallback);
        api.loadSavedMatches(resultCallback);
    }

}
